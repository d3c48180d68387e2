/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.workspace;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * The default renderer of WsTable cells: the value's text in a label.
 */
public class WsDefaultTableCellRenderer extends DefaultTableCellRenderer {

    public WsDefaultTableCellRenderer() {
        super();
    }
}
