/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.swing.visuals.dualselector;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * What the dual selectors share: a labelled source view and target view (a JList or a JTree each)
 * with transfer buttons between them. The single buttons move the selected items, the "all"
 * buttons every moveable item. In copy mode items stay in the source when added to the target,
 * leave the target without returning to the source, and (unless duplicates are allowed) are not
 * added to the target twice. In the alternating styles one button replaces each pair and moves
 * from the source when the source has a selection (single) or moveable items (multiple), else
 * back from the target.
 */
abstract class AbstractDualSelector extends JPanel {

    protected DualSelectorInterface sourceAdapter;

    protected DualSelectorInterface targetAdapter;

    protected boolean copyModeEnabled;

    protected boolean alternatingSingleButtonStyle;

    protected boolean alternatingMultipleButtonStyle;

    protected JButton alternatingSingleButton = new JButton(">");

    protected JButton alternatingMultipleButton = new JButton(">>");

    /** The items of the last transfer. */
    protected List selectedItems;

    boolean m_bCopyModeDuplicatesAllowed = true;

    boolean m_bParentNodesMoveable = true;

    private boolean m_bDragAndDropEnabled;

    /** The most items the target takes; -1 (the default) for no limit. */
    private int m_iTargetMaximumCount = -1;

    private JComponent m_source;

    private JComponent m_target;

    private JLabel m_lblSource = new JLabel();

    private JLabel m_lblTarget = new JLabel();

    private JButton m_btnAdd = new JButton(">");

    private JButton m_btnAddAll = new JButton(">>");

    private JButton m_btnRemove = new JButton("<");

    private JButton m_btnRemoveAll = new JButton("<<");

    private JPanel m_pnlButtons = new JPanel(new GridBagLayout());

    private boolean m_bTransferAllVisible = true;

    AbstractDualSelector(JComponent source, JComponent target) {
        super(new GridBagLayout());
        m_source = source;
        m_target = target;
        sourceAdapter = createAdapter(source);
        targetAdapter = createAdapter(target);
        m_lblSource.setLabelFor(source);
        m_lblTarget.setLabelFor(target);

        ActionListener buttons = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onButton(e.getSource());
            }
        };
        m_btnAdd.addActionListener(buttons);
        m_btnAddAll.addActionListener(buttons);
        m_btnRemove.addActionListener(buttons);
        m_btnRemoveAll.addActionListener(buttons);
        alternatingSingleButton.addActionListener(buttons);
        alternatingMultipleButton.addActionListener(buttons);
        listenToSelection(source);
        listenToSelection(target);

        add(m_lblSource, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2, 0), 0, 0));
        add(m_lblTarget, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2, 0), 0, 0));
        add(new JScrollPane(source), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        add(m_pnlButtons, new GridBagConstraints(1, 1, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        add(new JScrollPane(target), new GridBagConstraints(2, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        layoutButtons();
        ensureButtonsEnabled();
    }

    private DualSelectorInterface createAdapter(JComponent view) {
        if (view instanceof JTree)
            return new cTreeAdapter((JTree)view);
        return new cListAdapter((JList)view);
    }

    private void listenToSelection(JComponent view) {
        if (view instanceof JTree) {
            ((JTree)view).addTreeSelectionListener(new TreeSelectionListener() {
                public void valueChanged(TreeSelectionEvent e) {
                    ensureButtonsEnabled();
                }
            });
        } else {
            ((JList)view).addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    ensureButtonsEnabled();
                }
            });
        }
    }

    private void layoutButtons() {
        m_pnlButtons.removeAll();
        List<JButton> buttons = new ArrayList<JButton>();
        if (alternatingSingleButtonStyle) {
            buttons.add(alternatingSingleButton);
        } else {
            buttons.add(m_btnAdd);
            buttons.add(m_btnRemove);
        }
        if (m_bTransferAllVisible) {
            if (alternatingMultipleButtonStyle) {
                buttons.add(alternatingMultipleButton);
            } else {
                buttons.add(m_btnAddAll);
                buttons.add(m_btnRemoveAll);
            }
        }
        for (int i = 0; i < buttons.size(); i++) {
            m_pnlButtons.add(buttons.get(i), new GridBagConstraints(0, i, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                    GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 0), 0, 0));
        }
        m_pnlButtons.revalidate();
        m_pnlButtons.repaint();
    }

    private void onButton(Object button) {
        if (button == m_btnAdd)
            transferItems(sourceAdapter, targetAdapter);
        else if (button == m_btnRemove)
            transferItems(targetAdapter, sourceAdapter);
        else if (button == m_btnAddAll)
            transferAllItems(sourceAdapter, targetAdapter);
        else if (button == m_btnRemoveAll)
            transferAllItems(targetAdapter, sourceAdapter);
        else if (button == alternatingSingleButton) {
            if (!sourceAdapter.getSelectedItems().isEmpty())
                transferItems(sourceAdapter, targetAdapter);
            else
                transferItems(targetAdapter, sourceAdapter);
        } else if (button == alternatingMultipleButton) {
            if (!sourceAdapter.getAllMoveableItems().isEmpty())
                transferAllItems(sourceAdapter, targetAdapter);
            else
                transferAllItems(targetAdapter, sourceAdapter);
        }
    }

    /** Moves the selected items of the one side to the other. */
    protected synchronized void transferItems(DualSelectorInterface fromAdapter, DualSelectorInterface toAdapter) {
        transferItems(fromAdapter, toAdapter, null);
    }

    /**
     * Moves the items (the selected ones of fromAdapter when null) to the other side. From the
     * source, nothing moves when they are more than the target's maximum count.
     */
    protected synchronized void transferItems(DualSelectorInterface fromAdapter, DualSelectorInterface toAdapter,
            List passedItems) {
        selectedItems = passedItems != null ? passedItems : fromAdapter.getSelectedItems();
        move(fromAdapter, toAdapter, selectedItems);
    }

    /** Moves every moveable item of the one side to the other. */
    protected synchronized void transferAllItems(DualSelectorInterface fromAdapter, DualSelectorInterface toAdapter) {
        move(fromAdapter, toAdapter, fromAdapter.getAllMoveableItems());
    }

    private void move(DualSelectorInterface fromAdapter, DualSelectorInterface toAdapter, List items) {
        if (items.isEmpty())
            return;
        if (fromAdapter == sourceAdapter && m_iTargetMaximumCount > 0 && items.size() > m_iTargetMaximumCount)
            return;
        if (!copyModeEnabled || fromAdapter == targetAdapter)
            fromAdapter.removeItems(items);
        if (!copyModeEnabled || fromAdapter == sourceAdapter)
            toAdapter.addItems(items);
        fromAdapter.clearSelections();
        ensureButtonsEnabled();
    }

    /** Enables the single buttons when their side has a selection. */
    protected void ensureButtonsEnabled() {
        boolean bSource = !sourceAdapter.getSelectedItems().isEmpty();
        boolean bTarget = !targetAdapter.getSelectedItems().isEmpty();
        m_btnAdd.setEnabled(bSource);
        m_btnRemove.setEnabled(bTarget);
        alternatingSingleButton.setEnabled(bSource || bTarget);
        alternatingSingleButton.setText(bSource || !bTarget ? ">" : "<");
    }

    public JComponent getSourceComponent() {
        return m_source;
    }

    public JComponent getTargetComponent() {
        return m_target;
    }

    public JComponent getSourceLabelComponent() {
        return m_lblSource;
    }

    public JComponent getTargetLabelComponent() {
        return m_lblTarget;
    }

    public void setSourceLabel(String sLabel) {
        m_lblSource.setText(sLabel);
    }

    public void setTargetLabel(String sLabel) {
        m_lblTarget.setText(sLabel);
    }

    public void setCopyModeEnabled(boolean bEnabled) {
        copyModeEnabled = bEnabled;
    }

    public void setCopyModeDuplicatesAllowed(boolean bAllowed) {
        m_bCopyModeDuplicatesAllowed = bAllowed;
    }

    /** Kept only: the stand-in transfers with the buttons, not by dragging. */
    public void setDragAndDropEnabled(boolean bEnabled) {
        m_bDragAndDropEnabled = bEnabled;
    }

    public void setAlternatingSingleButtonStyle(boolean bAlternating) {
        alternatingSingleButtonStyle = bAlternating;
        layoutButtons();
    }

    public void setAlternatingMultipleButtonStyle(boolean bAlternating) {
        alternatingMultipleButtonStyle = bAlternating;
        layoutButtons();
    }

    public void setTransferAllControlsVisible(boolean bVisible) {
        m_bTransferAllVisible = bVisible;
        layoutButtons();
    }

    /** The most items moved to the target at once; 0 or less for no limit. */
    public void setTargetMaximumCount(int iMax) {
        m_iTargetMaximumCount = iMax;
    }

    public int getTargetMaximumCount() {
        return m_iTargetMaximumCount;
    }

    /** True when the target already holds the item (for a TreePath, its node's user object). */
    private boolean isDuplicate(DualSelectorInterface to, Object item) {
        if (!copyModeEnabled || m_bCopyModeDuplicatesAllowed)
            return false;
        Object value = userObject(item);
        for (Object o : to.getAllItems()) {
            if (o != null && userObject(o) != null && userObject(o).equals(value))
                return true;
        }
        return false;
    }

    private static Object userObject(Object item) {
        if (item instanceof TreePath) {
            Object node = ((TreePath)item).getLastPathComponent();
            return node instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode)node).getUserObject() : node;
        }
        return item;
    }

    /** A list side: its items are the list's elements (the model must be a DefaultListModel). */
    private class cListAdapter implements DualSelectorInterface {

        private JList m_list;

        cListAdapter(JList list) {
            m_list = list;
        }

        private DefaultListModel model() {
            return (DefaultListModel)m_list.getModel();
        }

        public List getSelectedItems() {
            return new ArrayList(m_list.getSelectedValuesList());
        }

        public List getAllItems() {
            return new ArrayList(Arrays.asList(model().toArray()));
        }

        public List getAllMoveableItems() {
            return getAllItems();
        }

        public void addItems(List items) {
            for (Object item : items) {
                if (!isDuplicate(this, item))
                    model().addElement(item);
            }
        }

        public void removeItems(List items) {
            for (Object item : new ArrayList(items))
                model().removeElement(item);
        }

        public void clearSelections() {
            m_list.clearSelection();
        }
    }

    /**
     * A tree side: its items are TreePaths. Added items become leaves under the root holding the
     * user object of the item's node (or the item itself).
     */
    private class cTreeAdapter implements DualSelectorInterface {

        private JTree m_tree;

        cTreeAdapter(JTree tree) {
            m_tree = tree;
        }

        private DefaultTreeModel model() {
            return (DefaultTreeModel)m_tree.getModel();
        }

        public List getSelectedItems() {
            TreePath[] paths = m_tree.getSelectionPaths();
            return paths == null ? new ArrayList() : new ArrayList(Arrays.asList(paths));
        }

        public List getAllItems() {
            List rc = new ArrayList();
            Object root = model().getRoot();
            if (root instanceof DefaultMutableTreeNode) {
                Enumeration e = ((DefaultMutableTreeNode)root).preorderEnumeration();
                while (e.hasMoreElements())
                    rc.add(new TreePath(((DefaultMutableTreeNode)e.nextElement()).getPath()));
            }
            return rc;
        }

        public List getAllMoveableItems() {
            List rc = new ArrayList();
            for (Object o : getAllItems()) {
                TreePath path = (TreePath)o;
                if (path.getPathCount() > 1 && (m_bParentNodesMoveable || model().isLeaf(path.getLastPathComponent())))
                    rc.add(path);
            }
            return rc;
        }

        public void addItems(List items) {
            DefaultMutableTreeNode root = (DefaultMutableTreeNode)model().getRoot();
            for (Object item : items) {
                if (isDuplicate(this, item))
                    continue;
                DefaultMutableTreeNode node = new DefaultMutableTreeNode(userObject(item), false);
                model().insertNodeInto(node, root, root.getChildCount());
            }
            m_tree.expandPath(new TreePath(root.getPath()));
        }

        public void removeItems(List items) {
            DefaultMutableTreeNode root = (DefaultMutableTreeNode)model().getRoot();
            for (Object item : new ArrayList(items)) {
                if (item instanceof TreePath) {
                    Object node = ((TreePath)item).getLastPathComponent();
                    if (node instanceof DefaultMutableTreeNode && node != root
                            && ((DefaultMutableTreeNode)node).getRoot() == root)
                        model().removeNodeFromParent((DefaultMutableTreeNode)node);
                } else {
                    for (int i = 0; i < root.getChildCount(); i++) {
                        TreeNode child = root.getChildAt(i);
                        if (item.equals(((DefaultMutableTreeNode)child).getUserObject())) {
                            model().removeNodeFromParent((DefaultMutableTreeNode)child);
                            break;
                        }
                    }
                }
            }
        }

        public void clearSelections() {
            m_tree.clearSelection();
        }
    }
}
