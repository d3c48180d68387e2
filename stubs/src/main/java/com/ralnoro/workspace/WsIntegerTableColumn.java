/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.workspace;

/**
 * A column of integers.
 */
public class WsIntegerTableColumn extends WsAbstractTableColumn {

    public WsIntegerTableColumn(int iModelIndex) {
        super(iModelIndex);
    }

    public Class getColumnClass() {
        return Integer.class;
    }
}
