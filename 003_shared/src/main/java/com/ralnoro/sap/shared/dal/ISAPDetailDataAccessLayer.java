package com.ralnoro.sap.shared.dal;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.services.ServiceException;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.List;

/**
 * ISAPDetailDataAccessLayer - Interface that supports wizard behavior pertaining to retrieving
 * R/3 or BW metadata independent of a given underlying metadata representation.
 */
public interface ISAPDetailDataAccessLayer extends IDataAccessLayer {
    /**
     * Fetch list of SAP Deployed Components from the metadata repository
     *
     * @return  list of ServerComponent objects retrieved from the metadata repository
     */
    public List getListOfSAPDeployedComponents() throws MdException, RemoteException;

    /**
     * Fetch list of SAS Base Libraries through browse service
     *
     * @return  list of BrowseMetadataInterface objects
     */
    public List getListOfSASBaseLibraries() throws ServiceException, MdException, RemoteException;

    /**
     * Returns a SASLibrary object and its associated Packages.
     *
     * @param libName    The name of the library to return
     * @param libId      The id of the library to return.
     * @return The SASLibrary object as requested.
     */
    public SASLibrary getLibraryObject(final String libName, final String libId) throws MdException, RemoteException;

    /**
     * Check if certain metadata exists in the SAP metadata library.
     *
     * @param metaLib  the metadata library object
     * @return  an array of boolean flags
     */
    public boolean[] getMetaDataExistence(SASLibrary metaLib) throws WsAppServerFailException, WsAppServerCodeException, 
                                                                     SQLException, RemoteException;

    /**
    * Retrieve the SAP macro variables
    */
    public String[] getSAPMacroVariables() throws WsAppServerFailException, 
                                                  WsAppServerCodeException, 
                                                  SQLException;

}
