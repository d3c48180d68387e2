/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.etl.models.data.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IDatabaseSchema;
import com.ralnoro.etl.models.impl.AbstractPersistableObject;
import com.ralnoro.etl.models.other.IServer;

/**
 * The schema of a library and the server it is on.
 */
public class BaseDatabaseSchema extends AbstractPersistableObject implements IDatabaseSchema {

    private IServer m_server;

    public BaseDatabaseSchema(String sID, IModel model) {
        super(sID, model);
    }

    public String getOMRType() {
        return "DatabaseSchema";
    }

    public IServer getServer() {
        return m_server;
    }

    /**
     * The server is set by whoever builds the schema from the metadata store.
     */
    public void setServer(IServer server) {
        m_server = server;
    }
}
