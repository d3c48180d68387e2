/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.etl.models.data.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.data.IDatabaseSchema;
import com.ralnoro.etl.models.data.ILibrary;
import com.ralnoro.etl.models.impl.AbstractPersistableObject;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.etl.models.other.IServer;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdServer;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.SASClientConnection;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.metadata.remote.ServerComponent;

import java.rmi.RemoteException;
import java.util.List;

/**
 * A library read from a SASLibrary metadata object: libref, engine and, when the library uses
 * one, its database schema (with the server that holds the library).
 */
public class BaseLibrary extends AbstractPersistableObject implements ILibrary {

    private String m_sLibref;
    private String m_sEngine;
    private String m_sDBMSProductName;
    private IDatabaseSchema m_databaseSchema;

    public BaseLibrary(String sID, IModel model) {
        super(sID, model);
    }

    public String getOMRType() {
        return "SASLibrary";
    }

    public String getLibref() {
        return m_sLibref;
    }

    public String getEngine() {
        return m_sEngine;
    }

    /**
     * The product name of the server component whose source connection holds the library (e.g.
     * SAPR3); null when there is none.
     */
    public String getDBMSProductName() {
        return m_sDBMSProductName;
    }

    public IDatabaseSchema getDatabaseSchema() {
        return m_databaseSchema;
    }

    /**
     * For example: libname SAPLIB SASIOSR3;
     */
    public void genAccessPath(ICodeSegment codeSegment) throws MdException, RemoteException, BadServerDefinitionException, BadLibraryDefinitionException {
        if (m_sLibref == null || m_sLibref.trim().length() == 0) {
            throw new BadLibraryDefinitionException("Library " + getName() + " has no libref");
        }
        codeSegment.addSourceCode("libname " + m_sLibref + (m_sEngine != null ? " " + m_sEngine : "") + ";\n");
    }

    /**
     * Reads the name, description, libref and engine; the database schema is the first using
     * package that the adapter turns into a database schema.
     */
    public void loadFromOMR(OMRAdapter omr) throws MdException, RemoteException {
        super.loadFromOMR(omr);
        SASLibrary mdoLibrary = (SASLibrary)omr.acquireOMRObject(this);
        m_sLibref = mdoLibrary.getLibref();
        m_sEngine = mdoLibrary.getEngine();
        m_sDBMSProductName = null;
        ServerComponent mdoServer = null;
        SASClientConnection mdoConnection = mdoLibrary.getLibraryConnection();
        if (mdoConnection != null) {
            for (Root mdo : MdServer.select(null, null, "ServerComponent", null)) {
                if (((ServerComponent)mdo).getSourceConnections().contains(mdoConnection)) {
                    m_sDBMSProductName = ((ServerComponent)mdo).getProductName();
                    mdoServer = (ServerComponent)mdo;
                }
            }
        }
        m_databaseSchema = null;
        List lPackages = mdoLibrary.getUsingPackages(true);
        for (int i = 0; i < lPackages.size() && m_databaseSchema == null; i++) {
            Object object = omr.acquireObject((Root)lPackages.get(i));
            if (object instanceof IDatabaseSchema) {
                m_databaseSchema = (IDatabaseSchema)object;
            }
        }
        // The schema's server is the server component whose source connection holds the library.
        if (m_databaseSchema instanceof BaseDatabaseSchema && mdoServer != null)
            ((BaseDatabaseSchema)m_databaseSchema).setServer((IServer)omr.acquireObject(mdoServer));
        setChanged(false);
    }
}
