/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.workspace;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * A cell editor made of a text field and a button that opens a dialog; the dialog's answer
 * becomes the text of the cell, and editing may stop when the dialog closes.
 */
public class WsDialogTableCellEditor extends DefaultCellEditor {

    private WsDialogTableCellEditorInterface m_dialog;

    private boolean m_bStopEditingOnDialogClose;

    private JPanel m_pnlEditor = new JPanel(new BorderLayout());

    private JTable m_table;

    private int m_iRow;

    private int m_iCol;

    public WsDialogTableCellEditor() {
        super(new WATextField());
        JButton btnDialog = new JButton("...");
        btnDialog.setMargin(new Insets(0, 2, 0, 2));
        btnDialog.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showDialog();
            }
        });
        m_pnlEditor.add(getComponent(), BorderLayout.CENTER);
        m_pnlEditor.add(btnDialog, BorderLayout.EAST);
    }

    public WsDialogTableCellEditorInterface getDialog() {
        return m_dialog;
    }

    public void setDialog(WsDialogTableCellEditorInterface dialog) {
        m_dialog = dialog;
    }

    public void setStopEditingOnDialogClose(boolean bStop) {
        m_bStopEditingOnDialogClose = bStop;
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        super.getTableCellEditorComponent(table, value, isSelected, row, column);
        m_table = table;
        m_iRow = row;
        m_iCol = column;
        return m_pnlEditor;
    }

    private void showDialog() {
        if (m_dialog == null)
            return;
        WATextField txt = (WATextField) getComponent();
        String sValue = m_dialog.showDialog(m_table, m_iRow, m_iCol, txt.getText());
        txt.setText(sValue);
        if (m_bStopEditingOnDialogClose)
            stopCellEditing();
    }
}
