/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.etl.models.prompts.impl;

import com.ralnoro.etl.models.job.IDataTransform;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.etl.models.prompts.IPromptValueChangeListener;
import com.ralnoro.prompts.PromptValueChangeEventInterface;

/**
 * Writes prompt value changes back to a data transform. Subclasses read the new value from
 * m_model and call the transform's setters.
 */
public class BaseDataTransformValueChangedListener implements IPromptValueChangeListener {

    protected IPromptModel m_model;
    private IDataTransform m_owner;

    public BaseDataTransformValueChangedListener(IDataTransform owner, IPromptModel promptModel) {
        m_owner = owner;
        m_model = promptModel;
    }

    public IDataTransform getOwner() {
        return m_owner;
    }

    public boolean isListeningForChanges() {
        return m_model.isListeningForChanges();
    }

    /**
     * The options common to all transforms would be written here; the stand-in has none.
     */
    public void promptValueChanged(PromptValueChangeEventInterface event) {
    }
}
