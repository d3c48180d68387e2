/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.etl.models.data.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IKey;
import com.ralnoro.etl.models.impl.AbstractPersistableObject;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.UniqueKey;

import java.rmi.RemoteException;

import java.util.ArrayList;
import java.util.List;

/**
 * A key of a table, primary or not, with its columns in order.
 */
public class BaseKey extends AbstractPersistableObject implements IKey {

    private boolean m_bPrimary;
    private List m_lColumns = new ArrayList();

    public BaseKey(String sID, IModel model) {
        super(sID, model);
    }

    public String getOMRType() {
        return "UniqueKey";
    }

    public boolean isPrimary() {
        return m_bPrimary;
    }

    public void setPrimary(boolean bPrimary) {
        m_bPrimary = bPrimary;
        fireModelChangedEvent("Key:PrimaryChanged", null);
    }

    public IColumn[] getColumns() {
        return (IColumn[])m_lColumns.toArray(new IColumn[0]);
    }

    public List getColumnsList() {
        return m_lColumns;
    }

    /**
     * Reads the primary flag and the keyed columns (the model's objects for them).
     */
    public void loadFromOMR(OMRAdapter omr) throws MdException, RemoteException {
        super.loadFromOMR(omr);
        UniqueKey mdoKey = (UniqueKey)omr.acquireOMRObject(this);
        m_bPrimary = "1".equals(mdoKey.getIsPrimary()) || "true".equalsIgnoreCase(mdoKey.getIsPrimary());
        m_lColumns.clear();
        List lColumns = mdoKey.getKeyedColumns();
        for (int i = 0; i < lColumns.size(); i++) {
            Object column = omr.acquireObject((Root)lColumns.get(i));
            if (column instanceof IColumn) {
                m_lColumns.add(column);
            }
        }
        setChanged(false);
    }

    /**
     * Writes the name and description, the primary flag ("1" or "0") and the keyed columns.
     */
    public void saveToOMR(OMRAdapter omr) throws MdException, RemoteException {
        super.saveToOMR(omr);
        UniqueKey mdoKey = (UniqueKey)omr.acquireOMRObject(this);
        mdoKey.setIsPrimary(m_bPrimary ? "1" : "0");
        List lColumns = mdoKey.getKeyedColumns();
        lColumns.clear();
        for (int i = 0; i < m_lColumns.size(); i++) {
            lColumns.add(omr.acquireOMRObject((IColumn)m_lColumns.get(i)));
        }
        setChanged(false);
    }
}
