package com.ralnoro.sap.r3sd.tables;

import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.sap.r3sd.SAPDataAccessLayerImpl;
import com.ralnoro.sap.shared.R3SDUtil;
import com.ralnoro.sap.shared.SAPWizardContext;
import com.ralnoro.sap.shared.util.resource.IPropertyBundle;
import com.ralnoro.sap.shared.util.resource.PropertyBundleFactory;
import com.ralnoro.sap.shared.visual.swing.GenericButton;
import com.ralnoro.swing.visuals.util.Util;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JOptionPane;

/**
 * This tab is one of the wizard tabs that embeds the R3DExpressionBuilder component. 
 */
public class ExpressionBuilderTab extends com.ralnoro.workspace.visuals.ExpressionBuilderTab {

	private JButton m_checkSQLSyntax;
	private IPropertyBundle m_bundle;

	/**
	 * Key in the application defaults file that holds the last verified expression when R3
	 * metadata is available. The dynamic key below holds it when metadata is not available.
	 * Keeping the two modes apart matters because they use different column names and operator
	 * syntax.
	 */
	protected final String m_regularKey =  "LastR3SDSubSelect"; 
	protected final String m_dynamicKey =  "LastR3SDDynamicSubSelect";
	

	public ExpressionBuilderTab() {
		// The superclass starts with an empty column list. doDataExchange replaces m_Cols with
		// columns built for the current metadata mode.
		super(new ArrayList(10)); 
	}

	protected void initialize() {
		super.initialize();
		m_bundle = PropertyBundleFactory.getPropertyBundle(getClass());
	}

	protected void layoutWidgets() {
		 setLayout(new BorderLayout());
		//Panel created for 'Check SQL Syntax' button on top left 
		WAPanel panel = new WAPanel();
	  panel.setLayout(new GridBagLayout());   

	  // Create the 'Check SQL Syntax' button.
		m_checkSQLSyntax = new GenericButton("", null, "checkSQLSyntax", this);
		// set button mnemonic and text
		Util.configureMnemonicForButton(m_checkSQLSyntax, m_bundle.getString("ExpressionBuilderTab.ValidateSyntax.label.txt"));
	 	panel.add(m_checkSQLSyntax, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
	 	add(panel, BorderLayout.NORTH);
		add(m_builder, BorderLayout.CENTER);
	}

	/**
	 * 'Check SQL Syntax' button handler
	 */
	public void checkSQLSyntax() {
		// notify user validation is in progress.
		R3SDUtil.waitCursor(this);
		// The finally block restores the normal cursor even if validation throws.
		try {
			if (validateData()) {
				// Only the success message is shown here. validateData reports every failure
				// itself.
				String msg = m_bundle.formatString("ExpressionBuilderTab.ValidSyntax.fmt.txt", getExpression());
				MessageUtil.displayMessage(msg, JOptionPane.INFORMATION_MESSAGE);
			} 
		} finally {
			R3SDUtil.normalCursor(this);
		} 
	}
	
	/**
	 * Convenience method to obtain the parent dialog.
	 * 
	 * @return the parent dialog.
	 */
	protected WAWizardDialog getParentDialog()	{
		// The cast assumes this tab is hosted in a WAWizardDialog.
		return (WAWizardDialog) getTopLevelAncestor();
	}

	/**
	 * Checks the SQL Syntax of the current subset clause using the DAL.
	 */
	public boolean validateData() {

		// The superclass check runs first, and its failure is returned without a second message.
		boolean rc = super.validateData();
		if(rc == false) {
			return rc;
		}
		String expression = super.getExpression();
		// A null or whitespace-only expression is rejected before anything is sent to the DAL.
		if (expression == null || expression.trim().length() == 0 ) {
			MessageUtil.displayMessage(
					m_bundle.getString("ExpressionBuilderTab.NoExpression.error.txt"),	
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// A successful check saves the expression under the key for the current mode, so the next
		// doDataExchange restores it.
		rc = getDAL().verifyGetSAPTableStatement(expression);
		if (rc) {
			if( ! ((SAPWizardContext)getParentDialog().getWizardData("SAPContext")).isMetadataAvailable() ) {
				WorkspaceFile wf = Workspace.getWorkspace().getAppDefaultsFile();
				wf.setPropertyString(m_dynamicKey, super.getExpression());
				// This writes the defaults file immediately rather than when the wizard closes.
				wf.saveExisting();
			} else {
				WorkspaceFile wf = Workspace.getWorkspace().getAppDefaultsFile();
				wf.setPropertyString(m_regularKey, super.getExpression());
				wf.saveExisting();
			}
		} else {
			String msg = m_bundle.formatString("ExpressionBuilderTab.InvalidSyntax.fmt.txt",	expression);
			MessageUtil.displayMessage(msg, JOptionPane.ERROR_MESSAGE);
		}
		return rc;
	}


	/**
	 * Ensures that the table columns are correctly initialized and
	 * restores the last saved expression.
	 */
	public boolean doDataExchange(boolean saveToModel) {
		try {
			// The columns are rebuilt on every exchange, in both directions, because the metadata
			// mode can change between visits.
			SAPWizardContext ctx = (SAPWizardContext)getParentDialog().getWizardData("SAPContext");
			String whereClause;
			if( ! ctx.isMetadataAvailable() ) {
				m_Cols = createTableColumns(false);
				whereClause = 	 Workspace.getWorkspace().getAppDefaultsFile().getPropertyString(m_dynamicKey);
				// An empty stored value falls back to a default clause. This default uses the P.
				// prefixed names and the GT/LT syntax of the dynamic column set.
				if(whereClause.equalsIgnoreCase("")) {
					whereClause = "(  P.Tabname GT 'B001' AND P.Tabname LT 'B020' )";
				}
			} else {
				m_Cols = createTableColumns(true);
				whereClause = 	 Workspace.getWorkspace().getAppDefaultsFile().getPropertyString(m_regularKey);
				if(whereClause.equalsIgnoreCase("")) {
					// This default uses the unprefixed column names of the regular column set.
					whereClause = "Tabname > 'A' & tabname < 'BAAAA' ";
				}
			}
			// The text is set before super.doDataExchange runs, so the base exchange sees the
			// restored expression.
			m_builder.setExpressionText(whereClause);
			revalidate();
			return super.doDataExchange(saveToModel);
		} catch (MdException me) {
			MessageUtil.displayMessage(me.getLocalizedMessage(),	JOptionPane.ERROR_MESSAGE);
		} catch (RemoteException re) {
			Workspace.handleRemoteException(re);
		}
		// Reached only after a metadata or remote error has been reported to the user.
		return false;
	}

	/**
	 * Called when "Next" button pressed. 
	 */
	public void onNext() {

		// Later tabs read the clause under this key. onBack removes it, so going back leaves no
		// stale clause.
		getParentDialog().addWizardData("TableExpressionWhereClause", getExpression());
		// move to select columns tab. 
		setConditionState("NEXT");

	}

	/**
	 * Remove any data set by this Tab.
	 */
	public void onBack() {
		getParentDialog().removeWizardData("TableExpressionWhereClause");
	}

	/**
	 * @return the <code>SAPDataAccessLayerImpl</code> attached to the client feature.
	 */
	protected SAPDataAccessLayerImpl getDAL() {
		return (SAPDataAccessLayerImpl)getParentDialog().getWizardData("SAP_DataAccessLayer");
	}	
	
	/**
	 * Create a set of table columns on the fly to build a metadata table.  The R3DExpressionBuilder works by parsing
	 * columns in metadata tables and filling in the appropriate dropdowns with them.  Because we don't have any
	 * actual columns to choose (they don't exist until a table has been loaded from the R3), we create them on the fly.
	 */
	protected ArrayList createTableColumns( boolean metadataAvailable ) throws RemoteException {
	    ArrayList rc = new ArrayList(6);

		//Create a temporary metadata table and populate it with columns
		Column col;
		// Each call creates a fresh local store, so the temporary table and its columns are not
		// shared between calls.
		MdObjectStore m_localStore = Workspace.getMdFactory().createObjectStore();
		// Takes the 8 characters at indexes 9 through 16 of the repository FQID. An FQID shorter
		// than 17 characters throws StringIndexOutOfBoundsException.
		String strID = Workspace.getWorkspace().getDefaultRepository().getFQID().substring(9, 17);
		String tabName = "SAPMetadataTable";

		PhysicalTable ptab = (PhysicalTable) Workspace.getMdFactory().createComplexMetadataObject(m_localStore, tabName,	"PhysicalTable", strID);
		ptab.setName(tabName);
		ptab.setTableName(tabName);
		ptab.setSASTableName(tabName);
		ptab.setDesc(m_bundle.getString("ExpressionBuilderTab.TableDesc.txt")); 
		ptab.setMemberType("DATA");
	
		// On an error, the failure is reported and the columns created so far are still returned,
		// so the list can be partial or empty.
		try {

			// Add a column to define each table attribute. The addColumn method provides default values needed to define a column attribute. 
			if( metadataAvailable ) {
				// The SAS format width matches the length argument, for example "$30." with "30".
				col = addColumn("tabname",  m_bundle.getString("ExpressionBuilderTab.TabName.txt"), "$30.", "30", "Text", strID, m_localStore);
				ptab.getColumns().add(col);
				rc.add(col);
				col = addColumn("tabtext",  m_bundle.getString("ExpressionBuilderTab.TabText.txt"), "$60.", "60", "Text", strID, m_localStore);
				ptab.getColumns().add(col);
				rc.add(col);
				col = addColumn("tabclass", m_bundle.getString("ExpressionBuilderTab.TabType.txt"), "$8.", "8", "Text", strID, m_localStore);
				ptab.getColumns().add(col);
				rc.add(col);
				col = addColumn("language", m_bundle.getString("ExpressionBuilderTab.Language.txt"), "$1.", "1", "Text", strID, m_localStore);
				ptab.getColumns().add(col);
				rc.add(col);
			} else {
				// These names carry the P. and G. prefixes used in the dynamic default clause. All
				// of them use length 5 with format "$5.", and their descriptions are literal text
				// rather than bundle strings.
				col = addColumn("P.TABNAME",    "Table Name", "$5.", "5", "Text", strID, m_localStore);
				ptab.getColumns().add(col);
				rc.add(col);
				col = addColumn("P.FIELDNAME",  "Field Name", "$5.", "5", "Text", strID, m_localStore);
				ptab.getColumns().add(col);
				rc.add(col);
				col = addColumn("P.ROLLNAME",   "Data Element", "$5.", "5", "Text", strID, m_localStore);
				ptab.getColumns().add(col);
				rc.add(col);
				col = addColumn("P.CHECKTABLE", "Check Table", "$5.", "5", "Text", strID, m_localStore);
				ptab.getColumns().add(col);
				rc.add(col);
				col = addColumn("P.TABCLASS",   "Table Class", "$5.", "5", "Text", strID, m_localStore);
				ptab.getColumns().add(col);
				rc.add(col);
				col = addColumn("G.DDLANGUAGE", "Language", "$5.", "5", "Text", strID, m_localStore);
				ptab.getColumns().add(col);
				rc.add(col);
				col = addColumn("G.DDTEXT",     "Table Description", "$5.", "5", "Text", strID, m_localStore);
				ptab.getColumns().add(col);
				rc.add(col);


			}
		} catch (MdException e) {
			MessageUtil.displayMetadataExceptionMessage(e, "Reading");
		} catch ( RemoteException re ) {
			Workspace.handleRemoteException(re);
		}
		return rc;
	}
	
	/**
	 * Convenience method for creating a column metadata object.
	 * 
	 * @param colname - the column's name
	 * @param colDesc - a text description for the column
	 * @param sasformat - SAS format
	 * @param colLength - column length 
	 * @param colType - the SAS column type
	 * @param strID - the repository id
	 * @param m_localStore - the metadata object store
	 * @return the newly created column
	 * @throws RemoteException
	 */
	protected Column addColumn(String colname, String colDesc, String sasformat, String colLength, String colType, String strID,
		MdObjectStore m_localStore) 
		throws RemoteException {
		Column rc = null;
		rc = (Column)Workspace.getMdFactory().createComplexMetadataObject(	m_localStore, colname, "Column", strID);
		// Required sub-objects are initialized before any of the setters below are called.
		rc.initializeRequiredObjects();
		rc.setSASColumnName(colname, 1);
		rc.setColumnName(colname, 1);
		rc.setDesc(colDesc, 1);
		rc.setSASFormat(sasformat, 1);
		rc.setSASInformat("", 1);
		rc.setColumnLength(colLength, 1);
		rc.setSASColumnLength(colLength, 1);
		// The JDBC type is always VARCHAR, whatever SAS type is passed in colType.
		rc.setColumnType(java.sql.Types.VARCHAR, 1);
		rc.setSASColumnType(colType, 1);
	    return rc;		
	}

}
