/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

/**
 * A condition action set template: its unique id (the id transforms name it by) and its condition
 * on a return code, written with &amp;rc for the return code macro variable.
 */
public interface ConditionActionSet extends Root {

    String getUniqueId() throws RemoteException;

    String getCondition() throws RemoteException;
}
