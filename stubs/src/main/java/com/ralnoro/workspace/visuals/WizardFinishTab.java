/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.BorderLayout;
import java.rmi.RemoteException;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The last tab of a wizard: it shows the summary of what Finish will do, built from the
 * createFinishString of the tabs visited before it.
 */
public class WizardFinishTab extends WsDescriptionWizardTab {

    private JTextArea m_txtSummary = new JTextArea();

    public WizardFinishTab() {
        this(null);
    }

    public WizardFinishTab(String sDescription) {
        setDescription(sDescription);
        m_txtSummary.setEditable(false);
        m_txtSummary.setLineWrap(true);
        m_txtSummary.setWrapStyleWord(true);
        setLayout(new BorderLayout());
        add(new JScrollPane(m_txtSummary), BorderLayout.CENTER);
    }

    /**
     * The non-null finish strings of the tabs visited before this one, one after the other.
     */
    public String createFinishString() {
        StringBuilder sb = new StringBuilder();
        if (getTopLevelAncestor() instanceof WAWizardDialog) {
            for (WAPropertyTab tab : ((WAWizardDialog)getTopLevelAncestor()).getVisitedTabs()) {
                if (tab == this || !(tab instanceof WsDescriptionWizardTab))
                    continue;
                String s = ((WsDescriptionWizardTab)tab).createFinishString();
                if (s != null)
                    sb.append(s).append('\n');
            }
        }
        return sb.toString();
    }

    /**
     * Loading shows the summary.
     */
    public boolean doDataExchange(boolean bSaveToModel) throws MdException, RemoteException {
        if (!bSaveToModel) {
            m_txtSummary.setText(createFinishString());
            m_txtSummary.setCaretPosition(0);
        }
        return true;
    }
}
