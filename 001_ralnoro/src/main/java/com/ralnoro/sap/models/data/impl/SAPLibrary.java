/*
 * Adds an SAP client value to the shared library model. After the inherited load, it follows the
 * library's database schema to its server and fetches the server's client connection from the
 * metadata adapter. It then takes the default value of the connection property named "Client".
 */
package com.ralnoro.sap.models.data.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IDatabaseSchema;
import com.ralnoro.etl.models.data.impl.BaseLibrary;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.other.ISASClientConnection;
import com.ralnoro.etl.models.other.IServer;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.SASClientConnection;
import com.ralnoro.sap.models.data.ISAPLibrary;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Logical class for the SAPLibrary class stored within the OMR.
 * SAPLibrary extends BaseLibrary and implements ISAPLibrary.
 * 
 * 
 */
public class SAPLibrary extends BaseLibrary implements ISAPLibrary
{
    private static final String PROPERTY_CLIENT = "Client";
    /**
     * Stays an empty string when no server is set or no property matches on the first load.
     */
    private String m_client = "";

    /**
     * Creates a new instance.
     *
     * @param sID unique identifier.
     * @param model The model to which this object belongs.
     */
    public SAPLibrary(String sID, IModel model)
    {
        super(sID, model);
    }
    
    /**
     * @see com.ralnoro.sap.models.data.ISAPLibrary#getClient()
     */
    public String getClient()
    {
        return m_client;
    }

    /**
     * @see com.ralnoro.etl.models.data.impl.BaseLibrary#loadFromOMR(com.ralnoro.etl.models.impl.OMRAdapter)
     */
    public void loadFromOMR(OMRAdapter omr) throws MdException, RemoteException
    {
        super.loadFromOMR(omr);

        IDatabaseSchema dbschema = this.getDatabaseSchema();
        IServer server = dbschema.getServer();
       
        // Without a server, the client keeps whatever value it already had, including one from an
        // earlier load.
        if(server != null)
        {
            ISASClientConnection clientConnection = (ISASClientConnection)server.getConnection();
            SASClientConnection mdoClientConnection = (SASClientConnection)omr.acquireOMRObject(clientConnection);
            List properties = mdoClientConnection.getProperties();
      
            for(int i=0; i < properties.size(); i++)
            {
                Property property = (Property)properties.get(i);
                // Names compare without regard to case, and the first match wins because of the
                // break; a later property with the same name is never read.
                if(property.getPropertyName().equalsIgnoreCase(PROPERTY_CLIENT))
                {
                    m_client = property.getDefaultValue();
                    break;
                }
            }
        }
    }
}
