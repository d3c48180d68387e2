/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

/**
 * Makes object stores and metadata objects, and hands out the metadata utilities.
 */
public class MdFactory {
    private static int s_lastNewID;
    private final OMIUtil m_omiUtil = new OMIUtil();
    private final MdUtil m_util = new MdUtil();

    public MdFactory() {
    }

    public MdObjectStore createObjectStore() throws RemoteException {
        return new MdObjectStore();
    }

    /**
     * The object with the given id when there is one. Otherwise a new object of the type named
     * name: with that id when it is a full id ("REPOSID.OBJECTID"), or with a new id in the
     * repository when id is a repository id.
     */
    public Root createComplexMetadataObject(MdObjectStore store, String name, String type, String id) throws RemoteException {
        Root object = MdServer.find(id, store);
        if (object == null) {
            String newID = id;
            while (newID.indexOf('.') < 0 || MdServer.find(newID, store) != null)
                // "$M": apart from the ids that the job model gives its new objects ("$" and a number).
                newID = id + ".$M" + (++s_lastNewID);
            object = MdServer.acquire(newID, type, store);
            object.setName(name);
        }
        return object;
    }

    public OMIUtil getOMIUtil() {
        return m_omiUtil;
    }

    public MdUtil getUtil() {
        return m_util;
    }
}
