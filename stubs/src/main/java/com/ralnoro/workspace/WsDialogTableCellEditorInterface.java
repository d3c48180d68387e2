/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.workspace;

import javax.swing.JTable;

/**
 * A dialog that a WsDialogTableCellEditor opens to edit a cell.
 */
public interface WsDialogTableCellEditorInterface {

    /**
     * Shows the dialog for the cell at that view row and column with its current text, and
     * returns the new text of the cell.
     */
    String showDialog(JTable tbl, int iRow, int iCol, String sValue);
}
