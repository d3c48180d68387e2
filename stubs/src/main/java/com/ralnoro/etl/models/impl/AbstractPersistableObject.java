/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.etl.models.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.INotifyListener;
import com.ralnoro.etl.models.IPersistableObject;
import com.ralnoro.etl.models.NotifyEvent;
import com.ralnoro.etl.models.data.IFolder;
import com.ralnoro.etl.models.other.IExtendedAttribute;
import com.ralnoro.metadata.remote.Extension;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.util.UsageVersion;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.undo.UndoableEdit;

/**
 * Base of every model object kept in the metadata store. It holds the ID, name, description, the
 * owning model, the notify listeners and the changed and new flags. For the subclasses that are
 * complex objects (tables, columns, libraries, transforms) it also holds the extended attributes,
 * the private note and the folder.
 * <p>
 * A new object counts as changed until it is loaded or saved. Every fireModelChangedEvent marks it
 * changed again, sends the event to the model's listeners and a notify event of type 1 to the
 * object's own listeners.
 */
public abstract class AbstractPersistableObject implements IPersistableObject, INotifyListener {

    private static final int NOTIFY_DELETED = 0;
    private static final int NOTIFY_CHANGED = 1;

    private String m_sID;
    private IModel m_model;
    private String m_sName;
    private String m_sDescription = "";
    private String m_sPrivateNote;
    private IFolder m_folder;
    private boolean m_bChanged = true;
    private boolean m_bNew = true;
    private List m_lNotifyListeners = new ArrayList();
    private List m_lExtendedAttributes = new ArrayList();
    private List m_lDeletedObjects = new ArrayList();

    public AbstractPersistableObject(String sID, IModel model) {
        m_sID = sID;
        m_model = model;
        if (m_model instanceof BaseModel) {
            ((BaseModel)m_model).addObject(this);
        }
    }

    public String getID() {
        return m_sID;
    }

    public IModel getModel() {
        return m_model;
    }

    /**
     * An object never named has its default name.
     */
    public String getName() {
        if (m_sName == null) {
            return getDefaultName();
        }
        return m_sName;
    }

    public void setName(String sName) {
        if (sName != null && sName.equals(m_sName)) {
            return;
        }
        m_sName = sName;
        fireModelChangedEvent("Object:NameChanged", null);
    }

    /**
     * The name an object has before it is named; subclasses give their own.
     */
    protected String getDefaultName() {
        return "";
    }

    public String getDescription() {
        return m_sDescription;
    }

    public void setDescription(String sDescription) {
        if (sDescription != null && sDescription.equals(m_sDescription)) {
            return;
        }
        m_sDescription = sDescription;
        fireModelChangedEvent("Object:DescriptionChanged", null);
    }

    public String getPrivateNote() {
        return m_sPrivateNote;
    }

    public void setPrivateNote(String sNote) {
        m_sPrivateNote = sNote;
        fireModelChangedEvent("Object:PrivateNoteChanged", null);
    }

    public void setFolder(IFolder folder) {
        if (m_folder == folder) {
            return;
        }
        m_folder = folder;
        fireModelChangedEvent("Object:FolderChanged", folder);
    }

    public IExtendedAttribute[] getExtendedAttributes() {
        return (IExtendedAttribute[])m_lExtendedAttributes.toArray(new IExtendedAttribute[0]);
    }

    public List getExtendedAttributesList() {
        return m_lExtendedAttributes;
    }

    public boolean isChanged() {
        return m_bChanged;
    }

    public void setChanged(boolean bChanged) {
        m_bChanged = bChanged;
    }

    /**
     * @return true until the object has been loaded from or saved to the metadata store.
     */
    public boolean isNew() {
        return m_bNew;
    }

    // Listeners and events

    public void addNotifyListener(INotifyListener listener) {
        if (!m_lNotifyListeners.contains(listener)) {
            m_lNotifyListeners.add(listener);
        }
    }

    public void removeNotifyListener(INotifyListener listener) {
        m_lNotifyListeners.remove(listener);
    }

    /**
     * Events from objects this one listens to; the base class has nothing to do with them.
     */
    public void notify(NotifyEvent ev) {
    }

    protected void fireModelChangedEvent(String sType, Object data) {
        m_bChanged = true;
        ModelEvent ev = new ModelEvent(sType, this, data);
        if (m_model instanceof BaseModel) {
            ((BaseModel)m_model).fireModelChanged(ev);
        }
        fireNotifyEvent(new NotifyEvent(this, NOTIFY_CHANGED, ev));
    }

    private void fireNotifyEvent(NotifyEvent ev) {
        INotifyListener[] aListeners = (INotifyListener[])m_lNotifyListeners.toArray(new INotifyListener[0]);
        for (int i = 0; i < aListeners.length; i++) {
            aListeners[i].notify(ev);
        }
    }

    // Undo, through the owning model

    protected boolean isUndoSupported() {
        return m_model != null && m_model.isUndoSupported();
    }

    protected void undoableEditHappened(UndoableEdit edit) {
        if (m_model instanceof BaseModel) {
            ((BaseModel)m_model).undoableEditHappened(edit);
        }
    }

    protected void startCompoundUndoable() {
        if (m_model != null) {
            m_model.startCompoundUndoable();
        }
    }

    protected void endCompoundUndoable() {
        if (m_model != null) {
            m_model.endCompoundUndoable();
        }
    }

    // IDs

    /**
     * @return a new ID for an object created inside this one.
     */
    protected String createIDForNewObject() {
        return m_model.createIDForNewObject(getID());
    }

    /**
     * After a save, mapIDs maps the IDs of new objects to their permanent IDs; this object takes
     * its own.
     */
    public void updateIDs(Map mapIDs) {
        String sNewID = updateSubordinateID(m_sID, mapIDs);
        if (sNewID != null && !sNewID.equals(m_sID)) {
            String sOldID = m_sID;
            m_sID = sNewID;
            if (m_model instanceof BaseModel) {
                ((BaseModel)m_model).changeObjectID(sOldID, this);
            }
        }
    }

    /**
     * @return the permanent ID for sID if mapIDs has one, otherwise sID.
     */
    protected String updateSubordinateID(String sID, Map mapIDs) {
        if (sID != null && mapIDs != null && mapIDs.containsKey(sID)) {
            return (String)mapIDs.get(sID);
        }
        return sID;
    }

    /**
     * The objects of the model; subclasses use them to find the objects that refer to them.
     */
    protected List getModelObjects() {
        if (m_model instanceof BaseModel) {
            return ((BaseModel)m_model).getObjects();
        }
        return new ArrayList();
    }

    // Persistence

    public abstract String getOMRType();

    /**
     * No architecture version is known for a generic object.
     */
    public UsageVersion getArchitectureVersionNumber() {
        return null;
    }

    public Map getOMRCopyTemplateMap() {
        return null;
    }

    public Map getOMRExportTemplateMap() {
        return null;
    }

    public Map getOMRCheckOutTemplateMap() {
        return null;
    }

    /**
     * An object replaced or removed by this one is deleted from the metadata store on the next
     * save.
     */
    protected void addToDeletedObjects(IPersistableObject object) {
        if (!m_lDeletedObjects.contains(object)) {
            m_lDeletedObjects.add(object);
        }
    }

    protected void removeFromDeletedObjects(IPersistableObject object) {
        m_lDeletedObjects.remove(object);
    }

    /**
     * Reads the name, description and extended attributes from the object's metadata object.
     */
    public void loadFromOMR(OMRAdapter omr) throws MdException, RemoteException {
        Root mdo = (Root)omr.acquireOMRObject(this);
        m_sName = mdo.getName();
        m_sDescription = mdo.getDesc();
        m_lExtendedAttributes.clear();
        List lExtensions = mdo.getExtensions();
        for (int i = 0; i < lExtensions.size(); i++) {
            Object attribute = omr.acquireObject((Root)lExtensions.get(i));
            if (attribute instanceof IExtendedAttribute) {
                m_lExtendedAttributes.add(attribute);
            }
        }
        m_bNew = false;
        m_bChanged = false;
    }

    /**
     * Deletes the objects queued for deletion, then writes the name, description and folder to
     * the object's metadata object and saves the extended attributes as its extensions.
     */
    public void saveToOMR(OMRAdapter omr) throws MdException, RemoteException {
        IPersistableObject[] aDeleted = (IPersistableObject[])m_lDeletedObjects.toArray(new IPersistableObject[0]);
        for (int i = 0; i < aDeleted.length; i++) {
            if (aDeleted[i] instanceof AbstractPersistableObject) {
                ((AbstractPersistableObject)aDeleted[i]).deleteFromOMR(omr);
            }
        }
        m_lDeletedObjects.clear();

        Root mdo = (Root)omr.acquireOMRObject(this);
        mdo.setName(getName());
        mdo.setDesc(getDescription());
        // The object is a member of its folder.
        if (m_folder != null) {
            mdo.getTrees().clear();
            mdo.getTrees().add(omr.acquireOMRObject(m_folder));
        }
        IExtendedAttribute[] aAttributes = getExtendedAttributes();
        for (int i = 0; i < aAttributes.length; i++) {
            aAttributes[i].saveToOMR(omr);
            ((Extension)omr.acquireOMRObject(aAttributes[i])).setOwningObject(mdo);
        }
        m_bNew = false;
        m_bChanged = false;
    }

    /**
     * Takes the object out of its model and tells its listeners (notify type 0).
     */
    public void deleteFromOMR(OMRAdapter omr) throws MdException, RemoteException {
        if (m_model instanceof BaseModel) {
            ((BaseModel)m_model).removeObject(this);
        }
        fireNotifyEvent(new NotifyEvent(this, NOTIFY_DELETED, null));
    }

    /**
     * Drops the listeners; the object is not used after this.
     */
    public void dispose() {
        m_lNotifyListeners.clear();
    }
}
