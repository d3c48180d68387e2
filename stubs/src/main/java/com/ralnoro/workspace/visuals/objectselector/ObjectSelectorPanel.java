/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.workspace.visuals.objectselector;

import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleObject;

import java.awt.BorderLayout;
import java.rmi.RemoteException;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Lists the metadata objects of one kind (2: libraries, 3: tables), found through the user
 * context's server when the panel is loaded, for the user to pick one. The object selected
 * beforehand is selected in the list when it is among them.
 */
public class ObjectSelectorPanel extends WAPanel {

    private Workspace.UserContext m_context;

    private String m_sType;

    private String m_sSelectedID;

    private boolean m_bSelectionOptional;

    private DefaultListModel m_objects = new DefaultListModel();

    private JList m_list = new JList(m_objects);

    public ObjectSelectorPanel(Workspace.UserContext context, int iType) {
        m_context = context;
        switch (iType) {
            case 2:
                m_sType = "SASLibrary";
                break;
            case 3:
                m_sType = "PhysicalTable";
                break;
            default:
                throw new IllegalArgumentException("Unknown object type " + iType);
        }
        m_list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setLayout(new BorderLayout());
        add(new JScrollPane(m_list), BorderLayout.CENTER);
    }

    /** Finds the objects and selects the one selected beforehand. */
    public void moveDataToView() throws MdException, RemoteException {
        m_objects.removeAllElements();
        Filter filter = new Filter();
        filter.setType(m_sType);
        try {
            for (Object o : m_context.getAuthServer().browseSearch(filter)) {
                BrowseMetadataInterface hit = (BrowseMetadataInterface)o;
                m_objects.addElement(new cSimpleObject(hit.getReposId(), hit.getName()));
            }
        } catch (ServiceException e) {
            MessageUtil.displayServiceExceptionMessage(e);
        }
        m_list.clearSelection();
        for (int i = 0; i < m_objects.size(); i++) {
            if (((SimpleObject)m_objects.get(i)).getID().equals(m_sSelectedID)) {
                m_list.setSelectedIndex(i);
                m_list.ensureIndexIsVisible(i);
            }
        }
    }

    public void moveDataToStore() throws MdException, RemoteException {
        SimpleObject selected = getSelectedObject();
        m_sSelectedID = selected == null ? null : selected.getID();
    }

    /** An object must be selected unless the selection is optional. */
    public boolean validateData() {
        if (!m_bSelectionOptional && m_list.getSelectedValue() == null) {
            MessageUtil.displayMessage("Select an object.");
            return false;
        }
        return true;
    }

    public SimpleObject getSelectedObject() {
        return (SimpleObject)m_list.getSelectedValue();
    }

    public void setSelectedObject(SimpleObject object) {
        m_sSelectedID = object == null ? null : object.getID();
    }

    public void setSelectedObject(IPhysicalTable table) {
        m_sSelectedID = table == null ? null : table.getID();
    }

    public void setSelectionOptional(boolean bOptional) {
        m_bSelectionOptional = bOptional;
    }

    private static class cSimpleObject implements SimpleObject {

        private String m_sID;

        private String m_sName;

        cSimpleObject(String sID, String sName) {
            m_sID = sID;
            m_sName = sName;
        }

        public String getID() {
            return m_sID;
        }

        public String getName() {
            return m_sName;
        }

        public String toString() {
            return m_sName;
        }
    }
}
