package com.ralnoro.sap.r3sd.hierarchy;

/**
 * Keys into the wizard data map that the hierarchy wizard pages share. A page sees what another
 * page stored only when both use the same key string, so changing a value here changes it for
 * every page. The SetChanged entry holds "Yes" or "No". The general property tab rebuilds its
 * panel on "Yes" and then resets the entry to "No".
 */
public class HierConstants 
{

	//--------------------------
	// Wizard state information
	//--------------------------
	/** SAP Hierarchy type */
	public static final String WD_HIERARCHY_TYPE = "HierarchyType";

	/** SAP Hierarchy type long (text) version*/
	public static final String WD_HIERARCHY_TYPE_LONG = "HierarchyTypeLong";
	
	/** SAP Controlling area */
	public static final String WD_CONTROLLING_AREA = "ControllingArea";

	/** SAP Chart of accounts */
	public static final String WD_CHART_OF_ACCOUNTS = "ChartOfAccounts";

	/** Hierarchy text description */
	public static final String WD_SET_NAME = "SetName";
	
	/** SAP Hierarchy setID */
	public static final String WD_SET_ID = "SetId";
	
	/** SAP Hierarchy set label */
	public static final String WD_SET_LABEL = "SetLabel";
	
	/** SAP Include all controlling areas within the chart of accounts */
	public static final String WD_ALL_CONTROLLING_AREAS = "AllControllingAreas";
	
	/** SAP Root node of the hierarchy */
	public static final String WD_ROOT_NODE_ID = "RootNodeID";
	
	/** SAP Use Current date */
	public static final String WD_USE_CURRENT_DATE = "UseCurrentDate";
	
	/** SAP Date */
	public static final String WD_DATE = "Date";	
	
	/** SAP Use Current Date to*/
	public static final String WD_USE_CURRENT_TO_DATE = "UseCurrentToDate";
	
	/** SAP Date to*/
	public static final String WD_TO_DATE = "ToDate";	
	
	/** SAP Add parent-child information */
	public static final String WD_ADD_PARENT_CHILD_RELATIONSHIP = "AddParentChildRelationShip";
	
	/** SAP Add source system information */
	public static final String WD_ADD_SOURCE_SYSTEM_ID = "AddSourceSystemID";
	
	/** Key for the SAS library to store the SAP Hierarchy */
	public static final String WD_SAS_DESTINATION_LIBRARY = "SASDestinationLibrary";
	
	/** SAS name of the table when the SAP Hierarchy will be stored */
	public static final String WD_SAS_DESTINATION_NAME = "SASDestinationName";
	
	/** PhysicalTable object for generated table */
	public static final String WD_HIERARCHY_TABLE = "HierarchyTable";
	
	/** Was SetId field updated with a different value */
	public static final String WD_SET_CHANGED = "SetChanged";

	/**
	 * Private constructor to prevent instantiation
	 */
	private HierConstants()
	{
		
	}

}
