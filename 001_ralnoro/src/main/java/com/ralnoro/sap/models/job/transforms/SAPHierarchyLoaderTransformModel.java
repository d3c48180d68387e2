/*
 * Holds the settings of a job step that reads one hierarchy (set) from an SAP system through a SAS
 * library and loads it into the job's single target table, and turns those settings into SAS macro
 * code. The property setters validate input, record undo edits through small inner
 * AbstractUndoableEdit classes and fire change events. saveToOMR and loadFromOMR persist the
 * settings as string options plus the library in the classifier map, and loadFromOMR also takes
 * the client from the library's connection. getGeneratedCode first scans the target's columns into
 * four flags, which the private generator helpers then read while emitting the shared helper
 * macros, one read macro chosen by hierarchy type, and the append into the target. Dates are
 * stored as entered and converted to SAS date literals only when code is generated.
 */
package com.ralnoro.sap.models.job.transforms;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IDatabaseSchema;
import com.ralnoro.etl.models.data.ILibrary;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.dbmstypes.BaseDBMSType;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.etl.models.other.ISASClientConnection;
import com.ralnoro.etl.models.other.IServer;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.SASClientConnection;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.sap.models.job.ISAPHierarchyLoaderTransform;
import com.ralnoro.workspace.TransformUtil;
import com.ralnoro.workspace.WAdminResource;

import java.rmi.RemoteException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * <p>
 * The SAPHierarchyLoaderTransformModel represents an ETL job transformation which
 * loads a hierarchy from SAP - a set - into a SAS table.
 * The definition of Nodes and Values of the hierarchy includes:
 * level, name, set name (SETID), description(DESCRIPTION)
 */
public class SAPHierarchyLoaderTransformModel extends AbstractDataTransform
        implements ISAPHierarchyLoaderTransform {

    /**
     * Resource bundle from which the default name, display type, diagnostic message and section
     * comment text are fetched by key.
     */
    private static WAdminResource m_bundle = new WAdminResource(SAPHierarchyLoaderTransformModel.class);

    /* Constants: */

    private static final String TRANSFORMATION_CLASS = "com.ralnoro.sap.transforms.setloader.R3HierarchyLoader";
    /**
     * Same string as TRANSFORMATION_CLASS, so getTransformTypeID, getTransformClass and
     * getTransformRole all return one value.
     */
    private static final String TRANSFORMATION_ROLE = "com.ralnoro.sap.transforms.setloader.R3HierarchyLoader";
    /**
     * Returned as-is by getAbsoluteName, independent of the model's id or display name.
     */
    private static final String ARM_DISPLAY_NAME = "SAPHierarchyLoader";
    /**
     * Option names under which saveToOMR writes and loadFromOMR reads each setting; both methods
     * use these constants, so renaming one changes where both look and jobs saved under the old
     * name load with defaults.
     */
    private static final String PROPERTY_HIERARCHY_TYPE = "HierarchyType";
    private static final String PROPERTY_SET_ID = "SetID";
    private static final String PROPERTY_SET_LABEL = "SetLabel";
    private static final String PROPERTY_CHART_OF_ACCOUNTS = "ChartOfAccounts";
    private static final String PROPERTY_CONTROLLING_AREA = "ControllingArea";
    /**
     * The from-date flag is stored under UseCurrentDate and the from date under Date, not under
     * names mirroring the field names.
     */
    private static final String PROPERTY_USE_CURRENT_DATE = "UseCurrentDate";
    private static final String PROPERTY_USE_CURRENT_TO_DATE = "UseCurrentToDate";
    private static final String PROPERTY_ALL_CONTROLLING_AREAS = "AllControllingAreas";
    private static final String PROPERTY_ROOT_NODE_ID = "RootNodeID";
    private static final String PROPERTY_DATE = "Date";
    private static final String PROPERTY_TO_DATE = "To_date";
    /**
     * Name of the connection property whose default value loadFromOMR takes as the client; the
     * match ignores case.
     */
    private static final String PROPERTY_CLIENT = "Client";
    /**
     * Booleans are persisted as these two strings; loadFromOMR compares loaded text against them
     * exactly, and the comparison differs per flag (see there).
     */
    private static final String STRING_OPTION_TRUE = "Yes";
    private static final String STRING_OPTION_FALSE = "No";
    /**
     * Target column names. The root-node step writes LEVEL, SETID and DESCRIPT; PARENT,
     * SOURCE_SYSTEM_ID, CONTROLLING_AREA and CHART_OF_ACCOUNTS are optional and, when found in the
     * target, switch on extra generated steps.
     */
    public static final String COLNAME_LEVEL = "LEVEL";
    public static final String COLNAME_N = "N";
    public static final String COLNAME_SET_ID = "SETID";
    public static final String COLNAME_DESCRIPTION = "DESCRIPT";
    public static final String COLNAME_TYPE = "TYPE";
    public static final String COLNAME_CONTROLLING_AREA = "CONTROLLING_AREA";
    public static final String COLNAME_CHART_OF_ACCOUNTS = "CHART_OF_ACCOUNTS";
    public static final String COLNAME_PARENT = "PARENT";
    public static final String COLNAME_SOURCE_SYSTEM_ID = "SOURCE_SYSTEM_ID";

    /**
     * Library through which the generated code reaches SAP; saved as source specification 0 of the
     * classifier map, used for genAccessPath and passed as libref to every read macro.
     */
    private ILibrary m_sapLibrary;
    /**
     * Empty or one of the nine four-character codes accepted by setHierarchyType; it selects the
     * generation branch.
     */
    private String m_hierarchyType;
    /**
     * Full set ID passed as setid to the read macro; the generated code takes characters 5 to 8 of
     * it as controlling area or chart of accounts when those are blank, and getSetName strips a 4-
     * or 8-character prefix.
     */
    private String m_setID;
    private String m_setLabel;
    private String m_chartOfAccounts;
    private String m_controllingArea;
    /**
     * Saved and loaded as Yes/No options; getGeneratedCode reads the date strings, not these two
     * flags.
     */
    private boolean m_useCurrentFromDate;
    private boolean m_useCurrentToDate;
    /**
     * When true, the cost center, profit center and business process types take the branch that
     * loops over every controlling area of the chart of accounts; for the other six types it
     * changes nothing in generation.
     */
    private boolean m_allControllingAreas;
    /**
     * Written as SETID of the extra level-0 row and as PARENT of each area's top nodes in the
     * all-controlling-areas branches.
     */
    private String m_rootNodeID;
    /**
     * Dates as entered: blank, a yyyyMMdd string, today(), date(), a macro reference or a quoted
     * SAS date literal; formatDate converts only the yyyyMMdd form.
     */
    private String m_fromDate;
    private String m_toDate;
    private String m_sapLibraryName;
    /**
     * Client taken from the library's connection; loadFromOMR is the only caller of setClient, and
     * the value is passed as client= to the read macros.
     */
    private String m_client;
    /**
     * Each flag is true when the target has the matching optional column; getGeneratedCode sets
     * them before emitting any helper that reads them.
     */
    private boolean m_targetTableContainsParentChildRelationship = false;
    private boolean m_targetTableContainsSourceSystem = false;
    private boolean m_targetTableContainsChartOfAccounts = false;
    private boolean m_targetTableContainsControllingArea = false;

    /**
     * Public constructor to instantiate a SAPHierarchyTransform model.
     * 
     * @param id - a caller-specified identifier that will uniquely identify
     *            this model within its containing Job.
     * @param model - the containing model (should be a Job model).
     */
    public SAPHierarchyLoaderTransformModel(String id, IModel model) {
        // Every string field starts empty rather than null so the setters can call equals on the
        // current value; both use-current flags start true and all-controlling-areas false, the
        // same defaults loadFromOMR falls back to.
        super(id, model);
        m_hierarchyType = "";
        m_setID = "";
        m_setLabel = "";
        m_chartOfAccounts = "";
        m_controllingArea = "";
        m_useCurrentFromDate = true;
        m_useCurrentToDate = true;
        m_allControllingAreas = false;
        m_rootNodeID = "";
        m_fromDate = "";
        m_toDate = "";
    }

    /**
     * Return the transform type id.
     * 
     * @return the transform class.
     */
    public static String getTransformTypeID() {
        // Static so the type ID is available without an instance.
        return TRANSFORMATION_CLASS;
    }

    /**
     * @return the transform role.
     */
    public String getTransformRole() {
        return TRANSFORMATION_ROLE;
    }

    /**
     * Returns true if the model has been changed.
     */
    public boolean isChanged() {
        // No state of its own is tracked here; the result comes entirely from the base class, and
        // loadFromOMR clears it with setChanged(false).
        if (super.isChanged())
            return true;

        return false;
    }

    /**
     * @see com.ralnoro.etl.models.job.impl.AbstractTransform#getTransformClass()
     */
    protected String getTransformClass() {
        return TRANSFORMATION_CLASS;
    }

    /**
     * @see com.ralnoro.etl.models.IModel#getDefaultName()
     */
    protected String getDefaultName() {
        // Localized default name looked up by key; a missing key is handled by WAdminResource, not
        // here.
        return m_bundle.getString("SAPHierarchyTransformModel.Name.txt");
    }

    /**
     * @see com.ralnoro.etl.models.IModel#getDisplayType()
     */
    public String getDisplayType() {
        return m_bundle.getString("SAPHierarchyTransformModel.DisplayType.txt");
    }

    /**
     * @see com.ralnoro.etl.models.IModel#getAbsoluteName()
     */
    public String getAbsoluteName() {
        return ARM_DISPLAY_NAME;
    }

    /**
     * This transform takes no data sources.
     */
    protected int getMaximumDataSourceCount() {
        // Zero data sources: the SAP library is not an input table but is held in the classifier
        // map's source specifications by saveClassifierMapToOMR.
        return 0;
    }

    public void setSapLibrary(ILibrary sapLibrary) {
        // Reference comparison: passing the same library object again records no undo edit and
        // fires no event; null is accepted and clears the library.
        if (m_sapLibrary == sapLibrary)
            return;

        // The undo edit captures the old and new library before the field changes, so undo can
        // restore the previous one.
        if (isUndoSupported()) {
            undoableEditHappened(new SetSapLibraryUndoable(m_sapLibrary, sapLibrary));
        }

        m_sapLibrary = sapLibrary;
        fireModelChangedEvent("SAPHierarchyLoaderTransform:SapLibraryChanged", null);
    }

    public ILibrary getSapLibrary() {
        return m_sapLibrary;
    }

    public String getSapLibraryName() {
        return m_sapLibraryName;
    }

    public void setHierarchyType(String hierarchyType) {
        // equals runs before the null check; since the current value is never null, a null
        // argument fails equals and then throws NullPointerException.
        if (m_hierarchyType.equals(hierarchyType))
            return;
        if (hierarchyType == null)
            throw new NullPointerException("Hierarchy type must not be null");
        // Blank or whitespace-only values pass; anything else must equal one of the nine codes
        // exactly. Example: "0101" is accepted, while "101" or "0110" throw
        // IllegalArgumentException and leave the field and undo history unchanged.
        if (hierarchyType.trim().length() != 0 &&
                !isAccountGroup(hierarchyType) &&
                !isActivityTypeGroup(hierarchyType) &&
                !isBusinessProcessGroup(hierarchyType) &&
                !isCostCenterGroup(hierarchyType) &&
                !isProfitCenterGroup(hierarchyType) &&
                !isStatisticalKeyFigureGroup(hierarchyType) &&
                !isOrderGroup(hierarchyType) &&
                !isCostElementGroup(hierarchyType) &&
                !isCostObjectGroup(hierarchyType))
            throw new IllegalArgumentException("Invalid hierarchy type value: " + hierarchyType);
        // Validation runs before the undo record, so a rejected value leaves no undo entry and
        // fires no event.
        if (isUndoSupported()) {
            undoableEditHappened(new SetHierarchyTypeUndoable(m_hierarchyType, hierarchyType));
        }
        m_hierarchyType = hierarchyType;
        fireModelChangedEvent("SAPHierarchyLoaderTransform:HierarchyTypeChanged", null);
    }

    public String getHierarchyType() {
        return m_hierarchyType;
    }

    /**
     * No format check: any non-null string is stored, including empty; getSetName and the
     * generated macros read fixed positions of it later.
     */
    public void setSetID(String setID) {
        if (m_setID.equals(setID))
            return;
        if (setID == null)
            throw new NullPointerException("Set ID must not be null");
        if (isUndoSupported()) {
            undoableEditHappened(new SetSetIDUndoable(m_setID, setID));
        }

        m_setID = setID;
        fireModelChangedEvent("SAPHierarchyLoaderTransform:SetIdChanged", null);
    }

    public String getSetID() {
        return m_setID;
    }

    /**
     * Stored and persisted only; code generation does not read the label.
     */
    public void setSetLabel(String setLabel) {
        if (m_setLabel.equals(setLabel))
            return;
        if (setLabel == null)
            throw new NullPointerException("Set label must not be null");
        if (isUndoSupported()) {
            undoableEditHappened(new SetSetLabelUndoable(m_setLabel, setLabel));
        }

        m_setLabel = setLabel;
        fireModelChangedEvent("SAPHierarchyLoaderTransform:SetLabelChanged", null);
    }

    public String getSetLabel() {
        return m_setLabel;
    }

    /**
     * Passed to the account and cost element reads and used as the selection key in the
     * all-controlling-areas loops; when empty, the account and cost element macros fall back to
     * characters 5 to 8 of the set ID at run time.
     */
    public void setChartOfAccounts(String chartOfAccounts) {
        if (m_chartOfAccounts.equals(chartOfAccounts))
            return;
        if (chartOfAccounts == null)
            throw new NullPointerException("Chart of accounts must not be null");
        if (isUndoSupported()) {
            undoableEditHappened(new SetChartOfAccountsUndoable(m_chartOfAccounts, chartOfAccounts));
        }
        m_chartOfAccounts = chartOfAccounts;
        fireModelChangedEvent("SAPHierarchyLoaderTransform:ChartOfAccountsChanged", null);
    }

    public String getChartOfAccounts() {
        return m_chartOfAccounts;
    }

    /**
     * An empty value makes most read macros default the controlling area to characters 5 to 8 of
     * the set ID at run time; the order and cost element macros have no such default.
     */
    public void setControllingArea(String controllingArea) {
        if (m_controllingArea.equals(controllingArea))
            return;
        if (controllingArea == null)
            throw new NullPointerException("Controlling area must not be null");
        if (isUndoSupported()) {
            undoableEditHappened(new SetControllingAreaUndoable(m_controllingArea, controllingArea));
        }

        m_controllingArea = controllingArea;
        fireModelChangedEvent("SAPHierarchyLoaderTransform:ControllingAreaChanged", null);
    }

    public String getControllingArea() {
        return m_controllingArea;
    }

    /**
     * Same sequence as the string setters (no-op when equal, undo record, assignment, event)
     * without a null check.
     */
    public void setUseCurrentFromDate(boolean useCurrentFromDate) {
        if (m_useCurrentFromDate == useCurrentFromDate)
            return;
        if (isUndoSupported()) {
            undoableEditHappened(new SetUseCurrentFromDateUndoable(m_useCurrentFromDate, useCurrentFromDate));
        }
        m_useCurrentFromDate = useCurrentFromDate;
        fireModelChangedEvent("SAPHierarchyLoaderTransform:UseCurrentFromDateChanged", null);
    }

    public boolean isUseCurrentFromDate() {
        return m_useCurrentFromDate;
    }

    public void setUseCurrentToDate(boolean useCurrentToDate) {
        if (m_useCurrentToDate == useCurrentToDate)
            return;
        if (isUndoSupported()) {
            undoableEditHappened(new SetUseCurrentToDateUndoable(m_useCurrentToDate, useCurrentToDate));
        }
        m_useCurrentToDate = useCurrentToDate;
        fireModelChangedEvent("SAPHierarchyLoaderTransform:UseCurrentToDateChanged", null);
    }

    public boolean isUseCurrentToDate() {
        return m_useCurrentToDate;
    }

    /**
     * Flipping this moves cost center, profit center and business process generation between the
     * single-area and all-areas branches of getGeneratedCode.
     */
    public void setAllControllingAreas(boolean allControllingAreas) {
        if (m_allControllingAreas == allControllingAreas)
            return;
        if (isUndoSupported()) {
            undoableEditHappened(new SetAllControllingAreasUndoable(m_allControllingAreas,
                    allControllingAreas));
        }
        m_allControllingAreas = allControllingAreas;
        fireModelChangedEvent("SAPHierarchyLoaderTransform:AllControllingAreasChanged", null);
    }

    public boolean isAllControllingAreas() {
        return m_allControllingAreas;
    }

    /**
     * Empty is allowed; the generated root row then gets an empty SETID and level-0 rows an empty
     * parent in the all-areas branches.
     */
    public void setRootNodeID(String rootNodeID) {
        if (m_rootNodeID.equals(rootNodeID))
            return;
        if (rootNodeID == null)
            throw new NullPointerException("Root node ID must not be null");
        if (isUndoSupported()) {
            undoableEditHappened(new SetRootNodeIDUndoable(m_rootNodeID, rootNodeID));
        }
        m_rootNodeID = rootNodeID;
        fireModelChangedEvent("SAPHierarchyLoaderTransform:RootNodeIdChanged", null);
    }

    public String getRootNodeID() {
        return m_rootNodeID;
    }

    /**
     * formatDate is called only to validate: a ParseException becomes IllegalArgumentException,
     * and the raw string, not the converted form, is stored.
     */
    public void setFromDate(String fromDate) {
        if (m_fromDate.equals(fromDate))
            return;
        if (fromDate == null)
            throw new NullPointerException("From date must not be null");
        try {
            formatDate(fromDate);
        } catch (ParseException exception) {
            throw new IllegalArgumentException("Invalid from date value " + fromDate);
        }
        if (isUndoSupported()) {
            undoableEditHappened(new SetFromDateUndoable(m_fromDate, fromDate));
        }
        m_fromDate = fromDate;
        fireModelChangedEvent("SAPHierarchyLoaderTransform:FromDateChanged", null);
    }

    public String getFromDate() {
        return m_fromDate;
    }

    /**
     * Converted at each call, so the stored text stays as entered; code generation calls this for
     * every date= argument it writes.
     */
    public String getFormattedFromDate() throws ParseException {
        return formatDate(getFromDate());
    }

    /**
     * Left untouched: null, blank, today() or date() in any case, anything starting with & (a
     * macro reference), and quoted SAS date literals such as "01JAN2020"d or '01JAN2020'd. Any
     * other string must parse with the yyyyMMdd pattern or a ParseException propagates to the
     * caller.
     */
    private String formatDate(String date) throws ParseException {
        if (date != null && date.trim().length() > 0 &&
                !date.equalsIgnoreCase("today()") &&
                !date.equalsIgnoreCase("date()") &&
                !date.startsWith("&") &&
                (!date.startsWith("\"") || !date.toUpperCase().endsWith("\"D")) &&
                (!date.startsWith("'") || !date.toUpperCase().endsWith("'D"))) {
            // Example: "20240315" parses to 15 March 2024 and comes back as '15Mar2024'd, which
            // the generated put(&date, yymmddn8.) turns back into 20240315 for the RFC call.
            SimpleDateFormat sapDateFormat = new SimpleDateFormat("yyyyMMdd");
            // English locale keeps the month abbreviation in the form SAS date literals use (Jan,
            // Feb, ...) whatever the default locale is.
            Locale locale = new Locale("en");
            SimpleDateFormat sasDateFormat = new SimpleDateFormat("ddMMMyyyy", locale);
            Date dateval = sapDateFormat.parse(date.trim());
            // Only dates after 1 January 1582 are converted; an earlier or equal date such as
            // 15000101 parses but is returned as the raw digits.
            if (dateval.compareTo(sapDateFormat.parse("15820101")) > 0)
                date = "'" + sasDateFormat.format(dateval) + "'d";
        }
        return date;
    }

    /**
     * Same null, parse and storage rules as setFromDate.
     */
    public void setToDate(String toDate) {
        if (m_toDate.equals(toDate))
            return;
        if (toDate == null)
            throw new NullPointerException("To date must not be null");
        try {
            formatDate(toDate);
        } catch (ParseException exception) {
            throw new IllegalArgumentException("Invalid to date value " + toDate);
        }
        if (isUndoSupported()) {
            undoableEditHappened(new SetToDateUndoable(m_toDate, toDate));
        }
        m_toDate = toDate;
        fireModelChangedEvent("SAPHierarchyLoaderTransform:ToDateChanged", null);
    }

    public String getToDate() {
        return m_toDate;
    }

    public String getFormattedToDate() throws ParseException {
        return formatDate(getToDate());
    }

    /**
     * Each public test checks the stored type; the private overloads take a string so
     * setHierarchyType can test a candidate before storing it, and each is an exact,
     * case-sensitive equals against one code.
     */
    public boolean isAccountGroup() {
        return isAccountGroup(getHierarchyType());
    }

    private boolean isAccountGroup(String hierarchyType) {
        return hierarchyType.equals("0109");
    }

    public boolean isActivityTypeGroup() {
        return isActivityTypeGroup(getHierarchyType());
    }

    private boolean isActivityTypeGroup(String hierarchyType) {
        return hierarchyType.equals("0105");
    }

    public boolean isBusinessProcessGroup() {
        return isBusinessProcessGroup(getHierarchyType());
    }

    private boolean isBusinessProcessGroup(String hierarchyType) {
        return hierarchyType.equals("0107");
    }

    public boolean isCostCenterGroup() {
        return isCostCenterGroup(getHierarchyType());
    }

    private boolean isCostCenterGroup(String hierarchyType) {
        return hierarchyType.equals("0101");
    }

    public boolean isProfitCenterGroup() {
        return isProfitCenterGroup(getHierarchyType());
    }

    private boolean isProfitCenterGroup(String hierarchyType) {
        return hierarchyType.equals("0106");
    }

    public boolean isStatisticalKeyFigureGroup() {
        return isStatisticalKeyFigureGroup(getHierarchyType());
    }

    private boolean isStatisticalKeyFigureGroup(String hierarchyType) {
        return hierarchyType.equals("0104");
    }

    public boolean isOrderGroup() {
        return isOrderGroup(getHierarchyType());
    }

    private boolean isOrderGroup(String hierarchyType) {
        return hierarchyType.equals("0103");
    }

    public boolean isCostElementGroup() {
        return isCostElementGroup(getHierarchyType());
    }

    private boolean isCostElementGroup(String hierarchyType) {
        return hierarchyType.equals("0102");
    }

    public boolean isCostObjectGroup() {
        return isCostObjectGroup(getHierarchyType());
    }

    private boolean isCostObjectGroup(String hierarchyType) {
        return hierarchyType.equals("0108");
    }

    /**
     * Empty set ID gives an empty name. The order type drops a 4-character prefix, every other
     * type an 8-character one: "0101ABCDGROUP1" gives "GROUP1" and "0103ORD1" gives "ORD1"; a set
     * ID no longer than its prefix also gives "". The generated merge macro uses the same 4/8
     * split for blank descriptions.
     */
    public String getSetName() {
        String setName = "";
        if (!getSetID().equals(""))
            // For order hierarchy type, set name starts from position of index 4
            // For other hierarchy type set name starts from position of index 8
            if (isOrderGroup()) {
                if (getSetID().length() > 4)
                    setName = getSetID().substring(4);
            } else if (getSetID().length() > 8) {
                setName = getSetID().substring(8);
            }
        return setName;
    }

    /**
     * Private and not persisted as an option; loadFromOMR sets it after deriving it from the
     * connection.
     */
    private void setClient(String client) {
        m_client = client;
    }

    private String getClient() {
        return m_client;
    }

    /**
     * Returns early when nothing changed, so an unchanged model writes nothing, not even through
     * super. The client is not written as an option.
     */
    public void saveToOMR(OMRAdapter omr) throws MdException, RemoteException {
        if (!isChanged())
            return;
        super.saveToOMR(omr); // Save the classifier map stuff.
        // Save out the "old" IOptionsList information
        saveOldStringOptionToOMR(omr, PROPERTY_HIERARCHY_TYPE, m_hierarchyType);
        saveOldStringOptionToOMR(omr, PROPERTY_SET_ID, m_setID);
        saveOldStringOptionToOMR(omr, PROPERTY_SET_LABEL, m_setLabel);
        saveOldStringOptionToOMR(omr, PROPERTY_CHART_OF_ACCOUNTS, m_chartOfAccounts);
        saveOldStringOptionToOMR(omr, PROPERTY_CONTROLLING_AREA, m_controllingArea);
        // Booleans become the strings Yes or No, the form loadFromOMR parses back.
        String sUseCurrentFromDate = m_useCurrentFromDate ? STRING_OPTION_TRUE : STRING_OPTION_FALSE;
        saveOldStringOptionToOMR(omr, PROPERTY_USE_CURRENT_DATE, sUseCurrentFromDate);
        String sUseCurrentToDate = m_useCurrentToDate ? STRING_OPTION_TRUE : STRING_OPTION_FALSE;
        saveOldStringOptionToOMR(omr, PROPERTY_USE_CURRENT_TO_DATE, sUseCurrentToDate);
        String sAllControllingAreas = m_allControllingAreas ? STRING_OPTION_TRUE : STRING_OPTION_FALSE;
        saveOldStringOptionToOMR(omr, PROPERTY_ALL_CONTROLLING_AREAS, sAllControllingAreas);
        saveOldStringOptionToOMR(omr, PROPERTY_ROOT_NODE_ID, m_rootNodeID);
        saveOldStringOptionToOMR(omr, PROPERTY_DATE, m_fromDate);
        saveOldStringOptionToOMR(omr, PROPERTY_TO_DATE, m_toDate);
    }

    /**
     * Special version of savePropertyToOMR for the "old" IOptionsList properties
     */
    protected void saveOldStringOptionToOMR(OMRAdapter omr, String sName, String sValue) throws MdException, RemoteException {
        // Every option goes under the OPTIONS group with the option name used for both name
        // arguments and OPTION as type; the trailing 12 and 2 are the same for every option.
        savePropertyToOMR(omr, "OPTIONS",
                sName, sName,
                "OPTION", sValue,
                12, 2);
    }

    /**
     * Save the transform's classifier map to the metadata repository, overrides
     * AbstractTransform so that this class can also save the library.
     * 
     * @param omr - OMRAdapter to communicate with this model's meta data
     *            repository.
     * @param mdoStep - the metadata object for the containing
     *            TransformationStep.
     */
    protected void saveClassifierMapToOMR(OMRAdapter omr, TransformationStep mdoStep) throws MdException, RemoteException {
        // The base class writes its classifier map first; this method then fetches that map and
        // adds the library to it.
        super.saveClassifierMapToOMR(omr, mdoStep);

        ClassifierMap mdoCM = getClassifierMapObject(omr);
        if (getSapLibrary() != null) {
            // The library model is resolved to its repository object before it is stored; with no
            // library set, the source specifications stay as they are.
            SASLibrary mdoLibrary = (SASLibrary) omr.acquireOMRObject(getSapLibrary());
            // The library goes in (or replaces) the first source specification; loadFromOMR
            // reads the library back from the same index 0.
            if (mdoCM.getSourceSpecifications().isEmpty()) mdoCM.getSourceSpecifications().add(mdoLibrary);
            else mdoCM.getSourceSpecifications().set(0, mdoLibrary);
        }
    }

    /**
     * Populate this Model with information from the metadata repository. See
     * IModel.loadFromOMR.
     * 
     * @param omr - OMRAdapter to communicate with this model's meta data
     *            repository.
     */
    public void loadFromOMR(OMRAdapter omr) throws MdException, RemoteException {
        // Base state is loaded first so getClassifierMapObject returns the map saved for this
        // step.
        super.loadFromOMR(omr);
        // Get the SAPLib from the classifier map
        ClassifierMap mdoCM = getClassifierMapObject(omr);
        ILibrary sapLibrary = null;
        // Only the first source specification is read, matching where saveClassifierMapToOMR puts
        // the library; an empty list leaves the library null.
        if (mdoCM.getSourceSpecifications().size() > 0) {
            SASLibrary mdoLibrary = (SASLibrary) mdoCM.getSourceSpecifications().get(0);
            sapLibrary = (ILibrary) omr.acquireObjectUsingTemplate(mdoLibrary);
        }
        String client = null;
        // The lookup walks library, database schema, server, connection, and stops without error
        // at the first null link, so client stays null when any link is missing.
        if (sapLibrary != null) {
            // Get the client from the connection of the library
            IDatabaseSchema dbschema = sapLibrary.getDatabaseSchema();
            if (dbschema != null) {
                IServer server = dbschema.getServer();
                if (server != null) {
                    ISASClientConnection clientConnection = (ISASClientConnection) (Object) server.getConnection();
                    if (clientConnection != null) {
                        SASClientConnection mdoClientConnection = (SASClientConnection) omr.acquireOMRObject(clientConnection);
                        List properties = mdoClientConnection.getProperties();
                        // Takes the default value of the first property named Client, compared
                        // ignoring case; later matches are skipped by the break.
                        for (int i = 0; i < properties.size(); ++i) {
                            Property property = (Property) properties.get(i);
                            if (property.getPropertyName().equalsIgnoreCase(PROPERTY_CLIENT)) {
                                client = property.getDefaultValue();
                                break;
                            }
                        }
                    }
                }
            }
        }
        // Each option falls back to the given default when absent: empty strings for text, Yes for
        // the two use-current flags, No for all-controlling-areas.
        String hierarchyType = loadPropertyFromOMR(omr, "OPTIONS",
                PROPERTY_HIERARCHY_TYPE, "", 2);
        String setID = loadPropertyFromOMR(omr, "OPTIONS",
                PROPERTY_SET_ID, "", 2);
        String setLabel = loadPropertyFromOMR(omr, "OPTIONS",
                PROPERTY_SET_LABEL, "", 2);
        String chartOfAccounts = loadPropertyFromOMR(omr, "OPTIONS",
                PROPERTY_CHART_OF_ACCOUNTS, "", 2);
        String controllingArea = loadPropertyFromOMR(omr, "OPTIONS",
                PROPERTY_CONTROLLING_AREA, "", 2);
        String sUseCurrentFromDate = loadPropertyFromOMR(omr, "OPTIONS",
                PROPERTY_USE_CURRENT_DATE, STRING_OPTION_TRUE, 2);
        String sUseCurrentToDate = loadPropertyFromOMR(omr, "OPTIONS",
                PROPERTY_USE_CURRENT_TO_DATE, STRING_OPTION_TRUE, 2);
        String sAllControllingAreas = loadPropertyFromOMR(omr, "OPTIONS",
                PROPERTY_ALL_CONTROLLING_AREAS, STRING_OPTION_FALSE, 2);
        String rootNodeID = loadPropertyFromOMR(omr, "OPTIONS",
                PROPERTY_ROOT_NODE_ID, "", 2);
        String fromDate = loadPropertyFromOMR(omr, "OPTIONS",
                PROPERTY_DATE, "", 2);
        String toDate = loadPropertyFromOMR(omr, "OPTIONS",
                PROPERTY_TO_DATE, "", 2);
        // Call the property setters
        setSapLibrary(sapLibrary);
        // Values go through the public setters, so a stored hierarchy type outside the nine codes
        // or a date that does not parse throws IllegalArgumentException here, and each real change
        // records an undo edit when undo is supported and fires its change event.
        setHierarchyType(hierarchyType);
        setSetID(setID);
        setSetLabel(setLabel);
        setChartOfAccounts(chartOfAccounts);
        setControllingArea(controllingArea);
        // Only the exact string Yes turns a use-current flag on; "yes" or "" read as false.
        setUseCurrentFromDate(sUseCurrentFromDate.equals(STRING_OPTION_TRUE));
        setUseCurrentToDate(sUseCurrentToDate.equals(STRING_OPTION_TRUE));
        // Here the test is inverted: only the exact string No gives false, so any other text,
        // "yes" or "" included, turns all-controlling-areas on.
        setAllControllingAreas(sAllControllingAreas.equals(STRING_OPTION_FALSE) ? false : true);
        setRootNodeID(rootNodeID);
        setFromDate(fromDate);
        setToDate(toDate);
        // The client is assigned directly, with no undo record and no change event.
        setClient(client);
        // Reset the dirty flag.
        setChanged(false);
    }

    /**
     * Determines if a transform without any sources is considered incomplete.
     * Subclasses should override this method if the transform does not require
     * any sources. <br>
     * Note that if doesNoSourcesMeanIncomplete is true, then
     * doesNoMappingsMeanIncomplete is effectively meaningless.
     * 
     * @return boolean true if a transform without any SOURCES should be
     *         considered incomplete, false otherwise.
     */
    protected boolean doesNoSourcesMeanIncomplete() {
        // No sources are needed because the data comes from SAP through the library, not from
        // input tables.
        return false;
    }

    /**
     * Determines if a transform without any mappings is considered incomplete.
     * Subclasses should override this method if the transform does not require
     * any mappings. <br>
     * Note that if doesNoSourcesMeanIncomplete is true, then
     * doesNoMappingsMeanIncomplete is effectively meaningless.
     * 
     * @return boolean true if a transform without any MAPPINGS should be
     *         considered incomplete, false otherwise.
     */
    protected boolean doesNoMappingsMeanIncomplete() {
        // Mappings are not required either; the generated code fills the target with PROC APPEND
        // rather than through column mappings.
        return false;
    }

    /**
     * Generates a check that the SAP library is assigned.
     */
    public ICodeSegment getPreDiagnostics(ICodeSegment codeSegment)
            throws BadLibraryDefinitionException, CodegenException {

        // Base diagnostics are emitted first; the SAP check is added only when the library is not
        // already on the code generation environment's library context list.
        super.getPreDiagnostics(codeSegment);

        if (!codeSegment.getCodeGenerationEnvironment().isOnLibraryContextList(getSapLibrary())) {
            try {
                // Library access code comes first; the check macro then emits the diagnostic
                // message when the macro variable SYSR3_SISYSID is empty, and the macro is invoked
                // right after its definition.
                getSapLibrary().genAccessPath(codeSegment);
                codeSegment
                        .addSourceCode("%macro etls_checkSapLibraryAssigned;\n")
                        .indent()
                        .addSourceCode("%if &SYSR3_SISYSID eq %str() %then %do;\n")
                        .indent().genDiagnosticMessage(m_bundle.getString("Diagnostics.no.connection.to.sap.txt")).unIndent()
                        .addSourceCode("%end;\n").unIndent()
                        .addSourceCode("%mend etls_checkSapLibraryAssigned;\n")
                        .addSourceCode("%etls_checkSapLibraryAssigned;\n\n");
            } catch (RemoteException e) {
                // Each checked failure from access-path generation is wrapped in a
                // CodegenException naming this transform.
                throw new CodegenException(e, this);
            } catch (MdException e) {
                throw new CodegenException(e, this);
            } catch (BadServerDefinitionException e) {
                throw new CodegenException(e, this);
            } catch (BadLibraryDefinitionException e) {
                throw new CodegenException(e, this);
            }
        }

        return codeSegment;
    }

    @Override
    protected ICodeSegment getGeneratedCode(ICodeSegment cs) throws CodegenException, MdException, RemoteException,
            BadServerDefinitionException, BadLibraryDefinitionException, ServerException {
        // Emitted sequence: library assignment, %createDS which deletes and recreates the target,
        // %let lang, the three shared helper macros, then at most one hierarchy branch and a final
        // temp-table delete. With no matching branch, e.g. an empty hierarchy type, no data is
        // read and the target is left empty after recreation.
        super.getGeneratedCode(cs);
        try {
            // Assign the library.
            getSapLibrary().genAccessPath(cs);

            // Local variables
            String client = getClient();
            // tempDataset0 is the staging table each branch reads into; it is deleted before the
            // branches, after each loop pass in the all-areas branches and once more at the end.
            String tempDataset0;
            String targetTableWritePasswordOption;

            // Check target
            IPhysicalTable target = (IPhysicalTable) getDataTargets()[0];
            // Declared global so %createDS, a separate macro, can set it.
            cs.addSourceCode("%global etls_tableExist;\n");

            // Recreate the target table
            ICodeSegment subCodeSegment;
            // subCodeSegment is the same object as cs, so everything below goes into the main
            // segment.
            subCodeSegment = cs;
            subCodeSegment.addSectionComment(m_bundle.getString("SAPHierarchyLoader.DefineMacro.msg.notrans")).addSourceCode("\n");
            subCodeSegment.addSourceCode("%macro createDS();\n").indent()
                    .addSourceCode("%global DBXRC;\n").indent()
                    .addSourceCode("%let DBXRC=0;\n").unIndent()
                    .unIndent();
            // The target is deleted and recreated inside %createDS on every run, so the appends
            // that follow start from an empty table.
            subCodeSegment.genTableDelete(target);
            subCodeSegment.addSourceCode("%let etls_tableExist = 0;\n");
            target.getDBMSType().create(subCodeSegment, target,
                    true,
                    false,
                    false,
                    true,
                    null, this);
            subCodeSegment.addSourceCode("%mend;\n");
            // The macro is invoked right after its definition, before any data is read.
            subCodeSegment.addSourceCode("%createDS;\n");

            // Store the SAP language for the macro calls below.
            subCodeSegment.addSourceCode("%let lang=&sysr3_silang;\n\n");

            // Now check the columns of the target table
            m_targetTableContainsParentChildRelationship = false;
            // The flags are reset before the scan so a column dropped from the target since the
            // last generation no longer enables its step; the scan must finish before the helper
            // macros below are generated because those helpers read the flags.
            m_targetTableContainsSourceSystem = false;
            m_targetTableContainsControllingArea = false;
            m_targetTableContainsChartOfAccounts = false;
            IColumn[] aCols = target.getColumns();
            // Column names match ignoring case, and each column sets at most one flag.
            for (int i = 0; i < aCols.length; ++i) {
                if (aCols[i].getName().equalsIgnoreCase(COLNAME_PARENT)) {
                    m_targetTableContainsParentChildRelationship = true;
                } else if (aCols[i].getName().equalsIgnoreCase(COLNAME_SOURCE_SYSTEM_ID)) {
                    m_targetTableContainsSourceSystem = true;
                } else if (aCols[i].getName().equalsIgnoreCase(COLNAME_CONTROLLING_AREA)) {
                    m_targetTableContainsControllingArea = true;
                } else if (aCols[i].getName().equalsIgnoreCase(COLNAME_CHART_OF_ACCOUNTS)) {
                    m_targetTableContainsChartOfAccounts = true;
                }
            }

            // Write the helper macros
            /*******************************************************************************
             * Macro %merge_sethier_and_details :
             * (1) merges the set hierarchy and the details
             * (2) removed the _from and _to values
             *******************************************************************************/
            getGeneratedMacroCodeMergeSetHierarchyAndDetail(cs);

            /*******************************************************************************
             * Macro %merge_setvalues_into_sethier :
             * merges the set values into the set hierarchy
             *******************************************************************************/
            getGeneratedMacroCodeMergeSetValuesIntoSetHierarchy(cs);

            /*******************************************************************************
             * Macro %level_to_parent_child
             * generates parent/child relationship from a dataset with level information.
             *******************************************************************************/
            getGeneratedMacroCodeLevelToParentChild(cs);

            // Work table with index 0; a name with no libref part (no dot after the first
            // character) gets WORK. in front so later steps address it explicitly.
            tempDataset0 = TransformUtil.createWorkTableName(0);
            if (tempDataset0.indexOf('.') <= 0)
                tempDataset0 = "WORK." + tempDataset0;

            cs.genTableDelete(tempDataset0);
            // A write password in the target's table options is extracted once and attached to
            // each PROC APPEND base below.
            targetTableWritePasswordOption = cs.parsePasswordOption(target.getTableOptions(false, null),
                    ICodeSegment.WRITE_PASSWORD_PATTERN);
            // Single-area branches share one pattern: define the read macro, call it into
            // tempDataset0 with the stored settings (dates through formatDate, language &lang,
            // client from loadFromOMR), add SOURCE_SYSTEM_ID when the target has it, then append
            // into the target. The account call passes chart_of_accounts, cost element both keys,
            // the rest controlling_area. Cost center, profit center and business process appear
            // twice; the later all-areas branches run only when isAllControllingAreas is true.
            if (isAccountGroup()) {
                /*******************************************************************************
                 * Macro %Read_Account_Hierarchy
                 * reads the account hierarchy from SAP
                 *******************************************************************************/
                getGeneratedMacroCodeReadAccountHierarchy(cs);

                // Call the macro
                cs.addSourceCode("%Read_Account_Hierarchy(\n").indent().indent()
                        .addSourceCode("setid=%str(").addSourceCode(getSetID()).addSourceCode("),\n")
                        .addSourceCode("chart_of_accounts=%str(").addSourceCode(getChartOfAccounts()).addSourceCode("),\n")
                        .addSourceCode("output=").addSourceCode(tempDataset0).addSourceCode(",\n")
                        .addSourceCode("client=%str(").addSourceCode(client).addSourceCode("),\n")
                        .addSourceCode("language=%str(&lang),\n")
                        .addSourceCode("date=%str(").addSourceCode(getFormattedFromDate()).addSourceCode("),\n")
                        .addSourceCode("date_to=%str(").addSourceCode(getFormattedToDate()).addSourceCode("),\n")
                        .addSourceCode("libref=").addSourceCode(getSapLibrary().getLibref()).addSourceCode(");\n\n")
                        .unIndent().unIndent();

                // Add the source system ID if necessary
                getGeneratedCodeAddSourceSystemID(cs, tempDataset0);

                // Now saving data to target table
                getGeneratedCodeAppend(cs, target.getFullNameQuotedAsNeeded(cs), targetTableWritePasswordOption, tempDataset0, null);

            } // end if
            else if (isActivityTypeGroup()) {

                /*******************************************************************************
                 * Macro %Read_ActivityType_Hierarchy
                 * reads a Activity Type hierarchy from SAP
                 *******************************************************************************/
                getGeneratedMacroCodeReadActivityTypeHierarchy(cs);

                // Call the macro
                cs.addSourceCode("%Read_ActivityType_Hierarchy(\n").indent().indent()
                        .addSourceCode("setid=%str(").addSourceCode(getSetID()).addSourceCode("),\n")
                        .addSourceCode("controlling_area=%str(").addSourceCode(getControllingArea()).addSourceCode("),\n")
                        .addSourceCode("output=").addSourceCode(tempDataset0).addSourceCode(",\n")
                        .addSourceCode("client=%str(").addSourceCode(client).addSourceCode("),\n")
                        .addSourceCode("language=%str(&lang),\n")
                        .addSourceCode("date=%str(").addSourceCode(getFormattedFromDate()).addSourceCode("),\n")
                        .addSourceCode("date_to=%str(").addSourceCode(getFormattedToDate()).addSourceCode("),\n")
                        .addSourceCode("libref=").addSourceCode(getSapLibrary().getLibref()).addSourceCode(");\n\n")
                        .unIndent().unIndent();

                // Add the source system ID if necessary
                getGeneratedCodeAddSourceSystemID(cs, tempDataset0);

                // Now saving data to target table
                getGeneratedCodeAppend(cs, target.getFullNameQuotedAsNeeded(cs), targetTableWritePasswordOption, tempDataset0, null);

            } // end if
            else if (isBusinessProcessGroup() && ! isAllControllingAreas()) {
                /*******************************************************************************
                 * Macro %Read_BusinessProcess_Hierarchy
                 * reads a Business Process hierarchy from SAP
                 *******************************************************************************/
                getGeneratedMacroCodeReadBusinessProcessHierarchy(cs);

                // Call the macro
                cs.addSourceCode("%Read_BusinessProcess_Hierarchy(\n").indent().indent()
                        .addSourceCode("setid=%str(").addSourceCode(getSetID()).addSourceCode("),\n")
                        .addSourceCode("controlling_area=%str(").addSourceCode(getControllingArea()).addSourceCode("),\n")
                        .addSourceCode("output=").addSourceCode(tempDataset0).addSourceCode(",\n")
                        .addSourceCode("client=%str(").addSourceCode(client).addSourceCode("),\n")
                        .addSourceCode("language=%str(&lang),\n")
                        .addSourceCode("date=%str(").addSourceCode(getFormattedFromDate()).addSourceCode("),\n")
                        .addSourceCode("date_to=%str(").addSourceCode(getFormattedToDate()).addSourceCode("),\n")
                        .addSourceCode("libref=").addSourceCode(getSapLibrary().getLibref()).addSourceCode(");\n\n")
                        .unIndent().unIndent();

                // Add the source system ID if necessary
                getGeneratedCodeAddSourceSystemID(cs, tempDataset0);

                // Now saving data to target table
                getGeneratedCodeAppend(cs, target.getFullNameQuotedAsNeeded(cs), targetTableWritePasswordOption, tempDataset0, null);

            } // end if
            else if (isCostCenterGroup() && ! isAllControllingAreas()) {
                /*******************************************************************************
                 * Macro %Read_CostCenter_Hierarchy
                 * reads a Cost Center hierarchy from SAP
                 *******************************************************************************/
                getGeneratedMacroCodeReadCostCenterHierarchy(cs);

                // Call the macro
                cs.addSourceCode("%Read_CostCenter_Hierarchy(\n").indent().indent()
                        .addSourceCode("setid=%str(").addSourceCode(getSetID()).addSourceCode("),\n")
                        .addSourceCode("controlling_area=%str(").addSourceCode(getControllingArea()).addSourceCode("),\n")
                        .addSourceCode("output=").addSourceCode(tempDataset0).addSourceCode(",\n")
                        .addSourceCode("client=%str(").addSourceCode(client).addSourceCode("),\n")
                        .addSourceCode("language=%str(&lang),\n")
                        .addSourceCode("date=%str(").addSourceCode(getFormattedFromDate()).addSourceCode("),\n")
                        .addSourceCode("date_to=%str(").addSourceCode(getFormattedToDate()).addSourceCode("),\n")
                        .addSourceCode("libref=").addSourceCode(getSapLibrary().getLibref()).addSourceCode(");\n\n")
                        .unIndent().unIndent();

                // Add the source system ID if necessary
                getGeneratedCodeAddSourceSystemID(cs, tempDataset0);

                // Now saving data to target table
                getGeneratedCodeAppend(cs, target.getFullNameQuotedAsNeeded(cs), targetTableWritePasswordOption, tempDataset0, null);
            } // end if
            else if (isCostElementGroup()) {
                /*******************************************************************************
                 * Macro %Read_CostElement_Hierarchy
                 * reads a cost element hierarchy from SAP
                 *******************************************************************************/
                getGeneratedMacroCodeReadCostElementHierarchy(cs);

                // Call the macro
                cs.addSourceCode("%Read_CostElement_Hierarchy(\n").indent().indent()
                        .addSourceCode("setid=%str(").addSourceCode(getSetID()).addSourceCode("),\n")
                        .addSourceCode("controlling_area=%str(").addSourceCode(getControllingArea()).addSourceCode("),\n")
                        .addSourceCode("chart_of_accounts=%str(").addSourceCode(getChartOfAccounts()).addSourceCode("),\n")
                        .addSourceCode("output=").addSourceCode(tempDataset0).addSourceCode(",\n")
                        .addSourceCode("client=%str(").addSourceCode(client).addSourceCode("),\n")
                        .addSourceCode("language=%str(&lang),\n")
                        .addSourceCode("date=%str(").addSourceCode(getFormattedFromDate()).addSourceCode("),\n")
                        .addSourceCode("date_to=%str(").addSourceCode(getFormattedToDate()).addSourceCode("),\n")
                        .addSourceCode("libref=").addSourceCode(getSapLibrary().getLibref()).addSourceCode(");\n\n")
                        .unIndent().unIndent();

                // Add the source system ID if necessary
                getGeneratedCodeAddSourceSystemID(cs, tempDataset0);

                // Now saving data to target table
                getGeneratedCodeAppend(cs, target.getFullNameQuotedAsNeeded(cs), targetTableWritePasswordOption, tempDataset0, null);

            } // end if
            else if (isCostObjectGroup()) {
                /*******************************************************************************
                 * Macro %Read_CostObject_Hierarchy
                 * reads a cost object hierarchy from SAP
                 *******************************************************************************/
                getGeneratedMacroCodeReadCostObjectHierarchy(cs);

                // Call the macro
                cs.addSourceCode("%Read_CostObject_Hierarchy(\n").indent().indent()
                        .addSourceCode("setid=%str(").addSourceCode(getSetID()).addSourceCode("),\n")
                        .addSourceCode("controlling_area=%str(").addSourceCode(getControllingArea()).addSourceCode("),\n")
                        .addSourceCode("output=").addSourceCode(tempDataset0).addSourceCode(",\n")
                        .addSourceCode("client=%str(").addSourceCode(client).addSourceCode("),\n")
                        .addSourceCode("language=%str(&lang),\n")
                        .addSourceCode("date=%str(").addSourceCode(getFormattedFromDate()).addSourceCode("),\n")
                        .addSourceCode("date_to=%str(").addSourceCode(getFormattedToDate()).addSourceCode("),\n")
                        .addSourceCode("libref=").addSourceCode(getSapLibrary().getLibref()).addSourceCode(");\n\n")
                        .unIndent().unIndent();

                // Add the source system ID if necessary
                getGeneratedCodeAddSourceSystemID(cs, tempDataset0);

                // Now saving data to target table
                getGeneratedCodeAppend(cs, target.getFullNameQuotedAsNeeded(cs), targetTableWritePasswordOption, tempDataset0, null);

            } // end if
            else if (isOrderGroup()) {
                /*******************************************************************************
                 * Macro %Read_Order_Hierarchy
                 * reads a order hierarchy from SAP
                 *******************************************************************************/
                getGeneratedMacroCodeReadOrderHierarchy(cs);

                // Call the macro
                cs.addSourceCode("%Read_Order_Hierarchy(\n").indent().indent()
                        .addSourceCode("setid=%str(").addSourceCode(getSetID()).addSourceCode("),\n")
                        .addSourceCode("controlling_area=%str(").addSourceCode(getControllingArea()).addSourceCode("),\n")
                        .addSourceCode("output=").addSourceCode(tempDataset0).addSourceCode(",\n")
                        .addSourceCode("client=%str(").addSourceCode(client).addSourceCode("),\n")
                        .addSourceCode("language=%str(&lang),\n")
                        .addSourceCode("date=%str(").addSourceCode(getFormattedFromDate()).addSourceCode("),\n")
                        .addSourceCode("date_to=%str(").addSourceCode(getFormattedToDate()).addSourceCode("),\n")
                        .addSourceCode("libref=").addSourceCode(getSapLibrary().getLibref()).addSourceCode(");\n\n")
                        .unIndent().unIndent();

                // Add the source system ID if necessary
                getGeneratedCodeAddSourceSystemID(cs, tempDataset0);

                // Now saving data to target table
                getGeneratedCodeAppend(cs, target.getFullNameQuotedAsNeeded(cs), targetTableWritePasswordOption, tempDataset0, null);

            } // end if
            else if (isProfitCenterGroup() && ! isAllControllingAreas()) {
                /*******************************************************************************
                 * Macro %Read_ProfitCenter_Hierarchy
                 * reads a profit center hierarchy from SAP
                 *******************************************************************************/
                getGeneratedMacroCodeReadProfitCenterHierarchy(cs);

                // Call the macro
                cs.addSourceCode("%Read_ProfitCenter_Hierarchy(\n").indent().indent()
                        .addSourceCode("setid=%str(").addSourceCode(getSetID()).addSourceCode("),\n")
                        .addSourceCode("controlling_area=%str(").addSourceCode(getControllingArea()).addSourceCode("),\n")
                        .addSourceCode("output=").addSourceCode(tempDataset0).addSourceCode(",\n")
                        .addSourceCode("client=%str(").addSourceCode(client).addSourceCode("),\n")
                        .addSourceCode("language=%str(&lang),\n")
                        .addSourceCode("date=%str(").addSourceCode(getFormattedFromDate()).addSourceCode("),\n")
                        .addSourceCode("date_to=%str(").addSourceCode(getFormattedToDate()).addSourceCode("),\n")
                        .addSourceCode("libref=").addSourceCode(getSapLibrary().getLibref()).addSourceCode(");\n\n")
                        .unIndent().unIndent();

                // Add the source system ID if necessary
                getGeneratedCodeAddSourceSystemID(cs, tempDataset0);

                // Now saving data to target table
                getGeneratedCodeAppend(cs, target.getFullNameQuotedAsNeeded(cs), targetTableWritePasswordOption, tempDataset0, null);
            } // end if
            else if (isStatisticalKeyFigureGroup()) {
                /*******************************************************************************
                 * Macro %Read_StatKeyFigure_Hierarchy
                 * reads a Statistical Key Figure hierarchy from SAP
                 *******************************************************************************/
                getGeneratedMacroCodeReadStatKeyFigureHierarchy(cs);

                // Call the macro
                cs.addSourceCode("%Read_StatKeyFigure_Hierarchy(\n").indent().indent()
                        .addSourceCode("setid=%str(").addSourceCode(getSetID()).addSourceCode("),\n")
                        .addSourceCode("controlling_area=%str(").addSourceCode(getControllingArea()).addSourceCode("),\n")
                        .addSourceCode("output=").addSourceCode(tempDataset0).addSourceCode(",\n")
                        .addSourceCode("client=%str(").addSourceCode(client).addSourceCode("),\n")
                        .addSourceCode("language=%str(&lang),\n")
                        .addSourceCode("date=%str(").addSourceCode(getFormattedFromDate()).addSourceCode("),\n")
                        .addSourceCode("date_to=%str(").addSourceCode(getFormattedToDate()).addSourceCode("),\n")
                        .addSourceCode("libref=").addSourceCode(getSapLibrary().getLibref()).addSourceCode(");\n\n")
                        .unIndent().unIndent();

                // Add the source system ID if necessary
                getGeneratedCodeAddSourceSystemID(cs, tempDataset0);

                // Now saving data to target table
                getGeneratedCodeAppend(cs, target.getFullNameQuotedAsNeeded(cs), targetTableWritePasswordOption, tempDataset0, null);
            } // end if
            else if (isCostCenterGroup() && isAllControllingAreas()) {
                /*******************************************************************************
                 * Macro %ReadCostCenterHierForChOfAccount
                 * reads the cost center hierarchies of all controlling areas of a chart of accounts from SAP
                 *******************************************************************************/
                getGeneratedMacroCodeReadCostCenterHierarchy(cs);

                // Define the macro
                cs.addSourceCode("%macro ReadCostCenterHierForChOfAccount( \n").indent().indent()
                        .addSourceCode("chart_of_accounts=, \n")
                        .addSourceCode("output=WORK.COSTCENTER_HIERARCHY, \n")
                        .addSourceCode("client=,language=, \n")
                        .addSourceCode("date=, \n")
                        .addSourceCode("date_to=, \n")
                        .addSourceCode("libref=); \n\n").unIndent()
                        .addSourceCode("%local i controlling_areas controlling_area   \n").indent().indent()
                        .addSourceCode("setids set; \n\n").unIndent().unIndent();
                // The wrapper macro loops over controlling areas and is invoked after its
                // definition with output set to the target table itself, so each pass appends
                // straight to the target. Inside it, libref defaults to &r3conn before the query.
                getGeneratedCodeDefaultLibref(cs);
                // One SQL pass over tka01 collects, for every row of the chosen chart of accounts
                // with non-blank KHINR, the controlling area and a set ID of 0101 (the cost center
                // code) plus the first four characters of kokrs plus KHINR. Example: rows (1000,
                // H1) and (2000, H2) give controlling_areas 1000,2000 and setids
                // 01011000H1,01012000H2.
                cs.addSourceCode("proc sql noprint; \n").indent()
                        .addSourceCode("select kokrs, '").addSourceCode("0101").addSourceCode("'||ksubstr(kokrs,1,4)||khinr into  \n").indent()
                        .addSourceCode(":controlling_areas separated by ',' notrim, \n")
                        .addSourceCode(":setids separated by ',' \n").unIndent()
                        .addSourceCode("from &libref..tka01 \n")
                        .addSourceCode("where ktopl = \"&chart_of_accounts\" and KHINR ne \"\"; \n").unIndent()
                        .addSourceCode("quit; \n")
                        .addSourceCode("%RCSET(&sqlrc);\n\n")
                        .addSourceCode("%put &setids; \n")
                        .addSourceCode("%if %eval(&sqlobs) >0 %then %do; \n").indent();
                // Runs only when the query returned rows (&sqlobs > 0): a single level-0 root row
                // with SETID set to the root node ID is appended to &output before any area is
                // read.
                getGeneratedCodeAddRootNodeDescription(cs);
                // Both lists are walked in step by position with %scan until the next controlling
                // area is empty; two areas run i=1 and i=2, then i=3 yields empty and the loop
                // ends. Each pass reads one area's hierarchy into tempDataset0 using the wrapper's
                // own client, language, date and libref parameters.
                cs.addSourceCode("%let i=1;\n")
                        .addSourceCode("%let controlling_area=%scan(%nrbquote(&controlling_areas),&i,%str(,));\n")
                        .addSourceCode("%let set=%scan(%nrbquote(&setids),&i,%str(,));\n")
                        .addSourceCode("%do %while (%str(&controlling_area) ne);\n\n").indent()
                        .addSourceCode("%Read_CostCenter_hierarchy(\n").indent().indent()
                        .addSourceCode("setid=%str(&set),\n")
                        .addSourceCode("controlling_area=%str(&controlling_area),\n")
                        .addSourceCode("output=").addSourceCode(tempDataset0).addSourceCode(",\n")
                        .addSourceCode("client=&client,\n")
                        .addSourceCode("language=&lang,\n")
                        .addSourceCode("date=&date,\n")
                        .addSourceCode("date_to=&date_to,\n")
                        .addSourceCode("libref=&libref);\n\n").unIndent().unIndent();

                // Update parent and level variables
                getGeneratedCodeUpdateParentAndLevel(cs, tempDataset0);

                // Add the source system ID if necessary
                getGeneratedCodeAddSourceSystemID(cs, tempDataset0);

                // Now saving data to target table
                getGeneratedCodeAppend(cs, "&output", targetTableWritePasswordOption, tempDataset0, null);

                // delete temporary dataset.
                cs.genTableDelete(tempDataset0);

                // Fetch the next controlling area
                cs.addSourceCode("%let i=%eval(&i+1); \n")
                        .addSourceCode("%let controlling_area=%scan(%nrbquote(&controlling_areas),&i,%str(,)); \n")
                        .addSourceCode("%let set=%scan(%nrbquote(&setids),&i,%str(,)); \n").unIndent()
                        .addSourceCode("%end; \n")
                        .unIndent().addSourceCode("%end; \n")
                        .unIndent().addSourceCode("%mend; \n")
                        .addSourceCode("\n")
                        .addSourceCode("%ReadCostCenterHierForChOfAccount(\n").indent().indent()
                        .addSourceCode("chart_of_accounts=%str(").addSourceCode(getChartOfAccounts()).addSourceCode("),\n")
                        .addSourceCode("output=").addSourceCode(target.getFullNameQuotedAsNeeded(cs)).addSourceCode(",\n")
                        .addSourceCode("client=").addSourceCode(client).addSourceCode(",language=&lang,\n")
                        .addSourceCode("date=").addSourceCode(getFormattedFromDate()).addSourceCode(",\n")
                        .addSourceCode("date_to=").addSourceCode(getFormattedToDate()).addSourceCode(",\n")
                        .addSourceCode("libref=").addSourceCode(getSapLibrary().getLibref()).addSourceCode(");\n\n")
                        .unIndent().unIndent();
            } // end if
            else if (isProfitCenterGroup() && isAllControllingAreas()) {
                /*******************************************************************************
                 * Macro %ReadProfCentHierForChOfAcct
                 * reads the profit center hierarchies of all controlling areas of a chart of accounts from SAP
                 *******************************************************************************/
                getGeneratedMacroCodeReadProfitCenterHierarchy(cs);

                // Define the macro
                cs.addSourceCode("%macro ReadProfCentHierForChOfAcct( \n").indent().indent()
                        .addSourceCode("chart_of_accounts=, \n")
                        .addSourceCode("output=WORK.COSTCENTER_HIERARCHY, \n")
                        .addSourceCode("client=,language=, \n")
                        .addSourceCode("date=, \n")
                        .addSourceCode("date_to=,\n")
                        .addSourceCode("libref=); \n\n").unIndent()
                        .addSourceCode("%local i controlling_areas controlling_area   \n").indent().indent()
                        .addSourceCode("setids set; \n\n").unIndent().unIndent();
                // Same wrapper shape as the cost center branch; libref defaults to &r3conn first.
                getGeneratedCodeDefaultLibref(cs);
                // Set IDs here are 0106 (the profit center code) plus the full kokrs plus PHINR,
                // taken only from rows with non-blank PHINR.
                cs.addSourceCode("proc sql noprint; \n").indent()
                        .addSourceCode("select kokrs, '").addSourceCode("0106").addSourceCode("'||kokrs||phinr into  \n").indent()
                        .addSourceCode(":controlling_areas separated by ',' notrim, \n")
                        .addSourceCode(":setids separated by ',' \n").unIndent()
                        .addSourceCode("from &libref..tka01 \n")
                        .addSourceCode("where ktopl = \"&chart_of_accounts\" and phinr ne \"\"; \n").unIndent()
                        .addSourceCode("quit; \n")
                        .addSourceCode("%RCSET(&sqlrc);\n\n")
                        .addSourceCode("%put &setids; \n")
                        .addSourceCode("%if %eval(&sqlobs) >0 %then %do; \n").indent();
                // Root row appended before the loop, as in the cost center branch.
                getGeneratedCodeAddRootNodeDescription(cs);
                // Per area: read into tempDataset0, push levels under the root, add the source
                // system ID if needed, append to &output, delete the staging table, then fetch the
                // next pair.
                cs.addSourceCode("%let i=1; \n")
                        .addSourceCode("%let controlling_area=%scan(%nrbquote(&controlling_areas),&i,%str(,)); \n")
                        .addSourceCode("%let set=%scan(%nrbquote(&setids),&i,%str(,)); \n")
                        .addSourceCode("%do %while (%str(&controlling_area) ne); \n").indent()
                        .addSourceCode("%Read_ProfitCenter_Hierarchy(\n").indent().indent()
                        .addSourceCode("setid=%str(&set),\n")
                        .addSourceCode("controlling_area=%str(&controlling_area),\n")
                        .addSourceCode("output=").addSourceCode(tempDataset0).addSourceCode(",\n")
                        .addSourceCode("client=&client,\n")
                        .addSourceCode("language=&lang,\n")
                        .addSourceCode("date=&date,\n")
                        .addSourceCode("date_to=&date_to,\n")
                        .addSourceCode("libref=&libref);\n").unIndent().unIndent();

                // Update parent and level variables
                getGeneratedCodeUpdateParentAndLevel(cs, tempDataset0);

                // Add the source system ID if necessary
                getGeneratedCodeAddSourceSystemID(cs, tempDataset0);

                // Now saving data to target table
                getGeneratedCodeAppend(cs, "&output", targetTableWritePasswordOption, tempDataset0, null);

                // delete temporary dataset.
                cs.genTableDelete(tempDataset0);

                // Fetch the next controlling area
                cs.addSourceCode("%let i=%eval(&i+1); \n")
                        .addSourceCode("%let controlling_area=%scan(%nrbquote(&controlling_areas),&i,%str(,)); \n")
                        .addSourceCode("%let set=%scan(%nrbquote(&setids),&i,%str(,)); \n").unIndent()
                        .addSourceCode("%end; \n")
                        .unIndent().addSourceCode("%end; \n")
                        .unIndent().addSourceCode("%mend; \n")
                        .addSourceCode("\n")
                        .addSourceCode("%ReadProfCentHierForChOfAcct( \n").indent().indent()
                        .addSourceCode("chart_of_accounts=%str(").addSourceCode(getChartOfAccounts()).addSourceCode("),\n")
                        .addSourceCode("output=").addSourceCode(target.getFullNameQuotedAsNeeded(cs)).addSourceCode(", \n")
                        .addSourceCode("client=").addSourceCode(client).addSourceCode(",language=&lang, \n")
                        .addSourceCode("date=%str(").addSourceCode(getFormattedFromDate()).addSourceCode("),\n")
                        .addSourceCode("date_to=%str(").addSourceCode(getFormattedToDate()).addSourceCode("),\n")
                        .addSourceCode("libref=").addSourceCode(getSapLibrary().getLibref()).addSourceCode("); \n\n")
                        .unIndent().unIndent();
            } // end if
            else if (isBusinessProcessGroup() && isAllControllingAreas()) {
                /*******************************************************************************
                 * Macro %Read_BPHier_ForChOfAcct
                 * reads the business process hierarchies of all controlling areas of a chart of accounts from SAP
                 *******************************************************************************/
                getGeneratedMacroCodeReadBusinessProcessHierarchy(cs);

                // Define the macro
                cs.addSourceCode("%macro Read_BPHier_ForChOfAcct( \n").indent().indent()
                        .addSourceCode("chart_of_accounts=, \n")
                        .addSourceCode("output=WORK.COSTCENTER_HIERARCHY, \n")
                        .addSourceCode("client=,language=, \n")
                        .addSourceCode("date=, \n")
                        .addSourceCode("date_to=, \n")
                        .addSourceCode("libref=); \n\n").unIndent()
                        .addSourceCode("%local i controlling_areas controlling_area   \n").indent().indent()
                        .addSourceCode("setids set; \n\n").unIndent().unIndent();
                // Same wrapper shape again, with libref defaulted first.
                getGeneratedCodeDefaultLibref(cs);
                // Set IDs are 0107 (the business process code) plus kokrs plus BPHINR, taken only
                // from rows with non-blank BPHINR.
                cs.addSourceCode("proc sql noprint; \n").indent()
                        .addSourceCode("select kokrs, '").addSourceCode("0107")
                        .addSourceCode("'||kokrs||bphinr into  \n").indent()
                        .addSourceCode(":controlling_areas separated by ',' notrim, \n")
                        .addSourceCode(":setids separated by ',' \n").unIndent()
                        .addSourceCode("from &libref..tka01 \n")
                        .addSourceCode("where ktopl = \"&chart_of_accounts\" and bphinr ne \"\"; \n").unIndent()
                        .addSourceCode("quit; \n")
                        .addSourceCode("%RCSET(&sqlrc);\n\n")
                        .addSourceCode("%put &setids; \n")
                        .addSourceCode("%if %eval(&sqlobs) >0 %then %do; \n").indent();
                // Root row appended once before the loop, as in the other all-areas branches.
                getGeneratedCodeAddRootNodeDescription(cs);
                // Loop identical to the other all-areas branches, calling the business process
                // read macro for each controlling area.
                cs.addSourceCode("%let i=1;\n")
                        .addSourceCode("%let controlling_area=%scan(%nrbquote(&controlling_areas),&i,%str(,));\n")
                        .addSourceCode("%let set=%scan(%nrbquote(&setids),&i,%str(,));\n")
                        .addSourceCode("%do %while (%str(&controlling_area) ne);\n\n").indent()
                        .addSourceCode("%Read_BusinessProcess_Hierarchy(\n").indent().indent()
                        .addSourceCode("setid=%str(&set),\n")
                        .addSourceCode("controlling_area=%str(&controlling_area),\n")
                        .addSourceCode("output=").addSourceCode(tempDataset0).addSourceCode(",\n")
                        .addSourceCode("client=&client,\n")
                        .addSourceCode("language=&lang,\n")
                        .addSourceCode("date=&date,\n")
                        .addSourceCode("date_to=&date_to,\n")
                        .addSourceCode("libref=&libref);\n\n").unIndent().unIndent();

                // Update parent and level variables
                getGeneratedCodeUpdateParentAndLevel(cs, tempDataset0);

                // Add the source system ID if necessary
                getGeneratedCodeAddSourceSystemID(cs, tempDataset0);

                // Now saving data to target table
                getGeneratedCodeAppend(cs, "&output", targetTableWritePasswordOption, tempDataset0, null);

                // delete temporary dataset.
                cs.genTableDelete(tempDataset0);

                // Fetch the next controlling area
                cs.addSourceCode("%let i=%eval(&i+1); \n")
                        .addSourceCode("%let controlling_area=%scan(%nrbquote(&controlling_areas),&i,%str(,)); \n")
                        .addSourceCode("%let set=%scan(%nrbquote(&setids),&i,%str(,)); \n").unIndent()
                        .addSourceCode("%end; \n")
                        .unIndent().addSourceCode("%end; \n")
                        .unIndent().addSourceCode("%mend; \n")
                        .addSourceCode("\n")
                        .addSourceCode("%Read_BPHier_ForChOfAcct( \n").indent().indent()
                        .addSourceCode("chart_of_accounts=%str(").addSourceCode(getChartOfAccounts()).addSourceCode("),\n")
                        .addSourceCode("output=").addSourceCode(target.getFullNameQuotedAsNeeded(cs)).addSourceCode(", \n")
                        .addSourceCode("client=").addSourceCode(client).addSourceCode(",language=&lang, \n")
                        .addSourceCode("date=%str(").addSourceCode(getFormattedFromDate()).addSourceCode("),\n")
                        .addSourceCode("date_to=%str(").addSourceCode(getFormattedToDate()).addSourceCode("),\n")
                        .addSourceCode("libref=").addSourceCode(getSapLibrary().getLibref()).addSourceCode("); \n\n")
                        .unIndent().unIndent();
            } // end if

            // now delete temporary dataset.
            cs.genTableDelete(tempDataset0);

        } // end try
        catch (Exception e) {
            // Every failure in generation, including a missing data target or a stored date that
            // does not parse, becomes a CodegenException for this transform.
            throw new CodegenException(e, this);
        }

        return cs;
    }

    /**
     * Emits %merge_sethier_and_details. Its SQL expands each hierarchy row carrying a from-to
     * range into one row per detail record whose ID lies in that range, keeping level and n, using
     * the detail text or, when blank, the ID as descript and an empty type. Rows with empty from
     * are added by UNION, which also drops duplicates, and ordering by n, level, setid keeps
     * expanded rows right after their node. Example: a row with range 1000 to 1999 and details
     * 1000 and 1500 yields two rows.
     */
    private void getGeneratedMacroCodeMergeSetHierarchyAndDetail(ICodeSegment cs) {
        cs.addSourceCode("%macro merge_sethier_and_details( \n").indent().indent()
                .addSourceCode("set_hierarchy=WORK.SET_HIERARCHY,\n")
                .addSourceCode("details=,\n")
                .addSourceCode("varid=,\n")
                .addSourceCode("vardesc=,\n")
                .addSourceCode("output=);\n").unIndent()
                .addSourceCode("proc sql;\n").indent()
                .addSourceCode("create table &output as \n").indent()
                .addSourceCode("select a.level, a.n, b.&varid as setid,\n").indent()
                .addSourceCode("case b.&vardesc\n").indent()
                .addSourceCode("when \"\" then b.&varid\n")
                .addSourceCode("else b.&vardesc\n").unIndent()
                .addSourceCode("end as descript,\n")
                .addSourceCode("'' as type \n").unIndent()
                .addSourceCode("from &set_hierarchy a,\n").indent()
                .addSourceCode("&details b \n").unIndent()
                .addSourceCode("where b.&varid between a.from and a.to \n").unIndent()
                .addSourceCode("union \n").indent()
                .addSourceCode("select level, n, setid, descript, type \n")
                .addSourceCode("from &set_hierarchy where from='' \n").indent()
                .addSourceCode("order by n, level, setid;\n").unIndent().unIndent().unIndent()
                .addSourceCode("quit;\n")
                .addSourceCode("%RCSET(&sqlrc);\n").unIndent()
                .addSourceCode("%mend;\n\n");
    }

    /**
     * Emits %merge_setvalues_into_sethier, a DATA step rewriting the hierarchy table in place:
     * each hierarchy row is output with empty from and to and n set to its row number, then, when
     * VCOUNT > 0, the next VCOUNT rows of the values table are read by position and output one
     * level deeper. i_to is retained, so counts 2 then 3 read value rows 1 to 2 and then 3 to 5;
     * the values table is consumed strictly in order.
     */
    private void getGeneratedMacroCodeMergeSetValuesIntoSetHierarchy(ICodeSegment cs) {
        cs.addSourceCode("%macro merge_setvalues_into_sethier(\n").indent().indent()
                .addSourceCode("set_hierarchy=WORK.SET_HIERARCHY,\n")
                .addSourceCode("set_values=WORK.SET_VALUES);\n").unIndent()
                .addSourceCode("* Merge Setvalue into hierarchy data set;\n")
                .addSourceCode("data &set_hierarchy;\n").indent()
                .addSourceCode("retain i_to 0;\n")
                .addSourceCode("drop i_to i_from;\n")
                .addSourceCode("retain level;\n")
                .addSourceCode("set &set_hierarchy;\n");
        // from and to take the SETID column length of the target, looked up at generation time.
        int len = getTargetTableColumnLength(COLNAME_SET_ID);
        // A blank descript is filled from the set ID without its prefix: from character 5 when the
        // set ID starts with 0103 (the order code), otherwise from character 9, the same split
        // getSetName uses.
        cs.addSourceCode("length from to $").addSourceCode(new Integer(len).toString()).addSourceCode(";\n")
                .addSourceCode("length i_to i_from n 8;\n")
                .addSourceCode("keep level setid type descript from to n;\n")
                .addSourceCode("from='';\n")
                .addSourceCode("to='';\n")
                .addSourceCode("n=_n_;\n")
                .addSourceCode("if descript = \"\" then do;\n").indent()
                .addSourceCode("if ksubstr(setid,1,4) = '0103' then do;\n").indent()
                .addSourceCode("descript = ksubstr(setid,5);\n").unIndent()
                .addSourceCode("end;\n")
                .addSourceCode("else do;\n").indent()
                .addSourceCode("descript = ksubstr(setid,9);\n").unIndent()
                .addSourceCode("end;\n").unIndent()
                .addSourceCode("end;\n")
                .addSourceCode("output;\n").addSourceCode("if VCOUNT>0 then do;\n").indent()
                .addSourceCode("level = level + 1;\n")
                .addSourceCode("* loop through SET_VALUES;\n")
                .addSourceCode("i_from = i_to+1;\n")
                .addSourceCode("i_to   = i_to+VCOUNT;\n")
                .addSourceCode("do i=i_from to i_to;\n").indent()
                .addSourceCode("set &set_values point=i;\n")
                .addSourceCode("output;\n").unIndent()
                .addSourceCode("end;\n").unIndent()
                .addSourceCode("end;\n").unIndent()
                .addSourceCode("run;\n")
                .addSourceCode("%RCSET(&syserr);\n").unIndent()
                .addSourceCode("%mend;\n\n");
    }

    /**
     * Emits %level_to_parent_child. It relies on depth-first row order: each row stores its child
     * value in macro variable L<level> via call symput, and a non-root row takes its parent from
     * L<level-1>, the latest row seen one level up. Example: levels 0 A, 1 B, 2 C, 1 D give
     * parents blank, A, B, A. Root rows copy child into parent only to set the variable's length,
     * then blank it; dstype=VIEW makes the output a view.
     */
    private void getGeneratedMacroCodeLevelToParentChild(ICodeSegment cs) {
        cs.addSourceCode("%macro level_to_parent_child(\n").indent().indent()
                .addSourceCode("in_dsn=in_dsn,\n")
                .addSourceCode("out_dsn=out_dsn,\n")
                .addSourceCode("level=level,\n")
                .addSourceCode("parent=parent,\n")
                .addSourceCode("child=child,\n")
                .addSourceCode("dstype=data,\n")
                .addSourceCode("drop=,\n")
                .addSourceCode("rootlevel=0);\n\n")
                .unIndent().addSourceCode("data &out_dsn \n")
                .addSourceCode("%if %upcase(&dstype)=VIEW %then %do;\n").indent()
                .addSourceCode("/ view=&out_dsn \n").unIndent()
                .addSourceCode("%end;;\n").indent()
                .addSourceCode("set &in_dsn ;\n")
                .addSourceCode("* seq=_n_;\n")
                .addSourceCode("if &level = &rootlevel then do;\n").indent()
                .addSourceCode("&parent = &child;      *-- just to get the length right;\n")
                .addSourceCode("&parent = '';\n").unIndent()
                .addSourceCode("end;\n")
                .addSourceCode("else do;\n").indent()
                .addSourceCode("*-- get the parent from the previous level;\n")
                .addSourceCode("&parent = symget('L'!!left(put(&level-1,7.)));\n").unIndent()
                .addSourceCode("end;\n")
                .addSourceCode("call symput('L'!!trim(left(put(&level,7.))), &child);\n")
                .addSourceCode("%if &drop ne %str() %then %do;\n").indent()
                .addSourceCode("drop &drop ;\n").unIndent()
                .addSourceCode("%end; \n").unIndent()
                .addSourceCode("run;\n")
                .addSourceCode("%RCSET(&syserr);\n").unIndent()
                .addSourceCode("%mend;\n\n");
    }

    /**
     * Emits %Read_Account_Hierarchy: set-tree RFC for GLPCT/RACCT, an account text list from SKA1
     * left-joined to SKAT for the chart of accounts, then the value and detail merges into
     * &output, and the chart of accounts and parent columns when the target has them. A return
     * code above 0 other than 4 jumps to %exit, where the three work tables are deleted.
     */
    private void getGeneratedMacroCodeReadAccountHierarchy(ICodeSegment cs) {
        cs.addSourceCode("%macro Read_Account_Hierarchy(\n").indent().indent()
                .addSourceCode("setid=,\n")
                .addSourceCode("chart_of_accounts=,\n")
                .addSourceCode("output=WORK.ACCOUNT_HIERARCHY,\n")
                .addSourceCode("client=,\n")
                .addSourceCode("language=,\n")
                .addSourceCode("date=,\n")
                .addSourceCode("date_to=,\n")
                .addSourceCode("libref=);\n\n").unIndent()
                .addSourceCode("%local rfc_namespace sapdate_from sapdate_to;\n\n");
        // Empty libref falls back to &r3conn before anything uses it.
        getGeneratedCodeDefaultLibref(cs);
        // An empty chart of accounts is taken from characters 5 to 8 of the set ID, e.g.
        // 0109ABCDGRP gives ABCD.
        cs.addSourceCode("%if %str(&chart_of_accounts) eq %then %do;\n").indent()
                .addSourceCode("%let chart_of_accounts=%sysfunc(ksubstr(&setid,5,4));\n").unIndent()
                .addSourceCode("%end;\n\n");
        // SAP-format dates come from &date and &date_to, which the caller passes as SAS date
        // expressions built by formatDate; then the RFC function prefix is looked up for the
        // libref.
        getGeneratedCodeGetSapDate(cs);
        getGeneratedCodeGetRFCNameSpace(cs);
        // The text join uses &lang, the global set in getGeneratedCode, not the language
        // parameter, so that %let must run before this macro is called.
        cs.addSourceCode("proc callrfc libref=&libref;\n").indent()
                .addSourceCode("call \"%trim(%left(&RFC_NAMESPACE))Z_SAS_G_SET_TREE_IMPORT\" \n").indent()
                .addSourceCode("EXPORTING CLIENT=\"&client\" \n").indent().indent()
                .addSourceCode("LANGU=\"&language\" \n")
                .addSourceCode("SETID=\"&setid\" \n")
                .addSourceCode("TABNAME=\"GLPCT\" \n")
                .addSourceCode("FIELDNAME=\"RACCT\" \n")
                .addSourceCode("DATE_FROM=\"&sapdate_from\" \n")
                .addSourceCode("DATE_TO=\"&sapdate_to\" \n").unIndent().unIndent()
                .addSourceCode("TABLES SET_HIERARCHY=WORK._SR3_SET_HIERARCHY \n").indent().indent()
                .addSourceCode("SET_VALUES=WORK._SR3_SET_VALUES;\n").unIndent().unIndent().unIndent().unIndent()
                .addSourceCode("run;\n")
                .addSourceCode("%RCSET(&syserr);\n")
                .addSourceCode("%if %eval(&syserr) gt 0 and %eval(&syserr) ne 4 %then %goto exit;\n\n")
                .addSourceCode("proc sql;\n").indent()
                .addSourceCode("create table WORK._SR3_ACCOUNT_LIST as \n").indent()
                .addSourceCode("select a.SAKNR, b.TXT20 \n")
                .addSourceCode("from &libref..SKA1(where=(KTOPL=\"&chart_of_accounts\")) a \n")
                .addSourceCode("left join \n").indent()
                .addSourceCode("&libref..SKAT(where=(SPRAS=\"&lang\" AND KTOPL=\"&chart_of_accounts\")) b \n")
                .addSourceCode("on a.KTOPL=b.KTOPL and a.SAKNR=b.SAKNR;\n").unIndent().unIndent().unIndent()
                .addSourceCode("quit;\n")
                .addSourceCode("%RCSET(&sqlrc);\n")
                .addSourceCode("%if %eval(&sqlrc) gt 0 and %eval(&sqlrc) ne 4 %then %goto exit;\n\n")
                .addSourceCode("%merge_setvalues_into_sethier(\n").indent().indent()
                .addSourceCode("set_hierarchy=WORK._SR3_SET_HIERARCHY,\n")
                .addSourceCode("set_values=WORK._SR3_SET_VALUES);\n").unIndent().unIndent()
                .addSourceCode("%if %eval(&syserr) gt 0 and %eval(&syserr) ne 4 %then %goto exit;\n\n")
                .addSourceCode("%merge_sethier_and_details(set_hierarchy=WORK._SR3_SET_HIERARCHY,\n").indent().indent()
                .addSourceCode("details=WORK._SR3_ACCOUNT_LIST,\n")
                .addSourceCode("varid=SAKNR, vardesc=TXT20, \n")
                .addSourceCode("output=&output);\n").unIndent().unIndent()
                .addSourceCode("%if %eval(&sqlrc) gt 0 and %eval(&sqlrc) ne 4 %then %goto exit;\n\n");

        // Add the chart of accounts variable if necessary
        getGeneratedCodeAddChartOfAccounts(cs);

        // Create the parent and level variables if needed
        getGeneratedCodeExecuteLevelToParentChild(cs);

        // %exit sits one indent level out; failed steps jump here so the work tables are still
        // deleted before %mend.
        cs.unIndent()
                .addSourceCode("%exit:\n")
                .indent();

        // delete any temporary intermediate datasets
        cs.genTableDelete("WORK._SR3_SET_HIERARCHY");
        cs.genTableDelete("WORK._SR3_SET_VALUES");
        cs.genTableDelete("WORK._SR3_ACCOUNT_LIST");

        // Close macro
        cs.unIndent()
                .addSourceCode("%mend;\n\n");
    }

    /**
     * Emits %Read_ActivityType_Hierarchy: set-tree RFC for CCSS/LSTAR, then activity type texts
     * from CSLA left-joined to CSLT, keeping CSLA rows of the controlling area whose validity
     * overlaps date to date_to, then the two merges, the controlling area column and parent/child
     * when the target has them.
     */
    private void getGeneratedMacroCodeReadActivityTypeHierarchy(ICodeSegment cs) {
        cs.addSourceCode("%macro Read_ActivityType_Hierarchy(\n").indent().indent()
                .addSourceCode("setid=,                              /* required */\n")
                .addSourceCode("controlling_area=,\n")
                .addSourceCode("output=WORK.ACTIVITYTYPE_HIERARCHY,\n")
                .addSourceCode("client=,                             /* required */\n")
                .addSourceCode("language=,\n")
                .addSourceCode("date=,\n")
                .addSourceCode("date_to=,\n")
                .addSourceCode("libref= );\n\n").unIndent()
                .addSourceCode("%local rfc_namespace sapdate_from sapdate_to;\n\n");
        getGeneratedCodeDefaultLibref(cs);
        // Defaults in order: libref, controlling area from set ID characters 5 to 8, language,
        // then the SAS dates (today when blank) before the SAP dates, since the SAP dates are
        // derived from the SAS ones and the SQL filter compares validity fields against &date and
        // &date_to.
        getGeneratedCodeDefaultControllingArea(cs);
        getGeneratedCodeDefaultLanguage(cs);
        getGeneratedCodeGetSasDate(cs);
        getGeneratedCodeGetSapDate(cs);
        getGeneratedCodeGetRFCNameSpace(cs);
        cs.addSourceCode("proc callrfc libref=&libref;\n").indent()
                .addSourceCode("call \"%trim(%left(&RFC_NAMESPACE))Z_SAS_G_SET_TREE_IMPORT\" \n").indent()
                .addSourceCode("EXPORTING CLIENT=\"&client\" \n").indent().indent()
                .addSourceCode("LANGU=\"&language\" \n")
                .addSourceCode("SETID=\"&setid\" \n")
                .addSourceCode("TABNAME=\"CCSS\" \n")
                .addSourceCode("FIELDNAME=\"LSTAR\" \n")
                .addSourceCode("DATE_FROM=\"&sapdate_from\" \n")
                .addSourceCode("DATE_TO=\"&sapdate_to\" \n").unIndent().unIndent()
                .addSourceCode("TABLES SET_HIERARCHY=WORK._SR3_SET_HIERARCHY \n").indent().indent()
                .addSourceCode("SET_VALUES=WORK._SR3_SET_VALUES;\n").unIndent().unIndent().unIndent().unIndent()
                .addSourceCode("run;\n")
                .addSourceCode("%RCSET(&syserr);\n")
                .addSourceCode("%if %eval(&syserr) gt 0 and %eval(&syserr) ne 4 %then %goto exit;\n\n")
                .addSourceCode("proc sql;\n").indent()
                .addSourceCode("create table WORK._SR3_ACTIVITYTYPE_LIST as \n").indent()
                .addSourceCode("select a.LSTAR, b.KTEXT \n")
                .addSourceCode("from &libref..CSLA(where=(KOKRS=\"&controlling_area\" AND DATBI GE &date AND DATAB LE &date_to)) a \n")
                .addSourceCode("left join \n").indent()
                .addSourceCode("&libref..CSLT(where=(SPRAS=\"&lang\" AND KOKRS=\"&controlling_area\" AND DATBI GE &date)) b \n")
                .addSourceCode("on a.KOKRS=b.KOKRS and a.LSTAR=b.LSTAR;\n").unIndent().unIndent().unIndent()
                .addSourceCode("quit;\n")
                .addSourceCode("%RCSET(&sqlrc);\n")
                .addSourceCode("%if %eval(&sqlrc) gt 0 and %eval(&sqlrc) ne 4 %then %goto exit;\n\n")
                .addSourceCode("%merge_setvalues_into_sethier(\n").indent().indent()
                .addSourceCode("set_hierarchy=WORK._SR3_SET_HIERARCHY,\n")
                .addSourceCode("set_values=WORK._SR3_SET_VALUES);\n").unIndent().unIndent()
                .addSourceCode("%if %eval(&syserr) gt 0 and %eval(&syserr) ne 4 %then %goto exit;\n\n")
                .addSourceCode("%merge_sethier_and_details(set_hierarchy=WORK._SR3_SET_HIERARCHY,\n").indent().indent()
                .addSourceCode("details=WORK._SR3_ACTIVITYTYPE_LIST,\n")
                .addSourceCode("varid=LSTAR, vardesc=KTEXT,\n")
                .addSourceCode("output=&output);\n").unIndent().unIndent()
                .addSourceCode("%if %eval(&sqlrc) gt 0 and %eval(&sqlrc) ne 4 %then %goto exit;\n\n");

        // Add Controlling Area
        getGeneratedCodeAddControllingArea(cs);

        // Create the parent and level variables if needed
        getGeneratedCodeExecuteLevelToParentChild(cs);

        // Jump target for any failed step; the three work tables are deleted after it either way.
        cs.unIndent()
                .addSourceCode("%exit:\n")
                .indent();

        // Remove intermediate steps
        cs.genTableDelete("WORK._SR3_SET_HIERARCHY");
        cs.genTableDelete("WORK._SR3_SET_VALUES");
        cs.genTableDelete("WORK._SR3_ACTIVITYTYPE_LIST");

        // Close the macro
        cs.unIndent()
                .addSourceCode("%mend;\n\n");
    }

    /**
     * Emits %Read_BusinessProcess_Hierarchy, built like the activity type macro but with
     * CCSS/PRZNR in the RFC and texts from CBPR joined to CBPT on controlling area and PRZNR.
     */
    private void getGeneratedMacroCodeReadBusinessProcessHierarchy(ICodeSegment cs) {
        cs.addSourceCode("%macro Read_BusinessProcess_Hierarchy(\n").indent().indent()
                .addSourceCode("setid=,                                 /* required */\n")
                .addSourceCode("controlling_area=, \n")
                .addSourceCode("output=WORK.BUSINESSPROCESS_HIERARCHY,\n")
                .addSourceCode("client=,                                /* required */\n")
                .addSourceCode("language=,\n")
                .addSourceCode("date=,\n")
                .addSourceCode("date_to=,\n")
                .addSourceCode("libref= );\n\n").unIndent()
                .addSourceCode("%local rfc_namespace sapdate_from sapdate_to;\n\n");
        // Same default order as the activity type macro: SAS dates before SAP dates because the
        // SQL filter uses &date and &date_to.
        getGeneratedCodeDefaultLibref(cs);
        getGeneratedCodeDefaultControllingArea(cs);
        getGeneratedCodeDefaultLanguage(cs);
        getGeneratedCodeGetSasDate(cs);
        getGeneratedCodeGetSapDate(cs);
        getGeneratedCodeGetRFCNameSpace(cs);

        cs.addSourceCode("proc callrfc libref=&libref;\n").indent()
                .addSourceCode("call \"%trim(%left(&RFC_NAMESPACE))Z_SAS_G_SET_TREE_IMPORT\" \n").indent()
                .addSourceCode("EXPORTING CLIENT=\"&client\" \n").indent().indent()
                .addSourceCode("LANGU=\"&language\" \n")
                .addSourceCode("SETID=\"&setid\" \n")
                .addSourceCode("TABNAME=\"CCSS\" \n")
                .addSourceCode("FIELDNAME=\"PRZNR\" \n")
                .addSourceCode("DATE_FROM=\"&sapdate_from\" \n")
                .addSourceCode("DATE_TO=\"&sapdate_to\" \n").unIndent().unIndent()
                .addSourceCode("TABLES SET_HIERARCHY=WORK._SR3_SET_HIERARCHY \n").indent().indent()
                .addSourceCode("SET_VALUES=WORK._SR3_SET_VALUES;\n").unIndent().unIndent().unIndent().unIndent()
                .addSourceCode("run;\n")
                .addSourceCode("%RCSET(&syserr);\n")
                .addSourceCode("%if %eval(&syserr) gt 0 and %eval(&syserr) ne 4 %then %goto exit;\n\n")
                .addSourceCode("proc sql;\n").indent()
                .addSourceCode("create table WORK._SR3_BUSINESSPROCESS_LIST as \n").indent()
                .addSourceCode("select a.PRZNR, b.KTEXT \n")
                .addSourceCode("from &libref..CBPR(where=(KOKRS=\"&controlling_area\" AND DATBI GE &date AND DATAB LE &date_to)) a \n")
                .addSourceCode("left join \n").indent()
                .addSourceCode("&libref..CBPT(where=(SPRAS=\"&lang\" AND KOKRS=\"&controlling_area\" AND DATBI GE &date)) b \n")
                .addSourceCode("on a.KOKRS=b.KOKRS and a.PRZNR=b.PRZNR;\n").unIndent().unIndent().unIndent()
                .addSourceCode("quit;\n")
                .addSourceCode("%RCSET(&sqlrc);\n")
                .addSourceCode("%if %eval(&sqlrc) gt 0 and %eval(&sqlrc) ne 4 %then %goto exit;\n\n")
                .addSourceCode("%merge_setvalues_into_sethier(\n").indent().indent()
                .addSourceCode("set_hierarchy=WORK._SR3_SET_HIERARCHY,\n")
                .addSourceCode("set_values=WORK._SR3_SET_VALUES);\n").unIndent().unIndent()
                .addSourceCode("%if %eval(&syserr) gt 0 and %eval(&syserr) ne 4 %then %goto exit;\n\n")
                .addSourceCode("%merge_sethier_and_details(set_hierarchy=WORK._SR3_SET_HIERARCHY,\n").indent().indent()
                .addSourceCode("details=WORK._SR3_BUSINESSPROCESS_LIST,\n")
                .addSourceCode("varid=PRZNR, vardesc=KTEXT,\n")
                .addSourceCode("output=&output);\n").unIndent().unIndent()
                .addSourceCode("%if %eval(&sqlrc) gt 0 and %eval(&sqlrc) ne 4 %then %goto exit;\n\n");

        // Add Controlling Area
        getGeneratedCodeAddControllingArea(cs);

        // Create the parent and level variables if needed
        getGeneratedCodeExecuteLevelToParentChild(cs);

        cs.unIndent()
                .addSourceCode("%exit:\n")
                .indent();

        // Remove intermediate steps
        cs.genTableDelete("WORK._SR3_SET_HIERARCHY");
        cs.genTableDelete("WORK._SR3_SET_VALUES");
        cs.genTableDelete("WORK._SR3_BUSINESSPROCESS_LIST");

        // Close the macro
        cs.unIndent()
                .addSourceCode("%mend;\n\n");
    }

    /**
     * Emits %Read_CostCenter_Hierarchy. The cost center list comes from a BAPI in the same PROC
     * CALLRFC step as the set-tree call for CCSS/KOSTL, chosen at run time by &SYSR3_SISAPRL, and
     * both paths leave WORK._SR3_COSTCENTER_LIST with COSTCENTER and COCNTR_TXT for the merge.
     * Only SAP-format dates are computed, as no SQL filter uses &date.
     */
    private void getGeneratedMacroCodeReadCostCenterHierarchy(ICodeSegment cs) {
        cs.addSourceCode("%macro Read_CostCenter_Hierarchy(\n").indent().indent()
                .addSourceCode("setid=,                            /* required */\n")
                .addSourceCode("controlling_area=,\n")
                .addSourceCode("output=WORK.COSTCENTER_HIERARCHY,\n")
                .addSourceCode("client=,                           /* required */\n")
                .addSourceCode("language=,\n")
                .addSourceCode("date=,\n")
                .addSourceCode("date_to=,\n")
                .addSourceCode("libref= );\n\n").unIndent()
                .addSourceCode("%local rfc_namespace sapdate_from sapdate_to;\n");
        getGeneratedCodeDefaultLibref(cs);
        getGeneratedCodeDefaultControllingArea(cs);
        getGeneratedCodeDefaultLanguage(cs);
        getGeneratedCodeGetSapDate(cs);
        getGeneratedCodeGetRFCNameSpace(cs);

        // When &SYSR3_SISAPRL compares below 46A, BAPI_COSTCENTER_GETLIST runs with one DATE;
        // otherwise BAPI_COSTCENTER_GETLIST1 with DATE_FROM and DATE_TO fills
        // _SR3_COSTCENTER_LIST1, and a DATA step copies it to _SR3_COSTCENTER_LIST, renaming name
        // to cocntr_txt and falling back to descript, then costcenter, when blank.
        cs.addSourceCode("proc callrfc libref=&libref;\n").indent()
                .addSourceCode("call \"%trim(%left(&RFC_NAMESPACE))Z_SAS_G_SET_TREE_IMPORT\" \n").indent()
                .addSourceCode("EXPORTING CLIENT=\"&client\" \n").indent().indent()
                .addSourceCode("LANGU=\"&language\" \n")
                .addSourceCode("SETID=\"&setid\" \n")
                .addSourceCode("TABNAME=\"CCSS\" \n")
                .addSourceCode("FIELDNAME=\"KOSTL\" \n")
                .addSourceCode("DATE_FROM=\"&sapdate_from\" \n")
                .addSourceCode("DATE_TO=\"&sapdate_to\" \n").unIndent().unIndent()
                .addSourceCode("TABLES SET_HIERARCHY=WORK._SR3_SET_HIERARCHY \n").indent().indent()
                .addSourceCode("SET_VALUES=WORK._SR3_SET_VALUES;\n").unIndent().unIndent().unIndent().unIndent()
                .addSourceCode("%if &SYSR3_SISAPRL < 46A %then %do; \n").indent()
                .addSourceCode("call \"BAPI_COSTCENTER_GETLIST\" \n").indent()
                .addSourceCode("EXPORTING CONTROLLINGAREA=\"&controlling_area\" \n").indent().indent()
                .addSourceCode("DATE=\"&sapdate_from\" \n")
                .addSourceCode("TABLES COSTCENTER_LIST=WORK._SR3_COSTCENTER_LIST;\n").unIndent().unIndent().unIndent().unIndent()
                .addSourceCode("run;\n")
                .addSourceCode("%RCSET(&syserr);\n")
                .addSourceCode("%if %eval(&syserr) gt 0 and %eval(&syserr) ne 4 %then %goto exit; \n\n")
                .addSourceCode("%end;\n")
                .addSourceCode("%else %do; \n").indent()
                .addSourceCode("call \"BAPI_COSTCENTER_GETLIST1\" \n").indent()
                .addSourceCode("EXPORTING CONTROLLINGAREA=\"&controlling_area\" \n").indent().indent()
                .addSourceCode("DATE_FROM=\"&sapdate_from\" \n")
                .addSourceCode("DATE_TO=\"&sapdate_to\" \n").unIndent().unIndent()
                .addSourceCode("TABLES COSTCENTERLIST=WORK._SR3_COSTCENTER_LIST1;\n").unIndent().unIndent()
                .addSourceCode("run;\n")
                .addSourceCode("%RCSET(&syserr);\n")
                .addSourceCode("%if %eval(&syserr) gt 0 and %eval(&syserr) ne 4 %then %goto exit;\n\n")
                .addSourceCode("data WORK._SR3_COSTCENTER_LIST ;\n").indent()
                .addSourceCode("set WORK._SR3_COSTCENTER_LIST1(rename=(name=cocntr_txt));\n")
                .addSourceCode("if cocntr_txt='' then cocntr_txt=descript;\n")
                .addSourceCode("if cocntr_txt='' then cocntr_txt=costcenter;\n").unIndent()
                .addSourceCode("run;\n")
                .addSourceCode("%end;\n")
                .addSourceCode("%merge_setvalues_into_sethier(\n").indent().indent()
                .addSourceCode("set_hierarchy=WORK._SR3_SET_HIERARCHY,\n")
                .addSourceCode("set_values=WORK._SR3_SET_VALUES);\n").unIndent().unIndent()
                .addSourceCode("%if %eval(&syserr) gt 0 and %eval(&syserr) ne 4 %then %goto exit;\n\n")
                .addSourceCode("%merge_sethier_and_details(set_hierarchy=WORK._SR3_SET_HIERARCHY, \n").indent().indent()
                .addSourceCode("details=WORK._SR3_COSTCENTER_LIST,\n")
                .addSourceCode("varid=COSTCENTER, vardesc=COCNTR_TXT,\n")
                .addSourceCode("output=&output);\n").unIndent().unIndent()
                .addSourceCode("%if %eval(&syserr) gt 0 and %eval(&syserr) ne 4 %then %goto exit;\n\n");

        // Add Controlling Area
        getGeneratedCodeAddControllingArea(cs);

        // Create the parent and level variables if needed
        getGeneratedCodeExecuteLevelToParentChild(cs);

        // Jump target for failed steps; the three listed work tables are deleted after it.
        cs.unIndent()
                .addSourceCode("%exit:\n")
                .indent();

        // Remove intermediate steps
        cs.genTableDelete("WORK._SR3_SET_HIERARCHY");
        cs.genTableDelete("WORK._SR3_SET_VALUES");
        cs.genTableDelete("WORK._SR3_COSTCENTER_LIST");

        // Close the macro
        cs.unIndent()
                .addSourceCode("%mend;\n\n");
    }

    /**
     * Emits %Read_CostElement_Hierarchy: set-tree RFC for CCSS/KSTAR, texts from CSKB (controlling
     * area and date range) left-joined to CSKU by chart of accounts and &lang, joined on KSTAR
     * only. The controlling area is not defaulted here, while the chart of accounts falls back to
     * set ID characters 5 to 8.
     */
    private void getGeneratedMacroCodeReadCostElementHierarchy(ICodeSegment cs) {
        cs.addSourceCode("%macro Read_CostElement_Hierarchy( \n").indent().indent()
                .addSourceCode("setid=,                             /* required */ \n")
                .addSourceCode("controlling_area=,                  /* required */ \n")
                .addSourceCode("chart_of_accounts=, \n")
                .addSourceCode("output=WORK.COSTELEMENT_HIERARCHY, \n")
                .addSourceCode("client=,                            /* required */ \n")
                .addSourceCode("language=, \n")
                .addSourceCode("date=, \n")
                .addSourceCode("date_to=, \n")
                .addSourceCode("libref= ); \n\n").unIndent()
                .addSourceCode("%local rfc_namespace sapdate_from sapdate_to;\n\n");
        getGeneratedCodeDefaultLibref(cs);
        cs.addSourceCode("%if %str(&chart_of_accounts) eq %then %do; \n").indent()
                .addSourceCode("%let chart_of_accounts=%sysfunc(ksubstr(&setid,5,4)); \n").unIndent()
                .addSourceCode("%end; \n\n");
        getGeneratedCodeDefaultLanguage(cs);
        // SAS dates are defaulted before SAP dates because the CSKB filter compares against &date
        // and &date_to.
        getGeneratedCodeGetSasDate(cs);
        getGeneratedCodeGetSapDate(cs);
        getGeneratedCodeGetRFCNameSpace(cs);

        cs.addSourceCode("proc callrfc libref=&libref; \n").indent()
                .addSourceCode("call \"%trim(%left(&RFC_NAMESPACE))Z_SAS_G_SET_TREE_IMPORT\"  \n").indent()
                .addSourceCode("EXPORTING CLIENT=\"&client\"  \n").indent().indent()
                .addSourceCode("LANGU=\"&language\" \n")
                .addSourceCode("SETID=\"&setid\" \n")
                .addSourceCode("TABNAME=\"CCSS\" \n")
                .addSourceCode("FIELDNAME=\"KSTAR\" \n")
                .addSourceCode("DATE_FROM=\"&sapdate_from\" \n")
                .addSourceCode("DATE_TO=\"&sapdate_to\" \n").unIndent().unIndent()
                .addSourceCode("TABLES SET_HIERARCHY=WORK._SR3_SET_HIERARCHY  \n").indent().indent()
                .addSourceCode("SET_VALUES=WORK._SR3_SET_VALUES; \n").unIndent().unIndent().unIndent().unIndent()
                .addSourceCode("run;\n")
                .addSourceCode("%RCSET(&syserr);\n")
                .addSourceCode("%if %eval(&syserr) gt 0 and %eval(&syserr) ne 4 %then %goto exit; \n\n")
                .addSourceCode("proc sql; \n").indent()
                .addSourceCode("create table WORK._SR3_COSTELEMENT_LIST as  \n").indent()
                .addSourceCode("select a.KSTAR, b.KTEXT  \n")
                .addSourceCode("from &libref..CSKB(where=(KOKRS=\"&controlling_area\" AND DATBI GE &date AND DATAB LE &date_to)) a  \n")
                .addSourceCode("left join  \n").indent()
                .addSourceCode("&libref..CSKU(where=(SPRAS=\"&lang\" AND KTOPL=\"&chart_of_accounts\")) b  \n")
                .addSourceCode("on a.KSTAR=b.KSTAR; \n").unIndent().unIndent().unIndent()
                .addSourceCode("quit; \n")
                .addSourceCode("%RCSET(&sqlrc);\n")
                .addSourceCode("%if %eval(&sqlrc) gt 0 and %eval(&sqlrc) ne 4 %then %goto exit;\n\n")
                .addSourceCode("%merge_setvalues_into_sethier(\n").indent().indent()
                .addSourceCode("set_hierarchy=WORK._SR3_SET_HIERARCHY,\n")
                .addSourceCode("set_values=WORK._SR3_SET_VALUES); \n").unIndent().unIndent()
                .addSourceCode("%if %eval(&syserr) gt 0 and %eval(&syserr) ne 4 %then %goto exit; \n\n")
                .addSourceCode("%merge_sethier_and_details(set_hierarchy=WORK._SR3_SET_HIERARCHY, \n").indent().indent()
                .addSourceCode("details=WORK._SR3_COSTELEMENT_LIST, \n")
                .addSourceCode("varid=KSTAR, vardesc=KTEXT, \n")
                .addSourceCode("output=&output); \n").unIndent().unIndent()
                .addSourceCode("%if %eval(&sqlrc) gt 0 and %eval(&sqlrc) ne 4 %then %goto exit; \n\n");

        // Add Controlling Area
        getGeneratedCodeAddControllingArea(cs);

        // Create the parent and level variables if needed
        getGeneratedCodeExecuteLevelToParentChild(cs);

        cs.unIndent()
                .addSourceCode("%exit:\n")
                .indent();

        // Remove intermediate steps
        cs.genTableDelete("WORK._SR3_SET_HIERARCHY");
        cs.genTableDelete("WORK._SR3_SET_VALUES");
        cs.genTableDelete("WORK._SR3_COSTELEMENT_LIST");

        // Close the macro
        cs.unIndent()
                .addSourceCode("%mend; \n\n");
    }

    /**
     * Emits %Read_CostObject_Hierarchy: set-tree RFC for CCSS/KSTRG, texts from CKPH (controlling
     * area and date range) left-joined to CKPHT by &lang and DATBI, joined on KSTRG.
     */
    private void getGeneratedMacroCodeReadCostObjectHierarchy(ICodeSegment cs) {
        cs.addSourceCode("%macro Read_CostObject_Hierarchy( \n").indent().indent()
                .addSourceCode("setid=,                            /* required */ \n")
                .addSourceCode("controlling_area=, \n")
                .addSourceCode("output=WORK.COSTOBJECT_HIERARCHY, \n")
                .addSourceCode("client=,                           /* required */ \n")
                .addSourceCode("language=,  \n")
                .addSourceCode("date=, \n")
                .addSourceCode("date_to=, \n")
                .addSourceCode("libref= ); \n\n").unIndent()
                .addSourceCode("%local rfc_namespace sapdate_from sapdate_to;\n\n");
        getGeneratedCodeDefaultLibref(cs);
        getGeneratedCodeDefaultControllingArea(cs);
        getGeneratedCodeDefaultLanguage(cs);
        // SAS dates first, as the CKPH and CKPHT filters compare against &date and &date_to.
        getGeneratedCodeGetSasDate(cs);
        getGeneratedCodeGetSapDate(cs);
        getGeneratedCodeGetRFCNameSpace(cs);

        cs.addSourceCode("proc callrfc libref=&libref; \n").indent()
                .addSourceCode("call \"%trim(%left(&RFC_NAMESPACE))Z_SAS_G_SET_TREE_IMPORT\" \n").indent()
                .addSourceCode("EXPORTING CLIENT=\"&client\" \n").indent().indent()
                .addSourceCode("LANGU=\"&language\" \n")
                .addSourceCode("SETID=\"&setid\" \n")
                .addSourceCode("TABNAME=\"CCSS\" \n")
                .addSourceCode("FIELDNAME=\"KSTRG\" \n")
                .addSourceCode("DATE_FROM=\"&sapdate_from\" \n")
                .addSourceCode("DATE_TO=\"&sapdate_to\" \n").unIndent().unIndent()
                .addSourceCode("TABLES SET_HIERARCHY=WORK._SR3_SET_HIERARCHY \n").indent().indent()
                .addSourceCode("SET_VALUES=WORK._SR3_SET_VALUES; \n").unIndent().unIndent().unIndent().unIndent()
                .addSourceCode("run;\n")
                .addSourceCode("%RCSET(&syserr);\n")
                .addSourceCode("%if %eval(&syserr) gt 0 and %eval(&syserr) ne 4 %then %goto exit; \n\n")
                .addSourceCode("proc sql; \n").indent()
                .addSourceCode("create table WORK._SR3_COSTOBJECT_LIST as \n").indent()
                .addSourceCode("select a.KSTRG, b.KTEXT \n")
                .addSourceCode("from &libref..CKPH(where=(KOKRS=\"&controlling_area\" AND DATBI GE &date AND DATAB LE &date_to)) a \n")
                .addSourceCode("left join \n").indent()
                .addSourceCode("&libref..CKPHT(where=(SPRAS=\"&lang\" AND DATBI GE &date)) b \n")
                .addSourceCode("on a.KSTRG=b.KSTRG; \n").unIndent().unIndent().unIndent()
                .addSourceCode("quit; \n")
                .addSourceCode("%RCSET(&sqlrc);\n")
                .addSourceCode("%if %eval(&sqlrc) gt 0 and %eval(&sqlrc) ne 4 %then %goto exit; \n\n")
                .addSourceCode("%merge_setvalues_into_sethier(\n").indent().indent()
                .addSourceCode("set_hierarchy=WORK._SR3_SET_HIERARCHY, \n")
                .addSourceCode("set_values=WORK._SR3_SET_VALUES); \n").unIndent().unIndent()
                .addSourceCode("%if %eval(&syserr) gt 0 and %eval(&syserr) ne 4 %then %goto exit; \n\n")
                .addSourceCode("%merge_sethier_and_details(set_hierarchy=WORK._SR3_SET_HIERARCHY, \n").indent().indent()
                .addSourceCode("details=WORK._SR3_COSTOBJECT_LIST, \n")
                .addSourceCode("varid=KSTRG, vardesc=KTEXT, \n")
                .addSourceCode("output=&output); \n").unIndent().unIndent()
                .addSourceCode("%if %eval(&sqlrc) gt 0 and %eval(&sqlrc) ne 4 %then %goto exit;  \n\n");

        // Add Controlling Area
        getGeneratedCodeAddControllingArea(cs);

        // Create the parent and level variables if needed
        getGeneratedCodeExecuteLevelToParentChild(cs);

        cs.unIndent()
                .addSourceCode("%exit:\n")
                .indent();

        // Remove intermediate steps
        cs.genTableDelete("WORK._SR3_SET_HIERARCHY");
        cs.genTableDelete("WORK._SR3_SET_VALUES");
        cs.genTableDelete("WORK._SR3_COSTOBJECT_LIST");

        // Close the macro
        cs.unIndent()
                .addSourceCode("%mend; \n\n");
    }

    /**
     * Emits %Read_Order_Hierarchy. One PROC CALLRFC step runs the set-tree call for CCSS/AUFNR and
     * BAPI_INTERNALORDER_GETLIST for the controlling area, whose ORDER and ORDER_NAME columns
     * serve as detail ID and text. The controlling area has no default here, and only SAP-format
     * dates are computed.
     */
    private void getGeneratedMacroCodeReadOrderHierarchy(ICodeSegment cs) {
        cs.addSourceCode("%macro Read_Order_Hierarchy( \n").indent().indent()
                .addSourceCode("setid=,                       /* required */ \n")
                .addSourceCode("controlling_area=,            /* required */ \n")
                .addSourceCode("output=WORK.ORDER_HIERARCHY, \n")
                .addSourceCode("client=,                      /* required */ \n")
                .addSourceCode("language=, \n")
                .addSourceCode("date=,\n")
                .addSourceCode("date_to=,\n")
                .addSourceCode("libref= ); \n\n").unIndent()
                .addSourceCode("%local rfc_namespace sapdate_from sapdate_to;\n\n");
        getGeneratedCodeDefaultLibref(cs);
        getGeneratedCodeDefaultLanguage(cs);
        getGeneratedCodeGetSapDate(cs);
        getGeneratedCodeGetRFCNameSpace(cs);

        // Both calls share one run, so a single &syserr check guards both tables before the
        // merges.
        cs.addSourceCode("proc callrfc libref=&libref; \n").indent()
                .addSourceCode("call \"%trim(%left(&RFC_NAMESPACE))Z_SAS_G_SET_TREE_IMPORT\" \n").indent()
                .addSourceCode("EXPORTING CLIENT=\"&client\" \n").indent().indent()
                .addSourceCode("LANGU=\"&language\" \n")
                .addSourceCode("SETID=\"&setid\" \n")
                .addSourceCode("TABNAME=\"CCSS\" \n")
                .addSourceCode("FIELDNAME=\"AUFNR\" \n")
                .addSourceCode("DATE_FROM=\"&sapdate_from\" \n")
                .addSourceCode("DATE_TO=\"&sapdate_to\" \n").unIndent().unIndent()
                .addSourceCode("TABLES SET_HIERARCHY=WORK._SR3_SET_HIERARCHY  \n").indent().indent()
                .addSourceCode("SET_VALUES=WORK._SR3_SET_VALUES; \n").unIndent().unIndent().unIndent()
                .addSourceCode("call \"BAPI_INTERNALORDER_GETLIST\" \n").indent()
                .addSourceCode("EXPORTING CONTROLLING_AREA=\"&controlling_area\" \n")
                .addSourceCode("TABLES ORDER_LIST=WORK._SR3_ORDER_LIST; \n").unIndent().unIndent()
                .addSourceCode("run;\n")
                .addSourceCode("%RCSET(&syserr);\n")
                .addSourceCode("%if %eval(&syserr) gt 0 and %eval(&syserr) ne 4 %then %goto exit; \n\n")
                .addSourceCode("%merge_setvalues_into_sethier(\n").indent().indent()
                .addSourceCode("set_hierarchy=WORK._SR3_SET_HIERARCHY, \n")
                .addSourceCode("set_values=WORK._SR3_SET_VALUES); \n").unIndent().unIndent()
                .addSourceCode("%if %eval(&syserr) gt 0 and %eval(&syserr) ne 4 %then %goto exit; \n\n")
                .addSourceCode("%merge_sethier_and_details(set_hierarchy=WORK._SR3_SET_HIERARCHY, \n").indent().indent()
                .addSourceCode("details=WORK._SR3_ORDER_LIST, \n")
                .addSourceCode("varid=ORDER, vardesc=ORDER_NAME, \n")
                .addSourceCode("output=&output); \n").unIndent().unIndent()
                .addSourceCode("%if %eval(&sqlrc) gt 0 and %eval(&sqlrc) ne 4 %then %goto exit; \n\n");

        // Add Controlling Area
        getGeneratedCodeAddControllingArea(cs);

        // Create the parent and level variables if needed
        getGeneratedCodeExecuteLevelToParentChild(cs);

        cs.unIndent()
                .addSourceCode("%exit:\n")
                .indent();

        // Remove intermediate steps
        cs.genTableDelete("WORK._SR3_SET_HIERARCHY");
        cs.genTableDelete("WORK._SR3_SET_VALUES");
        cs.genTableDelete("WORK._SR3_ORDER_LIST");

        // Close the macro
        cs.unIndent()
                .addSourceCode("%mend; \n\n");
    }

    /**
     * Emits %Read_ProfitCenter_Hierarchy: set-tree call for GLPCT/RPRCTR and
     * BAPI_PROFITCENTER_GETLIST with the from date in one PROC CALLRFC step; PROFIT_CTR and
     * PCTR_NAME serve as detail ID and text.
     */
    private void getGeneratedMacroCodeReadProfitCenterHierarchy(ICodeSegment cs) {
        cs.addSourceCode("%macro Read_ProfitCenter_Hierarchy( \n").indent().indent()
                .addSourceCode("setid=,                              /* required */ \n")
                .addSourceCode("controlling_area=, \n")
                .addSourceCode("output=WORK.PROFITCENTER_HIERARCHY, \n")
                .addSourceCode("client=,                             /* required */ \n")
                .addSourceCode("language=, \n")
                .addSourceCode("date=,\n")
                .addSourceCode("date_to=,\n")
                .addSourceCode("libref= ); \n\n").unIndent()
                .addSourceCode("%local rfc_namespace sapdate_from sapdate_to;\n\n");
        getGeneratedCodeDefaultLibref(cs);
        getGeneratedCodeDefaultControllingArea(cs);
        getGeneratedCodeDefaultLanguage(cs);
        getGeneratedCodeGetSapDate(cs);
        getGeneratedCodeGetRFCNameSpace(cs);

        cs.addSourceCode("proc callrfc libref=&libref; \n").indent()
                .addSourceCode("call \"%trim(%left(&RFC_NAMESPACE))Z_SAS_G_SET_TREE_IMPORT\" \n").indent()
                .addSourceCode("EXPORTING CLIENT=\"&client\" \n").indent().indent()
                .addSourceCode("LANGU=\"&language\" \n")
                .addSourceCode("SETID=\"&setid\" \n")
                .addSourceCode("TABNAME=\"GLPCT\" \n")
                .addSourceCode("FIELDNAME=\"RPRCTR\" \n")
                .addSourceCode("DATE_FROM=\"&sapdate_from\" \n")
                .addSourceCode("DATE_TO=\"&sapdate_to\" \n").unIndent().unIndent()
                .addSourceCode("TABLES SET_HIERARCHY=WORK._SR3_SET_HIERARCHY  \n").indent().indent()
                .addSourceCode("SET_VALUES=WORK._SR3_SET_VALUES; \n").unIndent().unIndent().unIndent()
                .addSourceCode("call \"BAPI_PROFITCENTER_GETLIST\" \n").indent()
                .addSourceCode("EXPORTING CONTROLLINGAREA=\"&controlling_area\" \n").indent().indent()
                .addSourceCode("DATE=\"&sapdate_from\" \n")
                .unIndent().unIndent()
                .addSourceCode("TABLES PROFITCENTER_LIST=WORK._SR3_PROFITCENTER_LIST; \n").unIndent().unIndent()
                .addSourceCode("run; \n")
                .addSourceCode("%RCSET(&syserr);\n")
                .addSourceCode("%if %eval(&syserr) gt 0 and %eval(&syserr) ne 4 %then %goto exit; \n\n");

        // Merge the set values into set hierarchy
        cs.addSourceCode("%merge_setvalues_into_sethier(\n").indent().indent()
                .addSourceCode("set_hierarchy=WORK._SR3_SET_HIERARCHY, \n")
                .addSourceCode("set_values=WORK._SR3_SET_VALUES); \n").unIndent().unIndent()
                .addSourceCode("%if %eval(&syserr) gt 0 and %eval(&syserr) ne 4 %then %goto exit; \n\n");

        // Merge set hierarchy and details
        cs.addSourceCode("%merge_sethier_and_details(\n").indent().indent()
                .addSourceCode("set_hierarchy=WORK._SR3_SET_HIERARCHY, \n")
                .addSourceCode("details=WORK._SR3_PROFITCENTER_LIST, \n")
                .addSourceCode("varid=PROFIT_CTR, vardesc=PCTR_NAME, \n")
                .addSourceCode("output=&output); \n").unIndent().unIndent()
                .addSourceCode("%if %eval(&sqlrc) gt 0 and %eval(&sqlrc) ne 4 %then %goto exit; \n\n");

        // Add Controlling Area
        getGeneratedCodeAddControllingArea(cs);

        // Create the parent and level variables if needed
        getGeneratedCodeExecuteLevelToParentChild(cs);

        cs.unIndent()
                .addSourceCode("%exit:\n")
                .indent();

        // Remove intermediate steps
        cs.genTableDelete("WORK._SR3_SET_HIERARCHY");
        cs.genTableDelete("WORK._SR3_SET_VALUES");
        cs.genTableDelete("WORK._SR3_PROFITCENTER_LIST");

        // Close the macro
        cs.unIndent()
                .addSourceCode("%mend; \n\n");
    }

    /**
     * Emits %Read_StatKeyFigure_Hierarchy: set-tree call for CCSS/STAGR, texts from TKA03
     * left-joined to TKT03 on controlling area and STAGR; no date filter, so only SAP-format dates
     * are computed.
     */
    private void getGeneratedMacroCodeReadStatKeyFigureHierarchy(ICodeSegment cs) {
        cs.addSourceCode("%macro Read_StatKeyFigure_Hierarchy( \n").indent().indent()
                .addSourceCode("setid=,                               /* required */ \n")
                .addSourceCode("controlling_area=, \n")
                .addSourceCode("output=WORK.STATKEYFIGURE_HIERARCHY, \n")
                .addSourceCode("client=,                              /* required */ \n")
                .addSourceCode("language=, \n")
                .addSourceCode("date=,\n")
                .addSourceCode("date_to=,\n")
                .addSourceCode("libref= ); \n\n").unIndent()
                .addSourceCode("%local rfc_namespace sapdate_from sapdate_to;\n\n");
        getGeneratedCodeDefaultLibref(cs);
        getGeneratedCodeDefaultControllingArea(cs);
        getGeneratedCodeDefaultLanguage(cs);
        getGeneratedCodeGetSapDate(cs);
        getGeneratedCodeGetRFCNameSpace(cs);

        cs.addSourceCode("proc callrfc libref=&libref; \n").indent()
                .addSourceCode("call \"%trim(%left(&RFC_NAMESPACE))Z_SAS_G_SET_TREE_IMPORT\" \n").indent()
                .addSourceCode("EXPORTING CLIENT=\"&client\" \n").indent().indent()
                .addSourceCode("LANGU=\"&language\" \n")
                .addSourceCode("SETID=\"&setid\" \n")
                .addSourceCode("TABNAME=\"CCSS\" \n")
                .addSourceCode("FIELDNAME=\"STAGR\" \n")
                .addSourceCode("DATE_FROM=\"&sapdate_from\" \n")
                .addSourceCode("DATE_TO=\"&sapdate_to\" \n").unIndent().unIndent()
                .addSourceCode("TABLES SET_HIERARCHY=WORK._SR3_SET_HIERARCHY \n").indent().indent()
                .addSourceCode("SET_VALUES=WORK._SR3_SET_VALUES; \n").unIndent().unIndent().unIndent().unIndent()
                .addSourceCode("run; \n")
                .addSourceCode("%RCSET(&syserr);\n")
                .addSourceCode("%if %eval(&syserr) gt 0 and %eval(&syserr) ne 4 %then %goto exit; \n\n")
                .addSourceCode("proc sql; \n").indent()
                .addSourceCode("create table WORK._SR3_STATKEYFIGURE_LIST as \n").indent()
                .addSourceCode("select a.STAGR, b.BEZEI \n")
                .addSourceCode("from &libref..TKA03(where=(KOKRS=\"&controlling_area\")) a \n")
                .addSourceCode("left join  \n").indent()
                .addSourceCode("&libref..TKT03(where=(SPRAS=\"&lang\" AND KOKRS=\"&controlling_area\")) b \n")
                .addSourceCode("on a.KOKRS=b.KOKRS and a.STAGR=b.STAGR; \n").unIndent().unIndent().unIndent()
                .addSourceCode("quit;  \n")
                .addSourceCode("%RCSET(&sqlrc);\n")
                .addSourceCode("%if %eval(&sqlrc) gt 0 and %eval(&sqlrc) ne 4 %then %goto exit; \n\n")
                .addSourceCode("%merge_setvalues_into_sethier(\n").indent().indent()
                .addSourceCode("set_hierarchy=WORK._SR3_SET_HIERARCHY,\n")
                .addSourceCode("set_values=WORK._SR3_SET_VALUES); \n").unIndent().unIndent()
                .addSourceCode("%if %eval(&syserr) gt 0 and %eval(&syserr) ne 4 %then %goto exit; \n\n")
                .addSourceCode("%merge_sethier_and_details(\n").indent().indent()
                .addSourceCode("set_hierarchy=WORK._SR3_SET_HIERARCHY, \n")
                .addSourceCode("details=WORK._SR3_STATKEYFIGURE_LIST, \n")
                .addSourceCode("varid=STAGR, vardesc=BEZEI, \n")
                .addSourceCode("output=&output); \n").unIndent().unIndent()
                .addSourceCode("%if %eval(&sqlrc) gt 0 and %eval(&sqlrc) ne 4 %then %goto exit; \n\n");

        // Add Controlling Area
        getGeneratedCodeAddControllingArea(cs);

        // Create the parent and level variables if needed
        getGeneratedCodeExecuteLevelToParentChild(cs);

        cs.unIndent()
                .addSourceCode("%exit:\n")
                .indent();

        // Remove intermediate steps
        cs.genTableDelete("WORK._SR3_SET_HIERARCHY");
        cs.genTableDelete("WORK._SR3_SET_VALUES");
        cs.genTableDelete("WORK._SR3_STATKEYFIGURE_LIST");

        // Close the macro
        cs.unIndent()
                .addSourceCode("%mend; \n\n");
    }

    /**
     * Emitted inside each macro: an empty libref argument falls back to the macro variable r3conn.
     */
    private void getGeneratedCodeDefaultLibref(ICodeSegment cs) {
        cs.addSourceCode("%if %str(&libref) eq %then %do; \n").indent()
                .addSourceCode("%let libref=&r3conn; \n").unIndent()
                .addSourceCode("%end; \n\n");
    }

    /**
     * An empty controlling area becomes characters 5 to 8 of setid at run time, e.g. 0101ABCDGRP
     * gives ABCD.
     */
    private void getGeneratedCodeDefaultControllingArea(ICodeSegment cs) {
        cs.addSourceCode("%if %str(&controlling_area) eq %then %do;\n").indent()
                .addSourceCode("%let controlling_area=%sysfunc(ksubstr(&setid,5,4));\n").unIndent()
                .addSourceCode("%end;\n\n");
    }

    /**
     * An empty language falls back to &sysr3_silang.
     */
    private void getGeneratedCodeDefaultLanguage(ICodeSegment cs) {
        cs.addSourceCode("%if %str(&language) eq %then %do; \n").indent()
                .addSourceCode("%let language=&sysr3_silang; \n").unIndent()
                .addSourceCode("%end; \n\n");
    }

    /**
     * Sets sapdate_from and sapdate_to as yyyymmdd strings for the RFC: today when the argument is
     * blank, otherwise the argument is evaluated as a SAS expression in a DATA step and formatted,
     * so '15Mar2024'd and today() both work, which is why formatDate turns yyyyMMdd input into a
     * date literal.
     */
    private void getGeneratedCodeGetSapDate(ICodeSegment cs) {
        cs.addSourceCode("%if %nrbquote(&date)=%str( ) %then %do;\n").indent()
                .addSourceCode("%let sapdate_from=%sysfunc(date(),yymmddn8.);\n").unIndent()
                .addSourceCode("%end;\n")
                .addSourceCode("%else %do;\n").indent()
                .addSourceCode("data _null_;\n").indent()
                .addSourceCode("call symput('sapdate_from', put(&date, yymmddn8.));\n").unIndent()
                .addSourceCode("run;\n")
                .addSourceCode("%RCSET(&syserr);\n").unIndent()
                .addSourceCode("%end;\n")
                .addSourceCode("%if %nrbquote(&date_to)=%str( ) %then %do;\n").indent()
                .addSourceCode("%let sapdate_to=%sysfunc(date(),yymmddn8.);\n").unIndent()
                .addSourceCode("%end;\n")
                .addSourceCode("%else %do;\n").indent()
                .addSourceCode("data _null_;\n").indent()
                .addSourceCode("call symput('sapdate_to', put(&date_to, yymmddn8.));\n").unIndent()
                .addSourceCode("run;\n")
                .addSourceCode("%RCSET(&syserr);\n").unIndent()
                .addSourceCode("%end;\n\n");
    }

    /**
     * Replaces a blank date or date_to with today's SAS date value, a day count, so the WHERE
     * clauses can compare validity fields against it; emitted before the SAP date step in the
     * macros that filter by date.
     */
    private void getGeneratedCodeGetSasDate(ICodeSegment cs) {
        cs.addSourceCode("%if %nrbquote(&date)=%str( ) %then %do;\n").indent()
                .addSourceCode("%let date=%sysfunc(date());\n").unIndent()
                .addSourceCode("%end;\n\n")
                .addSourceCode("%if %nrbquote(&date_to)=%str( ) %then %do;\n").indent()
                .addSourceCode("%let date_to=%sysfunc(date());\n").unIndent()
                .addSourceCode("%end;\n\n");
    }

    /**
     * Reads the libref's RFC NAMESPACE entry from dictionary.libnames; with no match rfc_namespace
     * stays empty and the set-tree function is called without prefix. The %let reset matters
     * because SELECT INTO leaves the variable unchanged when no row matches.
     */
    private void getGeneratedCodeGetRFCNameSpace(ICodeSegment cs) {
        // Fetch SAP name space
        cs.addSourceCode("%let rfc_namespace=; \n").indent()
                .addSourceCode("proc sql noprint; \n").indent()
                .addSourceCode("select sysvalue into :rfc_namespace  \n")
                .addSourceCode("from dictionary.libnames \n")
                .addSourceCode("where upcase(libname) = upcase(\"&libref\") and \n").indent()
                .addSourceCode("upcase(sysname) = 'RFC NAMESPACE'; \n").unIndent().unIndent().unIndent()
                .addSourceCode("quit; \n")
                .addSourceCode("%RCSET(&sqlrc);\n\n");
    }

    /**
     * Decided at generation time: the DATA step is emitted only when the target has
     * CHART_OF_ACCOUNTS, and it stamps every row of &output with the macro's chart_of_accounts;
     * only the account macro calls it.
     */
    private void getGeneratedCodeAddChartOfAccounts(ICodeSegment cs) {
        if (m_targetTableContainsChartOfAccounts) {
            cs.addSourceCode("data &output;\n").indent()
                    .addSourceCode("set &output;\n")
                    .addSourceCode("chart_of_accounts = \"&chart_of_accounts\";\n").unIndent()
                    .addSourceCode("run;\n")
                    .addSourceCode("%RCSET(&syserr);\n\n");
        }
    }

    /**
     * Emitted only when the target has CONTROLLING_AREA; the LENGTH statement takes the target
     * column's length, e.g. $4 for a 4-character column, before the value is assigned to every row
     * of &output.
     */
    private void getGeneratedCodeAddControllingArea(ICodeSegment cs) {
        if (m_targetTableContainsControllingArea) {
            cs.addSourceCode("data &output;\n").indent()
                    .addSourceCode("set &output;\n");
            int len = getTargetTableColumnLength(COLNAME_CONTROLLING_AREA);
            cs.addSourceCode("length ").addSourceCode(COLNAME_CONTROLLING_AREA).addSourceCode(" $")
                    .addSourceCode(new Integer(len).toString()).addSourceCode(";\n")
                    .addSourceCode("controlling_area = \"&controlling_area\";\n").unIndent()
                    .addSourceCode("run;\n")
                    .addSourceCode("%RCSET(&syserr);\n\n");
        }
    }

    /**
     * Emitted only when the target has PARENT; child=setid makes each row's parent the set ID of
     * the nearest preceding row one level up, with level 0 as root.
     */
    private void getGeneratedCodeExecuteLevelToParentChild(ICodeSegment cs) {
        if (m_targetTableContainsParentChildRelationship) {
            cs.addSourceCode("%level_to_parent_child(in_dsn=&output, out_dsn=&output, child=setid);\n\n");
        }
    }

    /**
     * Runs on the staging dataset after the read macro, not inside it; SOURCE_SYSTEM_ID is fixed
     * at 3 characters and gets &SYSR3_SISYSID.
     */
    private void getGeneratedCodeAddSourceSystemID(ICodeSegment cs, String dataset) {
        if (m_targetTableContainsSourceSystem) {
            cs.addSourceCode("data ").addSourceCode(dataset).addSourceCode(";\n").indent()
                    .addSourceCode("set ").addSourceCode(dataset).addSourceCode(";\n")
                    .addSourceCode("length source_system_id $3;\n")
                    .addSourceCode("source_system_id = \"&SYSR3_SISYSID\";\n").unIndent()
                    .addSourceCode("run;\n")
                    .addSourceCode("%RCSET(&syserr);\n\n");
        }
    }

    /**
     * Writes a one-row dataset for the overall root and appends it to &output, which is the
     * wrapper macro's output parameter, so this code only works inside one of the
     * all-controlling-areas wrapper macros.
     */
    private void getGeneratedCodeAddRootNodeDescription(ICodeSegment cs) throws CodegenException {
        String tempDataset0;
        String targetTableWritePasswordOption;

        // Add root node to target data set
        tempDataset0 = TransformUtil.createWorkTableName(2);
        // Work table with index 2, prefixed with WORK. when it has no libref part.
        if (tempDataset0.indexOf('.') <= 0)
            tempDataset0 = "WORK." + tempDataset0;

        cs.genTableDelete(tempDataset0);
        // Reads getDataTargets()[0] again, so a target must exist here as in getGeneratedCode.
        IPhysicalTable target = (IPhysicalTable) getDataTargets()[0];
        targetTableWritePasswordOption = cs.parsePasswordOption(target.getTableOptions(false, null),
                ICodeSegment.WRITE_PASSWORD_PATTERN);
        cs.addSourceCode("data ").addSourceCode(tempDataset0).addSourceCode(";\n").indent();
        // Code from BaseDBMSType.genscols for the target precedes the assignments below.
        new BaseDBMSType().genscols(cs, target);
        if (getRootNodeID() != null) {
            cs.addSourceCode(COLNAME_SET_ID).addSourceCode("=\"").addSourceCode(getRootNodeID()).addSourceCode("\"; \n");
        } else {
            cs.addSourceCode(COLNAME_SET_ID).addSourceCode("=\"\"; \n");
        }
        // DESCRIPT repeats the set ID and LEVEL is 0, so the root sits above every area's top
        // nodes once those are shifted down by one.
        cs.addSourceCode(COLNAME_DESCRIPTION).addSourceCode("=").addSourceCode(COLNAME_SET_ID).addSourceCode("; \n");
        cs.addSourceCode(COLNAME_LEVEL).addSourceCode(" = 0;\n");
        // The source system column is set only when the target has it, matching what
        // getGeneratedCodeAddSourceSystemID does for the area rows.
        if (m_targetTableContainsSourceSystem)
            cs.addSourceCode(COLNAME_SOURCE_SYSTEM_ID).addSourceCode(" = \"&SYSR3_SISYSID\";\n");
        // The DATA step has no SET statement, so output followed by stop yields exactly one row.
        cs.addSourceCode("output;\n").addSourceCode("stop;\n")
                .unIndent().addSourceCode("run; \n")
                .addSourceCode("%RCSET(&syserr);\n\n");
        // Appended with the target's write password; the staging table is deleted right after.
        getGeneratedCodeAppend(cs, "&output", targetTableWritePasswordOption, tempDataset0, null);

        // delete temporary dataset.
        cs.genTableDelete(tempDataset0);

    }

    /**
     * Pushes one area's hierarchy a level down under the root row: when the target has PARENT,
     * rows still at level 0 get the root node ID as parent, then every level rises by 1. Example:
     * an area's top node at level 0 becomes level 1 with the root as parent, and its children go
     * from 1 to 2.
     */
    private void getGeneratedCodeUpdateParentAndLevel(ICodeSegment cs, String dataset) {
        cs.addSourceCode("data ").addSourceCode(dataset).addSourceCode(";\n").indent()
                .addSourceCode("set ").addSourceCode(dataset).addSourceCode(";\n");
        if (m_targetTableContainsParentChildRelationship) {
            cs.addSourceCode("if level=0 then parent=\"").addSourceCode(getRootNodeID()).addSourceCode("\";\n");
        }
        cs.addSourceCode("level=level+1;\n").unIndent()
                .addSourceCode("run;\n")
                .addSourceCode("%RCSET(&syserr);\n\n");
    }

    /**
     * Writes PROC APPEND base=<base>(<write password>) data=<data>(<read password>) force; each
     * password is added only when non-empty. FORCE lets the append go ahead when the data's
     * variables differ from the base's.
     */
    private void getGeneratedCodeAppend(ICodeSegment cs, String base, String writePassword, String data,
            String readPassword) {
        // now saving data to target table
        cs.addSourceCode("proc append base=");
        cs.addSourceCode(base);
        if (writePassword != null && writePassword.length() > 0) {
            cs.addSourceCode("(").addSourceCode(writePassword).addSourceCode(")");
        }
        cs.addSourceCode(" data=");
        cs.addSourceCode(data);
        if (readPassword != null && readPassword.length() > 0) {
            cs.addSourceCode("(").addSourceCode(readPassword).addSourceCode(")");
        }
        cs.addSourceCode(" force;\n");
        cs.addSourceCode("run; \n");
        cs.addSourceCode("%RCSET(&syserr);\n\n");
    }

    /**
     * Retrieves column length of specified column in target table
     * 
     * @param colname
     * @return int length of target table column, 0 if not found
     */
    private int getTargetTableColumnLength(String colname) {
        // Reads getDataTargets()[0], so a target must exist. Names match ignoring case; the loop
        // stops at the first match with positive length and returns 0 when there is none. Example:
        // a target column setid of length 20 gives 20 for SETID.
        IPhysicalTable target = (IPhysicalTable) getDataTargets()[0];
        IColumn[] cols = target.getColumns();
        int len = 0;
        for (int i = 0; i < cols.length && len <= 0; ++i) {
            if (cols[i].getName().equalsIgnoreCase(colname)) {
                len = cols[i].getLength();
            } // end if
        } // end for
        return len;
    }

    /**
     * Inner class SetSapLibraryUndoable
     */
    private class SetSapLibraryUndoable extends AbstractUndoableEdit {
        /**
         * Holds both values so undo and redo can reapply either one through the public setter,
         * which repeats its checks and fires the change event.
         */
        private ILibrary m_oldSapLibrary;
        private ILibrary m_newSapLibrary;

        /**
         * Construct an undoable object that reverses the change to the SAP library.
         * 
         * @param oldSapLibrary the value before the edit.
         * @param newSapLibrary the value after the edit.
         */
        public SetSapLibraryUndoable(ILibrary oldSapLibrary, ILibrary newSapLibrary) {
            m_oldSapLibrary = oldSapLibrary;
            m_newSapLibrary = newSapLibrary;
        }

        public void undo() {
            // super.undo() runs first, so AbstractUndoableEdit throws CannotUndoException in the
            // wrong state before the library is touched.
            super.undo();
            setSapLibrary(m_oldSapLibrary);
        }

        public void redo() {
            super.redo();
            setSapLibrary(m_newSapLibrary);
        }
    }

    /**
     * Inner class SetHierarchyTypeUndoable
     */
    private class SetHierarchyTypeUndoable extends AbstractUndoableEdit {
        /**
         * The old value was accepted by setHierarchyType when stored (or is the initial empty
         * string), so undo does not hit the IllegalArgumentException path.
         */
        private String m_oldHierarchyType;
        private String m_newHierarchyType;

        /**
         * Construct an undoable object that reverses the change to the hierarchy type.
         * 
         * @param oldHierarchyType the value before the edit.
         * @param newHierarchyType the value after the edit.
         */
        public SetHierarchyTypeUndoable(String oldHierarchyType, String newHierarchyType) {
            m_oldHierarchyType = oldHierarchyType;
            m_newHierarchyType = newHierarchyType;
        }

        public void undo() {
            // State check first, then the setter restores the type and fires HierarchyTypeChanged.
            super.undo();
            setHierarchyType(m_oldHierarchyType);
        }

        public void redo() {
            super.redo();
            setHierarchyType(m_newHierarchyType);
        }
    }

    /**
     * Inner class SetSetIDUndoable
     */
    private class SetSetIDUndoable extends AbstractUndoableEdit {
        /**
         * Restores through setSetID; if the current value already equals the target value, the
         * setter does nothing.
         */
        private String m_oldSetID;
        private String m_newSetID;

        /**
         * Construct an undoable object that reverses the change to the set ID.
         * 
         * @param oldSetID the value before the edit.
         * @param newSetID the value after the edit.
         */
        public SetSetIDUndoable(String oldSetID, String newSetID) {
            m_oldSetID = oldSetID;
            m_newSetID = newSetID;
        }

        public void undo() {
            super.undo();
            setSetID(m_oldSetID);
        }

        public void redo() {
            super.redo();
            setSetID(m_newSetID);
        }
    }

    /**
     * Inner class SetSetLabelUndoable
     */
    private class SetSetLabelUndoable extends AbstractUndoableEdit {
        /**
         * Label pair restored through setSetLabel, which rejects only null.
         */
        private String m_oldSetLabel;
        private String m_newSetLabel;

        /**
         * Construct an undoable object that reverses the change to the set label.
         * 
         * @param oldSetLabel the value before the edit.
         * @param newSetLabel the value after the edit.
         */
        public SetSetLabelUndoable(String oldSetLabel, String newSetLabel) {
            m_oldSetLabel = oldSetLabel;
            m_newSetLabel = newSetLabel;
        }

        public void undo() {
            super.undo();
            setSetLabel(m_oldSetLabel);
        }

        public void redo() {
            super.redo();
            setSetLabel(m_newSetLabel);
        }
    }

    /**
     * Inner class SetChartOfAccountsUndoable
     */
    private class SetChartOfAccountsUndoable extends AbstractUndoableEdit {
        /**
         * Chart of accounts pair; restoring it changes which chart the next generated code uses.
         */
        private String m_oldChartOfAccounts;
        private String m_newChartOfAccounts;

        /**
         * Construct an undoable object that reverses the change to the chart of accounts.
         * 
         * @param oldChartOfAccounts the value before the edit.
         * @param newChartOfAccounts the value after the edit.
         */
        public SetChartOfAccountsUndoable(String oldChartOfAccounts, String newChartOfAccounts) {
            m_oldChartOfAccounts = oldChartOfAccounts;
            m_newChartOfAccounts = newChartOfAccounts;
        }

        public void undo() {
            super.undo();
            setChartOfAccounts(m_oldChartOfAccounts);
        }

        public void redo() {
            super.redo();
            setChartOfAccounts(m_newChartOfAccounts);
        }
    }

    /**
     * Inner class SetControllingAreaUndoable
     */
    private class SetControllingAreaUndoable extends AbstractUndoableEdit {
        /**
         * Controlling area pair, restored through setControllingArea with its null check.
         */
        private String m_oldControllingArea;
        private String m_newControllingArea;

        /**
         * Construct an undoable object that reverses the change to the controlling area.
         * 
         * @param oldControllingArea the value before the edit.
         * @param newControllingArea the value after the edit.
         */
        public SetControllingAreaUndoable(String oldControllingArea, String newControllingArea) {
            m_oldControllingArea = oldControllingArea;
            m_newControllingArea = newControllingArea;
        }

        public void undo() {
            super.undo();
            setControllingArea(m_oldControllingArea);
        }

        public void redo() {
            super.redo();
            setControllingArea(m_newControllingArea);
        }
    }

    /**
     * Inner class SetUseCurrentFromDateUndoable
     */
    private class SetUseCurrentFromDateUndoable extends AbstractUndoableEdit {
        /**
         * Boolean pair; restoring through the setter fires UseCurrentFromDateChanged again.
         */
        private boolean m_oldUseCurrentFromDate;
        private boolean m_newUseCurrentFromDate;

        /**
         * Construct an undoable object that reverses the change to the use-current-from-date flag.
         * 
         * @param oldUseCurrentFromDate the value before the edit.
         * @param newUseCurrentFromDate the value after the edit.
         */
        public SetUseCurrentFromDateUndoable(boolean oldUseCurrentFromDate, boolean newUseCurrentFromDate) {
            m_oldUseCurrentFromDate = oldUseCurrentFromDate;
            m_newUseCurrentFromDate = newUseCurrentFromDate;
        }

        public void undo() {
            super.undo();
            setUseCurrentFromDate(m_oldUseCurrentFromDate);
        }

        public void redo() {
            super.redo();
            setUseCurrentFromDate(m_newUseCurrentFromDate);
        }
    }

    /**
     * Inner class SetUseCurrentToDateUndoable
     */
    private class SetUseCurrentToDateUndoable extends AbstractUndoableEdit {
        /**
         * Boolean pair for the to-date flag, restored through setUseCurrentToDate.
         */
        private boolean m_oldUseCurrentToDate;
        private boolean m_newUseCurrentToDate;

        /**
         * Construct an undoable object that reverses the change to the use-current-to-date flag.
         * 
         * @param oldUseCurrentToDate the value before the edit.
         * @param newUseCurrentToDate the value after the edit.
         */
        public SetUseCurrentToDateUndoable(boolean oldUseCurrentToDate, boolean newUseCurrentToDate) {
            m_oldUseCurrentToDate = oldUseCurrentToDate;
            m_newUseCurrentToDate = newUseCurrentToDate;
        }

        public void undo() {
            super.undo();
            setUseCurrentToDate(m_oldUseCurrentToDate);
        }

        public void redo() {
            super.redo();
            setUseCurrentToDate(m_newUseCurrentToDate);
        }
    }

    /**
     * Inner class SetAllControllingAreasUndoable
     */
    private class SetAllControllingAreasUndoable extends AbstractUndoableEdit {
        /**
         * Restoring this flag moves code generation back to the other branch for the three
         * multi-area types.
         */
        private boolean m_oldAllControllingAreas;
        private boolean m_newAllControllingAreas;

        /**
         * Construct an undoable object that reverses the change to the all-controlling-areas flag.
         * 
         * @param oldAllControllingAreas the value before the edit.
         * @param newAllControllingAreas the value after the edit.
         */
        public SetAllControllingAreasUndoable(boolean oldAllControllingAreas, boolean newAllControllingAreas) {
            m_oldAllControllingAreas = oldAllControllingAreas;
            m_newAllControllingAreas = newAllControllingAreas;
        }

        public void undo() {
            super.undo();
            setAllControllingAreas(m_oldAllControllingAreas);
        }

        public void redo() {
            super.redo();
            setAllControllingAreas(m_newAllControllingAreas);
        }
    }

    /**
     * Inner class SetRootNodeIDUndoable
     */
    private class SetRootNodeIDUndoable extends AbstractUndoableEdit {
        /**
         * Root node pair; the restored value becomes the SETID of the root row in later
         * generation.
         */
        private String m_oldRootNodeID;
        private String m_newRootNodeID;

        /**
         * Construct an undoable object that reverses the change to the root node ID.
         * 
         * @param oldRootNodeID the value before the edit.
         * @param newRootNodeID the value after the edit.
         */
        public SetRootNodeIDUndoable(String oldRootNodeID, String newRootNodeID) {
            m_oldRootNodeID = oldRootNodeID;
            m_newRootNodeID = newRootNodeID;
        }

        public void undo() {
            super.undo();
            setRootNodeID(m_oldRootNodeID);
        }

        public void redo() {
            super.redo();
            setRootNodeID(m_newRootNodeID);
        }
    }

    /**
     * Inner class SetFromDateUndoable
     */
    private class SetFromDateUndoable extends AbstractUndoableEdit {
        /**
         * The old from date passed setFromDate's parse check when stored (or is the initial empty
         * string), so undo can reapply it.
         */
        private String m_oldFromDate;
        private String m_newFromDate;

        /**
         * Construct an undoable object that reverses the change to the from date.
         * 
         * @param oldFromDate the value before the edit.
         * @param newFromDate the value after the edit.
         */
        public SetFromDateUndoable(String oldFromDate, String newFromDate) {
            m_oldFromDate = oldFromDate;
            m_newFromDate = newFromDate;
        }

        public void undo() {
            super.undo();
            setFromDate(m_oldFromDate);
        }

        public void redo() {
            super.redo();
            setFromDate(m_newFromDate);
        }
    }

    /**
     * Inner class SetToDateUndoable
     */
    private class SetToDateUndoable extends AbstractUndoableEdit {
        /**
         * Same as the from-date pair: the old to date passed setToDate's parse check when stored,
         * so reapplying it does not throw.
         */
        private String m_oldToDate;
        private String m_newToDate;

        /**
         * Construct an undoable object that reverses the change to the to date.
         * 
         * @param oldToDate the value before the edit.
         * @param newToDate the value after the edit.
         */
        public SetToDateUndoable(String oldToDate, String newToDate) {
            m_oldToDate = oldToDate;
            m_newToDate = newToDate;
        }

        public void undo() {
            super.undo();
            setToDate(m_oldToDate);
        }

        public void redo() {
            super.redo();
            setToDate(m_newToDate);
        }
    }
}
