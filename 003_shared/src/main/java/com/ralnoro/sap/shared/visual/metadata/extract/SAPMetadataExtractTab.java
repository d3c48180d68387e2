/*
 * Collects the choices for an SAP metadata extraction: the metadata library, a merge flag, which
 * object types to extract (tables, fields, datamodels), an optional table range clause, and two
 * option flags. When the wizard saves, it runs the extraction through a SAPExtractDataAccessLayer
 * inside a request with a progress dialog, then shows a success log or a message chosen by the
 * exception type. The checkbox widgets and the clause and option fields are the state that the
 * dialogs, the selection summary and extractMetadata all read. Buttons are bound to handler
 * methods by passing the method name as a string, so those names are tied to the strings. The
 * nested table model and dialog let the user edit from/to rows, which are turned into the clause.
 */
package com.ralnoro.sap.shared.visual.metadata.extract;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.sap.shared.R3SDUtil;
import com.ralnoro.sap.shared.SAPWizardContext;
import com.ralnoro.sap.shared.SASLogDialog;
import com.ralnoro.sap.shared.dal.SAPExtractDataAccessLayer;
import com.ralnoro.sap.shared.util.MethodInvocator;
import com.ralnoro.sap.shared.visual.swing.GenericButton;
import com.ralnoro.swing.visuals.util.Util;
import com.ralnoro.workspace.CustomLayoutFocusTraversalPolicy;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Wizard tab for the SAP metadata extraction wizard.
 */
public class SAPMetadataExtractTab extends WsDescriptionWizardTab {

	/**
	 * Every label, tooltip and dialog title is read from this bundle; it is set to null in
	 * saveSettingsAndCleanUp, so nothing that looks up strings may run after cleanup.
	 */
	private WAdminResource bundle;		// ResourceBundleForThisClass

	private JButton m_viewSelsButton;	// "View selections..."	button
	/**
	 * Read-only display of the metadata library directory, filled by doDataExchange(false); its
	 * text is also the first value in the selection summary.
	 */
	private JTextField m_metaDirField;	// local metadata library

	/**
	 * Its state is passed to extractMetaData as the merge flag; it is disabled when the wizard
	 * carries "DoNotShowMergeCheckBox".
	 */
	private JCheckBox mergeBtn;	// "Merge metadata" checkbox button
	private JCheckBox m_tablesCBox; // "Tables" checkbox button 
	private JCheckBox m_fieldsCBox; // "Fields" checkbox button 
	/**
	 * Enabled only while the Tables checkbox is selected (see updateTableRangeButton); disabling
	 * it does not clear m_tabRangeClause.
	 */
	private JButton m_tableRangesButton;// "TableRanges" button
	private JCheckBox m_dmEntCBox; // "Datamodel" checkbox button

	/**
	 * Constructor 
	 */
	public SAPMetadataExtractTab() {
		// The bundle must exist before layoutWidgets runs, because every widget built there reads
		// its text from it.
		bundle = new WAdminResource(getClass()); 
		setDescription(bundle.getString("SAPMetadataExtractTab.Title.txt")); 
		setHelpProduct("wdbr3");
		setHelpTopic("r3_win_extractparms");
		
		initialize();
		layoutWidgets();
	}

	/**
	 * Lays out three rows in one column: the library panel, the object type panel, and the View
	 * selections button.
	 */
	protected void layoutWidgets() {
		/* main panel: one column, three rows
		 * 	- Metadata library path and merge option
		 *  - Object types panel with Tables/Fields/Datamodels, Table Range and Options buttons
		 *  - View selections button */
		setLayout(new GridBagLayout());

// Column 1, row 1...3
		m_viewSelsButton = new GenericButton("", null, "showViewSelectionDialog", this); 
		Util.configureMnemonicForButton(m_viewSelsButton, bundle.getString("SAPMetadataExtractTab.ViewSelections.txt"));  
		m_viewSelsButton.setToolTipText(bundle.getString("SAPMetadataExtractTab.ViewSelections.tooltip.txt")); 
        add(createMetadataDirPanel(), new GridBagConstraints( 0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));   
        // m_viewSelsButton is built above, before this call, because createMetadataTypePanel
        // chains focus from the options button to it.
        add(createMetadataTypePanel(), new GridBagConstraints( 0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0)); 
        // This is the only row with vertical weight 1.0, so it takes the spare height and the
        // button sits at the bottom left.
        add(m_viewSelsButton, new GridBagConstraints( 0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));   
	}

	/**
	 * Builds a two-row panel: the label and read-only path field in the first row, and the merge
	 * checkbox spanning both columns in the second.
	 */
	private WAPanel createMetadataDirPanel() {
		// Metadata Library selected
		WAPanel rc = new WAPanel();
		Dimension dim = new Dimension(70, 20);
		rc.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), bundle.getString("SAPMetadataExtractTab.MetadataLibrary.Title.txt"))); 
		rc.setLayout(new GridBagLayout()); // Two columns two rows
		
		m_metaDirField = new JTextField();
       	m_metaDirField.setText("");    
		// The path cannot be edited here and is not focusable, so tabbing skips it; it only
		// changes through doDataExchange(false).
		m_metaDirField.setEditable(false);
		m_metaDirField.setFocusable(false);
        m_metaDirField.setPreferredSize(dim);          

		mergeBtn = new JCheckBox();
		Util.configureMnemonicForButton(mergeBtn, bundle.getString("SAPMetadataExtractTab.MergeMetadata.txt")); 
		mergeBtn.setToolTipText(bundle.getString("SAPMetadataExtractTab.MergeMetadata.tooltip.txt")); 
		
		rc.add(new JLabel(bundle.getString("SAPMetadataExtractTab.SelectedPath.txt")), new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));   
		rc.add(m_metaDirField, new GridBagConstraints( 1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 5), 0, 0)); 
		rc.add(mergeBtn, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0)); 
		return rc;
	}
	
	/**
	 * Builds the object type panel: a left column with the Tables, Fields and Datamodels
	 * checkboxes, and a right column with the Table ranges and Options buttons, which share one
	 * preferred size.
	 */
	private WAPanel createMetadataTypePanel() {
		WAPanel rc = new WAPanel();
		// Dimension for pushbuttons in second column 
		Dimension dim = new Dimension(70, 20);
		rc.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), bundle.getString("SAPMetadataExtractTab.MetadataType.Title.txt"))); 
		rc.setLayout(new GridBagLayout()); // One row two columns

		// first column: Objects
		m_tablesCBox = new JCheckBox();
		Util.configureMnemonicForButton(m_tablesCBox, bundle.getString("SAPMetadataExtractTab.Tables.txt")); 
		m_tablesCBox.setToolTipText(bundle.getString("SAPMetadataExtractTab.Tables.tooltip.txt")); 
		// Tables starts selected, so the range button starts enabled; the listener below keeps the
		// two in step when the user toggles the box.
		m_tablesCBox.setSelected(true);
	    m_tablesCBox.addActionListener(new ActionListener() {
	    	public void actionPerformed(ActionEvent e) {
				updateTableRangeButton();
	    	}
	    });

		m_fieldsCBox = new JCheckBox();
		Util.configureMnemonicForButton(m_fieldsCBox, bundle.getString("SAPMetadataExtractTab.Fields.txt")); 
		m_fieldsCBox.setToolTipText(bundle.getString("SAPMetadataExtractTab.Fields.tooltip.txt")); 

		m_tableRangesButton = new GenericButton("", null, "showTableRangeDialog", this); 
       	Util.configureMnemonicForButton(m_tableRangesButton, bundle.getString("SAPMetadataExtractTab.TableRanges.Button.txt"));
        m_tableRangesButton.setToolTipText(bundle.getString("SAPMetadataExtractTab.TableRanges.Button.tooltip.txt"));	
        
        m_tableRangesButton.setPreferredSize(dim);  
        
        
		JButton optionsButton = new GenericButton("", null, "showExtractOptionsDialog", this); 
       	Util.configureMnemonicForButton(optionsButton, bundle.getString("SAPMetadataExtractTab.Options.Button.txt"));
        optionsButton.setToolTipText(bundle.getString("SAPMetadataExtractTab.Options.Button.tooltip.txt"));	
        
        optionsButton.setPreferredSize(dim); // same size    
        
		m_dmEntCBox = new JCheckBox();
		Util.configureMnemonicForButton(m_dmEntCBox, bundle.getString("SAPMetadataExtractTab.Datamodels.txt")); 
		m_dmEntCBox.setToolTipText(bundle.getString("SAPMetadataExtractTab.Datamodels.tooltip.txt"));	
		
		WAPanel p = new WAPanel();
		p.setLayout(new GridBagLayout());	// One column three rows
		p.add(m_tablesCBox, new GridBagConstraints( 0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));   
		p.add(m_fieldsCBox, new GridBagConstraints( 0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));   
        p.add(m_dmEntCBox, new GridBagConstraints( 0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));   
        rc.add(p,  new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0) );
       
        p = new WAPanel();
        p.setLayout(new GridBagLayout()); // Two rows one column
        p.add(m_tableRangesButton,  new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0)); 
        p.add(optionsButton, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0)); 
        
        rc.add(p,  new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0) );
        
        // Sets an explicit focus order: down the checkboxes, then the two buttons, then on to View
        // selections outside this panel.
        CustomLayoutFocusTraversalPolicy.setNextFocusableComponent(m_tablesCBox, m_fieldsCBox);
        CustomLayoutFocusTraversalPolicy.setNextFocusableComponent(m_fieldsCBox, m_dmEntCBox);
        CustomLayoutFocusTraversalPolicy.setNextFocusableComponent(m_dmEntCBox, m_tableRangesButton);
        CustomLayoutFocusTraversalPolicy.setNextFocusableComponent(m_tableRangesButton, optionsButton);
        CustomLayoutFocusTraversalPolicy.setNextFocusableComponent(optionsButton, m_viewSelsButton);
	  
      	
        return rc;
	}
	
	/**
	 * Enables the range button exactly when Tables is selected; called from the Tables checkbox
	 * listener.
	 */
	protected void updateTableRangeButton() {
		if( m_tablesCBox.isSelected() ) {
			m_tableRangesButton.setEnabled(true);
		} else {
			m_tableRangesButton.setEnabled(false);
		}
	}
	
// WsWizardTab methods

	/**
	 * Loads the metadata library path, or runs the metadata extraction when saving.
	 */
	public boolean doDataExchange(boolean saveToModel) {
		// The top-level ancestor is the wizard dialog, which holds the shared wizard data read on
		// both branches.
		WAWizardDialog d = (WAWizardDialog)getTopLevelAncestor();
		// The wait cursor set here is restored in the finally block on every path, including the
		// early returns.
		R3SDUtil.waitCursor(this);

		try {
			if (!saveToModel) {
				//	Initialize the dialog from the wizard data
				m_metaDirField.setText(R3SDUtil.getDirectoryName( ((SAPWizardContext)d.getWizardData("SAPContext")).getSAPMetaLibrary()) );
				// Any non-null value under this key disables the merge checkbox; nothing here
				// enables it again.
				if( d.getWizardData("DoNotShowMergeCheckBox") != null)
					mergeBtn.setEnabled(false);
				return true;
			} else {
				// Save data and extract metadata
				try {
					/*
					 * run the extraction as a request with a progress dialog
					 */
					OpRequestUI req = new OpRequestUI(Workspace.getWorkspace(), 
							bundle.getString("SAPMetadataExtractTab.Extract.in.Progress.Title1.txt"),	
							bundle.getString("SAPMetadataExtractTab.Extract.in.Progress.Title2.txt"), " "); 
					req.setDelayBeforeProgressCancelDialog(200);

					// extractMetadata is invoked by name on the request thread; its exceptions are
					// captured by the invocator rather than thrown, so they are read back after
					// execute returns.
					MethodInvocator runnable  = new MethodInvocator(this, "extractMetadata", null);
					req.execute(runnable);

					Exception ex;
					// Builds the message with a fallback chain: the localized message, then
					// getMessage, then toString, so msg is never null.
					if((ex=runnable.getException()) != null) {
						Workspace.getDefaultLogger().error("", ex);
						String msg = runnable.getException().getLocalizedMessage();
						if(msg == null) {
							msg = runnable.getException().getMessage();
							if(msg == null)
								msg = runnable.getException().toString();
						}

						// The most specific handling comes first: server code errors open the
						// server log dialog, server failures and unknown exceptions show a plain
						// error, metadata errors go through the metadata message helper, and
						// remote errors go to the workspace handler; in each case the method still
						// returns true.
						if(ex instanceof  WsAppServerCodeException) {							
							Object[] messages = {bundle.getString("SAPMetadataExtractTab.failure.message.txt"),  
									msg,
									bundle.getString("SAPMetadataExtractTab.message.view.log.txt")};   
							SASLogDialog.showLogDialog(d, getAppServer(), JOptionPane.ERROR_MESSAGE, messages, bundle.getString("SAPMetadataExtractTab.failure.title.txt"), ""); 
						} else if (ex instanceof WsAppServerFailException ) {							
							MessageUtil.displayMessage(msg, JOptionPane.ERROR_MESSAGE);
						} else if (ex instanceof MdException) {
							MessageUtil.displayMetadataExceptionMessage((MdException)ex, "Reading");
						} else if (ex instanceof RemoteException) {
							Workspace.handleRemoteException((RemoteException)ex);							
						} else {
							MessageUtil.displayMessage(msg, JOptionPane.ERROR_MESSAGE);							
						}
					} else {
						// On success, shows the server log dialog as an information message.
						SASLogDialog.showLogDialog(d, getAppServer(), JOptionPane.INFORMATION_MESSAGE, bundle.getString("SAPMetadataExtractTab.success.message.txt"), bundle.getString("SAPMetadataExtractTab.success.title.txt"), ""); 
					}
				} catch (Exception e) {
					Workspace.getDefaultLogger().error("", e); 
					MessageUtil.displayMessage(e.getLocalizedMessage());
					return false;
				}
			} 
		} finally {
			R3SDUtil.normalCursor(this);
		}

		return true;
	}

	/**
	 * No checks are needed: every combination of the checkboxes is accepted.
	 */
	public boolean validateData() {
		return true;
	}	

	/**
	 * Advances to the next wizard tab.
	 */
	public void onNext() {
		// dont validate anything here
		super.onNext();
	}
	/**
	 * Returns a summary of the current extraction selections.
	 */
	public String createFinishString() {
		// The finish summary is the same text that View selections shows.
		return getSelectionString();
	}

	/**
	 * Releases the child components and drops every widget, the bundle, the clause and the data
	 * access layer; after this call the tab's other methods cannot be used.
	 */
	public void saveSettingsAndCleanUp() {
		removeAll(); // release the child components
				
		bundle = null;	// ResourceBundleForThisClass 

		m_viewSelsButton = null;// "View selections..."	button
		m_metaDirField = null;	// local metadata library

		mergeBtn = null;	// "Merge metadata" checkbox button
		m_tablesCBox = null; // "Tables" checkbox button 
		m_fieldsCBox = null; // "Fields" checkbox button 
		m_tableRangesButton = null;// "TableRanges" button
		m_dmEntCBox = null;// "Datamodel" checkbox button
		m_tabRangeClause = null;
		m_dal = null;	// business logic class
		super.saveSettingsAndCleanUp();
	}


	/* ======================================================================
	 * non-interface methods
	 * ====================================================================== */
	private boolean m_exclSMHViews = true; // exclude SMH views ?
	/**
	 * Like m_exclSMHViews, this defaults to true and changes only when the options dialog is
	 * confirmed.
	 */
	private boolean m_restrictFields = true; // restrict field selection to extracted tables?
    /**
     * Stays null until the range dialog is confirmed; the summary shows null as an empty string,
     * and null is passed unchanged to extractMetaData.
     */
    private String  m_tabRangeClause; // SAP table selection clause  
    /**
     * Created lazily by getDAL and dropped on cleanup.
     */
    private SAPExtractDataAccessLayer m_dal;   

	/**
	 * Runs in the request thread.
	 */
	public void extractMetadata() throws WsAppServerFailException, WsAppServerCodeException, MdException, RemoteException {
		// Takes the output file as stored under "SaveSASCodeFile" in the wizard data, without
		// checking it.
		WAWizardDialog d = (WAWizardDialog)getTopLevelAncestor();
		File f = (File)d.getWizardData("SaveSASCodeFile");
		// Argument order: clause, tables, exclude flag, fields, restrict flag, datamodels, merge,
		// file. The checkbox states are read at the moment the request runs.
		getDAL().extractMetaData(m_tabRangeClause, m_tablesCBox.isSelected(),  m_exclSMHViews, m_fieldsCBox.isSelected(), m_restrictFields, m_dmEntCBox.isSelected(), mergeBtn.isSelected(), f);
	}
	
	/**
	 * Shows the selection summary in a modal dialog sized to the wizard's preferred size; Cancel
	 * is hidden and the result is not read, so it only displays.
	 */
	public void showViewSelectionDialog() {
		String selection = getSelectionString();
       	String title = bundle.getString("SAPMetadataExtractTab.Selection.Title.txt"); 
        WAStandardDialog dlg = new WAStandardDialog((WAWizardDialog)getTopLevelAncestor(), title, true, new WAPanel());
        dlg.setHelpProduct("wdbr3");
        dlg.setHelpTopic("extractr3_dia_extract_sels");
        dlg.setCancelButtonVisible(false);
        WATextArea ta = new WATextArea(selection );
        ta.setBehavior(1);
		Dimension dim = getTopLevelAncestor().getPreferredSize();
        dlg.getMainPanel().add(new JScrollPane(ta));
        dlg.setSize(dim);
        dlg.show();
        dlg.dispose();
	}

	/**
	 * Fills the bundle's MessageFormat pattern with {0} path, {1} tables, {2} clause or "", {3}
	 * fields, {4} datamodels; for example, path "lib", Tables on, no clause, Fields off and
	 * Datamodels off give "lib", "true", "", "false", "false". The merge flag and the two options
	 * are not included.
	 */
	private String getSelectionString() {
		Object[] args = new Object[] {m_metaDirField.getText(), Boolean.toString(m_tablesCBox.isSelected()), m_tabRangeClause == null ? "" : m_tabRangeClause, Boolean.toString(m_fieldsCBox.isSelected()), Boolean.toString(m_dmEntCBox.isSelected())};   
		return new MessageFormat(bundle.getString("SAPMetadataExtractTab.Selection.Contents.fmt.txt")).format(args);
	}

	/**
	 * Shows the table range dialog and builds the range clause from its rows.
	 */
	public void showTableRangeDialog() {
		// The dialog keeps its rows in the wizard data between openings (see
		// TabRangeDialog.doDataExchange). Only a return value of 1 replaces the clause; any other
		// result keeps the previous one.
		TabRangeDialog dlg  = new TabRangeDialog((WAWizardDialog)getTopLevelAncestor(), bundle.getString("SAPMetadataTableRange.Title.txt"), true);  
       	dlg.show();
       	if(dlg.getReturnValue() == 1){
			m_tabRangeClause = getDAL().getRangeClause(dlg.getSelectedTabRanges());
       	}
       	dlg.dispose();
	}
	
	/**
	 * Shows two checkboxes pre-set from the current flags; the flags change only when the dialog
	 * returns 1, so cancelling leaves them as they were.
	 */
	public void showExtractOptionsDialog() {
		// checkbox Exclude Structures and Views 
		JCheckBox cb1 = new JCheckBox(); 
		Util.configureMnemonicForButton(cb1, bundle.getString("SAPMetadataExtractTab.Options.Exclude.Structure.and.Views.txt")); 
		cb1.setSelected(m_exclSMHViews);
		// checkbox Restrict Fields to Extracted Tables
		JCheckBox cb2 = new JCheckBox(); 
		Util.configureMnemonicForButton(cb2, bundle.getString("SAPMetadataExtractTab.Options.Fields.only.for.extracted.Tables.txt")); 
		cb2.setSelected(m_restrictFields);
		String title = bundle.getString("SAPMetadataExtractTab.Options.Title.txt");  
        WAStandardDialog dlg = new WAStandardDialog((WAWizardDialog)getTopLevelAncestor(), title, true, new WAPanel());
        dlg.setHelpProduct("wdbr3");
        dlg.setHelpTopic("extractr3_dia_extract_opts");
        dlg.getMainPanel().setLayout(new GridBagLayout());
        dlg.getMainPanel().add(cb1, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1, 5,5, 10), 0, 0));
        dlg.getMainPanel().add(cb2, new GridBagConstraints( 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1, 5, 5, 10), 0, 0));
        dlg.show();
       	if(dlg.getReturnValue() == 1){
       		m_exclSMHViews = cb1.isSelected();
       		m_restrictFields = cb2.isSelected();
       	}
        dlg.dispose();
	}


	/**
	 * @return the application server
	 */
	private WsAppServer getAppServer() {
		// Read fresh from the wizard data on each call rather than cached.
		return (WsAppServer)(((WAWizardDialog)getTopLevelAncestor()).getWizardData("AppServer"));
	}
	
	private SAPWizardContext getSAPWizardContext() {
		return (SAPWizardContext)(((WAWizardDialog)getTopLevelAncestor()).getWizardData("SAPContext")); 
	}
	
	/**
	 * Creates the data access layer once but sets the server and SAP context again on every call,
	 * so it always uses the wizard's current values; after cleanup has nulled m_dal, the next call
	 * creates a new one.
	 */
	protected SAPExtractDataAccessLayer getDAL()	 {
		if (m_dal==null){
			m_dal=new SAPExtractDataAccessLayer();
		}
		// make sure, that server and context are set
		m_dal.setAppServer(getAppServer());
		m_dal.setSAPContext(getSAPWizardContext());
		return m_dal;
	}

	
	/* ======================================================================
	 * inner class TableModelImpl
	 * ====================================================================== */
	/**
	   * Table model holding the from/to table ranges
	   */
	  static protected class TableModelImpl extends AbstractTableModel {
		  // index=0: From Table Column: 
		  // index=1: To Table Column
		  private List data = new ArrayList(10);
		  
		  /**
		   * Appends numRows empty rows, because -1 makes insertEmptyRow append; zero or a negative
		   * count gives an empty model.
		   */
		  public TableModelImpl(int numRows) {
			  for(int i=numRows-1;i>=0;i--) insertEmptyRow(-1);
		  }
		  
		  /*
		   * return type for a specific column
		   * @see AbstractTableModel#getColumnClass(int)
		   */
		  public Class getColumnClass(int col) {
				  // From Table Column: case 0: To Table Column: case 1:
		    return(String.class);
		  }
		
		/**
		 * set editable fields
		 * @see AbstractTableModel#isCellEditable(int, int)
		 */
		  public boolean isCellEditable(int row, int col) {
			  return true;
		  }

		/**
		 * return the value for a specific cell
		 * @see AbstractTableModel#getValueAt(int, int)
		 */
		public Object getValueAt(int row, int col) {
			  // Each row is a String[2] with from at 0 and to at 1; a cell holds null when it is
			  // blank.
			  return ((String[])data.get(row))[col];
		  }

			/**
			 * takes only null or instances of String as values
			 * @see AbstractTableModel#setValueAt(Object, int, int)
			 */
		  public void setValueAt(Object o, int row, int col) {
			  // Values that are neither null nor String are ignored without change or event.
			  if((o == null) || (o instanceof String)){
				  setValueAt((String)o, row, col);
			  }
		  }
		
		  /**
		   * Trims the value and stores blank text as null, so "  ABC " becomes "ABC" and "   "
		   * becomes null; then notifies the listeners of that cell.
		   */
		  private void setValueAt(String val, int row, int col) {
			  // truncate blanks
			  if(val != null) {
				  val = val.trim();
				  if(val.length() == 0)
					  val = null;
			  }
			  ((String[])data.get(row))[col] = val;
			  fireTableCellUpdated(row, col);
		  }
		
		  public int getRowCount() {
			  return data.size();
		  }
		
		  public int getColumnCount() {
			  return 2;
		  }
		
		  public void insertEmptyRow(int row) {
			  // An index out of range, including the -1 that JTable.getSelectedRow gives with no
			  // selection, appends; with 3 rows, row -1 becomes 3.
			  if((row < 0) || (row >= getRowCount())) {
				  row = getRowCount();
			  }
			  data.add(row, new String[2]);
			  fireTableRowsInserted(row, row);
		
		  }
		
		  public void deleteRow(int row) {
			  // An invalid index, such as -1 when nothing is selected, is ignored, so no row is
			  // deleted.
			  if((row >= 0) && (row < getRowCount())) {
				  data.remove(row);
				  fireTableRowsDeleted(row, row);
			  }
		  }
		
		  public String[][] getData() {
			  // The outer array is new, but the row arrays inside are the model's own, so later
			  // cell edits show up in an array already returned.
			  return (String[][])data.toArray(new String[data.size()][]);
		  }
		  
		  /**
		   * Stores the given row arrays directly; each must have length 2 for getValueAt on column
		   * 1, and one event marks the whole table changed.
		   */
		  public void setData(String[][] newdata) {
			  data.clear();
			  for(int i=0; i<newdata.length; i++) data.add(newdata[i]);
			  fireTableDataChanged();
		  }
		
	}
	/* ======================================================================
	 * inner class TabRangeDialog
	 * ====================================================================== */
	protected static class TabRangeDialog extends WAStandardDialog implements TableModelListener {
		  /**
		   * Scrollable table. 
		   */
		  private JTable m_table;

		/**
		 * The parent must be a WAWizardDialog, because doDataExchange casts getParent to that
		 * type.
		 */
		public TabRangeDialog(Dialog parent, String title, boolean modal) {
			super(parent, title, modal, new WAPanel());
			setHelpProduct("wdbr3");
			setHelpTopic("extractr3_dia_tableranges");
		}

		/**
		 * Runs the base layout first, then fills m_pnlMain with the table and the add and delete
		 * buttons.
		 */
		protected void layoutWidgets() {
			super.layoutWidgets();
			WAdminResource bundle = new WAdminResource(getClass());

			/* main panel
			 * 	- Table of from/to ranges
			 *  - Add row button
			 *  - Delete row button */
			m_pnlMain.setLayout(new GridBagLayout());
			// Starts with two blank rows; doDataExchange replaces them with the last saved rows if
			// there are any.
			m_table = new JTable(new TableModelImpl(2));
				 TableColumn col = m_table.getTableHeader().getColumnModel().getColumn(0) ;
				 // One editable combo editor and one renderer are shared by both columns; the list
				 // offers "/" and A to Z, but any text can be typed.
				 JComboBox cb = new JComboBox(new String[] {"/",  "A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"});
				 cb.setEditable(true);
				 cb.setBorder(new LineBorder(Color.black));
				 DefaultCellEditor editor = new DefaultCellEditor(cb);
				 editor.setClickCountToStart(1); // start editing with a single mouse click
				 DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
				 renderer.setToolTipText(bundle.getString("SAPMetadataTableRange.Table.Cell.Tooltip.txt")); 
				 col.setCellEditor(editor);
				 col.setHeaderValue(bundle.getString("SAPMetadataTableRange.Table.Header.From.txt")); 
				 col.setCellRenderer(renderer);
				 col = m_table.getTableHeader().getColumnModel().getColumn(1) ;	 
				 col.setCellEditor(editor);
				 col.setHeaderValue(bundle.getString("SAPMetadataTableRange.Table.Header.To.txt"));  
				 col.setCellRenderer(renderer);
			// Single cell selection, with no row selection, is what addRow and deleteSelectedRow
			// read through getSelectedRow.
			m_table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			m_table.setRowSelectionAllowed(false);
			m_table.setCellSelectionEnabled(true);
		  	// Makes the table its own focus cycle root, so TAB moves between cells (per the line's
		  	// own comment).
		  	m_table.setFocusCycleRoot(true); // for cell navigation by TAB key
			JScrollPane jsp = new JScrollPane(m_table);
			jsp.setPreferredSize(new Dimension(300,350));
			// The scroll pane spans three grid rows, so both buttons sit beside it in column 1.
			m_pnlMain.add(jsp, new GridBagConstraints(0, 0, 1, 3, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.BOTH, new Insets(1, 5, 5, 10), 0, 0));

			JButton btn;
			btn = new GenericButton("", null, "addRow", this); 
	       	Util.configureMnemonicForButton(btn, bundle.getString("SAPMetadataTableRange.AddRow.Button.txt"));  
	        btn.setToolTipText(bundle.getString("SAPMetadataTableRange.AddRow.Tooltip.txt"));
			m_pnlMain.add(btn, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
					GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

			btn = new GenericButton("", null, "deleteSelectedRow", this); 
	       	Util.configureMnemonicForButton(btn, bundle.getString("SAPMetadataTableRange.DeleteRow.Button.txt"));  
	        btn.setToolTipText(bundle.getString("SAPMetadataTableRange.DeleteRow.Tooltip.txt"));  
			m_pnlMain.add(btn, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
				    GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
			m_table.setShowGrid(true);	  
		}

		/**
		 * Saving stores the model rows in the parent wizard under the key below. Loading detaches
		 * this listener while the saved rows are set, so the load does not mark the dialog as
		 * changed. Both paths end with the data marked unchanged.
		 */
		protected boolean doDataExchange(boolean saveToModel) {
			WAWizardDialog parent = (WAWizardDialog)getParent();
			String save = "SAP_LAST_TAB_RANGE_MODEL";
			if (saveToModel) {
				parent.addWizardData(save, ((TableModelImpl)m_table.getModel()).getData());
			} else {
				m_table.getModel().removeTableModelListener(this);
				String[][] last = (String[][]) parent.getWizardData(save);
				// A missing or empty saved array keeps the default blank rows.
				if (last != null && last.length > 0) {
					((TableModelImpl)m_table.getModel()).setData(last);
				}
				m_table.getModel().addTableModelListener(this);
			}
			setDataChanged(false);
			return true;
		}

		/**
		 * Any edit, insert or delete marks the dialog as changed.
		 */
		public void tableChanged(TableModelEvent e) {
			setDataChanged(true);
		}

		
		public void addRow() {
			// Inserts an empty row at the selected row, or appends one if none is selected.
			((TableModelImpl)m_table.getModel()).insertEmptyRow(m_table.getSelectedRow());
		}
		
		/**
		 * With no selected cell, getSelectedRow is -1, which deleteRow ignores.
		 */
		public void deleteSelectedRow() {
			((TableModelImpl)m_table.getModel()).deleteRow(m_table.getSelectedRow());
		}

		/**
		 * Returns the from/to ranges entered in the table.
		 */
		public String[][] getSelectedTabRanges() {
			// Commits the value still open in a cell editor through setValueAt before reading, so
			// the last typed entry is included.
			if (m_table.isEditing()) {
				m_table.getCellEditor().stopCellEditing();
			}
			return ((TableModelImpl)m_table.getModel()).getData();
		}
		
	}
}
