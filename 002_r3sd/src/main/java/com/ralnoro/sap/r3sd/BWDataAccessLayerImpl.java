/*
 * Data access for the BW source designer. Each public lookup makes a WORK table name from a prefix
 * and the object name, and runMacro submits the generated macro and checks the shared return-code
 * table. select then reads the table the macro has just written, so the macro must run first.
 * select returns column names and rows of trimmed strings. getMetaDataExistence keeps the base
 * check's result and also builds the tree table for the search.
 */
package com.ralnoro.sap.r3sd;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.sap.shared.R3SDUtil;
import com.ralnoro.sap.shared.dal.AbstractSourceDesignerDAL;
import com.ralnoro.sap.shared.dal.IBWDetailDataAccessLayer;
import com.ralnoro.sap.shared.descriptor.BWDataModelItemImpl;
import com.ralnoro.sap.shared.macrocodegen.BWMacroCodegen;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Data access layer of the BW source designer: runs the BW macros of BWMacroCodegen and reads the
 * WORK tables they make. Each object's lists go to tables of their own (BWT_, BWI_ and BWM_ with
 * the object name), so the lists of different objects do not replace each other.
 */
public class BWDataAccessLayerImpl extends AbstractSourceDesignerDAL implements IBWDetailDataAccessLayer {

    /**
     * Each macro is given this WORK table for its return code, and runMacro reads it after every
     * submit.
     */
    private static final String RC_TAB = "RETURNCODETAB";

    /**
     * Besides the check, builds work.BWTREE from the metadata library, which the search over
     * InfoCubes and ODS objects reads.
     */
    public boolean[] getMetaDataExistence(SASLibrary metaLib) throws WsAppServerFailException, WsAppServerCodeException,
                                                                    SQLException, RemoteException {
        // The base check runs first, and its result is returned unchanged after the tree is built.
        boolean[] rc = super.getMetaDataExistence(metaLib);
        try {
            runMacro(BWMacroCodegen.genBWTreeMacroCode(metaLib.getLibref(), "work", "BWTREE", RC_TAB));
        } catch (MdException e) {
            // An MdException in this step reaches the caller as a WsAppServerFailException that
            // carries its text.
            throw new WsAppServerFailException(e.toString());
        }
        return rc;
    }

    public String getODSName(String odsName) throws WsAppServerFailException, WsAppServerCodeException, MdException,
                                                     RemoteException {
        String table = getTableName("BWT_", odsName);
        runMacro(BWMacroCodegen.genBWListOfTablesCode(getSAPMetaLibRef(), odsName, false, "work", table, RC_TAB));
        try {
            // Index 1 of the select result is the row list. Only the row with table_type 'ODS' and
            // seqno 1 counts; the first column of the first such row is returned, or null when
            // there is none.
            List rows = (List)select("select name from work." + table + " where table_type = 'ODS' and seqno = 1")[1];
            return rows.isEmpty() ? null : (String)((List)rows.get(0)).get(0);
        } catch (SQLException e) {
            throw new WsAppServerFailException(e.toString());
        }
    }

    public Object[] getListOfTables(String cubeName, boolean isInfoCube) throws WsAppServerFailException,
        WsAppServerCodeException, SQLException, MdException, RemoteException {
        String table = getTableName("BWT_", cubeName);
        runMacro(BWMacroCodegen.genBWListOfTablesCode(getSAPMetaLibRef(), cubeName, isInfoCube, "work", table, RC_TAB));
        // The column names and rows are returned as they are, in the shape select gives.
        return select("select name, description, table_type, seqno from work." + table);
    }

    public Object[] getListOfInfoObjects(String cubeName, boolean isInfoCube) throws WsAppServerFailException,
        WsAppServerCodeException, SQLException, MdException, RemoteException {
        String table = getTableName("BWI_", cubeName);
        runMacro(BWMacroCodegen.genBWListOfInfoObjectsCode(getSAPMetaLibRef(), cubeName, isInfoCube, "work", table, RC_TAB));
        return select("select iobjnm, txtlg, type, dimension from work." + table);
    }

    public List getDataModel(String cubeName, boolean isInfoCube, boolean doReload) throws WsAppServerFailException,
        WsAppServerCodeException, SQLException, MdException, RemoteException {
        String table = getTableName("BWM_", cubeName);
        runMacro(BWMacroCodegen.genBWDataModelCode(getSAPMetaLibRef(), cubeName, isInfoCube, true, "work", table, RC_TAB));
        // The column order fixes the row indices used below: 0 is dimension, through 8, which is
        // fieldname. This order must match the argument order of the BWDataModelItemImpl
        // constructor.
        List rows = (List)select("select dimension, iobjnm, type, attrinm, atttype, dimtext, txtlg, atttxtlg, fieldname from work."
                                 + table)[1];
        // The list is sized to the row count and holds one item per row, in row order.
        List rc = new ArrayList(rows.size());
        for (int i = 0; i < rows.size(); i++) {
            List row = (List)rows.get(i);
            rc.add(new BWDataModelItemImpl((String)row.get(0), (String)row.get(1), (String)row.get(2), (String)row.get(3),
                                           (String)row.get(4), (String)row.get(5), (String)row.get(6), (String)row.get(7),
                                           (String)row.get(8)));
        }
        return rc;
    }

    /** The WORK table for an object's list: the prefix and the object name, '/' as '_'. */
    private static String getTableName(String prefix, String objName) {
        // Example: prefix "BWT_" and object " /bic/cube1 " give "BWT__BIC_CUBE1" after the trim,
        // the upper-casing and the slash replacement.
        return prefix + objName.trim().toUpperCase().replace('/', '_');
    }

    /** Submits the macro code and fails with the message of the return table when it did not run. */
    private void runMacro(String sas) throws WsAppServerFailException, WsAppServerCodeException {
        m_server.submitSASCode(sas);
        ResultSet rs = null;
        try {
            // This is read only after the code has been submitted; a return table with no row is
            // taken as success.
            rs = m_server.submitSQLStatement("select returncode, msgcode, message from work." + RC_TAB);
            // Only the first row is looked at, and any non-zero return code fails the call.
            if (rs.next() && rs.getInt("RETURNCODE") != 0) {
                String message = rs.getString("MESSAGE").trim();
                // The message code is looked up through BWMacroCodegen; when that text is blank,
                // the message column from the table is used instead.
                String text = BWMacroCodegen.getErrorMessage(rs.getString("MSGCODE").trim(), message);
                throw new WsAppServerFailException(text.trim().length() == 0 ? message : text);
            }
        } catch (SQLException e) {
            // An SQL failure while reading the return table is also reported as a server failure.
            throw new WsAppServerFailException(e.toString());
        } finally {
            // This runs in finally, so the result set is closed even when the failure exception
            // above is thrown.
            R3SDUtil.closeResultSet(rs);
        }
    }

    /** The rows of the query: {String[] column names, List of Lists of trimmed strings}. */
    private Object[] select(String sql) throws WsAppServerFailException, SQLException {
        ResultSet rs = null;
        try {
            Workspace.getDefaultLogger().debug(sql);
            rs = m_server.submitSQLStatement(sql);
            ResultSetMetaData meta = rs.getMetaData();
            // JDBC columns are 1-based, so the array slot i holds the name of column i + 1.
            String[] columns = new String[meta.getColumnCount()];
            for (int i = 0; i < columns.length; i++)
                columns[i] = meta.getColumnName(i + 1);
            List rows = new ArrayList();
            while (rs.next()) {
                List row = new ArrayList(columns.length);
                for (int i = 1; i <= columns.length; i++)
                    row.add(rs.getString(i) == null ? "" : rs.getString(i).trim());
                rows.add(row);
            }
            // Callers take index 1 as the rows, each row being a List in column order.
            return new Object[] { columns, rows };
        } finally {
            // Unlike runMacro, this lets an SQLException reach the caller.
            R3SDUtil.closeResultSet(rs);
        }
    }
}
