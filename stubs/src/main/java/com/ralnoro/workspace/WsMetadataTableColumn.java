/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.workspace;

/**
 * A hidden column that holds data for the row (ids, objects); it is not edited.
 */
public class WsMetadataTableColumn extends WsAbstractTableColumn {

    public WsMetadataTableColumn() {
        super();
        setEditable(false);
    }

    public Class getColumnClass() {
        return Object.class;
    }
}
