/*
 * Builds the Call RFC wizard page where the user enters or browses for an SAP function module
 * name, chooses whether input parameters are handled as tables, and picks a folder.
 * doDataExchange(false) must run before the other methods, because it is the only place m_wizard,
 * the enclosing wizard, is set. validateData fetches the function's definitions through the data
 * access layer kept in wizard data. It stores the input, output and table parameter lists, the
 * function name and its documentation there for later pages. onNext records the check box state,
 * whether it changed and the folder, then sets a condition state that selects the following page.
 * createFinishString summarizes the new and linked tables from those lists.
 */
package com.ralnoro.sap.callrfc;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.sap.shared.FolderPanel;
import com.ralnoro.sap.shared.SAPWizardContext;
import com.ralnoro.sap.shared.SASLogDialog;
import com.ralnoro.sap.shared.util.resource.IPropertyBundle;
import com.ralnoro.sap.shared.util.resource.PropertyBundleFactory;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.swing.visuals.util.Util;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.border.TitledBorder;

/**
 * This wizard step in the Call RFC wizard lets the user name the RFC function to call.
 */
public class TransformFuncNameTab extends WsDescriptionWizardTab implements Constants {

    private IPropertyBundle bundle = PropertyBundleFactory.getPropertyBundle(this.getClass());
    private WATextField funcModuleNameTxt = null;
    private JCheckBox inParamAsTables;
    private FolderPanel m_folderPanel;
    /**
     * Null until doDataExchange(false) runs; every method below except initialize dereferences it.
     */
    private WAWizardDialog m_wizard;

    /**
     * Constructor.
     */
    public TransformFuncNameTab() {
        super();
        setDescription(bundle.getString("FuncNameTab.description.txt")); //$NON-NLS-1$

        // initialize builds the components, so inParamAsTables, funcModuleNameTxt and
        // m_folderPanel exist as soon as the constructor returns.
        initialize();
        setHelpProduct("wdbr3"); //$NON-NLS-1$
        setHelpTopic("callrfc_win_module"); //$NON-NLS-1$
    }

    /**
     * Initializes the UI for the tab.
     */
    public void initialize() {
        super.initialize();
        setLayout(new GridBagLayout());

        WAPanel subsetPanel = new WAPanel();
        subsetPanel.setLayout(new GridBagLayout());
        TitledBorder border = new TitledBorder(bundle.getString("FuncNameTab.boder.header.title")); //$NON-NLS-1$
        subsetPanel.setBorder(border);

        String item = bundle.getString("FuncNameTab.search.txt"); //$NON-NLS-1$
        JLabel label = new JLabel(Util.getLabelWithoutMnemonic(item));
        label.setDisplayedMnemonic(Util.getDisplayedMnemonic(item));
        funcModuleNameTxt = new WATextField();
        funcModuleNameTxt.setEditable(true);
        funcModuleNameTxt.setToolTipText(bundle.getString("FuncNameTab.search.tooltip.txt")); //$NON-NLS-1$
        label.setLabelFor(funcModuleNameTxt);
        listenForDataChangesTo(funcModuleNameTxt);

        item = bundle.getString("FuncNameTab.button.browse.txt"); //$NON-NLS-1$
        JButton funcSearchButton = new JButton(Util.getLabelWithoutMnemonic(item));
        Util.configureMnemonicForButton(funcSearchButton, item);
        funcSearchButton.setToolTipText(bundle.getString("FuncNameTab.button.browse.tooltip.txt")); //$NON-NLS-1$
        funcSearchButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // The wait cursor is cleared only after show() returns, and the text field is
                // replaced only when the dialog reports 1; otherwise the typed text is kept.
                m_wizard.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                FuncSearchDialog dlg =
                    new FuncSearchDialog(m_wizard, funcModuleNameTxt.getText());

                dlg.show();
                if (dlg.getReturnValue() == 1) {
                    funcModuleNameTxt.setText(dlg.getFuncName());
                }
                m_wizard.setCursor(null);
            }

        });

        // The label and button columns get zero horizontal weight while the text field gets weight
        // 1, so extra width goes to the text field.
        subsetPanel.add(label, new GridBagConstraints(0, 0, 1, 1, 0, 1, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        subsetPanel.add(funcModuleNameTxt, new GridBagConstraints(1, 0, 1, 1, 1, 1,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        subsetPanel.add(funcSearchButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        add(subsetPanel, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        item = bundle.getString("FuncNameTab.handle.input.param.txt"); //$NON-NLS-1$
        inParamAsTables = new JCheckBox(Util.getLabelWithoutMnemonic(item), false);
        inParamAsTables.setMnemonic(Util.getDisplayedMnemonic(item));
        inParamAsTables.setToolTipText(bundle.getString("FuncNameTab.handle.input.param.tooltip.txt")); //$NON-NLS-1$
        // The check box sits in row 1 under the search panel and the folder panel in row 2,
        // anchored at the bottom left.
        add(inParamAsTables, new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL, new Insets(15, 0, 0, 5), 0, 0));

        m_folderPanel = new FolderPanel();
        add(m_folderPanel, new GridBagConstraints(0, 2, 1, 1, 1, 0, GridBagConstraints.SOUTHWEST,
            GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    }

    /**
     * Initializes or saves settings that pertain to the entire panel.
     */
    public boolean doDataExchange(boolean bSaveToModel) throws MdException, RemoteException {
        // Only loading does work: it captures the wizard from the top-level ancestor and
        // initializes the folder location. Saving is a no-op, and the method returns true in both
        // cases.
        if (!bSaveToModel) {
            m_wizard = (WAWizardDialog)getTopLevelAncestor();
            m_folderPanel.initializeFolderLocation();
        }

        return true;
    }

    /**
     * Returns the data access layer for the wizard suite.
     */
    protected CallRFCDataAccessLayer getDAL() {
        // The DAL object is shared through wizard data; the app server and SAP context are
        // reattached on every call so each request uses the values currently stored in the wizard.
        CallRFCDataAccessLayer rc =
            (CallRFCDataAccessLayer)m_wizard.getWizardData("SAP_DataAccessLayer"); //$NON-NLS-1$
        rc.setAppServer((WsAppServer)m_wizard.getWizardData("AppServer")); //$NON-NLS-1$
        rc.setSAPContext((SAPWizardContext)m_wizard.getWizardData("SAPContext")); //$NON-NLS-1$
        return rc;
    }

    /**
     * Retrieves the description of the function being called, including the input parameters,
     * output parameters and tables.
     */
    protected boolean getFunctionModuleDefinitions(String funcName) {
        boolean rc = false;

        try {
            // A null result means the function was not found: an error is shown and rc stays
            // false. Otherwise, indexes 0, 1 and 2 hold the input, output and table parameter
            // lists.
            List[] defs = getDAL().getFunctionModuleDefinitions(funcName);
            if (defs == null) {
                MessageUtil.displayMessage(bundle.formatString(
                    "FuncNamePanel.function.does.not.exist.fmt.txt", funcName), //$NON-NLS-1$
                    JOptionPane.ERROR_MESSAGE);
            } else {
                rc = true;
                // Dropping the in and out table lists discards table choices made for a previously
                // loaded function before the new definitions are stored.
                m_wizard.removeWizardData("InTableList"); //$NON-NLS-1$
                m_wizard.removeWizardData("OutTableList"); //$NON-NLS-1$
                m_wizard.addWizardData("InParamList", defs[0]); //$NON-NLS-1$
                m_wizard.addWizardData("OutParamList", defs[1]); //$NON-NLS-1$
                m_wizard.addWizardData("TabParamList", defs[2]); //$NON-NLS-1$
                m_wizard.addWizardData("FunctionModule", funcName); //$NON-NLS-1$
            }

            // The documentation is fetched and stored even when the function was not found.
            m_wizard.addWizardData("SAPFunctionModuleDocumentation", getDAL().getFunctionLongDescriptions( //$NON-NLS-1$
                funcName));
        } catch (SQLException e) {
            // Every exception path leaves rc false, so validateData fails and the wizard stays on
            // this page.
            SASLogDialog.showLogDialog(m_wizard, (WsAppServer)m_wizard
                .getWizardData("AppServer"), e); //$NON-NLS-1$
        } catch (WsAppServerFailException e) {
            SASLogDialog.showLogDialog(m_wizard, (WsAppServer)m_wizard
                .getWizardData("AppServer"), e); //$NON-NLS-1$
        } catch (WsAppServerCodeException e) {
            SASLogDialog.showLogDialog(m_wizard, (WsAppServer)m_wizard
                .getWizardData("AppServer"), e); //$NON-NLS-1$
        } catch (MdException e) {
            MessageUtil.displayMessage(e.getMessage(), JOptionPane.ERROR_MESSAGE);
        } catch (RemoteException re) {
            Workspace.handleRemoteException(re);
        }
        return rc;
    }

    /**
     * Determines whether the data in the tab is valid.
     */
    public boolean validateData() {
        // Trimmed input is checked, so a name of only spaces is treated as empty and rejected.
        String testStr = funcModuleNameTxt.getText().trim();
        boolean valid = true;

        if (testStr.equalsIgnoreCase("")) { //$NON-NLS-1$
            String msg = bundle.getString("FuncNameTab.no.function.txt"); //$NON-NLS-1$
            MessageUtil.displayMessage(msg, JOptionPane.ERROR_MESSAGE);
            valid = false;
        } else {
            String fm = (String)m_wizard.getWizardData("FunctionModule"); //$NON-NLS-1$
            // If the wizard already holds this function name, case-insensitively, the lookup is
            // skipped and only the folder is validated; "rfc_x" matches a stored "RFC_X".
            // Otherwise && short-circuits, so the folder is validated only after a successful
            // lookup.
            if (fm != null && fm.equalsIgnoreCase(testStr))
                valid = m_folderPanel.validateData();
            else
                valid = getFunctionModuleDefinitions(testStr) && m_folderPanel.validateData();
        }
        return valid;
    }

    /**
     * Invoked when the Next button is pressed.
     * 
     */
    public void onNext() {
        // "NEXT" is kept only when input parameters are handled as tables and the input list is
        // non-empty; every other case overwrites it below.
        setConditionState("NEXT"); //$NON-NLS-1$
        boolean flag = false;
        // flag holds the previous setting, defaulting to false when none is stored, so the first
        // pass with the box checked records a change.
        if (m_wizard.getWizardData("InParamsAsTables") != null) //$NON-NLS-1$
            flag =
                ((Boolean)m_wizard.getWizardData("InParamsAsTables")) //$NON-NLS-1$
                    .booleanValue();
        if (inParamAsTables.isSelected()) {
            m_wizard.addWizardData("InParamsAsTables", Boolean.TRUE); //$NON-NLS-1$
        } else {
            m_wizard.addWizardData("InParamsAsTables", Boolean.FALSE); //$NON-NLS-1$
        }

        if (flag != inParamAsTables.isSelected()) {
            m_wizard.addWizardData("InParamsAsTablesChanged", Boolean.TRUE); //$NON-NLS-1$
        } else {
            m_wizard.addWizardData("InParamsAsTablesChanged", Boolean.FALSE); //$NON-NLS-1$
        }

        m_wizard.addWizardData("GROUP", m_folderPanel.getSelectedFolder()); //$NON-NLS-1$
        List list = (List)m_wizard.getWizardData("InParamList"); //$NON-NLS-1$
        if (inParamAsTables.isSelected() && list != null && list.size() != 0)
            return;
        list = (List)m_wizard.getWizardData("OutParamList"); //$NON-NLS-1$
        // With the box clear: a non-empty output list gives "NoInput"; else a non-empty table list
        // gives "NoOutput"; else "NoTables". For example, 3 inputs, 0 outputs and 2 tables give
        // "NoOutput".
        if (list != null && list.size() != 0) {
            setConditionState("NoInput"); //$NON-NLS-1$
        } else {
            list = (List)m_wizard.getWizardData("TabParamList"); //$NON-NLS-1$
            if (list != null && list.size() != 0)
                setConditionState("NoOutput"); //$NON-NLS-1$
            else
                setConditionState("NoTables"); //$NON-NLS-1$
        }
    }

    public void onBack() {
        // Removing the stored name makes validateData reload the definitions the next time the
        // user moves forward through this page.
        m_wizard.removeWizardData("FunctionModule"); //$NON-NLS-1$
        m_wizard.addWizardData("GROUP", m_folderPanel.getSelectedFolder()); //$NON-NLS-1$
    }

    public String createFinishString() {
        StringBuilder buf = new StringBuilder();

        buf.append(bundle.formatString("WizardTab.finish.overall.header.txt", m_wizard //$NON-NLS-1$
            .getWizardData("FunctionModule"))); //$NON-NLS-1$

        // All collected lists must hold RFCParamDescriptor objects, because toArray into an
        // RFCParamDescriptor array throws on any other element type.
        List allTables = new ArrayList();
        // Input parameters are listed only when they are passed as tables (the check box is set).
        if (inParamAsTables.isSelected() && (List)m_wizard.getWizardData("InParamList") != null) //$NON-NLS-1$
            allTables.addAll((List)m_wizard.getWizardData("InParamList")); //$NON-NLS-1$
        if ((List)m_wizard.getWizardData("OutParamList") != null) //$NON-NLS-1$
            allTables.addAll((List)m_wizard.getWizardData("OutParamList")); //$NON-NLS-1$
        if ((List)m_wizard.getWizardData("InTableList") != null) //$NON-NLS-1$
            allTables.addAll((List)m_wizard.getWizardData("InTableList")); //$NON-NLS-1$
        if ((List)m_wizard.getWizardData("OutTableList") != null) //$NON-NLS-1$
            allTables.addAll((List)m_wizard.getWizardData("OutTableList")); //$NON-NLS-1$
        RFCParamDescriptor[] parms = (RFCParamDescriptor[])allTables.toArray(new RFCParamDescriptor[0]);
        boolean bAnyNewTable = false;
        boolean bAnyTableLinked = false;

        // A new descriptor counts both as new and as linked; an existing one counts as linked only
        // when it already has a table.
        for (int i = 0; i < parms.length; i++) {
            if (parms[i].isNew()) {
                bAnyNewTable = true;
            }
            if (parms[i].isNew() || parms[i].getTable() != null) {
                bAnyTableLinked = true;
            }
        }

        if (bAnyNewTable) {
            // The header names the folder stored under "GROUP". Each new descriptor is listed with
            // its library name when a library is set, and with only its table name otherwise.
            buf.append(bundle.formatString("WizardTab.finish.new.tables.txt", getPathFromTree((Tree)m_wizard.getWizardData("GROUP")))); //$NON-NLS-1$ //$NON-NLS-2$
            for (int i = 0; i < parms.length; i++) {
                if (parms[i].isNew()) {
                    if (parms[i].getSASLibrary() != null) {
                        buf.append(bundle.formatString(
                            "WizardTab.finish.library.and.table.listitem.txt", //$NON-NLS-1$
                            parms[i].getSASLibrary().getName(), parms[i].getTableName()));
                    } else {
                        buf.append(bundle.formatString("WizardTab.finish.table.listitem.txt", parms[i].getTableName())); //$NON-NLS-1$
                    }
                }
            }
        }
        if (bAnyTableLinked) {
            buf.append(bundle.getString("WizardTab.finish.linked.tables.txt")); //$NON-NLS-1$
        }
        return buf.toString();
    }

    /**
     * Returns the display path of the given folder, or an empty string if it cannot be determined.
     */
    protected String getPathFromTree(Tree tree) {

        // The empty string is returned when the first lookup throws.
        String sPath = ""; //$NON-NLS-1$

        try {
            ServerInterface server =
                Workspace.getWorkspace().getUserContext().getAuthServer();

            // The untyped path is kept as the result if a later step throws.
            sPath =
                Workspace.getMdFactory().getOMIUtil().getObjectPath(
                    (MdObjectStore)(Object)tree.getObjectStore(), tree, false);

            String sPathWithType =
                Workspace.getMdFactory().getOMIUtil().getObjectPath(
                    (MdObjectStore)(Object)tree.getObjectStore(), tree, true);

            // The typed path is converted into the user-facing display path, which replaces the
            // untyped one on success.
            PathUrl pathUrl = PathUrl.newPathUrlFromAbsolutePath(server, sPathWithType);
            sPath = pathUrl.getDisplayPath();
        } catch (ServiceException se) {
            Workspace.getDefaultLogger().error(
                bundle.formatString("WizardTab.error.missingfolder.txt", se //$NON-NLS-1$
                    .getLocalizedMessage()));
        } catch (RemoteException re) {
            Workspace.handleRemoteException(re);
        } catch (MdException mde) {
            MessageUtil.displayMetadataExceptionMessage(mde, "Accessing"); //$NON-NLS-1$
        }

        return sPath;
    }
    
    public void saveSettingsAndCleanUp() {
        // Removes every child component of the page.
        removeAll();
    }
}
