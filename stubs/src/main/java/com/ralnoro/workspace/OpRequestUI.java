/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.workspace;

import java.awt.Cursor;
import java.awt.Window;

/**
 * Runs an operation request for the UI. The stand-in runs it synchronously on the calling thread,
 * with the wait cursor on the owner window; it shows no progress dialog, so the message, title,
 * cancel text and delay are only kept.
 */
public class OpRequestUI {

    private Window m_owner;

    private String m_sMessage;

    private String m_sTitle;

    private String m_sCancel;

    private int m_iDelay;

    public OpRequestUI() {
    }

    public OpRequestUI(Window owner, String sTitle) {
        m_owner = owner;
        m_sTitle = sTitle;
    }

    public OpRequestUI(Window owner, String sMessage, String sTitle, String sCancel) {
        m_owner = owner;
        m_sMessage = sMessage;
        m_sTitle = sTitle;
        m_sCancel = sCancel;
    }

    public void setTitle(String sTitle) {
        m_sTitle = sTitle;
    }

    public void setMessage(String sMessage) {
        m_sMessage = sMessage;
    }

    /** Milliseconds before a progress dialog with a cancel button would appear. */
    public void setDelayBeforeProgressCancelDialog(int iMillis) {
        m_iDelay = iMillis;
    }

    public void execute(Runnable request) {
        Cursor old = m_owner == null ? null : m_owner.getCursor();
        if (m_owner != null)
            m_owner.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            request.run();
        } finally {
            if (m_owner != null)
                m_owner.setCursor(old);
        }
    }
}
