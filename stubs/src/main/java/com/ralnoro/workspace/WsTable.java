/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.workspace;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * A table over a WsAbstractTableModel: its columns are the model's column objects up to the
 * model's column count. It can hide columns by model index, make all cells read-only, paint
 * read-only cells with their own background, and asks popup menu request listeners (one for the
 * table, one for the viewport around it) for popup menus; the row under the mouse is kept as the
 * popup menu row.
 */
public class WsTable extends JTable {

    private boolean m_bEditable = true;

    private Color m_colorNonEditable;

    private boolean m_bRowHeaderVisible;

    private boolean m_bColumnHidingEnabled = true;

    private int m_iRowAutoResizeMode;

    private int m_iColumnAutoResizeMode;

    private boolean m_bTablePopupMenuEnabled = true;

    private boolean m_bViewportPopupMenuEnabled = true;

    private WsPopupMenuRequestListener m_tablePopupListener;

    private WsPopupMenuRequestListener m_viewportPopupListener;

    private int m_iPopupMenuRow = -1;

    private List m_lHiddenColumns = new ArrayList();

    private cPopupMouseListener m_tableMouseListener = new cPopupMouseListener(false);

    private cPopupMouseListener m_viewportMouseListener = new cPopupMouseListener(true);

    public WsTable(WsAbstractTableModel model) {
        super(model);
        addMouseListener(m_tableMouseListener);
        createActions();
    }

    /** Makes the actions of the table; subclasses add theirs. */
    public void createActions() {
    }

    /**
     * The columns are the model's own column objects, as many as the model reports.
     */
    public void createDefaultColumnsFromModel() {
        if (!(getModel() instanceof WsAbstractTableModel)) {
            super.createDefaultColumnsFromModel();
            return;
        }
        WsAbstractTableModel model = (WsAbstractTableModel) getModel();
        while (getColumnModel().getColumnCount() > 0)
            getColumnModel().removeColumn(getColumnModel().getColumn(0));
        if (m_lHiddenColumns != null)
            m_lHiddenColumns.clear();
        for (int i = 0; i < model.getColumnCount(); i++)
            addColumn(model.getColumn(i));
    }

    protected JTableHeader createDefaultTableHeader() {
        return new WsDefaultTableColumnHeader(columnModel);
    }

    public WsDefaultTableColumnHeader getColumnHeader() {
        return (WsDefaultTableColumnHeader) getTableHeader();
    }

    public void setColumnHeader(WsDefaultTableColumnHeader header) {
        setTableHeader(header);
    }

    /** Takes the column of that model index out of the view. */
    public void hideColumn(int iModelIndex) {
        for (int i = 0; i < getColumnModel().getColumnCount(); i++) {
            TableColumn column = getColumnModel().getColumn(i);
            if (column.getModelIndex() == iModelIndex) {
                getColumnModel().removeColumn(column);
                m_lHiddenColumns.add(column);
                return;
            }
        }
    }

    /** Whether the user may hide and show columns. */
    public void setColumnHidingEnabled(boolean bEnabled) {
        m_bColumnHidingEnabled = bEnabled;
    }

    public void setEditable(boolean bEditable) {
        m_bEditable = bEditable;
    }

    public boolean isCellEditable(int iRow, int iCol) {
        return m_bEditable && super.isCellEditable(iRow, iCol);
    }

    /** The background of cells that cannot be edited; null paints them like the others. */
    public void setNonEditableCellBackground(Color color) {
        m_colorNonEditable = color;
    }

    public Component prepareRenderer(TableCellRenderer renderer, int iRow, int iCol) {
        Component c = super.prepareRenderer(renderer, iRow, iCol);
        if (m_colorNonEditable != null && !isCellSelected(iRow, iCol)) {
            c.setBackground(isCellEditable(iRow, iCol) ? getBackground() : m_colorNonEditable);
        }
        return c;
    }

    /** Whether row numbers are shown beside the rows; the stand-in keeps the setting. */
    public void setRowHeaderVisible(boolean bVisible) {
        m_bRowHeaderVisible = bVisible;
    }

    /** The stand-in keeps the mode. */
    public void setRowAutoResizeMode(int iMode) {
        m_iRowAutoResizeMode = iMode;
    }

    /** The stand-in keeps the mode. */
    public void setColumnAutoResizeMode(int iMode) {
        m_iColumnAutoResizeMode = iMode;
    }

    /** Selects the cell at that view row and column; a column outside the view selects the row. */
    public void selectCell(int iRow, int iCol) {
        if (iRow < 0 || iRow >= getRowCount())
            return;
        if (iCol < 0 || iCol >= getColumnCount())
            setRowSelectionInterval(iRow, iRow);
        else
            changeSelection(iRow, iCol, false, false);
    }

    /** Ends an edit in progress; false when the editor refuses to stop. */
    public boolean stopCellEditing() {
        if (!isEditing())
            return true;
        return getCellEditor().stopCellEditing();
    }

    /** Converts the view row indexes in place to model row indexes. */
    public void convertRowIndexesToModel(int[] aRows) {
        for (int i = 0; i < aRows.length; i++)
            aRows[i] = convertRowIndexToModel(aRows[i]);
    }

    /** The tooltip of the model for the cell under the mouse, else the table's. */
    public String getToolTipText(MouseEvent e) {
        if (getModel() instanceof WsAbstractTableModel) {
            int iRow = rowAtPoint(e.getPoint());
            int iCol = columnAtPoint(e.getPoint());
            if (iRow >= 0 && iCol >= 0) {
                String sTip = ((WsAbstractTableModel) getModel()).getToolTipAt(iRow, iCol);
                if (sTip != null)
                    return sTip;
            }
        }
        return super.getToolTipText(e);
    }

    public void setTablePopupMenuEnabled(boolean bEnabled) {
        m_bTablePopupMenuEnabled = bEnabled;
    }

    public void setViewportPopupMenuEnabled(boolean bEnabled) {
        m_bViewportPopupMenuEnabled = bEnabled;
    }

    /** The view row under the mouse at the last popup menu request; -1 when below the rows. */
    public int getPopupMenuRow() {
        return m_iPopupMenuRow;
    }

    /** The listener asked for the popup menu of the table; null for none. */
    protected WsPopupMenuRequestListener createDefaultTablePopupMenuRequestListener() {
        return null;
    }

    /** The listener asked for the popup menu of the viewport; null for none. */
    protected WsPopupMenuRequestListener createDefaultViewportPopupMenuRequestListener() {
        return null;
    }

    protected void configureEnclosingScrollPane() {
        super.configureEnclosingScrollPane();
        JViewport viewport = getEnclosingViewport();
        if (viewport != null) {
            viewport.removeMouseListener(m_viewportMouseListener);
            viewport.addMouseListener(m_viewportMouseListener);
        }
    }

    protected void unconfigureEnclosingScrollPane() {
        super.unconfigureEnclosingScrollPane();
        JViewport viewport = getEnclosingViewport();
        if (viewport != null)
            viewport.removeMouseListener(m_viewportMouseListener);
    }

    private JViewport getEnclosingViewport() {
        Container parent = SwingUtilities.getUnwrappedParent(this);
        if (parent instanceof JViewport && parent.getParent() instanceof JScrollPane)
            return (JViewport) parent;
        return null;
    }

    private void requestPopupMenu(MouseEvent e, boolean bViewport) {
        Point pt = SwingUtilities.convertPoint((Component) e.getSource(), e.getPoint(), this);
        m_iPopupMenuRow = rowAtPoint(pt);
        WsPopupMenuRequestListener listener;
        if (bViewport) {
            if (!m_bViewportPopupMenuEnabled)
                return;
            if (m_viewportPopupListener == null)
                m_viewportPopupListener = createDefaultViewportPopupMenuRequestListener();
            listener = m_viewportPopupListener;
        } else {
            if (!m_bTablePopupMenuEnabled)
                return;
            if (m_tablePopupListener == null)
                m_tablePopupListener = createDefaultTablePopupMenuRequestListener();
            listener = m_tablePopupListener;
        }
        if (listener != null)
            listener.popupMenuRequested(e);
    }

    private class cPopupMouseListener extends MouseAdapter {

        private boolean m_bViewport;

        cPopupMouseListener(boolean bViewport) {
            m_bViewport = bViewport;
        }

        public void mousePressed(MouseEvent e) {
            if (e.isPopupTrigger())
                requestPopupMenu(e, m_bViewport);
        }

        public void mouseReleased(MouseEvent e) {
            if (e.isPopupTrigger())
                requestPopupMenu(e, m_bViewport);
        }
    }
}
