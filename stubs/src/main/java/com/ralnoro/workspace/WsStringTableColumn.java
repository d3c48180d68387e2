/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.workspace;

/**
 * A column of strings.
 */
public class WsStringTableColumn extends WsAbstractTableColumn {

    public WsStringTableColumn(int iModelIndex) {
        super(iModelIndex);
    }

    public WsStringTableColumn(int iModelIndex, String sName, int cxWidth) {
        super(iModelIndex, sName, cxWidth);
    }

    public Class getColumnClass() {
        return String.class;
    }
}
