/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.etl.models;

import com.ralnoro.etl.models.impl.ModelEvent;

import java.util.EventObject;

/**
 * What an object sends to its notify listeners. Type 0 means the object was deleted; any other
 * change is type 1 and carries the model event that described it.
 */
public class NotifyEvent extends EventObject {

    private int m_iType;
    private ModelEvent m_modelEvent;

    public NotifyEvent(Object source, int iType, ModelEvent modelEvent) {
        super(source);
        m_iType = iType;
        m_modelEvent = modelEvent;
    }

    public int getType() {
        return m_iType;
    }

    public ModelEvent getModelEvent() {
        return m_modelEvent;
    }
}
