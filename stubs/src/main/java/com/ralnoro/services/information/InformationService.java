/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.services.information;

import com.ralnoro.metadata.remote.MdServer;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.RelationalTable;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.OMRObject;
import com.ralnoro.services.information.metadata.OMRPhysicalTable;
import com.ralnoro.services.information.metadata.OMRRelationalTable;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * The information service of the stand-in: searches and fetches in the in-memory metadata
 * store.
 */
public class InformationService implements ServerInterface {

    public InformationService() {
    }

    public List browseSearch(Filter filter) throws ServiceException, RemoteException {
        return search(filter);
    }

    public List search(FilterInterface filter) throws ServiceException, RemoteException {
        String repository = filter instanceof Filter ? ((Filter) filter).m_repository : null;
        List rc = new ArrayList();
        for (Root object : MdServer.select(null, repository, filter.getOMRType(), filter.getXMLSelectString()))
            rc.add(wrap(object));
        return rc;
    }

    /** The second argument asks for the complete object; the in-memory store always has it. */
    public MetadataInterface fetch(String key, boolean complete) throws ServiceException, RemoteException {
        int slash = key.indexOf('/');
        Root object = MdServer.find(slash < 0 ? key : key.substring(0, slash), null);
        if (object == null)
            throw new ServiceException("No metadata object " + key);
        return wrap(object);
    }

    private OMRObject wrap(Root object) {
        if (object instanceof PhysicalTable)
            return new OMRPhysicalTable(object, this);
        if (object instanceof RelationalTable)
            return new OMRRelationalTable(object, this);
        return new OMRObject(object, this);
    }
}
