package com.ralnoro.sap.shared;

/**
 * WizardConstants class defines the constants used by
 * the wizards.
 */
public class WizardConstants {
	/**
	 * This class only holds constants and is never instantiated. The WD_ strings are keys into the
	 * wizard data shared between tabs, so each key must stay unique and unchanged. WD_APP_SERVER
	 * holds a WsAppServer, WD_SAP_CONTEXT a SAPWizardContext, WD_OBJECTSTORE an MdObjectStore, and
	 * WD_SELECTED_TABS a TableDescriptor array.
	 */
	private WizardConstants() {}

	// ---------------
	// Wizard Kinds
	// ---------------
	public static final int WIZARD_TYPE_SAP_BW = 0;
	public static final int WIZARD_TYPE_SAP_NON_BW = 1;
	/**
	 * Each SMC kind is its non-SMC counterpart plus 2: 0 maps to 2 and 1 maps to 3.
	 */
	public static final int WIZARD_TYPE_SMC_SAP_BW = 2;
	public static final int WIZARD_TYPE_SMC_SAP_NON_BW = 3; 

	// ---------------------
	// Wizard Data Constants
	// ---------------------

	/**
	 * Wizard data constant for the current App Server. 
	 */
	public static final String WD_APP_SERVER   = "AppServer";
	
	/**
	 * Wizard data constant object store. 
	 */
	public static final String WD_OBJECTSTORE   = "OBJECTSTORE";

	/**
	 * Wizard data constant for the currently used repository. 
	 */
	public static final String WD_REPOSITORY   = "REPOSITORY";

	/**
	 * Wizard data constant.  Exact nature of property is dependent upon context.
	 * Typically used for retaining the pre-existing object reference from a replace.
	 */
	public static final String WD_MASTER_OBJECT = "MASTEROBJECT";

	/**
	 * Wizard data constant representing the group associating procedures with a
	 * DAL.
	 */
	public static final String WD_GROUP = "GROUP";

	/**
	 * Wizard data constant representing the selected Data Access Layer.
	 */
	public static final String WD_DAL  = "SAP_DataAccessLayer";

	/**
	 * Wizard data context for the selected SAP connection (DAL).
	 */
	public static final String WD_SAP_CONTEXT = "SAPContext";

	/**
	 * SAP Tabs descriptors (selected from tree).
	 */
	public static final String WD_SELECTED_TABS = "SelectedSAPTables";

	/**
	 * Maps TableDescriptors to unselected columns in table.
	 */
	public static final String WD_UNSELECTED_TAB_COL_MAP = "UnSelectedTableColumns";
	
	/**
	 * Wizard data key for the selected InfoCube or ODS. Its string value differs from the constant
	 * name, so search for both when tracing uses.
	 */
	public static final String WD_SELECTED_ITEM = "SelectedInfoCubeOrODS";
	
	/**
	 * Boolean parameter for checking whether InfoCubeArtifact/Objects can be added to
	 * Change Data Capture(CDC)
	 */
	public static final String WD_BW_CDC_ENABLE = "BWEnableCDC";
	
	/**
	 * Selection state of Change Data Capture(CDC)
	 */
	public static final String WD_BW_CDC = "BWCDCSelectState";
	
	/**
	 * Boolean for ODS extraction once or over time as till date data.
	 */
	public static final String WD_BW_ODS_AS_VIEW = "BWODSAsViewSelectState";
	
	/**
	 * Boolean for extracting data on certain date
	 */
	public static final String WD_BW_INFOCUBE_DATE = "BWInfoCubeDate";
	
	/**
	 * List of parameter that identifies the target sas library
	 */
	public static final String WD_BW_TARGET_LIBRARY = "BWTargetLibrary";
	
	/**
	 * List of parameter that identifies the BW Sub group
	 */
	public static final String WD_BW_SUB_GROUP = "SubGroupObjectName";
	
	/**
	 * Boolean parameter that tells whether metadata is to be extracted or not
	 */
	public static final String WD_IS_BW_METADATA_EXTRACT_REQUESTED = "isBWMetadataExtractRequested";
	  
	/**
	 *  Save SAS generated SAS code 
	 */
	public static final String WD_SAVE_SASCODE_FILE = "SaveSASCodeFile";
	
	/**
	 *  Hierarchy type: Level based or Node Hierarchy types 
	 */
	public static final String WD_HIERARCHY_TYPE = "HierarchyType";

	/**
	 * EFI Data model object.
	 */
	public static final String WD_EFI_DATA_MODEL = "EFIDATAMODEL";
	
	/**
	 * Wizard data constant representing the job metadata object.
	 */
	public static final String WD_JOB_METADATA_OBJECT = "JOB_METADATA_OBJECT";
	
	/**
	 * Wizard data constant representing the Column descriptions.
	 */
	public static final String WD_COLUMN_DESCRIPTION = "COLUMN_DESCRIPTION";
	
	/**
	 * Wizard data constant representing the Info package metadata if files and directory tab is disabled.
	 */
	public static final String WD_INFO_PACKAGE_METADATA = "INFO_PACKAGE_METADATA";

	/**
	 * Wizard Data Constant for External Files
	 */
	public static final String WD_EXTERNAL_FILE_NAME = "EXTERNAL_FILE_NAME";
	
	/**
	 * Wizard data constant representing the type of External File.
	 */
	public static final String WD_EFITYPE = "EFITYPE";
	
	/**
	 * Wizard data constant representing the Transform Model.
	 */
	public static final String WD_TRANSFORM_MODEL = "TRANSFORM_MODEL";
	
	/**
	 * Wizard data constant representing the selected Tree ITEM
	 */
	public static final String WD_SELECTED_INFO_PACKAGE = "SelectedIPAK";
	
	/**
	 * Wizard data constant representing the selected Tree NODE
	 */
	public static final String WD_SELECTED_NODE = "SelectedNode";
	
	// ---------------------
	// Wizard Strings
	// ---------------------

	/**
	 * Help product for SAP wizards.
	 */
	public static final String HELP_PRODUCT = "wdbr3";
}
