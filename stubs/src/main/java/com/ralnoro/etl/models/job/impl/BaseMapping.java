/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.etl.models.job.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IOMRPersistable;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.impl.AbstractPersistableObject;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.job.IMapping;
import com.ralnoro.metadata.remote.FeatureMap;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * A one-to-one or many-to-one column mapping, saved as a feature map whose feature sources and
 * targets are the columns.
 */
public class BaseMapping extends AbstractPersistableObject implements IMapping {

    private List<IColumn> m_lSources = new ArrayList<IColumn>();
    private List<IColumn> m_lTargets = new ArrayList<IColumn>();

    public BaseMapping(String sID, IModel model) {
        super(sID, model);
    }

    public String getOMRType() {
        return "FeatureMap";
    }

    public IColumn[] getSources() {
        return m_lSources.toArray(new IColumn[0]);
    }

    public IColumn[] getTargets() {
        return m_lTargets.toArray(new IColumn[0]);
    }

    public int getSourceCount() {
        return m_lSources.size();
    }

    public int getTargetCount() {
        return m_lTargets.size();
    }

    public boolean containsInTargets(IColumn column) {
        return m_lTargets.contains(column);
    }

    public void addSource(IColumn column) {
        if (!m_lSources.contains(column)) {
            m_lSources.add(column);
            fireModelChangedEvent("Mapping:SourceAdded", column);
        }
    }

    public void addTarget(IColumn column) {
        if (!m_lTargets.contains(column)) {
            m_lTargets.add(column);
            fireModelChangedEvent("Mapping:TargetAdded", column);
        }
    }

    /**
     * Puts newColumn in the place of oldColumn among the sources (bSource) or the targets.
     */
    void replaceColumn(IColumn oldColumn, IColumn newColumn, boolean bSource) {
        List<IColumn> list = bSource ? m_lSources : m_lTargets;
        int iIndex = list.indexOf(oldColumn);
        if (iIndex >= 0) {
            list.set(iIndex, newColumn);
            fireModelChangedEvent("Mapping:ColumnReplaced", newColumn);
        }
    }

    public void saveToOMR(OMRAdapter omr) throws MdException, RemoteException {
        super.saveToOMR(omr);
        FeatureMap mdoFM = (FeatureMap) omr.acquireOMRObject(this);
        mdoFM.getFeatureSources().clear();
        for (IColumn column : m_lSources) {
            mdoFM.getFeatureSources().add(omr.acquireOMRObject(column));
        }
        mdoFM.getFeatureTargets().clear();
        for (IColumn column : m_lTargets) {
            mdoFM.getFeatureTargets().add(omr.acquireOMRObject(column));
        }
    }

    /**
     * The columns are the model's objects for the feature map's columns, so their tables must be
     * loaded first.
     */
    public void loadFromOMR(OMRAdapter omr) throws MdException, RemoteException {
        super.loadFromOMR(omr);
        FeatureMap mdoFM = (FeatureMap) omr.acquireOMRObject(this);
        m_lSources.clear();
        m_lTargets.clear();
        loadColumns(omr, mdoFM.getFeatureSources(), m_lSources);
        loadColumns(omr, mdoFM.getFeatureTargets(), m_lTargets);
        setChanged(false);
    }

    private static void loadColumns(OMRAdapter omr, List lMdos, List<IColumn> list) throws MdException, RemoteException {
        for (int i = 0; i < lMdos.size(); i++) {
            IOMRPersistable column = omr.acquireObjectUsingTemplate((Root) lMdos.get(i));
            if (column instanceof IColumn) {
                list.add((IColumn) column);
            }
        }
    }
}
