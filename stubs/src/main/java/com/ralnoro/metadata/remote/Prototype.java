/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface Prototype extends Root {

    AssociationList getPrototypeProperties() throws MdException, RemoteException;

    AssociationList getPrototypeProperties(boolean fetch) throws MdException, RemoteException;
}
