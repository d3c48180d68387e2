/*
 * Builds the metadata search step of a wizard: a top toolbar with a search box and an expand
 * button, the dual tree selector, a bottom toolbar of actions, and for the R/3 wizard only a
 * folder panel. Most buttons are given the dual tree panel as their target. Selection changes in
 * the trees come back through valueChanged, which decides through refreshButtons which buttons are
 * enabled. doDataExchange runs the search when the tab is loaded, and validateData turns the
 * chosen target results into table descriptors stored as wizard data. onNext and onBack also
 * record the chosen folder under the "GROUP" key.
 */
package com.ralnoro.sap.shared.visual.metadata.search;

import com.ralnoro.sap.shared.FolderPanel;
import com.ralnoro.sap.shared.R3SDUtil;
import com.ralnoro.sap.shared.SAPIconFactory;
import com.ralnoro.sap.shared.descriptor.TableDescriptor;
import com.ralnoro.sap.shared.descriptor.TableDescriptorImpl;
import com.ralnoro.sap.shared.util.resource.IPropertyBundle;
import com.ralnoro.sap.shared.util.resource.PropertyBundleFactory;
import com.ralnoro.sap.shared.visual.swing.GenericButton;
import com.ralnoro.swing.visuals.util.Util;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class SearchTab extends WsDescriptionWizardTab implements TreeSelectionListener {
private IPropertyBundle bundle;
/**
 * Chooses between the BW and R/3 variants: the BW one gets three extra toolbar buttons, has no
 * folder panel and accepts only the first selected result.
 */
private boolean isBW;
protected SearchDualTreeSelector	m_dualTreePanel;
private JButton m_dispMetaBtn;
private JButton m_dispDataBtn;
private JButton m_refineSearchBtn;
private JButton m_delNodeBtn;
private JButton m_dispDatamodelBtn;
private JButton m_dispTablesBtn;
private JButton m_dispInfoObjBtn;
private WAComboBox m_searchCombo;

// folders for sap tables (R/3 wizard only)
private FolderPanel m_folderPanel = null;

public SearchTab(boolean isBWWizard) {
	super();
	bundle = PropertyBundleFactory.getPropertyBundle(SearchTab.class);
	isBW = false;
	
	setDescription(isBWWizard?bundle.getString("SearchTab.DescriptionBW.txt"):bundle.getString("SearchTab.Description.txt"));
	setHelpProduct("wdbr3");
	setHelpTopic(isBWWizard?"bw_win_metadatasearch":"r3_win_metadatasearch");
	
	// Must be assigned before initialize and layoutWidgets, since layoutWidgets and the toolbar
	// builders read it to decide which widgets to create.
	isBW = isBWWizard;
	initialize();
	layoutWidgets();
}
protected void layoutWidgets(){
	setLayout(new GridBagLayout());
	// The dual tree panel has to exist before either toolbar is built, because the buttons are
	// constructed with m_dualTreePanel as their target; built later, they would be handed null.
	createDualTreePanel();
	
	add(createTopToolBar(), 
			new GridBagConstraints(0,0,1,1,1,0,
		    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,5,5,5),0,0));
    
    // Only this row has a vertical weight of 1, so the tree panel takes all extra height while the
    // toolbars and the folder panel keep their preferred height.
    add(m_dualTreePanel, 
			new GridBagConstraints(0,1,1,1,1,1,
		    GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(5,5,5,5),0,0));

    add(createBottomToolBar(), 
			new GridBagConstraints(0,2,1,1,1,0,
		    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,5,5,5),0,0));
    
    // Only show Folder Panel for R/3 wizard
    if (!isBW) {
	    m_folderPanel = new FolderPanel();
	    add(m_folderPanel, 
				new GridBagConstraints(0,3,1,1,1,0,
			    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,5,5,5),0,0));
    }
	
}


//Bottom position toolbar
protected JToolBar createBottomToolBar(){
	IPropertyBundle shared = PropertyBundleFactory.getRootR3SharedPropertyBundle();
	JToolBar rc =  new JToolBar();
	rc.setFloatable(false);
	Dimension dim = new Dimension(40,20);	
	Icon icon = SAPIconFactory.getInstance().getIcon("Find.gif", 16);
	icon = SAPIconFactory.getInstance().getNewObjectIcon(icon, 16);
	// Each GenericButton gets an action name string and the object it is bound to; this one and
	// the rest of the bottom bar are bound to the dual tree panel.
	JButton button = new GenericButton(null,icon,"newSearch", m_dualTreePanel);
	button.setToolTipText(bundle.getString("SearchTab.Search.Tooltip.txt"));
	rc.add(button);
	button.setDefaultCapable(true);
	
	button = new GenericButton(null,SAPIconFactory.getInstance().getIcon("FilterEdit.gif", 16),"refineSearch", m_dualTreePanel);
	button.setToolTipText(bundle.getString("SearchTab.RefineSearch.txt"));
	// Starts disabled and is enabled either by a successful search in doDataExchange or by a tree
	// selection in valueChanged.
	button.setEnabled(false);
	rc.add(button);
	button.setDefaultCapable(true);
	m_refineSearchBtn = button;

	rc.addSeparator(dim);
	button = new GenericButton(null,SAPIconFactory.getInstance().getIcon("Delete.gif", 16),"removeSelectedNode", m_dualTreePanel);
	button.setToolTipText(bundle.getString("SearchTab.DeleteNode.tooltip.txt"));
	rc.add(button);
	button.setDefaultCapable(true);
	m_delNodeBtn = button;

	rc.addSeparator(dim);
	// These three buttons exist only in BW mode, so their fields stay null in R/3 mode;
	// refreshButtons touches them only when isBW is set.
	if(isBW){
		button = new GenericButton(null,SAPIconFactory.getInstance().getIcon("DataModelComparison.gif", 16), "displayDataModel", m_dualTreePanel);
		button.setToolTipText(shared.getString("Common.display.datamodel.tooltip.txt"));
		rc.add(button);
		button.setDefaultCapable(true);
		m_dispDatamodelBtn = button;

		button = new GenericButton(null,SAPIconFactory.getInstance().getIcon("Tables_metadata_view.gif", 16),"displayTables", m_dualTreePanel);
		button.setToolTipText(shared.getString("Common.display.tables.tooltip.txt"));
		rc.add(button);
		button.setDefaultCapable(true);
		m_dispTablesBtn = button;

		button = new GenericButton(null,SAPIconFactory.getInstance().getIcon("Attributes.gif", 16),"displayInfoObjects", m_dualTreePanel);
		button.setToolTipText(shared.getString("Common.display.infoobject.tooltip.txt"));
		rc.add(button);
		button.setDefaultCapable(true);
		m_dispInfoObjBtn = button;
	}
	
	button = new GenericButton(null,SAPIconFactory.getInstance().getIcon("Table_metadata.gif", 16),"displayTableMetadata", m_dualTreePanel);
	button.setToolTipText(shared.getString("Common.table.metadata.view.tooltip.txt"));
	rc.add(button);
	button.setDefaultCapable(true);
	m_dispMetaBtn = button;
	
	button = new GenericButton(null,SAPIconFactory.getInstance().getIcon("Table_physical.gif", 16),"displayTableData", m_dualTreePanel);
	button.setToolTipText(shared.getString("Common.table.view.tooltip.txt"));
	rc.add(button);
	button.setDefaultCapable(true);
	m_dispDataBtn = button;

	rc.addSeparator(new Dimension(40,20));
	String text = bundle.getString("SearchTab.Undo.txt");
	button = new GenericButton(Util.getLabelWithoutMnemonic(text),null,"undoLastAction", m_dualTreePanel);
	button.setToolTipText(bundle.getString("SearchTab.Undo.tooltip.txt"));
	// A negative index means the label carries no mnemonic marker, in which case the button is
	// left without a mnemonic.
	int i = Util.getDisplayedMnemonicIndex(text);
	if(i >= 0){
		button.setDisplayedMnemonicIndex(i);
		i = Util.getDisplayedMnemonic(text);
		button.setMnemonic(i);
	}
	
	rc.add(button);
	button.setDefaultCapable(true);

	return rc;
}
				
//Top position Toolbar
protected JToolBar createTopToolBar(){
	IPropertyBundle shared = PropertyBundleFactory.getRootR3SharedPropertyBundle();
	JToolBar rc =  new JToolBar();

	rc.setFloatable(false);
	Dimension dim= null; 
	// This button is never added; its preferred size just fixes the width of the search combo to
	// the width of that text.
	JButton temp = new JButton("This is Just For Sizing Box");
	dim =temp.getPreferredSize();
	
	m_searchCombo = new WAComboBox();
	m_searchCombo.setPreferredSize(dim);
	m_searchCombo.setMaximumSize(dim);
	// Editable so the user can type new search strings; searchInResults then keeps each distinct
	// string as history in the list.
	m_searchCombo.setEditable(true);
	rc.add(m_searchCombo);

	// Unlike the other buttons, this one is bound to the tab itself, whose public searchInResults
	// matches the action name.
	JButton button = new GenericButton(null,SAPIconFactory.getInstance().getIcon("Find.gif", 16),"searchInResults", this);
	button.setToolTipText(shared.getString("Common.find.tooltip.txt"));
	rc.add(button);
	button.setDefaultCapable(true);
	
	// A label of spaces that only separates the find button from the expand button.
	rc.add(new JLabel ("      ") ); //$NON-NLS-1$
	
	String text = shared.getString("Common.expand.action.label");
	button = new GenericButton(Util.getLabelWithoutMnemonic(text),null,"expandAll",m_dualTreePanel);
	button.setToolTipText(shared.getString("Common.expand.tooltip.txt"));

	int i = Util.getDisplayedMnemonicIndex(text);
	if(i >= 0){
		button.setDisplayedMnemonicIndex(i);
		i = Util.getDisplayedMnemonic(text);
		button.setMnemonic(i);
	}
	
	rc.add(button);
	button.setDefaultCapable(true);


	return rc;
}
protected void createDualTreePanel(){
	m_dualTreePanel = new SearchDualTreeSelector(isBW);
	
    // Results are copied into the target tree, and a node already present there is not copied
    // again; drag and drop is off, so moving happens only through the panel's own controls.
    m_dualTreePanel.setCopyModeEnabled(true);
    m_dualTreePanel.setCopyModeDuplicatesAllowed(false);
    m_dualTreePanel.setDragAndDropEnabled(false);
    m_dualTreePanel.setSourceLabel("");
    m_dualTreePanel.setTargetLabel("");
	// valueChanged compares the event source with the target component, so it tells apart
	// selections made in the target tree from those in the other tree.
	m_dualTreePanel.addTreeSelectionListener(this,true,true);
}
/**
 * Only the load direction does work: it runs the search, enables refine search when that call
 * returns true and initialises the folder location; saving does nothing and the method always
 * returns true.
 */
public boolean doDataExchange(boolean saveToModel){
	if(!saveToModel){
		if(m_dualTreePanel.doMetadataSearch(false)){
			m_refineSearchBtn.setEnabled(true);
 		}
		if (m_folderPanel != null) {
			m_folderPanel.initializeFolderLocation();
		}
	}
	return true;
}
public boolean validateData(){
	String msg;

	SearchResultObject [] tabs = m_dualTreePanel.getAllTargetTables();
	// An empty target tree blocks the step with a message whose text depends on the wizard
	// variant.
	if(tabs == null || tabs.length == 0){
		if(isBW){
			msg = bundle.getString("SearchTab.bw.NoTables.Error.txt");
		}else{
			msg = bundle.getString("SearchTab.NoTables.Error.txt");
		}

		MessageUtil.displayMessage(msg,JOptionPane.ERROR_MESSAGE);			
		return false;
	}
	// The cast assumes the tab sits inside a WAWizardDialog; any other top-level ancestor throws
	// ClassCastException.
	WAWizardDialog wizard = (WAWizardDialog)getTopLevelAncestor();
	TableDescriptor desc;
	
	if(isBW){
		
		// In BW mode only the first target result is used, and it must be an ODS or an InfoCube.
		if(tabs[0].isODS()){
			String physTableName = m_dualTreePanel.getODSName(tabs[0].getName());
			
			// An ODS whose physical table name cannot be found stops the step here, before any
			// wizard data is written.
			if(physTableName == null){
				msg = bundle.getString("SearchTab.error.ods.tabname.txt"); 
				MessageUtil.displayMessage(msg,JOptionPane.ERROR_MESSAGE);
				return false;				
			}
									
			desc = new TableDescriptorImpl(physTableName,tabs[0].getNodeType(),tabs[0].getDescription());
						
			// For an ODS, the physical table goes under SelectedSAPTables, while the descriptor
			// built on the next line keeps the logical name for SelectedInfoCubeOrODS.
			wizard.addWizardData("SelectedSAPTables",new TableDescriptor[]{desc});			
			desc = new TableDescriptorImpl(tabs[0].getName(),tabs[0].getNodeType(),tabs[0].getDescription());
			setConditionState("ConditionODS");
		}else if(tabs[0].isInfoCube()){
			desc = new TableDescriptorImpl(tabs[0].getName(),tabs[0].getNodeType(),tabs[0].getDescription());
			// An InfoCube sets only SelectedInfoCubeOrODS and never writes SelectedSAPTables.
			setConditionState("ConditionInfoCube");
		}else{
			MessageUtil.displayMessage("Invalid table type selected",JOptionPane.ERROR_MESSAGE);
			return false;
		}

		wizard.addWizardData("SelectedInfoCubeOrODS", desc);
	
	}else{

		TableDescriptor descs[] = new TableDescriptor[tabs.length];
		// Each descriptor goes to the same index as its result, so the array keeps the target tree
		// order even though the loop runs backwards.
		for(int i= tabs.length-1; i>=0;--i){
			descs[i] = new TableDescriptorImpl(tabs[i].getName(),tabs[i].getNodeType(),tabs[i].getDescription());	
		}
			
		wizard.addWizardData("SelectedSAPTables",descs);	
		setConditionState("NEXT");
		
		// Only validate if for R/3 Wizard
		if (m_folderPanel != null) {			
			// By this point SelectedSAPTables and the NEXT condition are already set, so a folder
			// validation failure returns false with that wizard data left in place.
			if (!m_folderPanel.validateData()) {
				return false;
			}
		}
	}

	return true;
}


public void onNext() {		
	super.onNext();	
	WAWizardDialog wizard = (WAWizardDialog)getTopLevelAncestor();
	if (m_folderPanel != null) {
		// Recorded after the base class handles the step change.
		wizard.addWizardData("GROUP", m_folderPanel.getSelectedFolder());	
	}
}

public void onBack() {
	// Both selection keys are removed so that coming forward again rebuilds them in validateData;
	// the folder choice is still saved as GROUP.
	m_dualTreePanel.cleanTrees();
	WAWizardDialog wizard = (WAWizardDialog)getTopLevelAncestor();
	wizard.removeWizardData("SelectedSAPTables");
	wizard.removeWizardData("SelectedInfoCubeOrODS");	
	if (m_folderPanel != null) {
		wizard.addWizardData("GROUP", m_folderPanel.getSelectedFolder());	
	}
}

public void saveSettingsAndCleanUp(){

	// The trees are cleared before the panel's children are removed and the references are
	// dropped; after this, the button and selection methods can no longer be used.
	m_dualTreePanel.cleanTrees();
	m_dualTreePanel.removeAll();
	m_dualTreePanel= null;
	removeAll();
	
	m_dualTreePanel = null;
	m_dispMetaBtn = null;
	m_dispDataBtn = null;
	m_refineSearchBtn = null;
	m_delNodeBtn = null;
	m_dispDatamodelBtn = null;
	m_dispTablesBtn = null;
	m_dispInfoObjBtn = null;
	m_searchCombo = null;

	super.saveSettingsAndCleanUp();
}
private void refreshButtons(boolean tableStatus, 
							boolean refineSearchStatus,
							boolean delStatus,
							boolean infoObjStatus,
							boolean infoCubeStatus){
	
	// Metadata and data display share one flag, which valueChanged sets for ODS and table nodes
	// only.
	m_dispMetaBtn.setEnabled(tableStatus);
	m_dispDataBtn.setEnabled(tableStatus);
	m_refineSearchBtn.setEnabled(refineSearchStatus);

	m_delNodeBtn.setEnabled(delStatus);	

	if(isBW){
		// Data model and InfoObject display share infoObjStatus, while the tables button follows
		// infoCubeStatus.
		m_dispDatamodelBtn.setEnabled(infoObjStatus);		
		m_dispTablesBtn.setEnabled(infoCubeStatus);
		m_dispInfoObjBtn.setEnabled(infoObjStatus);
	}	
	
}
public void searchInResults(){
	if(m_searchCombo.getSelectedItem() == null){
		return;
	}
	
	R3SDUtil.waitCursor(this);
	// The cast relies on the editable combo holding String items; a blank string after trimming
	// runs no search.
	String findString = ((String)m_searchCombo.getSelectedItem()).trim();
	if(findString.length() > 0){
		// A string is added to the list only if an identical entry is not already there.
		if(m_searchCombo.getIndexOf(findString) < 0){
			m_searchCombo.addItem(findString);
		}

		m_dualTreePanel.searchInSourceTree(findString);
	}
	R3SDUtil.normalCursor(this);
}

public void valueChanged(TreeSelectionEvent e) {
	boolean tableStatus = false;
	boolean delStatus = false;
	boolean refineSearchStatus = false;
	boolean infoCubeStatus = false;
	boolean infoObjStatus = false;
	SearchResultObject tableNode;

	TreePath path = e.getNewLeadSelectionPath(); 
	
	if(path != null){
		// A null lead path, as when a selection is cleared, skips this block, so the buttons keep
		// their previous state.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();	
		
		if(e.getSource() == m_dualTreePanel.getTargetComponent()){
			delStatus = false;
		}else{
			delStatus = true;
		}
		
		refineSearchStatus = true;
		// For example, selecting an InfoCube in the source tree enables delete, refine, data
		// model, InfoObjects and tables, but not the two table display buttons.
		if(node.getUserObject() instanceof SearchResultObject){
			tableNode = (SearchResultObject) node.getUserObject();
			infoObjStatus = tableNode.isODS() || tableNode.isInfoCube() || tableNode.isTable();
			tableStatus = tableNode.isODS() || tableNode.isTable();
			infoCubeStatus = tableNode.isInfoCube();
		}else{
			// if the root node was selected, disable infoobject/datamodel, refine and delete options
			if (path.getPathCount() == 1) {				
				infoObjStatus = false;
				refineSearchStatus = false;
				delStatus = false;
			}
										
		}
		refreshButtons(tableStatus, refineSearchStatus, delStatus, infoObjStatus, infoCubeStatus);		
		
	}
	
}
}
