package com.ralnoro.sap.r3sd;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.rio.MVAResultSet;
import com.ralnoro.sap.r3sd.hierarchy.macrocodegen.HierMacroCodegen;
import com.ralnoro.sap.shared.R3SDUtil;
import com.ralnoro.sap.shared.dal.AbstractSourceDesignerDAL;
import com.ralnoro.sap.shared.descriptor.TableDescriptor;
import com.ralnoro.sap.shared.descriptor.TableDescriptorImpl;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SAPDataAccessLayerImpl extends AbstractSourceDesignerDAL implements ISAPHierarchyDataAccessLayer {
	
    private WAdminResource m_bundle = new WAdminResource(SAPDataAccessLayerImpl.class);
    
    /**
     * Reads all hierarchy sets based on the specified criteria.
     * 
     *  @param controlling_area Controlling area.
     *  @param chart_of_accounts Chart of accounts.
     *  @param setclass Hierarchy set class.
     *  @param libref Libref that SAPInterface can use to access the data in the current process.
     *  @return Returns an ArrayList of lists (one list for each hierarchy that fits the specified criteria).
     */
    @Override
    public ArrayList getListOfSets(String controlling_area, String chart_of_accounts, String setclass, String libref) 
		throws WsAppServerCodeException, WsAppServerFailException, SQLException, MdException, RemoteException {

        MVAResultSet mvaResultSet = null;
        ArrayList listOfSets= new ArrayList(50);
        
		// Generate the SAS code that calls the RFC
		m_server.submitSASCode(
			HierMacroCodegen.genReadListOfSetsCode(controlling_area, chart_of_accounts, setclass, libref));
        
        // Get the list of hierarchies from the SAP system 
        StringBuffer stmt = new StringBuffer(200);
        stmt.append("SELECT SETNAME, SETTITLE, SETID FROM WORK.LIST_OF_SETS;");
        
        try {
            Workspace.getDefaultLogger().debug(stmt);
            mvaResultSet = (MVAResultSet)m_server.submitSQLStatement(stmt.toString());

            ResultSetMetaData meta = mvaResultSet.getMetaData();
    		int colcount = meta.getColumnCount();
            
    		// Fill the array list one hierarchy details at a time
    		while (mvaResultSet.next()) {
    			List row = new ArrayList(colcount);
    			row.add(mvaResultSet.getString("SETNAME").trim());
    			row.add(mvaResultSet.getString("SETTITLE").trim());
    			row.add(mvaResultSet.getString("SETID").trim());
    			listOfSets.add(row);
    		}
        }
        finally {
           R3SDUtil.closeResultSet(mvaResultSet);
        }
        
        return listOfSets;
    }
    
    /**
     * Reads all chart of accounts from the SAP system.
     * 
     * @return Returns a list of chart of account descriptors.
     */
	@Override
	public ArrayList getChartofAccounts() throws WsAppServerFailException, SQLException, MdException, RemoteException {
		
		MVAResultSet mvaResultSet = null;
		ArrayList list = new ArrayList(5);
		StringBuffer stmt = new StringBuffer(200);
		
		String libref = m_sapCtx.getSAPEngineLibref();

		// Get the list of charts of accounts from the SAP system 
		stmt.append("SELECT T004.KTOPL, T004T.KTPLT FROM ")
		    .append(libref)
			.append(".T004 LEFT JOIN ")
			.append(libref)
			.append(".T004T ON T004.KTOPL = T004T.KTOPL ")
			.append("WHERE SPRAS=\"&SYSR3_SILANG\"");

		try {
           Workspace.getDefaultLogger().debug(stmt);
           mvaResultSet = (MVAResultSet)m_server.submitSQLStatement(stmt.toString());

		   while (mvaResultSet.next()) {
			   
		   	   IChartOfAccountsDescriptor elem = new ChartOfAccountsDescriptorImpl(
			       mvaResultSet.getString("KTOPL"), mvaResultSet.getString("KTPLT"));
		   	   list.add(elem);
		   }
		}
		finally {
           R3SDUtil.closeResultSet(mvaResultSet);
		}
		
		return list;
	}
    
    /**
     * Reads all controlling areas from the SAP system.
     * 
     * @return Returns a list of controlling area descriptors.
     */
	@Override
	public ArrayList getControllingAreas() throws WsAppServerFailException, SQLException, MdException, RemoteException {
		
		MVAResultSet mvaResultSet = null;
		ArrayList list = new ArrayList(5);
		StringBuffer stmt = new StringBuffer();
		
		String libref = m_sapCtx.getSAPEngineLibref();

		// Get the list of controlling areas from the SAP system
		stmt.append("SELECT KOKRS, BEZEI, KTOPL, KHINR, PHINR, BPHINR FROM ")
		    .append(libref)
		    .append(".TKA01");

		try {
           Workspace.getDefaultLogger().debug(stmt);
           mvaResultSet = (MVAResultSet)m_server.submitSQLStatement(stmt.toString());

		   while (mvaResultSet.next()) {
		   	   IControllingAreaDescriptor elem = new ControllingAreaDescriptorImpl(
		   	       mvaResultSet.getString("KOKRS"), mvaResultSet.getString("BEZEI"),
			       mvaResultSet.getString("KTOPL"), mvaResultSet.getString("KHINR"),
			       mvaResultSet.getString("PHINR"), mvaResultSet.getString("BPHINR")
			   );
		   	   list.add(elem);
		   }
		}
		finally {
           R3SDUtil.closeResultSet(mvaResultSet);
		}
		
		return list;
	}

	/**
	 * Reads the column description of the hierarchy records 
	 * that are retrieved with the "SET_HIERARCHY" parameter of the Z_SAS_G_SET_TREE_IMPORT function.
	 * 
	 * @return Returns an object of type IHierarchyColumnsDescriptor
	 * 		   that describes the columns of an hierarchy record.
	 */
	@Override
	public IHierarchyColumnsDescriptor getColumnDescription() 
		throws WsAppServerFailException, WsAppServerCodeException, SQLException, RemoteException {
		
		MVAResultSet mvaResultSet = null;
		
		// Assemble the HIERARCHY & CONTROLLING_AREA column descriptions
		StringBuffer stmt = new StringBuffer();
		stmt.append("\n");
		stmt.append("%let rfc_namespace=;\n");
		stmt.append("proc sql noprint; \n");
		stmt.append("select sysvalue into :rfc_namespace from dictionary.libnames\n");
		stmt.append("where upcase(libname) = upcase(\"").append(m_sapCtx.getSAPEngineLibref()).append("\") and\n");
		stmt.append("upcase(sysname) = 'RFC NAMESPACE';\n");
		stmt.append("quit;\n");
        stmt.append("ods listing close; ods output column=work.temp1;\n");
        stmt.append("proc callrfc libref=").append(m_sapCtx.getSAPEngineLibref()).append(";\n");
        stmt.append("  describe function \"%trim(&rfc_namespace)Z_SAS_G_SET_TREE_IMPORT\";\n");
        stmt.append("run; ods output close;");
        stmt.append("proc contents data=").append(m_sapCtx.getSAPEngineLibref().trim()).append(".TKA01");
        stmt.append("  out=work.temp2 noprint nodetails;\n" );
        stmt.append("run;\n");
        
        m_server.submitSASCode(stmt.toString());
        
		IHierarchyColumnsDescriptor coldesc = new HierarchyColumnsDescriptorImpl();
		StringBuffer sqlStmt = new StringBuffer();
		sqlStmt.append("select name, type, length, format, formatl, formatd, label ");
		sqlStmt.append("from work.temp1 where parm='SET_HIERARCHY';");
		
		try {
		    Workspace.getDefaultLogger().debug(sqlStmt);
		    mvaResultSet = (MVAResultSet)m_server.submitSQLStatement(sqlStmt.toString());
		
			while (mvaResultSet.next()) {
				
				String name = mvaResultSet.getString("NAME").trim();
				String format = mvaResultSet.getString("FORMAT");
				int formatl = mvaResultSet.getInt("FORMATL");
				int formatd = mvaResultSet.getInt("FORMATD");
				
				String longFormat = format.trim()+formatl+".";
				if (formatd > 0) {
					longFormat += formatd;
				}
				
				// 0=char; LIBACCESS sets numeric type to 1
				int sastype = 0;
				if (mvaResultSet.getInt("TYPE") == 1) {
					sastype = 1;
				}
				
				if (name.equalsIgnoreCase("LEVEL")) {
					
					coldesc.setLevelColumnName("LEVEL");
					coldesc.setLevelColumnLabel(m_bundle.getString("WriteR3HierarchyMetadata.TargetTable.Column.level.label.txt"));
				
					// Format/Type/Length are coming from the RFC lib
					coldesc.setLevelColumnSASFormat(longFormat);
					coldesc.setLevelColumnSASType(sastype);
					coldesc.setLevelColumnSASLength(mvaResultSet.getInt("LENGTH"));
				}
				else if (name.equalsIgnoreCase("SETID")) {
				    
					coldesc.setSetIDColumnName("SETID");
					coldesc.setSetIDColumnLabel(mvaResultSet.getString("LABEL"));
							
					coldesc.setSetIDColumnSASFormat(longFormat);
					coldesc.setSetIDColumnSASType(sastype);
					coldesc.setSetIDColumnSASLength(mvaResultSet.getInt("LENGTH"));
					
					// PARENT
					coldesc.setParentColumnName("PARENT");
					coldesc.setParentColumnLabel(mvaResultSet.getString("LABEL"));
									
					coldesc.setParentColumnSASFormat(longFormat);
					coldesc.setParentColumnSASType(sastype);
					coldesc.setParentColumnSASLength(mvaResultSet.getInt("LENGTH"));
				}
				else if (name.equalsIgnoreCase("DESCRIPT")) {
										
					coldesc.setDescriptionColumnName("DESCRIPT");
					coldesc.setDescriptionColumnLabel(m_bundle.getString("WriteR3HierarchyMetadata.TargetTable.Column.descript.label.txt"));
										
					coldesc.setDescriptionColumnSASFormat(longFormat);
					coldesc.setDescriptionColumnSASType(sastype);
					coldesc.setDescriptionColumnSASLength(mvaResultSet.getInt("LENGTH"));
				} else if (name.equalsIgnoreCase("TYPE")) {
										
					coldesc.setTypeColumnName("TYPE");
					coldesc.setTypeColumnLabel(m_bundle.getString("WriteR3HierarchyMetadata.TargetTable.Column.type.label.txt"));
										
					coldesc.setTypeColumnSASFormat(longFormat);
					coldesc.setTypeColumnSASType(sastype);
					coldesc.setTypeColumnSASLength(mvaResultSet.getInt("LENGTH"));
				} 
			}
			R3SDUtil.closeResultSet(mvaResultSet);
		
			sqlStmt = new StringBuffer();
			sqlStmt.append("select name, type, length, format, formatl, formatd, label ");
			sqlStmt.append("from work.temp2 where name='KOKRS';");
			Workspace.getDefaultLogger().debug(sqlStmt);
			mvaResultSet = (MVAResultSet)m_server.submitSQLStatement(sqlStmt.toString());
		
			while (mvaResultSet.next()) {		
				String format = mvaResultSet.getString("FORMAT");
				int formatl = mvaResultSet.getInt("FORMATL");
				int formatd = mvaResultSet.getInt("FORMATD");
				
				String longFormat = format.trim()+formatl+".";
				if (formatd > 0) {
					longFormat += formatd;
				}
				
				// 0=char; LIBACCESS sets numeric type to 1
				int sastype = 0;
				if (mvaResultSet.getInt("TYPE") == 1) {
					sastype = 1;
				}
				
				coldesc.setControllingAreaColumnName("CONTROLLING_AREA");
				coldesc.setControllingAreaColumnLabel(m_bundle.getString("WriteR3HierarchyMetadata.TargetTable.Column.controlling_area.label.txt"));
				
				// Format/Type/Length are coming from the SAP table TKA01
				coldesc.setControllingAreaColumnSASFormat(longFormat);
				coldesc.setControllingAreaColumnSASType(sastype);
				coldesc.setControllingAreaColumnSASLength(mvaResultSet.getInt("LENGTH"));
			}
		} 
		finally {
           R3SDUtil.closeResultSet(mvaResultSet);						
		}
	
		coldesc.setNColumnName("N");
		coldesc.setNColumnLabel(m_bundle.getString("WriteR3HierarchyMetadata.TargetTable.Column.n.label.txt"));
		
		// Format/Type/Length are fixed here
		coldesc.setNColumnSASFormat("BEST12.");
		coldesc.setNColumnSASType(1);			// 0=char; LIBACCESS sets numeric so value is 1
		coldesc.setNColumnSASLength(8);
		
		coldesc.setSourceSystemIDColumnName("SOURCE_SYSTEM_ID");
		coldesc.setSourceSystemIDColumnLabel(m_bundle.getString("WriteR3HierarchyMetadata.TargetTable.Column.sysid.label.txt"));
					
		// Format/Type/Length are fixed here
		coldesc.setSourceSystemIDColumnSASFormat("$3.");
		coldesc.setSourceSystemIDColumnSASType(0);				// 0=char
		coldesc.setSourceSystemIDColumnSASLength(3);	
				
		return coldesc;
	}

    /**
     * Read the list of SAPTable objects whose first character of the tablename is not A..Z
     * 
     * @return  a list of SAPTable objects that match the criteria
     * @throws  WsAppServerFailException
     * @throws  SQLException
     */
    public List getSAPTableListExclAToZ() throws WsAppServerFailException, SQLException, RemoteException {
        return getSAPTables(' ', true);
    }
    
    /**
     * Read the list of SAPTable objects whose first character of the tablename matches a passed in first letter.
     * 
     * @return  a list of SAPTable objects that match the criteria
     * @throws  WsAppServerFailException
     * @throws  SQLException
     */
    public List getSAPTableList(char startingLetter) throws WsAppServerFailException, SQLException, RemoteException {
        return getSAPTables(startingLetter, false);
    }

    /**
     * Returns SAP tables from the remote SAP server.
     *
     * @param startingLetter    The letter with which all table names should start, 
     *                          considered only if <b>excl</b> is false.
     * @param excl              If true, only tables whose name does not start with a letter A-Z are returned.        
     * @return  a list of SAPTable objects that match the criteria.
     * @throws  WsAppServerFailException
     * @throws  SQLException
     */
    private List getSAPTables(char startingLetter, boolean excl) throws WsAppServerFailException, SQLException, RemoteException {
        List rc = new ArrayList();
        StringBuffer stmt = new StringBuffer();
        ResultSet rs = null;
        
        if (m_sapCtx.isMetadataAvailable()) {
                stmt.append("select tabname, tabclass, tabtext from ")
                    .append(m_sapCtx.getSAPMetaLibref())
                    .append(".tables ")
                    .append("where tabclass in ('CLUSTER', 'POOL', 'TRANSP', 'VIEW')");
                if (excl) {
                    stmt.append(" and (substr(tabname,1,1) < 'A' or substr(tabname,1,1) > 'Z')");      
                }
                else {
                    stmt.append(" and substr(tabname,1,1) = '").append(startingLetter).append("'");
                }                
                stmt.append(" order by tabname");
                
        }
        else {
                stmt.append("select distinct dd02l.tabname, dd02l.tabclass, dd02t.ddtext as tabtext")
                    .append(" from ")
                    .append(m_sapCtx.getSAPEngineLibref())
                    .append(".dd02l")
                    .append(" left join ")
                    .append(m_sapCtx.getSAPEngineLibref())
                    .append(".dd02t")
                    .append(" on dd02l.tabname = dd02t.tabname and dd02l.as4local=dd02t.as4local and ")
                    .append(" dd02t.ddlanguage = '").append(m_sapCtx.getLANG().substring(0, 1)).append("'");
                stmt.append(" where dd02l.tabclass in ('CLUSTER', 'POOL', 'TRANSP', 'VIEW')")
                    .append(" and dd02l.viewclass not in ('H', 'C')")
                    .append(" and dd02l.as4local = 'A' ");
                if (excl) {
                     stmt.append(" and dd02l.tabname not between 'A' and 'Z_____________________________'");
                }
                else {
                    stmt.append(" and dd02l.tabname like '").append(startingLetter).append("%'");
                 }
                stmt.append(" order by dd02l.tabname");
        }
        
        try {
            Workspace.getDefaultLogger().debug(stmt);
            rs = m_server.submitSQLStatement(stmt.toString());
            while (rs.next()) {
                rc.add(new TableDescriptorImpl(rs.getString("TABNAME").trim(),
                        convertTableTypeString(rs.getString("TABCLASS").trim()),
                        rs.getString("TABTEXT").trim()));
            } 
        }
        finally {
            R3SDUtil.closeResultSet(rs);
        }
        
        return rc;
    }

    
    public interface ResultLoaderListener {
        /**
         * Returns the number of rows (or an estimate) contained in the result set.
         * 
         * @param rows  the number of rows in the result
         */
        void numberOfResultRows(int rows);
        
        /**
         * Called to notify the caller of a failure that prevents the execution of the statement.
         * 
         * @param e      The exception object.
         */
        void notifyFailure(Exception e);
        
        /**
         * Passes the loaded objects back to the caller.
         * 
         * @param o      The objects that have been loaded.
         * @return     Returns true if the method should load more data, false to stop loading.
         */
        boolean nextRowsAvailable(Object[] o);
        
        /**
         * Called when all objects have been retrieved.
         */
        void notifyEnd();
    }
    
    
    /**
     * The method retrieves all SAP tables into the specified listener.
     *
     * @param additionalWhereClause The WHERE clause is used in the SQL statement 
     *                              to retrieve SAP tables from the remote SAP server.
     *                              If <b>null</b>, all tables are returned... 
     * @param bundleSize            The number of records returned with each bulk.
     * @param listener              Must not be <b>null</b>. 
     *                              The listener is notified of the number of rows through 
     *                              ResultLoaderListener.numberOfResultRows(...).
     *                              The listener is notified when new rows are 
     *                              available through ResultLoaderListener.nextRowsAvailable(Object[] o),
     *                              and through ResultLoaderListener.notifyFailure(..) or
     *                              ResultLoaderListener.notifyEnd().
     */
    public void getAllSAPTables(String additionalWhereClause, int bundleSize, ResultLoaderListener listener) {
        ResultSet rs = null;
        int i = 0;
        TableDescriptor[] rc = new TableDescriptor[bundleSize];
        
        try {
            if (m_sapCtx.isMetadataAvailable() && additionalWhereClause == null) {
              // get total number of records in result set
              StringBuffer buf = new StringBuffer();
              buf.append("Select count(*) from ");
              buf.append(m_sapCtx.getSAPMetaLibref()).append(".tables ");
              buf.append("where  (TABCLASS = 'CLUSTER' OR TABCLASS = 'POOL'  ");
              buf.append("OR TABCLASS = 'TRANSP' OR TABCLASS = 'VIEW'); ");

              Workspace.getDefaultLogger().debug(buf);
              rs = m_server.submitSQLStatement(buf.toString());
              if (rs.next()) {
                  i = rs.getInt(1);
                  listener.numberOfResultRows(i);
              }
            }
        } catch(Exception e) {
          // don't bother, continue processing select statement
          Workspace.getDefaultLogger().debug("Error during retrieval of result set size: " + e);
          Workspace.getDefaultLogger().debug("Ignoring this error, continue processing select statement.");
        } finally {
          R3SDUtil.closeResultSet(rs);
        }
        
        try {
            String stmt = createSAPTableQuery(additionalWhereClause);
            Workspace.getDefaultLogger().debug(stmt);
            rs = m_server.submitSQLStatement(stmt);

            boolean stop = false;
            i = 0;
            while (!stop && rs.next()) {
                if (i == bundleSize) {
                    stop = !listener.nextRowsAvailable(rc);
                    if (stop) {
                        break;
                    }
                    i = 0;
                    rc = new TableDescriptor[bundleSize];
                }
                
                rc[i] = new TableDescriptorImpl(rs.getString(1).trim(),
                        convertTableTypeString(rs.getString(2).trim()),
                        rs.getString(3).trim());
                
                i++;
            }
            
            if (!stop && i >= 0) {
                TableDescriptor[] last = new TableDescriptor[i];
                System.arraycopy(rc, 0, last, 0, last.length);
                listener.nextRowsAvailable(last);
            }
            
            listener.notifyEnd();
        }
        catch (Exception e) {
            listener.notifyFailure(e);
        }
        finally {
            R3SDUtil.closeResultSet(rs);    
        }
    }
    
    /**
     * Verifies the additional where clause by submitting the resulting statement. 
     *  
     * @param additionalWhereClause The search contition that filters the tables to be loaded.
     * @return true if the statement could be executed. False if the database rejected the statement. 
     */
    public boolean verifyGetSAPTableStatement(String additionalWhereClause) {
        boolean rc = false;
        ResultSet rs = null;
        
        try {
            String sStmt = createSAPTableQuery(additionalWhereClause);
            Workspace.getDefaultLogger().debug(sStmt);
            rs = m_server.submitSQLStatement(sStmt);
            rc = true;
        } catch (Exception e) {
            rc = false;
        }
        finally {
            R3SDUtil.closeResultSet(rs);    
        }
        
        return rc;
    }
    
    private String createSAPTableQuery(String additionalWhereClause) 
    throws java.rmi.RemoteException {
        
        StringBuffer stmt = new StringBuffer();
        
        if (m_sapCtx.isMetadataAvailable()) {
            stmt.append("Select tabname, tabclass, tabtext from ");
            stmt.append(m_sapCtx.getSAPMetaLibref()).append(".tables ");
            stmt.append("where  (TABCLASS = 'CLUSTER' OR TABCLASS = 'POOL'  ");
            stmt.append("OR TABCLASS = 'TRANSP' OR TABCLASS = 'VIEW') ");
            if (additionalWhereClause != null) {
                stmt.append(" AND ( ").append(additionalWhereClause).append(" )  ");
            }
            stmt.append("order by tabname;");
        }
        else {
            stmt.append("Select distinct p.tabname, p.tabclass, g.ddtext as tabtext");
            stmt.append(" from ")
                .append(m_sapCtx.getSAPEngineLibref()).append(".dd02l as P ");
            stmt.append(" Inner Join ")
                .append(m_sapCtx.getSAPEngineLibref()).append(".DD02T as g on P.tabname = g.tabname ");
            stmt.append("    inner join ")
                .append(m_sapCtx.getSAPEngineLibref()).append(".TADIR as f on p.tabname = f.obj_name ");
            stmt.append("    where ");
            stmt.append("   ( g.ddlanguage = '").append(m_sapCtx.getLANG().substring(0, 1)).append("' ) and ");
            stmt.append("   ( P.TABCLASS = 'CLUSTER' OR P.TABCLASS = 'POOL' ");
            stmt.append("     OR P.TABCLASS = 'TRANSP'  OR P.TABCLASS = 'VIEW' ) ");
            stmt.append("     AND NOT P.VIEWCLASS IN ('H', 'C' ) ");
            stmt.append("    AND P.AS4LOCAL = 'A' ");
            if (additionalWhereClause != null) {
                stmt.append(" AND ( ").append(additionalWhereClause).append(" ) ");
            }
            stmt.append("    order by P.tabname; ");

        }
        
        return stmt.toString();
    }

    /**
     * If the SAPTable was created using {@link #getAllSAPTables(String addtionalWhereClause, int bundleSize, ResultLoaderListener listener)}
     * the table is not of type C, P, T, or V, but the value of the column TABCLASS (which are CLUSTER, POOL, TRANSP, or VIEW).
     * As a better readable alternate, the values are converted for computations.
     * 
     * @param sap_tabclass  The column value TABCLASS of the table.
     * @return              The table type C, P, T, or V.
     */
    private char convertTableTypeString(String sap_tabclass) {
        char rc;
        
        if (sap_tabclass.equalsIgnoreCase("CLUSTER")) {
            rc = 'C';
        }
        else if (sap_tabclass.equalsIgnoreCase("POOL")) {
            rc = 'P';
        }
        else if (sap_tabclass.equalsIgnoreCase("TRANSP")) {
            rc = 'T';
        }
        else if (sap_tabclass.equalsIgnoreCase("VIEW")) {
            rc = 'V';
        }
        else {
            throw new IllegalArgumentException("unknown SAP table class: " + sap_tabclass);
        }

        return rc;
    }
    
    /**
     * @see com.ralnoro.sap.r3sd.ISAPHierarchyDataAccessLayer#getDataModelHierarchy(com.ralnoro.sap.r3sd.DataModelItemDescriptor)
     */
    public List getDataModelHierarchy(DataModelItemDescriptor startElement) 
            throws WsAppServerFailException, WsAppServerCodeException, SQLException, RemoteException {
        
        switch (startElement.getType()) {
        case 'D':
            return getNextDataModelLevel(startElement);
            
        case 'E':   
            return getNextEntityLevel(startElement);
            
        default:
            throw new IllegalArgumentException("Unknown descriptor type " + startElement.getType());
        }
    }
    
    /**
     * Returns the next lower level of the data model in the hierarchy.
     * 
     * @param startElement  The current root element of the tree.
     * @return              The next lower level.
     * @throws WsAppServerFailException
     * @throws WsAppServerCodeException
     * @throws SQLException
     * @throws RemoteException
     */
    protected List getNextDataModelLevel(DataModelItemDescriptor startElement)
            throws WsAppServerFailException, WsAppServerCodeException, SQLException, RemoteException {
        
        List rc = new ArrayList();
        ResultSet rs = null;
        StringBuffer stmt = new StringBuffer();
        
        stmt.append("\n");
        stmt.append("data work.dmtmp; \n");
        stmt.append("  set ").append(m_sapCtx.getSAPMetaLibref()).append(".dmhier \n");
        stmt.append("  (where=(seqpos GT ").append(startElement.getPos()).append("));\n");
        stmt.append("  if level LE ").append(startElement.getLevel()).append(" then STOP ; ");
        stmt.append(" if level EQ ").append(startElement.getLevel()+1).append(" ; ");
        stmt.append("run;\n");

        try {
            m_server.submitSASCode(stmt.toString());
            String sStmt = "select objid, text, objtyp, level, seqpos from work.dmtmp";
            Workspace.getDefaultLogger().debug(sStmt);
            rs = (MVAResultSet)m_server.submitSQLStatement(sStmt);
            while (rs.next()) {
                rc.add(new DataModelItemImpl(rs.getString(1).trim(), rs.getString(2).trim(), 
                    rs.getString(3).trim().charAt(0), rs.getInt(4), rs.getInt(5)));
            }
        }
        finally {
            R3SDUtil.closeResultSet(rs);
        }
        
        return rc;
    }
    
    /**
     * Returns the tables contained in <b>startElement</b>.
     * 
     * @param startElement  The data model level element (the node in the tree).
     * @return              A list of TableDescriptors for all tables in that node.
     * @throws WsAppServerFailException
     * @throws WsAppServerCodeException
     * @throws SQLException
     * @throws RemoteException
     */
    protected List getNextEntityLevel(DataModelItemDescriptor startElement)
            throws WsAppServerFailException, WsAppServerCodeException, SQLException, RemoteException {
        
        List rc = new ArrayList();
        ResultSet rs = null;
        StringBuffer stmt = new StringBuffer();
        
        stmt.append("\n"); 
        stmt.append("data work.dmtmpet; \n");
        stmt.append("  set ").append(m_sapCtx.getSAPMetaLibref()).append(".et \n");
        stmt.append("  (where=(entid = '").append(startElement.getName()).append("'));\n");
        stmt.append("run;\n");
        stmt.append("proc sort data=dmtmpet;\n");
        stmt.append("by cvalue; \n");
        stmt.append("run;\n");
        stmt.append("data work.dmtmpetrc; \n");
        stmt.append("  merge work.dmtmpet (in=ent rename=(cvalue=tabname) drop = language) ");
        stmt.append(m_sapCtx.getSAPMetaLibref()).append(".tables;\n");
        stmt.append("  by tabname;\n");
        stmt.append("  if ent; \n");
        stmt.append("run;\n");
        
        try {
            m_server.submitSASCode(stmt.toString());
            
            String sStmt = "select tabname, tabclass, tabtext from work.dmtmpetrc";
            Workspace.getDefaultLogger().debug(sStmt);
            rs = (MVAResultSet)m_server.submitSQLStatement(sStmt);
            while (rs.next()) {
                String tabclass = rs.getString(2).trim();
                
                // skip rows without a table class
                if (tabclass.length() != 0) {
                    rc.add(new TableDescriptorImpl(rs.getString(1).trim(),
                        convertTableTypeString(rs.getString(2).trim()),
                        rs.getString(3).trim()));
                }
            }
        }
        finally {
            R3SDUtil.closeResultSet(rs);
        }
        
        return rc;
    }

}
