/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.workspace;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A wizard: named tabs, wizard data shared by the tabs (by key), and the transitions of a
 * WATransitionWizardModel. It opens on the initial tab (the first tab added when none is given)
 * and loads each tab it enters with doDataExchange(false). Next sets the tab's condition state to
 * "NEXT", runs validateData and onNext and follows the transition for the resulting state. Back
 * runs onBack and returns to the previous tab of the path. Finish runs validateData on the current
 * tab and doDataExchange(true) on each tab of the path in order; the return value is then 1.
 * Cancel runs onParentCancel on every tab. Closing the wizard runs saveSettingsAndCleanUp on every
 * tab.
 */
public class WAWizardDialog extends WAStandardDialog {

    private Map<String, Object> m_wizardData = new HashMap<String, Object>();

    private Map<String, WAPropertyTab> m_tabs = new LinkedHashMap<String, WAPropertyTab>();

    private Map<String, String> m_titles = new HashMap<String, String>();

    private Map<String, Boolean> m_hasHelp = new HashMap<String, Boolean>();

    private WATransitionWizardModel m_model;

    private String m_sInitialTab;

    /** The names of the tabs visited, the current one last. */
    private List<String> m_path = new ArrayList<String>();

    private Root m_masterObject;

    private JLabel m_lblTitle = new JLabel();

    private JLabel m_lblDescription = new JLabel();

    private CardLayout m_cards = new CardLayout();

    private JPanel m_pnlCards = new JPanel(m_cards);

    private JButton m_btnBack = new JButton("< Back");

    private JButton m_btnNext = new JButton("Next >");

    private boolean m_bCleanedUp;

    /**
     * @param sInitialTab the name of the tab to open on; null for the first tab added
     * @param bResizable  whether the user can resize the wizard
     */
    public WAWizardDialog(Window owner, String sTitle, boolean bModal, String sInitialTab, boolean bResizable) {
        super(owner, sTitle, bModal, new WAPanel());
        m_sInitialTab = sInitialTab;
        setResizable(bResizable);
        // As in the studio, a wizard starts with the default repository and an object store.
        m_wizardData.put("REPOSITORY", Workspace.getWorkspace().getDefaultRepository());
        try {
            m_wizardData.put("OBJECTSTORE", Workspace.getMdFactory().createObjectStore());
        } catch (RemoteException e) {
            Workspace.handleRemoteException(e);
        }
        m_btnOk.setText("Finish");
        m_btnBack.addActionListener(this);
        m_btnNext.addActionListener(this);

        m_lblTitle.setFont(m_lblTitle.getFont().deriveFont(Font.BOLD));
        JPanel pnlHeader = new JPanel(new BorderLayout());
        pnlHeader.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        pnlHeader.add(m_lblTitle, BorderLayout.NORTH);
        pnlHeader.add(m_lblDescription, BorderLayout.CENTER);
        WAPanel pnlMain = getMainPanel();
        pnlMain.setLayout(new BorderLayout());
        pnlMain.add(pnlHeader, BorderLayout.NORTH);
        pnlMain.add(m_pnlCards, BorderLayout.CENTER);
    }

    public void setWizardModel(WATransitionWizardModel model) {
        m_model = model;
    }

    /**
     * Adds a tab under its name; hasHelp says whether the Help button serves it.
     */
    public void addTab(String sTitle, String sName, WAPropertyTab tab, boolean bHasHelp) {
        m_tabs.put(sName, tab);
        m_titles.put(sName, sTitle);
        m_hasHelp.put(sName, Boolean.valueOf(bHasHelp));
        m_pnlCards.add(tab, sName);
    }

    public void addWizardData(String sKey, Object value) {
        m_wizardData.put(sKey, value);
    }

    public void replaceWizardData(String sKey, Object value) {
        m_wizardData.put(sKey, value);
    }

    public Object getWizardData(String sKey) {
        return m_wizardData.get(sKey);
    }

    public void removeWizardData(String sKey) {
        m_wizardData.remove(sKey);
    }

    /** The metadata object that the wizard creates. */
    public void setMasterObject(Root object) {
        m_masterObject = object;
    }

    /** The tabs visited so far, in path order, the current one last. */
    public List<WAPropertyTab> getVisitedTabs() {
        List<WAPropertyTab> rc = new ArrayList<WAPropertyTab>();
        for (String sName : m_path)
            rc.add(m_tabs.get(sName));
        return rc;
    }

    protected void updateButtonsPanel() {
        m_pnlButtons.removeAll();
        m_pnlButtons.add(m_btnBack);
        m_pnlButtons.add(m_btnNext);
        m_pnlButtons.add(m_btnOk);
        m_pnlButtons.add(m_btnCancel);
        m_pnlButtons.add(m_btnHelp);
        ((WARootPane)getRootPane()).setRealDefaultButton(m_btnNext);
    }

    private String getCurrentTabName() {
        return m_path.isEmpty() ? null : m_path.get(m_path.size() - 1);
    }

    private WAPropertyTab getCurrentTab() {
        return m_path.isEmpty() ? null : m_tabs.get(getCurrentTabName());
    }

    private WATransitionWizardModel getModel() {
        if (m_model == null)
            m_model = new WATransitionWizardModel();
        return m_model;
    }

    /** Shows the tab, the current one of the path. */
    private void showTab(String sName) {
        WAPropertyTab tab = m_tabs.get(sName);
        m_cards.show(m_pnlCards, sName);
        m_lblTitle.setText(m_titles.get(sName));
        String sDescription = tab instanceof WsDescriptionWizardTab ? ((WsDescriptionWizardTab)tab).getDescription() : null;
        m_lblDescription.setText(sDescription);
        boolean bLast = !getModel().hasTransitionFrom(sName);
        m_btnBack.setEnabled(m_path.size() > 1);
        m_btnNext.setEnabled(!bLast);
        m_btnOk.setEnabled(bLast);
        m_btnHelp.setEnabled(Boolean.TRUE.equals(m_hasHelp.get(sName)));
        setHelpProduct(tab.getHelpProduct());
        setHelpTopic(tab.getHelpTopic());
        ((WARootPane)getRootPane()).setRealDefaultButton(bLast ? m_btnOk : m_btnNext);
        Component focus = tab.getDefaultFocusComponent();
        if (focus != null)
            focus.requestFocusInWindow();
    }

    public Component getDefaultFocusComponent() {
        WAPropertyTab tab = getCurrentTab();
        return tab == null ? null : tab.getDefaultFocusComponent();
    }

    /** Loads the tab's data; false when that failed. */
    private boolean loadTab(WAPropertyTab tab) {
        try {
            return tab.doDataExchange(false);
        } catch (MdException e) {
            MessageUtil.displayMetadataExceptionMessage(e, "Reading");
        } catch (RemoteException e) {
            MessageUtil.displayMessage(e.getLocalizedMessage());
        }
        return false;
    }

    /**
     * Loading starts the wizard on its initial tab; saving runs doDataExchange(true) on the tabs
     * of the path in order.
     */
    protected boolean doDataExchange(boolean bSaveToModel) {
        if (!bSaveToModel) {
            String sName = m_sInitialTab != null ? m_sInitialTab : m_tabs.keySet().iterator().next();
            m_path.clear();
            m_path.add(sName);
            showTab(sName);
            loadTab(m_tabs.get(sName));
            return true;
        }
        for (String sName : m_path) {
            try {
                if (!m_tabs.get(sName).doDataExchange(true))
                    return false;
            } catch (MdException e) {
                MessageUtil.displayMetadataExceptionMessage(e, "Writing");
                return false;
            } catch (RemoteException e) {
                MessageUtil.displayMessage(e.getLocalizedMessage());
                return false;
            }
        }
        return true;
    }

    protected boolean validateData() {
        return getCurrentTab().validateData();
    }

    private void onNext() {
        String sFrom = getCurrentTabName();
        WAPropertyTab tab = getCurrentTab();
        WsDescriptionWizardTab wizardTab = tab instanceof WsDescriptionWizardTab ? (WsDescriptionWizardTab)tab : null;
        if (wizardTab != null)
            wizardTab.setConditionState("NEXT");
        if (!tab.validateData())
            return;
        String sCondition = "NEXT";
        if (wizardTab != null) {
            wizardTab.onNext();
            sCondition = wizardTab.getConditionState();
        }
        String sTo = getModel().getTargetTab(sFrom, sCondition);
        if (sTo == null || !m_tabs.containsKey(sTo))
            return;
        m_path.add(sTo);
        showTab(sTo);
        loadTab(m_tabs.get(sTo));
    }

    private void onBack() {
        if (m_path.size() < 2)
            return;
        WAPropertyTab tab = getCurrentTab();
        if (tab instanceof WsDescriptionWizardTab)
            ((WsDescriptionWizardTab)tab).onBack();
        m_path.remove(m_path.size() - 1);
        showTab(getCurrentTabName());
    }

    protected void onCancel() {
        super.onCancel();
        for (WAPropertyTab tab : m_tabs.values()) {
            if (tab instanceof WsDescriptionWizardTab)
                ((WsDescriptionWizardTab)tab).onParentCancel();
        }
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == m_btnNext)
            onNext();
        else if (e.getSource() == m_btnBack)
            onBack();
        else
            super.actionPerformed(e);
    }

    public void dispose() {
        if (!m_bCleanedUp) {
            m_bCleanedUp = true;
            for (WAPropertyTab tab : m_tabs.values())
                tab.saveSettingsAndCleanUp();
        }
        super.dispose();
    }
}
