/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.ServerInterface;

import java.rmi.RemoteException;

/**
 * A metadata object as the information service hands it out.
 */
public interface MetadataInterface {

    /** The service of the repository the object is in. */
    ServerInterface getRepository() throws ServiceException, RemoteException;

    /** The folder path of the object. */
    PathUrl getPathUrl() throws ServiceException, RemoteException;
}
