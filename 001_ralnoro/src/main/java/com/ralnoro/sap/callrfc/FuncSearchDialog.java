package com.ralnoro.sap.callrfc;

import com.ralnoro.sap.shared.SAPWizardContext;
import com.ralnoro.sap.shared.util.resource.IPropertyBundle;
import com.ralnoro.sap.shared.util.resource.PropertyBundleFactory;
import com.ralnoro.sap.shared.visual.swing.JdbcResultModelLoader;
import com.ralnoro.sap.shared.visual.swing.JdbcResultModelLoaderImpl;
import com.ralnoro.swing.visuals.util.Util;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsTable;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;

/**
 * Search dialog that displays function module names.
 */
public class FuncSearchDialog extends WAStandardDialog implements Constants {

    /**
     * Creates a dialog where the initial text of the search field is provided by a client.
     * 
     * @param owner A reference to WAWizardDialog that is required by WAStandardDialog to function properly.
     * @param initialSearchString A user-defined string value. See the information that follows. 
     *   <br>
     *   When the user presses the OK button, the dialog verifies the following conditions:
     *   <br>  
     *   - If an initial value is not provided, then a user selection is required.
     *   <br>
     *   - If an initial value is provided by a client, then 
     *     <br>
     *     - If a newly selected value identical to the provided initial value, a user selection is required.
     *     <br>
     *     - If a newly selected value is different from the initial value, then the new value is returned.
     */
    public FuncSearchDialog(WAWizardDialog owner, String initialSearchString) {
        // The bundle field is already set here, because field initializers run right after the
        // superclass constructor. The title lookup below can therefore use it.
        super(owner, true);
        this.setTitle(bundle.getString("FuncName.search.dialog.header.title"));
        // The panel shares this dialog's bundle, so both read their text from the same resources.
        s_panel = new FuncSearchPanel(bundle, owner, initialSearchString);
        setMainPanel(s_panel);

        setHelpProduct("wdbr3");
        setHelpTopic("callrfc_dia_findmodule");
    }

    /**
     * Implementation of a WAStandardDialog method 
     *
     * @param bSaveToModel
     * @return
     * @see com.ralnoro.workspace.WAPanel#doDataExchange(boolean)
     */
    public boolean doDataExchange(boolean bSaveToModel) {
        // The name is captured only when saving to the model, so getFuncName returns null until a
        // save has happened.
        if (bSaveToModel) {
            funcName = s_panel.getFuncName();
        }
        return s_panel.doDataExchange(bSaveToModel);
    }

    /**
     * Implementation of a WAStandardDialog method 
     *
     * @return
     */
    public boolean validateData() {
        return s_panel.validateData();
    }

    /**
     * Implementation of a WAStandardDialog method 
     *
     */
    public boolean hasDataChanged() {
        // A change is reported if either the base dialog's flag is set or a new function was
        // selected.
        if( super.hasDataChanged() )
            return true;
        return s_panel.hasDataChanged();
    }

    /**
     * Returns a function name.
     * 
     * @return Function module name.
     */
    public String getFuncName() {
        return funcName;
    }

    /**
     * Main dialog panel 
     */
    protected static class FuncSearchPanel extends WAPanel implements ActionListener, JdbcResultModelLoader.LoadStateListener {
        /**
         * Container for search fields and buttons
         */
        private JPanel searchPanel;
        
        /**
         * Container for function module names
         */
        private JScrollPane resultPanel;
        
        /**
         * Search string 
         */
        private WATextField searchStr;
        
        /**
         * Type of search (contains, startsWith, matches)
         */
        private JComboBox searchType;
        
        /**
         * Search by name or description 
         */
        private JComboBox searchBy;
        
        /**
         * Table with function modules returned by search
         */
        private WsTable funcTab;
        
        /**
         * Name of selected function
         */
        private String funcName;
        
        /**
         * Internal property bundle used to access display messages.
         */
        private IPropertyBundle bundle;
        
        /**
         * Parent wizard dialog.
         */
        private WAWizardDialog parent;

        /**
         * Kept so that hasDataChanged can tell a fresh selection from the value the client passed
         * in.
         */
        private String m_initialSearchString;

        /**
         * Main constructor. It sets panel layout fields.
         * 
         * @param props Property bundle that contains display messages.
         * @param owner Parent wizard dialog
         * @param initialSearchString Initial text of the search field
         */
        public FuncSearchPanel(IPropertyBundle props, WAWizardDialog owner, String initialSearchString) {
            super();
            bundle = props;
            parent = owner;
            // init must run first because it creates searchStr, which the next line fills.
            init();

            searchStr.setText(initialSearchString);
            m_initialSearchString = initialSearchString;
        }
        
        /**
         * Defines and lays out search text field, search combo boxes, a search button and a 
         * display box for returned function modules.
         * 
         */
        void init() {
            String item;
            JButton startBtn;
            JLabel label;

            setLayout(new GridBagLayout());

            // Setting a search panel
            searchPanel = new JPanel(new GridBagLayout());
            resultPanel = new JScrollPane();
            
            searchPanel.setBorder(new TitledBorder(bundle.getString("FuncName.search.panel.border.header.title")));
            resultPanel.setBorder(new TitledBorder(bundle.getString("FuncName.search.result.border.header.title")));

            searchStr = new WATextField();
            searchStr.setToolTipText(bundle.getString("FuncName.search.searchString.tooltip.txt"));

            item = bundle.getString("FuncName.search.searchString.label.txt");
            label = new JLabel(Util.getLabelWithoutMnemonic(item));
            label.setDisplayedMnemonic(Util.getDisplayedMnemonic(item));
            label.setLabelFor(searchStr);

            searchPanel.add(label, new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,5,5,5), 0, 0));
            searchPanel.add(searchStr, new GridBagConstraints(1, 0, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,5,5,5), 0, 0));
            
            item = bundle.getString("FuncName.search.btn.txt");
            startBtn = new JButton(Util.getLabelWithoutMnemonic(item));
            Util.configureMnemonicForButton(startBtn, item);
            
            startBtn.addActionListener(this);
            
            startBtn.setToolTipText(bundle.getString("FuncName.search.btn.tooltip.txt"));
            
            searchPanel.add(startBtn, new GridBagConstraints(2, 0, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,5,5,5), 0, 0));

            item = bundle.getString("FuncName.search.searchtype.label.txt");
            label = new JLabel(Util.getLabelWithoutMnemonic(item));
            Util.configureMnemonicForLabel(label, item);
            
            String[] fruitList = {bundle.getString("FuncName.search.searchtype.contains.txt"),
                    bundle.getString("FuncName.search.searchtype.startswith.txt"),
                    bundle.getString("FuncName.search.searchtype.matches.txt")};
                    
            searchType = new JComboBox(fruitList);
            // The default search type is the first entry (contains).
            searchType.setSelectedIndex(0);
            searchType.setToolTipText(bundle.getString("FuncName.search.searchtype.tooltip.txt"));
            label.setLabelFor(searchType);
            searchPanel.add(label, new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,5,5,5), 0, 0));
            searchPanel.add(searchType, new GridBagConstraints(1, 1, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,5,5,5), 0, 0));

            item = bundle.getString("FuncName.search.searchby.label.txt");
            label = new JLabel(Util.getLabelWithoutMnemonic(item));
            Util.configureMnemonicForLabel(label, item);
            
            String[] fruitList2 = {bundle.getString("FuncName.search.searchby.name.txt"),
                    bundle.getString("FuncName.search.searchby.name_desc.txt")};
                    
            searchBy = new JComboBox(fruitList2);
            searchBy.setSelectedIndex(0);
            searchBy.setToolTipText(bundle.getString("FuncName.search.searchby.tooltip.txt"));
            label.setLabelFor(searchBy);

            searchPanel.add(label, new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,5,5,5), 0, 0));
            searchPanel.add(searchBy, new GridBagConstraints(1, 2, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,5,5,5), 0, 0));
            
            add(searchPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,5,5,5), 0, 0));
            // An ipady of 200 gives the result pane 200 extra pixels of height, which reserves
            // room for the table before any search.
            add(resultPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,5,5,5), 0, 200));
        }

        /**
         * Returns the data access layer of the wizard, configured with the
         * wizard's application server and SAP context.
         * 
         * @return CallRFCDataAccessLayer instance
         */
        protected CallRFCDataAccessLayer getDAL() {
            // Each call pushes the wizard's current app server and SAP context into the shared
            // data access layer, so every search uses them. The wizard data must hold all three
            // keys.
            CallRFCDataAccessLayer rc = (CallRFCDataAccessLayer) parent
                    .getWizardData("SAP_DataAccessLayer");
            rc.setAppServer((WsAppServer) parent
                    .getWizardData("AppServer"));
            rc.setSAPContext((SAPWizardContext) parent
                    .getWizardData("SAPContext"));
            return rc;
        }
        
        /**
         * Searches the server to retrieve the list of functions matching the search string.
         * Matching can be accomplished by searching only by function name or by search both 
         * name and function description.
         */
        public void actionPerformed(ActionEvent e) {
            
            // The wait cursor is reset by notifyFailure or modelComplete when the loader reports
            // back.
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // Index 0 of searchBy is the name-only entry; any other index also searches
            // descriptions.
            boolean nameOnly = (searchBy.getSelectedIndex() == 0);

            JdbcResultModelLoader loader = new JdbcResultModelLoaderImpl();
            loader.addLoadStateListener(this);
            
            try {
                // The search string is trimmed. The searchType index is passed as is, so
                // reordering the entries built in init changes which kind of search the server
                // performs.
                getDAL().findFunctionModules(searchStr.getText().trim(), nameOnly, searchType.getSelectedIndex(), loader);
            } catch (WsAppServerFailException ex) {
                notifyFailure(ex);
            }     
              catch (RemoteException ex) {
                  Workspace.handleRemoteException(ex);
              }        
        }
        
        /**
         * Invoked within the WAStandardDialog#setDataChanged method to determine
         * if data in the dialog has been modified.
         *
         * @return True if dialog data has been modified, otherwise false
         */
        public boolean hasDataChanged() {
            // getFuncName also refreshes funcName from the current table selection.
            String str = getFuncName();

            // No selection, an empty name, or a name equal to the initial string counts as
            // unchanged. The selected name is trimmed but m_initialSearchString is compared as
            // given, so an initial " ABC" never equals a selected "ABC".
            if( str == null || str.length() <= 0 || str.equals(m_initialSearchString) )
                return false;

            return true;
        }

        /**
         * Invoked within the WAPanel#doDataExchange method to enable the
         * exchange of data between the workspace and the dialog underlying
         * data structures.
         *
         * @param  bSaveToModel
         *      indicates the direction in which data is exchanged;
         *      <ul>
         *        <li>true means data is exchanged from the dialog to the workspace</li>
         *        <li>false means data is exchanged from the workspace to the dialog</li>
         *       </ul>
         */
        public boolean doDataExchange(boolean bSaveToModel) {
          // There is nothing to exchange here, because the outer dialog reads the name through
          // getFuncName.
          return true; 
        }

        /**
         * Implementation of the WAPanel method. Before closing search dialog,
         * it checks if function name column is selected.
         * 
         * @return Status of function name validation.
         * @see com.ralnoro.workspace.WAPanel#validateData()
         */
        public boolean validateData() {
            // A row must be selected in the current result table. Before the first search funcTab
            // is null, so the check fails.
            if( (funcTab != null) && (funcTab.getSelectedRow() >= 0) )
                return true;
            else {
                MessageUtil.displayMessage(bundle.getString("FuncName.search.dialog.no.selection.error.txt"), JOptionPane.ERROR_MESSAGE);
                return false;
            }   
        }
        
        /**
         * Returns function name that was set by the user.
         * 
         * @return Selected function name.
         */
        public String getFuncName() {
            int i;
            // With no row selected, the last selected name is kept. funcName stays null until a
            // row has been selected once.
            if((funcTab != null) && ((i = funcTab.getSelectedRow()) >= 0))
                funcName = (String) funcTab.getValueAt(i,0);
            // The name is trimmed so that padded names from the result set compare cleanly; null
            // passes through unchanged.
            return (funcName != null)?funcName.trim():funcName;
        }

        /** 
         * Invoked to notify any listeners that an error occurred
         * during the loading of the table model.
         * 
         * @param e Exception to provide more information on the error.
         */
        public void notifyFailure(Exception e) {
            Workspace.getDefaultLogger().error("", e);
            MessageUtil.displayMessage(e.toString(), JOptionPane.ERROR_MESSAGE);
            // Restores the default cursor after the wait cursor set in actionPerformed.
            setCursor(null);
        }

        /**
         *  Invoked to notify any listeners that the table model was created.
         *  
         *  @param model Model for use in the WsTable constructor and in
         *  the WsTable#setModel method.
         *  
         *  @see com.ralnoro.workspace.WsTable#setModel(javax.swing.table.TableModel)
         */
        public void modelCreated(WsAbstractTableModel model) {
            // Every search builds a fresh table, so any previous selection is dropped and the user
            // must pick a row again.
            funcTab = new WsTable(model);
            funcTab.setModel(model);
            
            // Turning auto-resize off keeps the preferred widths set below instead of letting the
            // table spread them.
            funcTab.setAutoResizeMode(WsTable.AUTO_RESIZE_OFF);
            funcTab.setEditable(false);

            funcTab.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            funcTab.setCellSelectionEnabled(false);
            funcTab.setRowSelectionAllowed(true);
            
            // Each column gets half of the result pane's current width: a 400-pixel pane gives 200
            // pixels per column. Before the pane is laid out its width is 0, so both columns start
            // at 0.
            int w = (resultPanel.getWidth());
            
            // Column 0 must stay the function name, because getFuncName reads the name from there.
            funcTab.getColumnModel().getColumn(0).setPreferredWidth(w/2);
            funcTab.getColumnModel().getColumn(0).setHeaderValue(bundle.getString("FuncName.search.result.funcname.header.title"));
            
            funcTab.getColumnModel().getColumn(1).setPreferredWidth(w/2);
            funcTab.getColumnModel().getColumn(1).setHeaderValue(bundle.getString("FuncName.search.result.description.header.title"));
            
            resultPanel.setViewportView(funcTab);
        }
        
        /** 
         * Invoked to notify any listeners that the modelCreated method is complete. 
         *
         */
        public void modelComplete() {
            setCursor(null);
        }

    }
    
    /**
     * Search panel
     */
    protected FuncSearchPanel s_panel;
    
    /**
     * Used for display messages
     */
    protected IPropertyBundle bundle = PropertyBundleFactory.getPropertyBundle(getClass());
    
    /**
     *  Function name (null when nothing was selected).
     */
    private String funcName;
}
