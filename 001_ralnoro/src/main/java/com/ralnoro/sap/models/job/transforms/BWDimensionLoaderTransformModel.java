/*
 * Models a loader transform that loads one SAP dimension table, joined with infoobject tables,
 * into a single target dimension table, and generates the SAS macro program that does the load.
 * The setters for the change-data-capture flag, the dimension name and the join text fire
 * model-changed events, and the CDC and join setters also record undoable edits. saveToOMR and
 * loadFromOMR persist these three values next to what the superclass stores; the join is kept as a
 * text store named JOIN among the classifier map's source specifications. getGeneratedCode reads
 * each input table's TYPE extended attribute, groups the mappings by key, and emits views, a sort,
 * a keyed merge, an index, a where-log update and cleanup. A nested prompt model keeps the CDC
 * option and the model value in step in both directions.
 */
package com.ralnoro.sap.models.job.transforms;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.IOMRPersistable;
import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IIndex;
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
import com.ralnoro.metadata.remote.FeatureMap;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.TextStore;
import com.ralnoro.prompts.PromptValueChangeEventInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import com.ralnoro.sap.models.data.impl.DimensionMapping;
import com.ralnoro.sap.models.job.IBWDimensionLoaderTransform;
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.undo.AbstractUndoableEdit;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Dimension variant of the BW loader: it accepts any number of input tables and reports
 * "DIMENSION" as its loader type key.
 */
public class BWDimensionLoaderTransformModel extends BWLoaderWhereTransformModel
        implements IBWDimensionLoaderTransform {
    /**
     * Shared resource lookup for the display names and the CodegenException messages, keyed by the
     * .txt property names used below.
     */
    private static WAdminResource m_bundle = new WAdminResource(BWDimensionLoaderTransformModel.class);

    /**
     * Serves both as the loader type key and as the name of the extended attribute on the source
     * dimension table that holds the dimension name read during code generation.
     */
    private static final String BW_EXT_ATTR_DIMENSIONTRANSFORMATION = "DIMENSION";

    /**
     * Returned by getAbsoluteName whatever name the instance has.
     */
    private static final String ARM_DISPLAY_NAME = "BWDimensionLoader";

    /**
     * Prompt option bound to m_CDC; its values are "Yes" and "No", and any value other than "No"
     * turns CDC on.
     */
    private static final String CDC_OPTION = "mCDC";

    /**
     * Matched case-insensitively against text store names in the source specifications, both when
     * saving and when loading the join.
     */
    private static final String SQL_JOIN_NAME = "JOIN";

    private static final String BWSD_TREE_NODE_DIMENSION = "DIMENSION";

    /**
     * Default for the generated etlsBW_fullLoad flag: true produces "N" (delta load) and false
     * produces "Y" (full load); the generated code can still switch to a full load at run time.
     */
    private boolean m_CDC = false;

    /**
     * Never null once set, because setDimensionName rejects null; persisted under the variable
     * "node type".
     */
    private String m_dimensionName = "";

    /**
     * Text written after the FROM clause of both generated SELECT statements; the empty string
     * adds only a blank line. Never null, because setJoin rejects null.
     */
    private String m_Join = "";

    public BWDimensionLoaderTransformModel(String id, IModel model) {
        super(id, model);
    }

    /**
     * Returns the same static ID that getFullBWLoaderTransformationType uses as its prefix.
     */
    public String getTransformClass() {
        return getTransformTypeID();
    }

    public String getTransformRole() {
        return "Loader";
    }

    /**
     * Static so callers can identify this transform type without an instance.
     */
    public static String getTransformTypeID() {
        return "com.ralnoro.sapr3.R3Join.BWLoader";
    }

    public String getBWLoaderTransformationType() {
        return getBWLoaderTransformationTypeID();
    }

    /**
     * For example, "com.ralnoro.sapr3.R3Join.BWLoader:DIMENSION".
     */
    public static String getFullBWLoaderTransformationType() {
        return getTransformTypeID() + ":" + getBWLoaderTransformationTypeID();
    }

    public static String getBWLoaderTransformationTypeID() {
        return BW_EXT_ATTR_DIMENSIONTRANSFORMATION;
    }

    public String getWhereClauseChangedEventString() {
        return "BWDimensionLoaderTransform:WhereClauseChanged";
    }

    /**
     * No upper bound, because the load reads one source dimension table plus any number of
     * infoobject tables, all taken from getSourceTables.
     */
    protected int getMaximumDataSourceCount() {
        return Integer.MAX_VALUE;
    }

    protected String getDefaultName() {
        return m_bundle.getString("BWDimensionLoaderTransformModel.Name.txt");
    }

    public String getDisplayType() {
        return m_bundle.getString("BWDimensionLoaderTransformModel.DisplayType.txt");
    }

    /**
     * Delegates to the superclass; saveToOMR writes nothing while this returns false.
     */
    public boolean isChanged() {
        return super.isChanged();
    }

    public String getAbsoluteName() {
        return ARM_DISPLAY_NAME;
    }

    /**
     * An unchanged value returns early, so no undo entry and no event are produced. The undoable
     * edit captures the old and new values before the field changes. The CDCChanged event is what
     * the option model's listener watches to refresh the CDC prompt.
     */
    public void setCDC(boolean CDC) {

        if (m_CDC == CDC) {
            return;
        }

        if (isUndoSupported()) {
            undoableEditHappened(new SetCDCUndoable(m_CDC, CDC));
        }

        m_CDC = CDC;

        fireModelChangedEvent("BWDimensionLoaderTransform:CDCChanged", null);
    }

    public boolean isCDC() {
        return m_CDC;
    }

    /**
     * The equality check runs before the null check; because equals(null) is false, a null
     * argument reaches the null check and raises NullPointerException. This setter records no
     * undoable edit, unlike setCDC and setJoin.
     */
    public void setDimensionName(String dimensionName) {
        if (m_dimensionName.equals(dimensionName)) {
            return;
        }

        if (dimensionName == null) {
            throw new NullPointerException("Dimension Name must not be null");
        }

        m_dimensionName = dimensionName;

        fireModelChangedEvent("BWDimensionLoaderTransform:DimensionNameChanged", null);
    }

    public String getDimensionName() {
        return m_dimensionName;
    }

    /**
     * Same order as setCDC: return early on an equal value, reject null, record the undo edit with
     * the old text, assign, then fire JoinChanged.
     */
    public void setJoin(String join) {
        if (m_Join.equals(join)) {
            return;
        }

        if (join == null) {
            throw new NullPointerException("Join statement must not be null");
        }

        if (isUndoSupported()) {
            undoableEditHappened(new SetJoinUndoable(m_Join, join));
        }

        m_Join = join;

        fireModelChangedEvent("BWDimensionLoaderTransform:JoinChanged", null);
    }

    /**
     * Both resets sit inside one compound undoable, so a single undo restores the where expression
     * and the join together. The finally block closes the compound even when a setter throws.
     */
    public void clearSubset() {
        getModel().startCompoundUndoable();
        try {
            setWhereExpression(null);
            setJoin("");
        } finally {
            getModel().endCompoundUndoable();
        }
    }

    public String getJoin() {
        return m_Join;
    }

    /**
     * Writes nothing unless the model is changed. CDC is stored as "Yes" or "No" with "No" as the
     * default, and the dimension name is stored as "node type" with "DIMENSION" as the default;
     * the join follows. The changed flag is cleared only after every write succeeds, so an
     * MdException or RemoteException leaves the model marked changed.
     */
    public void saveToOMR(OMRAdapter omr) throws MdException, RemoteException {
        if (!isChanged()) {
            return;
        }

        super.saveToOMR(omr);

        String sCDC = isCDC() ? "Yes" : "No";
        saveVariablesToOMR(omr, (AbstractTransformation) omr.acquireOMRObject(this), "CDC indicator", sCDC, "No");

        saveVariablesToOMR(omr, (AbstractTransformation) omr.acquireOMRObject(this), "node type", getDimensionName(),
                "DIMENSION");

        saveJoinToOMR(omr);

        setChanged(false);
    }

    /**
     * Any stored CDC value other than "No", ignoring case, turns CDC on; for example "yes" or "Y"
     * both give true. A missing join loads as "". The setters may fire events and record undo
     * edits during loading; setChanged(false) runs after them so the loaded model reports itself
     * unchanged.
     */
    public void loadFromOMR(OMRAdapter omr) throws MdException, RemoteException {
        super.loadFromOMR(omr);

        String sCDC = loadVariablesFromOMR((AbstractTransformation) omr.acquireOMRObject(this), "CDC indicator", "No");
        setCDC(sCDC.equalsIgnoreCase("No") ? false : true);

        String sDimensionName = loadVariablesFromOMR((AbstractTransformation) omr.acquireOMRObject(this), "node type",
                "DIMENSION");
        setDimensionName(sDimensionName);

        String sJoin = loadJoinFromOMR(omr);
        setJoin(sJoin);

        setChanged(false);

    }

    /**
     * Overwrites the text of the first source specification named JOIN, or creates a TextStore
     * with a new ID, names it JOIN and appends it. An empty join is still stored. When the
     * classifier map has no source specification list at all, the method returns without writing
     * anything.
     */
    private void saveJoinToOMR(OMRAdapter omr) throws MdException, RemoteException {
        ClassifierMap mdoCM = getClassifierMapObject(omr);
        AssociationList sourceSpecifications = mdoCM.getSourceSpecifications();
        TextStore joinStmt = null;

        if (sourceSpecifications == null) {
            // No join statement, ignore.
            return;
        }

        ListIterator iterator = sourceSpecifications.listIterator();

        /*
         * Here assuming if join statement found then do update otherwise it's a
         * new extended attribute.
         */
        boolean found = false;
        // The loop stops at the first match, so any later entry also named JOIN keeps its old
        // text.
        while (iterator.hasNext() && found == false) {
            // Every entry of the source specifications is cast to TextStore; an entry of another
            // type raises ClassCastException.
            joinStmt = (TextStore) iterator.next();

            if (joinStmt.getName().equalsIgnoreCase(SQL_JOIN_NAME)) {

                found = true;

                joinStmt.setStoredText(getJoin());

            }
        }

        if (found == false) {
            // New JOIN statement
            String sJoinStmtID = createIDForNewObject();
            joinStmt = (TextStore) omr.acquireOMRObject(sJoinStmtID, "TextStore");

            joinStmt.setStoredText(getJoin());
            joinStmt.setName(SQL_JOIN_NAME);

            sourceSpecifications.add(joinStmt);

            mdoCM.setSourceSpecifications(sourceSpecifications);
        }
    }

    /**
     * Returns the stored text of the first text store named JOIN. A null classifier map, a null
     * list, no match and null stored text all produce "", which setJoin accepts.
     */
    private String loadJoinFromOMR(OMRAdapter omr) throws MdException, RemoteException {
        String retValue = null;
        ClassifierMap map = getClassifierMapObject(omr);
        AssociationList sourceSpecifications = null;
        TextStore joinStmt = null;
        if (map != null) {
            sourceSpecifications = map.getSourceSpecifications();

            if (sourceSpecifications != null) {
                ListIterator iterator = sourceSpecifications.listIterator();

                /*
                 * Iterate through the list to get text storage mdo for ETLJoin.
                 */
                boolean found = false;
                while (iterator.hasNext() && found == false) {
                    joinStmt = (TextStore) iterator.next();

                    if (joinStmt.getName().equalsIgnoreCase(SQL_JOIN_NAME)) {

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
     * Each feature map is built as a DimensionMapping, so the dimension and infoobject SID columns
     * exist for code generation. After loading, the variable is replaced by whatever object the
     * adapter returns for that feature map, so a mapping that is already loaded is reused.
     */
    protected void loadMappingsFromOMR(OMRAdapter omr, ClassifierMap mdoCM) throws MdException, RemoteException {
        List lFMs = mdoCM.getFeatureMaps();
        for (int iFM = 0; iFM < lFMs.size(); iFM++) {
            FeatureMap mdoFM = (FeatureMap) lFMs.get(iFM);

            IMapping mapping = new DimensionMapping(mdoFM.getFQID(), getModel());
            omr.populateFor((IOMRPersistable) mapping);
            mapping.loadFromOMR(omr);

            // Lookup this mapping, in case it is already loaded.
            mapping = (IMapping) omr.acquireObject(mdoFM);

            addMapping(mapping);

            // A mapping without a source or without a target is added and then removed straight
            // away, so only complete mappings stay on the transform.
            if (mapping.getSourceCount() == 0 || mapping.getTargetCount() == 0) {
                removeMapping(mapping);
            }
        }
    }

    /**
     * After the superclass code, emits a macro etlsBW_readDimension and a call to it. The steps
     * run in this order: find and validate the source dimension table; derive names and password
     * options; decide full or delta load at run time; build the raw dimension view, either over
     * the whole source or as the existing target plus a delta view; group the mappings by key;
     * sort; build one-row templates for the infoobject tables; merge; create the index; write the
     * where log; delete the work tables.
     */
    protected ICodeSegment getGeneratedCode(ICodeSegment cs) throws CodegenException, MdException, RemoteException,
            BadServerDefinitionException, BadLibraryDefinitionException, ServerException {
        super.getGeneratedCode(cs);

        // Keys of each per-group map in hm: the list of the group's mappings, and the dimension
        // and infoobject SID columns that drive the group's keyed lookup in the merge.
        final String KEY_MAPPINGS = "MAPPINGS";

        final String KEY_DIM_SID_COL = "DIMENSION_SID_COLUMN";

        final String KEY_IO_SID_COL = "INFOOBJECT_SID_COLUMN";

        // The ArrayList will take 10 temporary objects before it will have to
        // be resized.
        ArrayList tmpTablesToDelete = new ArrayList(10);

        IPhysicalTable sourceTable = null;

        IPhysicalTable targetTable = null;

        // Full load by default.
        String sFullLoad = "Y";

        ITable[] inputTables = getSourceTables();

        ITable[] outputTables = getTargetTables();

        // Find source dimension table.
        boolean foundSourceDimensionTable = false;

        boolean foundDimidColumnInSourceDimension = false;

        // Takes the first input table whose TYPE, trimmed, equals SAPDIMENSION ignoring case; the
        // loop leaves sourceTable on that table. When no table matches, generation stops with a
        // CodegenException.
        for (int i = 0; i < inputTables.length && !foundSourceDimensionTable; i++) {
            sourceTable = (IPhysicalTable) inputTables[i];

            // Extended Attribute TYPE of source table, for SAP Dimension
            // tables, has value SAPDIMENSION;
            String type = getExtendendedAttributeValue(sourceTable, "TYPE");

            if (type != null) {
                if (type.trim().equalsIgnoreCase("SAPDIMENSION")) {
                    foundSourceDimensionTable = true;
                }
            }
        }

        if (!foundSourceDimensionTable) {
            sourceTable = null;
            throw new CodegenException(m_bundle
                    .getString("BWLoaderTransformation.Codegen.MissingSourceDimension.msg.txt"), this);
        }

        /*
         * Get the dimension name, to find out what dimensionkey is. It's a
         * string containing the dimensionkey for a dimension table including
         * all characters, like for example; '/1GM/DECN'
         */
        String dimensionName = getExtendendedAttributeValue(sourceTable, BW_EXT_ATTR_DIMENSIONTRANSFORMATION);

        // The DIMENSION attribute is required because it supplies both the dimension key variable
        // name and the where-log data set name.
        if (dimensionName == null) {
            throw new CodegenException(m_bundle
                    .getString("BWLoaderTransformation.Codegen.MissingExtendedAttributeDimension.msg.txt"), this);
        }

        /*
         * Found dimension table; get libref and name of table.
         */
        String sourceTableName = sourceTable.getFullNameQuotedAsNeeded(cs);

        /*
         * Table option parsing to find READ/ALTER password definition.
         */
        String sourceTableReadPasswordOption = cs.parsePasswordOption(sourceTable.getTableOptions(false, null),
                ICodeSegment.READ_PASSWORD_PATTERN);

        /*
         * Get output table (star schema); is the only output table for a BW
         * loader.
         */
        targetTable = (IPhysicalTable) outputTables[0];

        /*
         * Get libref and name of output table.
         */
        String targetLibref = targetTable.getLibref(cs.getCurrentServer());
        // The target is the first output table only; its libref is also used separately by the
        // PROC DATASETS step at the end.
        String targetTableName = targetTable.getFullNameQuotedAsNeeded(cs);

        /*
         * Table option parsing to find READ/ALTER password definition.
         */
        String targetTableOptions = targetTable.getTableOptions(false, null);

        // Each password option is wrapped in parentheses only when present: a parsed option P
        // becomes "(P)", which can follow a table name directly, and an empty result stays empty.
        String targetTableReadPasswordOption = cs.parsePasswordOption(targetTableOptions,
                ICodeSegment.READ_PASSWORD_PATTERN);

        if (targetTableReadPasswordOption.length() > 0) {
            targetTableReadPasswordOption = "(" + targetTableReadPasswordOption + ")";
        }

        // The alter password is needed only by the modify statement of the index step.
        String targetTableAlterPasswordOption = cs.parsePasswordOption(targetTableOptions,
                ICodeSegment.ALTER_PASSWORD_PATTERN);

        if (targetTableAlterPasswordOption.length() > 0) {
            targetTableAlterPasswordOption = "(" + targetTableAlterPasswordOption + ")";
        }

        /*
         * Name of the dimension key variable: KEY_ followed by the dimension
         * name, without a leading namespace like '/1GM/'.
         */
        String dimensionKey = "KEY_" + dimensionName.trim();

        // The split has a limit of 3. "/1GM/DECN" gives ["", "1GM", "DECN"], so the key becomes
        // KEY_DECN. "DECN" gives one part and keeps KEY_DECN from the line above. "A/B/C" has a
        // non-empty first part and keeps KEY_A/B/C until the SAS-name conversion.
        String[] nameParts = dimensionName.trim().split("/", 3);

        if (nameParts.length == 3 && nameParts[0].length() == 0) {
            dimensionKey = "KEY_" + nameParts[2];
        }

        // The converted name is used as the column in the max() query and as the index name.
        dimensionKey = R3SDUtil.createSASName(dimensionKey, 2);

        /*
         * Determine if this is a full load.
         */
        sFullLoad = isCDC() ? "N" : "Y";

        /*
         * Build the key for the data set to hold where statement.
         */
        String whereLogName = targetLibref.trim() + "." + R3SDUtil.createSASName("_UWC" + dimensionName.trim());

        // Stays empty without a where expression; codegenSelectForDimension then writes no WHERE
        // of its own, and the delta filter starts with "where".
        String whereText = "";

        if (getWhereExpression() != null) {
            whereText = getWhereExpression().getText(cs.getCurrentServer(), cs.isQuoting(), false);
        }

        // Everything up to %mend is inside this macro definition, which the %if/%do logic emitted
        // below needs.
        cs.addSourceCode("%macro etlsBW_readDimension;\n").indent();

        cs.addSectionComment("Read dimension table from SAP BW.");

        cs.addCommentLine("Highest dimension identifier found in stardimtab.");
        cs.addCommentLine("Since DIMID is assigned sequentially, this is used");
        cs.addCommentLine("in the WHERE clause for Changed Data Capture.");
        // Filled only in the delta branch, by the max() query over the target's dimension key.
        cs.addSourceCode("%local MAXDIMID;\n\n");

        // Seeded from the CDC flag. The two checks that follow can only change it to Y, never back
        // to N.
        cs.addSourceCode("%local etlsBW_fullLoad;\n").addSourceCode("%let etlsBW_fullLoad = ").addSourceCode(
                sFullLoad).addSourceCode(";\n");

        /*
         * Generate temporary table names.
         */
        String tmpDimViewNm = TransformUtil.createWorkTableName(0);

        // A work name with no dot, or with the dot first, gets the WORK. prefix. The names
        // requested with 0, 1 and 2 hold the raw dimension view, its sorted copy and the delta
        // view.
        if (tmpDimViewNm.indexOf('.') <= 0) {
            tmpDimViewNm = "WORK." + tmpDimViewNm;
        }

        tmpTablesToDelete.add(tmpDimViewNm);

        String tmpSortedDimTabNm = TransformUtil.createWorkTableName(1);

        if (tmpSortedDimTabNm.indexOf('.') <= 0) {
            tmpSortedDimTabNm = "WORK." + tmpSortedDimTabNm;
        }

        tmpTablesToDelete.add(tmpSortedDimTabNm);

        String tmpDeltaViewNm = TransformUtil.createWorkTableName(2);

        if (tmpDeltaViewNm.indexOf('.') <= 0) {
            tmpDeltaViewNm = "WORK." + tmpDeltaViewNm;
        }

        tmpTablesToDelete.add(tmpDeltaViewNm);

        // Deletes leftovers from an earlier run before they are recreated. The same list, extended
        // later with the infoobject templates, is deleted again at the end.
        cs.genTableDelete(tmpTablesToDelete);

        cs.genPercentPutStatement("Loading Dimension " + dimensionName);

        /*
         * Resolve ambiguity; set to upcase. This variable is used throughout
         * this macro.
         */
        cs.addSourceCode("%let etlsBW_fullLoad = %upcase(&etlsBW_fullLoad);\n");

        // A delta load reads the existing target both for max(DIMID) and for the append, so it
        // falls back to a full load when the target does not exist.
        cs.addSourceCode("%if &etlsBW_fullLoad = N %then %do;\n").indent().addCommentLine(
                "Reset refresh flag if the star schema dimension table does not exist.").addSourceCode(
                "%if %sysfunc(exist(").addSourceCode(targetTableName).addSourceCode(
                targetTableReadPasswordOption).addSourceCode(")) = 0  %then %do;\n").indent().addSourceCode(
                "%let etlsBW_fullLoad=Y;\n").genPercentPutStatement(
                "Star Schema Dimension table does not exist. Set mode from DELTA to FULL.").unIndent().addSourceCode(
                "%end;\n").unIndent().addSourceCode("%end;\n\n");

        /*
         * Execute generated where log of this join. If the join has been
         * changed, switch to full refresh.
         */
        cs.addSectionComment("Has the where clause changed since the last extract?").addSourceCode(
                "%if %str(&etlsBW_fullLoad) = N %then %do;\n").indent().addSourceCode("%local wherematch;\n");
        /*
         * wherematch = whStmt in etlsUTL_whereLog where
         * etlsUTL_whereLog.affectedTable = whereLogName; Test for exact match.
         */
        codegenDoesWhereMatchLog(cs, whereLogName, whereText, true);

        // The where-match check leaves wherematch at 0 when the logged where text for this log
        // name differs from the current one. The rows already loaded may then have been filtered
        // differently, so delta mode is dropped with a warning.
        cs.addSourceCode("%if &wherematch = 0 %then %do;\n").indent().genPercentPutStatement(
                "Because the where clause has changed since the last extract Changed Data Capture can not be used.",
                "WARNING%QUOTE(:)").addSourceCode("%let etlsBW_fullLoad=Y;\n").unIndent().addSourceCode("%end;\n")
                .unIndent().addSourceCode("%end;\n\n");

        /*
         * Full load: create a view over the whole source dimension.
         */
        cs.addSourceCode("%if %str(&etlsBW_fullLoad) ne N %then %do;\n").indent();

        /*
         * Remove target data set - SAS table or SQL view - when full load is
         * required.
         */
        cs.addSectionComment("Remove target data set if a full load is required.").addSourceCode(
                "%local etls_tableExist;\n").addSourceCode("%let etls_tableExist = %eval(%sysfunc(exist(").addSourceCode(
                targetTableName).addSourceCode(targetTableReadPasswordOption).addSourceCode(", DATA)) or\n").indent()
                .indent().addSourceCode("%sysfunc(exist(").addSourceCode(targetTableName).addSourceCode(
                        targetTableReadPasswordOption).addSourceCode(", VIEW)));\n").unIndent().unIndent().addSourceCode(
                        "%if &etls_tableExist ne 0 %then %do;\n").indent().genTableDelete(targetTable).addSourceCode(
                        "%rcset(&syserr);\n").addSourceCode("%let etls_tableExist=0;\n").unIndent().addSourceCode(
                        "%end;\n\n\n");
        /*
         * Create full refresh view.
         */
        cs.addSourceCode("proc sql noprint;\n").indent().addSourceCode("create view ").addSourceCode(tmpDimViewNm)
                .addSourceCode(" as\n");
        // Full path: the target was removed just above, and the raw view selects every mapped
        // source column through the join and where text, plus the dimid = 0 row.
        codegenSelectForDimension(cs, false, sourceTable, sourceTableName, sourceTableReadPasswordOption, whereText);
        cs.addSourceCode(";\n").unIndent().addSourceCode("quit;\n").addSourceCode("%rcset(&sqlrc);\n\n").unIndent()
                .addSourceCode("%end;\n\n");

        /*
         * Setup for CDC - extract all records greater than the highest DIMID
         * read from stardimtab.
         */
        cs.addSourceCode("%else %do;\n").indent();
        // maxdimid starts at -1. The data step forces it to -1 whenever its value is not at least
        // 0, for example a missing max from a target with no DIMID values, so the delta filter
        // dimid > -1 then takes every row.
        cs.addSourceCode("%let maxdimid = -1;\n")
                /* Get current max DIMID */
                .addSourceCode("proc sql noprint;\n").indent().addSourceCode("select max(").addSourceCode(dimensionKey)
                .addSourceCode(") into :maxdimid\n").indent().addSourceCode("from ").addSourceCode(targetTableName)
                .addSourceCode(targetTableReadPasswordOption).addSourceCode(";\n").unIndent().unIndent().addSourceCode(
                        "quit;\n").addSourceCode("%rcset(&sqlrc);\n\n").addSourceCode("data _null_;\n").indent()
                .addSourceCode("if not (&maxdimid ge 0) then\n").indent().addSourceCode("call symput('MAXDIMID','-1');\n")
                .unIndent().unIndent().addSourceCode("run;\n\n\n");

        /*
         * Create delta view with the rows having a DIMID greater than the
         * highest one already loaded.
         */
        cs.genPercentPutStatement("Extract Dimension having DIMID greater &maxdimid.").addSourceCode(
                "proc sql noprint;\n").indent().addSourceCode("create view ").addSourceCode(tmpDeltaViewNm).addSourceCode(
                " as\n");
        // Delta view: the same select with the extra dimid > &maxdimid filter and without the
        // dimid = 0 row.
        codegenSelectForDimension(cs, true, sourceTable, sourceTableName, sourceTableReadPasswordOption, whereText);
        cs.unIndent().addSourceCode(";\n").addSourceCode("quit;\n").addSourceCode("%rcset(&sqlrc);\n\n");

        /*
         * Append delta to raw dimension table.
         */
        cs.addSectionComment("Append delta to raw dimension table.").addCommentLine(
                "New raw dimension table is combined from existing").addCommentLine(
                "output dimension and delta view.").addSourceCode("data ").addSourceCode(tmpDimViewNm)
                .addSourceCode("/ view=").addSourceCode(tmpDimViewNm).addSourceCode(";\n").indent().addSourceCode("set\n")
                .indent().addSourceCode(targetTableName).addSourceCode(
                        "\n").indent().addSourceCode("(").addSourceCode(targetTableReadPasswordOption.length() > 0
                        ? targetTableReadPasswordOption.substring(1, targetTableReadPasswordOption.length() - 1) + " "
                        : "").addSourceCode("keep=\n").indent();

        // The keep= list holds the target names of the columns mapped from the source dimension,
        // the same names the delta view produces through its aliases, so the concatenated rows
        // line up. The read password was wrapped in parentheses earlier; the substring strips them
        // so the password can share the option list with keep=.
        IMapping[] mappings = getMappings();

        for (int i = 0; i < mappings.length; i++) {
            IMapping map = mappings[i];
            IColumn[] targetColumns = map.getTargets();
            IColumn[] sourceColumns = map.getSources();

            if (targetColumns.length > 0 && sourceColumns.length > 0) {
                IColumn sourceColumn = (IColumn) sourceColumns[0];
                ITable mapSourceTable = sourceColumn.getTable();
                // Only mappings whose first source column comes from the source dimension table
                // add to keep=; infoobject columns arrive later through the merge.
                if (mapSourceTable.equals(sourceTable)) {
                    IColumn targetColumn = (IColumn) targetColumns[0];

                    String targetColumnName = targetColumn.getColumnName(cs);
                    cs.addSourceCode(targetColumnName).addSourceCode("\n");
                }
            }
        }
        // set target(keep=...) delta concatenates the old rows and then the new ones into a view
        // with the same name as the full-load view, so the later steps read one name in both
        // modes.
        cs.unIndent().addSourceCode(")\n").unIndent().addSourceCode(tmpDeltaViewNm).addSourceCode("\n").addSourceCode(
                ";\n").unIndent().unIndent().addSourceCode("run;\n").addSourceCode("%rcset(&syserr);\n\n");

        // Closes the %else branch of the delta load.
        cs.unIndent().addSourceCode("%end;\n\n\n");

        /*
         * Find any infoobject tables that come from same sap mapping. The same
         * sap info object is used for many values that are mapped to star
         * schema dimension columns.
         */
        HashMap hm = new HashMap(10);

        // Infoobject mappings are keyed by the ID of their dimension SID column, and
        // source-dimension mappings by the dimension table's ID. Each group keeps its mappings
        // and, for infoobject groups, the SID column pair used in the merge. The same pass checks
        // that a source-dimension mapping reads a column named DIMID.
        mappings = getMappings();

        for (int i = 0; i < mappings.length; i++) {
            IMapping map = mappings[i];

            IColumn dimSidCol = null;
            IColumn ioSidCol = null;

            IColumn sourceColumn = null;
            IColumn targetColumn = null;

            ITable inTab = null;

            if (map.getSourceCount() > 0) {
                sourceColumn = map.getSources()[0];
            }

            if (map.getTargetCount() > 0) {
                targetColumn = map.getTargets()[0];
            }

            // Incomplete mappings are skipped here, so every mapping stored in a group has at
            // least one source and one target.
            if (sourceColumn == null || targetColumn == null) {
                continue;
            }

            // Only a DimensionMapping supplies SID columns; an infoobject mapping of another type
            // keeps null here and is dropped at the key check.
            if (map instanceof DimensionMapping) {
                dimSidCol = ((DimensionMapping) map).getDimensionSIDColumn();
                ioSidCol = ((DimensionMapping) map).getInfoObjectSIDColumn();
            }

            inTab = sourceColumn.getTable();

            if (inTab == null) {
                continue;
            }

            // BW extended attribute; check
            // Extended Attribute TYPE of source table
            // for Identification Infoobjects, has value INFOOBJECT;
            String type = getExtendendedAttributeValue(inTab, "TYPE");
            // Tables without a TYPE attribute take no part in grouping.
            if (type == null) {
                continue;
            }

            String key = null;

            boolean isInfObj = false;

            boolean isDim = false;

            if (type.equalsIgnoreCase("INFOOBJECT")) {
                isInfObj = true;
                // If we are here then we should also have the necessary
                // mapping
                // dimension_SID_column -> target table/column
                if (dimSidCol != null) {
                    key = dimSidCol.getID();
                }
            } else if (type.equalsIgnoreCase("SAPDIMENSION")) {
                isDim = true;
                // The source dimension is represented in the data source
                // but
                // not
                // in the target data set. It is used to provide the DIMID
                // value
                // that is used as a key for the information objects.
                key = inTab.getID();
            }

            // Besides the case named below, this also drops mappings from tables whose TYPE is
            // neither INFOOBJECT nor SAPDIMENSION.
            if (key == null) {
                // Identification infoobjects may not have
                // infoobject-dimension mappings
                continue;
            }

            HashMap hm0 = null;

            ArrayList mappings_other = null;

            // A group is created the first time its key appears; later mappings with the same key
            // are appended to the same list.
            if (!hm.containsKey(key)) {
                hm0 = new HashMap(3);
                hm.put(key, hm0);

                mappings_other = new ArrayList();
                hm0.put(KEY_MAPPINGS, mappings_other);
            } else {
                hm0 = (HashMap) hm.get(key);
                mappings_other = (ArrayList) hm0.get(KEY_MAPPINGS);
            }

            /*
             * name matching identification_Infoobject_mapping -> column in
             * source data source.
             */
            mappings_other.add(map);

            // The SID columns are stored only when both exist, and a later mapping in the same
            // group overwrites the earlier pair. Groups without both columns are skipped in the
            // merge.
            if (isInfObj) {
                if (dimSidCol != null && ioSidCol != null) {
                    hm0.put(KEY_DIM_SID_COL, dimSidCol);
                    hm0.put(KEY_IO_SID_COL, ioSidCol);
                }
            } else if (isDim && !foundDimidColumnInSourceDimension) {
                String sapColNm = sourceColumn.getName(); // bw shortname.
                if (sapColNm == null || sapColNm.trim().length() == 0) {
                    sapColNm = sourceColumn.getName();
                }
                if (sapColNm != null && sapColNm.equalsIgnoreCase("DIMID")) {
                    foundDimidColumnInSourceDimension = true;
                }
            }

        }
        /*
         * Do the mappings and source for the data extracts (or view) contain
         * the DIMID column?
         */
        if (!foundDimidColumnInSourceDimension) {
            // The generated code filters and keeps rows by the dimid column, so a missing DIMID
            // mapping stops generation here.
            throw new CodegenException(m_bundle
                    .getString("BWLoaderTransformation.Codegen.NoDimidInSourceDimension.msg.txt"), this);
        }

        /*
         * Sort data set on all key columns used in merge.
         */
        /*
         * Get set of keys in dimension source.
         */
        Set keySet = hm.keySet();

        Iterator iter2 = keySet.iterator();

        /*
         * All columns in source dimension table.
         */
        IColumn[] sourceColumns = sourceTable.getColumns();

        // The sort is emitted only when the source dimension table reports at least one column.
        if (sourceColumns != null && sourceColumns.length > 0) {
            // Record all keys in this list.
            ArrayList usedDimKeys = new ArrayList();

            // Collects the dimension SID column of each infoobject group that has one; the
            // source-dimension group never stores one.
            while (iter2.hasNext()) {
                String key = (String) iter2.next();

                HashMap hm0 = (HashMap) hm.get(key);

                if (hm0.containsKey(KEY_DIM_SID_COL)) {
                    IColumn dimSidCol = (IColumn) hm0.get(KEY_DIM_SID_COL);

                    usedDimKeys.add(dimSidCol);
                }
            }

            // The BY list contains each SID column used as a merge key, in the source table's
            // column order. Rows with equal keys then arrive one after another, and the merge
            // repeats a keyed read only when the key value changes.
            cs.addSectionComment("Sort dimension table by all keys to optimise lookup.").addSourceCode("proc sort data=")
                    .addSourceCode(tmpDimViewNm).addSourceCode(" out=").addSourceCode(tmpSortedDimTabNm).addSourceCode(";\n")
                    .indent().addSourceCode("by\n").indent();

            for (int i = 0; i < sourceColumns.length; i++) {
                IColumn sourceColumn = (IColumn) sourceColumns[i];
                IColumn targetColumn = null;
                // Membership is tested with the column objects' equals, against the SID columns
                // gathered above.
                if (usedDimKeys.contains(sourceColumn)) {
                    // sourceColumn (data dim table) variable
                    // pair targetColumn (star schema dim table) found.

                    for (int j = 0; j < mappings.length && targetColumn == null; j++) {
                        IMapping map = mappings[j];

                        // The == test finds the mapping whose first source is this exact column
                        // object. The BY variable is that mapping's target name because the raw
                        // view already carries target names.
                        if (map.getSourceCount() > 0 && map.getTargetCount() > 0 && map.getSources()[0] == sourceColumn) {

                            targetColumn = map.getTargets()[0];
                        }
                    }

                    // No mapping found; continue with the source column
                    // name rather than skip the key completely.
                    if (targetColumn == null) {
                        // Without a mapping, the source column's own name goes into the BY list
                        // instead of the key being dropped.
                        targetColumn = sourceColumn;
                    }

                    String dimSidColNm = targetColumn.getColumnName(cs);
                    cs.addSourceCode(dimSidColNm).addSourceCode("\n");
                }
            }
            cs.unIndent().addSourceCode(";\n").unIndent().addSourceCode("run;\n").addSourceCode("%rcset(&syserr);\n\n");
        }

        /*
         * Create temporary package; one obs with missing values for each of the
         * identification Info Objects. This structure is used by the merge for
         * table lookup where there is no match for a certain key. The key will
         * always exist in the stardimdata table, but not necessarly in the
         * identification info object table.
         */
        cs
                .addSectionComment("For each input infoObject table create a temporary dataset with the same structure. The temporary data set has one  observation, all values are missing values. Used in table lookup.");
        // Each INFOOBJECT table gets a one-row template; for example, SAS table name X gives
        // WORK."_X_0"n. "if 0 then set" takes the structure without reading a row, output writes a
        // single row of missing values, and stop ends the step. The merge reads this row when a
        // keyed lookup fails.
        for (int i = 0; i < inputTables.length; i++) {
            IPhysicalTable inTab = (IPhysicalTable) inputTables[i];

            // Extended Attribute TYPE of source table, for Identification
            // Infoobjects, has value INFOOBJECT;
            String type = getExtendendedAttributeValue(inTab, "TYPE");
            if (type == null) {
                continue;
            }

            if (type.trim().equalsIgnoreCase("INFOOBJECT")) {

                // Make the ioTabNm0 = "WORK.\"_X_0\"n" more robust even if
                // input table names don't match pattern of "WORK.X.DATA"
                String ioTabNm0 = "WORK.\"_" + inTab.getSASTableName().trim() + "_0\"n";

                // Added to the cleanup list so the final delete removes the templates too.
                tmpTablesToDelete.add(ioTabNm0);

                String ioTabNm = inTab.getFullNameQuotedAsNeeded(cs).trim();
                String ioTableReadPasswordOption = cs.parsePasswordOption(inTab.getTableOptions(false, null),
                        ICodeSegment.READ_PASSWORD_PATTERN);

                cs.addSourceCode("data ").addSourceCode(ioTabNm0).addSourceCode(";\n").indent().addSourceCode(
                        "if 0 then set ").addSourceCode(ioTabNm);
                if (ioTableReadPasswordOption.length() > 0) {
                    cs.addSourceCode("(").addSourceCode(ioTableReadPasswordOption).addSourceCode(")");
                }
                cs.addSourceCode(";\n").addSourceCode("output;\n").addSourceCode("stop;\n").unIndent().addSourceCode(
                        "run;\n").addSourceCode("%rcset(&syserr);\n");
            }

        }
        cs.addSourceCode("\n\n");

        // Add Merge step of identification info objects tables.
        // with dim table (data dim columns).

        cs.addSectionComment("Merge dimension table with infoobject tables.").addSourceCode("data ").addSourceCode(
                targetTableName);

        // The full target table options, passwords included, go on the output data set.
        if (targetTableOptions.length() > 0) {
            cs.addSourceCode("(").addSourceCode(targetTableOptions).addSourceCode(")");
        }

        cs.addSourceCode(";\n").indent();

        IColumn[] targetColumns = targetTable.getColumns();

        // A target with no columns stops generation here, after the earlier steps have already
        // been added to cs.
        if (!(targetColumns.length > 0)) {
            throw new CodegenException(m_bundle.getString("BWDimensionCodeGen.NoColumnsDefined.msg.txt"), targetTable);
        }
        {

            // write newline separated attributeStatements.
            // Only a few targetColumns. especially for a dim table.
            for (int i = 0; i < targetColumns.length; i++) {
                // The attribute statements come before the first SET, so each output column takes
                // its definition from the target metadata.
                cs.addSourceCode(targetColumns[i].getAttribStatement(cs.isQuoting(), true, true, true));
            }
            // one_ is a retained numeric constant 1, used as the point= row number that reads the
            // single template row.
            cs.addSourceCode("length one_ 4;\n").addSourceCode("retain one_ (1);\n").addSourceCode("set ").addSourceCode(
                    tmpSortedDimTabNm).addSourceCode(";\n");

            keySet = hm.keySet();
            iter2 = keySet.iterator();
            // Emits one keyed lookup for each group that has mappings and both SID columns; the
            // source-dimension group emits nothing here.
            while (iter2.hasNext()) {
                String key = (String) iter2.next();
                HashMap hm0 = (HashMap) hm.get(key);

                if (!hm0.containsKey(KEY_MAPPINGS) || !hm0.containsKey(KEY_DIM_SID_COL)
                        || !hm0.containsKey(KEY_IO_SID_COL)) {
                    continue;
                }

                ArrayList ioMaps = (ArrayList) hm0.get(KEY_MAPPINGS);
                IColumn dimSidCol = (IColumn) hm0.get(KEY_DIM_SID_COL);
                IColumn ioSidCol = (IColumn) hm0.get(KEY_IO_SID_COL);

                // sourceColumn(identificationInfoObject) variable
                // pair targetColumn (star schema dim table) found. This
                // works
                // since there is only one
                // identification_mapping/identification_table per
                // sid_dim/info_obj.
                // (sid_dim/info_obj) is a key of data dim table.
                IColumn targetDimSidCol = null;

                // Finds the target name of the dimension SID column, because the sorted view
                // carries target names.
                for (int j = 0; j < mappings.length && targetDimSidCol == null; j++) {
                    IMapping map = mappings[j];

                    if (map.getSourceCount() > 0 && map.getTargetCount() > 0 && map.getSources()[0] == dimSidCol) {

                        targetDimSidCol = map.getTargets()[0];
                    }
                }
                // No mapping found; continue with the source column name.
                if (targetDimSidCol == null) {
                    targetDimSidCol = dimSidCol;
                }

                String dimSidColNm_0 = null;
                String dimSidColNm = targetDimSidCol.getColumnName(cs);
                // The retained copy uses the short name plus _0; a SID column named DIM1 gives
                // DIM1_0, written as "DIM1_0"n when the column name itself is a quoted name
                // literal.
                dimSidColNm_0 = targetDimSidCol.getName().trim() + "_0"; // bw
                // shortname.

                if (dimSidColNm.startsWith("\"") && dimSidColNm.endsWith("\"n")) {
                    dimSidColNm_0 = "\"" + dimSidColNm_0 + "\"n";
                }

                String ioSidColNm = ioSidCol.getColumnName(cs);

                ITable ioTab = ioSidCol.getTable();

                String ioTabNm = ioTab.getFullNameQuotedAsNeeded(cs).trim();

                String ioTableReadPasswordOption = cs.parsePasswordOption(((IPhysicalTable) ioTab).getTableOptions(
                        false, null), ICodeSegment.READ_PASSWORD_PATTERN);

                // Make the ioTabNm0 = "WORK.\"_X_0\"n" more robust even if
                // input table names don't match pattern of "WORK.X.DATA"
                String ioTabNm0 = "WORK.\"_" + ((IPhysicalTable) ioTab).getSASTableName().trim() + "_0\"n";

                // The generated code remembers the last key looked up. Only when the current row's
                // key differs does it SET the infoobject table with key=, renaming the infoobject
                // SID column to the dimension column and each mapped column to its target name.
                // The retained _0 copy is dropped from the output.
                cs
                // retain
                        .addSourceCode("retain ").addSourceCode(dimSidColNm_0).addSourceCode(";\n")
                        .addSourceCode("drop ").addSourceCode(dimSidColNm_0).addSourceCode(";\n")
                        .addSourceCode("if ").addSourceCode(dimSidColNm_0).addSourceCode(" ne ").addSourceCode(
                                dimSidColNm).addSourceCode(" then do;\n").indent().addSourceCode(dimSidColNm_0)
                        .addSourceCode(" = ").addSourceCode(dimSidColNm).addSourceCode(";\n")
                        .addSourceCode("set ").addSourceCode(ioTabNm).addSourceCode("(").addSourceCode(
                                ioTableReadPasswordOption).addSourceCode(" ").addSourceCode("rename=(\n").indent()
                        .indent().addSourceCode(ioSidColNm).addSourceCode("=").addSourceCode(dimSidColNm).addSourceCode(
                                "\n");

                // Rename pairs: info object column = mapped dimension column.
                StringBuffer renameCode = new StringBuffer();

                // The rename pairs are built once and used twice, for the keyed read and for the
                // template read, so both give the same target names. Every stored mapping has a
                // source and a target, because incomplete ones were skipped during grouping.
                for (int i = 0; i < ioMaps.size(); i++) {

                    IMapping ioMap = (IMapping) ioMaps.get(i);
                    IColumn sourceColumn = ioMap.getSources()[0];
                    IColumn targetColumn = ioMap.getTargets()[0];

                    String sourceColumnName = sourceColumn.getColumnName(cs);
                    String targetColumnName = targetColumn.getColumnName(cs);

                    renameCode.append(sourceColumnName).append("=").append(targetColumnName).append("\n");
                }

                // An _iorc_ equal to %sysrc(_DSENOM) means no row matched the key. _error_ is
                // reset so the failed lookup does not dump variables to the log, and the template
                // row read with point=one_ turns the mapped columns missing instead of keeping the
                // previous match. The template drops the SID column, so the current key value
                // survives.
                cs.addSourceCode(renameCode).unIndent().unIndent().addSourceCode("))\n").addSourceCode("key=").addSourceCode(
                        dimSidColNm).addSourceCode(";\n").addSourceCode("if _iorc_ = %sysrc(_DSENOM) then do;\n")
                        .indent().addSourceCode("_error_ = 0;\n").addSourceCode("set ").addSourceCode(ioTabNm0)
                        .addSourceCode("\n").indent().addSourceCode("(drop=").addSourceCode(ioSidColNm).addSourceCode(
                                "\n").addSourceCode("rename=(\n").indent().addSourceCode(renameCode).unIndent()
                        .unIndent().addSourceCode("))\n")
                        .addSourceCode("point = one_;\n").unIndent().addSourceCode("end;\n").unIndent().addSourceCode(
                                "end;\n");

            }

            // One explicit output for each row read from the sorted dimension data.
            cs.addSourceCode("output ").addSourceCode(targetTableName).addSourceCode(";\n").unIndent().addSourceCode(
                    "run;\n").addSourceCode("%rcset(&syserr);\n\n\n");

            /*
             * Create output table index on supplied dimension name.
             */
            IIndex[] indexes = targetTable.getIndexes();
            // The index is created only when the target metadata defines no indexes. PROC DATASETS
            // takes the library separately, so the libref is stripped: LIB.DIMTAB gives modify
            // DIMTAB. The index is on the converted dimension key, for example KEY_DECN.
            if (indexes == null || indexes.length <= 0) {
                // Table name without the libref.
                int pos = targetTableName.indexOf('.');
                String tabname = null;
                if (pos > 0) {
                    tabname = targetTableName.substring(pos + 1);
                } else {
                    tabname = targetTableName;
                }
                cs.addSectionComment("Create index for dimension key.").addSourceCode("proc datasets lib = ")
                        .addSourceCode(targetLibref).addSourceCode(" nolist;\n").indent().addSourceCode("modify ")
                        .addSourceCode(tabname).addSourceCode(targetTableAlterPasswordOption).addSourceCode(";\n")
                        .indent().addSourceCode("index create ").addSourceCode(dimensionKey).addSourceCode(";\n")
                        .unIndent().unIndent().addSourceCode("quit;\n").addSourceCode("%rcset(&syserr);\n\n");
            }

            /*
             * Update the where log.
             */
            codegenWriteWhereLog(cs, whereLogName, whereText, true);

            /*
             * Cleanup temp datasets
             */
            cs.genTableDelete(tmpTablesToDelete);

            /*
             * Last call on macro
             */
            cs.unIndent().addSourceCode("%mend etlsBW_readDimension;\n\n").addSourceCode(
                    "%etlsBW_readDimension;\n");

            return cs;
        }
    }

    /**
     * Writes a SELECT of the mapped source-dimension columns, each aliased to its target name when
     * the names differ, then FROM with the read password, the join text on its own indented line
     * and the where text. For where text A=1, CDC gives "where (A=1)" followed by "and (dimid >
     * &maxdimid)"; without where text it gives "where dimid > &maxdimid". Without CDC and with
     * where text, "or dimid = 0" follows the WHERE.
     */
    private void codegenSelectForDimension(ICodeSegment cs, boolean withCDCCode, IPhysicalTable sourceTable,
            String sourceTableName, String sourceTableReadPasswordOption, String whereText) throws MdException,
            RemoteException, CodegenException {

        final boolean bUseQuoting = cs.isQuoting();

        cs.addSourceCode("select\n").indent();

        IMapping[] mappings = getMappings();

        // Use a separate index to track how many
        // valid SQL statements we have.
        int n = 0;

        // n counts the columns written so far, so a comma comes before every column but the first.
        // Mappings from other tables, and incomplete ones, add nothing.
        for (int i = 0; i < mappings.length; i++) {

            IMapping map = mappings[i];
            IColumn[] targetColumns = map.getTargets();
            IColumn[] sourceColumns = map.getSources();
            if (targetColumns.length > 0 && sourceColumns.length > 0) {
                IColumn targetColumn = (IColumn) targetColumns[0];
                IColumn sourceColumn = (IColumn) sourceColumns[0];

                ITable mapSourceTable = sourceColumn.getTable();

                if (mapSourceTable.equals(sourceTable)) {
                    String srcColNm = sourceColumn.getFullColumnName(bUseQuoting, false);
                    if (n > 0) {
                        cs.addSourceCode(",\n");
                    }
                    cs.addSourceCode(srcColNm);
                    n++;
                    // The name comparison is case-sensitive, so source "dimid" mapped to target
                    // "DIMID" still gets an alias.
                    if (!targetColumn.getName().equals(sourceColumn.getName())) {
                        String tgtColNm = targetColumn.getColumnName(bUseQuoting);
                        cs.addSourceCode(" as ").addSourceCode(tgtColNm);
                    }
                }
            }
        }
        cs.addSourceCode("\n").unIndent().addSourceCode("from ").addSourceCode(sourceTableName);

        if (sourceTableReadPasswordOption.length() > 0) {
            cs.addSourceCode("(").addSourceCode(sourceTableReadPasswordOption).addSourceCode(")");
        }

        cs.addSourceCode("\n").indent();
        // Make sure we are adding the join string after
        // the newline & indent.
        cs.addSourceCode(getJoin());

        cs.unIndent().addSourceCode("\n");

        if (whereText != null && whereText.trim().length() > 0) {
            cs.addSourceCode("where (").addSourceCode(whereText).addSourceCode(")\n");
        }

        if (withCDCCode) {
            String whereExpression = null;

            if (whereText != null && whereText.trim().length() > 0) {
                whereExpression = "and (dimid > &maxdimid)";
            } else {
                whereExpression = "where dimid > &maxdimid";
            }
            cs.addSourceCode(whereExpression).addSourceCode("\n");
        } else {
            if (whereText != null && whereText.trim().length() > 0) {
                cs.addSourceCode("or dimid = 0\n"); // generate in case the where
                // clause excludes
                // this special dimension row
            }
        }
    }

    /**
     * Undo and redo go back through setCDC, so the model fires CDCChanged and the prompt
     * refreshes. The base class checks canUndo and canRedo first and throws CannotUndoException or
     * CannotRedoException when the edit is in the wrong state.
     */
    private class SetCDCUndoable extends AbstractUndoableEdit {
        private boolean m_oldCDC;
        private boolean m_newCDC;

        public SetCDCUndoable(boolean oldCDC, boolean newCDC) {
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

    /**
     * Same pattern as SetCDCUndoable, but for the join text through setJoin.
     */
    private class SetJoinUndoable extends AbstractUndoableEdit

    {
        private String m_oldJoin;

        private String m_newJoin;

        public SetJoinUndoable(String oldJoin, String newJoin) {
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

    /**
     * For each primary key column of the first source table, counts the mappings whose first
     * target has the same name, compared through equalsName with false; the result is true when
     * the count equals the number of key columns.
     */
    private boolean hasAllKeyColumnsSelected() {
        int numMappedKeyColumns = 0;

        IMapping[] mappings = getMappings();
        List keySourceColumns = ((IPhysicalTable) getSourceTables()[0]).getPrimaryKey().getColumnsList();

        for (int i = 0; i < keySourceColumns.size(); i++) {
            IColumn keyColumn = (IColumn) keySourceColumns.get(i);

            for (int j = 0; j < mappings.length; j++) {
                IColumn mapTargetColumn = mappings[j].getTargets()[0];

                if (mapTargetColumn.equalsName(keyColumn, false)) {
                    numMappedKeyColumns++;
                }
            }
        }

        return numMappedKeyColumns == keySourceColumns.size();
    }

    /**
     * Each option model is a new inner instance bound to this transform.
     */
    protected IPromptModel createOptionModel() throws IOException, ParserConfigurationException, SAXException,
            FileNotFoundException, ServerConnectionException, ServiceException, MdException {
        return new cBWDimensionOptionModel();
    }

    /**
     * Adds the CDC option from the BWDimension template to the base prompts. setValuesFromModel
     * pushes the model value into the prompt, the model listener refreshes it on CDCChanged, and
     * the value-changed listener writes user edits back to the transform.
     */
    protected class cBWDimensionOptionModel extends BaseDataTransformPromptModel implements IPromptModel {
        /**
         * Null until setValuesFromModel runs; the value-changed listener takes a different path
         * while it is null.
         */
        BWDimensionLoaderTransformModel transform;

        public cBWDimensionOptionModel() throws IOException, ParserConfigurationException, SAXException,
                FileNotFoundException, ServerConnectionException, ServiceException, MdException {
            super(BWDimensionLoaderTransformModel.this.getModel(), BWDimensionLoaderTransformModel.this);
        }

        protected PromptGroupInterface getPromptGroup() throws IOException, ParserConfigurationException,
                SAXException, FileNotFoundException {
            // Get the options from the superclass.
            PromptGroupInterface grp = super.getPromptGroup();

            // The template is loaded from a resource next to this class and combined with the
            // superclass group.
            PromptGroupInterface grp1 = createPromptGroup(cBWDimensionOptionModel.class
                    .getResource("res/Options_BWDimension_Template.xml"));

            return combinePromptGroups(grp1, grp);
        }

        protected void setValuesFromModel() throws RemoteException, MdException, ServiceException,
                ServerConnectionException {

            super.setValuesFromModel();

            transform = (BWDimensionLoaderTransformModel) getOwner();

            // Shown as "Yes" or "No", matching the values the value-changed listener tests for.
            setOptionValue(CDC_OPTION, transform.isCDC() ? "Yes" : "No");
        }

        protected IModelListener createModelListener() {
            return new cBWDimensionModelChangeListener();
        }

        public IPromptValueChangeListener createChangeListener() {
            return new BWDimensionTransformValueChangedListener((BWDimensionLoaderTransformModel) getOwner(), this);
        }

        private class cBWDimensionModelChangeListener extends BaseDataTransformModelListener {

            public cBWDimensionModelChangeListener() {
                super(cBWDimensionOptionModel.this.getOwner(), cBWDimensionOptionModel.this);
            }

            /**
             * Events for other model objects are ignored. Prompt listening is switched off while
             * the option value is set, so the prompt update is not fed back into setCDC. The
             * finally block switches it on again even after an exception, and exceptions are
             * logged instead of passed on.
             */
            public void modelChanged(ModelEvent ev) {
                if (ev.getModelObject() != getModelObject()) {
                    return;
                }

                super.modelChanged(ev);

                getPromptModel().setListeningForChanges(false);

                String type = ev.getType();

                try {
                    if (type.equals("BWDimensionLoaderTransform:CDCChanged")) {
                        cBWDimensionOptionModel.this.setOptionValue(CDC_OPTION,
                                BWDimensionLoaderTransformModel.this.isCDC() ? "Yes" : "No");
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
                    getPromptModel().setListeningForChanges(true);
                }
            }
        }

        private class BWDimensionTransformValueChangedListener extends BaseDataTransformValueChangedListener {

            public BWDimensionTransformValueChangedListener(BWDimensionLoaderTransformModel transform,
                    IPromptModel promptModel) {
                super(transform, promptModel);

            }

            /**
             * Changes arriving while listening is off, which happens during model-driven updates,
             * are ignored. The superclass handling and the CDC update share one compound undoable
             * that the finally block closes. A null value becomes "", which is not "No", so it
             * turns CDC on.
             */
            public void promptValueChanged(PromptValueChangeEventInterface event) {
                if (!isListeningForChanges()) {
                    return;
                }

                getOwner().getModel().startCompoundUndoable();
                try {
                    // Call the superclass first.
                    super.promptValueChanged(event);

                    PromptDefinitionInterface def = event.getPromptDefinition();
                    String optionName = def.getPromptName();
                    Object value = m_model.getOptionValue(def.getPromptName());
                    if (value == null) {
                        value = "";
                    }

                    // Before setValuesFromModel has run, transform is null and the value goes
                    // straight to this transform. Otherwise turning CDC on is refused when the
                    // first target table is a view: an error message appears and the prompts are
                    // reloaded from the model. Turning CDC off, having no target, or having a
                    // first target that is not a view applies the value.
                    if (optionName.equals(CDC_OPTION)) {
                        if (cBWDimensionOptionModel.this.transform == null) {
                            BWDimensionLoaderTransformModel.this.setCDC(!value.equals("No"));
                        } else {
                            // CDC is not used if the output table is a view.
                            if (!(value.equals("No") || cBWDimensionOptionModel.this.transform.getTargetTables().length <= 0
                                    || !cBWDimensionOptionModel.this.transform.getTargetTables()[0].isView())) {
                                MessageUtil.displayMessage(m_bundle
                                        .getString("BWLoaderTransform.UsedViewWithCDC.txt"), JOptionPane.ERROR_MESSAGE);
                                cBWDimensionOptionModel.this.updateModelValues();
                            } else {
                                cBWDimensionOptionModel.this.transform.setCDC(!value.equals("No"));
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
                    getOwner().getModel().endCompoundUndoable();
                }
            }
        }
    }
}
