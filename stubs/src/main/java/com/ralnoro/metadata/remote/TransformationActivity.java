/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface TransformationActivity extends AbstractTransformation {

    AssociationList getJobs() throws MdException, RemoteException;
}
