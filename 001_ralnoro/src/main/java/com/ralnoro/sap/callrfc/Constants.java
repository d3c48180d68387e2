package com.ralnoro.sap.callrfc;

/**
 * Constants for the Call RFC Job Transform
 */
public interface Constants {
    /**
     * Role for the transform
     */
    public static final String TRANSFORM_ROLE = "SAPCallRFCTransform";

    /**
     * Name for storing the function module name
     */
    public static final String WA_FUNC_NAME = "FunctionModule";

    /**
     * Name for storing the input parameters
     */
    public static final String WA_IN_PARAM = "InParamList";

    /**
     * Name for storing the output parameters
     */
    public static final String WA_OUT_PARAM = "OutParamList";

    /**
     * Name for storing the tables parameters
     */
    public static final String WA_TABLES_PARAM = "TabParamList";

    /**
     * Name for storing the input tables
     */
    public static final String WA_IN_TAB = "InTableList";

    /**
     * Name for storing the output tables
     */
    public static final String WA_OUT_TAB = "OutTableList";

    /**
     * Name for storing the flag representing if input parameters are treated as tables
     */
    public static final String WA_IS_IN_PARAM_AS_TAB = "InParamsAsTables";

    /**
     * Name for storing the flag representing if the prior flag has changed value since it was saved
     * off previously (i.e. thru finishing).  This allows us to determine whether tables previously
     * defined that were treated as scalar inputs are not longer used that way.
     */
    public static final String WA_IS_IN_PARAM_AS_TAB_CHANGED = "InParamsAsTablesChanged";

    /**
     * Name of the parameter used to store the function module's name
     */
    public static final String RFC_FUNC_MODULE_NAME = "SAPFunctionModuleName";

    /**
     * Name of the parameter used to determine whether the transaction should be committed.
     */
    public static final String COMMIT_TRANSACTION_FLAG_NAME = "CommitTransaction";

    /**
     * Name of the parameter used to store the function module's documentation
     */
    public static final String WA_FUNC_MODULE_DOCUMENTATION = "SAPFunctionModuleDocumentation";

    /**
     * Name of the prefix portion for the MetaPartner of any metadata object resulting from a call RFC,
     * to be combined with any metadata object part (e.g. DCT name, DCT column name)
     */
    public static final String PARAM_PARTNERNAME_PREFIX = "_CALLRFC_";

    /**
     * Name of the default prototype used for creating metadata created for a call RFC description
     */
    public static final String DEFAULT_PROTOTYPE_NAME = "PFDTEMPLATE";

    /**
     * Name of the property for storing the ABAP type
     */
    public static final String PROPERTY_NAME_ABAP_TYPE = "ABAP_TYPE";

    /**
     * Value for table column property IOType if input
     */
    public static final String PROPERTY_NAME_TYPE_INPUT = "INPUT";

    /**
     * Value for table column property IOType if inout or output
     */
    public static final String PROPERTY_NAME_TYPE_OUTPUT = "OUTPUT";

    /**
     * String indicating if a structure parameter will be handled not as a structure but like
     * a scalar (the Select Input Parameter tab will not be displayed when the "Unstructured input
     * parameters" checkbox is not checked.
     */
    public static final String IN_PARAM_UNSTRUCT = "unstructured";

    /**
     * Used when managing input parameter data
     */
    public static final int INPUT_PARAM_TYPE = 0;

    /**
     * Used when managing output parameter data
     */
    public static final int OUTPUT_PARAM_TYPE = 1;

    /**
     * Used when managing input tables data
     */
    public static final int INPUT_TABLE_TYPE = 2;

    /**
     * Used when managing output tables data
     */
    public static final int OUTPUT_TABLE_TYPE = 3;

    /**
     * Used when managing table parameter data
     */
    public static final int TABLE_PARAM_TYPE = 4;

    /**
     * Used to indicate there is no input of any kind
     */
    public static final String CONDITION_NO_INPUT = "NoInput";

    /**
     * Used to indicate there is no output of any kind
     */
    public static final String CONDITION_NO_OUTPUT = "NoOutput";

    /**
     * Used to indicate there no tables of any kind
     */
    public static final String CONDITION_NO_TABLES = "NoTables";

    /**
     * Used to indicate ABAP type ACCP - 6 bytes string YYYYMM
     */
    public static final int ABAP_ACCP = 1;

    /**
     * Used to indicate ABAP type CHAR - 'A' or 'C' type - String
     */
    public static final int ABAP_CHAR = 2;

    /**
     * Used to indicate ABAP type CLNT - Alphanumeric client (3-digit) - String
     */
    public static final int ABAP_CLNT = 3;

    /**
     * Used to indicate ABAP type CUKY - Currency key - String
     */
    public static final int ABAP_CUKY = 4;

    /**
     * Used to indicates ABAP type CURR - 'P' type - Double (BigDecimal)
     */
    public static final int ABAP_CURR = 5;

    /**
     * Used to indicate ABAP type DATS - DATE 'YYYYMMDD' - Date
     */
    public static final int ABAP_DATS = 6;

    /**
     * Used to indicate ABAP type DEC - 'P' type - Double (BigDecimal)
     */
    public static final int ABAP_DEC = 7;

    /**
     * Used when managing ABAP type FLTP - 8-byte double precision floating point - Double
     */
    public static final int ABAP_FLTP = 8;

    /**
     * Used when managing ABAP type INT1 - interger (1 byte) - Short
     */
    public static final int ABAP_INT1 = 9;

    /**
     * Used when managing ABAP type INT2 - integer (2 bytes) - Short
     */
    public static final int ABAP_INT2 = 10;

    /**
     * Used when managing ABAP type INT4 - integer (4 bytes) - Int
     */
    public static final int ABAP_INT4 = 11;

    /**
     * Used when managing ABAP type LANG - 1 byte language key - String
     */
    public static final int ABAP_LANG = 12;

    /**
     * Used when managing ABAP type LCHR - Long 'C' type - String or InputStream
     */
    public static final int ABAP_LCHR = 13;

    /**
     * Used when managing ABAP type LRAW - long 'RAW' type  - byte[] or InputStream
     */
    public static final int ABAP_LRAW = 14;

    /**
     * Used when managing ABAP type NUMC - 'N' type - String
     */
    public static final int ABAP_NUMC = 15;

    /**
     * Used when managing ABAP type PREC - 'P' type - Double (BigDecimal)
     */
    public static final int ABAP_PREC = 16;

    /**
     * Used when managing ABAP type QUAN - 'P' type - Double (BigDecimal)
     */
    public static final int ABAP_QUAN = 17;

    /**
     * Used when managing ABAP type RAW - 'RAW' type - byte[]
     */
    public static final int ABAP_RAW = 18;

    /**
     * Used when managing ABAP type TIMS - TIME 'HHMMSS' - Time
     */
    public static final int ABAP_TIMS = 19;

    /**
     * Used when managing ABAP type UNIT - 'A' or 'C' type - String
     */
    public static final int ABAP_UNIT = 20;

    /**
     * Used when managing ABAP type VARC - 'A' or 'C' type - String or InputStream
     */
    public static final int ABAP_VARC = 21;

    /**
     * Used to indicate that a types's abap type is unknown
     */
    public static final int ABAP_UNKNOWN = 0;
}
