/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface TransformationStep extends AbstractTransformation {

    AssociationList getActivities() throws MdException, RemoteException;

    AssociationList getTransformations() throws MdException, RemoteException;

    String getTransformClass() throws RemoteException;

    void setTransformClass(String transformClass) throws RemoteException;

    void setTransformRole(String transformRole) throws RemoteException;
}
