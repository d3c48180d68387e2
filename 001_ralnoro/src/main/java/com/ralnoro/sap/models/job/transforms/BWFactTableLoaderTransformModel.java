package com.ralnoro.sap.models.job.transforms;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.impl.ModelLogger;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.IMapping;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.etl.models.prompts.IPromptValueChangeListener;
import com.ralnoro.etl.models.prompts.impl.BaseDataTransformModelListener;
import com.ralnoro.etl.models.prompts.impl.BaseDataTransformPromptModel;
import com.ralnoro.etl.models.prompts.impl.BaseDataTransformValueChangedListener;
import com.ralnoro.metadata.remote.AbstractTransformation;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.TextStore;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.prompts.PromptValueChangeEventInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import com.ralnoro.sap.models.job.IBWFactTableLoaderTransform;
import com.ralnoro.sap.shared.R3SDUtil;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.TransformUtil;
import com.ralnoro.workspace.WAdminResource;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import javax.swing.JOptionPane;
import javax.swing.undo.AbstractUndoableEdit;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Loader for one SAP BW InfoCube fact table into a SAS table. It supports a full load and a
 * change-data-capture (CDC) load that works per request. The generated code decides at run time
 * which of the two it actually performs.
 */
public class BWFactTableLoaderTransformModel extends
		BWLoaderWhereTransformModel implements IBWFactTableLoaderTransform {
	private static WAdminResource m_bundle = new WAdminResource(
			BWFactTableLoaderTransformModel.class);
	/*
	 * Identifies the type of this BW Loader transform.
	 */
	private static final String BW_EXT_ATTR_FACTTRANSFORMATION = "FACT";

	private static final String ARM_DISPLAY_NAME = "BWFactTableLoader";
	/*
	 * Identifies the type of this join statement.
	 */
	private static final String SQL_JOIN_NAME = "JOIN";
	/**
	 * Default for the "node type" variable when the model is saved. loadFromOMR falls back to
	 * "InfoCube" in a different case, so the two defaults do not match exactly.
	 */
	private static final String BWSD_TREE_NODE_INFOCUBE = "INFOCUBE";
	/**
	 * Must equal the prompt name used in res/Options_BWFactTable_Template.xml, because option
	 * changes are matched against this name.
	 */
	private static final String CDC_OPTION = "CDC";
	/* Holds data for CDC, InfoCube, JOIN */
	private String m_InfoCubeName;
	private boolean m_CDC;
	private String m_Join;

	/**
	 * Constructor for BW Fact Table Loader transform.
	 */
	public BWFactTableLoaderTransformModel(String id, IModel model) {
		// The string fields start empty, not null. The setters call equals() on the current value,
		// so a null field would throw there.
		super(id, model);
		m_CDC = false;
		m_InfoCubeName = "";
		m_Join = "";
	}

	// ---------------------------------------------------------
	// ---- BaseDataTransform Overrides ----------------------
	// ---------------------------------------------------------

	public static String getTransformTypeID() {
		return "com.ralnoro.sapr3.R3Join.BWLoader";
	}

	public String getTransformRole() {
		return "Loader";
	}

	public boolean isChanged() {
		/*
		 * Call the superclass' isChanged() first in case a lower level has
		 * changed.
		 */
		if (super.isChanged())
			return true;
		return false;
	}

	protected String getTransformClass() {
		return "com.ralnoro.sapr3.R3Join.BWLoader";
	}

	public String getWhereClauseChangedEventString() {
		return "BwFactTableLoaderTransform:WHEREChanged";
	}

	/**
	 * Returns the default name for this transform.
	 * 
	 * @return transform name
	 */
	protected String getDefaultName() {
		return m_bundle.getString("BWFactTableLoaderTransformModel.Name.txt");
	}

	/**
	 * Returns the display type of this transform.
	 * 
	 * @return display type
	 */
	public String getDisplayType() {
		return m_bundle
				.getString("BWFactTableLoaderTransformModel.Display.txt");
	}

	/**
	 * Get absolute transform name.
	 * 
	 * @return name
	 */
	public String getAbsoluteName() {
		return ARM_DISPLAY_NAME;
	}

	// ---------------------------------------------------------
	// ---- BWFactTableLoaderTransformModel Specific Methods ----
	// ---------------------------------------------------------

	/*
	 * Retrieve boolean value of Change Data Capture.
	 */
	public boolean isCDC() {
		return m_CDC;
	}

	/*
	 * Set Change Data Capture boolean value.
	 */
	public void setCDC(boolean cdc) {
		// Setting the current value again is a no-op: no undo edit is recorded and no event is
		// fired.
		if (m_CDC == cdc)
			return;
		// The undo edit captures the old value, so it has to be recorded before the field is
		// overwritten.
		if (isUndoSupported()) {
			undoableEditHappened(new BWFactTableLoaderTransformModel.SetCDC(
					m_CDC, cdc));

		}
		m_CDC = cdc;
		fireModelChangedEvent("BwFactTableLoaderTransform:CDCChanged", null);
	}

	/*
	 * Retrieve string of InfoCube name.
	 */
	public String getInfoCubeName() {
		return m_InfoCubeName;
	}

	/*
	 * Set InfoCube name string.
	 */
	public void setInfoCubeName(String infoCubeName) {
		// The equality test comes before the null check. That is safe because equals(null) returns
		// false, so a null argument still reaches the throw below.
		if (m_InfoCubeName.equals(infoCubeName))
			return;
		if (infoCubeName == null) {
			throw new NullPointerException("InfoCube Name must not be null");
		}
		if (isUndoSupported()) {
			undoableEditHappened(new BWFactTableLoaderTransformModel.SetInfoCubeName(
					m_InfoCubeName, infoCubeName));
		}

		m_InfoCubeName = infoCubeName;
		fireModelChangedEvent("BwFactTableLoaderTransform:NODETYPEChanged", null);
	}

	/*
	 * Retrieve string for JOIN statement for transform.
	 */
	public String getJoin() {
		return m_Join;
	}

	/*
	 * Set the JOIN statement for transform.
	 */
	@Override
	public void setJoin(String join) {
		// Same ordering as setInfoCubeName: a null join gets past equals() and is then rejected.
		// An empty string is allowed and means no join text.
		if (m_Join.equals(join))
			return;
		if (join == null) {
			throw new NullPointerException("join statement must not be null");
		}
		if (isUndoSupported()) {
			undoableEditHappened(new BWFactTableLoaderTransformModel.SetJoin(
					m_Join, join));
		}
		m_Join = join;
		fireModelChangedEvent("BwFactTableLoaderTransform:JOINChanged", null);
	}

	/*
	 * Reset the where and join clause to their default values
	 */

	@Override
	public void clearSubset() {
		// Both resets become a single undo step. The finally block closes the compound edit even
		// if one of the setters throws.
		getModel().startCompoundUndoable();
		try {
			setWhereExpression(null);
			setJoin("");
		} finally {
			getModel().endCompoundUndoable();
		}
	}

	// ---------------------------------------------------------
	// ---------------------------------------------------------

	/*
	 * Returns the type of transformation we hold. In this case it is of type
	 * FACT.
	 */
	public String getBWLoaderTransformationType() {
		return getBWLoaderTransformationTypeID();
	}

	/*
	 * Get full type information.
	 * 
	 * Sample String returned
	 * "com.ralnoro.sapr3.R3Join.BWLoader:FACT"
	 */
	public static String getFullBWLoaderTransformationType() {
		return getTransformTypeID() + ":" + getBWLoaderTransformationTypeID();
	}

	/*
	 * Get the type for this BW transform.
	 */
	public static String getBWLoaderTransformationTypeID() {
		return BW_EXT_ATTR_FACTTRANSFORMATION;
	}

	// ---------------------------------------------------------
	// ---- BWFactTableLoaderTransformModel UndoAbleEdit methods ---
	// ---------------------------------------------------------

	/*
	 * UndoAbleEdit method. For holding Change Data capture boolean value.
	 */
	private class SetCDC extends AbstractUndoableEdit {
		private boolean m_oldCDC;
		private boolean m_newCDC;

		public SetCDC(boolean oldCDC, boolean newCDC) {
			m_oldCDC = oldCDC;
			m_newCDC = newCDC;
		}

		public void undo() {
			super.undo();
			setCDC(m_oldCDC);
		}

		public void redo() {
			super.redo();
			setCDC(m_newCDC);
		}
	}

	/*
	 * UndoAbleEdit method. For holding InfoCube String name.
	 */
	private class SetInfoCubeName extends AbstractUndoableEdit {
		private String m_oldInfoCubeName;
		private String m_newInfoCubeName;

		public SetInfoCubeName(String oldInfoCubeName, String newInfoCubeName) {
			m_oldInfoCubeName = oldInfoCubeName;
			m_newInfoCubeName = newInfoCubeName;
		}

		public void undo() {
			super.undo();
			setInfoCubeName(m_oldInfoCubeName);
		}

		public void redo() {
			super.redo();
			setInfoCubeName(m_newInfoCubeName);
		}
	}

	/*
	 * UndoAbleEdit method. For holding JOIN statement string name.
	 */
	private class SetJoin extends AbstractUndoableEdit {
		private String m_oldJoin;
		private String m_newJoin;

		public SetJoin(String oldJoin, String newJoin) {
			m_oldJoin = oldJoin;
			m_newJoin = newJoin;
		}

		public void undo() {
			super.undo();
			setJoin(m_oldJoin);
		}

		public void redo() {
			super.redo();
			setJoin(m_newJoin);
		}
	}

	// ---------------------------------------------------------
	// ---------------------------------------------------------

	public boolean isComplete() {
		// The source check adds to the inherited completeness rules; it does not replace them.
		return super.isComplete() && isSAPSourceTable();
	}

	/*
	 * Checks that the first source table comes from an SAPR3 library. This
	 * method is called from isComplete() and getReasonsIncomplete().
	 */
	private boolean isSAPSourceTable() {
		// Only the first source is examined. No sources counts as complete, so a newly dropped
		// transform is not flagged before a source is chosen.
		IDataObject[] sources = getDataSources();
		try {
			if (sources.length > 0) {
				if (sources[0] instanceof IPhysicalTable) {
					if (((IPhysicalTable) sources[0]).getLibrary() != null) {
						String dbmsProductName = ((IPhysicalTable) sources[0])
								.getLibrary().getDBMSProductName();
						// The DBMS product name is compared ignoring case, so "sapr3" also
						// matches. A null library or null product name falls through to false.
						if (dbmsProductName != null
								&& dbmsProductName.equalsIgnoreCase("SAPR3")) {
							return true;
						}
					}
				}
			} else {
				// If no source table specified, this is OK.
				// we're just waiting for the user to specify
				return true;
			}
		} catch (BadLibraryDefinitionException ex) {
			// A bad library definition is logged and treated as "not an SAP source" rather than
			// passed on to the caller.
			ModelLogger.getDefaultLogger().error(
					"BadLibraryDefinitionException", ex);
		}
		return false;
	}

	/*
	 * Appends a reason why the transform is incomplete if the source table is
	 * not from an SAP library.
	 */
	public List getReasonsIncomplete() {
		// The same check is repeated here so that the message list agrees with isComplete().
		List lReasons = super.getReasonsIncomplete();
		if (!isSAPSourceTable()) {
			lReasons.add(m_bundle
					.getString("BWFactTableLoaderTransformModel.SAP.Table.Required.txt"));
		}
		return lReasons;

	}

	/*
	 * Writes to the model objects in the metadata.
	 */
	public void saveToOMR(OMRAdapter omr) throws MdException,
			RemoteException {
		// Nothing is written when neither this object nor a lower level has changed. Once written,
		// the changed flag is cleared at the end.
		if (!isChanged())
			return;
		super.saveToOMR(omr);

		// Stored as "Yes"/"No" under "CDC indicator". loadFromOMR reads the same name and treats
		// every value other than "No" as on, so these names must stay in step.
		String sCDC = m_CDC ? "Yes" : "No";
		saveVariablesToOMR(omr,
				(AbstractTransformation) omr.acquireOMRObject(this), "CDC indicator",
				sCDC, "No");
		saveVariablesToOMR(omr,
				(AbstractTransformation) omr.acquireOMRObject(this),
				"node type", getInfoCubeName(),
				BWSD_TREE_NODE_INFOCUBE);
		/*
		 * Save the join statement in a Text Store.
		 */
		saveJoinToOMR(omr);
		// Cleared only after all three values have been written. An exception in any save leaves
		// the model marked as changed.
		setChanged(false);
	}

	/*
	 * Saves the JOIN statement for the transform to the metadata, as a
	 * TextStore named JOIN in the source specifications of the Classifier Map.
	 */
	public void saveJoinToOMR(OMRAdapter omr) throws MdException,
			RemoteException {
		// Uses an existing ClassifierMap when there is one. Otherwise a new one is created under a
		// fresh ID.
		ClassifierMap map = getClassifierMapObject(omr);
		if (map == null) {
			// add classifier map
			String sMapID = createIDForNewObject();
			map = (ClassifierMap) omr.acquireOMRObject(sMapID,
					"ClassifierMap");
		}
		AssociationList sourceSpecifications = null;
		TextStore joinStmt = null;
		// Obtain join statment as TextStore from Classifier Map.
		sourceSpecifications = map.getSourceSpecifications();
		// With no source-specification list the method returns without storing the join text.
		if (sourceSpecifications == null) {
			return;
		}
		ListIterator iterator = sourceSpecifications.listIterator();
		boolean found = false;
		// Entries are matched by name ignoring case, and only the first TextStore named JOIN is
		// updated. Every entry in the list is cast to TextStore.
		while (iterator.hasNext() && !found) {
			joinStmt = (TextStore) iterator.next();
			if (joinStmt.getName().equalsIgnoreCase(SQL_JOIN_NAME)) {
				found = true;
				// join statement is now in Source Specification Association List
				joinStmt.setStoredText(getJoin());
			}
		}
		// The first save creates the JOIN TextStore and adds it to the list. The list is then set
		// back on the map so that the association is written.
		if (!found) {
			// create new Text Store
			String sJoinStmtID = createIDForNewObject();
			joinStmt = (TextStore) omr.acquireOMRObject(sJoinStmtID,
					"TextStore");
			// add join statment to list
			joinStmt.setStoredText(getJoin());
			// give Text Store a name
			joinStmt.setName(SQL_JOIN_NAME);
			// add populated modified Text Store to iterator
			sourceSpecifications.add(joinStmt);
			// add populated association list to Classifier Map
			map.setSourceSpecifications(sourceSpecifications);
		}

	}

	/*
	 * Loads from the model objects in the metadata.
	 */

	public void loadFromOMR(OMRAdapter omr) throws MdException, RemoteException {
		// The inherited state is loaded first; the fields of this class follow.
		super.loadFromOMR(omr);
		String sCDC;
		sCDC = loadVariablesFromOMR(
				(AbstractTransformation) omr.acquireOMRObject(this), "CDC indicator",
				"No");
		// Any stored value other than "No" (case ignored) turns CDC on. For example, "Yes", "Y"
		// and "" all mean on.
		setCDC(!sCDC.equalsIgnoreCase("No"));
		String sInfoCubeName;
		sInfoCubeName = loadVariablesFromOMR(
				(AbstractTransformation) omr.acquireOMRObject(this),
				"node type", "InfoCube");
		setInfoCubeName(sInfoCubeName);

		// Reads from the first transformation of the step, which has to be the ClassifierMap that
		// saveJoinToOMR wrote to.
		String sJoin = loadJoinFromOMR((TransformationStep) omr
				.acquireOMRObject(getID(), "TransformationStep"),
				SQL_JOIN_NAME);
		setJoin(sJoin);
		// The setters above fire change events and may record undo edits. Clearing the flag last
		// keeps a freshly loaded transform from looking modified.
		setChanged(false);
	}

	/*
	 * Loads the stored text of the named TextStore from the source
	 * specifications of the first Classifier Map of the transformation step.
	 * Returns an empty string if none is found.
	 */

	public String loadJoinFromOMR(TransformationStep mdoStep, String name)
			throws MdException, RemoteException {
		// Returns "" when there is no map, no list, no matching name, or the stored text is null,
		// so setJoin never receives null from here.
		String retValue = null;
		ClassifierMap map = null;

		// Obtain join statement as TextStore from Classifer Map.
		map = (ClassifierMap) mdoStep.getTransformations()
				.get(0);
		AssociationList sourceSpecifications = null;
		TextStore joinStmt = null;
		if (map != null) {
			sourceSpecifications = map.getSourceSpecifications();
			if (sourceSpecifications != null) {
				ListIterator iterator = sourceSpecifications.listIterator();
				boolean found = false;
				while (iterator.hasNext() && !found) {
					joinStmt = (TextStore) iterator.next();
					// The lookup ignores case, matching how saveJoinToOMR finds the entry.
					if (joinStmt.getName().equalsIgnoreCase(name)) {
						found = true;
						retValue = joinStmt.getStoredText();
					}
				}
			}
		}
		if (retValue == null) {
			retValue = "";
		}
		return retValue;
	}

	/**
	 * Generate the pre generated diagnostic code
	 * 
	 * @param cs
	 *          cs to add the code to
	 * @return ICodeSegment
	 * @exception CodegenException
	 *              thrown if an error occurs while generating code.
	 */
	public ICodeSegment getPreDiagnostics(ICodeSegment cs)
			throws BadLibraryDefinitionException, CodegenException {
		super.getPreDiagnostics(cs);
		// Assumes at least one target, and that the first target is a physical table.
		IPhysicalTable targetTable = (IPhysicalTable) getTargetTables()[0];
		String targetReadPasswordOption = cs.parsePasswordOption(
				targetTable.getTableOptions(false, null),
				ICodeSegment.READ_PASSWORD_PATTERN);
		// macro checking the package dimension key
		cs
				.addSourceCode(
						"%macro etls_checkPackageDimensionKey;\n")
				.addSectionComment(
						"Check that the target fact table contains the package dimension key column.")
				.indent();
		targetTable.genTableExist(cs, "etls_tableExist");
		cs.addSourceCode("%if (&etls_tableExist) %then %do;\n").indent();
		// The diagnostic only looks for the package dimension key when CDC is on and the target
		// table already exists. A full load recreates the table, so the column is not needed
		// beforehand.
		if (isCDC())
			cs.addSourceCode("%let etlsBW_fullLoad=N;\n");
		else
			cs.addSourceCode("%let etlsBW_fullLoad=Y;\n");
		cs.addSourceCode("%if %str(&etlsBW_fullLoad) ne Y %then %do;\n").indent()
				.addSourceCode("%local dsid varexist;\n").addSourceCode(
						"%let varexist=0;\n").addSourceCode(
						"%let dsid = %sysfunc(open(").addSourceCode(
						targetTable.getFullNameQuotedAsNeeded(cs)).addSourceCode(
						targetReadPasswordOption.length() > 0 ? "("
								+ targetReadPasswordOption + ")" : "").addSourceCode(
						"));\n").addSourceCode("%if &dsid>0 %then %do;\n").indent()
				.addSourceCode("%let varexist=%sysfunc(varnum(&dsid, ").addSourceCode(
						getPackageDimensionKeyName()).addSourceCode("));\n")
				.addSourceCode("%let rc=%sysfunc(close(&dsid));\n").unIndent()
				.addSourceCode("%end;\n").addSourceCode("%if &varexist=0 %then %do;\n")
				.indent().genDiagnosticMessage(
						m_bundle
								.getString("Diagnostics.no.package.dimension.key.txt"))
				.unIndent().addSourceCode("%end;\n").unIndent().addSourceCode(
						"%end;\n").unIndent().addSourceCode("%end;\n").unIndent()
				.addSourceCode("%mend;\n").addSourceCode(
						"%etls_checkPackageDimensionKey;\n");

		return cs;

	}

	/*
	 * Determines the SAS name of the package dimension key column used for CDC.
	 */
	private String getPackageDimensionKeyName() {
		// Example: InfoCube "SALES" gives "KEY_SALESP". The namespaced form "/BIC/SALES" splits
		// into "", "BIC", "SALES" and also gives "KEY_SALESP".
		String packageDimensionKey = "KEY_" + getInfoCubeName().trim()
				+ "P";
		// The limit of 3 keeps any further slashes in the last part. For example, "/A/B/C" gives
		// "KEY_B/CP".
		String[] nameParts = getInfoCubeName().trim().split("/", 3);
		if ((nameParts.length == 3) && (nameParts[0].length() == 0)) {
			packageDimensionKey = "KEY_" + nameParts[2] + "P";
		}
		// The same name is used by the delta WHERE clause, by the COMPRESS and DELETE updates, and
		// by the options dialog check. All of them have to agree with the column in the target
		// fact table.
		return R3SDUtil.createSASName(packageDimensionKey, 2);
	}

	/*
	 * Options Dialog
	 */
	protected IPromptModel createOptionModel() throws IOException,
			ParserConfigurationException, SAXException, FileNotFoundException,
			ServerConnectionException, ServiceException, MdException {
		return new cBWFactTableOptionModel();
	}

	/**
	 * Options dialog model. It adds the CDC prompt to the base transform prompts and keeps the
	 * prompt and the model in sync in both directions.
	 */
	protected class cBWFactTableOptionModel extends
			BaseDataTransformPromptModel implements IPromptModel {
		/*
		 * Override this class to add additional fields to the Options Dialog
		 * screens and so add refinement in their functionality.
		 */
		BWFactTableLoaderTransformModel m_transform;

		public cBWFactTableOptionModel() throws IOException,
				ParserConfigurationException, SAXException, FileNotFoundException,
				ServerConnectionException, ServiceException, MdException {
			super(BWFactTableLoaderTransformModel.this.getModel(),
					BWFactTableLoaderTransformModel.this);
		}

		protected PromptGroupInterface getPromptGroup() throws IOException,
				ParserConfigurationException, SAXException, FileNotFoundException {

			// Get the Base Data Transform Super Prompt Group
			PromptGroupInterface grp = super.getPromptGroup();

			// Create the BW Loader Extended Template Prompt Group
			PromptGroupInterface grp1 = createPromptGroup(cBWFactTableOptionModel.class
					.getResource("res/Options_BWFactTable_Template.xml"));

			// The template group goes first, ahead of the inherited prompt group.
			return combinePromptGroups(grp1, grp);
		}

		protected void setValuesFromModel() throws RemoteException, MdException,
				ServerConnectionException, ServiceException {
			// Calls Super Class to populate the default values
			super.setValuesFromModel();
			// Adds the Extended Values of the BW Loader
			m_transform = (BWFactTableLoaderTransformModel) getOwner();

			// The prompt values are "Yes"/"No", the same strings that are stored in the metadata.
			setOptionValue(CDC_OPTION, m_transform.isCDC() ? "Yes" : "No");

		}

		protected IModelListener createModelListener() {
			return new cBWFactTableModelChangeListener();
		}

		public IPromptValueChangeListener createChangeListener() {
			// m_transform has to be assigned before the listener is built, because the listener's
			// constructor passes m_transform to its superclass.
			m_transform = (BWFactTableLoaderTransformModel) getOwner();
			return new BWFactTableTransformValueChangedListener();
		}

		/*
		 * This implements the model change listener for real time update of the
		 * Options Dialog when in the Job Editor using the same Options Dialog
		 * model.
		 * 
		 * @see com.ralnoro.etl.models.prompts.impl.BaseDataTransformModelListener
		 */
		private class cBWFactTableModelChangeListener extends
				BaseDataTransformModelListener {
			public cBWFactTableModelChangeListener() {
				super(cBWFactTableOptionModel.this.getOwner(),
						cBWFactTableOptionModel.this);
			}

			// This is fired when the model changes
			public void modelChanged(ModelEvent ev) {
				// This check is required because this listener receives any
				// modelChanged() notification.
				if (ev.getModelObject() != getModelObject()) {
					return;
				}

				// This calls the super's modelChanged() to set the data in the base
				// dialog.
				super.modelChanged(ev);

				// This sets a flag to forestall processing value changes in the
				// listener until we finish.
				getPromptModel().setListeningForChanges(false);
				// Listening is switched off so that setOptionValue does not loop back through
				// promptValueChanged into setCDC.
				String type = ev.getType();
				try {
					if (type.equals("BwFactTableLoaderTransform:CDCChanged"))
						cBWFactTableOptionModel.this.setOptionValue("CDC",
								BWFactTableLoaderTransformModel.this.isCDC() ? "Yes" : "No");
				} catch (RemoteException exc) {
					ModelLogger.getDefaultLogger()
							.error("RemoteException", exc);
					return;
				} catch (MdException exc) {
					ModelLogger.getDefaultLogger().error("MdException", exc);
					return;
				} catch (ServerConnectionException ex) {
					ModelLogger.getDefaultLogger().error(
							"ServerConnectionException", ex);
					return;
				} catch (ServiceException ex) {
					ModelLogger.getDefaultLogger().error("ServiceException", ex);
					return;
				} finally {
					// Listening is switched back on on every path, including the early returns in
					// the catch blocks.
					getPromptModel().setListeningForChanges(true);
				}
			}
		}

		/*
		 * This class implements the Transform Value Changed Listener It is fired
		 * when the application is in the Editing Modes and the user selects
		 * Options item This is CELL modification based and not MODEL modification
		 * based and so is listed here It is the 'Flip Side' to the modelChanged()
		 * event fired by the Model Changed Event
		 * 
		 * @see BaseDataTransformValueChangedListener
		 */
		private class BWFactTableTransformValueChangedListener extends
				BaseDataTransformValueChangedListener {
			public BWFactTableTransformValueChangedListener() {
				super(cBWFactTableOptionModel.this.m_transform, cBWFactTableOptionModel.this);
			}

			// In edit mode select 'Options' this event is fired when any options
			// have changed
			public void promptValueChanged(PromptValueChangeEventInterface event) {
				// If not listening for changes just exit out
				if (!isListeningForChanges())
					return;
				// Group the following changes into one undoable edit
				getOwner().getModel().startCompoundUndoable();

				// Everything done for one prompt change, including the superclass's own option
				// handling, is recorded as one undo step.
				try {
					// Let the superclass handle its options
					super.promptValueChanged(event);

					// This is where we add the additional modifications into the
					// objects fields.
					PromptDefinitionInterface def = event.getPromptDefinition();
					String optionName = def.getPromptName();
					Object value = m_model.getOptionValue(def.getPromptName());
					// A missing value is treated as "". Because only "No" means off, a cleared
					// prompt turns CDC on.
					if (value == null) {
						value = "";
					}

					if (optionName.equals(CDC_OPTION)) {
						// Without a captured transform, CDC is set on the outer model directly and
						// the target-table checks are skipped.
						if (cBWFactTableOptionModel.this.m_transform == null)
							BWFactTableLoaderTransformModel.this.setCDC(!value.equals("No"));
						// Put up a message and reset the value in the options
						// dialog if CDC cannot be set to yes for the target table
						else if (!value.equals("No")
								&& cBWFactTableOptionModel.this.m_transform.getTargetTables().length > 0) {
							// CDC cannot be switched on for a view target. updateModelValues puts
							// the dialog back to the model's value and returns before setCDC, so
							// the model keeps CDC off.
							if (cBWFactTableOptionModel.this.m_transform.getTargetTables()[0].isView()) {
								MessageUtil.displayMessage(BWFactTableLoaderTransformModel.m_bundle
										.getString("BWLoaderTransform.UsedViewWithCDC.txt"),
										JOptionPane.ERROR_MESSAGE);
								// Only turning CDC on is validated. Turning it off, or turning it
								// on with no targets, always reaches setCDC.
								cBWFactTableOptionModel.this.updateModelValues();
								return;
							} else {
								IColumn[] cols = cBWFactTableOptionModel.this.m_transform.getTargetTables()[0]
										.getColumns();
								String packageDimensionKey = cBWFactTableOptionModel.this.m_transform
										.getPackageDimensionKeyName();
								boolean found = false;
								// The package dimension key is looked up among the target columns
								// ignoring case. When it is missing, the dialog is reverted the
								// same way as for a view.
								for (int i = 0; i < cols.length && !found; i++) {
									if (packageDimensionKey.equalsIgnoreCase(cols[i]
											.getColumnName(false))) {
										found = true;
									}

								}
								if (!found) {
									MessageUtil
											.displayMessage(
													BWFactTableLoaderTransformModel.m_bundle
															.formatString(
																	"BWFactTableLoaderTransfromModel.NoPackageDimensionKeyForCDC.txt",
																	packageDimensionKey),
													0);
									cBWFactTableOptionModel.this.updateModelValues();
									return;
								}
							}
						}
						// Now set the model value as the owner is the Transform
						cBWFactTableOptionModel.this.m_transform.setCDC(!value.equals("No"));

					}// end CDC if part
				} catch (RemoteException exc) {
					ModelLogger.getDefaultLogger()
							.error("RemoteException", exc);
					return;
				} catch (MdException exc) {
					ModelLogger.getDefaultLogger().error("MdException", exc);
					return;
				} catch (ServerConnectionException ex) {
					ModelLogger.getDefaultLogger().error(
							"ServerConnectionException", ex);
					return;
				} catch (ServiceException ex) {
					ModelLogger.getDefaultLogger().error("ServiceException", ex);
					return;
				} finally {
					// End the compound undoable edit
					getOwner().getModel().endCompoundUndoable();
				}
			}
		}
	}

	/*
	 * Code generation for the fact table
	 */
	protected ICodeSegment getGeneratedCode(ICodeSegment cs)
			throws CodegenException, MdException, RemoteException,
			BadServerDefinitionException, BadLibraryDefinitionException,
			ServerException {
		String sapFactTableName = null;
		String sapCompressedFactTableName = null;
		String packageDimensionTableName = null;
		String fullSapFactTableName = null;
		String fullSapCompressedFactTableName = null;
		String fullPackageDimensionTableName = null;
		String fullRequestTableName = null;
		String packageDimensionKey = null;
		String whereLog2lvl = null;

		// Here are the logical names for temporary tables
		String tempFactView = TransformUtil.createWorkTableName();
		// A work table name without a library prefix gets "WORK." added. A name with a leading dot
		// also gets it, because indexOf returns 0 there.
		if (tempFactView.indexOf('.') <= 0)
			tempFactView = "WORK." + tempFactView;
		String tempIncube = "WORK.INCUBE";
		String tempInsas = "WORK.INSAS";
		String tempSid = "WORK.SID";
		String tempDs = "WORK._DS";
		String tempDs2 = "WORK._DS2";
		String tempTasks = "WORK.TASKS";
		// Every temporary table is listed here so that the exit of etlsBW_readFact deletes all of
		// them. etlsBW_readFullFact deletes only its own fact view.
		ArrayList tablesToDelete = new ArrayList(10);
		tablesToDelete.add(tempFactView);
		tablesToDelete.add(tempIncube);
		tablesToDelete.add(tempInsas);
		tablesToDelete.add(tempSid);
		tablesToDelete.add(tempDs);
		tablesToDelete.add(tempDs2);
		tablesToDelete.add(tempTasks);

		String infoCubeName = null;

		// Common code for all loader transformations
		super.getGeneratedCode(cs);

		// Check target table
		ITable[] targets = this.getTargetTables();
		// A view cannot take the per-request updates and deletes of a CDC load, so this
		// combination fails code generation instead of failing at run time.
		if (targets[0].isView() && isCDC()) {
			throw new CodegenException(
					m_bundle
							.getString("BWLoaderTransformation.Codegen.NoFactTableAsViewAndCDCSetToY.msg.txt"),
					this);
		}

		// SAPR3 source table
		IPhysicalTable sapFactTable = (IPhysicalTable) this.getSourceTables()[0];
		// Upper-cased, so the "F" test and the replacements below work on upper-case names.
		sapFactTableName = sapFactTable.getSASTableName().toUpperCase();
		fullSapFactTableName = sapFactTable.getFullNameQuotedAsNeeded(cs);
		String sapFactTableReadPasswordOption = cs.parsePasswordOption(
				sapFactTable.getTableOptions(false, null),
				ICodeSegment.READ_PASSWORD_PATTERN);

		String sapLibref = sapFactTable.getLibref(cs.getCurrentServer());

		infoCubeName = this.getInfoCubeName();
		// process table names
		boolean found = false;

		// Derives the compressed (E) table and the package dimension (D...P) table from the F fact
		// table. Example: "/BIC/FSALES" gives "/BIC/ESALES" and "/BIC/DSALESP", written as
		// sapLib."/BIC/ESALES"n.
		String[] nameParts = sapFactTableName.split("/", 3);
		if ((nameParts.length == 3) && (nameParts[0].length() == 0)
				&& nameParts[2].toUpperCase().startsWith("F")) {
			found = true;
			sapCompressedFactTableName = "/" + nameParts[1] + "/E"
					+ nameParts[2].substring(1);
			packageDimensionTableName = "/" + nameParts[1] + "/D"
					+ nameParts[2].substring(1) + "P";
			fullSapCompressedFactTableName = sapLibref.trim() + ".\""
					+ sapCompressedFactTableName.trim() + "\"n";
			fullPackageDimensionTableName = sapLibref.trim() + ".\""
					+ packageDimensionTableName.trim() + "\"n";
		} else if ((nameParts.length == 3) && (nameParts[0].length() == 0)) {
			int fIndex = nameParts[2].indexOf("F");
			if (fIndex > 0) {
				found = true;
				sapCompressedFactTableName = "/" + nameParts[1] + "/"
						+ nameParts[2].replaceFirst("F", "E");
				packageDimensionTableName = "/" + nameParts[1] + "/"
						+ nameParts[2].replaceFirst("F", "D") + "P";
				fullSapCompressedFactTableName = sapLibref.trim() + ".\""
						+ sapCompressedFactTableName.trim() + "\"n";
				fullPackageDimensionTableName = sapLibref.trim() + ".\""
						+ packageDimensionTableName.trim() + "\"n";

			}
		}
		// A name without the leading slash, without two slash-separated parts, or without any F
		// cannot be mapped, so code generation stops here.
		if (!found) {
			throw new CodegenException(
					m_bundle
							.getString("BWFactTableLoaderTransformation.Codegen.FactTableNameNotMatchesInfoCubeName.msg.txt"),
					this);
		}

		// SAS table (SAS data library)
		IPhysicalTable sasFactTable = (IPhysicalTable) this.getTargetTables()[0];
		String starLibref = sasFactTable.getLibref(cs.getCurrentServer());
		String fullSasFactTableName = sasFactTable.getFullNameQuotedAsNeeded(cs);
		String sasFactTableOptions = sasFactTable.getTableOptions(false, null);
		String sasFactTableReadPasswordOption = cs.parsePasswordOption(
				sasFactTableOptions, ICodeSegment.READ_PASSWORD_PATTERN);
		String sasFactTableWritePasswordOption = cs.parsePasswordOption(
				sasFactTableOptions, ICodeSegment.WRITE_PASSWORD_PATTERN);

		// create request table
		fullRequestTableName = starLibref.trim() + "."
				+ R3SDUtil.createSASName("_REQ" + infoCubeName.trim());

		// WHERE log table
		whereLog2lvl = starLibref.trim()
				+ "."
				+ R3SDUtil.createSASName("_UWC"
						+ sasFactTable.getSASTableName().toUpperCase().trim());
		// The request table (_REQ plus the InfoCube name) and the WHERE log (_UWC plus the target
		// name) are placed in the target library. Renaming the InfoCube therefore points at a
		// request table that does not exist yet, and the first run after that is a full load.
		packageDimensionKey = getPackageDimensionKeyName();

		// This is the WHERE clause
		String whereText = "";
		if (getWhereExpression() != null) {
			whereText = getWhereExpression().getText(cs.getCurrentServer(),
					cs.isQuoting());
		}

		// Create macro to read the full fact table
		cs.addSourceCode("%macro etlsBW_readFullFact;\n");
		// etlsBW_readFullFact is generated first, because etlsBW_readFact calls it for every
		// full-load path.
		cs.indent().addCommentLine("Check existence of compressed fact table")
				.addSourceCode("%local etlsBW_compressedFactExist;\n").addSourceCode(
						"%let etlsBW_compressedFactExist=0;\n");
		// At run time the compressed E table may be missing. The union below only includes it when
		// this flag is greater than 0.
		if (fullSapCompressedFactTableName != null) {
			cs.addSourceCode(
					"%let etlsBW_compressedFactExist=%sysfunc(exist(").addSourceCode(
					fullSapCompressedFactTableName);
			if (sapFactTableReadPasswordOption.length() > 0) {
				cs.addSourceCode("(").addSourceCode(sapFactTableReadPasswordOption)
						.addSourceCode(")");
			}
			cs.addSourceCode(", DATA));\n");
		}
		// Record the start load time
		cs
				.addCommentLine("Get the start load time").addSourceCode(
						"%local STARTLOAD;\n").addSourceCode(
						"%let STARTLOAD=%sysfunc(datetime());\n\n");

		// The full load reads the uncompressed F table and the compressed E table. "outer union
		// corr" combines the two, matching their columns by name.
		cs.genTableDelete(tempFactView);
		cs.genPercentPutStatement("Creating view: " + tempFactView).addSourceCode(
				"proc sql noprint;\n").indent().addSourceCode("create view ")
				.addSourceCode(tempFactView).addSourceCode(" as \n").indent();

		generateSQLCodeForSingleFact(cs, sapFactTable, sasFactTable,
				fullSapFactTableName, sapFactTableReadPasswordOption, null);

		cs.unIndent().unIndent().addSourceCode(
				"\n%if &etlsBW_compressedFactExist>0 %then %do;\n").indent()
				.addSourceCode("outer union corr\n").indent();

		generateSQLCodeForSingleFact(cs, sapFactTable, sasFactTable,
				fullSapCompressedFactTableName, sapFactTableReadPasswordOption, null);
		cs.unIndent().addSourceCode("%end;\n").unIndent();
		cs.addSourceCode(";\n").addSourceCode("quit;\n").addSourceCode(
				"%rcset(&sqlrc);\n\n");

		// A full load replaces the target completely: an existing table or view is deleted, and an
		// empty table is created before the data is appended.
		cs
				.addSectionComment(
						"If the target fact table exists, delete the target table.")
				.addSourceCode("%local etls_tableExist;\n").addSourceCode(
						"%let etls_tableExist = %eval(%sysfunc(exist(").addSourceCode(
						fullSasFactTableName);
		if (sasFactTableReadPasswordOption.length() > 0) {
			cs.addSourceCode("(").addSourceCode(sasFactTableReadPasswordOption)
					.addSourceCode(")");
		}
		cs.addSourceCode(", DATA)) or\n").indent().indent().addSourceCode(
				"%sysfunc(exist(").addSourceCode(fullSasFactTableName);
		if (sasFactTableReadPasswordOption.length() > 0) {
			cs.addSourceCode("(").addSourceCode(sasFactTableReadPasswordOption)
					.addSourceCode(")");
		}
		cs.addSourceCode(", VIEW)));\n").unIndent().unIndent().addSourceCode(
				"%if &etls_tableExist ne 0 %then %do;\n").indent().genTableDelete(
				sasFactTable).addSourceCode("%rcset(&syserr);\n").addSourceCode(
				"%let etls_tableExist=0;\n").unIndent().addSourceCode("%end;\n\n");

		// Create empty Fact table
		sasFactTable.getDBMSType().create(cs, sasFactTable, true, false, false,
				true, null, this);
		cs.addSourceCode("\n");

		// Request Log
		cs.addSectionComment("Fill request log");
		// The request log merges WORK.INCUBE and WORK.SID, which etlsBW_readFact builds before it
		// calls this macro. Both must be sorted by rnsidlast. A request found in RSICCONT but not
		// in the package dimension table is marked compressed = 'Y'.
		cs.addSourceCode("data ").addSourceCode(fullRequestTableName).addSourceCode(
				";\n").indent().addSourceCode("merge ").addSourceCode(tempIncube)
				.addSourceCode(" (IN=INCUBE)\n").indent().indent().addSourceCode(
						tempSid).addSourceCode("(IN=SID);\n").unIndent().unIndent()
				.addSourceCode("by rnsidlast;\n\n").addSourceCode("length\n").indent()
				.indent().addSourceCode("REQDIMID   8\n").addSourceCode(
						"compressed $ 1\n").addSourceCode("SAPStart SAPEnd SASEnd 8;\n")
				.unIndent().unIndent().addSourceCode(
						"keep rnr reqdimid compressed rnsidlast\n").indent().indent()
				.addSourceCode("timestamp SAPStart SAPEnd SASEnd;\n\n").unIndent()
				.unIndent().addSourceCode("if INCUBE;\n").addSourceCode(
						"if not SID then compressed = 'Y';\n").addSourceCode(
						"else            compressed = 'N';\n").addSourceCode("\n")
				.addSourceCode("SAPStart = &STARTLOAD;\n").addSourceCode(
						"SAPEnd = datetime();\n").addSourceCode("return;\n").addSourceCode(
						"\n").addSourceCode("sasend = sasend;\n").unIndent().addSourceCode(
						"run;\n").addSourceCode("%rcset(&syserr);\n").addSourceCode(
						"%if &syserr ne 0 and &syserr ne 4 %then %goto exit_noreqlog;\n\n");

		// Append new records
		cs
				.addSectionComment(
						"Append the new fact table to the empty target fact table structure.")
				.addSourceCode("proc append base=").addSourceCode(fullSasFactTableName);
		if (sasFactTableWritePasswordOption.length() > 0) {
			cs.addSourceCode("(").addSourceCode(sasFactTableWritePasswordOption)
					.addSourceCode(")");
		}
		// "force" lets the append go ahead even when the view's columns do not exactly match the
		// empty target structure.
		cs.addSourceCode("\n").indent().addSourceCode("data= ").addSourceCode(
				tempFactView).addSourceCode(" force;\n").unIndent().addSourceCode(
				"run;\n").addSourceCode("%rcset(&syserr);\n\n");

		// Update request table with SASEnd.
		cs.addSectionComment("Record the SASend time in the request data set.")
				.addSourceCode("data ").addSourceCode(fullRequestTableName).addSourceCode(
						";\n").indent().addSourceCode("set ").addSourceCode(
						fullRequestTableName).addSourceCode(";\n").addSourceCode("\n")
				.indent().addSourceCode("SASend = Datetime();\n").unIndent().unIndent()
				.addSourceCode("run;\n").addSourceCode("%rcset(&syserr);\n\n");

		// Write to WHERE log
		codegenWriteWhereLog(cs, whereLog2lvl, whereText, true);

		// That's all folks.
		cs.genPercentPutStatement("Completed full load of FACT table.");
		// The label names inside this macro are repeated in etlsBW_readFact. Each macro jumps only
		// to its own labels, so add_exit_norsiccont is generated once for each macro.
		cs.addSourceCode("%goto exit;\n").unIndent();
		// Write exit handling
		add_exit_norsiccont(cs, infoCubeName);
		// PROCESS EXCEPTION FOR MISSING REQUEST LOG .............
		cs.addSourceCode("%exit_noreqlog:\n").indent().genPercentPutStatement(
				"Could not write table of loaded requests.", "ERROR%QUOTE(:)")
				.addSourceCode("%goto exit;\n\n").unIndent();

		cs.addSourceCode("%exit:\n\n");
		// delete temp datasets
		cs.indent().genTableDelete(tempFactView);
		cs.unIndent().addSourceCode("%mend etlsBW_readFullFact;\n\n\n");
		/*
		 * End create macro to read Full Fact Table
		 */
		// Create macro to read Fact table
		cs.addSourceCode("%macro etlsBW_readFact;\n");
		cs.indent().addSourceCode("%local etlsBW_fullLoad;\n");
		/*
		 * If a request has been compressed in BW, before the data has been loaded to
		 * SAS, we have no possiblity to find the data. We are therefore forced to
		 * load the entire compressed fact table.
		 * 
		 * If this should be done then macro etlsBW_loadCompressedTable = Y.
		 * 
		 */

		cs.addCommentLine("If a request has been compressed in BW, before the ");
		cs.addCommentLine("data has been loaded to SAS, we have no possiblity to find the ");
		cs.addCommentLine("data. We are therefore forced to load the entire compressed fact table");
		cs.addCommentLine("If this should be done then macro etlsBW_loadCompressedTable = Y.");
		cs.addSourceCode("%local etlsBW_loadCompressedTable;\n").addSourceCode(
				"%let etlsBW_loadCompressedTable = ;\n");

		// The CDC setting only chooses the starting mode. The generated checks below can still
		// switch to a full load.
		if (isCDC()) {
			cs.addSourceCode("%let etlsBW_fullLoad=N;\n");
		} else {
			cs.addSourceCode("%let etlsBW_fullLoad=Y;\n");
		}
		cs.addSourceCode("\n");
		// IF CDC has been selected (etlsBW_fullLoad is 'N') but target table does
		// not exist, neither as a table or a view, or request table does not exist,
		// then do a full extract
		cs.addSourceCode("%if %str(&etlsBW_fullLoad) ne Y %then %do;\n").indent()
				.addCommentLine(
						"Check pre-requisites for CDC and set to full extract if not fulfilled.")
				.addSourceCode("%if %sysfunc(exist(").addSourceCode(fullSasFactTableName);
		// A delta load falls back to a full load when the target does not exist as a data set,
		// exists as a view, or the request table is missing.
		if (sasFactTableReadPasswordOption.length() > 0) {
			cs.addSourceCode("(").addSourceCode(sasFactTableReadPasswordOption)
					.addSourceCode(")");
		}
		cs.addSourceCode(", DATA)) = 0 or \n").indent().addSourceCode(
				"%sysfunc(exist(").addSourceCode(fullSasFactTableName);
		if (sasFactTableReadPasswordOption.length() > 0) {
			cs.addSourceCode("(").addSourceCode(sasFactTableReadPasswordOption)
					.addSourceCode(")");
		}
		cs.addSourceCode(", VIEW)) = 1 or \n").addSourceCode(
				"%sysfunc(exist(").addSourceCode(fullRequestTableName).addSourceCode(
				", DATA)) = 0 %then %do;\n").indent().addSourceCode(
				"%let etlsBW_fullLoad=Y;\n").unIndent().unIndent().addSourceCode(
				"%end;\n").unIndent().addSourceCode("%end;\n\n");

		// IF CDC has been selected (etlsBW_fullLoad is 'N') check if the where
		// clause has been changed since last extract.
		cs.addSectionComment("Has the where clause changed since the last extract?")
				.addSourceCode("%if %str(&etlsBW_fullLoad) ne Y %then %do;\n").indent()
				.addSourceCode("%local wherematch;\n");
		// A WHERE clause that differs from the one logged by the last load also forces a full
		// load, because rows loaded earlier were filtered differently.
		codegenDoesWhereMatchLog(cs, whereLog2lvl, whereText, true);
		cs.addSourceCode("%if &wherematch = 0 %then %do;\n").indent()
				.genPercentPutStatement(
						"Because the where clause has changed since the last extract Changed Data Capture can not be used.",
						"WARNING%QUOTE(:)").addSourceCode("%let etlsBW_fullLoad=Y;\n")
				.unIndent().addSourceCode("%end;\n").unIndent().addSourceCode(
				"%end;\n\n");

		// IF CDC has been selected (etlsBW_fullLoad is 'N') check that the target
		// fact table contains the package dimension key column.
		cs
				.addSectionComment(
						"Check that the target fact table contains the package dimension key column.")
				.addSourceCode("%if %str(&etlsBW_fullLoad) ne Y %then %do;\n").indent()
				.addSourceCode("%local dsid varexist;\n").addSourceCode(
						"%let varexist=0;\n").addSourceCode(
						"%let dsid = %sysfunc(open(").addSourceCode(fullSasFactTableName);
		if (sasFactTableReadPasswordOption.length() > 0) {
			cs.addSourceCode("(").addSourceCode(sasFactTableReadPasswordOption)
					.addSourceCode(")");
		}
		// A missing package dimension key does not fall back to a full load. The run ends with an
		// error at exit_noCDCwithoutPackdimkey.
		cs.addSourceCode("));\n")
				.addSourceCode("%if &dsid>0 %then %do;\n").indent().addSourceCode(
						"%let varexist=%sysfunc(varnum(&dsid, ").addSourceCode(
						packageDimensionKey).addSourceCode("));\n").addSourceCode(
						"%let rc=%sysfunc(close(&dsid));\n").unIndent().addSourceCode(
						"%end;\n").addSourceCode(
						"%if &varexist=0 %then %goto exit_noCDCwithoutPackdimkey;\n")
				.unIndent().addSourceCode("%end;\n\n");

		// Create list of requests of the InfoCube from RSICCONT.
		cs.genTableDelete(tempIncube).addSourceCode("proc sql noprint;\n").indent()
				.addSourceCode("create table ").addSourceCode(tempIncube)
				.addSourceCode(" as\n").indent().addSourceCode(
						"select RNR, RNSIDLAST, TIMESTAMP\n").indent().addSourceCode(
						"from ").addSourceCode(sapLibref.trim()).addSourceCode(
						".RSICCONT\n").addSourceCode("where ICUBE = '").addSourceCode(
						infoCubeName.trim().toUpperCase()).addSourceCode("'\n")
				.addSourceCode("order by RNSIDLAST;\n").unIndent().unIndent().unIndent()
				.addSourceCode("quit;\n").addSourceCode("%rcset(&sqlrc);\n").addSourceCode(
						"%if &sqlrc gt 4 %then %goto exit_norsiccont;\n\n");

		// Get all request id's from the SAP dimension table for package dimensions.
		cs.genTableDelete(tempSid).addSourceCode("proc sql noprint;\n").indent()
				.addSourceCode("create table ").addSourceCode(tempSid).addSourceCode(
						" as\n").indent().addSourceCode(
						"select SID_0REQUID as RNSIDLAST,\n").indent().indent()
				.addSourceCode("DIMID as REQDIMID\n").unIndent().addSourceCode("from ")
				.addSourceCode(fullPackageDimensionTableName).addSourceCode("\n")
				.addSourceCode("order by RNSIDLAST;\n").unIndent().unIndent().unIndent()
				.addSourceCode("quit;\n").addSourceCode("%rcset(&sqlrc);\n").addSourceCode(
						"%if &sqlrc gt 4 %then %do;\n").indent().genPercentPutStatement(
						"Failed to read table " + fullPackageDimensionTableName
								+ " from SAP BW.", "ERROR%QUOTE(:)").addSourceCode(
						"%goto exit;\n").unIndent().addSourceCode("%end;\n\n");

		// If CDC isn't set, then just read the full fact table.
		cs
				.addSectionComment(
						"If CDC is not possible, do a full load of the fact table. The load can be subset by a where clause.")
				.addSourceCode("%if %str(&etlsBW_fullLoad) eq Y %then %do;\n").indent()
				.addSourceCode("%etlsBW_readFullFact;\n").addSourceCode(
						"%goto exit;\n").unIndent().addSourceCode("%end;\n\n");

		/* Delete uncomplete request from the request table. */
		cs.addSectionComment("Delete incomplete request from the request table.")
				.addSourceCode("data ").addSourceCode(fullRequestTableName).addSourceCode(
						";\n").indent().addSourceCode("set ").addSourceCode(
						fullRequestTableName).addSourceCode("(where=(SASEnd > 0));\n")
				.unIndent().addSourceCode("run;\n").addSourceCode("%rcset(&syserr);\n")
				.addSourceCode("\n\n");

		// Get compressed request id. Used in SQL code.
		cs.addSectionComment("Get the dimension ID for the compressed request.")
				.addSourceCode("%local compdimid;\n").addSourceCode(
						"%let compdimid=;\n").addSourceCode("proc sql noprint;\n").indent()
				.addSourceCode("select REQDIMID into :compdimid\n").indent().addSourceCode(
						"from ").addSourceCode(tempSid).addSourceCode("\n").addSourceCode(
						"where RNSIDLAST = 0;\n").unIndent().unIndent().addSourceCode(
						"quit;\n").addSourceCode("%rcset(&sqlrc);\n").addSourceCode(
						"%if &sqlobs ne 1 %then\n").addSourceCode("%do;\n").indent()
				.addSourceCode("%let compdimid=;\n").unIndent().addSourceCode("%end;\n\n");

		// By this point the request table holds only requests whose SASEnd is set. The view is
		// ordered by RNSIDLAST because the TASKS merge BY RNSIDLAST needs all three inputs sorted.
		cs.genTableDelete(tempInsas).addSourceCode("proc sql noprint;\n").indent()
				.addSourceCode("create view ").addSourceCode(tempInsas).addSourceCode(
						" as\n").indent().addSourceCode("select * from ").addSourceCode(
						fullRequestTableName).addSourceCode("\n").indent().addSourceCode(
						"order by RNSIDLAST;\n").unIndent().unIndent().unIndent()
				.addSourceCode("quit;\n").addSourceCode("%rcset(&sqlrc);\n\n");

		// Creating table work.TASKS
		cs.addSectionComment("Creating table work.TASKS for task processing.")
				.addSourceCode("data ").addSourceCode(tempTasks).addSourceCode(
						"(keep= RNR RNSIDLAST TIMESTAMP ACTION REQDIMID);\n").indent()
				.addSourceCode("merge ").addSourceCode(tempIncube).addSourceCode(
						"(IN=INCUBE)\n").indent().indent().addSourceCode(tempSid)
				.addSourceCode("(IN=SID)\n").addSourceCode(tempInsas).addSourceCode(
						"(IN=INSAS)\n").unIndent().unIndent().addSourceCode(";\n\n")
				.addSourceCode("by RNSIDLAST;\n").addSourceCode("\n").addSourceCode(
						"length Action $ 10;\n").addSourceCode("label  Action = \"")
				.addSourceCode("What should be done with this request").addSourceCode(
						"\";\n").addSourceCode("\n").addSourceCode("action = \"\";\n")
				.addSourceCode("if INCUBE then do;\n").indent().addSourceCode(
						"if SID then do;\n").indent().addSourceCode(
						"if INSAS then Action = \"\";\n").addSourceCode(
						"else          Action = \"DELTA\";\n").unIndent().addSourceCode(
						"end;\n").addSourceCode("else if INSAS then do;\n").indent()
				.addSourceCode("if compressed = \"N\" then Action = \"COMPRESS\";\n")
				.addSourceCode("else                     Action = \"\";\n").unIndent()
				.addSourceCode("end;\n").addSourceCode("else do;\n").indent().addSourceCode(
						"Action = \"FULL\";\n").addSourceCode(
						"call symput('etlsBW_loadCompressedTable','Y');\n").unIndent()
				.addSourceCode("end;\n").unIndent().addSourceCode("end;\n").addSourceCode(
						"else do;\n").indent().addSourceCode(
						"if INSAS then  Action = \"DELETE\";\n").addSourceCode(
						"else           Action = \"\";\n").unIndent().addSourceCode(
						"end;\n").addSourceCode("if Action ne \"\";\n").unIndent()
				.addSourceCode("run;\n").addSourceCode("%rcset(&syserr);\n\n");

		// The TASKS step sets the actions. In cube and SID but not in SAS: DELTA. In cube and in
		// SAS without SID and compressed = "N": COMPRESS. In cube with neither SID nor SAS: FULL,
		// which sets this flag and replaces the loop with a full reload. In SAS but not in the
		// cube: DELETE.
		cs.addSourceCode("%if &etlsBW_loadCompressedTable = Y  %then %do;\n")
				.indent().addSourceCode("%etlsBW_readFullFact;\n").unIndent()
				.addSourceCode("%end;\n");
		cs.addSourceCode("%else %do;\n").addSourceCode("\n").indent()
				.addCommentLine("Find number of request to load").addSourceCode(
						"%let loops = 0;\n").addSourceCode("data _null_;\n").indent()
				.addSourceCode("set ").addSourceCode(tempTasks).addSourceCode(
						" nobs=loops;\n")
				.addSourceCode("call symput('Loops',put(loops,8.));\n").addSourceCode(
						"stop;\n").unIndent().addSourceCode("run;\n\n");

		// Doing the loop.
		cs.addSourceCode("%do I = 1 %to &loops;\n");

		String additionalWhere;

		// firstobs and obs are both set to &I, so each pass reads exactly the I-th task.
		cs.indent().addCommentLine("Find and store the requestid").addSourceCode(
				"data _null_;\n").indent().addSourceCode("set ").addSourceCode(
				tempTasks).addSourceCode("(firstobs = &I obs = &I);\n").addSourceCode(
				"call symput('REQUEST',\"'\" !! put(REQDIMID, 10.) !! \"'\");\n")
				.addSourceCode("call symput('ACTION',ACTION);\n").addSourceCode(
						"call symput('REQDIMID',put(REQDIMID,10.));\n").addSourceCode(
						"call symput('RNR',RNR);\n").addSourceCode(
						"call symput('RNSIDLAST',put(rnsidlast,10.));\n").addSourceCode(
						"call symput('TIMESTAMP',put(timestamp,14.));\n").unIndent()
				.addSourceCode("run;\n").addSourceCode("\n").addSourceCode(
						"%rcset(&syserr);\n\n");

		// FULL does not appear in this list because a FULL task never reaches the loop.
		cs.indent().addSourceCode("%* Action can have the values:;\n").addSourceCode(
				"%*          DELETE - Delete request;\n").addSourceCode(
				"%*          DELTA - Load and add request;\n").addSourceCode(
				"%*          COMPRESS - Request has been compressed;\n").addSourceCode(
				"\n").unIndent();
		// Extract new request
		cs.addSourceCode("%if %str(&ACTION) = %STR(DELTA) %then\n").addSourceCode(
				"%do;\n").indent().addCommentLine("Get the request from BW")
				.addSourceCode("data ").addSourceCode(tempDs2).addSourceCode(";\n")
				.indent().addSourceCode("RNR         = \"&RNR\";\n").addSourceCode(
						"RNSIDLAST   = &RNSIDLAST;\n").addSourceCode(
						"REQDIMID    = &reqdimid;\n").addSourceCode(
						"COMPRESSED  = 'N';\n").addSourceCode("TIMESTAMP   = &TIMESTAMP;\n")
				.addSourceCode("SAPStart    = Datetime();\n").addSourceCode("SAPEnd      = 0;\n")
				.addSourceCode("SASEnd      = 0;\n").addSourceCode("output;\n").unIndent()
				.addSourceCode("run;\n").addSourceCode("%rcset(&syserr);\n\n")
				.addSourceCode("data ").addSourceCode(tempDs).addSourceCode(";\n")
				.indent().addCommentLine("get column length from request log")
				.addSourceCode("set ").addSourceCode(fullRequestTableName).addSourceCode(
						"(obs=0)\n").indent().addSourceCode(tempDs2).addSourceCode(";\n")
				.unIndent().unIndent().addSourceCode("run;\n").addSourceCode(
						"%rcset(&syserr);\n\n");

		// Get data from SAP through a dynamic SQL view.
		cs.addSourceCode("proc sql noprint;\n").indent().addSourceCode(
				"create table ").addSourceCode(tempFactView).addSourceCode(" as\n");
		// Restricts the SAP read to the rows of one request. Example: KEY_SALESP = 42 when the
		// task's REQDIMID is 42.
		additionalWhere = packageDimensionKey + " = &REQDIMID";

		generateSQLCodeForSingleFact(cs, sasFactTable, sapFactTable,
				fullSapFactTableName, sapFactTableReadPasswordOption, additionalWhere);
		// The request row in WORK._DS was created with SAPEnd = 0 and SASEnd = 0. SASEnd is set
		// only after a successful append, so a failed request is dropped from the request table on
		// the next run and loaded again.
		cs.addSourceCode(";\n").unIndent().addSourceCode("quit;\n").addSourceCode(
				"%rcset(&sqlrc);\n\n");

		// Update request table
		cs.addSourceCode("%if &sqlrc le 4 %then\n").addSourceCode("%do;\n")
				.indent().addSourceCode("proc sql noprint;\n").indent().addSourceCode(
						"update ").addSourceCode(tempDs).addSourceCode(
						" set SAPEnd=datetime();\n").unIndent().addSourceCode("quit;\n");

		// Append new records to Fact table
		cs.addSectionComment("Append the new records to the target fact table.")
				.addSourceCode("proc append base=").addSourceCode(fullSasFactTableName);
		if (sasFactTableWritePasswordOption.length() > 0) {
			cs.addSourceCode("(").addSourceCode(sasFactTableWritePasswordOption)
					.addSourceCode(")");
		}
		cs.addSourceCode("\n").indent().addSourceCode("data=").addSourceCode(
				tempFactView).addSourceCode(";\n").unIndent().addSourceCode("run;\n")
				.addSourceCode("%rcset(&syserr);\n\n");

		// Store request in request table
		cs.addCommentLine("Store request in request table for later retrieval")
				.addSourceCode("%if &syserr eq 0 or &syserr eq 4 %then\n").addSourceCode(
						"%do;\n").indent().addSourceCode("data ").addSourceCode(tempDs)
				.addSourceCode(";\n").indent().addSourceCode("set ").addSourceCode(
						tempDs).addSourceCode(";\n").addSourceCode("SASEnd = datetime();\n")
				.unIndent().addSourceCode("run;\n").addSourceCode(
						"%rcset(&syserr);\n\n").addSourceCode("proc append base = ")
				.addSourceCode(fullRequestTableName).addSourceCode("\n").indent()
				.addSourceCode("new = ").addSourceCode(tempDs).addSourceCode(
						" force;\n").unIndent().addSourceCode("run;\n").unIndent()
				.addSourceCode("%end;\n").unIndent().addSourceCode("%end;\n").addSourceCode(
						"%else %goto exit_errorload;\n").unIndent().addSourceCode("%end;\n");

		// Update request log in SAS table if request has been compressed in BW
		cs.addSourceCode("%if %str(&Action) = %str(COMPRESS) %then\n").addSourceCode(
				"%do;\n").indent();
		// compdimid is the DIMID stored for RNSIDLAST = 0 in the package dimension table. If the
		// lookup did not return exactly one row it is left blank. Moving a request's rows onto it
		// follows SAP's own compression of that request.
		cs.addSourceCode("proc sql noprint;\n").indent().addSourceCode("update ")
				.addSourceCode(fullSasFactTableName);
		if (sasFactTableWritePasswordOption.length() > 0) {
			cs.addSourceCode("(").addSourceCode(sasFactTableWritePasswordOption)
					.addSourceCode(")");
		}
		cs.addSourceCode("\n").indent().addSourceCode("set ").addSourceCode(
				packageDimensionKey).addSourceCode(" =  &compdimid\n").indent()
				.addSourceCode("where ").addSourceCode(packageDimensionKey)
				.addSourceCode(" = &reqdimid;\n").unIndent().unIndent().unIndent()
				.addSourceCode("quit;\n").addSourceCode("\n").addSourceCode(
						"proc sql noprint;\n").indent().addSourceCode("update ").addSourceCode(
						fullRequestTableName).addSourceCode("\n").indent().addSourceCode(
						"set compressed = 'Y', reqdimid = 0\n").indent().addSourceCode(
						"where RNR = \"&RNR\";\n").unIndent().unIndent().unIndent()
				.addSourceCode("quit;\n").unIndent().addSourceCode("%end;\n\n");

		// Delete request from SAS log in SAS table if request has been deleted in
		// BW
		cs.addSourceCode("%if %str(&Action) = %str(DELETE) %then\n").addSourceCode(
				"%do;\n").indent().addSourceCode("proc sql noprint;\n").indent()
				.addSourceCode("delete from ").addSourceCode(fullSasFactTableName);
		if (sasFactTableWritePasswordOption.length() > 0) {
			cs.addSourceCode("(").addSourceCode(sasFactTableWritePasswordOption)
					.addSourceCode(")");
		}
		// For a request that BW no longer lists, its rows are removed from the target and its
		// entry from the request table in the same SQL step. An sqlrc above 4 jumps to
		// error_delete.
		cs.addSourceCode("\n").indent().addSourceCode("where  ").addSourceCode(
				packageDimensionKey).addSourceCode(" = &REQDIMID;\n").addSourceCode(
				"\n").unIndent().addSourceCode("delete from ").addSourceCode(
				fullRequestTableName).addSourceCode("\n").indent().addSourceCode(
				"where RNR = \"&RNR\";\n").unIndent().unIndent().addSourceCode(
				"quit;\n").addSourceCode("%rcset(&sqlrc);\n\n").addSourceCode(
				"%if &sqlrc gt 4 %then %goto error_delete;\n").unIndent().addSourceCode(
				"%end;\n");

		// The %else of the SQL return-code test sends a failed request read to exit_errorload. An
		// append that fails after a successful read only skips recording the request.
		cs.unIndent().addSourceCode("%end;         %* do I = 1 %to &loops;\n\n");
		cs.unIndent().addSourceCode("%end;         %* Delta load;\n\n");

		// Write where parameter to where log
		codegenWriteWhereLog(cs, whereLog2lvl, whereText, true);

		cs.genPercentPutStatement("Completed delta load of FACT table.")
				.addSourceCode("%goto exit;\n").unIndent();


		// PROCESS EXCEPTION FOR SAP PACKAGE DIMENSION TABLE FAILURES ....
		cs.addSourceCode("%exit_noCDCwithoutPackdimkey:\n").indent();
		cs.genPercentPutStatement(
				"ERROR: Package dimension not found in initial load. CDC requires Package dimension key.",
				"ERROR%QUOTE(:)").addSourceCode("%goto exit;\n\n").unIndent();
		// PROCESS EXCEPTION FOR SAP COMPRESSED TABLE FAILURES ....
		add_exit_norsiccont(cs, infoCubeName);
		// PROCESS EXCEPTION FOR APPEND FACT TABLE FAILURES ....
		cs.addSourceCode("%exit_errorload:\n").indent().genPercentPutStatement(
				"Failed to load request &request.",
				"ERROR%QUOTE(:)").addSourceCode("%goto exit;\n\n").unIndent();
		// PROCESS EXCEPTION FOR DELETE REQUEST TABLE FAILURES ....
		cs.addSourceCode("%error_delete:\n").indent().genPercentPutStatement(
				"Could not delete request &request.",
				"ERROR%QUOTE(:)").addSourceCode("%goto exit;\n\n").unIndent();
		/*
		 * WRAP-UP & CLEANUP
		 * :::::::::::::::::::::::::::::::::::::::::::::::::::
		 */
		cs.addSourceCode("%exit:\n");
		// delete temp datasets
		cs.indent().genTableDelete(tablesToDelete);
		// Both exits of this macro delete every temporary table listed in tablesToDelete.
		cs.unIndent().addSourceCode("%mend etlsBW_readFact;\n\n\n");
		/*
		 * End create macro to read fact table
		 */
		cs.addCommentLine("Execute load fact table macro");
		cs.addSourceCode("%etlsBW_readFact;\n");
		return cs;
	}

	/*
	 * Generate SQL code for a single fact table
	 */
	private void generateSQLCodeForSingleFact(ICodeSegment cs,
			IPhysicalTable sourceTable, IPhysicalTable targetTable,
			String tableName, String readPasswordOption, String additionalWhere)
			throws CodegenException, MdException, RemoteException,
			BadServerDefinitionException, BadLibraryDefinitionException,
			ServerException {
		int i, size;
		// Select clause
		cs.addSourceCode("select\n").indent();
		// At least one mapping is required. Only mappings with at least one source and one target
		// contribute, and only the first source and first target of each are used.
		IMapping[] maps = this.getMappings();
		// Get columns from mapping
		if (maps == null || maps.length == 0) {
			throw new CodegenException(m_bundle
					.getString("BWLoader.no.mappings.defined.msg.txt"), this);
		}
		boolean columnListIsEmpty = true;
		for (i = 0, size = maps.length; i < size; i++) {
			IMapping map = maps[i];
			if (map.getTargets().length > 0 && map.getSources().length > 0) {
				// Get target column
				IColumn cTarget = map.getTargets()[0];
				// Get source column
				IColumn cSource = map.getSources()[0];
				// Source columns always carry the alias "fact". Without join text, " as fact" is
				// added after the table. Join text is appended right after the table name instead,
				// so it has to define the alias itself, e.g. " as fact inner join ...".
				String cSourceStr = "fact." + cSource.getColumnName(cs);
				if (!columnListIsEmpty)
					cs.addSourceCode(",\n");
				cs.addSourceCode(cSourceStr);
				columnListIsEmpty = false;
				// The target name is aliased only when it differs from the source name, so that
				// the union and the append line up columns by target name.
				if (!cTarget.getName().equals(cSource.getName()))
					cs.addSourceCode(" as ").addSourceCode(cTarget.getColumnName(cs));
			}
		}
		// Table
		cs.addSourceCode("\n").unIndent().addSourceCode("from ").addSourceCode(
				tableName);
		if (readPasswordOption.length() > 0) {
			cs.addSourceCode("(").addSourceCode(readPasswordOption).addSourceCode(
					")");
		}
		String joinText = getJoin();
		if (joinText != null && joinText.trim().length() > 0)
			cs.addSourceCode(joinText);
		else
			cs.addSourceCode(" as fact");
		// Write SQL WHERE clause
		cs.addSourceCode("\n");
		String whereText = "";
		if (getWhereExpression() != null) {
			whereText = getWhereExpression().getText(cs.getCurrentServer(),
					cs.isQuoting());
		}
		if (whereText != null && whereText.trim().length() > 0)
			cs.addSourceCode("where (").addSourceCode(whereText).addSourceCode(")\n");
		// The extra condition is ANDed with the user's WHERE clause (in parentheses, so an OR in
		// it cannot let other requests' rows in) when there is one. Otherwise it becomes the only
		// WHERE clause.
		if (additionalWhere != null) {
			if (whereText != null && whereText.trim().length() > 0)
				cs.addSourceCode(" and ( ").addSourceCode(additionalWhere).addSourceCode(
						")\n");
			else
				cs.addSourceCode("where ").addSourceCode(additionalWhere).addSourceCode(
						"\n");
		}
	}

	/*
	 * Generates exit from process when access to RSICCONT fails.
	 */
	private void add_exit_norsiccont(ICodeSegment cs, String infoCubeName) {
		// PROCESS EXCEPTION FOR SAP COMPRESSED TABLE FAILURES ....
		cs
				.addSourceCode("%exit_norsiccont:\n")
				.indent()
				.genPercentPutStatement(
						"The SAS System was not able to retrieve the request in InfoCube "
								+ infoCubeName + ". Check if it is possible to load"
								+ " data from the BW-System. "
								+ "Check if the SAP table RSICCONT can be read.",
						"ERROR%QUOTE(:)").addSourceCode("%goto exit;\n\n").unIndent();
	}

}
