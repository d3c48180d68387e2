/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

/**
 * A client's working set of metadata objects. Objects made in a store stay new until saved;
 * disposing the store drops the ones not saved.
 */
public class MdObjectStore {

    MdObjectStore() {
    }

    public void dispose() throws RemoteException {
        MdServer.dispose(this);
    }
}
