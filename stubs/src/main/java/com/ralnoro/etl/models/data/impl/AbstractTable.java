/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.etl.models.data.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.impl.AbstractPersistableObject;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.job.IDataTransform;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Base of the tables: the columns, the table name used in code and the view flag. The consumer
 * and producer transforms are the transforms of the same model that have the table among their
 * source or target tables.
 */
public abstract class AbstractTable extends AbstractPersistableObject implements ITable {

    private List m_lColumns = new ArrayList();
    private String m_sTableName = "";
    private boolean m_bView;

    public AbstractTable(String sID, IModel model) {
        super(sID, model);
    }

    public abstract String getPublicType();

    public IColumn[] getColumns() {
        return (IColumn[])m_lColumns.toArray(new IColumn[0]);
    }

    public int getColumnCount() {
        return m_lColumns.size();
    }

    public void addColumn(IColumn column) {
        if (m_lColumns.contains(column)) {
            return;
        }
        m_lColumns.add(column);
        column.setTable(this);
        fireModelChangedEvent("Table:ColumnAdded", column);
    }

    public String getTableName() {
        return m_sTableName;
    }

    /**
     * The environment quoting flag changes nothing here: names are quoted the same way for every
     * server.
     */
    public String getTableName(boolean bQuoteAsNeeded, boolean bEnvironmentQuoting) {
        return bQuoteAsNeeded ? SASNames.quoteAsNeeded(m_sTableName) : m_sTableName;
    }

    protected void setTableName(String sTableName) {
        if (sTableName != null && sTableName.equals(m_sTableName)) {
            return;
        }
        m_sTableName = sTableName;
        fireModelChangedEvent("Table:TableNameChanged", null);
    }

    public boolean isView() {
        return m_bView;
    }

    public void setView(boolean bView) {
        if (m_bView == bView) {
            return;
        }
        m_bView = bView;
        fireModelChangedEvent("Table:ViewChanged", null);
    }

    public IDataTransform[] getConsumerTransforms() {
        return findTransforms(true);
    }

    public IDataTransform[] getProducerTransforms() {
        return findTransforms(false);
    }

    private IDataTransform[] findTransforms(boolean bConsumers) {
        List lTransforms = new ArrayList();
        List lObjects = getModelObjects();
        for (int i = 0; i < lObjects.size(); i++) {
            if (lObjects.get(i) instanceof IDataTransform) {
                IDataTransform transform = (IDataTransform)lObjects.get(i);
                ITable[] aTables = bConsumers ? transform.getSourceTables() : transform.getTargetTables();
                if (aTables != null && Arrays.asList(aTables).contains(this)) {
                    lTransforms.add(transform);
                }
            }
        }
        return (IDataTransform[])lTransforms.toArray(new IDataTransform[0]);
    }

    /**
     * The columns take their permanent IDs too.
     */
    public void updateIDs(Map mapIDs) {
        super.updateIDs(mapIDs);
        for (int i = 0; i < m_lColumns.size(); i++) {
            if (m_lColumns.get(i) instanceof AbstractPersistableObject) {
                ((AbstractPersistableObject)m_lColumns.get(i)).updateIDs(mapIDs);
            }
        }
    }

    /**
     * Loads the name and description, then the columns of the table's metadata object.
     */
    public void loadFromOMR(OMRAdapter omr) throws MdException, RemoteException {
        super.loadFromOMR(omr);
        DataTable mdoTable = (DataTable)omr.acquireOMRObject(this);
        List lColumns = mdoTable.getColumns();
        m_lColumns.clear();
        for (int i = 0; i < lColumns.size(); i++) {
            Object column = omr.acquireObject((Root)lColumns.get(i));
            if (column instanceof IColumn) {
                m_lColumns.add(column);
                ((IColumn)column).setTable(this);
            }
        }
        setChanged(false);
    }

    /**
     * Saves the name and description, then each column, and makes the saved columns the columns
     * of the table's metadata object.
     */
    public void saveToOMR(OMRAdapter omr) throws MdException, RemoteException {
        super.saveToOMR(omr);
        DataTable mdoTable = (DataTable)omr.acquireOMRObject(this);
        List lColumns = mdoTable.getColumns();
        lColumns.clear();
        for (int i = 0; i < m_lColumns.size(); i++) {
            IColumn column = (IColumn)m_lColumns.get(i);
            column.saveToOMR(omr);
            lColumns.add(omr.acquireOMRObject(column));
        }
        setChanged(false);
    }
}
