/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.workspace;

import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The studio's text area: when autosized its row count follows its line count.
 */
public class WATextArea extends JTextArea {

    private int m_iBehavior;

    private boolean m_bAutosize;

    public WATextArea() {
        this(null);
    }

    public WATextArea(String sText) {
        super(sText);
        getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                fitRows();
            }

            public void removeUpdate(DocumentEvent e) {
                fitRows();
            }

            public void changedUpdate(DocumentEvent e) {
            }
        });
    }

    /** The area's behavior code; the stand-in only keeps it. */
    public void setBehavior(int iBehavior) {
        m_iBehavior = iBehavior;
    }

    public void setAutosize(boolean bAutosize) {
        m_bAutosize = bAutosize;
        fitRows();
    }

    private void fitRows() {
        if (m_bAutosize)
            setRows(Math.max(1, getLineCount()));
    }
}
