/*
 * Renders table cells as one centred checkbox that is reused for every cell and given the table's
 * selection or plain colours on each call.
 */
package com.ralnoro.sap.shared.visual.swing;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Draws a Boolean cell as a centred checkbox; any other value (null included) shows unchecked.
 */
public class BooleanRenderer extends JCheckBox implements TableCellRenderer {

    public BooleanRenderer() {
        setHorizontalAlignment(SwingConstants.CENTER);
        setBorderPainted(false);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
        boolean hasFocus, int row, int column) {
        setSelected(Boolean.TRUE.equals(value));
        // The colours are reset on every call because the same component paints every cell;
        // otherwise a selected row's colours would carry over to the next cell.
        setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
        setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        return this;
    }
}
