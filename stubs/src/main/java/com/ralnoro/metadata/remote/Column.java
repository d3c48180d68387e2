/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

/**
 * The two-argument setters take the value and a state flag; the stand-in stores the value.
 */
public interface Column extends Root {

    /** A column needs no sub-objects in the stand-in store. */
    void initializeRequiredObjects() throws RemoteException;

    void setColumnName(String name, int state) throws RemoteException;

    void setSASColumnName(String name, int state) throws RemoteException;

    void setDesc(String desc, int state) throws RemoteException;

    void setColumnLength(String length, int state) throws RemoteException;

    void setSASColumnLength(String length, int state) throws RemoteException;

    void setColumnType(int type, int state) throws RemoteException;

    void setSASColumnType(String type, int state) throws RemoteException;

    String getSASColumnType() throws RemoteException;

    int getSASColumnLength() throws RemoteException;

    void setSASFormat(String format, int state) throws RemoteException;

    void setSASInformat(String informat, int state) throws RemoteException;
}
