/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

/** A key of a table: its columns, and whether it is the primary key ("1"). */
public interface UniqueKey extends Root {

    String getIsPrimary() throws RemoteException;

    void setIsPrimary(String primary) throws RemoteException;

    AssociationList getKeyedColumns() throws MdException, RemoteException;
}
