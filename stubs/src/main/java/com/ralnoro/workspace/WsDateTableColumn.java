/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.workspace;

import java.util.Date;

/**
 * A column of dates.
 */
public class WsDateTableColumn extends WsAbstractTableColumn {

    public WsDateTableColumn(int iModelIndex) {
        super(iModelIndex);
    }

    public Class getColumnClass() {
        return Date.class;
    }
}
