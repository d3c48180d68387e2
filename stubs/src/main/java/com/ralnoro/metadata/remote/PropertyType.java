/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface PropertyType extends Root {

    void setSQLType(int sqlType) throws RemoteException;
}
