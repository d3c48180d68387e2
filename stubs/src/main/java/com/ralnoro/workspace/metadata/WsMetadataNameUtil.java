/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.workspace.metadata;

import com.ralnoro.metadata.remote.MdServer;
import com.ralnoro.metadata.remote.Tree;

import java.rmi.RemoteException;

/**
 * Names for new metadata objects: a name is taken when an object of the same type already has
 * it (in the same folder, for a folder check). Members of a folder are the objects whose Trees
 * association holds it.
 */
public class WsMetadataNameUtil {

    private WsMetadataNameUtil() {
    }

    /**
     * The name itself when no object of that type in the folder has it, else the name followed
     * by " (2)", " (3)"... whichever is free; null for a null or blank name.
     */
    public static String getValidName(String sName, Tree folder, String sType) throws RemoteException {
        if (sName == null || sName.trim().length() == 0)
            return null;
        String sFolderSearch = folder == null ? "" : "[Trees/Tree[@Id='" + escape(folder.getId()) + "']]";
        String sCandidate = sName.trim();
        for (int i = 2; isTaken(sCandidate, sType, sFolderSearch); i++)
            sCandidate = sName.trim() + " (" + i + ")";
        return sCandidate;
    }

    /** A name for a new object of the type that no object of the type has: "PhysicalTable 1"... */
    public static String getUniqueNameForType(String sType) {
        String sCandidate;
        int i = 1;
        do {
            sCandidate = sType + " " + i++;
        } while (isTaken(sCandidate, sType, ""));
        return sCandidate;
    }

    private static boolean isTaken(String sName, String sType, String sFolderSearch) {
        String sSearch = sType + "[@Name='" + escape(sName) + "']" + sFolderSearch;
        return !MdServer.select(null, null, sType, "<XMLSelect search=\"" + sSearch + "\"/>").isEmpty();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("'", "&apos;").replace("\"", "&quot;");
    }
}
