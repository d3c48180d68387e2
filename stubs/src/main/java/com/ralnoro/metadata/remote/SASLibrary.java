/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface SASLibrary extends Root {

    String getEngine() throws RemoteException;

    String getLibref() throws RemoteException;

    SASClientConnection getLibraryConnection() throws MdException, RemoteException;

    AssociationList getUsingPackages(boolean fetch) throws MdException, RemoteException;
}
