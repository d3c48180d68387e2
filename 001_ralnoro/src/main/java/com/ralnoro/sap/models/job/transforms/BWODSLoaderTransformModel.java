/*
 * Models a loader step that copies an SAP BW ODS object into a SAS target table, and generates the
 * SAS macro `%loadods` that runs the load. The model holds three settings: a CDC flag, the ODS
 * name and the ODS type. It writes them to and reads them from OMR metadata as two transformation
 * variables and one option property. `isComplete` and `getReasonsIncomplete` test that the first
 * source is an SAPR3 library table and that, under CDC, every primary key column is mapped.
 * `getGeneratedCode` emits either an incremental merge driven by the ODS change log or a full
 * reload; a request log and a where-clause log in the output library decide between them on each
 * run. The inner prompt model keeps the `mCDC` option and `setCDC` in step in both directions. It
 * stops listening while it pushes model changes into the option, and it refuses to turn CDC on
 * when the where clause uses non-key columns, the target is a view or key columns are unmapped.
 */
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
import com.ralnoro.etl.models.job.ITextExpression;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.etl.models.prompts.IPromptValueChangeListener;
import com.ralnoro.etl.models.prompts.impl.BaseDataTransformModelListener;
import com.ralnoro.etl.models.prompts.impl.BaseDataTransformPromptModel;
import com.ralnoro.etl.models.prompts.impl.BaseDataTransformValueChangedListener;
import com.ralnoro.metadata.remote.AbstractTransformation;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.PropertySet;
import com.ralnoro.prompts.PromptValueChangeEventInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import com.ralnoro.sap.models.job.IBWODSLoaderTransform;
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
 * A where-clause BW loader specialised for ODS objects; its own state is the three fields below,
 * and everything else (sources, targets, mappings, where expression, OMR helpers) comes from the
 * superclass.
 */
public class BWODSLoaderTransformModel extends BWLoaderWhereTransformModel implements IBWODSLoaderTransform {

	/**
	 * Standard Resource Bundle
	 */	
	private static WAdminResource m_bundle = new WAdminResource(BWODSLoaderTransformModel.class);
    
	//Transformation name that is used for ODS loader in extended attributes
	private static final String BW_EXT_ATTR_ODSTRANSFORMATION = "ODS";

    ////////////////////////////////////////////////////////////////////////////////////
    // Constant definitions

	//ARM - Property Sets
	private static final String ARM_DISPLAY_NAME = "BWODSLoader";
	private static final String CDC_OPTION = "mCDC";
	/**
	 * Label and internal name of the ODS type property; `saveToOMR` writes both, while
	 * `loadFromOMR` looks the property up by `PROPERTY_ODS_TYPE` alone.
	 */
	private static final String PROPERTY_ODS_TYPENAME = "ODS Type";
	private static final String PROPERTY_ODS_TYPE = "ODSType";
    private static final String BWSD_TREE_NODE_ODS = "ODS";
	
    ////////////////////////////////////////////////////////////////////////////////////
    // Member variables

    private boolean m_CDC = false;
    /**
     * Starts as an empty string rather than null so that the equality test in `setODSName` can run
     * on the first call; code generation rejects a name that is empty after trimming.
     */
    private String  m_ODSName = "";
    /**
     * Code generation only compares this value case-insensitively with TRANSACTIONAL; any other
     * value, including the empty default, allows a CDC load.
     */
    private String  m_ODSType = "";

    ////////////////////////////////////////////////////////////////////////////////////
    // Constructors

    public BWODSLoaderTransformModel(String id, IModel model) {
        // All identity, model and metadata plumbing is handled by the superclass.
        super(id, model);
    }

    ////////////////////////////////////////////////////////////////////////////////////
    // Methods that must be implemented from parents
    public String getTransformClass()
    {
        // The transform class and the transformation type ID are the same string, so both identify
        // this step as a BW loader.
        return getTransformTypeID();
    }

    public String getTransformRole()
    {
        // The role reported for this step is always the literal Loader.
        return "Loader";
    }

    ////////////////////////////////////////////////////////////////////////////////////
    // ID Methods
	public static String getTransformTypeID()
    {
        // return the unique transform class ID for setting the class and transformation
        // on the OMR tranformation.  

        return "com.ralnoro.sapr3.R3Join.BWLoader";
    }
    /**
     * Instance view of the static ODS sub-type, so callers holding only the interface can read it.
     */
    public String getBWLoaderTransformationType() {
        return getBWLoaderTransformationTypeID();
    }

    /**
     * The static pair lets callers build the qualified type without an instance.
     */
    public static String getFullBWLoaderTransformationType() {
        // For example, this gives "com.ralnoro.sapr3.R3Join.BWLoader:ODS".
        return getTransformTypeID() + ':' + getBWLoaderTransformationTypeID();
    }

    /**
     * The same "ODS" constant also serves as the default value of the "node type" OMR variable on
     * save and on load.
     */
    public static String getBWLoaderTransformationTypeID() {
        return BW_EXT_ATTR_ODSTRANSFORMATION;
    }



    ////////////////////////////////////////////////////////////////////////////////////
    // Event String Methods

    public String getWhereClauseChangedEventString()
    {
        // return the base event string for the given type of whereClause
        return "BWODSLoaderTransform:WhereClauseChanged";
    }

    ////////////////////////////////////////////////////////////////////////////////////
    // GUI Display Methods

    protected String getDefaultName()
    {
		// The default step name is read from the resource bundle, so it is localised.
		return m_bundle.getString("BWODSLoaderTransformModel.Name.txt");
    }

    public String getDisplayType() {
    	// Localised text shown as the type of this step.
    	return m_bundle.getString("BWODSLoaderTransformModel.DisplayType.txt");
    }

	public boolean isChanged() {
		// Delegates unchanged; `saveToOMR` relies on this flag to skip writing an unmodified step.
		return super.isChanged();
	}
	
    public String getAbsoluteName()
    {
        // A fixed name, independent of the step's user-visible name.
        return ARM_DISPLAY_NAME;
    }

    ////////////////////////////////////////////////////////////////////////////////////
    // ICDC implementation

    public void setCDC(boolean CDC)
    {
        // if the cdc flag hasn't changed, no-op
        if(m_CDC == CDC)
        {
            // The early return matters. `loadFromOMR` and the undo edit both call back into this
            // setter, and without it a repeated value would record a redundant undo entry and fire
            // a needless event.
            return;
        }

        // check for custom undo support and register the CDC edit
        if(isUndoSupported())
        {
            // The edit captures the old value before the field is overwritten, so the assignment
            // below must stay after this call.
            undoableEditHappened(new SetCDCUndoable(m_CDC, CDC));
        }

        // change the CDC flag
        m_CDC = CDC;

        // The option model's listener matches this exact event string and refreshes the `mCDC`
        // option from the model.
        fireModelChangedEvent("BWODSLoaderTransform:CDCChanged", null);
    }

    public boolean isCDC()
    {
        return m_CDC;
    }

    ////////////////////////////////////////////////////////////////////////////////////
    // IBWODSLoaderTransform implementation

    public void setODSName(String ODSName)
    {
        // if the ODS hasn't changed, no-op
        if(m_ODSName.equals(ODSName))
        {
            // A null argument is never equal to the current value, so it passes this test and
            // reaches the null check below.
            return;
        }

        if(ODSName == null)
        {
            // Rejecting null keeps the field non-null, which the equality test above and code
            // generation both depend on.
            throw new NullPointerException("ODS Name must not be null");
        }

        // no undo support registered
        // change the name
        m_ODSName = ODSName;

        // No undo edit is recorded for name changes; only the event tells listeners about the new
        // value.
        fireModelChangedEvent("BWODSLoaderTransform:ODSNameChanged", null);
    }

    public String getODSName()
    {
        return m_ODSName;
    }

    public void setODSType(String ODSType)
    {
        // if the ODS type hasn't changed, no-op
        if(m_ODSType.equals(ODSType))
        {
            // Same no-op rule as for the name: an identical value fires no event.
            return;
        }

        if(ODSType == null)
        {
            // Null is rejected so that the next call's `m_ODSType.equals` cannot fail.
            throw new NullPointerException("ODS Type must not be null");
        }

        // no undo support registered
        // change the type
        m_ODSType = ODSType;

        // Like the name change, this event is fired without registering an undo edit.
        fireModelChangedEvent("BWODSLoaderTransform:ODSTypeChanged", null);
    }

    public String getODSType()
    {
        // An empty string means no type has been set or loaded.
        return m_ODSType;
    }

    ////////////////////////////////////////////////////////////////////////////////////
    // Completeness checks

    public boolean isComplete()
    {
        // check if this transformation is complete.  

        // Conditions:
        // - must be complete according to the superclass 
        // - must use SAP R/3 source
        // - all CDC required keys must be mapped
        return (super.isComplete() && isSAPSourceTable() && areRequiredKeyColumnsMapped());
    }
    
    /**
     * Only the first data source is inspected. The result is true when there are no sources at
     * all, or when the first source is a physical table whose library reports the DBMS product
     * SAPR3, matched case-insensitively (for example "sapr3"). A non-physical source, a table
     * without a library, or any other product name gives false.
     */
    private boolean isSAPSourceTable() {
        IDataObject[] sources = getDataSources();
        try {
			if(sources.length > 0) {
			    // source is a model table
			    if(sources[0] instanceof IPhysicalTable && ((IPhysicalTable)sources[0]).getLibrary() != null) {
			    	// must be SAP R/3 table
			    	String dbmsProductName = ((IPhysicalTable)sources[0]).getLibrary().getDBMSProductName();
			    	// A null product name counts as not SAP.
			    	if(dbmsProductName == null || !dbmsProductName.equalsIgnoreCase("SAPR3"))
			    		return false;
			    }
			    else
			        return false;
			}
		} catch (BadLibraryDefinitionException ex) {
			// A broken library definition is logged and treated as a non-SAP source, so the step
			// shows as incomplete instead of throwing.
			ModelLogger.getDefaultLogger().error("BadLibraryDefinitionException", ex);
			// Returning false here feeds the same incompleteness message as a non-SAP source.
			return false;
		}
		
		// Reached both when the check passed and when there were no sources.
		return true;
    }
    
    /**
     * Returns true whenever CDC is off; the key-mapping rule only applies to CDC loads, because
     * the incremental merge joins on the mapped keys.
     */
    private boolean areRequiredKeyColumnsMapped()
    {
        // Condition:
        // - if CDC is selected, all primary key columns must be mapped

        // if cdc, and source table is a physical table,
        // verify that the primary keys are mapped
        if(isCDC())
        {
            // Only the first source table is checked, and only when it is physical; otherwise the
            // rule is treated as satisfied.
            ITable[] tables = getSourceTables();
            if(tables.length > 0 && tables[0] instanceof IPhysicalTable)
            {
                // Delegates to the key search at the end of the class, which needs a physical
                // source with a primary key.
                return hasAllKeyColumnsSelected();
            }
        }

        return true;
    }

    /**
     * Repeats the two extra tests from `isComplete` so that each failure adds its own localised
     * message to the list returned by the superclass.
     */
    public List getReasonsIncomplete()
    {
        // get reasons from parent
        List lReasons = super.getReasonsIncomplete();

        // all CDC required keys must be mapped
        if(!areRequiredKeyColumnsMapped())
        {
            // Added when CDC is on and at least one primary key column of the source is not the
            // first source of any mapping.
            lReasons.add(m_bundle.getString("BWLoaderTransform.CDC.selected.not.all.keys.mapped.txt"));
        }
        // must use SAP R/3 source tables
        if(!isSAPSourceTable()) {
            // Added when the first source is not an SAPR3 library table.
            lReasons.add(m_bundle.getString("BWODSLoaderTransformModel.SAP.Table.Required.txt"));
        }
        // The superclass list is extended in place and returned.
        return lReasons;
    }

    // Check if any non key columns of the source are used in the given WHERE clause
    public boolean isNonKeyInWhere(ITextExpression odsWhere) {
        // Non-key columns are found by `List.contains`, so they must be the same column objects
        // that the primary key list holds.
        ITable[] tables = getSourceTables();
        boolean nonKeysUsed = false;
        IPhysicalTable sourceTable = null;
        List keyColumns = null;
        List nonKeyColumns = new ArrayList();	
        if (tables.length > 0 && tables[0] instanceof IPhysicalTable ) {
   		    sourceTable = (IPhysicalTable)tables[0];
            IColumn[] sourceColumns = sourceTable.getColumns();
            if (odsWhere != null) {
    		    // The primary key is read only once a where expression exists.
    		    keyColumns = sourceTable.getPrimaryKey().getColumnsList();
    		    // collect all source columns that are not key columns
    		    for (int i = 0; i < sourceColumns.length; i++) {
    		        // Every source column that is not in the key list is collected as a candidate.
    		        if (!keyColumns.contains(sourceColumns[i])) {
    		           nonKeyColumns.add(sourceColumns[i]);
    		        }
    		    }
    		
    		    // Find a column in the input WhereClause that is not a key column
                ListIterator nonKeyColItr = nonKeyColumns.listIterator();
    		    // The loop stops at the first non-key column that the expression references.
    		    while (nonKeyColItr.hasNext() && !nonKeysUsed ){
    		        if (odsWhere.containsColumn((IColumn)nonKeyColItr.next())) {
    			        nonKeysUsed = true;
    			    }
                }
            }
        }
        return nonKeysUsed;
    }

    ////////////////////////////////////////////////////////////////////////////////////
    // OMR methods

    public void saveToOMR(OMRAdapter omr) throws MdException, RemoteException {
        // An unchanged step writes nothing; the flag is cleared again after a successful save.
        if(!isChanged()) {
            return;
        }
        // The superclass writes the shared loader metadata first, so the transformation object
        // acquired below exists.
        super.saveToOMR(omr);

    	// Both variables and the property hang off this transformation object.
    	AbstractTransformation anchorStep = (AbstractTransformation)omr.acquireOMRObject(this);
        // output variables - CDC indicator
    	saveVariablesToOMR(omr, anchorStep, "CDC indicator", isCDC() ? "Yes" : "No", "No");
        // The ODS name is stored in a variable called "node type", with "ODS" as its default;
        // `loadFromOMR` reads it back under the same name and default.
        saveVariablesToOMR(omr, anchorStep, "node type", getODSName(), BW_EXT_ATTR_ODSTRANSFORMATION);
    	// The ODS type is saved as an OPTION property in the OPTIONS set, under the label and name
    	// defined at the top of the class.
    	savePropertyToOMR(omr, "OPTIONS", PROPERTY_ODS_TYPENAME, PROPERTY_ODS_TYPE, "OPTION", getODSType(), 12, 2);
    	//The 0 parameter says that this is the first PropertySet
    	PropertySet tempPS = (PropertySet)anchorStep.getPropertySets().get(0);
    	((Property)tempPS.getProperties().get(0)).setDesc(m_bundle.getString("R3SDWriteMetadata.Desc.ODS.Type.txt"));
        // Clearing the flag last means a failed save leaves the step marked as changed.
        setChanged(false);
    }

    /**
     * Loading uses the ordinary setters, which fire change events, so the dirty flag is reset at
     * the end; otherwise a freshly loaded step would look modified.
     */
    public void loadFromOMR(OMRAdapter omr) throws MdException, RemoteException {
        super.loadFromOMR(omr);

        // A missing variable yields "No".
        String sCDC = loadVariablesFromOMR((AbstractTransformation)omr.acquireOMRObject(this), "CDC indicator", "No");
        // Any stored text other than "No" (compared case-insensitively) turns CDC on; "Yes", "YES"
        // or even an unexpected value all mean true.
        setCDC(!sCDC.equalsIgnoreCase("No"));

        // A step saved without a name gets "ODS" back as its ODS name.
        String sODSName = loadVariablesFromOMR((AbstractTransformation)omr.acquireOMRObject(this), "node type", BW_EXT_ATTR_ODSTRANSFORMATION);
        // The setter returns early when the loaded name equals the current one.
        setODSName(sODSName);

        // A missing property yields an empty type, which code generation treats as
        // non-transactional.
        String odsType = loadPropertyFromOMR(omr, "OPTIONS", PROPERTY_ODS_TYPE, "", 2); 
        setODSType(odsType); 

        // Must follow every setter call, since each setter may fire events that mark the model as
        // changed.
        setChanged(false);

    }

    ////////////////////////////////////////////////////////////////////////////////////
    // Code generation methods

    protected ICodeSegment getGeneratedCode(ICodeSegment cs)
        throws CodegenException, MdException, RemoteException, BadServerDefinitionException,
            BadLibraryDefinitionException, ServerException {
        // The superclass output comes first; this method then appends the whole `%loadods` macro
        // definition and its call to the same segment.
        super.getGeneratedCode(cs);

        // a list to hold SAS tables to delete at macro term
        ArrayList tmpTablesToDelete = new ArrayList(10);

        // counter for incrementing temp table names
        int numberOfTempTables = 0;

        // Every SAP query filters on the ODS name, and the log and work table names are built from
        // it, so a blank name stops generation before any code is added.
        String odsName = getODSName();
        if(odsName == null || odsName.trim().length() == 0) {
            throw new CodegenException(m_bundle.getString("BWLoaderTransformation.Codegen.MissingODSName.msg.txt"),this);
        }

        // A local copy, because a transactional ODS later switches this off for the generated code
        // without changing the model.
        boolean iscdc = isCDC();

        //Input tables
        ITable[] iTables = getSourceTables();

        // The first source is cast to a physical table; its libref is the SAP library that every
        // SAP table in the generated SQL is read through.
        IPhysicalTable iTable = (IPhysicalTable) iTables[0];
        // The libref depends on the server that the code segment is generated for.
        String sapLibref = iTable.getLibref(cs.getCurrentServer());

        //Output tables
        ITable[] oTables = getTargetTables();
        // The first target is treated as a physical table or view; its libref holds the target and
        // both log tables.
        IPhysicalTable oTable = (IPhysicalTable) oTables[0];
        String outLibref = oTable.getLibref(cs.getCurrentServer());
        // A view target can only be rebuilt as a whole, so CDC is refused for it below and several
        // full-load steps are skipped.
        boolean targetAsView = oTable.isView();
        if (iscdc && targetAsView) {
            // Raised before any macro code is written, which keeps the segment free of
            // half-generated output.
            throw new CodegenException(m_bundle.getString("BWLoader.NoCDConView.msg.txt"), this);
        }

        String odsType = getODSType();

        // The request log lives next to the target in the output library; its name is "_req" plus
        // the ODS name, passed through `createSASName`.
        String requestLog2lvl = outLibref + "." + R3SDUtil.createSASName("_req" + odsName);

        // The where log uses the prefix "_uwc" and the same output library; it records the where
        // text of the last full load.
        String whereLog2lvl = outLibref + "." + R3SDUtil.createSASName("_uwc" + odsName);

        String iTableName = iTable.getSASTableName();
        String oTableName = oTable.getSASTableName();
        String oTableName2lvl = oTable.getFullNameQuotedAsNeeded(cs);
        // Double quotes are swapped for single quotes because the text is placed inside
        // `label="..."` in the merge step.
        String oTableLabel = (oTable.getDescription() == null) ? "" : oTable.getDescription().replace('\"', '\'');
        // The plain table options are repeated on the rewritten target in the CDC merge step.
        String oTableOptions = oTable.getTableOptions(false, null);

        // check table options for password
        String oTableReadPasswordOption = cs.parsePasswordOption(oTableOptions, ICodeSegment.READ_PASSWORD_PATTERN);
        // Each parsed password option is treated as absent when empty; otherwise it is appended in
        // parentheses after the table name in the step that needs that access level (read, write
        // or alter).
        String oTableWritePasswordOption = cs.parsePasswordOption(oTableOptions, ICodeSegment.WRITE_PASSWORD_PATTERN);
        String oTableAlterPasswordOption = cs.parsePasswordOption(oTableOptions, ICodeSegment.ALTER_PASSWORD_PATTERN);

        // A WORK table listing the SAP requests of this ODS; the CDC path narrows it to new
        // requests, and it is deleted at the macro exit.
        String requests2Load = "WORK." + R3SDUtil.createSASName("REQUESTLIST_" + odsName);
        
        // Name of the SAP change-mode field used to filter deleted and reversed rows.
        String recordmodeFieldName = "RECORDMODE";

        // WORK table holding the sorted change log that is merged into the target.
        String sasChangelog = "work." + R3SDUtil.createSASName("chglog" + odsName);
        // The where text is trimmed so that an expression made only of blanks counts as empty and
        // adds no AND clause.
        String whereText = "";
        if (getWhereExpression() != null) {
            whereText = getWhereExpression().getText(cs.getCurrentServer(),cs.isQuoting(),false).trim();
        }

        // Mappings drive the key list, the field map table and the change-log select list.
        IMapping[] maps = getMappings();
        int mappingsSize=maps.length;

        iTable.getColumns();
        // Target columns provide the attribute statements written into the merge step.
        IColumn[] targetColumns = oTable.getColumns();

        // The loop stops at the first mapping whose first source column is named RECORDMODE (any
        // case); mappings without a source are skipped. The flag decides whether RECORDMODE must
        // be added to the change-log view and later dropped from the target.
        boolean hasRecordmodeField = false;
        String cSourceStr;
        for (int i=0; i< maps.length && !hasRecordmodeField; i++)
        {
            IMapping map = maps[i];
            if (map.getSourceCount() == 0)
                continue;
            IColumn cSource = map.getSources()[0];
            cSourceStr = cSource.getName();
            if(cSourceStr.equalsIgnoreCase(recordmodeFieldName))
                hasRecordmodeField = true;
        }

        // The header comments name the ODS, source, target and whether CDC was requested, before
        // the transactional override.
        cs.addCommentLine("Load ODS "+odsName+" from SAP BW\n\n");
        cs.addCommentLine("Source Table: "+iTable.getFullNameQuotedAsNeeded(cs)+'\n');
        cs.addCommentLine( ((targetAsView) ? "Target View: " : "Target Table: ") + oTableName2lvl);
        cs.addCommentLine( (iscdc) ? "CDC selected" : "CDC not selected");

        // The load runs inside a macro so that the generated code can use `%goto` to jump between
        // the full-load and exit labels.
        cs.addSourceCode("%macro loadods;\n");
        cs.addSourceCode("  %global errorBW DBXRC;\n");

        cs.addSourceCode("  %local validvarname;\n");

        cs.addSourceCode("  %local errorBW;\n");
        // `errorBW` starts at 1, so every jump to exit that happens before an explicit success
        // assignment reports a failure through `%RCSET`.
        cs.addSourceCode("  %let errorBW=1;\n");
        if (iscdc && ! targetAsView) {
        // These locals are only needed by the incremental branch.
        cs.addSourceCode("  %local cdckeys dsid lastrequid lastupd requests vn keysOK;\n");
        }

        // get the current VALIDVARNAME option setting
        cs.addSourceCode("  %let validvarname=;\n");
        // The current VALIDVARNAME setting is captured because the key check later has to compare
        // SAP field names containing slashes differently when the setting is not ANY.
        cs.addSourceCode("  proc sql noprint;\n");
        cs.addSourceCode("    select upcase(setting) into :validvarname\n");
        cs.addSourceCode("      from dictionary.options where optname = \"VALIDVARNAME\";\n");
        cs.addSourceCode("  quit;\n");

        // Queued first so the request list is deleted at exit on every path.
        tmpTablesToDelete.add(requests2Load);
        cs.addSourceCode("  proc sql noprint;\n");
        // One row per distinct request of this ODS (request number, ODSSID, timestamp), taken from
        // RSREQICODS with ODSSID above zero and ordered by ODSSID.
        cs.addSourceCode("      create table "+requests2Load+" as\n");
        cs.addSourceCode("        select unique odsrnr, odssid, odstimestamp\n");
        cs.addSourceCode("          from "+sapLibref+".RSREQICODS");
        // For a view target, `obs=0` reads no rows, so the list keeps its columns but stays empty
        // and the request log written later has no entries.
        if (targetAsView)
            cs.addSourceCode("(obs=0)");
        cs.addSourceCode("\n");
        cs.addSourceCode("          where TABNAME = '"+odsName+"' and ODSSID > 0\n");
        cs.addSourceCode("      order by ODSSID;\n");
        cs.addSourceCode("  quit;\n");
        // SQLRC values above 4 are treated as failures; the run then ends with `errorBW` still 1.
        cs.addSourceCode("  %if &sqlrc gt 4 %then %do;\n");
        putMacroMessage(cs, "ERROR: Could not get list of requests from SAP BW", 5);
        cs.addSourceCode("     %goto exit;\n");
        cs.addSourceCode("  %end;\n");

        //// No CDC for a transactional ODS: do a full update
        if (iscdc && odsType != null && odsType.equalsIgnoreCase("TRANSACTIONAL")) {
            // A transactional ODS cannot be loaded incrementally, so only the local flag is
            // cleared and the code falls through to the full load; the model's CDC setting is
            // untouched.
            putMacroMessage(cs, "NOTE: No CDC possible for transactional ODS. Doing full update.", 0);
            iscdc = false;
        }
        // If table does not already exist go to full load
        if (iscdc && ! targetAsView) {
            // Without an existing target data set there is nothing to merge into; the read
            // password is added when one is present.
            cs.addSourceCode("  %if %sysfunc(exist(").addSourceCode(oTableName2lvl);
            if (oTableReadPasswordOption.length() > 0)
                cs.addSourceCode("(").addSourceCode(oTableReadPasswordOption).addSourceCode(")");
            cs.addSourceCode(", DATA)) = 0 %then %do;\n");
            putMacroMessage(cs, "NOTE: Target ODS does not exist yet as dataset - doing full load.", 5);
            cs.addSourceCode("     %goto FullLoad;\n");
            cs.addSourceCode("  %end;\n\n");

            // Without a request log the last loaded requests are unknown, so the load falls back
            // to a full load.
            cs.addSourceCode("  %if %sysfunc(exist("+requestLog2lvl+")) = 0 %then %do;\n");
            putMacroMessage(cs, "NOTE: Target ODS does not exist yet as dataset - doing full load.", 5);
            cs.addSourceCode("     %goto FullLoad;\n");
            cs.addSourceCode("  %end;\n\n");

            //// Have requests been completely loaded (started and ended) ?
            //// at least one successfully loaded request is required for
            //// incremental extract
            cs.addSourceCode("  proc sql noprint;\n");
            // A request counts as completed only when both its started and ended stamps are
            // positive; at least one such row is required.
            cs.addSourceCode("      select odstimestamp from "+requestLog2lvl+" where started > 0 and ended > 0;\n");
            cs.addSourceCode("  quit;\n");
            cs.addSourceCode("  %if &sqlrc gt 4 or &sqlobs < 1 %then %do;\n");
            putMacroMessage(cs, "NOTE: Request log does not list any completed requests - doing full load.", 5);
            cs.addSourceCode("     %goto FullLoad;\n");
            cs.addSourceCode("  %end;\n\n");
            //// Have requests been removed from SAP BW since last sync?
            //// If yes, incremental update of SAS table not possible,
            //// therefore full load.

            cs.addSourceCode("  proc sql noprint;\n");
            // Any logged ODSSID that no longer appears in the current SAP list means requests were
            // removed in BW, and the SAS copy can no longer be patched incrementally.
            cs.addSourceCode("    select odssid from "+requestLog2lvl+"\n");
            cs.addSourceCode("      where odssid > 0\n");
            cs.addSourceCode("       and odssid not in (select odssid from "+requests2Load+");\n");
            cs.addSourceCode("  quit;\n");
            cs.addSourceCode("  %if &sqlobs > 0 %then  %do;\n");
            putMacroMessage(cs, "NOTE: Requests have been deleted in SAP BW since last update with SAS - doing full load.", 4);
            cs.addSourceCode("    %goto FullLoad;\n");
            cs.addSourceCode("  %end;\n\n");

            // Has the where-clause changed since the last load?
            cs.indent().addSectionComment("Has the where clause changed since the last extract?").addSourceCode("%local wherematch;\n");
            // Compares the current where text against the where log written by the last full load.
            codegenDoesWhereMatchLog(cs, whereLog2lvl, whereText, true);
            cs.unIndent();
            // A value of 0 is the case the message reports as a changed where clause; a full
            // reload then applies the new filter to all rows.
            cs.addSourceCode("  %if &wherematch = 0 %then %do;\n");
            putMacroMessage(cs, "NOTE: Where-clause has changed since last extract - doing full load.", 5);
            cs.addSourceCode("    %goto FullLoad;\n");
            cs.addSourceCode("  %end;\n\n");

            // get the maximum request ID for this ODS from RSBODSLOG
            cs.indent().addCommentLine("Get requests for updating ODS").unIndent();
            // Preset to -1, so that a negative value after the query means that RSBODSLOG holds no
            // request for this ODS.
            cs.addSourceCode("  %let lastrequid=-1;\n");
            cs.addSourceCode("  proc sql noprint;\n");
            cs.addSourceCode("      select max(REQUID) into :lastrequid\n");
            cs.addSourceCode("        from "+sapLibref+".RSBODSLOG\n");
            cs.addSourceCode("          where odsobject='"+odsName+"';\n");
            cs.addSourceCode("  quit;\n");
            cs.addSourceCode("  %if &sqlrc gt 4 %then %do;\n");
            putMacroMessage(cs, "ERROR: Could not get table RSBODSLOG", 5);
            cs.addSourceCode("      %goto exit;\n");
            cs.addSourceCode("  %end;\n");
            // No new requests in RSBODSLOG => return from macro call
            cs.addSourceCode("  %if &lastrequid lt 0 %then %do;\n");
            putMacroMessage(cs, "NOTE: No new requests found in SAP BW. Nothing to load.", 5);
            // Finding nothing to load counts as success, so `errorBW` is cleared before the exit.
            cs.addSourceCode("      %let errorBW=0;\n");
            cs.addSourceCode("      %goto exit;\n");
            cs.addSourceCode("  %end;\n");
            // Get date of last update
            cs.addSourceCode("  %let lastupd=0;\n");
            cs.addSourceCode("  proc sql noprint;\n");
            // The newest completed timestamp is formatted with `14.` as plain digits, so it can be
            // compared numerically in the `where=` option below.
            cs.addSourceCode("      select put(max(odstimestamp),14.) into :LASTUPD\n");
            cs.addSourceCode("        from "+requestLog2lvl+"\n");
            cs.addSourceCode("         where started > 0 and ended > 0;\n");
            cs.addSourceCode("  quit;\n");
            // A missing last-update timestamp is a warning, and the run falls back to a full load
            // instead of failing.
            cs.addSourceCode("  %if &sqlrc gt 4 or &sqlobs lt 1 %then %do;\n");
            putMacroMessage(cs, "WARNING: Date of last SAP BW infopackage loaded to SAS could not be retrieved. Doing full load.", 4);
            cs.addSourceCode("      %goto fullLoad;\n");
            cs.addSourceCode("  %end;\n");

            // `proc sort` without `out=` replaces the request list in place, keeping only requests
            // newer than LASTUPD, ordered by ODSSID. The request-log insert and the change-log
            // filter below therefore see only new requests.
            cs.addSourceCode("  proc sort data="+requests2Load+"(where=(ODSTIMESTAMP gt &LASTUPD));\n");
            cs.addSourceCode("      by ODSSID;\n");
            cs.addSourceCode("  run;\n");
            cs.addSourceCode("  %let requests=;\n");
            cs.addSourceCode("  proc sql noprint;\n");
            // Builds a quoted, comma-separated list for the `IN` test on REQUEST; for example,
            // requests R1 and R2 give `"R1","R2"`.
            cs.addSourceCode("      select quote(trim(ODSRNR)) into :requests separated by ','\n");
            cs.addSourceCode("        from "+requests2Load+";\n");
            cs.addSourceCode("  quit;\n");
            // An empty list after filtering means BW has nothing newer than the last completed
            // load.
            cs.addSourceCode("  %if &sqlobs = 0 %then %do;\n");
            putMacroMessage(cs, "NOTE: No new requests found in SAP BW. Nothing to load.", 5);
            cs.addSourceCode("      %let errorBW=0;\n");
            cs.addSourceCode("      %goto exit;\n");
            cs.addSourceCode("  %end;\n\n");

            //////////////////////////////////////////
            // below code is executed if a CDC extract is possible
            //////////////////////////////////////////

            //////////////////////////////////////
            // get names of key fields
            // and copy mapped fields to work table
            //////////////////////////////////////
            ArrayList keysInOMR = new ArrayList();
            // A space-separated list of the mapped target names of the source key columns; it
            // serves as the BY list of the change-log sort, the target sort and the merge.
            StringBuffer odsOutKeys = new StringBuffer();
            int numberOfKeysInOMR = 0;
            // `work._mapFields` gets one row per mapping that has both a source and a target,
            // pairing the first source name with the first target name.
            cs.addSourceCode("data work._mapFields;\n").indent().addSourceCode("length infldnm outfldnm $32;\n");
            for (int i = 0; i<mappingsSize; i++){
                IMapping map = maps[i];
                // Only the first source and the first target of a mapping are used.
                if (map.getSourceCount() > 0 && map.getTargetCount() > 0){
                    IColumn cTarget = map.getTargets()[0];
                    IColumn cSource = map.getSources()[0];
                    // collect the target names of mapped key fields
                    List keys = iTable.getPrimaryKey().getColumnsList();
                    for (int j=0; j<keys.size(); j++)
                        if (((IColumn)keys.get(j)).getName().equalsIgnoreCase(cSource.getName())){
                            keysInOMR.add(cTarget.getColumnName(cs));
                            odsOutKeys.append(cTarget.getColumnName(cs)); odsOutKeys.append(" ");
                        }

                    // Both names are written with the same `getColumnName(true, true)` form, so
                    // the key check compares them in a consistent spelling.
                    cs.addSourceCode("infldnm=").addSourceCode(cSource.getColumnName(true, true)).addSourceCode(";\n");
                    cs.addSourceCode("outfldnm=").addSourceCode(cTarget.getColumnName(true, true)).addSourceCode(";\n");
                    cs.addSourceCode("output;\n");
                }
            }
            cs.unIndent().addSourceCode("run;\n\n");
            // The lower-case spelling names the same data set, because SAS member names are
            // case-insensitive.
            tmpTablesToDelete.add("work._mapfields");
            // The key count limits the index check to indexes built from exactly these variables.
            numberOfKeysInOMR = keysInOMR.size();

            // The view lists the active key fields of the ODS from the BW metadata tables, joining
            // info objects to their field names and ordering them by position.
            tmpTablesToDelete.add("work.__odskeysBW");
            cs.addSourceCode("  proc sql noprint;\n");
            cs.addSourceCode("  create view work.__odskeysBW as\n");
            cs.addSourceCode("    select b.fieldnm as sapfldnm, a.posit\n");
            cs.addSourceCode("        from "+sapLibref+".RSDODSOIOBJ AS a,\n");
            cs.addSourceCode("             "+sapLibref+".RSDIOBJ as b,\n");
            cs.addSourceCode("             "+sapLibref+".RSDODSOTABL as c\n");
            cs.addSourceCode("         where a.iobjnm = b.iobjnm\n");
            cs.addSourceCode("           and b.objvers = \"A\"\n");
            cs.addSourceCode("           and a.ODSOBJECT = \""+odsName+"\" and a.OBJVERS = \"A\"\n");
            cs.addSourceCode("           and a.ODSTABLE = c.ODSTABLE and a.keyflag = \"X\"\n");
            cs.addSourceCode("           and c.ODSOBJECT = \""+odsName+"\" and c.OBJVERS = \"A\"\n");
            cs.addSourceCode("      order by a.posit;\n");
            cs.addSourceCode("  quit;\n");
            cs.addSourceCode("  %if &sqlrc gt 4 %then %do;\n");
            putMacroMessage(cs, "ERROR: No keyfields found in SAP BW metadata for ODS "+odsName, 6);
            cs.addSourceCode("      %goto exit;\n");
            cs.addSourceCode("  %end;\n");

            //KEYS MUST match SAP BW metadata !!!: keys from SAP BW metadata that are not mapped => abort
            cs.addSourceCode("%let keysNotOK = 0;\n");
            cs.addSourceCode("proc sql noprint;\n").indent();
            cs.addSourceCode("select count(sapfldnm) into :keysNotOK from work.__odskeysBW\n").indent();
            cs.addSourceCode("where\n");
            cs.addSourceCode("%if &validvarname ne ANY %then %do;\n").indent();
            // When VALIDVARNAME is not ANY, slashes become underscores before the comparison; for
            // example, `/BIC/ZKEY` is compared as `_BIC_ZKEY`.
            cs.addSourceCode("translate(sapfldnm,\"_\",\"/\")\n").unIndent();
            cs.addSourceCode("%end;\n");
            cs.addSourceCode("%else %do;\n").indent();
            cs.addSourceCode("sapfldnm\n").unIndent();
            cs.addSourceCode("%end;\n");
            cs.addSourceCode("not in (select infldnm from _mapFields);\n").unIndent().unIndent();
            cs.addSourceCode("quit;\n");
            cs.addSourceCode("  %if &keysNotOK ne 0 %then %do;\n");
            putMacroMessage(cs, "ERROR: Registration of key fields does not match SAP BW metadata.", 6);
            cs.addSourceCode("      %goto exit;\n");
            cs.addSourceCode("  %end;\n");

            //// any new fields added ?
            tmpTablesToDelete.add("work.__odshasFlds");
            // The column names of the existing target are written to `__odshasFlds` for the
            // new-field test.
            cs.addSourceCode("  proc contents data=").addSourceCode(oTableName2lvl);
            if (oTableReadPasswordOption.length() > 0)
                cs.addSourceCode("(").addSourceCode(oTableReadPasswordOption).addSourceCode(")");
            cs.addSourceCode(" out=work.__odshasFlds(keep=name) noprint;\n");
            cs.addSourceCode("  run;\n");
            cs.addSourceCode("  proc sql noprint;\n");
            cs.addSourceCode("      select outfldnm from work._mapfields\n");
            // A mapped output name missing from the target means fields were registered after the
            // last load; this is an error, not a fallback to a full load.
            cs.addSourceCode("        where  outfldnm not in (select name from work.__odshasFlds);\n");
            cs.addSourceCode("  quit;\n");
            cs.addSourceCode("  %if &sqlobs > 0 %then %do;\n");
            putMacroMessage(cs, "ERROR: Additional fields have been added to registration of target ODS table since last extract to SAS. No CDC possible.", 5);
            cs.addSourceCode("      %goto exit;\n");
            cs.addSourceCode("  %end;\n");

            //// get SAP changelog
            // get logical system of the SAP system from T000
            cs.addSourceCode("  %let logsys=;\n");
            cs.addSourceCode("  proc sql noprint;\n");
            cs.addSourceCode("      select logsys into :logsys\n");
            cs.addSourceCode("        from "+sapLibref+".t000 (dbcondition=\"where mandt = sy-mandt\");\n");
            cs.addSourceCode("  quit;\n");
            cs.addSourceCode("  %if &sqlrc gt 4 or &sqlobs ne 1 OR %bquote(&logsys)= %then %do;\n");
            putMacroMessage(cs, "ERROR: Could not get table T000", 6);
            cs.addSourceCode("      %goto exit;\n");
            cs.addSourceCode("  %end;\n");
            //// Get changelog info for ODS
            StringBuffer oltpSource = new StringBuffer();
            // determine external spelling if there is a slash delimited namespace
            String [] nameParts = odsName.split("/", 3);
            // A name of the form /NS/NAME has a namespace prefix,
            //  otherwise it's just the base ODS name
            if (nameParts.length == 3 && nameParts[0].length() == 0)
                oltpSource.append("/").append(nameParts[1]).append("/8").append(nameParts[2]);
            else // this is the normal case
                oltpSource.append("8").append(odsName);
            // The technical change-log table name comes from joining `rstsods`, `rsts` and
            // `rsisosmap` on the source name and logical system; exactly one non-blank result is
            // required.
            cs.addSourceCode("  %let chglog=;\n");
            cs.addSourceCode("  proc sql noprint;\n");
            cs.addSourceCode("      select trim(a.odsname_tech) into :chglog\n");
            cs.addSourceCode("        from "+sapLibref+".rstsods as a, "+sapLibref+".rsts as b, "+sapLibref+".rsisosmap as c\n");
            cs.addSourceCode("          where a.version = '0'\n");
            cs.addSourceCode("            and a.odsname = b.odsname\n");
            cs.addSourceCode("            and b.objvers = 'A'\n");
            cs.addSourceCode("            and b.transtru = c.transtru\n");
            cs.addSourceCode("            and c.oltpsource = \"").addSourceCode(oltpSource).addSourceCode("\"\n");
            cs.addSourceCode("            and c.objvers = \"A\"\n");
            cs.addSourceCode("            and c.logsys = \"%trim(&logsys)\";\n");
            cs.addSourceCode("  quit;\n");

            cs.addSourceCode("  %if &sqlobs ne 1 or \"&chglog\" = \"\" %then %do;\n");
            putMacroMessage(cs, "ERROR: The name of the changelog could not be found.", 6);
            cs.addSourceCode("      %goto exit;\n");
            cs.addSourceCode("  %end;\n");

            //// Check if datapakid, partno, and record fields are found in changelog table
            //// Test if at least one of these fields is in table
            cs.addSourceCode("  %let cdckeys=0;\n");
            cs.addSourceCode("  data _null_;\n");
            cs.addSourceCode("    length chglog $200;\n");
            cs.addSourceCode("    array flds $30 fld1-fld3;\n");
            // Builds a SAS name literal such as `lib."TABLE"n`, because change-log names may
            // contain characters that plain SAS names do not allow.
            cs.addSourceCode("    chglog = '"+sapLibref+".' !! '\"' !! trim(symget(\"chglog\")) !! '\"n';\n");
            cs.addSourceCode("    dsid=open(chglog);\n");
            cs.addSourceCode("    if dsid > 0 then do;\n");
            // Up to three ordering fields are detected. If only DATAPAKID and RECORD exist,
            // `cdckeys` becomes `DATAPAKID,RECORD`, `cdckeysbs` becomes `DATAPAKID RECORD` and
            // `cdckeyssortby` becomes `descending DATAPAKID descending RECORD`.
            cs.addSourceCode("      if varnum(dsid, \"DATAPAKID\") > 0 then fld1 = \"DATAPAKID\";\n");
            cs.addSourceCode("      if varnum(dsid, \"PARTNO\") > 0 then fld2 = \"PARTNO\";\n");
            cs.addSourceCode("      if varnum(dsid, \"RECORD\") > 0 then fld3 = \"RECORD\";\n");
            cs.addSourceCode("      dsid=close(dsid);\n");
            cs.addSourceCode("    end;\n");
            cs.addSourceCode("    call symput('cdckeys', catx (',', fld1, fld2, fld3));\n");
            cs.addSourceCode("    call symput('cdckeysbs', catx (' ', fld1, fld2, fld3));\n");
            cs.addSourceCode("    if fld1 > ' ' then fld1 = 'descending ' !! fld1;\n");
            cs.addSourceCode("    if fld2 > ' ' then fld2 = 'descending ' !! fld2;\n");
            cs.addSourceCode("    if fld3 > ' ' then fld3 = 'descending ' !! fld3;\n");
            cs.addSourceCode("    call symput('cdckeyssortby', catx (' ', fld1, fld2, fld3));\n");
            cs.addSourceCode("  run;\n");
            cs.addSourceCode("  %if %bquote(&cdckeys) = %bquote(0) %then %do;\n");
            putMacroMessage(cs, "ERROR: Could not get table Changelog", 6);
            cs.addSourceCode("     %goto exit;\n");
            cs.addSourceCode("  %end;\n");

            // get changelog table:
            String tmpchglogViewNm = TransformUtil.createWorkTableName(numberOfTempTables++);
            if(tmpchglogViewNm.indexOf('.') <= 0)
                tmpchglogViewNm = "WORK." + tmpchglogViewNm;
            tmpTablesToDelete.add(tmpchglogViewNm);
            cs.addSourceCode("proc sql noprint;\n").indent();
            cs.addSourceCode("create view ").addSourceCode(tmpchglogViewNm).addSourceCode(" as\n").indent();
            // The view selects the detected change-log ordering fields, the request number and
            // each mapped source column under its target name.
            cs.addSourceCode("select &cdckeys, REQUEST,\n").indent();

            // Every mapping except the last is followed by a comma. This loop reads the first
            // source and first target of every mapping; mappings without a source are skipped, so
            // the last is the last one with a source.
            int lastidx = mappingsSize-1;
            // Example: for mappings A, B and a third without a source, `lastidx` stops at 1, so B
            // ends the select list without a trailing comma.
            while (lastidx > 0 && maps[lastidx].getSourceCount() == 0)
                lastidx--;
            for (int i = 0; i <= lastidx; i++)
            {
                IMapping map = maps[i];
                if (map.getSourceCount() == 0)
                    continue;
                IColumn cTarget = map.getTargets()[0];
                IColumn cSource = map.getSources()[0];
                cs.addSourceCode(cSource.getColumnName(cs)).addSourceCode(" as ").addSourceCode(cTarget.getColumnName(cs));
                if(i < lastidx)
                    cs.addSourceCode(",\n");
                else{
                    // RECORDMODE is already present in the list as a mapped column.
                    if (hasRecordmodeField) {
                        cs.addSourceCode("\n");
                    } else { // add RECORDMODE field into changelog-filter if it is not part of the mappings
                        // RECORDMODE is added here because the merge step filters on it; it is
                        // dropped from the target again after the merge.
                        cs.addSourceCode(",\n").addSourceCode(recordmodeFieldName).addSourceCode("\n");
                    }
                } // end else if not the last index
            }

            // end the select clause
            cs.unIndent().addSourceCode("from ").addSourceCode(sapLibref).addSourceCode(".\"%trim(&chglog)\"n\n");
            // Only rows from the new requests are read, and rows whose RECORDMODE is X are
            // excluded.
            cs.addSourceCode("where (REQUEST in (&requests) AND RECORDMODE NE 'X')\n");
            // append the user where clause
            if (whereText.length() > 0) {
                // The user's where clause is added in parentheses, so its own ORs cannot widen the
                // request filter.
                cs.indent().addSourceCode("AND (").addSourceCode(whereText).addSourceCode(")\n").unIndent();
            }
            cs.addSourceCode(";\n").unIndent();


            // end the proc sql step
            cs.unIndent().addSourceCode("quit;\n");
            cs.addSourceCode("%if &sqlrc gt 4 %then %do;\n").indent();
            putMacroMessage(cs, "ERROR: Could not get table Changelog", 0);
            cs.addSourceCode("%goto exit;\n").unIndent();
            cs.addSourceCode("%end;\n");

            // view that maps request numbers to ODSSID
            String tmprequestView = TransformUtil.createWorkTableName(numberOfTempTables++);
            if(tmprequestView.indexOf('.') <= 0)
                tmprequestView = "WORK." + tmprequestView;
            tmpTablesToDelete.add(tmprequestView);
            // A view of the filtered request list with `odsrnr` renamed to `request` and `odssid`
            // to `_odssid`, ready to be loaded as a hash keyed by request.
            cs.addSourceCode("data "+tmprequestView+"/ view="+tmprequestView+";\n");
            cs.addSourceCode("set "+requests2Load+"(\n").indent();
            cs.addSourceCode("keep=odsrnr odssid\n");
            cs.addSourceCode("rename=(odsrnr=request odssid=_odssid));\n").unIndent();
            cs.addSourceCode("run;\n\n");

            String tmpmappedChglogViewNm = TransformUtil.createWorkTableName(numberOfTempTables++);
            if(tmpmappedChglogViewNm.indexOf('.') <= 0)
                tmpmappedChglogViewNm = "WORK." + tmpmappedChglogViewNm;
            tmpTablesToDelete.add(tmpmappedChglogViewNm);
            cs.addSourceCode("data "+tmpmappedChglogViewNm+" /view="+tmpmappedChglogViewNm+";\n").indent();
            cs.addSourceCode("length _odssid 8;\n");
            cs.addSourceCode("drop request;\n\n");
            cs.addSourceCode("if _n_ = 1 then do;\n").indent();
            // The hash is loaded once on the first iteration; each change-log row then looks up
            // the ODSSID of its request.
            cs.addSourceCode("declare Hash ht(dataset: \""+tmprequestView+"\");\n");
            cs.addSourceCode("ht.defineKey(\"request\");\n");
            cs.addSourceCode("ht.defineData(\"_odssid\");\n");
            cs.addSourceCode("ht.defineDone();\n").unIndent();
            cs.addSourceCode("end;\n\n");
            cs.addSourceCode("set "+tmpchglogViewNm+";\n");
            // The subsetting IF keeps only rows whose request was found, attaching `_odssid` to
            // each kept row.
            cs.addSourceCode("if ht.find() = 0;\n\n");
            cs.addSourceCode("return;\n");
            cs.addSourceCode("_odssid=_odssid;\n").unIndent();
            cs.addSourceCode("run;\n\n");

            // order for join with ODS target
            tmpTablesToDelete.add(sasChangelog); // add file for deletion at work
            // Sorting by the keys, then newest ODSSID, then the descending change-log fields puts
            // the latest change of each key first; the change-log ordering fields are dropped in
            // the output.
            cs.addSourceCode("proc sort data="+tmpmappedChglogViewNm+"\n").indent();
            cs.addSourceCode("out="+sasChangelog+"(drop=&cdckeysbs) noequals;\n");
            cs.addSourceCode("by "+odsOutKeys+"\n");
            cs.addSourceCode("descending _ODSSID\n");
            cs.addSourceCode("&cdckeyssortby;\n").unIndent();
            cs.addSourceCode("run;\n\n");

            //// Find indices on the target table
            cs.indent();
            // The contents step writes the target's index rows into a WORK table; an SYSERR other
            // than 0 or 4 ends the run.
            String existingIndicesTabNm = TransformUtil.createWorkTableName(numberOfTempTables++);
            if (existingIndicesTabNm.indexOf('.') <= 0)
                existingIndicesTabNm = "WORK." + existingIndicesTabNm;
            tmpTablesToDelete.add(existingIndicesTabNm);
            cs.addSourceCode("%let idxstat=NONE;\n");
            cs.addSourceCode("proc datasets lib="+outLibref+" nolist;\n");
            cs.addSourceCode("  contents data=").addSourceCode(oTableName);
            if (oTableReadPasswordOption.length() > 0)
                cs.addSourceCode("(").addSourceCode(oTableReadPasswordOption).addSourceCode(")");
            cs.addSourceCode("\n").addSourceCode("  out2=" + existingIndicesTabNm + "(drop=libname member message ondelete onupdate ref\n");
            cs.addSourceCode("                         where inactive idxunique idxnomiss numvals\n");
            cs.addSourceCode("                         upercmx uperc msgtype\n");
            cs.addSourceCode("                    where=(type='Index')) noprint;\n");
            cs.addSourceCode("quit;\n");
            cs.addSourceCode("%if &syserr ne 0 and &syserr ne 4 %then %do ;\n");
            cs.addSourceCode("   %goto exit;\n");
            cs.addSourceCode("%end;\n");

            //// Does the target table have any index?
            cs.addSourceCode("data _null_;\n");
            // `nobs` is set at compile time, so the step can test for index rows without reading
            // any.
            cs.addSourceCode("  set " + existingIndicesTabNm + " nobs=nobs;\n");
            cs.addSourceCode("  if nobs > 0 then call symput('idxstat','EXIST');\n");
            cs.addSourceCode("  stop;\n");
            cs.addSourceCode("run;\n");

            cs.addSourceCode("%if &&idxstat = EXIST %then %do;\n");
            cs.addSourceCode("  data _null_;\n");
            // Only indexes with as many variables as there are mapped keys are examined.
            cs.addSourceCode("    set "+existingIndicesTabNm+" (where=("+"numvars="+numberOfKeysInOMR+"));\n");
            //// Check that an index consists of exactly the key variables, in order
            for (int idxi=0;idxi<numberOfKeysInOMR;idxi++)
                cs.addSourceCode("    if upcase(var"+(idxi+1)+") = upcase(\""+keysInOMR.get(idxi)+"\");\n");
            cs.addSourceCode("    call symput('idxstat', 'MATCH');\n");
            cs.addSourceCode("    stop;\n");
            cs.addSourceCode("  run;\n");

            //// Without a matching index, check for integrity constraint owned indexes
            cs.addSourceCode("  %if &&idxstat = EXIST %then %do;\n");
            cs.addSourceCode("    data _null_;\n");
            // An index owned by an integrity constraint is left alone, and the status becomes
            // ICOWNED.
            cs.addSourceCode("      set "+existingIndicesTabNm+" (where=(ICOWN='YES'));\n");
            cs.addSourceCode("      call symput('idxstat','ICOWNED');\n");
            cs.addSourceCode("      stop;\n");
            cs.addSourceCode("    run;\n");
            cs.addSourceCode("  %end;\n");

            //// Otherwise delete all indexes
            cs.addSourceCode("  %if &&idxstat = EXIST %then %do;\n");
            cs.addSourceCode("    proc datasets lib="+outLibref+" nolist;\n");
            cs.addSourceCode("       modify ").addSourceCode(oTableName);
            if (oTableAlterPasswordOption.length() > 0)
                cs.addSourceCode("(").addSourceCode(oTableAlterPasswordOption).addSourceCode(")");
            cs.addSourceCode(";\n");
            cs.addSourceCode("       index delete _all_;\n");
            cs.addSourceCode("    quit;\n");
            cs.addSourceCode("    %let idxstat=DELETED;\n");
            cs.addSourceCode("  %end;\n");
            cs.addSourceCode("%end;\n");

            //// Without a matching index, sort the target table by the keys
            cs.addSourceCode("%if &&idxstat ne MATCH %then %do;\n");
            cs.addSourceCode("  proc sort data=").addSourceCode(oTableName2lvl);
            if (oTableAlterPasswordOption.length() > 0)
                cs.addSourceCode("(").addSourceCode(oTableAlterPasswordOption).addSourceCode(")");
            cs.addSourceCode(";\n");
            cs.addSourceCode("    by " + odsOutKeys +";\n");
            cs.addSourceCode("  run;\n");
            cs.addSourceCode("  %if &syserr ne 0 and &syserr ne 4 %then %do;\n");
            cs.addSourceCode("     %goto exit;\n");
            cs.addSourceCode("  %end;\n");
            cs.addSourceCode("%end;\n").unIndent();

            // The new requests are logged as started before the merge, and `ended` stays missing
            // until it succeeds.
            cs.addSourceCode("  proc sql noprint;\n");
            cs.addSourceCode("   insert into "+requestLog2lvl+" (odsrnr, odssid, odstimestamp, started)\n");
            cs.addSourceCode("     select ODSRNR, odssid, odstimestamp, datetime()\n");
            cs.addSourceCode("       from "+requests2Load+";\n");
            cs.addSourceCode("  quit;\n");

            // The target is rewritten in place with its table options and label.
            cs.addSourceCode("data ").addSourceCode(oTableName2lvl).addSourceCode("(").addSourceCode(oTableOptions);
            cs.addSourceCode(" label=\"").addSourceCode(oTableLabel).addSourceCode("\");\n");
            //merge target table with changelog table
            cs.indent().addSourceCode("merge ").addSourceCode(oTableName2lvl);
            if (oTableReadPasswordOption.length() > 0)
                cs.addSourceCode("(").addSourceCode(oTableReadPasswordOption).addSourceCode(")");
            // The change log comes second in the MERGE, so for matching keys its values overwrite
            // those of the existing target rows.
            cs.addSourceCode("\n").indent().addSourceCode(sasChangelog).addSourceCode(" (drop=_ODSSID);\n").unIndent().addSourceCode("by ").addSourceCode(odsOutKeys).addSourceCode(";\n");
            // Removes the RECORDMODE column that was only added for filtering.
            if (!hasRecordmodeField)
                cs.addSourceCode("drop recordmode;\n");
            // Apply attributes/formats/labels saved in OMR if any;
            if(targetColumns != null && targetColumns.length > 0) {
                int lsize = targetColumns.length;
                for(int i = 0; i < lsize; i++) {
                    cs.addSourceCode(targetColumns[i].
                                     getAttribStatement(cs.isQuoting(),
                                                        true,
                                                        true,
                                                        true));
                }
            }

            // Keeps a row only when its key values differ from the previous row's, so only the
            // first row of each key group survives.
            cs.addSourceCode("if not (\n").indent();
            for (int idxi = 0; idxi<numberOfKeysInOMR; idxi++) {
                String varname = (String) keysInOMR.get(idxi);
                if (idxi > 0)
                        cs.addSourceCode(" and\n");
                    cs.addSourceCode(varname).addSourceCode(" = lag(").addSourceCode(varname).addSourceCode(")");
            }
            cs.unIndent().addSourceCode(");\n");
            // Rows whose change mode is R or D are not written, which removes deleted and reversed
            // records.
            cs.addSourceCode("if recordmode ne \"R\" and recordmode ne \"D\";\n").unIndent();
            cs.addSourceCode("run;\n").addSourceCode("%if &syserr ne 0 and &syserr ne 4 %then %do;\n");
            putMacroMessage(cs, "ERROR: Merge of changelog with extracted ODS table failed.", 0);
            cs.indent().addSourceCode("%goto exit;\n").unIndent().addSourceCode("%end;\n");

            // set last update date in request table
            cs.addSourceCode("  proc sql noprint;\n");
            // Only the requests loaded in this run get their completion stamp, which marks them as
            // completed for the next run's checks.
            cs.addSourceCode("   update "+requestLog2lvl+" set ended = datetime()\n");
            cs.addSourceCode("     where odsrnr in (select odsrnr from "+requests2Load+");\n");
            cs.addSourceCode("  quit;\n");

            //// Update of ODS successful.
            putMacroMessage(cs, "NOTE: ODS successfully updated.", 3);
            cs.addSourceCode("  %let errorBW=0;\n");
            // Success skips the full-load block below.
            cs.addSourceCode("  %goto exit;\n\n"); // go to normal end

            //// ODS Not complete, initiate full load
            cs.addSourceCode("%fullLoad:\n");
        } // end CDC load


        // The request log is rebuilt from the complete request list, with `started` set now and
        // `ended` left missing.
        cs.addSourceCode("  data " + requestLog2lvl + ";\n");
        cs.addSourceCode(  "     set " + requests2Load + ";\n");
        cs.addSourceCode(  "     attrib\n");
        cs.addSourceCode(  "            ODSSID       length=8 format=10.\n");
        cs.addSourceCode(  "            ODSTIMESTAMP length=8 format=14.\n");
        cs.addSourceCode(  "            started length=8 format=datetime19. label='Started update in SAS'\n");
        cs.addSourceCode(  "            ended   length=8 format=datetime19. label='Completed update in SAS';\n");
        if (targetAsView)
            cs.addSourceCode("     stop;\n");
        cs.addSourceCode(  "     started = datetime();\n");
        cs.addSourceCode(  "     ended = .;\n");
        cs.addSourceCode(  "  run;\n");
        cs.addSourceCode("  %if &syserr ne 0 and &syserr ne 4 %then %do;\n");
        cs.addSourceCode(  "      %let errorBW = 1;\n");
        cs.addSourceCode("      %goto exit;\n");
        cs.addSourceCode("  %end;\n");

        // delete target table because a full reload is done
        cs.indent().genTableDelete(oTable);
       cs.addSourceCode("%if &syserr ne 0 and &syserr ne 4 %then %do;\n");
       cs.addSourceCode(  "   %let errorBW = 1;\n");
       cs.addSourceCode(  "   %goto exit;\n");
       cs.addSourceCode("%end;\n");

       // Resets the table-exists flag before the target is created again.
       cs.addSourceCode("%let etls_tableExist=0;\n");

        //// Create the target table unless it is a view
        if(!targetAsView){
            // A view target is not created here; the mapping code below defines it directly.
            oTable.getDBMSType().create(cs, oTable, true, false, false, true, null, this);
        }

        // Output variable for proc sql
        String viewToSap = "";
        // A view target is itself the output of the mapping code; otherwise a WORK view of the
        // same member name is built and then appended.
        if(targetAsView){  // for a view target the view is the target itself
            viewToSap = outLibref + "." + oTableName;
        } else {
            viewToSap = "WORK." + oTableName;
            tmpTablesToDelete.add(viewToSap);
        }

        // delete the work view before it is recreated
        if(!targetAsView){
            // Removes any WORK view left from an earlier run before it is created again.
            cs.genTableDelete(viewToSap);
            cs.addSourceCode(" %if &syserr ne 0 and &syserr ne 4 %then %do;\n");
            cs.addSourceCode(  "      %let errorBW = 1;\n");
            cs.addSourceCode("      %goto exit;\n");
            cs.addSourceCode(" %end;\n");
        }

        // ** Use Framework Logic to Load Data directly from SAP BW
        StringBuilder pWhere = new StringBuilder(whereText);
        // The prefix is only added to non-empty text; for example, `X > 1` becomes `WHERE X > 1`.
        if (pWhere.length() > 0)
            pWhere.insert(0,"WHERE ");
        // The inherited mapping generator writes the SAP source through the mappings into
        // `viewToSap`, applying the where clause and the source table options.
        super.getOrdinaryMappingCode(cs, iTable, oTable, viewToSap, null, iTable.getTableOptions(false, null), null, true, false,false, null, null, false, pWhere.toString(), null, null);

        // Append the extracted data to the target table
        if(!targetAsView){  // if Target is View then the data is always required fully
            // The extracted rows are appended to the empty target, using the write password when
            // one is set.
            cs.addSourceCode(  "  proc append base=").addSourceCode(oTableName2lvl);
            if (oTableWritePasswordOption.length() > 0)
                cs.addSourceCode("(").addSourceCode(oTableWritePasswordOption).addSourceCode(")");
            cs.addSourceCode("\n");
            cs.addSourceCode(  "              data=" + viewToSap + ";\n");
            cs.addSourceCode(  "  run;\n");
            // Error recovery of Append step
            cs.addSourceCode("  %if &syserr ne 0 and &syserr ne 4 %then %do;\n");
            putMacroMessage(cs, "ERROR: Could not get table "+sapLibref+"."+iTableName, 6);
            cs.addSourceCode("      %let errorBW = 1;\n");
            cs.addSourceCode("      %goto exit;\n");
            cs.addSourceCode("  %end;\n");

            // This update has no WHERE, so it stamps `ended` on every request-log row written
            // above.
            cs.addSourceCode("  proc sql noprint;\n");
            cs.addSourceCode("    update " + requestLog2lvl + " set ended = datetime();\n");
            cs.addSourceCode("  quit;\n");
        }

        // Write the where clause to the where log
        cs.indent();
        // Records the where text used for this full load; the next CDC run compares its where text
        // with this log.
        codegenWriteWhereLog(cs, whereLog2lvl, whereText, true);
        cs.unIndent();
        cs.addSourceCode("   %if &syserr ne 0 and &syserr ne 4 %then %do;\n");
        putMacroMessage(cs, "ERROR: Could not update WHERE-Log", 6);
        cs.addSourceCode(  "       %let errorBW = 1;\n");
        cs.addSourceCode(  "       %goto exit;\n");
        cs.addSourceCode("   %end;\n");

        // Reached only after every step of the full load succeeded.
        putMacroMessage(cs, "NOTE: ODS successfully loaded.", 2);
        cs.addSourceCode("  %let errorBW=0;\n");

        // Every path ends here; all temporary tables queued along the way are deleted.
        cs.addSourceCode("%exit:\n");
        cs.genTableDelete(tmpTablesToDelete).unIndent();
        // Passes the final `errorBW` value to `%RCSET`, which sets the step return code.
        cs.addSourceCode("  %RCSET(&errorBW);\n");
        cs.addSourceCode("%mend loadods;\n");
        // The macro is defined and immediately invoked within the same segment.
        cs.addSourceCode("%loadods;\n");

        return cs;
    }

    /**
     * Writes `leftIndent` spaces and then a `%put %str(...)` line; for example, ("NOTE: done", 2)
     * gives `  %put %str(NOTE: done);`. The `%str` keeps characters in the message from being read
     * as macro syntax.
     */
    private void putMacroMessage(ICodeSegment cs, String aMessage, int leftIndent)
    {
        for (int i = 0; i < leftIndent; i++) {
            cs.addSourceCode(" ");
        }
        cs.addSourceCode("%put %str("+aMessage+");\n");
    }

    ////////////////////////////////////////////////////////////////////////////////////
    // CDCUndoable implementation
    private class SetCDCUndoable extends AbstractUndoableEdit {
        ////////////////////////////////////////////////////////////////////////////////////
        // Member variables
        private boolean m_oldCDC, m_newCDC;

        ////////////////////////////////////////////////////////////////////////////////////
        // Constructors

        public SetCDCUndoable(boolean oldCDC, boolean newCDC){
            // Holds the two CDC values so undo and redo can restore either one.
            m_oldCDC = oldCDC;
            m_newCDC = newCDC;
        }

        ////////////////////////////////////////////////////////////////////////////////////
        // UndoableEdit Methods

        public void undo() {
            super.undo();
            // Undo and redo go through `setCDC`, so the model fires its normal change event and
            // the option refreshes.
            setCDC(m_oldCDC);
        }

        public void redo() {
            super.redo();
            // Reapplies the new value after the base class updates its redo state.
            setCDC(m_newCDC);
        }

    }

    ////////////////////////////////////////////////////////////////////////////////////
    // Helper Methods

    private boolean hasAllKeyColumnsSelected()
    {
        // get the mappings
        IMapping[] mappings = getMappings();

        // make sure all source-table primary key columns are mapping sources
        List keySourceColumns = ((IPhysicalTable) getSourceTables()[0]).getPrimaryKey().getColumnsList();

        // loop over the key columns
        for(int i = 0; i <  keySourceColumns.size(); i++) {

            // Each primary key column of the first source must be the first source of some
            // mapping; an empty key list gives true.
            IColumn keyColumn = (IColumn) keySourceColumns.get(i);

            boolean columnFound = false;

            // search for this column in the mapping list
            for(int j = 0; j < mappings.length && !columnFound; j++) {
                // compare against the first source column of each mapping
                if(mappings[j].getSourceCount() == 0) {
                    // Mappings without a source cannot map a key.
                    continue;
                }
                IColumn mapSourceColumn = (IColumn)mappings[j].getSources()[0];
                // The comparison is by name, through `equalsName(keyColumn, false)`; with key
                // columns A and B, mappings whose first sources are A and C make this method
                // return false when it reaches B.
                if(mapSourceColumn.equalsName(keyColumn, false)) {
                    columnFound= true;
                }
            }

            // if this key column wasn't mapped, return false
            if(!columnFound) {
                return false;
            }
        }

        return true;
    }

    ////////////////////////////////////////////////////////////////////////////////////
    // Inner Class definitions

    protected IPromptModel createOptionModel() throws IOException, ParserConfigurationException,
        SAXException, FileNotFoundException, ServerConnectionException, ServiceException, MdException {
        // The options dialog uses the inner model below, bound to this transform.
        return new cBWODSOptionModel();
    }

    /*
     * inner class that extends the parent class model and only has code for this
     * model; for methods all inherited from the parent model see Parent
     *
     */
    protected class cBWODSOptionModel extends BaseDataTransformPromptModel implements IPromptModel {
        /**
         * Set in `setValuesFromModel`; until then it is null, and the listeners fall back to the
         * outer transform directly.
         */
        BWODSLoaderTransformModel transform;

        ////////////////////////////////////////////////////////////////////////////////////
        // Constructor
        public cBWODSOptionModel() throws IOException, ParserConfigurationException,
            SAXException, FileNotFoundException, ServerConnectionException, ServiceException, MdException {
            // The prompt model is tied to the outer transform and its parent model.
            super(BWODSLoaderTransformModel.this.getModel(),BWODSLoaderTransformModel.this);
        }

        ////////////////////////////////////////////////////////////////////////////////////
        // Define the UI's for the options from XML file(s).
        protected PromptGroupInterface getPromptGroup() throws IOException, ParserConfigurationException,
            SAXException, FileNotFoundException {
            PromptGroupInterface grp = super.getPromptGroup();
            // The ODS option template comes from a resource next to this class and is combined
            // with the base loader prompts.
            PromptGroupInterface grp1 = createPromptGroup(cBWODSOptionModel.class.getResource("res/Options_BWODS_Template.xml"));
            return combinePromptGroups(grp1, grp);
        }
        /**
         * This method sets the values for the displayed tabs in the wizard
         *
         * @throws RemoteException
         * @throws MdException
         */
        protected void setValuesFromModel() throws RemoteException, MdException, ServiceException, ServerConnectionException {
            super.setValuesFromModel();
            transform = (BWODSLoaderTransformModel) this.getOwner();
            // The option shows "Yes" or "No" for the model's CDC flag.
            setOptionValue("mCDC", transform.isCDC() ? "Yes" : "No");
        }

        ////////////////////////////////////////////////////////////////////////////////////
        // Listener Methods

        protected IModelListener createModelListener()
        {
            // Model events reach the option page through this listener.
            return new cBWODSModelChangeListener();
        }

        private class cBWODSModelChangeListener extends BaseDataTransformModelListener
        {
            public cBWODSModelChangeListener()
            {
                // The listener is bound to the transform owning this prompt model.
                super(cBWODSOptionModel.this.getOwner(), cBWODSOptionModel.this);
            }

            public void modelChanged(ModelEvent ev)
            {
                // ignore events from other tables
                if(ev.getModelObject() != getModelObject())
                {
                    return;
                }

                super.modelChanged(ev);

                // Listening is switched off so that setting the option here does not re-enter
                // `promptValueChanged` and call `setCDC` again; the finally block turns it back
                // on.
                getPromptModel().setListeningForChanges(false);

                // get the type of model event that was fired
                String type = ev.getType();

                try
                {
                    // Only the CDC event is mirrored into the option; the name and type events
                    // pass through the base listener alone.
                    if(type.equals("BWODSLoaderTransform:CDCChanged")) {
                    	if(transform != null)
                            setOptionValue("mCDC", transform.isCDC() ? "Yes" : "No");
                    	else
                            setOptionValue("mCDC", isCDC() ? "Yes" : "No");
                    }
                }
                catch (RemoteException exc)
                {
                    // Failures are logged and the option keeps its previous value; listening is
                    // still restored.
                    ModelLogger.getDefaultLogger().error("RemoteException", exc);
                }
                catch (MdException exc)
                {
                    ModelLogger.getDefaultLogger().error("MdException", exc);
                }
                catch (ServerConnectionException ex) {
                    ModelLogger.getDefaultLogger().error("ServerConnectionException", ex);
                }
                catch (ServiceException ex) {
                    ModelLogger.getDefaultLogger().error("ServiceException", ex);
                }
                finally
                {
                    getPromptModel().setListeningForChanges(true);
                }
            }
        }

        public IPromptValueChangeListener createChangeListener() {
            // Option edits reach the model through this listener, bound to the owning transform.
            return new BWODSTransformValueChangedListener((BWODSLoaderTransformModel)getOwner(),this);
        }

        private class BWODSTransformValueChangedListener extends BaseDataTransformValueChangedListener {
            public BWODSTransformValueChangedListener(BWODSLoaderTransformModel c_transform, IPromptModel promptModel) {
                super(c_transform,promptModel);
            }

            public void promptValueChanged(PromptValueChangeEventInterface event) {
                // ignore changes while not listening
                if(!isListeningForChanges()) { return; }

                // Groups every model change caused by this option edit into one undo step; the
                // finally block closes it.
                getOwner().getModel().startCompoundUndoable();

                try {

                    super.promptValueChanged(event);
                    // update the transform model according to the change
                    PromptDefinitionInterface def = (PromptDefinitionInterface)event.getPromptDefinition();

                    String optionName=def.getPromptName();
                    // the option value can be null
                    Object value = m_model.getOptionValue(def.getPromptName());
                    // A null value becomes "" so the comparisons below cannot fail; "" is not
                    // "No", so it counts as turning CDC on.
                    if (value==null) { value=""; }

                    // Only the `mCDC` option is handled here; other options are handled by the
                    // base listener.
                    if(optionName.equals("mCDC")) {
                    	if(transform == null) {
                            // set the new CDC indication in the model (cbm).
                            setCDC(!value.equals("No"));
                    	} else {
                            // Turning CDC on is refused in this order: the where clause uses a
                            // non-key column, the target is a view, or not all key columns are
                            // mapped. Each refusal shows a message and calls `updateModelValues`
                            // instead of changing the model. Turning CDC off is never refused.
                            if (!value.equals("No") && transform.isNonKeyInWhere(transform.getWhereExpression())) {
                    	        MessageUtil.displayMessage(m_bundle.getString("BWODSExpressionBuilderTab.UsedNonKeysWithCDC.txt"),JOptionPane.OK_OPTION);
                    	        // reset the option value
                                updateModelValues();
                            } else if (!value.equals("No") && transform.getTargetTables().length > 0 && transform.getTargetTables()[0].isView()) {
                                MessageUtil.displayMessage(m_bundle.getString("BWLoaderTransform.UsedViewWithCDC.txt"),JOptionPane.OK_OPTION);
                                updateModelValues();
                            } else if (!value.equals("No") && transform.getTargetTables().length > 0 && !transform.hasAllKeyColumnsSelected()) {
                                MessageUtil.displayMessage(m_bundle.getString("BWODSExpressionBuilderTab.NoKeysMappedWithCDC.txt"),JOptionPane.OK_OPTION);
                                updateModelValues();
                            } else {
                                // set the new CDC indication in the model (cbm).
                            	transform.setCDC(!value.equals("No"));
                            }
                    	}
                    }
                } catch (RemoteException exc) {
                        ModelLogger.getDefaultLogger().error("RemoteException", exc);
                } catch (MdException exc) {
                        ModelLogger.getDefaultLogger().error("MdException", exc);
                } catch (ServerConnectionException ex) {
                        ModelLogger.getDefaultLogger().error("ServerConnectionException", ex);
                } catch (ServiceException ex) {
                        ModelLogger.getDefaultLogger().error("ServiceException", ex);
                } finally {
                    // This call will close the compound undoable opened at
                    // the beginning of the method.
                    // This call must be in a finally block because not calling it
                    // can cause the undo mechanism to break.
                    getOwner().getModel().endCompoundUndoable();
                }
            }
        }
    }
}
