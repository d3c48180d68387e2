package com.ralnoro.sap.models.data;

import com.ralnoro.etl.models.data.ILibrary;

/**
 * Describes the logical interface for the SAPLibrary class stored within the OMR.
 *
 */
public interface ISAPLibrary extends ILibrary
{

    /**
     * Get client from SASClientConnection properties.
     *
     * @return Client
     */
    public String getClient();

}
