/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public class MdStoreUtil {

    private MdStoreUtil() {
    }

    /**
     * Makes the object with this id available in the target store. All stores of the stand-in
     * share the server's objects, so there is nothing to copy.
     */
    public static void copyMetaObject(MdObjectStore from, MdObjectStore to, String id) throws RemoteException {
    }
}
