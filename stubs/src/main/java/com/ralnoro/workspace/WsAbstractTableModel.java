/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.workspace;

import com.ralnoro.metadata.remote.MdException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * A table model over a list of rows, each row a List of cell values indexed by model column, with
 * one column object per model column. A model may report fewer columns than it has objects for:
 * the rest are hidden and still read by index. Subclasses move data between the rows and their
 * store.
 */
public abstract class WsAbstractTableModel extends AbstractTableModel {

    /** The column objects, by model index. */
    protected WsAbstractTableColumn[] m_aColumns = new WsAbstractTableColumn[0];

    /** The rows; each row is a List of cell values. */
    protected List m_lData = new ArrayList();

    /** The number of row instances the model was last filled with. */
    protected int m_nRowInstances;

    private boolean m_bStorePopulated;

    public WsAbstractTableModel() {
    }

    /** Fills the store the rows come from. */
    public abstract void populateStore() throws MdException, RemoteException;

    /** Moves the rows of the store into the model. */
    public abstract void moveDataToModel() throws MdException, RemoteException;

    /** Moves the rows of the model back to the store. */
    public abstract void moveDataToStore() throws MdException, RemoteException;

    public boolean isStorePopulated() {
        return m_bStorePopulated;
    }

    public void setStorePopulated(boolean bPopulated) {
        m_bStorePopulated = bPopulated;
    }

    public int getRowCount() {
        return m_lData.size();
    }

    public int getColumnCount() {
        return m_aColumns.length;
    }

    /** The number of columns beyond getColumnCount that hold hidden data. */
    public int getHiddenColumns() {
        return 0;
    }

    public WsAbstractTableColumn getColumn(int iCol) {
        return m_aColumns[iCol];
    }

    public String getColumnName(int iCol) {
        return m_aColumns[iCol].getName();
    }

    public Class getColumnClass(int iCol) {
        return m_aColumns[iCol].getColumnClass();
    }

    public boolean isCellEditable(int iRow, int iCol) {
        return m_aColumns[iCol].isEditable();
    }

    public Object getValueAt(int iRow, int iCol) {
        List row = (List) m_lData.get(iRow);
        return iCol < row.size() ? row.get(iCol) : null;
    }

    /** Sets a changed value of a cell; a value equal to the cell's own is not set again. */
    public void setValueAt(Object value, int iRow, int iCol) {
        if (value != null && value.equals(getValueAt(iRow, iCol)))
            return;
        ((List) m_lData.get(iRow)).set(iCol, value);
        fireTableCellUpdated(iRow, iCol);
    }

    /** The row at that model index: the List of its cell values. */
    public List getRowValues(int iRow) {
        return (List) m_lData.get(iRow);
    }

    /** The tooltip of a cell, by view row and column; null for none. */
    public String getToolTipAt(int iRow, int iCol) {
        return null;
    }

    /** Removes every row. */
    public void clear() {
        int nRows = m_lData.size();
        m_lData.clear();
        m_nRowInstances = 0;
        if (nRows > 0)
            fireTableRowsDeleted(0, nRows - 1);
    }
}
