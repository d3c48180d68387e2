/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.etl.models.other.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IPersistableObject;
import com.ralnoro.etl.models.impl.AbstractPersistableObject;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.other.IServer;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.ServerComponent;

import java.rmi.RemoteException;
import java.util.List;

/**
 * A server read from a ServerComponent; its connection is the first source connection.
 */
public class BaseServer extends AbstractPersistableObject implements IServer {

    private IPersistableObject m_connection;

    public BaseServer(String sID, IModel model) {
        super(sID, model);
    }

    public String getOMRType() {
        return "ServerComponent";
    }

    public IPersistableObject getConnection() {
        return m_connection;
    }

    public void loadFromOMR(OMRAdapter omr) throws MdException, RemoteException {
        super.loadFromOMR(omr);
        ServerComponent mdoServer = (ServerComponent)omr.acquireOMRObject(this);
        List lConnections = mdoServer.getSourceConnections();
        m_connection = null;
        if (lConnections != null && lConnections.size() > 0) {
            m_connection = (IPersistableObject)omr.acquireObject((Root)lConnections.get(0));
        }
        setChanged(false);
    }
}
