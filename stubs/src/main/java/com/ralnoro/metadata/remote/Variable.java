/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface Variable extends Root {

    String getMarker() throws RemoteException;

    void setMarker(String marker) throws RemoteException;

    void setValueType(String valueType) throws RemoteException;

    Root getAssociatedObject() throws MdException, RemoteException;

    void setAssociatedObject(Root object) throws MdException, RemoteException;

    void setOwningTransformation(AbstractTransformation transformation) throws MdException, RemoteException;
}
