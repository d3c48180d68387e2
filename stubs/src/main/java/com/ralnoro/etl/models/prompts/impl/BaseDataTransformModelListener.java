/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.etl.models.prompts.impl;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.prompts.IPromptModel;

/**
 * Listens to the model on behalf of a prompt model. Subclasses check that an event concerns
 * getModelObject and then copy the changed value into the prompt model.
 */
public class BaseDataTransformModelListener implements IModelListener {

    private IObject m_modelObject;
    private IPromptModel m_promptModel;

    public BaseDataTransformModelListener(IObject modelObject, IPromptModel promptModel) {
        m_modelObject = modelObject;
        m_promptModel = promptModel;
    }

    public IObject getModelObject() {
        return m_modelObject;
    }

    public IPromptModel getPromptModel() {
        return m_promptModel;
    }

    /**
     * The options common to all transforms would be refreshed here; the stand-in has none.
     */
    public void modelChanged(ModelEvent ev) {
    }
}
