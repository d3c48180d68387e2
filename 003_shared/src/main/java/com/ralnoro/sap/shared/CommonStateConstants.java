package com.ralnoro.sap.shared;

/*****************************************************************
 * 
 *
 * Workflow (Wizards) Decision Flags that define Conditions to move within Workflow steps.
 * 
 ****************************************************************/
public class CommonStateConstants {
	
/**
 * These values are compared as plain strings wherever a condition is chosen. Renaming a value
 * changes which workflow transition matches it. ConditionSourceTypeTable and
 * ConditionSourceTypeHierarchy describe the source type rather than a step decision.
 */
public static final String ConditionNext = "NEXT";
    
    // workflow condition used to process ODS. 
    public static final String ConditionODS = "ConditionODS";
    
    // workflow condition used to process INFOCUBE. 
    public static final String ConditionInfoCube = "ConditionInfoCube";
    
    // workflow condition to extract metadata
    public static final String ConditionMetaExtract = "EXTRACT";  	
    
    // workflow condition to search datamodel tree
    public static final String ConditionDataModel = "DATAMODEL";
    
    // workflow condition to search alpha tree
    public static final String ConditionAlphaTree = "ALPHATREE";     
    
    // workflow condition to search metadata
    public static final String ConditionMetaSearch = "METASEARCH";    
    
    // workflow condition to include all tables 
    public static final String ConditionAllTables = "AllTables";
    
    // workflow condition used to select a table/hierarchy 
    public static final String ConditionSelect = "SELECT";
    
    // source type condition used to process tables
    public final static String ConditionSourceTypeTable = "TABLES";
    
    // hierarchie wizard condition used to identify processing a non-templated hierarchy 
    public static final String ConditionSourceTypeHierarchy = "HIERARCHIES";
}
