/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.workspace;

/**
 * A column of Booleans, shown as check boxes; new rows get the column's default value.
 */
public class WsBooleanTableColumn extends WsAbstractTableColumn {

    private Boolean m_bDefault;

    public WsBooleanTableColumn(int iModelIndex, String sName, int cxWidth, boolean bDefault) {
        this(iModelIndex, sName, cxWidth, bDefault, true);
    }

    public WsBooleanTableColumn(int iModelIndex, String sName, int cxWidth, boolean bDefault, boolean bEditable) {
        super(iModelIndex, sName, cxWidth);
        m_bDefault = Boolean.valueOf(bDefault);
        setEditable(bEditable);
    }

    public Class getColumnClass() {
        return Boolean.class;
    }

    public Object createDefaultValue() {
        return m_bDefault;
    }
}
