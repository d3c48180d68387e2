/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.etl.models.prompts.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;

import java.io.FileNotFoundException;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * The options model of a transform. Subclasses add their option template to the group of
 * getPromptGroup; the model listener of createModelListener is registered with the model.
 */
public class BaseTransformPromptModel extends BasePromptModel {

    public BaseTransformPromptModel(IModel model, ITransform owner)
            throws IOException, ParserConfigurationException, SAXException, FileNotFoundException, ServerConnectionException, ServiceException, MdException {
        super(model, owner);
        IModelListener listener = createModelListener();
        if (listener != null) {
            m_model.addModelListener(listener);
        }
    }

    /**
     * The options every transform has. The stand-in has none of its own, so the group is empty.
     */
    protected PromptGroupInterface getPromptGroup() throws IOException, ParserConfigurationException, SAXException, FileNotFoundException {
        return createPromptGroup(null);
    }
}
