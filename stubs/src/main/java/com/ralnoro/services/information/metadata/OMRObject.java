/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.services.information.metadata;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;

/**
 * A metadata object of the store as the information service hands it out.
 */
public class OMRObject implements MetadataInterface, BrowseMetadataInterface {
    protected Root m_object;
    protected ServerInterface m_server;

    public OMRObject(Root object, ServerInterface server) {
        m_object = object;
        m_server = server;
    }

    public String getName() throws RemoteException {
        return m_object.getName();
    }

    public String getDescription() throws RemoteException {
        return m_object.getDesc();
    }

    public String getReposId() throws RemoteException {
        return m_object.getFQID();
    }

    public ServerInterface getRepository() {
        return m_server;
    }

    public PathUrl getPathUrl() throws ServiceException, RemoteException {
        try {
            String path = Workspace.getMdFactory().getOMIUtil().getObjectPath(m_object.getObjectStore(), m_object, true);
            return PathUrl.newPathUrlFromAbsolutePath(m_server, path);
        } catch (MdException e) {
            throw new ServiceException(e.getMessage(), e);
        }
    }
}
