/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.swing.visuals.dualselector;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * A dual selector between two trees.
 */
public class DualTreeSelector extends AbstractDualSelector {

    protected JTree sourceJTree;

    protected JTree targetJTree;

    public DualTreeSelector() {
        super(new JTree(new DefaultTreeModel(new DefaultMutableTreeNode())),
                new JTree(new DefaultTreeModel(new DefaultMutableTreeNode())));
        sourceJTree = (JTree)getSourceComponent();
        targetJTree = (JTree)getTargetComponent();
    }

    public void setModel(DefaultTreeModel model) {
        sourceJTree.setModel(model);
    }

    public void setTargetModel(DefaultTreeModel model) {
        targetJTree.setModel(model);
    }
}
