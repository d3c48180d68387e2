/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.etl.models.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.IObjectFactory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;
import javax.swing.undo.UndoableEditSupport;

/**
 * A plain model: objects register here when they are created (AbstractPersistableObject does it),
 * model events go to the model listeners while events are enabled, and edits posted while undo is
 * supported are kept by an UndoManager, a compound undoable being one edit.
 */
public class BaseModel implements IModel {

    private static int s_iLastNewID = 0;

    private Map m_mapObjects = new LinkedHashMap();
    private List m_lModelListeners = new ArrayList();
    private boolean m_bUndoSupported = true;
    private boolean m_bModelEventsEnabled = true;
    private UndoableEditSupport m_undoSupport = new UndoableEditSupport(this);
    private UndoManager m_undoManager = new UndoManager();
    private IObjectFactory m_objectFactory;

    public BaseModel() {
        m_undoSupport.addUndoableEditListener(m_undoManager);
        m_objectFactory = new BaseObjectFactory(this);
    }

    public IObjectFactory getObjectFactory() {
        return m_objectFactory;
    }

    public IObject getObject(String sID) {
        return (IObject)m_mapObjects.get(sID);
    }

    /**
     * New IDs are "$" and a number counted over the whole session, so objects of different models
     * never share one. When the container is a repository (an eight-character id) or an object of
     * one ("A5ABCDEF.B0000001"), the new ID starts with that repository: "A5ABCDEF.$12". The
     * metadata store replaces new IDs by permanent ones when it saves.
     */
    public String createIDForNewObject(String sContainerID) {
        String sRepository = null;
        if (sContainerID != null && sContainerID.length() == 8 && sContainerID.indexOf('.') < 0) {
            sRepository = sContainerID;
        } else if (sContainerID != null && sContainerID.indexOf('.') == 8) {
            sRepository = sContainerID.substring(0, 8);
        }
        synchronized (BaseModel.class) {
            s_iLastNewID++;
            return (sRepository != null ? sRepository + "." : "") + "$" + s_iLastNewID;
        }
    }

    public boolean isUndoSupported() {
        return m_bUndoSupported;
    }

    public void setUndoSupported(boolean bSupported) {
        m_bUndoSupported = bSupported;
    }

    public boolean isModelEventsEnabled() {
        return m_bModelEventsEnabled;
    }

    public void setModelEventsEnabled(boolean bEnabled) {
        m_bModelEventsEnabled = bEnabled;
    }

    public void startCompoundUndoable() {
        m_undoSupport.beginUpdate();
    }

    /**
     * An end without a start is ignored.
     */
    public void endCompoundUndoable() {
        if (m_undoSupport.getUpdateLevel() > 0) {
            m_undoSupport.endUpdate();
        }
    }

    public void addModelListener(IModelListener listener) {
        if (!m_lModelListeners.contains(listener)) {
            m_lModelListeners.add(listener);
        }
    }

    public void removeModelListener(IModelListener listener) {
        m_lModelListeners.remove(listener);
    }

    // Package hooks for AbstractPersistableObject.

    void addObject(IObject object) {
        if (object.getID() != null) {
            m_mapObjects.put(object.getID(), object);
        }
    }

    void removeObject(IObject object) {
        if (m_mapObjects.get(object.getID()) == object) {
            m_mapObjects.remove(object.getID());
        }
    }

    void changeObjectID(String sOldID, IObject object) {
        if (m_mapObjects.get(sOldID) == object) {
            m_mapObjects.remove(sOldID);
        }
        addObject(object);
    }

    List getObjects() {
        return new ArrayList(m_mapObjects.values());
    }

    /**
     * Listeners are called on a copy of the list, so a listener may remove itself.
     */
    void fireModelChanged(ModelEvent ev) {
        if (!m_bModelEventsEnabled) {
            return;
        }
        IModelListener[] aListeners = (IModelListener[])m_lModelListeners.toArray(new IModelListener[0]);
        for (int i = 0; i < aListeners.length; i++) {
            aListeners[i].modelChanged(ev);
        }
    }

    void undoableEditHappened(UndoableEdit edit) {
        if (m_bUndoSupported) {
            m_undoSupport.postEdit(edit);
        }
    }
}
