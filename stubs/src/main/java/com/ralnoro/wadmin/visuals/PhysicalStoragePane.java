/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdServer;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WATextField;

import java.awt.GridLayout;
import java.rmi.RemoteException;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * Picks where a table is stored: a library of the metadata store and the table's name in it.
 */
public class PhysicalStoragePane extends WAPanel {

    private PhysicalTable m_table;

    private WAComboBox m_cmbLibrary = new WAComboBox();

    private WATextField m_txtName = new WATextField();

    public PhysicalStoragePane(PhysicalTable table, boolean bShowName, boolean bReadOnly) {
        m_table = table;
        m_cmbLibrary.setRenderer(new DefaultListCellRenderer() {
            public java.awt.Component getListCellRendererComponent(JList list, Object value, int index, boolean sel, boolean focus) {
                String sName = "";
                try {
                    sName = value == null ? "" : ((SASLibrary)value).getName();
                } catch (RemoteException e) {
                }
                return super.getListCellRendererComponent(list, sName, index, sel, focus);
            }
        });
        setLayout(new GridLayout(2, 2, 4, 4));
        add(new JLabel("Library:"));
        add(m_cmbLibrary);
        if (bShowName) {
            add(new JLabel("Name:"));
            add(m_txtName);
        }
        m_cmbLibrary.setEnabled(!bReadOnly);
        m_txtName.setEditable(!bReadOnly);
    }

    public void moveDataToView() throws MdException, RemoteException {
        m_cmbLibrary.removeAllItems();
        for (Root library : MdServer.select(null, null, "SASLibrary", null))
            m_cmbLibrary.addItem(library);
        m_txtName.setText(m_table.getSASTableName());
    }

    public void moveDataToStore() throws MdException, RemoteException {
        m_table.setSASTableName(getNameField());
    }

    public boolean validateData() {
        if (getNameField().trim().length() == 0) {
            MessageUtil.displayMessage("Enter a name for the table.");
            return false;
        }
        return true;
    }

    public SASLibrary getLibrary() {
        return (SASLibrary)m_cmbLibrary.getSelectedItem();
    }

    public String getNameField() {
        return m_txtName.getText();
    }
}
