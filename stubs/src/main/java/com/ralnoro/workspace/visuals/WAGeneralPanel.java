/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 * The name and description of a metadata object.
 */
public class WAGeneralPanel extends WAPanel {

    private Root m_object;

    private boolean m_bNameOptional;

    private JTextField m_txtName = new JTextField(30);

    private JTextArea m_txtDescription = new JTextArea(4, 30);

    /**
     * @param object           the object edited
     * @param sTitle           the title of a border around the panel; null for none
     * @param bReadOnly        true when the fields cannot be edited
     * @param bNameOptional    true when a blank name is valid
     * @param bHideDescription true to leave the description out
     */
    public WAGeneralPanel(Root object, String sTitle, boolean bReadOnly, boolean bNameOptional,
            boolean bHideDescription) {
        m_object = object;
        m_bNameOptional = bNameOptional;
        m_txtName.setEditable(!bReadOnly);
        m_txtDescription.setEditable(!bReadOnly);
        m_txtDescription.setLineWrap(true);
        m_txtDescription.setWrapStyleWord(true);
        if (sTitle != null)
            setBorder(BorderFactory.createTitledBorder(sTitle));
        setLayout(new GridBagLayout());
        JLabel lblName = new JLabel("Name:");
        lblName.setLabelFor(m_txtName);
        add(lblName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        add(m_txtName, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        if (!bHideDescription) {
            JLabel lblDescription = new JLabel("Description:");
            lblDescription.setLabelFor(m_txtDescription);
            add(lblDescription, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
            add(new JScrollPane(m_txtDescription), new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        }
        listenForDataChangesTo(m_txtName);
        listenForDataChangesTo(m_txtDescription);
    }

    public JTextComponent getNameComponent() {
        return m_txtName;
    }

    public JTextComponent getDescriptionComponent() {
        return m_txtDescription;
    }

    public void moveDataToView() throws MdException, RemoteException {
        setListeningForChanges(false);
        m_txtName.setText(m_object.getName());
        m_txtDescription.setText(m_object.getDesc());
        setListeningForChanges(true);
        setDataChanged(false);
    }

    public void moveDataToStore() throws MdException, RemoteException {
        m_object.setName(m_txtName.getText());
        m_object.setDesc(m_txtDescription.getText());
        setDataChanged(false);
    }

    /** A name is required unless it is optional. */
    public boolean validateData() {
        if (!m_bNameOptional && m_txtName.getText().trim().length() == 0) {
            MessageUtil.displayMessage("A name is required.");
            return false;
        }
        return true;
    }
}
