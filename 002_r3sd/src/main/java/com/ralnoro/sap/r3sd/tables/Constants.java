package com.ralnoro.sap.r3sd.tables;

/**
 * Wizard data keys shared by the table tabs.
 */
public class Constants {

	/** wizard data key used for storing the SAP table expression */
	public static final String WD_TABLE_EXPRESSION = "TableExpressionWhereClause";

}
