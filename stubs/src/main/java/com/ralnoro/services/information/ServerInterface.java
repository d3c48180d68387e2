/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.services.information;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.MetadataInterface;

import java.rmi.RemoteException;
import java.util.List;

/**
 * The information service over the metadata store.
 */
public interface ServerInterface {

    /** The hits as BrowseMetadataInterface objects. */
    List browseSearch(Filter filter) throws ServiceException, RemoteException;

    /** The hits as MetadataInterface objects (OMRPhysicalTable for physical tables). */
    List search(FilterInterface filter) throws ServiceException, RemoteException;

    /** The object of the key "FQID/Type". */
    MetadataInterface fetch(String key, boolean complete) throws ServiceException, RemoteException;
}
