/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.workspace;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * A column of a WsAbstractTableModel: its name (the header), value class, whether its cells can
 * be edited, and the default value of a new cell. The editor and renderer are made by
 * createCellEditor and createCellRenderer when first asked for; null leaves the table's default
 * for the column class.
 */
public abstract class WsAbstractTableColumn extends TableColumn {

    private String m_sName;

    private boolean m_bEditable = true;

    private boolean m_bEditorCreated;

    private boolean m_bRendererCreated;

    public WsAbstractTableColumn() {
        super();
    }

    public WsAbstractTableColumn(int iModelIndex) {
        super(iModelIndex);
    }

    public WsAbstractTableColumn(int iModelIndex, String sName, int cxWidth) {
        super(iModelIndex, cxWidth);
        setName(sName);
    }

    public String getName() {
        return m_sName;
    }

    public void setName(String sName) {
        m_sName = sName;
        setHeaderValue(sName);
    }

    public boolean isEditable() {
        return m_bEditable;
    }

    public void setEditable(boolean bEditable) {
        m_bEditable = bEditable;
    }

    /** The class of the values of the column. */
    public abstract Class getColumnClass();

    /** The value of this column in a new row. */
    public Object createDefaultValue() {
        return null;
    }

    public TableCellEditor createCellEditor() {
        return null;
    }

    protected TableCellRenderer createCellRenderer() {
        return null;
    }

    public TableCellEditor getCellEditor() {
        if (!m_bEditorCreated) {
            m_bEditorCreated = true;
            if (super.getCellEditor() == null)
                setCellEditor(createCellEditor());
        }
        return super.getCellEditor();
    }

    public void setCellEditor(TableCellEditor editor) {
        m_bEditorCreated = true;
        super.setCellEditor(editor);
    }

    public TableCellRenderer getCellRenderer() {
        if (!m_bRendererCreated) {
            m_bRendererCreated = true;
            if (super.getCellRenderer() == null)
                setCellRenderer(createCellRenderer());
        }
        return super.getCellRenderer();
    }

    public void setCellRenderer(TableCellRenderer renderer) {
        m_bRendererCreated = true;
        super.setCellRenderer(renderer);
    }
}
