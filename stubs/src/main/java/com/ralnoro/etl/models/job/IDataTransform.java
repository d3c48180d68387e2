/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.etl.models.job;

import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;

import java.io.FileNotFoundException;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * A job step that reads data sources and writes data targets, with column mappings between
 * them.
 */
public interface IDataTransform extends ITransform {

    /**
     * The transform type ID, which the transformation factories match.
     */
    String getType();

    IJob getJob();

    ITable[] getSourceTables();

    ITable[] getTargetTables();

    void addDataTarget(IDataObject target);

    IMapping[] getMappings();

    /**
     * The model of the transform's options, which the options tab shows.
     */
    IPromptModel getOptionModel()
            throws IOException, ParserConfigurationException, SAXException, FileNotFoundException, ServerConnectionException, ServiceException, MdException;
}
