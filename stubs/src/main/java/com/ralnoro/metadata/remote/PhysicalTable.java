/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface PhysicalTable extends RelationalTable {

    String getSASTableName() throws RemoteException;

    void setSASTableName(String name) throws RemoteException;

    void setTableName(String name) throws RemoteException;

    void setDBMSType(String type) throws RemoteException;

    void setMemberType(String type) throws RemoteException;

    void setTablePackage(Root tablePackage) throws MdException, RemoteException;

    Root getTablePackage() throws MdException, RemoteException;

    AssociationList getUniqueKeys() throws MdException, RemoteException;

    AssociationList getTargetClassifierMaps(boolean fetch) throws MdException, RemoteException;

    AssociationList getTargetTransformations() throws MdException, RemoteException;
}
