/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.workspace;

import java.util.HashSet;
import java.util.Set;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * The header of a WsTable. A held column (by model index) cannot be dragged to another place.
 */
public class WsDefaultTableColumnHeader extends JTableHeader {

    private Set m_setHeld = new HashSet();

    public WsDefaultTableColumnHeader(TableColumnModel cm) {
        super(cm);
    }

    /** Holds the column of that model index in place. */
    public void hold(int iModelIndex) {
        m_setHeld.add(Integer.valueOf(iModelIndex));
    }

    public void setDraggedColumn(TableColumn column) {
        if (column != null && m_setHeld != null && m_setHeld.contains(Integer.valueOf(column.getModelIndex())))
            return;
        super.setDraggedColumn(column);
    }
}
