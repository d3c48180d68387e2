/*
 * Lets a CheckTree toggle a node's checkbox in place. The editor owns its own
 * CheckTreeCellRenderer, returns it drawn with focus as the editing component, and listens to its
 * checkbox. Editing starts only on a mouse event inside the checkbox strip of an enabled
 * CheckTreeNode. The checkbox's action then flips the node, ends editing and tells the model the
 * node changed.
 */
package com.ralnoro.sap.shared.visual.swing;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 *  Edits a CheckTreeNode: a click on the checkbox of an enabled node toggles its selection.
 */
public class CheckTreeCellEditor extends AbstractCellEditor implements TreeCellEditor
{
    protected CheckTree             m_tree;
    protected CheckTreeCellRenderer m_renderer;
    protected CheckTreeNode         m_node;

    public CheckTreeCellEditor(CheckTree tree)
    {
        this(tree, new DefaultTreeCellRenderer());
    }

    public CheckTreeCellEditor(CheckTree tree, TreeCellRenderer renderer)
    {
        m_tree = tree;
        // This renderer belongs to the editor alone, and its checkbox's action listener is the
        // only way toggle runs.
        m_renderer = new CheckTreeCellRenderer(tree, renderer);
        m_renderer.m_checkBox.addActionListener(e -> toggle());
    }

    /**
     *  Only a mouse click on the checkbox of an enabled node starts editing.
     */
    public boolean isCellEditable(EventObject event)
    {
        // Keyboard and programmatic edit requests never start editing.
        if (!(event instanceof MouseEvent))
            return false;
        MouseEvent e = (MouseEvent) event;
        TreePath path = m_tree.getPathForLocation(e.getX(), e.getY());
        if (path == null || !(path.getLastPathComponent() instanceof CheckTreeNode))
            return false;
        Rectangle bounds = m_tree.getPathBounds(path);
        // The x test confines editing to the checkbox strip: with bounds.x at 40 and a checkbox 18
        // wide, only clicks with x below 58 edit, and clicks on the label do not.
        return ((CheckTreeNode) path.getLastPathComponent()).isEnabled()
            && e.getX() < bounds.x + m_renderer.getCheckBoxWidth();
    }

    public Component getTreeCellEditorComponent(JTree tree, Object value, boolean selected,
        boolean expanded, boolean leaf, int row)
    {
        // The node is kept so that toggle and getCellEditorValue act on the node being edited.
        m_node = (CheckTreeNode) value;
        return m_renderer.getTreeCellRendererComponent(tree, value, selected, expanded, leaf,
            row, true);
    }

    public Object getCellEditorValue()
    {
        // The user object is returned unchanged, since the selection is stored on the node and not
        // in the value.
        return m_node.getUserObject();
    }

    private void toggle()
    {
        m_node.setSelected(!m_node.isSelected());
        // Editing stops before nodeChanged, so the tree repaints the node with its renderer and
        // not with the editor component.
        stopCellEditing();
        ((DefaultTreeModel) m_tree.getModel()).nodeChanged(m_node);
        m_tree.repaint();
    }
}
