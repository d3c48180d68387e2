/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.etl.models.data.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IKey;
import com.ralnoro.etl.models.impl.AbstractPersistableObject;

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
}
