/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.workspace.metadata;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdServer;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.services.ServiceException;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Helpers for the folders of the metadata store.
 */
public class WsMetadataUtil {

    private WsMetadataUtil() {
    }

    /** The default folder for new metadata: the first folder of the store; null when there is none. */
    public static Tree getDefaultFolder(MdObjectStore store) throws MdException, ServiceException, RemoteException {
        List<Root> lFolders = MdServer.select(store, null, "Tree", null);
        return lFolders.isEmpty() ? null : (Tree) lFolders.get(0);
    }

    /**
     * Asks the user to choose a folder among those of the store, shown by their paths; the folder
     * of the initial location (a path with types, e.g. "/Shared Data(Tree)") is chosen first.
     * Null when the user cancels.
     *
     * @param bAllowNew kept; the stand-in offers only existing folders
     */
    public static Root promptForFolder(String sInitialLocation, boolean bAllowNew) {
        List<Root> lFolders = MdServer.select(null, null, "Tree", null);
        String[] aPaths = new String[lFolders.size()];
        String sInitial = null;
        try {
            for (int i = 0; i < aPaths.length; i++) {
                aPaths[i] = Workspace.getMdFactory().getOMIUtil().getObjectPath(null, lFolders.get(i), false);
                String sPathWithTypes = Workspace.getMdFactory().getOMIUtil().getObjectPath(null, lFolders.get(i), true);
                if (sPathWithTypes.equals(sInitialLocation))
                    sInitial = aPaths[i];
            }
        } catch (MdException e) {
            Workspace.getDefaultLogger().error("Reading the folders", e);
            return null;
        } catch (RemoteException e) {
            Workspace.handleRemoteException(e);
            return null;
        }
        if (aPaths.length == 0)
            return null;
        Object chosen = JOptionPane.showInputDialog(Workspace.getWorkspace(), "Folder:", "Select a Folder",
            JOptionPane.PLAIN_MESSAGE, null, aPaths, sInitial != null ? sInitial : aPaths[0]);
        for (int i = 0; chosen != null && i < aPaths.length; i++) {
            if (aPaths[i].equals(chosen))
                return lFolders.get(i);
        }
        return null;
    }

    /**
     * Records that the current user changed the object; the stand-in store keeps no user
     * stamps, so nothing is written.
     */
    public static void updateModifiedByFor(Root object) throws MdException, RemoteException {
    }
}
