/*
 * Finds SAS physical tables in the metadata repository by table name and library, and checks
 * whether the tables named by RFC parameter descriptors exist and have the expected column layout.
 * findTable builds a cPhysicalTableFilter, runs it through the user's authentication server, and
 * converts the first hit with CallRFCObjectConverter. checkTableExistence walks the parameter
 * descriptors. It calls findTable for parameters that have no table yet, and checkTableStructure
 * when asked. A table is attached to its descriptor only when the structure check passes. A single
 * shared instance is handed out by getInstance.
 */
package com.ralnoro.sap.callrfc;

import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.ILibrary;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.FilterInterface;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.OMRPhysicalTable;
import com.ralnoro.services.util.XMLUtil;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.List;

/**
 * CallRFCMetadataReader
 *
 */
public class CallRFCMetadataReader {
        // the global instance
    private static CallRFCMetadataReader s_instance;
    
    /**
     * Status codes stored per parameter by checkTableExistence; a slot that keeps the default 0
     * was either not found or already had a table that passed or skipped the structure check.
     */
    public static final int TABLE_EXIST = 1;
    public static final int TABLE_INVALID_STRUCTURE = 2;

    
    /**
     * constructor
     */
    private CallRFCMetadataReader() {
    }

    /**
     * getInstance
     *
     * @return CallRFCMetadataReader
     */
    public static CallRFCMetadataReader getInstance() {
        // Created on the first call and reused by every later call.
        if(s_instance == null) {
            s_instance = new CallRFCMetadataReader();
        }

        return s_instance;
    }

    /**
     * find table of given name in given library
     *
     * @param sasTableName
     * @param library
     * @throws ServiceException
     * @throws MdException
     */
    public IPhysicalTable findTable (String sasTableName, ILibrary library)
    	throws ServiceException, MdException, RemoteException
    {
        ServerInterface server = Workspace.getWorkspace().getUserContext().getAuthServer();
        // A null library or a blank table name skips the search, and the method falls through to
        // return null.
        if(library != null && sasTableName != null && sasTableName.trim().length() != 0) {
            cPhysicalTableFilter filter = new cPhysicalTableFilter();
            filter.setName(sasTableName);
            filter.setLibID(library.getID());
            filter.setOMRTemplate("<Templates><PhysicalTable/></Templates>");
            filter.setOMRRepository(Workspace.getWorkspace().getDefaultRepository().getFQID());
            List lObjects = server.search(filter);

            Iterator iterObjects = lObjects.iterator();
            // Only the first search hit is converted; any further match with the same name in that
            // library is ignored.
            if (iterObjects.hasNext()) {
                OMRPhysicalTable phtab = (OMRPhysicalTable) iterObjects.next();
                return CallRFCObjectConverter.getInstance().convertToPhysicalTable(phtab);
            }
        } 

        return null;
    }
  
    /**
     * check existence of tables given by BAPI parameter descriptors
     * @param paramDescs
     * @param checkStructure
     * @param checkTargetUsage
     * @return one status per parameter: TABLE_EXIST, TABLE_INVALID_STRUCTURE or 0
     * @throws ServiceException
     * @throws MdException
     * @throws RemoteException 
     */
    public int[] checkTableExistence(List paramDescs, 
        boolean checkStructure, boolean checkTargetUsage) 
        throws ServiceException, MdException, RemoteException
    {
        // A null list gives null while an empty list gives an empty array, so callers can tell the
        // two apart.
        if (paramDescs == null) return null;
        if (paramDescs.size() == 0) return new int[0];
        IPhysicalTable table;
        int[] rc = new int[paramDescs.size()];
        RFCParamDescriptor[] parameters = (RFCParamDescriptor[])paramDescs.toArray(new RFCParamDescriptor[0]);
        for (int i = 0; i < parameters.length; ++i)
        {
            table = (IPhysicalTable) parameters[i].getTable();
            // Lookup runs only for parameters without a table; if found, the slot becomes
            // TABLE_EXIST, while a parameter that already carries a table keeps 0 unless its
            // structure check fails.
            if (table == null)
            {
                table = findTable(parameters[i].getTableName(), 
                    parameters[i].getSASLibrary());
                if (table != null)
                    rc[i] = TABLE_EXIST;
            }
                
            // A failed structure check overwrites TABLE_EXIST with TABLE_INVALID_STRUCTURE and
            // leaves the descriptor's table unset; a matching table is stored on the descriptor.
            if (table != null && checkStructure)
            {
                if (checkTableStructure(parameters[i], table))
                    parameters[i].setTable(table);
                else
                    rc[i] = TABLE_INVALID_STRUCTURE;
            }
        }
        return rc;
    }
    
    private boolean checkTableStructure(RFCParamDescriptor desc, IPhysicalTable ptab) 
        throws MdException, RemoteException
    {
        boolean rc = true;
        RFCColumnDescriptor[] aColExpected = desc.getFields();
        IColumn[] aColDefined = ptab.getColumns();
        // Columns are compared by position: the counts must match, then each index must agree on
        // name (ignoring case), type and length, e.g. expected MATNR C 18 matches a character
        // column MATNR of length 18 but not one of length 20.
        if (aColExpected.length != aColDefined.length)
            rc = false;
        else
        {
            // The loop condition includes rc, so it stops at the first mismatching column.
            for (int i = 0; i < aColExpected.length && rc; ++i)
            {
                // column type 0 is character
                if (!(aColExpected[i].getColName().equalsIgnoreCase(aColDefined[i].getColumnName(false))
                    && (aColExpected[i].getSASType().equals(
                        (aColDefined[i].getType() == 0)
                        ? "C" : "N")
                    && (aColExpected[i].getSASLength() == aColDefined[i].getLength()))))
                {
                    rc = false;
                }
            }
        }
        return rc;
    }
    
    
    // get physical table list
    protected class cPhysicalTableFilter extends Filter implements 
        com.ralnoro.services.information.FilterInterface {
        
            // standard serial ID         
        private static final long serialVersionUID = 1L;
        
            // private var for a library id
        private String m_libID;
        
            // the initial size of the string for retrieving the XMLSelect
        private static final int SELECTBUFFER_INIT = 128;

        /**
         * create cPhysicalTableFilter
         */
        public cPhysicalTableFilter() {
            super();
        }

        /**
         * Repository type name reported for this filter.
         */
        public String getOMRType() {
            return "PhysicalTable";
        }

        
            public void setLibID(String libID) {
                m_libID = libID;
            }
            
            public String getLibID() {
                return m_libID;
            }
            
            /**
             * The filter will be constructed based on the table name and
             *        the library id if applicable.
             *
             *           Returns "" if there is neither a name nor a component select.
             */
            public String getXMLSelectString() {
            
                // The inherited component select only decides whether a select is built; it lets
                // an unnamed filter still produce output.
                String baseSelect = component2Select(_component);
            
                    // use a StringBuilder to build the <XMLSelect> statement
                StringBuilder buffer = new StringBuilder(SELECTBUFFER_INIT);
            
                String name = getName();
                // With neither a name nor a component select the buffer stays empty and the empty
                // string is returned.
                if (name != null || baseSelect.length() > 0) {
                    buffer.append("<XMLSelect Search=\"PhysicalTable");
                
                    if (name != null) {
                        // The name passes through XMLUtil.normalize before quoting; with name
                        // SALES and library id LIB1 the result is <XMLSelect
                        // Search="PhysicalTable[@SASTableName='SALES'][TablePackage/SASLibrary[@Id='LIB1']]"
                        // />.
                        buffer.append("[@SASTableName=").append("'").append(XMLUtil.normalize(name)).append("']");
                    }
                
                    if (getLibID() != null) {
                        buffer.append("[TablePackage/SASLibrary[@Id=").append("'").append(getLibID()).append("']]\"");
                    }

                    buffer.append(" />\n");
                }
            
                return buffer.toString();
            }
        }    
}
