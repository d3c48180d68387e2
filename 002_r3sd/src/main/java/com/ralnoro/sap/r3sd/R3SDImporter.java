/*
 * Plugs an SAP R/3 source designer into the workspace wizard framework and wires its pages into a
 * branching wizard. initializeWizard adds every page under a fixed internal name and then
 * registers a from/condition/to transition table keyed on those same names, so each page exists
 * before a transition refers to it. After login and source-type selection the flow splits into a
 * table branch with six extract options and a hierarchy branch of five pages in sequence, and both
 * branches end at the finish page. The nested finish tab reads the values stored in the wizard
 * data and writes either table or hierarchy metadata.
 */
package com.ralnoro.sap.r3sd;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.sap.r3sd.hierarchy.R3HierGeneralPropertyTab;
import com.ralnoro.sap.r3sd.hierarchy.R3HierarchyMetadataWriter;
import com.ralnoro.sap.r3sd.hierarchy.R3HierarchyPhysicalStorageTab;
import com.ralnoro.sap.r3sd.hierarchy.R3SDHierarchyTypeSelectTab;
import com.ralnoro.sap.r3sd.hierarchy.R3SDSetOptionTab;
import com.ralnoro.sap.r3sd.hierarchy.set.R3SDSetSelectTab;
import com.ralnoro.sap.r3sd.tables.AllTablesTab;
import com.ralnoro.sap.r3sd.tables.AlphaTreeTab;
import com.ralnoro.sap.r3sd.tables.DataModelTab;
import com.ralnoro.sap.r3sd.tables.ExpressionBuilderTab;
import com.ralnoro.sap.r3sd.tables.SubSetOptionsTab;
import com.ralnoro.sap.r3sd.tabs.SourceTypeTab;
import com.ralnoro.sap.shared.AbstractWizardBase;
import com.ralnoro.sap.shared.AbstractWizardFinishTab;
import com.ralnoro.sap.shared.SAPIconFactory;
import com.ralnoro.sap.shared.SAPMetadataWriter;
import com.ralnoro.sap.shared.SAPWizardContext;
import com.ralnoro.sap.shared.dal.IDataAccessLayer;
import com.ralnoro.sap.shared.descriptor.TableDescriptor;
import com.ralnoro.sap.shared.visual.metadata.extract.SAPMetadataExtractTab;
import com.ralnoro.sap.shared.visual.metadata.search.SearchTab;
import com.ralnoro.wadmin.plugins.SourceDesignerInterface;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsAppServerLibraryException;

import java.awt.Cursor;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Holds the display name, icon, tooltip and category that the plugin host reads through the
 * getters. Only the name can change after construction.
 */
public class R3SDImporter extends AbstractWizardBase implements SourceDesignerInterface {

	private String m_name = "SAP R/3";
	/**
	 * Looks up the icon at size 16 from the shared SAP icon factory. The cast assumes the factory
	 * returns an ImageIcon.
	 */
	private ImageIcon m_icon =
		(ImageIcon) SAPIconFactory.getInstance().getIcon("EnterpriseSources.gif", 16);
	private String m_tooltip;
	private String m_category;
	/**
	 * Resource bundle bound to this class, used for the tooltip, the description and every page
	 * title. The category comes from the base class bundle instead.
	 */
	private WAdminResource m_bundle = new WAdminResource(R3SDImporter.class);
	
	public R3SDImporter() {
		super(1);
		m_tooltip = m_bundle.getString("R3SDImporter.ToolTip.txt");
		m_category =
			getBundle().getString("Wizard.Enterprise.Applications.Category.txt");
	}

	// THIS SHOULD BE THE DESCRIPTION OF THIS WIZARD
	public String getDescription() {
		return m_bundle.getString("R3SDImporter.description.txt");
	}

	/**
	 * No per-plugin state is set up here; the pages are created in initializeWizard.
	 */
	public void initPlugin() {
	}

	public String getName() {
		return m_name;
	}

	public void setName(String name) {
		m_name = name;
	}

	public Icon getIcon() {
		return m_icon;
	}

	public String getToolTip() {
		return m_tooltip;
	}

	public String getCategory() {
		return m_category;
	}

	public void dispose() {
	}

	/**
	 * Accepts the engine names SAP and SASIOSR3 in any letter case and rejects all other names, so
	 * "sasiosr3" gives true and "ORACLE" gives false. A null name throws NullPointerException at
	 * the first equalsIgnoreCase call.
	 */
	public boolean isEngineSupported(String engineName) {
		if (!engineName.equalsIgnoreCase("SAP") && !engineName.equalsIgnoreCase("SASIOSR3")) {
			return false;
		}
		return true;
	}
	/**
	 * Left empty, so this wizard ignores both the engine-type setting and tab property requests.
	 */
	public void setUseEngineType(boolean useEngineType) {
	
	}
	
	public void setTabProperty(int tabConstant, String propertyName, Object propertyValue) {
	
	}

	// THE WIZARD WILL SHOW THIS TAB WHEN IT COMES UP
	public String getInitialTabName() {
		// The framework must get a real tab name, so a missing first tab fails at once with
		// NullPointerException instead of passing null on.
		String rc = getFirstTabName();
		if (rc == null)
			throw new NullPointerException();
		return rc;
	}

	/**
	 * Returns a new SAPDataAccessLayerImpl on every call, so no instance is shared between calls.
	 */
	protected IDataAccessLayer getDataAccessLayerImpl() {
		return new SAPDataAccessLayerImpl();
	}

	@Override
	public boolean initializeWizard(
		WAWizardDialog wizard,
		WATransitionWizardModel model) {
		// Sets the wait cursor only while the dialog is showing. The matching check below clears
		// it after the transitions are registered.
		if(wizard.isVisible()){
			wizard.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}
		// Runs the base setup first. The login, finish and save SAS code page names used in the
		// transition table are inherited.
		super.initializeWizard(wizard, model);
		wizard.setHelpTopic("r3_win_sourcedesigner");

		// Adds the pages before the transition table is built, because each transition names its
		// pages by the same strings passed to addTab here.
		addSourceTypeSelectTab(wizard);
		addExtractOptionsTab(wizard);
		addHierarchySelectTab(wizard);
		addSetSelectTab(wizard);
		addSetOptionsTab(wizard);
		addHierarchyStorageTab(wizard);
		addHierarchyPropsTab(wizard);
		addMetadataExtractTab(wizard);
		addTableSelectTab(wizard);
		addExpressionBuilderTab(wizard);
		addTreeSelectTab(wizard);
		addDataModelTab(wizard);
		addSearchTab(wizard);
		addSaveSASCodeTab(wizard);

		// Each row reads from-page, condition, to-page. Example: on the source type page,
		// HIERARCHIES moves to r3HierarchyTypeSelect, and NEXT then steps through set select, set
		// options, storage and general properties to finish. SELECT leads to the expression
		// builder, whose NEXT goes to the table page and then to finish. EXTRACT passes through
		// the save SAS code page before finish.
		String[][] transitionList =
			{
			/* FROM Tab, Condition, To Tab */
				{ getSAPLoginTabName(), "NEXT", getSourceTypeSelTabName()},
				{ getSourceTypeSelTabName(), "TABLES", getExtractOptionsTabName()},
				{ getSourceTypeSelTabName(), "HIERARCHIES", getHierarchySelTabName()},
				{ getExtractOptionsTabName(), "AllTables", getTableSelectTabName()},
				{ getExtractOptionsTabName(), "EXTRACT", getMetadataExtractTabName()},
				{ getExtractOptionsTabName(), "DATAMODEL", getDataModelTabName()},
				{ getExtractOptionsTabName(), "SELECT", getExpressionBuilderTabName()},
				{ getExtractOptionsTabName(), "ALPHATREE", getTreeSelectTabName()},
				{ getExtractOptionsTabName(), "METASEARCH", getSearchTabName()},
				{ getHierarchySelTabName(), "NEXT", getSetSelectTabName()},
				{ getSetSelectTabName(), "NEXT", getSetOptionsTabName()},
				{ getSetOptionsTabName(), "NEXT", getHierarchyStorageTabName()},
				{ getHierarchyStorageTabName(),
					"NEXT",
					getHierarchyPropsTabName()},
				{ getHierarchyPropsTabName(),
					"NEXT",
					getFinishTabName()},
				{ getTableSelectTabName(),
					"NEXT",
					getFinishTabName()},
				{ getMetadataExtractTabName(),
					"NEXT",
					getSaveSASCodeTabName()},
				{ getSaveSASCodeTabName(),
					"NEXT",
					getFinishTabName()},
				{ getDataModelTabName(),
					"NEXT",
					getFinishTabName()},
				{ getExpressionBuilderTabName(),
					"NEXT",
					getTableSelectTabName()},
				{ getSearchTabName(),
					"NEXT",
					getFinishTabName()},
				{ getTreeSelectTabName(),
					"NEXT",
					getFinishTabName()}								
		};
		model.addTransitions(transitionList);
		if(wizard.isVisible()){
			wizard.setCursor(null);
		}
		// Records that the transitions are now in the model, and only after model.addTransitions
		// has returned.
		setTransitionsAdded(true);
		return true;
	}

	/**
	 * Each add method pairs a localized title with the internal page name returned by its getter.
	 * The transition table calls the same getter, so a page can be renamed by changing only its
	 * getter.
	 */
	private void addSourceTypeSelectTab(WAWizardDialog wizard) {
		wizard.addTab(
			m_bundle.getString("R3SDImporter.R3SDSourceTypeSelectTab.Title.txt"),
			getSourceTypeSelTabName(),
			new SourceTypeTab(),
			false);
	}

	private String getSourceTypeSelTabName() {
		return "r3SourceTypeSelect";
	}
	
	private void addExtractOptionsTab(WAWizardDialog wizard) {
		wizard.addTab(
			m_bundle.getString("R3SDImporter.R3SDExtractOptionsTab.Title.txt"),
			getExtractOptionsTabName(),
			new SubSetOptionsTab(),
			false);
	}

	/**
	 * The extract options page branches to six pages by condition: AllTables, EXTRACT, DATAMODEL,
	 * SELECT, ALPHATREE and METASEARCH.
	 */
	private String getExtractOptionsTabName() {
		return "SAPOptions";
	}

	private void addHierarchySelectTab(WAWizardDialog wizard) {
		wizard.addTab(
			m_bundle.getString("R3SDImporter.R3SDHierarchyTypeSelectTab.Title.txt"),
			getHierarchySelTabName(),
			new R3SDHierarchyTypeSelectTab(),
			false);
	}

	private String getHierarchySelTabName() {
		return "r3HierarchyTypeSelect";
	}

	private void addSetSelectTab(WAWizardDialog wizard) {
		wizard.addTab(
			m_bundle.getString("R3SDImporter.R3SDSetSelectTab.Title.txt"),
			getSetSelectTabName(),
			new R3SDSetSelectTab(),
			false);
	}

	private String getSetSelectTabName() {
		return "r3SetSelect";
	}

	private void addSetOptionsTab(WAWizardDialog wizard) {
		wizard.addTab(
			m_bundle.getString("R3SDImporter.R3SDSetOptionTab.Title.txt"),
			getSetOptionsTabName(),
			new R3SDSetOptionTab(),
			false);
	}

	private String getSetOptionsTabName() {
		return "r3SetOption";
	}

	private void addHierarchyStorageTab(WAWizardDialog wizard) {
		wizard.addTab(
			m_bundle.getString("R3SDImporter.R3SDHierarchyStorageTab.Title.txt"),
			getHierarchyStorageTabName(),
			new R3HierarchyPhysicalStorageTab(),
			false);
	}

	private String getHierarchyStorageTabName() {
		return "r3HierStorageTab";
	}

	private void addHierarchyPropsTab(WAWizardDialog wizard) {
		wizard.addTab(
			m_bundle.getString("R3SDImporter.R3HierGeneralPropertyTab.Title.txt"),
			getHierarchyPropsTabName(),
			new R3HierGeneralPropertyTab(),
			false);
	}

	private String getHierarchyPropsTabName() {
		return "r3GeneralProperty";
	}

	private void addMetadataExtractTab(WAWizardDialog wizard) {
		wizard.addTab(
			m_bundle.getString("R3SDImporter.R3SDMetadataExtractTab.Title.txt"),
			getMetadataExtractTabName(),
			new SAPMetadataExtractTab(),
			false);
	}

	private String getMetadataExtractTabName() {
		return "r3SapMetaExtract";
	}

	private void addSearchTab(WAWizardDialog wizard) {
		wizard.addTab(
			m_bundle.getString("R3SDImporter.R3SrchTab.Title.txt"),
			getSearchTabName(),
			new SearchTab(false),
			false);
	}

	private String getSearchTabName() {
		return "r3MetaSearch";
	}

	private void addTableSelectTab(WAWizardDialog wizard) {
		wizard.addTab(
			m_bundle.getString("R3SDImporter.R3SDTableDualSelectorTab.Title.txt"),
			getTableSelectTabName(),
			new AllTablesTab(),
			false);
	}

	/**
	 * r3SapTables is reached both from the options page and from the expression builder, and it
	 * leads on to finish.
	 */
	private String getTableSelectTabName() {
		return "r3SapTables";
	}
	
	private void addDataModelTab(WAWizardDialog wizard) {
		wizard.addTab(
			m_bundle.getString("R3SDImporter.R3SDDataModelTab.Title.txt"),
			getDataModelTabName(),
			new DataModelTab(),
			false);
	}

	private String getDataModelTabName() {
		return "r3DataModel";
	}	
	
	private void addTreeSelectTab(WAWizardDialog wizard) {
		wizard.addTab(
			m_bundle.getString("R3SDImporter.R3SDJTreeDualSelectorTab.Title.txt"),
			getTreeSelectTabName(),
			new AlphaTreeTab(),
			false);
	}

	private String getTreeSelectTabName() {
		return "r3AlphaTree";
	}

	private void addExpressionBuilderTab(WAWizardDialog wizard) {
		wizard.addTab(
			m_bundle.getString("R3SDImporter.R3SDExpressionBuilderTab.Title.txt"),
			getExpressionBuilderTabName(),
			new ExpressionBuilderTab(),
			false);
	}

	private String getExpressionBuilderTabName() {
		return "r3ExpBuilder";
	}

	
	/**
	 * Supplies the finish page, which writes the metadata for both branches.
	 */
	protected WAPropertyTab getFinishTabImpl() {
		return new R3SDWizardFinishTab();
	}

	/**
	 * Finish page whose writeMetadata chooses a branch by which wizard data keys hold values.
	 */
	protected static class R3SDWizardFinishTab extends AbstractWizardFinishTab {
		private static final long serialVersionUID = 1L;

		public void writeMetadata() throws WsAppServerFailException, WsAppServerCodeException, WsAppServerLibraryException, MdException, RemoteException, SQLException {
			WAWizardDialog wizard = getParentDialog();
			// A non-null SelectedSAPTables entry takes priority, so the table path runs even when
			// a hierarchy type is also stored.
			TableDescriptor [] tabs = (TableDescriptor[]) wizard.getWizardData("SelectedSAPTables");
			if(tabs!=null) {
				// Takes the repository, the target group and the map of unselected table columns
				// from the wizard data.
				SAPMetadataWriter writer = new SAPMetadataWriter(getAppServer(),
													getObjectStore(),
													getSAPWizardContext(),
													(CMetadata)wizard.getWizardData("REPOSITORY"),
													(Tree) wizard.getWizardData("GROUP"),
													tabs,
													(HashMap) wizard.getWizardData("UnSelectedTableColumns"));
				try {
					writer.writeMetadata();
					// The write can finish with collected warnings instead of throwing. The loops
					// below turn them into a single thrown exception.
					List warnings = writer.getWarnings();
					if (warnings != null && warnings.size() > 0) {
						Exception[] exceptions = (Exception[])warnings.toArray(new Exception[0]);
		
						// code and library exceptions take precedence over the other kinds
						for (int i=0; i<exceptions.length; i++) {
							if (exceptions[i] instanceof WsAppServerCodeException) {
								throw (WsAppServerCodeException)exceptions[i];
							}
		
							if (exceptions[i] instanceof WsAppServerLibraryException) {
								throw (WsAppServerLibraryException)exceptions[i];
							}
						}
		
						// The second pass runs only if no code or library exception was found. It
						// throws the first fail, metadata, remote or SQL exception in list order,
						// and warnings of any other type are dropped while the method returns
						// normally.
						for (int i=0; i<exceptions.length; i++) {
							if (exceptions[i] instanceof WsAppServerFailException) {
								throw (WsAppServerFailException)exceptions[i];
							}
		
							if (exceptions[i] instanceof MdException) {
								throw (MdException)exceptions[i];
							}
		
							if (exceptions[i] instanceof RemoteException) {
								throw (RemoteException)exceptions[i];
							}
		
							if (exceptions[i] instanceof SQLException) {
								throw (SQLException)exceptions[i];
							}
						}
					}
				}
				finally {
					// Cleanup runs whether the write succeeds, throws, or has one of its warnings
					// rethrown.
					writer.cleanup();
				}
			} else if ( wizard.getWizardData("HierarchyType")!=null ) { 
				// Pulls every hierarchy setting from the wizard data. The two flags are true only
				// for the text Yes in any letter case. Their entries must be present, because
				// toString is called on them directly and a missing one throws
				// NullPointerException.
				R3HierarchyMetadataWriter m_r3SDWriteMetadata =
					new R3HierarchyMetadataWriter(wizard,
													(SAPWizardContext)(wizard.getWizardData("SAPContext")),
													(String)(wizard.getWizardData("HierarchyType")),
													(PhysicalTable)(wizard.getWizardData("HierarchyTable")),
													(SASLibrary)(wizard.getWizardData("SASDestinationLibrary")),
													(Tree)(wizard.getWizardData("GROUP")),
													(String)(wizard.getWizardData("SetId")),
													(String)(wizard.getWizardData("SetLabel")),
													(String)(wizard.getWizardData("ChartOfAccounts")),
													(String)(wizard.getWizardData("ControllingArea")),
													(String)(wizard.getWizardData("UseCurrentDate")),
													(String)(wizard.getWizardData("UseCurrentToDate")),
													(String)(wizard.getWizardData("AllControllingAreas")),													
													(String)(wizard.getWizardData("RootNodeID")),
													(String)(wizard.getWizardData("Date")),
													(String)(wizard.getWizardData("ToDate")),
													wizard.getWizardData("AddParentChildRelationShip").toString().equalsIgnoreCase("Yes"),
													wizard.getWizardData("AddSourceSystemID").toString().equalsIgnoreCase("Yes"));
				m_r3SDWriteMetadata.writeMetadata();
			}
		
		}

	}

}
