/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.workspace;

import java.awt.Component;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JSeparator;

/**
 * The studio's combo box. SEPARATOR is an item drawn as a line that cannot be selected; a sorted
 * combo box keeps its items in the order of their text.
 */
public class WAComboBox extends JComboBox {

    public static final Object SEPARATOR = new Object() {
        public String toString() {
            return "";
        }
    };

    private boolean m_bSorted;

    public WAComboBox() {
        this(false);
    }

    public WAComboBox(boolean bSorted) {
        m_bSorted = bSorted;
        setRenderer(new cRenderer());
    }

    public WAComboBox(Object[] items) {
        this(false);
        for (int i = 0; i < items.length; i++)
            addItem(items[i]);
    }

    public void addItem(Object item) {
        if (!m_bSorted || item == SEPARATOR || getItemCount() == 0) {
            super.addItem(item);
            return;
        }
        int i = 0;
        while (i < getItemCount() && String.valueOf(getItemAt(i)).compareToIgnoreCase(String.valueOf(item)) <= 0)
            i++;
        insertItemAt(item, i);
    }

    public void addItems(List items) {
        for (Object item : items)
            addItem(item);
    }

    /** The index of the item equal to the object; -1 when there is none. */
    public int getIndexOf(Object item) {
        for (int i = 0; i < getItemCount(); i++) {
            Object o = getItemAt(i);
            if (o == null ? item == null : o.equals(item))
                return i;
        }
        return -1;
    }

    public void setSelectedItem(Object item) {
        if (item != SEPARATOR)
            super.setSelectedItem(item);
    }

    private static class cRenderer extends DefaultListCellRenderer {

        public Component getListCellRendererComponent(JList list, Object value, int index,
                boolean isSelected, boolean cellHasFocus) {
            if (value == SEPARATOR)
                return new JSeparator();
            return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        }
    }
}
