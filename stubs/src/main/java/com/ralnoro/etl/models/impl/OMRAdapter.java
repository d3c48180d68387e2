/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.etl.models.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IOMRPersistable;
import com.ralnoro.etl.models.data.impl.BaseColumn;
import com.ralnoro.etl.models.data.impl.BaseDatabaseSchema;
import com.ralnoro.etl.models.data.impl.BaseFolder;
import com.ralnoro.etl.models.data.impl.BaseLibrary;
import com.ralnoro.etl.models.data.impl.BasePhysicalTable;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;
import com.ralnoro.etl.models.job.impl.BaseJob;
import com.ralnoro.etl.models.job.impl.BaseRowSelector;
import com.ralnoro.etl.models.other.impl.BaseExtendedAttribute;
import com.ralnoro.etl.models.other.impl.BaseSASClientConnection;
import com.ralnoro.etl.models.other.impl.BaseServer;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdServer;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The job model's gateway to the metadata store for one load or save: it pairs model objects
 * with their metadata objects (found by id, made when missing) and saves what it touched.
 */
public class OMRAdapter {
    private final IModel m_model;
    private final String m_name;
    private final MdObjectStore m_store;
    /** Metadata object -> the model object it belongs to. */
    private final Map<Root, IOMRPersistable> m_modelObjects = new HashMap<>();
    /** Every metadata object handed out, so that save() reaches all of them. */
    private final List<Root> m_acquired = new ArrayList<>();
    private final Map<String, String> m_newObjectIDs = new HashMap<>();

    public OMRAdapter(IModel model, MdFactory factory, String name) throws RemoteException {
        m_model = model;
        m_name = name;
        m_store = factory.createObjectStore();
    }

    /** The metadata object with this id, made as a new object of the type when there is none. */
    public Root acquireOMRObject(String id, String type) throws RemoteException {
        Root mdo = MdServer.acquire(id, type, m_store);
        m_acquired.add(mdo);
        return mdo;
    }

    /** The metadata object of a model object (made when new); null for null. */
    public Root acquireOMRObject(IOMRPersistable object) throws RemoteException {
        if (object == null)
            return null;
        Root mdo = acquireOMRObject(object.getID(), object.getOMRType());
        m_modelObjects.put(mdo, object);
        return mdo;
    }

    /**
     * The model object of a metadata object: the one this adapter paired with it, else the one
     * of the model with its id, else, for a stored library, table, column, extended attribute, database schema, server,
     * client connection, row selector or folder, one made in the
     * model and loaded from it; else null.
     */
    public IOMRPersistable acquireObject(Root mdo) throws RemoteException {
        if (mdo == null)
            return null;
        IOMRPersistable object = m_modelObjects.get(mdo);
        if (object == null) {
            Object modelObject = m_model.getObject(mdo.getFQID());
            if (modelObject instanceof IOMRPersistable)
                object = (IOMRPersistable) modelObject;
        }
        if (object == null && !mdo.isNewObject())
            object = loadStored(mdo);
        return object;
    }

    /** A row selector bound to the classifier map that holds it, so its expression finds its columns. */
    private IOMRPersistable rowSelector(Root mdo) throws RemoteException {
        BaseRowSelector rowSelector = new BaseRowSelector(mdo.getFQID(), m_model);
        try {
            for (Root mdoMap : MdServer.select(null, null, "ClassifierMap", null))
                if (((ClassifierMap)mdoMap).getAssociatedRowSelectors().contains(mdo))
                    rowSelector.setClassifierMapID(mdoMap.getFQID());
        } catch (MdException e) {
            throw new RemoteException(e.getMessage(), e);
        }
        return rowSelector;
    }

    /** A model object of those types loaded from its stored object; null for other types. */
    private IOMRPersistable loadStored(Root mdo) throws RemoteException {
        String sType = mdo.getCMetadataType();
        IOMRPersistable object;
        if ("SASLibrary".equals(sType))
            object = new BaseLibrary(mdo.getFQID(), m_model);
        else if ("PhysicalTable".equals(sType))
            object = new BasePhysicalTable(mdo.getFQID(), m_model);
        else if ("Column".equals(sType))
            object = new BaseColumn(mdo.getFQID(), m_model);
        else if ("Extension".equals(sType))
            object = new BaseExtendedAttribute(mdo.getFQID(), m_model);
        else if ("DatabaseSchema".equals(sType))
            object = new BaseDatabaseSchema(mdo.getFQID(), m_model);
        else if ("ServerComponent".equals(sType))
            object = new BaseServer(mdo.getFQID(), m_model);
        else if ("SASClientConnection".equals(sType))
            object = new BaseSASClientConnection(mdo.getFQID(), m_model);
        else if ("RowSelector".equals(sType))
            object = rowSelector(mdo);
        else if ("Tree".equals(sType))
            object = new BaseFolder(mdo.getFQID(), m_model);
        else if ("Job".equals(sType))
            object = new BaseJob(mdo.getFQID(), m_model);
        else if ("TransformationStep".equals(sType) && ((TransformationStep) mdo).getTransformClass() != null) {
            // A step is made by the transformation plug-ins from its transform class, and gets its
            // parameter prompt model as the job editor gives it.
            object = (IOMRPersistable) BaseObjectFactory.createTransform(((TransformationStep) mdo).getTransformClass(),
                mdo.getFQID(), m_model);
            if (object instanceof AbstractDataTransform)
                ((AbstractDataTransform) object).getNewPromptModel();
        } else
            return null;
        if (object == null)
            return null;
        try {
            populateFor(object);
            object.loadFromOMR(this);
        } catch (MdException e) {
            throw new RemoteException(e.getMessage(), e);
        }
        return object;
    }

    /**
     * As acquireObject; the template names what a server would send along, and the in-memory
     * store has all of it at hand.
     */
    public IOMRPersistable acquireObjectUsingTemplate(Root mdo) throws MdException, RemoteException {
        return acquireObject(mdo);
    }

    /** Pairs the model object with its stored metadata object, so a load can read from it. */
    public void populateFor(IOMRPersistable object) throws MdException, RemoteException {
        Root mdo = MdServer.find(object.getID(), m_store);
        if (mdo != null) {
            m_acquired.add(mdo);
            m_modelObjects.put(mdo, object);
        }
    }

    /** Saves every object this adapter handed out and the new objects they refer to. */
    public void save() throws MdException, RemoteException {
        MdServer.save(m_acquired, m_newObjectIDs);
    }

    /** Id before the save -> id the save gave, for the new objects saved. */
    public Map getNewObjectIDsMap() {
        return m_newObjectIDs;
    }

    /** Drops the new objects that were not saved. */
    public void dispose() {
        try {
            m_store.dispose();
        } catch (RemoteException e) {
            Workspace.handleRemoteException(e);
        }
        m_modelObjects.clear();
        m_acquired.clear();
    }

    @Override
    public String toString() {
        return m_name;
    }
}
