package com.ralnoro.sap.shared;

import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.metadata.remote.AbstractTransformation;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.Extension;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.PropertySet;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.RowSelector;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.metadata.remote.TextStore;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.metadata.remote.Variable;
import com.ralnoro.rio.MVAResultSet;
import com.ralnoro.workspace.ExpressionParser;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerFailException;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class BWSDUtil 
{
	static WAdminResource bundle  = new WAdminResource(BWSDUtil.class);
	
	/*****************************************************************
	 * 
	 * Extended attribute name and values and names
	 * 
	 ****************************************************************/
	
	// extended attribute name that represent the BW infoobject which the column is bound to
	public final static String BW_EXT_ATTR_NAME_INFOOBJ = "INFOOBJECT";
	
	/**
	 * Extended attribute values are read trimmed and compared ignoring case.
	 */
	public final static String BW_EXT_ATTR_NAME_TRANSFORMATIONTYPE = "TRANSFORMATIONTYPE";
	
	public final static String BW_EXT_ATTR_ODSTRANSFORMATION = "ODS";
	
	public final static String BW_EXT_ATTR_FACTTRANSFORMATION = "FACT";
	
	public final static String BW_EXT_ATTR_DIMENSIONTRANSFORMATION = "DIMENSION";
	
	public final static String BW_EXT_ATTR_STARVIEWTRANSFORMATION = "STARVIEW";
	
	/**
	 * Several constants share the same string, for example "FACT" and "DIMENSION", so distinct
	 * names do not imply distinct values.
	 */
	public final static String BW_EXT_ATTR_NAME_TYPE = "TYPE";
	
	public final static String BW_EXT_ATTR_FACT = "FACT";
	
	public final static String BW_EXT_ATTR_DIMENSION = "DIMENSION";
	
	public final static String BW_EXT_ATTR_SAPDIMENSION = "SAPDIMENSION";
	
	public final static String BW_EXT_ATTR_INFOOBJECT = "INFOOBJECT";
	
	public final static String BW_COLUMN_EXT_ATTR_NAME_SID = "SID";	
	
	public final static String BW_COLUMN_EXT_ATTR_NAME_TYPE = "TYPE";
	
	public final static String BW_COLUMN_EXT_ATTR_DIMENSION_KEY = "DIMENSIONKEY";

	/**
	 * Extended attribute name of a Table and Dimension Metadata object for BW.
	 */
	public final static String BW_EXT_ATTR_NAME_DIMENSION = "DIMENSION";
	
	/**
	 * Extended attribute name of a Table and Dimension Metadata object for InfoCube Type.
	 */
	public final static String BW_EXT_ATTR_NAME_INFOCUBE_CUBETYPE = "INFOCUBE_CUBETYPE";

	/**
	 * Extended attribute name of a Table and Dimension Metadata object for InfoCube Type.
	 * Value for an InfoCube of type StandardCube.
	 */
	public final static String BW_EXT_ATTR_VALUE_INFOCUBE_CUBETYPE_STANDARD = "B";

	/**
	 * Extended attribute name of a Table and Dimension Metadata Object for InfoCube Subtype.
	 */
	public final static String BW_EXT_ATTR_NAME_INFOCUBE_CUBESUBTYPE = "INFOCUBE_CUBESUBTYPE";

	/**
	 * Extended attribute name of a Table and Dimension Metadata DataTable for InfoCube Subtype.
	 * Value for an InfoCube of subtype HANA-optimized.
	 */
	public final static String BW_EXT_ATTR_VALUE_INFOCUBE_CUBESUBTYPE_HANA_OPTIMIZED = "F";
	
	/**
	 * Extended attribute name of a Table and Dimension Metadata object 
	 * for SID column name in the fact table.
	 */
	public final static String BW_EXT_ATTR_NAME_SID_COLUMN_NAME_IN_FACT = "SID_COLUMN_FACT";
	
	
	/*****************************************************************
	 * 
	 * BW SQL (DataTable types) and  SQL columns
	 * 
	 ****************************************************************/
	// Where Clause table name
	public final static String SQL_WHERE_NAME = "Where Clause";

	// source SQL table names
    public final static String SQL_SOURCE_NAME = "SQL";
    
    // source SQL table names
    public final static String SQL_COPY_SOURCE_NAME = "SQL_COPY";

	// Join clause table name
	public final static String SQL_JOIN_NAME = "JOIN";


	/*****************************************************************
	 * 
	 * BW Substitution Variables
	 * 
	 ****************************************************************/
	// key used to index the CDC (=YES/NO) substitution variables
	public final static String BW_CDC_VARIABLE_KEY = "CDC indicator";
	
	/**
	 * This value is compared ignoring case.
	 */
	public final static String BW_CDC_VARIABLE_YES_VALUE = "Yes";

	/**
	 * This is returned by getODSType when RSDODSO reports code "T".
	 */
	public final static String BW_ODSTYPE_TRANSACTIONAL = "TRANSACTIONAL";

	/**
	 * ODS categorization option name on the ODSO object.
	 */
	public final static String BW_META_OPTION_NAME_ODSTYPE = "ODSType";

	/*****************************************************************
	 * 
	 * Wizard Properties
	 * 
	 ****************************************************************/

	public static final String BWSD_WIZARD_ODSTYPE = "odsType";




	/*****************************************************************
	 * 
	 * Metadata Tree
	 * 
	 ****************************************************************/
	public static final String BWSD_TREE_NODE_ODS = "ODS";
	
	public static final String BWSD_TREE_NODE_INFOCUBE = "INFOCUBE";

	/**
	 * Data model loading wizard variable key name.
	 */
	public static final String BWSD_VARIABLENAME_NODETYPE = "node type";
	
	/**
	 * SAP Key designation for wizard processing, KEYFIELD boolean property within PropertySet
	 * SAP is the name of the PropertySet
	 * ATTRIBUTES is a valid Object role
	 */
	public static final String SAP_COLUMN_PROPERTYSET_NAME 	= "SAP";
	/**
	 * These names are compared exactly, case included.
	 */
	public static final String SAP_COLUMN_KEY_PROPERTY_NAME 	= "KEYFIELD";
	public static final String SAP_COLUMN_PROPERTYSET_SETROLE = "ATTRIBUTES";
	
	/**
	 * Name of the SID column type.
	 */
	public static final String SAP_COLUMN_SID_NAME = "SID";

	public static void closeResultSet(MVAResultSet resultSet)
	{
		// A null result set is ignored. A close failure is only logged at debug level.
		if (resultSet == null)
			return;
		try
		{
			resultSet.close();
		}
		catch(SQLException s)
		{
			Workspace.getDefaultLogger().debug("Error closing result set: " + s.getMessage());
		}
	}

	public static void displaySASLog(Exception e, WsAppServer server)
	{
		String msg = e.getLocalizedMessage();
		// The message falls back from localized text, to the plain message, to a generic bundle
		// text.
		if (msg == null)
		{
			msg = e.getMessage();
			if (msg == null)
				msg = bundle.getString("Common.ErrorAppServer.txt");
		}

		SASLogDialog.showLogDialog(
			Workspace.getWorkspace(),
			server,
			0,
			new Object[] { msg, bundle.getString("SASLogDialog.message.view.log.txt")},
			null,
			null);
	}

	public static boolean getCDCFlag(TransformationStep aTransformationStep) throws MdException, RemoteException
	{
		boolean cdc = false;
		Variable variable = getSubstitutionVariable(aTransformationStep, BW_CDC_VARIABLE_KEY);
		if (variable != null)
		{
			// A missing variable means CDC is off.
			cdc = variable.getMarker().equalsIgnoreCase(BW_CDC_VARIABLE_YES_VALUE);
		}
		return cdc;
	}
	
	/**
	 * Return the substitution variable with the given name, or null if not found.
	 */
	public static Variable getSubstitutionVariable(TransformationStep aTransformationStep, String aVarname)
			throws MdException, RemoteException
	{
		Variable var = null;
		AssociationList variables = aTransformationStep.getSubstitutionVariables();
		ListIterator iterator = variables.listIterator();
		while(iterator.hasNext())
		{
			Variable variable = (Variable)iterator.next();
			// Names match ignoring case, and the first matching variable is returned.
			if (variable.getName().equalsIgnoreCase(aVarname))
			{
				var = variable;
				break;
			}
		}
		return var;
	}
	
	/**
	 * Get a collection of Columns that can be 'selected' from the source table inside 
	 * the loading transformation.  Generally, these are the SAP Keys.  However if the 
	 * cdc variable indicates 'No', then we return all columns in the source table.
	 */
	public static ArrayList getODSSelectableColumns(TransformationStep atransformationStep) throws MdException, RemoteException 
	{
		ClassifierMap			m_loadingClassMapTrans = null;
		DataTable				m_sourceTable = null;
		ArrayList				m_columns = new ArrayList();
		Variable 				m_variable = null;
		boolean 				m_isCDC = false;
		
		AssociationList substitutionVariables = atransformationStep.getSubstitutionVariables();
		if (substitutionVariables.size() > 0) 
		{
			// Only the first substitution variable is read, whatever its name, and it is compared
			// with "yes" ignoring case.
			m_variable = (Variable)substitutionVariables.get(0);
			m_isCDC = m_variable.getMarker().equalsIgnoreCase("yes");
		}		
		
		// Only the first transformation is used, and only when it is a ClassifierMap. Only its
		// first source table is read. In every other case an empty list is returned.
		AssociationList m_loadingTransformations = atransformationStep.getTransformations();
		if (m_loadingTransformations.size() > 0) 
		{
			AbstractTransformation abstTrans = (AbstractTransformation)m_loadingTransformations.get(0);
			if (abstTrans instanceof ClassifierMap ) 
			{
				m_loadingClassMapTrans = (ClassifierMap)abstTrans;
				AssociationList sourceTables = m_loadingClassMapTrans.getClassifierSources();
				if (sourceTables != null && sourceTables.size() > 0) 
				{
					m_sourceTable = (DataTable)sourceTables.get(0);
				}
			}	
		}
		
		if (m_sourceTable != null) 
		{
			AssociationList tableColumns = m_sourceTable.getColumns();
			ListIterator colIter = tableColumns.listIterator();
			while (colIter.hasNext())
			{
				Column column = (Column)colIter.next();

				// With CDC on, only columns carrying the SAP KEYFIELD property are kept. Otherwise
				// every source column is returned in table order.
				if (m_isCDC && !isColumnSapKey(column))
				{
					continue;
				}	
				m_columns.add(column);
			}			
		}
		return m_columns;
	}
	
	/**
     * Use column property to determine if it's a SAP Key
     */
    public static boolean isColumnSapKey(Column aColumn)
         throws MdException, RemoteException 
    {        
        // Use the data item property set to read the property flag for sap keys
        AssociationList propertySets = aColumn.getPropertySets();      
        int iSetMax = propertySets.size();
        for (int iSet = 0; iSet < iSetMax; iSet++) 
        {
            PropertySet propertySet = (PropertySet)propertySets.get(iSet);
        
            // Check that PropertySet has a SetRole of Attributes            
            if(  propertySet.getSetRole().equals( SAP_COLUMN_PROPERTYSET_SETROLE ) &&
                 propertySet.getName().equals( SAP_COLUMN_PROPERTYSET_NAME )
            ) 
            {           
                // Now get the properties of this keyed datatable
                AssociationList propertyList = propertySet.getProperties();
                Property property = null;
                int iPropMax = propertyList.size();
                for (int iProp = 0; iProp < iPropMax; iProp++) 
                {
                    property = (Property)propertyList.get(iProp);
                    // Only the presence of KEYFIELD is tested, never its value. Set role and set
                    // name must match exactly, case included.
                    if (property.getPropertyName().equals( SAP_COLUMN_KEY_PROPERTY_NAME ))
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }   
	
	/**
	 * Determines if the transformation step's TRANSFORMATIONTYPE extended attribute equals anExtensionValue.
	 */
	public static boolean isTransformationTypeExt(TransformationStep atransformationStep, String anExtensionValue)
		throws MdException, RemoteException
	{
		String transformationType = null;
		
		transformationType = BWSDUtil.getExtendedAttribute(atransformationStep, BW_EXT_ATTR_NAME_TRANSFORMATIONTYPE);
		// A missing TRANSFORMATIONTYPE gives false. The value is trimmed and compared ignoring
		// case.
		if (transformationType!=null && transformationType.trim().equalsIgnoreCase(anExtensionValue))
		{
			return true;
		}
		else
		{
			return false;
		}
	} 
	/**
	 * Determines if anODSTransformationStep has where clause that uses any column that is not labeled as a SAP key.
	 * @param aODStransformationStep is the ODS transformation step.
	 * @param aTokenizedExpression is a where clause in tokenized form, or null to use the step's row selector
	 * @return boolean where clause uses a non-key column?
	 */
	public static boolean isNonKeyInWhere(TransformationStep aODStransformationStep, String aTokenizedExpression)
	{
		boolean 	 nonKeysUsed = false;

		String      odsWhere 	 = null;
		DataTable 	tblSource 	 = null;

		ArrayList 	usedColumns  = new ArrayList();
	
		// Only the first map and its first source table are examined. The clause is detokenized
		// against the map, then re-tokenized against the source columns to collect the columns it
		// references. Metadata or remote failures are reported and yield false.
		try 
		{		
			AssociationList lMaps = aODStransformationStep.getTransformations();

			ClassifierMap map = null;
			if (lMaps.size() <= 0)
				return nonKeysUsed;

			map = (ClassifierMap) lMaps.get(0);
            if (map.getClassifierSources().size() == 0)
                return nonKeysUsed;
			tblSource = (DataTable)map.getClassifierSources().get(0);	
			// An explicit expression takes precedence over the step's row selector. A null or
			// empty clause means no non-key column is used.
			if (aTokenizedExpression != null)
			{
				odsWhere = aTokenizedExpression;
			}
			else
			{
				RowSelector rowsel = map.getAssociatedRowSelector();
				if (rowsel != null)
					odsWhere=((TextStore)rowsel.getSourceCode()).getStoredText();
			}
			
			if (odsWhere == null || odsWhere.length() < 1)
			{
				return nonKeysUsed = false;
			}
			// Detokenize the ods where clause.
			odsWhere = ExpressionParser.detokenizeString(odsWhere, map, false);

			// Match the ODS Where clause with the tableColumns.
			odsWhere = ExpressionParser.tokenizeString(odsWhere, tblSource.getColumns(), usedColumns, false, false);
			
			// iterate the columns and see if any of the non-SAP Key is in the where clause
  			ListIterator colIter = usedColumns.listIterator();
		
			// The loop stops at the first non-key column.
			while (colIter.hasNext() && !nonKeysUsed) 
			{
				Column column = (Column)colIter.next();
				if ( !isColumnSapKey( column))
				{
				    nonKeysUsed = true;
				}
			}
			
		}
		catch (MdException me)
		{
			MessageUtil.displayMetadataExceptionMessage(me, bundle.getString("Common.ErrorReadingMetadata.txt"));
		}
		catch (RemoteException re)
		{
			Workspace.handleRemoteException(re);
		}
		return nonKeysUsed;
	}
    /**
     * Get the ODSType (transactional or time based).  We store the ODStype in the propertySet
     * @param anOdsTransformation the ODS transformation step.
     */
	public static String getODSType(TransformationStep anOdsTransformation)
	{
		String odsType = null;
        AssociationList propertySets;
		try 
		{
			propertySets = anOdsTransformation.getPropertySets();
			if (!propertySets.isEmpty())
            {
				// Only the first property set is searched. The first property named ODSType,
				// ignoring case, supplies its default value. A metadata error returns null.
				PropertySet propertySet = (PropertySet)propertySets.get(0);
				AssociationList propertyList = propertySet.getProperties();
				for (int i = 0; i < propertyList.size() && odsType == null; i++)
				{
					Property tempProperty = (Property)propertyList.get(i);
					if (tempProperty.getPropertyName().equalsIgnoreCase(BW_META_OPTION_NAME_ODSTYPE))
						odsType = tempProperty.getDefaultValue();
				}
			}
		} 
		catch (MdException me) 
		{
			odsType = null;
		} 
		catch (RemoteException re) 
		{
			Workspace.handleRemoteException(re);
		}
		return odsType;
	}
	
	
	 /**
     * Get the ODSType (transactional or time based) by querying the RSDODSO table.
     * @param appServer is a running app server.
     * @param odsName is the name of an ODS in RSDODSO.
     * @param bwMetaLib is the BW metadata library object.
     */
    public static String getODSType(WsAppServer appServer, String odsName, SASLibrary bwMetaLib)
           throws WsAppServerFailException 
    {        
        String   odsType = null;
        MVAResultSet mvaResultSet = null;
        // A null ODS name returns null without any query.
        if (odsName == null) return null;
        try 
        {
            // quotes in the ODS name are doubled so they stay inside the literal
            String sqlStr = "select * from " + bwMetaLib.getLibref() + ".RSDODSO" +
            				" where ODSOBJECT='" + odsName.replace("'", "''") + "' AND OBJVERS = 'A';";
            Workspace.getDefaultLogger().debug( sqlStr );
            mvaResultSet = appServer.submitSQLStatement(sqlStr);
        } 
        catch (RemoteException e) 
        {
            // Remote failures are rethrown as WsAppServerFailException, so no result set is left
            // open.
            throw new WsAppServerFailException( e.getLocalizedMessage());
        }
       
		try
		{
			mvaResultSet.next();
			int varnum = mvaResultSet.findColumn( "ODSOTYPE");
			// The active version (OBJVERS 'A') is queried. Code "T" maps to
			// BW_ODSTYPE_TRANSACTIONAL, and any other code is returned trimmed as-is. On
			// SQLException, null or whatever was read so far is returned.
			odsType = mvaResultSet.getString( varnum).trim();
			if (odsType.equalsIgnoreCase( "T"))
			{
				odsType = BW_ODSTYPE_TRANSACTIONAL;
			}
		}
		catch (SQLException sqlE) 
		{
		}
		finally
		{
			try 
			{
				// The result set is closed whatever happened during reading.
				if( mvaResultSet != null ) mvaResultSet.close();
			} catch (SQLException sqlE) {
			}
		}
		
		return( odsType);
    }
    
	/**
	 * A null table returns false. The first SpecChar property inside a set named exactly DBMSNames
	 * decides, and only "Y" counts as true.
	 */
	public static boolean isDBMSSpecChar(DataTable aDataTable) throws MdException, RemoteException {
	    if( aDataTable != null ) {
	        AssociationList propertySets = aDataTable.getPropertySets();
	        int iSetMax = propertySets.size();
	        for( int iSet = 0; iSet < iSetMax; iSet++ ) {
	            PropertySet propertySet = (PropertySet)propertySets.get( iSet );
	        
	            // Check that PropertySet is named DBMSNames
	            if(  propertySet.getName().equals( "DBMSNames" ) ) {           
	                // Now get the properties of this propertyset
	                AssociationList propertyList = propertySet.getProperties();
	                Property property = null;
	                int iPropMax = propertyList.size();
	                for( int iProp = 0; iProp < iPropMax; iProp++ ) {
	                    property = (Property)propertyList.get(iProp);
	                    if( property.getPropertyName().equals( "SpecChar" )) {
	                        return( property.getDefaultValue().equals( "Y" ));
	                    }
	                }
	            }
	        }
	    }
	    return( false );
	}
	
	public static boolean isDBMSSpecChar(TransformationStep aTransformationStep) throws MdException, RemoteException {
	    boolean commonValue = false;
	    
	    ClassifierMap map = null;
	    
	    AssociationList clMaps = aTransformationStep.getTransformations();	    
	    for( int transi = 0, maxi = clMaps.size(); transi < maxi; transi ++ ) {
	        map = (ClassifierMap) clMaps.get(transi);
	        if( map != null ) {
	            AssociationList sources = map.getClassifierSources();
	            for ( int sourcei = 0, maxsource = sources.size(); sourcei < maxsource; sourcei++ ) {
	                PhysicalTable tblSource = (PhysicalTable)sources.get(sourcei);
	                if( tblSource != null ) {
	                    // The result is true as soon as any source table of any map has SpecChar
	                    // set. It is false when there are no maps or no sources.
	                    boolean thisValue = isDBMSSpecChar(tblSource);
	                    if( thisValue ) {
	                        if( thisValue != commonValue ) {
	                            commonValue = thisValue;                            
	                        }
	                    }
	                }
	            }
	        }
	    }    
	    return(commonValue);
	}
	
	 /**
	  * Determine whether column is a SID column that joins from fact table to the dimension table
	  */
	 public static boolean is_SIDColumn(Column column)
	 {
		 boolean is_SIDColumn = false;
		 boolean found_sid_attribute = false;
		 try
		 {
			AssociationList extensions = column.getExtensions();
			// Only the first SID extension, matched by trimmed name ignoring case, decides. Its
			// value must be non-blank. Metadata errors give false.
			for (int i=0 ; i<extensions.size() && !found_sid_attribute; i++)
			{
				Extension extension = (Extension)extensions.get(i);
				if (extension.getName().trim().equalsIgnoreCase(BW_COLUMN_EXT_ATTR_NAME_SID))
				{
					//found the extension
					found_sid_attribute = true;
					if (extension.getValue().trim().length() != 0)
					{
						//found the extension value
						is_SIDColumn = true;
					}
				}
			}				
		}
		catch (MdException e)
		{
		}
		catch (RemoteException re)
		 {
			 Workspace.handleRemoteException(re);
		 }
		
		return is_SIDColumn;
	 }
	 
	 
	 /**
	  * Determines if the root type item (column,table,etc) has an extended attribute with
	  * the specified name and value
	  * 
	  * @param anObject root type item to check
	  * @param anAttrName name of the extended attribute
	  * @param anAttrValue value of the extended attribute
	  * 
	  * @return true if the extended attribute is found
	  */
	 public static boolean hasExtendedAttribute(Root anObject, String anAttrName, String anAttrValue)
	 {
		  String foundAttrValue = getExtendedAttribute(anObject,anAttrName);
		  // A missing attribute gives false. A found value is trimmed and compared ignoring case.
		  return foundAttrValue!=null && foundAttrValue.trim().equalsIgnoreCase(anAttrValue);
	 }
	 
	 /**
	  * Returns the value of an extended attribute of the root object
	  * 
	  * @param object root type item to check
	  * @param attrName name of the extended attribute
	  * 
	  * @return value of the extended attribute, or null if not found
	  */
	 public static String getExtendedAttribute(Root object, String attrName)
	 {
		String attrValue = null;

		try 
		{
	    	AssociationList extensions = object.getExtensions();
			for ( int i=0 ; i<extensions.size() ; i++)
			{
				Extension extension = (Extension)extensions.get(i);
				// Names match after trimming, ignoring case, and the first match wins. The value
				// is returned untrimmed. A metadata error returns null.
				if (extension.getName().trim().equalsIgnoreCase(attrName.trim()))
				{
					//found the extension value set the attributename
					attrValue = extension.getValue();
					break;
				}
			}

	    } 
		catch (MdException me) 
		{
	    } 
		catch (RemoteException re) 
		{
	        Workspace.handleRemoteException(re);
	    }	
	    return attrValue;
	 }	
	 
	 /**
	  * Split the input string into quoted lines of the SAS macro output string.
	  */
	 static public String formatString( CodegenRequest cgReq, String inString)
	 {
		 String outString = null;

		 // Lines are split at a width of 78, with the third argument false.
		 List stringList = cgReq.getSASCodeGeneration().splitString(inString, 78, false);
		 StringBuffer stringBuffer = new StringBuffer();
		 for( int i = 0; i < stringList.size(); i++) 
		 {	          
			 // Each piece becomes its own quoted line, with its double quotes doubled so the SAS
			 // literal stays closed. The piece a "b" is written as a newline, four spaces, then "
			 // a ""b""".
			 stringBuffer.append( "\n    \" ").append( ((String)stringList.get(i)).replaceAll( "\"", "\"\"" )).append( "\"");
		 }       
		 outString = stringBuffer.toString();
		 return outString; 
	 }
	 
	 /**
	  * Write SAS code to check the whereClause log to see if it needs to be updated.
	  * @param whereLog2lvl the fully qualified where clause log
	  * @param whereString the where clause to be placed in the log.
	  */
	 static public void codegenWriteWhereLog(CodegenRequest cgReq, String whereLog2lvl, String whereString, boolean insideMacro)
	 {
		 // A blank or null clause writes no log. Instead it deletes any existing log data set, so
		 // a later comparison treats the clause as matching.
		 if( whereString != null && whereString.trim().length() > 0) 
		 {
			 // %local and %if need a macro context, so a throwaway macro is defined and called
			 // unless the caller already supplies one.
			 if( !insideMacro )
			 {
			   cgReq.addSourceCode("%macro writeWhereLog;\n").indent();
			 }
			 // The clause is quoted with quote() before its length is taken. The length is floored
			 // at 1 because a $0 character length is not valid for attrib. For example, x=1
			 // becomes "x=1", which has length 5.
			 cgReq.addSourceCode("%local whereClause whereLength;\n").
			 	addSourceCode("%let whereClause=%str(").
			    addSourceCode(whereString.trim()).
			    addSourceCode(");\n").
			 	addSourceCode("%if %nrbquote(&whereClause) ne %then %do;\n").indent().
			 	  addSourceCode("%let whereClause=%qsysfunc(quote(%trim(&whereClause)));\n").unIndent().
			 	addSourceCode("%end;\n").
			 	addSourceCode("%let whereLength=%eval(%length(&whereClause));\n").
			 	addSourceCode("%if &whereLength <= 0 %then %let whereLength=1;\n").
			    addSourceCode("data ").
			    addSourceCode(whereLog2lvl).
			    addSourceCode(";\n").indent().
			      addSourceCode("attrib whereclause length=$&whereLength\n").indent().addSourceCode("label=\"").
				  addSourceCode(bundle.getString("BWSDUtil.UserWhereClause.DataSetLabel.txt")).addSourceCode("\";\n").unIndent().
				  addSourceCode("whereclause = \"&whereClause\";\n").unIndent().
				  addSourceCode("run;\n").addSourceCode("%rcset(&syserr);\n\n"); 
			 if( !insideMacro )
			 {
				 cgReq.unIndent().addSourceCode("%mend;\n").addSourceCode("%writeWhereLog;\n");
			 }
		 }	
		 else
		 {
			 // If there isn't a whereclause, then delete the log as well.	
			 cgReq.addSourceCode("%let DBXRC = %sysfunc(exist(").
			 	addSourceCode(whereLog2lvl).addSourceCode(", DATA));\n").
			 	addSourceCode("%if &DBXRC ne 0 %then %do;\n").indent().
			 		genTableDelete(whereLog2lvl).
			 		addSourceCode("%let DBXRC=0;\n").unIndent().
			 	addSourceCode("%end;\n\n");  
		 }
	 }
	 
	 /**
	  * Write SAS code to compare where clause in the metadata with what is in the log, 
	  * setting the macro variable wherematch to 1 if there is a match.
	  * @param whereLog2lvl the fully qualified where clause log
	  * @param whereString the where clause to be placed in the log.
	  */
	 static public void codegenDoesWhereMatchLog(CodegenRequest cgReq, String whereLog2lvl, String whereString, boolean insideMacro)
	 {
		 // Without an enclosing macro, the code is wrapped in its own macro and run at once.
		 // wherematch is declared global so the caller can read it after the macro ends. It stays
		 // 0 unless some log row equals the quoted clause. whereString must not be null, because
		 // it is trimmed.
		 if( !insideMacro )
		 {
			 cgReq.addSourceCode("%macro compareWhereLog;\n").indent().
			    addSourceCode("%global wherematch;\n");
		 }
		 
		 cgReq.addSourceCode("%local whereClause whereLength;\n").
		 	addSourceCode("%let whereClause=%str(").
		    addSourceCode(whereString.trim()).
			addSourceCode(");\n").
			addSourceCode("%if %nrbquote(&whereClause) ne %then %do;\n").indent().
			addSourceCode("%let whereClause=%qsysfunc(quote(%trim(&whereClause)));\n").unIndent().
			addSourceCode("%end;\n").
	        addSourceCode("%let wherematch=0;\n").
	        addSourceCode("%if %sysfunc(exist(").
		    addSourceCode(whereLog2lvl).
		    addSourceCode(", DATA)) = 1 %then %do;\n").indent().
	        addSourceCode("data _null_;\n").indent().
	        addSourceCode("set ").addSourceCode(whereLog2lvl).addSourceCode(";\n").
	        addSourceCode("if whereclause = \"&whereClause\";\n").
	        addSourceCode("call symput(\"wherematch\", \"1\");\n").
	        addSourceCode("stop;\n").unIndent().
	        addSourceCode("run;\n").unIndent().
	        addSourceCode("%end;\n");
		 // This %else pairs with the exist %if, so a blank clause counts as a match only when no
		 // log data set exists. If a log exists, the blank clause is still compared against it.
		 if (whereString.trim().length() == 0)
		 {
			 // WhereClause is and always will be a match if it does not exist.
			 cgReq.addSourceCode("%else %let wherematch=1;\n");
		 }
		 if( !insideMacro )
		 {
		 	cgReq.unIndent().addSourceCode("%mend;\n").addSourceCode("%compareWhereLog;\n");
		 }
	 }
	    
	 /**
	  * Return the naming convention for the Key_<DIMENSION> name (KEY) given the dimension name (DIM).
	  * For example, 
	  *      DIM                  KEY
	  *      /ZMM/CAMWWH          KEY_CAMWWH
	  *      ZD45                 KEY_ZD45 
	  *
	  * @param dimensionName
	  * @return String
	  */
	 public static String getDimensionKeyFieldName(String dimensionName) 
	 {
	      // The split keeps at most three parts, so only a leading namespace is removed.
	      // "/ZMM/CAMWWH" splits into "", "ZMM" and "CAMWWH" and gives KEY_CAMWWH. "/A/B/C" gives
	      // KEY_B/C. "/X" has only two parts and gives KEY_/X. A name without a leading slash
	      // keeps its untrimmed form.
	      String keyName = "KEY_"+dimensionName;
	      String[] nameParts = dimensionName.trim().split("/", 3);

	      if (nameParts.length == 3 && nameParts[0].length() == 0) {
	          keyName = "KEY_"+ nameParts[2];
	      }
	      return keyName;
	 }
}
