package com.ralnoro.sap.shared.visual.swing;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeSelectionModel;

public class CheckTree extends JTree
{
    public CheckTree(CheckTreeNode node)
    {
        super(node);

        // Turn on largeModel.
        setLargeModel(true);

        // Put a CheckTreeCellRenderer into the tree's cell renderer.
        super.setCellRenderer(new CheckTreeCellRenderer(this));

        setCellEditor(new CheckTreeCellEditor(this));

        // Put SPACE_KEY as an action key named "CheckTreeNodeAction" in
        // the tree's inputMap.
        getInputMap(JComponent.WHEN_FOCUSED).
            put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0),
                "CheckTreeNodeAction");
        // Associate the custom CheckMarkTreeNodeAction with "CheckTreeNodeAction".
        getActionMap().put("CheckTreeNodeAction", new CheckMarkTreeNodeAction());

        // Specify a selection model that only allows
        // SINGLE_TREE_SELECTION.
        getSelectionModel().
            setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    }

    /**
     * A typed space is swallowed so it reaches neither the cell editor nor the tree's default key
     * handling. The check toggle comes only from the SPACE key binding.
     */
    protected void processKeyEvent(KeyEvent e)
    {
        if(e.getID() == KeyEvent.KEY_TYPED && e.getKeyChar() == ' ')
        {
           e.consume();
           return;
        }
        
        super.processKeyEvent(e);
    }

    /**
     *  Returns the root node of the tree's model.
     *  @return A CheckTreeNode.
     */
    public final CheckTreeNode getRoot()
    {
        return (CheckTreeNode) getModel().getRoot();
    }

    /**
     *  Override method inherited from JTree.
     *  Wraps the passed in cellrenderer so that a checkbox
     *  is added to its look.
     */
    public void setCellRenderer(TreeCellRenderer tcr)
    {
        // Every renderer set on this tree is wrapped, so the checkbox is always drawn in front of
        // the given renderer's look.
        super.setCellRenderer(new CheckTreeCellRenderer(this, tcr));
    }

    /**
     * Builds an editor that draws its cell with the given renderer, alongside the checkbox.
     */
    public void setEditorRenderer(TreeCellRenderer tcr)
    {
        super.setCellEditor(new CheckTreeCellEditor(this, tcr));
    }

    // Define a new Action class.
    protected static class CheckMarkTreeNodeAction extends AbstractAction
    {
        public void actionPerformed(ActionEvent event)
        {
            if (event.getSource() instanceof CheckTree)
            {
                CheckTree             tree;
                CheckTreeNode         node;
                DefaultTreeModel      model;
                
                tree = (CheckTree) event.getSource();
                // Space toggles only on an editable tree. The lead selection path must be
                // non-null, and with single selection it is the selected node.
                if(tree.isEditable() && tree.getLeadSelectionPath() != null)
                {
                   node = (CheckTreeNode)
                              tree.getLeadSelectionPath().getLastPathComponent();
                   // setSelected may also change descendants and recompute ancestor states.
                   node.setSelected(!node.isSelected());
                   model = (DefaultTreeModel) tree.getModel();
                   model.nodeChanged(node);
                }
            }
        }
    }
}
