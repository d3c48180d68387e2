/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface AssociationProperty extends Root {

    String getMetadataType() throws RemoteException;

    void setMetadataType(String type) throws RemoteException;

    String getPartnerName() throws RemoteException;

    void setPartnerName(String name) throws RemoteException;

    void setAssociationName(String name) throws RemoteException;

    void setIsVisible(int visible) throws RemoteException;
}
