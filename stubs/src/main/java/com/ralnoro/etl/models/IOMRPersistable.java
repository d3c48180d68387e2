/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.etl.models;

import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.util.UsageVersion;

import java.rmi.RemoteException;
import java.util.Map;

/**
 * An object that is kept in the metadata store. OMRAdapter finds or creates its metadata object
 * from the ID and the metadata type.
 */
public interface IOMRPersistable {

    String getID();

    String getOMRType();

    UsageVersion getArchitectureVersionNumber();

    void loadFromOMR(OMRAdapter omr) throws MdException, RemoteException;

    void saveToOMR(OMRAdapter omr) throws MdException, RemoteException;

    Map getOMRCopyTemplateMap();

    Map getOMRExportTemplateMap();

    Map getOMRCheckOutTemplateMap();
}
