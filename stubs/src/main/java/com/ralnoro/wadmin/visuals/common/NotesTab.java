/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.INotesContainer;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATextArea;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;

/**
 * The private note of an object.
 */
public class NotesTab extends WAPropertyTab {

    private INotesContainer m_object;

    private WATextArea m_txtNote = new WATextArea();

    public NotesTab(INotesContainer object) {
        m_object = object;
        setName("Notes");
        setLayout(new BorderLayout());
        add(new JScrollPane(m_txtNote), BorderLayout.CENTER);
        listenForDataChangesTo(m_txtNote);
    }

    public void moveDataToView() {
        m_txtNote.setText(m_object.getPrivateNote());
    }

    public void moveDataToStore() {
        m_object.setPrivateNote(m_txtNote.getText());
    }
}
