/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.swing.visuals.dualselector;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * A dual selector from a tree to a list; the list holds the TreePaths of the nodes moved.
 */
public class TreeListSelector extends AbstractDualSelector {

    private boolean m_bParentOrChildrenMoveable = true;

    public TreeListSelector() {
        super(new JTree(new DefaultTreeModel(new DefaultMutableTreeNode())), new JList(new DefaultListModel()));
    }

    public void setModel(DefaultTreeModel model) {
        ((JTree)getSourceComponent()).setModel(model);
    }

    public void setTargetModel(DefaultListModel model) {
        ((JList)getTargetComponent()).setModel(model);
    }

    /** When false only leaves are moved by the "all" transfer. */
    public void setParentNodesMoveable(boolean bMoveable) {
        m_bParentNodesMoveable = bMoveable;
    }

    /** Kept only. */
    public void setParentOrChildrenMoveable(boolean bMoveable) {
        m_bParentOrChildrenMoveable = bMoveable;
    }
}
