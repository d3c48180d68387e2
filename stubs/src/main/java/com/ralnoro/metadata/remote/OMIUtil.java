/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Reads sets of objects and folder paths from the metadata store.
 */
public class OMIUtil {

    OMIUtil() {
    }

    /**
     * The objects of a type in a repository that the options' XMLSelect search matches (all of
     * them without a search). The flags choose what a server would send along; the in-memory
     * store has everything at hand.
     */
    public List getMetadataObjectsSubset(MdObjectStore store, String reposFQID, String type, int flags, String options)
        throws MdException, RemoteException {
        return MdServer.select(store, reposFQID, type, options);
    }

    /**
     * Reads the object with the listed associations to all depths. The in-memory store holds
     * them already, so nothing is left to read.
     */
    public void getMetadataAllDepths(Root object, List types, List associations, List templates, int flags)
        throws MdException, RemoteException {
    }

    /**
     * The folder path of the object through its ParentTree associations, e.g. "/Shared Data/SAP",
     * or with the type after each name, "/Shared Data(Tree)/SAP(Tree)".
     */
    public String getObjectPath(MdObjectStore store, Root object, boolean withType) throws MdException, RemoteException {
        StringBuilder path = new StringBuilder();
        for (Root r = object; r != null; r = parentTree(r))
            path.insert(0, "/" + r.getName() + (withType ? "(" + r.getCMetadataType() + ")" : ""));
        return path.toString();
    }

    private static Root parentTree(Root object) {
        MdRecord record = MdHandler.recordOf(object);
        AssociationList parents = record == null ? null : record.m_associations.get("ParentTree");
        return parents == null || parents.isEmpty() ? null : (Root) parents.get(0);
    }
}
