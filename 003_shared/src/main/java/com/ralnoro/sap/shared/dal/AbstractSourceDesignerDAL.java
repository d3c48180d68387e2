/*
 * Reads R/3 table rows and column definitions through the app server's SQL connection. The SQL is
 * built against either the SAP engine libref or the SAP metadata libref, both taken from the
 * inherited wizard context. getTableContent returns a preview: an array of column names plus a
 * list of rows of trimmed strings. getColumnMetadata returns one SAPColumnDescriptor per field,
 * read from the R/3 dictionary tables when the context reports no metadata and from the metadata
 * library's fields table otherwise. Both methods need m_server and m_sapCtx set through the
 * inherited setters first, and both close their result set in a finally block.
 */
package com.ralnoro.sap.shared.dal;

import com.ralnoro.sap.shared.R3SDUtil;
import com.ralnoro.sap.shared.descriptor.SAPColumnDescImpl;
import com.ralnoro.sap.shared.descriptor.SAPColumnDescriptor;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServerFailException;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * AbstractSourceDesignerDAL - Provides access to tabular data used by the Source Designer, 
 * independent of the underlying R/3 system (and its differences with Basis/R3 version).
 */
public class AbstractSourceDesignerDAL extends AbstractBaseDataAccessLayer implements ITableDetailDataAccessLayer {
    /**
     * Default constructor.
     */
    public AbstractSourceDesignerDAL() {
        // Sets no state of its own; the server, context and repository arrive later through the
        // inherited setters.
        super();
    }

    /**
     * Return the 1st few records from the R3 table 
     * 
     * @param tableName the physical R/3 table name
     * @param nrows     the number of rows to return
     * @return An array consisting of a string array of column names and an ArrayList 
     *         of ArrayLists for each row element. 
     */
    public Object[] getTableContent(String tableName, int nrows) throws WsAppServerFailException, SQLException, 
                                                                      RemoteException {
        Object[] result = new Object[2]; // two elements, columns & data
        ResultSet resultSet = null;
        tableName = tableName.trim();
        // A name containing a slash is wrapped as a SAS name literal, so /BIC/AZSALES becomes
        // '/BIC/AZSALES'n; names without a slash are used as they stand.
        int i = tableName.indexOf("/");
        if (i >= 0)
            tableName = "'" + tableName + "'n";
        // The obs= data set option caps the rows read, so nrows 10 for table MARA gives "SELECT *
        // FROM <engine libref>.MARA (obs = 10)".
        String stmt = "SELECT * FROM " + getSAPLibRef() + "." + tableName + " (obs = " + nrows + ")";
        try {
            Workspace.getDefaultLogger().debug(stmt);
            resultSet = m_server.submitSQLStatement(stmt);
            ResultSetMetaData metaData = resultSet.getMetaData(); // create array for storing columnnames
            // The variable i is reused here to hold the column count.
            i = metaData.getColumnCount();
            String[] columns = new String[i];

            // JDBC column indexes start at 1, so index i is stored in slot i-1; filling from the
            // last column to the first still gives the names in table order.
            for (i = columns.length; i > 0; i--) // get column names
                columns[i - 1] = metaData.getColumnName(i);
            result[0] = columns;
            // The row list is presized to nrows; a negative nrows makes the ArrayList constructor
            // throw IllegalArgumentException.
            result[1] = new ArrayList(nrows);
            while (resultSet.next()) { // create array for storing column content
                List rowdata = new ArrayList(columns.length);
                for (i = 1; i <= columns.length; i++) {
                    // A SQL null becomes an empty string, so every row list holds exactly one
                    // entry per column name.
                    if (resultSet.getString(i) == null)
                        rowdata.add("");
                    else
                        rowdata.add(resultSet.getString(i).trim()); // copy rows as ArrayList
                }
                ((List)result[1]).add(rowdata);
            }
        } finally {
            // The result set is closed even when the query or a row read throws.
            R3SDUtil.closeResultSet(resultSet);
        }
        return result;
    }

    /**
     * Get Column Metadata for the R3 table provided 
     *
     * @param tableName the physical R/3 table name
     * @return An ArrayList of SAPColumnDescriptor objects containing the column metadata for tableName 
     */
    public List getColumnMetadata(String tableName) throws WsAppServerFailException, SQLException, 
                                                           RemoteException {
        List fields = new ArrayList(20);
        ResultSet resultSet = null;

        tableName = tableName.trim();
        // double single quotes for use inside SAS string literals
        String quotedName = tableName.replace("'", "''");
        StringBuffer stmt = new StringBuffer(1000);
        // When the context reports no metadata, the fields come straight from the dictionary
        // tables in the engine library. The union has two halves. Fields with an empty rollname
        // take their text from dd03t, matched by table and field name. Fields with a rollname take
        // their text from dd04t, matched by rollname. Both halves keep only as4local 'A', the four
        // listed table classes and fields other than '.INCLUDE', and the result is ordered by
        // offset.
        if (!m_sapCtx.isMetadataAvailable()) { // bypass the use of meta data
            String libref = m_sapCtx.getSAPEngineLibref();
            stmt.append("Select p.tabname as TableName, p.fieldname as FieldName, ");
            stmt.append("R.ddtext as FieldText, p.datatype as FieldFormat, p.inttype as fldafmt, ");
            stmt.append("p.keyflag, p.decimals as flddec,  ");
            stmt.append("p.intlen as flddblen, p.leng as fldmlen,  ");
            stmt.append("p.position as fldoffs, ");
            stmt.append("p.adminfield as adminfie,   ");
            stmt.append(" p.rollname as rollname  ");
            stmt.append("from ").append(libref).append(".dd03l as P ");
            stmt.append("Inner Join ");
            stmt.append(libref).append(".DD02L as R3T on R3T.TABNAME = P.TABNAME  ");
            stmt.append("           and r3t.as4local = p.as4local ");
            stmt.append("left Join ");
            stmt.append(libref).append(".dd03t as R on R.tabname    = P.tabname    ");
            stmt.append("            and R.fieldname  = P.fieldname    ");
            // Field texts are picked in the wizard context's language; the left join keeps a field
            // even when no text exists in that language.
            stmt.append("          and R.ddlanguage = '").append(getSAPLanguage()).append("' ");
            stmt.append("          and R.as4local   = P.as4local ");
            stmt.append("where p.as4local=\'A\' and p.rollname eq \'\'  ");
            stmt.append("and r3t.tabclass in ('CLUSTER\',\'POOL\',\'TRANSP\',\'VIEW\') ");
            stmt.append(" and p.fieldname ne \'.INCLUDE\' ");
            stmt.append(" and r3t.tabname eq '").append(quotedName).append("'");
            stmt.append(" union ");
            stmt.append("Select p.tabname as TableName, p.fieldname as FieldName, ");
            stmt.append("R.ddtext as FieldText, p.datatype as FieldFormat, p.inttype as fldafmt, ");
            stmt.append(" p.keyflag, p.decimals as flddec,  ");
            stmt.append("p.intlen as flddblen, p.leng as fldmlen, ");
            stmt.append("p.position as fldoffs,  ");
            stmt.append("p.adminfield as adminfie, ");
            stmt.append(" p.rollname as rollname ");
            stmt.append("from ").append(libref).append(".dd03l as P ");
            stmt.append("inner join ");
            stmt.append(libref).append(".dd02l as r3t on r3t.tabname = p.tabname  ");
            stmt.append("and r3t.as4local = p.as4local ");
            stmt.append("left Join ");
            stmt.append(libref).append(".dd04t as R on R.rollname   = P.rollname ");
            stmt.append("          and R.ddlanguage = '").append(getSAPLanguage()).append("' ");
            stmt.append("and R.as4local   = P.as4local ");
            stmt.append("where p.as4local = \'A\' and P.ROLLNAME ne \'\'  ");
            stmt.append(" and r3t.tabclass in ('CLUSTER',\'POOL',\'TRANSP',\'VIEW') ");
            stmt.append(" and r3t.tabname eq '").append(quotedName).append("' ");
            stmt.append(" and p.fieldname ne \'.INCLUDE\' order by fldoffs ");
        } else { // use the meta data
            // The metadata branch aliases its twelve columns in the same order as the dictionary
            // branch, so the reading loop below serves both.
            stmt.append("Select tabname as TableName, fldname as FieldName, ");
            stmt.append(" fldtext as FieldText, fldfmt as FieldFormat, fldafmt, keyflag, flddec,");
            stmt.append(" flddblen, fldmlen, fldoffs, adminfie, rollname  from ");
            stmt.append(m_sapCtx.getSAPMetaLibref()).append(".fields where tabname eq '");
            stmt.append(quotedName).append("' and fieldname ne \'.INCLUDE\' order by fldoffs  ");
        }

        try {
            Workspace.getDefaultLogger().debug(stmt); // get the column definition
            resultSet = m_server.submitSQLStatement(stmt.toString());
            // Columns are read by position 1 to 12, so reordering either select list would shift
            // values into the wrong constructor arguments.
            while (resultSet.next()) { // copy the data
                                       // create entry
                SAPColumnDescriptor column = new SAPColumnDescImpl(resultSet.getString(1).trim(), 
                                                                   resultSet.getString(2).trim(), 
                                                                   resultSet.getString(3).trim(), 
                                                                   resultSet.getString(4).trim(), 
                                                                   resultSet.getString(5).trim(), 
                                                                   resultSet.getString(6).trim(), 
                                                                   resultSet.getString(7).trim(), 
                                                                   resultSet.getString(8).trim(), 
                                                                   resultSet.getString(9).trim(), 
                                                                   resultSet.getString(10).trim(), 
                                                                   resultSet.getString(11).trim(), 
                                                                   resultSet.getString(12).trim());
                fields.add(column);
            }
        } finally {
            R3SDUtil.closeResultSet(resultSet);
        }
        // The list is empty when the table has no matching fields.
        return fields;
    }
}
