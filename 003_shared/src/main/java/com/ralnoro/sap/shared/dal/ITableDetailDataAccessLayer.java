package com.ralnoro.sap.shared.dal;

import com.ralnoro.workspace.WsAppServerFailException;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.List;

/**
 * ITableDetailDataAccessLayer - Interface that supports wizard behavior pertaining to retrieving
 * and updating table metadata. Not to be confused with R/3 meta data types, e.g. The existence of R/3 meta
 * data does NOT automatically imply the presence of tables.
 */

public interface ITableDetailDataAccessLayer extends IDataAccessLayer {
    /**
    * Return the 1st few records from the SAP table as an Object[] with common data definition
    * @param tabName
    * @param nrows
    * @return Object[]{String[] columnLabels, List of List[data]}
    */
    public Object[] getTableContent(String tabName, int nrows) throws WsAppServerFailException, SQLException, 
                                                                      RemoteException;

    /**
     * Get the column descriptions for the given R/3 table 
     *
     * @param tabName the name of the R/3 table for which to return metadata.
     * @return the metadata
     */
    public List getColumnMetadata(String tabName) throws WsAppServerFailException, SQLException, RemoteException;

}
