package com.ralnoro.sap.shared.dal;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.List;

/**
 * IBWDetailDataAccessLayer - Interface that supports wizard behavior pertaining to retrieving AND
 * updating BW-only metadata, e.g., fact tables and cube dimensions.
 */

public interface IBWDetailDataAccessLayer extends ITableDetailDataAccessLayer {
    /**
     * Derive the ODS name from the name of the fact table 
     *
     * @param infoCubeName The InfoCube name
     */
    public String getODSName(String infoCubeName) throws WsAppServerFailException, WsAppServerCodeException, 
                                                         MdException, RemoteException;

    /**
     * Returns the list of all InfoSummary Tables for the selected cube,
     * ordered by t1 fact table first, followed by the remaining summary (Ax) tables.
     * 
     * @param cubeName  The name of the main fact table from which to retrieve the list of Summary Tables.
     * @param useGenID  When true, use the generated ID's available (if available) when generating the code to
     *                  retrieve/re-retrieve the metadata of the summary tables.
     * @return  A 2-element Object array, consisiting of an int array with flags for each InfoCube returned and
     *          its availability in the current SAP/R3 connection, and the second element an ArrayList of the InfoCubes..
     */
    public Object[] getListOfTables(String cubeName, boolean useGenID) throws WsAppServerFailException, 
                                                                              WsAppServerCodeException,                                                                               SQLException, MdException, RemoteException;

    /**
     * Returns the list of all InfoObjects for the selected cube.
     * 
     * @param cubeName  The name of the main fact table from which to retrieve the list of InfoObjects.
     * @param useGenID  When true, use the generated ID's available (if available) when generating the code to
     *                  retrieve/re-retrieve the metadata of the InfoObjects.
     * @return  A 2-element Object array, consisiting of an int array with flags for each InfoCubeReturned and
     *          its current SAP-assigned ID, and the second element an ArrayList of the InfoCubes.
     */
    public Object[] getListOfInfoObjects(String cubeName, boolean useGenID) throws WsAppServerFailException, 
                                                                                   WsAppServerCodeException,                                                                                    SQLException, MdException, RemoteException;

    /**
     * Gets the dimensions and hierarchies for a given fact table
     *
     * @param cubeName The selected fact table name
     * @param useGenID Whether to use the generated ID's or not
     * @param doReload  if true, re-read the dimensions.
     * @return A List of DimensionDescriptors which consist of maps with hierarchy, level names, number and sequence,
     *         unique table names,view name and number of levels.
     */
    public List getDataModel(String cubeName, boolean useGenID, boolean doReload) throws WsAppServerFailException, 
                                                                                         WsAppServerCodeException, 
                                                                                         SQLException, MdException, 
                                                                                         RemoteException;

}
