/*
 * Declares the settings of an SAP hierarchy loader: the SAP library, hierarchy type, set
 * identifier and label, chart of accounts, controlling area, and root node. It also covers a
 * from/to date range, with flags for using current dates and for taking all controlling areas.
 * Each setting has a getter and setter, and string constants name the property-change events for
 * them. A row of is...Group queries and a read-only set name complete the interface.
 */
package com.ralnoro.sap.models.job;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.ILibrary;
import com.ralnoro.etl.models.job.IDataTransform;

/**
 * Describes the logical interface for the SAPHierarchyLoaderTransform class
 * stored within the OMR.  SAPHierarchyLoaderTransform extends IDataTransform.
 * 
 * 
 */
public interface ISAPHierarchyLoaderTransform extends IObject, IDataTransform
{

    /**
     * Value denoting the current date.
     */
    public static final String TODAY                            = "today()";
    /**
     * Four-character group codes; the name of each constant matches one of the is...Group queries
     * declared below.
     */
    public static final String AccountGroup                     = "0109";
    public static final String ActivityTypeGroup                = "0105";
    public static final String BusinessProcessGroup             = "0107";
    public static final String CostCenterGroup                  = "0101";
    public static final String ProfitCenterGroup                = "0106";
    public static final String StatisticalKeyFigureGroup        = "0104";
    public static final String OrderGroup                       = "0103";
    public static final String CostElementGroup                 = "0102";
    public static final String CostObjectGroup                  = "0108";
    
    
    /**
     * Event identifiers share the "SAPHierarchyLoaderTransform:" prefix so listeners can tell this
     * transform's events apart; all but SAP_SERVER_CHANGED are named after a setter declared here.
     */
    public static final String SAP_LIBRARY_CHANGED              = "SAPHierarchyLoaderTransform:SapLibraryChanged";
    public static final String SAP_SERVER_CHANGED               = "SAPHierarchyLoaderTransform:SapServerChanged";
    public static final String HIERARCHY_TYPE_CHANGED           = "SAPHierarchyLoaderTransform:HierarchyTypeChanged";
    public static final String SET_ID_CHANGED                   = "SAPHierarchyLoaderTransform:SetIdChanged";
    public static final String SET_LABEL_CHANGED                = "SAPHierarchyLoaderTransform:SetLabelChanged";
    public static final String CHART_OF_ACCOUNTS_CHANGED        = "SAPHierarchyLoaderTransform:ChartOfAccountsChanged";
    public static final String CONTROLLING_AREA_CHANGED         = "SAPHierarchyLoaderTransform:ControllingAreaChanged";
    public static final String USE_CURRENT_FROM_DATE_CHANGED    = "SAPHierarchyLoaderTransform:UseCurrentFromDateChanged";
    public static final String USE_CURRENT_TO_DATE_CHANGED      = "SAPHierarchyLoaderTransform:UseCurrentToDateChanged";
    public static final String ALL_CONTROLLING_AREAS_CHANGED    = "SAPHierarchyLoaderTransform:AllControllingAreasChanged";
    public static final String ROOT_NODE_ID_CHANGED             = "SAPHierarchyLoaderTransform:RootNodeIdChanged";
    public static final String FROM_DATE_CHANGED                = "SAPHierarchyLoaderTransform:FromDateChanged";
    public static final String TO_DATE_CHANGED                  = "SAPHierarchyLoaderTransform:ToDateChanged";
    
    void setSapLibrary(ILibrary sapLibrary);

    ILibrary getSapLibrary();

    void setHierarchyType(String hierarchyType);

    String getHierarchyType();

    void setSetID(String setID);

    String getSetID();

    void setSetLabel(String setLabel);

    String getSetLabel();

    void setChartOfAccounts(String chartOfAccounts);

    String getChartOfAccounts();

    void setControllingArea(String controllingArea);

    String getControllingArea();

    /**
     * Paired with the from date below; the flag and the date string are set through separate
     * calls.
     */
    void setUseCurrentFromDate(boolean useCurrentFromDate);

    boolean isUseCurrentFromDate();

    void setUseCurrentToDate(boolean useCurrentToDate);

    boolean isUseCurrentToDate();

    /**
     * Boolean setting kept alongside the single controlling area string and set through its own
     * call.
     */
    void setAllControllingAreas(boolean allControllingAreas);

    boolean isAllControllingAreas();

    void setRootNodeID(String rootNodeID);

    String getRootNodeID();

    void setFromDate(String fromDate);

    String getFromDate();

    void setToDate(String toDate);

    String getToDate();
    
    /**
     * One query for each group code constant above, nine in all.
     */
    public boolean isAccountGroup();
    public boolean isActivityTypeGroup();
    public boolean isBusinessProcessGroup();
    public boolean isCostCenterGroup();
    public boolean isProfitCenterGroup();
    public boolean isStatisticalKeyFigureGroup();
    public boolean isOrderGroup();
    public boolean isCostElementGroup();
    public boolean isCostObjectGroup();
    
    /**
     * Read-only: unlike the set ID and set label, no setter is declared for the set name.
     */
    String getSetName();

}
