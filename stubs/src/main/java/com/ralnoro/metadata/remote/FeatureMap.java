/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface FeatureMap extends AbstractTransformation {

    AssociationList getFeatureSources() throws MdException, RemoteException;

    AssociationList getFeatureTargets() throws MdException, RemoteException;
}
