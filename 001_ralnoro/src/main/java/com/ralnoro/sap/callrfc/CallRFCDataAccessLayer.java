package com.ralnoro.sap.callrfc;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.sap.shared.R3SDUtil;
import com.ralnoro.sap.shared.dal.AbstractBaseDataAccessLayer;
import com.ralnoro.sap.shared.util.resource.PropertyBundleFactory;
import com.ralnoro.sap.shared.visual.swing.JdbcResultModelLoader;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds SQL and SAS code against the SAP library and runs it through m_server; several methods
 * leave intermediate data sets in WORK that later steps read.
 */
public class CallRFCDataAccessLayer extends AbstractBaseDataAccessLayer {

    /**
     * findFunctionModules. <br>
     * search RFC enabled function modules matching the given search string.
     * 
     * @param searchString
     * @param isNameOnly
     * @param searchType 0 = contains, 1 = starts with, 2 = exact match
     * @param loader
     * @throws WsAppServerFailException 
     * @throws RemoteException 
     */
    public void findFunctionModules(String searchString, boolean isNameOnly,
                            int searchType, JdbcResultModelLoader loader) throws WsAppServerFailException, RemoteException {
        // A null search string throws NullPointerException here; trimming makes "  *  " behave
        // like "*".
        searchString = searchString.trim();
        StringBuffer stmt = new StringBuffer("select tfdir.FUNCNAME, TFTIT" +
                        ".STEXT from ");
        stmt.append(getSAPLibRef()).append(".tfdir left join ")
        	.append(getSAPLibRef()).append(".tftit ");
        // The left join keeps modules that have no text in the session language, with an empty
        // STEXT. The double quotes let SAS resolve the macro variable, which single quotes would
        // not.
        stmt.append("on tfdir.funcname = tftit.funcname and tftit.spras=")
           	.append("\"&sysr3_silang\" ");
        stmt.append("where tfdir.FMODE=\"R\" ");

        // "*" or an empty string adds no filter and lists every module with FMODE "R". In that
        // case an invalid searchType is not rejected, because the switch below is never reached.
        if (!searchString.equalsIgnoreCase("*") && searchString.length() != 0) {
            // normalize search string to upper case
            searchString = searchString.toUpperCase();
            // normalize search string for SQL
            searchString = searchString.replaceAll("'", "''");

            String tmp = null;
            switch (searchType) {
            case 0:
            	// contains
            	tmp = " like '%" + searchString + "%'";
                break;
            case 1:
            	// starts with
            	tmp = " like '" + searchString + "%'";
                break;
            case 2:
            	// exact match
            	tmp = " EQ '" + searchString + "'";
                break;
            default:
                throw new IllegalArgumentException(
                                "Invalid search type specified: " +
                                                searchType);
            }

            if (isNameOnly) {
                // search function module name only
                stmt.append("and tfdir.funcname ")
                	.append(tmp);
            } else {
                // search function module name or text
                stmt.append("and (tfdir.funcname ")
                	.append(tmp);
                // The text is upper-cased to match the upper-cased search string, which makes the
                // text match case-insensitive.
                stmt.append(" or upcase(TFTIT.STEXT) ").append(tmp)
                    .append(")");
            }
        }
        stmt.append(" order by tfdir.FUNCNAME, TFTIT.STEXT");
        Workspace.getDefaultLogger().debug(stmt);
        loader.loadModel(m_server.submitSQLStatement(stmt.toString()));
    }
    

    /**
     * getFunctionLongDescriptions
     *
     * @param funcName
     * @return a map of string arrays that contains function and parameter descriptions,
     *         the key is the function name for function descriptions or
     *         the parameter name for parameter descriptions
     * @throws WsAppServerFailException
     * @throws com.ralnoro.metadata.remote.MdException
     */
    public Map getFunctionLongDescriptions(String funcName) throws WsAppServerFailException,
                    WsAppServerCodeException, SQLException, MdException, RemoteException {
        StringBuffer stmt = new StringBuffer();
        // This first step copies the documentation lines into WORK.DOKTL, and the query below
        // reads only that copy. OBJECT holds the function name in its first 30 characters,
        // followed by an optional parameter name. For names shorter than 30 characters the pattern
        // adds a trailing space, so "ABC" gives 'ABC %' and cannot match ABCD.
        stmt.append("data work.doktl;\n")
        	.append("  set ").append(getSAPLibRef()).append(".doktl;\n")
        	.append("  keep object dokformat doktext line dokversion;\n")
        	.append("  where id='FU' and object like '").append(funcName.toUpperCase().replace("'", "''")).
        	append(funcName.length() >= 30 ? "%'" : " %'").append("\n")
        	.append("    and langu='").append(m_sapCtx.getLANG()).append("';\n")
        	.append("run;\n");
        Workspace.getDefaultLogger().debug(stmt);
        m_server.submitSASCode(stmt.toString());

        stmt = new StringBuffer();
        // Only the lines of each object's highest DOKVERSION are kept. Ordering by object and line
        // keeps each text's lines together and in sequence, which the grouping loop below depends
        // on.
        stmt.append("select object, dokformat, doktext from work.doktl ")
        	.append("group by object ")
        	.append("having dokversion eq max(dokversion) ")
        	.append("order by object, line");

        HashMap hmTexts = new HashMap();
        ResultSet rs=null;
        try {
	        List lText = null;
        	String sObject0 = "";
            String sKey = "";
	        String sFuncName, sParmName, sObject;
	        String sDokText;
	        Workspace.getDefaultLogger().debug(stmt);
	        rs = m_server.submitSQLStatement(stmt.toString());
	        while ( rs.next())
	        {
	            sObject = rs.getString("OBJECT");
	            // A new OBJECT value, compared case-insensitively, closes the text collected so
	            // far and starts a new one.
	            if (!sObject.equalsIgnoreCase(sObject0))
	            {
	                sObject0 = sObject;
	                // finished with one text
	                if (lText != null && sKey.trim().length() != 0)
	                    hmTexts.put(sKey, lText.toArray(new String[0]));
	                // start of text
	                sFuncName = sObject.substring(0,30).trim();
	                sParmName = sObject.substring(30).trim();
	                // The key is the parameter name when one is present, otherwise the function
	                // name. A later object with the same key replaces the earlier entry.
	                sKey = ( (sParmName.trim().length() == 0) ?
	                    sFuncName :
	                    sParmName);
	                lText = new ArrayList();
	            }
	            // text line
	            rs.getString("DOKFORMAT");
	            sDokText = rs.getString("DOKTEXT");
	            if (lText != null)
	               lText.add(sDokText);
	        }
	        //put last text found into map
	        if (lText != null && sKey.trim().length() != 0)
	            hmTexts.put(sKey, lText.toArray(new String[0]));
	    } finally {
	    	R3SDUtil.closeResultSet(rs);
	    }
        // Returns an empty map when no documentation matches.
        return hmTexts;
    }


    /**
     * getFunctionModuleDefinitions. <br>
     * get function module specification. <br>
     * function module specification contains a List of input parameters at
     * position [0], a List of output parameters at position [1] and
     * a List of table parameters at position [2].
     * <br>
     * Each parameter contains a list of fields.
     * <br>
     * 
     * @param funcName
     *                function module
     * @throws WsAppServerFailException 
     * @throws MdException 
     * @return List[], or null if the function module does not exist
     */
    public List[] getFunctionModuleDefinitions(String funcName)
            throws WsAppServerFailException, WsAppServerCodeException,
            SQLException, MdException, RemoteException{

        // first check the function module existence
        if(!checkFunctionModuleExistence(funcName)){
            // The array holds one slot per parameter kind. A slot stays null when the module has
            // no parameters of that kind.
            return null;
        }

        List[] rc = new List[3];
        /*
         * run PROC CALLRFC DESCRIBE FUNCTION to get information on
         * parameter and column structure into work data sets
         */
        StringBuffer stmt = new StringBuffer(100);
        // ODS OUTPUT captures the DESCRIBE tables into WORK.RFC_COLS and WORK.RFC_PARAMS, and
        // addFieldsToParams reads both later. The listing is closed so no printed output is
        // produced. FUPARAREF is limited to active entries (R3STATE 'A').
        stmt.append("ods listing close;\n")
        	.append("ods output column=work.rfc_cols parameter=work.rfc_params;\n")
        	.append("proc callrfc libref=").append(getSAPLibRef()).append(";\n")
        	.append("  describe function '").append(funcName.replace("'", "''")).append("';\n")
        	.append("run;\n")
        	.append("ods output close;\n")
        	.append("data work.fupararef;\n")
        	.append("  set ").append(getSAPLibRef()).append(".fupararef;\n")
        	.append("  where funcname = '").append(funcName.toUpperCase().replace("'", "''")).append("' and r3state='A';\n")
        	.append("run;\n");
        m_server.submitSASCode(stmt.toString());

        stmt = new StringBuffer(200);
        // The left join keeps parameters that have no FUPARAREF row.
        stmt.append("select a.name, a.class, b.structure, b.optional, a.label ")
        	.append("from work.rfc_params as a left join work.fupararef as b ")
        	.append("on a.name = b.parameter and a.class = b.paramtype");

        ResultSet rs = null;
        try {
	        Workspace.getDefaultLogger().debug(stmt);
	        rs = m_server.submitSQLStatement(stmt.toString());
	
	        while (rs.next() ) {
	
	            RFCParamDescriptor tmp = new RFCParamDescriptor(
	            		rs.getString("NAME").trim(),
	            		rs.getString("STRUCTURE").trim(), 
	            		(rs.getString("OPTIONAL").trim().startsWith("X") ? Boolean.FALSE : Boolean.TRUE), 
	            		"", 
	            		rs.getString("LABEL"),
	            		null);
	
	            if(tmp.getDescription() == null || tmp.getDescription().trim().length() == 0) 
	            	tmp.setDescription(funcName + " " + tmp.getParamName());
	
	            // Only classes I, E and T are collected; any other class letter is ignored. An
	            // empty CLASS value throws at charAt(0).
	            switch (Character.toUpperCase(
	            		rs.getString("CLASS").trim().charAt(0))) {
	            
	            case 'I':
	                // input parameter
	                if (rc[0] == null) {
	                    rc[0] = new ArrayList();
	                }
	                
	                rc[0].add(tmp);
	                break;
	            
	            case 'E':
	                // output parameter
	                if (rc[1] == null) {
	                    rc[1] = new ArrayList();
	                }
	                
	                // Output parameters are never required, whatever the OPTIONAL column says.
	                tmp.setIsRequired(Boolean.FALSE);
	                rc[1].add(tmp);
	                break;
	            
	            case 'T':
	                // table parameter
	                if (rc[2] == null) {
	                    rc[2] = new ArrayList();
	                }
	
	                rc[2].add(tmp);
	                break;
	            }
	        }
	
	        // if we have parameters, add their fields
	        if (rc[0] != null || rc[1] != null || rc[2] != null) {
	            addFieldsToParams(funcName, rc[0], rc[1], rc[2]);
	        }
        } 
        finally {
            R3SDUtil.closeResultSet(rs);
        }

        return rc;
    }

    /**
     * get fields from result table in work library for all parameters of
     * an input, output or table variable definition list
     *
     * @param functionName
     * @param importList input variable definitions
     * @param exportList output variable definitions
     * @param tableList table variable definitions
     * @throws WsAppServerFailException
     * @throws MdException
     */
    private void addFieldsToParams(String functionName,
        List importList, List exportList, List tableList)
        throws WsAppServerFailException, WsAppServerCodeException,
            SQLException, MdException , RemoteException{

        List fields = new ArrayList();
        int decs;
        String format;
        String sStmt;
        RFCColumnDescriptor row;
        ResultSet resultSet = null;

        try {
        	// Ordering by parm keeps each parameter's columns contiguous, as setFieldsForParams
        	// requires. Ordering by offset keeps them in structure order.
        	sStmt = "select parm, name, label, leng, intlen, decimals, datatype, type, length, " +
            "format, formatl, formatd from work.rfc_cols order by parm, offset";
	        Workspace.getDefaultLogger().debug(sStmt);
	        // query column definitions and fill fields list
	        resultSet = m_server.submitSQLStatement(sStmt);
	
	        while (resultSet.next()) {
	            decs = resultSet.getInt(12);
	            // Builds the SAS format from name, width and decimals: F, 8 and 2 give "F8.2".
	            // With 0 decimals the result is "F8.".
	            format = resultSet.getString( 10).trim() +
	                resultSet.getInt(11) +
	                ".";
	
	            if (decs > 0) {
	                format = format + decs;
	            }
	
	            row = new RFCColumnDescriptor(
	                resultSet.getString(1).trim(),
	                resultSet.getString(2).trim(),
	                resultSet.getString(3).trim(),
	                resultSet.getInt(4),
	                resultSet.getInt(5),
	                resultSet.getInt(6),
	                resultSet.getString(7).trim(),
	                (resultSet.getInt(8) == 1) ? "N" : "C",
	                resultSet.getInt(9),
	                format);
	            fields.add(row);
	        }
	        // Closed here because the variable is reused for the second query, and the finally
	        // block closes only the current result set.
	        R3SDUtil.closeResultSet(resultSet);

	        setFieldsForParams(importList, fields, false);   
	        setFieldsForParams(exportList, fields, false);
	        setFieldsForParams(tableList, fields, false);

	        // Fill in lengths for elementary parameters
	        fields.clear();
	       
	        // Elementary parameters have a non-empty datatype in RFC_PARAMS. Their own name serves
	        // as both parameter and column name, so each one matches a single column of itself.
	        sStmt = "select name, label, leng, intlen, decimals, datatype, type, length, " +
	            "format, formatl, formatd from work.rfc_params where datatype ne \"\" order by name";
	        Workspace.getDefaultLogger().debug(sStmt);
	        resultSet = m_server.submitSQLStatement(sStmt);
	        while (resultSet.next()) {
	            decs = resultSet.getInt(11);
	            format = resultSet.getString(9).trim()
	                + resultSet.getInt(10)
	                + ".";
	            if (decs > 0)
	                format = format + decs;
	            row = new RFCColumnDescriptor(
	                resultSet.getString(1).trim(),
	                resultSet.getString(1).trim(),
	                resultSet.getString(2).trim(),
	                resultSet.getInt(3),
	                resultSet.getInt(4),
	                resultSet.getInt(5),
	                resultSet.getString(6).trim(),
	                (resultSet.getInt(7) == 1) ? "N" : "C",
	                resultSet.getInt(8),
	                format);
	            fields.add(row);
	        }
	       
	        // This pass runs after the structured pass and replaces the fields of any parameter it
	        // matches.
	        setFieldsForParams(importList, fields, true);
	        setFieldsForParams(exportList, fields, true);
	        setFieldsForParams(tableList, fields, true);

	        // Table parameters are not checked. A parameter passes if either pass gave it fields.
	        checkFieldDefinitions(importList);
	        checkFieldDefinitions(exportList);
	       
	        fields.clear(); 
        } 
        finally {
            R3SDUtil.closeResultSet(resultSet);
        }
    }

    /**
     * for any parameter in import or export list raise an exception
     * if there are no fields defined
     * 
     * @param paramList List or RFCParameterDescriptors
     * @throws MdException
     * @throws RemoteException 
     */
    private void checkFieldDefinitions(List paramList)
    	throws MdException, RemoteException
    {
    	// A null list is accepted. Otherwise the first parameter without fields, scanning from the
    	// end, raises MdException.
    	if(paramList != null)
    	{
        	for(int i = paramList.size()-1; i >=0; i--)
        	{
        		RFCParamDescriptor desc = (RFCParamDescriptor) paramList.get(i);
        		if(desc.getFields() == null || desc.getFields().length == 0)
        			throw new MdException(PropertyBundleFactory.getPropertyBundle(this.getClass()).
        					formatString("DAL.error.parameter.without.column.info.fmt.txt", desc.getParamName()));
        	}
    	}
    }
    
    /**
     * set List of fields (table columns) for any parameter  of a parameter list
     *
     * @param List parameter List
     * @param List table columns
     * @param boolean flag, if fields are to be filled for elementary parameters
     */
    private void setFieldsForParams(List params, List cols, boolean flagAsUnstructured) {
        int i, j, cnt;
        RFCParamDescriptor desc;
        RFCColumnDescriptor col;
        List fields;
        String name;

        if (params == null)
            return;
        cnt = cols.size();

        for (i = params.size() - 1; i >= 0; i--) {
            desc = (RFCParamDescriptor) params.get(i);
            name = desc.getParamName();
            fields = null;
            // Columns must be grouped by name. Once a match starts, the first non-matching column
            // ends it. In unstructured mode only the first match is taken.
            for (j = 0; j < cnt; j++) {
            	col = (RFCColumnDescriptor) cols.get(j);
                if (col.getName().equalsIgnoreCase(name)) {
                    if (fields == null) {
                        fields = new ArrayList();
                    }
                    fields.add(col);
                    if (flagAsUnstructured) 
                    	break;
                } 
                else if (fields != null) {
                    break;
                }
            }
            // A parameter with no matching column keeps the fields it already had.
            if (fields != null) {
                desc.setFields(
                    (RFCColumnDescriptor[]) fields.toArray(
                        new RFCColumnDescriptor[0]));
                if (flagAsUnstructured) 
                	desc.setIsUnstructured(true); 
            }
        }
    }

    /**
     * check existence of a given function module in TFDIR
     *
     * @throws WsAppServerFailException
     */
    private boolean checkFunctionModuleExistence(String funcName)
                    throws WsAppServerFailException, SQLException, RemoteException{
        boolean rc = false;

        StringBuffer stmt = new StringBuffer();
        stmt.append("select tfdir.FUNCNAME from ")
        	.append(m_sapCtx.getSAPEngineLibref()).append(".tfdir where FMODE=\"R\" ")
        	.append("and tfdir.funcname = '")
        	.append(funcName.toUpperCase().replace("'", "''")).append("';");

        ResultSet rs = null;
        try {
	        Workspace.getDefaultLogger().debug(stmt);
	        rs = m_server.submitSQLStatement(stmt.toString());
	        // True when at least one row matches.
	        rc = rs.next();
        } finally {
        	R3SDUtil.closeResultSet(rs);
        }
        return rc;
    }
}
