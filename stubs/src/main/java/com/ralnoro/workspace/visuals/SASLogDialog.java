/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.workspace.visuals;

import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerFailException;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows the log of an app server, read when the dialog is initialized, in a read-only view; a
 * Close button (the cancel button) closes it.
 */
public class SASLogDialog extends WAStandardDialog {

    /** The view of the log. */
    protected JComponent m_logView;

    private WsAppServer m_appServer;

    public SASLogDialog(Dialog owner, String sTitle, boolean bModal, WsAppServer oAppServer) {
        super(owner, sTitle, bModal);
        m_appServer = oAppServer;
    }

    public SASLogDialog(Frame owner, String sTitle, boolean bModal, WsAppServer oAppServer) {
        super(owner, sTitle, bModal);
        m_appServer = oAppServer;
    }

    protected void initialize() {
        super.initialize();
        JTextArea txtLog = new JTextArea(readLog(), 20, 60);
        txtLog.setEditable(false);
        txtLog.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        m_logView = new JScrollPane(txtLog);
        WAPanel pnl = new WAPanel();
        pnl.setLayout(new BorderLayout());
        pnl.add(m_logView, BorderLayout.CENTER);
        setMainPanel(pnl);
    }

    /** The app server's log; empty without an app server. */
    private String readLog() {
        if (m_appServer == null)
            return "";
        try {
            return m_appServer.getLog();
        } catch (WsAppServerFailException e) {
            return e.getLocalizedMessage();
        }
    }

    protected void updateButtonsPanel() {
        m_pnlButtons.removeAll();
        m_btnCancel.setText("Close");
        m_pnlButtons.add(m_btnCancel);
    }
}
