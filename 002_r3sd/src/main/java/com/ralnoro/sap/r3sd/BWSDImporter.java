/*
 * SAP BW Source Designer plug-in. initializeWizard adds its tabs after the base class's own and
 * wires them through a transition table keyed by tab name and condition. The tabs pass data
 * through wizard data keys: the search tab reads the selected item and the data access layer, and
 * for an InfoCube it stores the selected tables. The group tab stores the chosen folder and later
 * reads the tables, folder, repository and unselected columns to write the metadata. Data access
 * comes from BWDataAccessLayerImpl.
 */
package com.ralnoro.sap.r3sd;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.sap.shared.AbstractWizardBase;
import com.ralnoro.sap.shared.CommonStateConstants;
import com.ralnoro.sap.shared.FolderPanel;
import com.ralnoro.sap.shared.SAPIconFactory;
import com.ralnoro.sap.shared.SAPMetadataWriter;
import com.ralnoro.sap.shared.SAPWizardContext;
import com.ralnoro.sap.shared.SASLogDialog;
import com.ralnoro.sap.shared.SDGroupWizardTab;
import com.ralnoro.sap.shared.WizardConstants;
import com.ralnoro.sap.shared.dal.IBWDetailDataAccessLayer;
import com.ralnoro.sap.shared.dal.IDataAccessLayer;
import com.ralnoro.sap.shared.descriptor.TableDescriptor;
import com.ralnoro.sap.shared.descriptor.TableDescriptorImpl;
import com.ralnoro.sap.shared.visual.metadata.extract.BWMetadataExtractTab;
import com.ralnoro.sap.shared.visual.metadata.search.SearchTab;
import com.ralnoro.sap.shared.visual.tablecolumns.TablesAndColumnsTab;
import com.ralnoro.wadmin.plugins.SourceDesignerInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsAppServerLibraryException;

import java.awt.BorderLayout;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * Source Designer plug-in for SAP BW. After the login the metadata extract and its code file come
 * first, then the search for an InfoCube or ODS object, which goes on to its tables and columns
 * (an InfoCube's fact and dimension tables). The group tab writes the chosen tables; the extract
 * runs on Finish.
 */
public class BWSDImporter extends AbstractWizardBase implements SourceDesignerInterface {

	/**
	 * getName returns this as the plug-in's display name.
	 */
	private String m_name = "SAP BW";
	/**
	 * The factory's icon is cast to ImageIcon at the 16-pixel size.
	 */
	private ImageIcon m_icon =
		(ImageIcon) SAPIconFactory.getInstance().getIcon("EnterpriseSources.gif", 16);
	/**
	 * This bundle is keyed to this class and gives the description, tooltip and tab titles. The
	 * category text comes from the base bundle instead.
	 */
	private WAdminResource m_bundle = new WAdminResource(BWSDImporter.class);

	public BWSDImporter() {
		super(WizardConstants.WIZARD_TYPE_SAP_BW);
	}

	public String getDescription() {
		return m_bundle.getString("BWSDImporter.description.txt");
	}

	public void initPlugin() {
	}

	public String getName() {
		return m_name;
	}

	public Icon getIcon() {
		return m_icon;
	}

	public String getToolTip() {
		return m_bundle.getString("BWSDImporter.ToolTip.txt");
	}

	public String getCategory() {
		return getBundle().getString("Wizard.Enterprise.Applications.Category.txt");
	}

	public void dispose() {
	}

	public boolean isEngineSupported(String engineName) {
		// The match ignores case, and only these two engine names are accepted.
		return engineName.equalsIgnoreCase("SAP") || engineName.equalsIgnoreCase("SASIOSR3");
	}

	public void setUseEngineType(boolean useEngineType) {
	}

	public void setTabProperty(int tabConstant, String propertyName, Object propertyValue) {
	}

	public String getInitialTabName() {
		return getFirstTabName();
	}

	protected IDataAccessLayer getDataAccessLayerImpl() {
		// Each call returns a new instance.
		return new BWDataAccessLayerImpl();
	}

	@Override
	public boolean initializeWizard(WAWizardDialog wizard, WATransitionWizardModel model) {
		// The base class runs first, and the transitions below use the login and finish tab names
		// it provides.
		super.initializeWizard(wizard, model);
		wizard.setHelpTopic("bw_win_sourcedesigner");

		// The internal names given here ("bwMetaExtract" and the rest) must match the strings in
		// the transition table, or the tabs cannot be reached.
		wizard.addTab(m_bundle.getString("BWSDImporter.BWMetadataExtractTab.Title.txt"), "bwMetaExtract",
			new BWMetadataExtractTab(), false);
		// The save-code tab sits between the extract tab and the search tab, as the transitions
		// expect.
		addSaveSASCodeTab(wizard);
		wizard.addTab(m_bundle.getString("BWSDImporter.SearchTab.Title.txt"), "bwMetaSearch", new BWSDSearchTab(), false);
		wizard.addTab(m_bundle.getString("BWSDImporter.TablesAndColumnsTab.Title.txt"), "bwTablesColumns",
			new TablesAndColumnsTab(), false);
		wizard.addTab(m_bundle.getString("BWSDImporter.GroupTab.Title.txt"), "bwGroup", new BWSDGroupTab(), false);

		// Each row is from-tab, condition, to-tab. The search tab has no Next row: both the ODS
		// and the InfoCube condition lead to the tables-and-columns tab.
		String[][] transitionList = {
			/* FROM Tab, Condition, To Tab */
			{ getSAPLoginTabName(), CommonStateConstants.ConditionNext, "bwMetaExtract" },
			{ "bwMetaExtract", CommonStateConstants.ConditionNext, getSaveSASCodeTabName() },
			{ getSaveSASCodeTabName(), CommonStateConstants.ConditionNext, "bwMetaSearch" },
			{ "bwMetaSearch", CommonStateConstants.ConditionODS, "bwTablesColumns" },
			{ "bwMetaSearch", CommonStateConstants.ConditionInfoCube, "bwTablesColumns" },
			{ "bwTablesColumns", CommonStateConstants.ConditionNext, "bwGroup" },
			{ "bwGroup", CommonStateConstants.ConditionNext, getFinishTabName() }
		};
		model.addTransitions(transitionList);
		setTransitionsAdded(true);
		return true;
	}

	/**
	 * The BW search tab. An InfoCube chosen on it registers its fact and dimension tables as the
	 * selected tables.
	 */
	protected static class BWSDSearchTab extends SearchTab {
		private static final long serialVersionUID = 1L;

		public BWSDSearchTab() {
			super(true);
		}

		public boolean validateData() {
			// When the base validation fails, no table lookup is made.
			if (!super.validateData())
				return false;
			WAWizardDialog wizard = (WAWizardDialog)getTopLevelAncestor();
			TableDescriptor cube = (TableDescriptor)wizard.getWizardData(WizardConstants.WD_SELECTED_ITEM);
			// Only type 'I' (an InfoCube) gets its tables listed here; any other type passes
			// without setting WD_SELECTED_TABS.
			if (cube.getType() != 'I')
				return true;
			try {
				// The lookup runs with isInfoCube true, and index 1 of the result holds the rows.
				// Column 0 is the name and column 1 the description, in the order of
				// getListOfTables' query.
				List rows = (List)((IBWDetailDataAccessLayer)wizard.getWizardData(WizardConstants.WD_DAL))
					.getListOfTables(cube.getName(), true)[1];
				TableDescriptor[] tabs = new TableDescriptor[rows.size()];
				for (int i = 0; i < tabs.length; i++)
					tabs[i] = new TableDescriptorImpl((String)((List)rows.get(i)).get(0), 'T', (String)((List)rows.get(i)).get(1));
				// This replaces any selection stored earlier under this key.
				wizard.addWizardData(WizardConstants.WD_SELECTED_TABS, tabs);
				return true;
			} catch (WsAppServerFailException | WsAppServerCodeException | SQLException e) {
				// Server and SQL failures show the SAS log, a metadata failure shows an error
				// message, and a remote failure goes to the workspace handler.
				SASLogDialog.showLogDialog(wizard, (WsAppServer)wizard.getWizardData(WizardConstants.WD_APP_SERVER), e);
			} catch (MdException e) {
				MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			} catch (RemoteException re) {
				Workspace.handleRemoteException(re);
			}
			// This is reached only after a caught failure, so the wizard stays on the tab.
			return false;
		}
	}

	/**
	 * Chooses the folder (GROUP) and writes the selected tables, without their unselected columns.
	 */
	protected static class BWSDGroupTab extends SDGroupWizardTab {
		private static final long serialVersionUID = 1L;

		private FolderPanel m_folderPanel = new FolderPanel();

		public BWSDGroupTab() {
			setLayout(new BorderLayout());
			add(m_folderPanel, BorderLayout.NORTH);
		}

		public boolean doDataExchange(boolean saveToModel) throws MdException, RemoteException {
			// The folder location is set up only when the tab is loaded, before the base exchange.
			if (!saveToModel)
				m_folderPanel.initializeFolderLocation();
			return super.doDataExchange(saveToModel);
		}

		public boolean validateData() {
			// Whether the tab is valid rests on the folder panel alone.
			return m_folderPanel.validateData();
		}

		public void onNext() {
			super.onNext();
			// The base onNext runs first, then the chosen folder is stored under WD_GROUP, which
			// writeMetadata reads as the target Tree.
			getParentDialog().addWizardData(WizardConstants.WD_GROUP, m_folderPanel.getSelectedFolder());
		}

		public void writeMetadata() throws WsAppServerFailException, WsAppServerCodeException, WsAppServerLibraryException,
			MdException, RemoteException, SQLException {
			WAWizardDialog wizard = getParentDialog();
			TableDescriptor[] tabs = (TableDescriptor[])wizard.getWizardData(WizardConstants.WD_SELECTED_TABS);
			// With no selected tables, nothing is written and no error is raised.
			if (tabs == null)
				return;
			// SAPMetadataWriter refuses a BW context, and writes the BW tables as it writes R/3
			// ones, so it gets the same libraries in a non-BW context.
			SAPWizardContext bw = getSAPWizardContext();
			// This one flag fills both of the first two entries of the availability array below.
			boolean metadata = bw.isMetadataAvailable();
			// The new context takes over the BW context's metadata existence check and its log
			// file.
			SAPWizardContext ctx = new SAPWizardContext(false, bw.checkMetaDataExistence(), bw.getLogFile());
			// The engine library and meta library are copied from the BW context, so the writer
			// uses the same libraries.
			ctx.setSAPEngineLibrary(bw.getSAPEngineLibrary());
			ctx.setSAPMetaLibrary(bw.getSAPMetaLibrary(), new boolean[] { metadata, metadata,
				bw.isDatamodelMetadataAvailable(), bw.isEntityMetadataAvailable(), false });
			SAPMetadataWriter writer = new SAPMetadataWriter(getAppServer(), getObjectStore(), ctx,
				(CMetadata)wizard.getWizardData(WizardConstants.WD_REPOSITORY), (Tree)wizard.getWizardData(WizardConstants.WD_GROUP),
				tabs, (HashMap)wizard.getWizardData(WizardConstants.WD_UNSELECTED_TAB_COL_MAP));
			try {
				writer.writeMetadata();
				List warnings = writer.getWarnings();
				// Only the first warning's text is carried, and it fails the write like a server
				// error.
				if (warnings != null && warnings.size() > 0)
					throw new WsAppServerFailException(warnings.get(0).toString());
			} finally {
				// cleanup runs after success, after the warning failure and after any exception
				// from the write.
				writer.cleanup();
			}
		}
	}
}
