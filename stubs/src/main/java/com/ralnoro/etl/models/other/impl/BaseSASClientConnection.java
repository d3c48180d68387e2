/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.etl.models.other.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.impl.AbstractPersistableObject;
import com.ralnoro.etl.models.other.ISASClientConnection;

/**
 * The client connection of a server; its properties stay in its metadata object.
 */
public class BaseSASClientConnection extends AbstractPersistableObject implements ISASClientConnection {

    public BaseSASClientConnection(String sID, IModel model) {
        super(sID, model);
    }

    public String getOMRType() {
        return "SASClientConnection";
    }
}
