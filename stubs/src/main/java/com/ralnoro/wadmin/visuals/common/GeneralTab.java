/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WATextField;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The name and description of an object.
 */
public class GeneralTab extends WAPropertyTab {

    private IObject m_object;

    private WATextField m_txtName = new WATextField();

    private WATextArea m_txtDescription = new WATextArea();

    public GeneralTab(IObject object, boolean bShowDescription, boolean bReadOnly) {
        m_object = object;
        setName("General");
        setLayout(new BorderLayout(4, 4));
        JPanel pnlName = new JPanel(new BorderLayout(4, 4));
        pnlName.add(new JLabel("Name:"), BorderLayout.WEST);
        pnlName.add(m_txtName, BorderLayout.CENTER);
        add(pnlName, BorderLayout.NORTH);
        if (bShowDescription)
            add(new JScrollPane(m_txtDescription), BorderLayout.CENTER);
        m_txtName.setEditable(!bReadOnly);
        m_txtDescription.setEditable(!bReadOnly);
        listenForDataChangesTo(m_txtName);
        listenForDataChangesTo(m_txtDescription);
    }

    public void moveDataToView() {
        m_txtName.setText(m_object.getName());
        m_txtDescription.setText(m_object.getDescription());
    }

    public void moveDataToStore() {
        m_object.setName(m_txtName.getText());
        m_object.setDescription(m_txtDescription.getText());
    }
}
