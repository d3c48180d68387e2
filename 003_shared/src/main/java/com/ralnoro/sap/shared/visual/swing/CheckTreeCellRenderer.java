package com.ralnoro.sap.shared.visual.swing;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

/**
 *  Draws a CheckTreeNode as a checkbox, showing the node's selected, partial and enabled state,
 *  in front of the look of the wrapped renderer, which is handed the node's user object.
 */
public class CheckTreeCellRenderer extends JPanel implements TreeCellRenderer
{
    protected CheckTree        m_tree;
    protected TreeCellRenderer m_renderer;
    protected CheckBox         m_checkBox = new CheckBox();

    public CheckTreeCellRenderer(CheckTree tree)
    {
        this(tree, new DefaultTreeCellRenderer());
    }

    public CheckTreeCellRenderer(CheckTree tree, TreeCellRenderer renderer)
    {
        super(new BorderLayout());
        m_tree = tree;
        m_renderer = renderer;
        setOpaque(false);
        m_checkBox.setOpaque(false);
        add(m_checkBox, BorderLayout.WEST);
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
        boolean expanded, boolean leaf, int row, boolean hasFocus)
    {
        Object userObject = value;
        if (value instanceof CheckTreeNode)
        {
            CheckTreeNode node = (CheckTreeNode) value;
            m_checkBox.setSelected(node.isSelected());
            m_checkBox.setPartial(node.isPartial());
            m_checkBox.setEnabled(node.isEnabled());
            userObject = node.getUserObject();
        }
        if (getComponentCount() > 1)
            remove(1);
        add(m_renderer.getTreeCellRendererComponent(tree, userObject, selected, expanded, leaf,
            row, hasFocus), BorderLayout.CENTER);
        return this;
    }

    /**
     *  Width of the checkbox drawn in front of each node.
     */
    public int getCheckBoxWidth()
    {
        return m_checkBox.getPreferredSize().width;
    }
}
