package com.ralnoro.sap.shared.dal;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.sap.shared.SAPWizardContext;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsAppServerLibraryException;

import java.rmi.RemoteException;

/**
 * IDataAccessLayer - Provides common methods exposed by the Data Access Layer (DAL) objects
 * for the metadata wizards, that are then used the wizard model in order to affect the
 * UI and vice-versa.
 */
public interface IDataAccessLayer {
    /**
     * Sets the logical app server from which to access the remote workspace logical server.
     */
    public void setAppServer(WsAppServer appServer);

    /**
     * Sets the SAP wizard context.
     */
    public void setSAPContext(SAPWizardContext ctx);

    /**
     * Sets the current metadata repository.
     */
    public void setRepository(CMetadata repository);

    /**
     * Sets the current metadata service.
     */
    public void setMdObjectStore(MdObjectStore store);

    /**
     * Initialize the app server
     */
    public void initializeAppServer() throws WsAppServerFailException, WsAppServerCodeException;

    /**
     * (Re-)Assign the appserver libref.
     */
    public void assignSAPLibrary() throws WsAppServerFailException, 
                                          WsAppServerLibraryException, 
                                          WsAppServerCodeException, 
                                          RemoteException, 
                                          MdException;

    /**
     * (Re-)Assign the appserver metadata libref.
     */
    public void assignSAPMetadataLibrary() throws WsAppServerFailException, 
                                                  WsAppServerLibraryException, 
                                                  WsAppServerCodeException, 
                                                  RemoteException, 
                                                  MdException;

}
