/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.etl.models.job.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IOMRPersistable;
import com.ralnoro.etl.models.IPersistableObject;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.impl.AbstractPersistableObject;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.job.IDataTransform;
import com.ralnoro.etl.models.job.IJob;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * A job, saved as a Job whose steps are its transforms in run order.
 */
public class BaseJob extends AbstractPersistableObject implements IJob {

    private List m_lTransforms = new ArrayList();
    private List m_lControlOrderedTransforms = new ArrayList();
    private List m_lDataObjects = new ArrayList();
    private boolean m_bCodeGenerationEnabled;

    public BaseJob(String sID, IModel model) {
        super(sID, model);
    }

    public String getOMRType() {
        return "Job";
    }

    public List getTransformsList() {
        return m_lTransforms;
    }

    public List getControlOrderedTransformsList() {
        return m_lControlOrderedTransforms;
    }

    public List getDataObjectsList() {
        return m_lDataObjects;
    }

    public void setCodeGenerationEnabled(boolean bEnabled) {
        if (m_bCodeGenerationEnabled == bEnabled) {
            return;
        }
        m_bCodeGenerationEnabled = bEnabled;
        fireModelChangedEvent("Job:CodeGenerationEnabledChanged", null);
    }

    /**
     * The stand-in's jobs use the default date format.
     */
    public boolean isUsingNLSDateFormat() {
        return false;
    }

    /**
     * A job counts as changed when it, one of its transforms or one of its data objects changed.
     */
    public boolean isChanged() {
        if (super.isChanged()) {
            return true;
        }
        List lObjects = new ArrayList(m_lTransforms);
        lObjects.addAll(m_lDataObjects);
        for (int i = 0; i < lObjects.size(); i++) {
            if (lObjects.get(i) instanceof IPersistableObject && ((IPersistableObject) lObjects.get(i)).isChanged()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Saves the changed data objects and transforms, then the job with its steps: the transforms
     * in control order, followed by any not in that order.
     */
    public void saveToOMR(OMRAdapter omr) throws MdException, RemoteException {
        for (int i = 0; i < m_lDataObjects.size(); i++) {
            Object object = m_lDataObjects.get(i);
            if (object instanceof IPersistableObject && ((IPersistableObject) object).isChanged()) {
                ((IPersistableObject) object).saveToOMR(omr);
            }
        }
        for (int i = 0; i < m_lTransforms.size(); i++) {
            if (m_lTransforms.get(i) instanceof IOMRPersistable) {
                ((IOMRPersistable) m_lTransforms.get(i)).saveToOMR(omr);
            }
        }
        super.saveToOMR(omr);
        Job mdoJob = (Job) omr.acquireOMRObject(this);
        List lOrdered = new ArrayList(m_lControlOrderedTransforms);
        for (int i = 0; i < m_lTransforms.size(); i++) {
            if (!lOrdered.contains(m_lTransforms.get(i))) lOrdered.add(m_lTransforms.get(i));
        }
        AssociationList lSteps = mdoJob.getSteps();
        lSteps.clear();
        for (int i = 0; i < lOrdered.size(); i++) {
            if (lOrdered.get(i) instanceof IOMRPersistable) {
                lSteps.add(omr.acquireOMRObject((IOMRPersistable) lOrdered.get(i)));
            }
        }
    }

    /**
     * The steps become the job's transforms, in order; they are the model's objects for the
     * steps, so the transforms must be loaded first. The tables they read and write become the
     * job's data objects.
     */
    public void loadFromOMR(OMRAdapter omr) throws MdException, RemoteException {
        super.loadFromOMR(omr);
        m_lTransforms.clear();
        m_lControlOrderedTransforms.clear();
        m_lDataObjects.clear();
        Job mdoJob = (Job) omr.acquireOMRObject(this);
        AssociationList lSteps = mdoJob.getSteps();
        for (int i = 0; i < lSteps.size(); i++) {
            IOMRPersistable object = omr.acquireObjectUsingTemplate((Root) lSteps.get(i));
            if (!(object instanceof ITransform)) continue;
            m_lTransforms.add(object);
            m_lControlOrderedTransforms.add(object);
            if (object instanceof IDataTransform) {
                IDataTransform transform = (IDataTransform) object;
                ITable[][] aTables = { transform.getSourceTables(), transform.getTargetTables() };
                for (int j = 0; j < aTables.length; j++) {
                    for (int k = 0; k < aTables[j].length; k++) {
                        if (!m_lDataObjects.contains(aTables[j][k])) m_lDataObjects.add(aTables[j][k]);
                    }
                }
            }
        }
        setChanged(false);
    }
}
