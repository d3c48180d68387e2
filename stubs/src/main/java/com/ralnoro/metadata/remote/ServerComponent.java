/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface ServerComponent extends Root {

    AssociationList getSourceConnections() throws MdException, RemoteException;

    String getProductName() throws RemoteException;
}
