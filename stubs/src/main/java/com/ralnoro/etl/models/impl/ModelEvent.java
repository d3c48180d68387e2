/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.etl.models.impl;

import com.ralnoro.etl.models.IObject;

/**
 * A change in the model: its type string (for example "CallRFCTransform:CommitChanged"), the
 * object that changed and an optional piece of data about the change.
 */
public class ModelEvent {

    private String m_sType;
    private IObject m_modelObject;
    private Object m_data;

    public ModelEvent(String sType, IObject modelObject, Object data) {
        m_sType = sType;
        m_modelObject = modelObject;
        m_data = data;
    }

    public String getType() {
        return m_sType;
    }

    public IObject getModelObject() {
        return m_modelObject;
    }

    public Object getData() {
        return m_data;
    }
}
