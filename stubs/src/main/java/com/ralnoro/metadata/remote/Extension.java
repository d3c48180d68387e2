/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface Extension extends Root {

    String getValue() throws RemoteException;

    void setValue(String value) throws RemoteException;

    void setOwningObject(Root owner) throws MdException, RemoteException;
}
