package com.ralnoro.sap.r3sd.tables;

import com.ralnoro.sap.r3sd.SAPDataAccessLayerImpl;
import com.ralnoro.sap.shared.FolderPanel;
import com.ralnoro.sap.shared.SAPIconFactory;
import com.ralnoro.sap.shared.SASLogDialog;
import com.ralnoro.sap.shared.WizardTabBase;
import com.ralnoro.sap.shared.descriptor.TableDescriptor;
import com.ralnoro.swing.visuals.dualselector.DualSelectorInterface;
import com.ralnoro.swing.visuals.dualselector.TreeListSelector;
import com.ralnoro.swing.visuals.util.Util;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.SQLException;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Abstract class providing some basic functionality for "wizard" style interfaces
 * derived from WizardTabBase that display tables in the form of a tree structure.
 * Uses a TreeListSelector component to provide for source selection and target
 * listing of tables.  The list can be populated through the selector or through
 * use of the standard toolbar.
 */
public abstract class AbstractTreeListTab extends WizardTabBase {

    /** TreeListSelector used by this widget */
    protected TreeListSelector m_treeListSelector;

    /** Tool bar mediator object */
    private ToolBarMediator m_toolMediator;

    /** Panel containing the current folder selections **/
    private FolderPanel m_folderPanel;

    public AbstractTreeListTab() {
        super();
    }

    /**
     * Builds three grid rows: the selector, the toolbar and the folder panel.
     */
    protected void layoutWidgets() {
        super.layoutWidgets();
        setLayout(new GridBagLayout());

        //Create the source tree's model
        DefaultMutableTreeNode root = createSourceRootNode();
        DefaultTreeModel model = new DefaultTreeModel(root);

        //Must setAsksAllowsChildren to true since the tree will display the collapsed
        //expanded handles for child nodes based on the allowsChildren property. If
        //allowsChildren is false the handles will never be show.
        model.setAsksAllowsChildren(true);

        // This subclass keeps non-table nodes out of the target list.
        m_treeListSelector = new TreeListSelectorImpl();
        m_treeListSelector.setModel(model);
        m_treeListSelector.setTargetModel(new DefaultListModel());
        m_treeListSelector.setDragAndDropEnabled(false);
        // Copy mode leaves items in the source tree; with duplicates off, a table already in the
        // target is not added again.
        m_treeListSelector.setCopyModeEnabled(true);
        m_treeListSelector.setCopyModeDuplicatesAllowed(false);
        m_treeListSelector.setParentNodesMoveable(false);
        m_treeListSelector.setParentOrChildrenMoveable(false);

        ((JTree)m_treeListSelector.getSourceComponent()).setLargeModel(true);
        ((JTree)m_treeListSelector.getSourceComponent()).addTreeWillExpandListener(
        	new TreeWillExpandListenerImpl());
        ((JTree)m_treeListSelector.getSourceComponent()).setCellRenderer(
            new TreeNodeRenderer());
        ((JList)m_treeListSelector.getTargetComponent()).setCellRenderer(
            new ListCellRendererImpl());

        String item = getSourceLabelText();
        Util.configureMnemonicForLabel((JLabel)m_treeListSelector.getSourceLabelComponent(), item);
        item = getTargetLabelText();
        Util.configureMnemonicForLabel((JLabel)m_treeListSelector.getTargetLabelComponent(), item);

        // Only this row has weighty 1, so the selector takes all extra height; the toolbar and
        // folder panel keep their preferred heights.
        add(m_treeListSelector, new GridBagConstraints(0, 0, 1, 1, 1, 1,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));

        //Create a mediator object to handle toolbar button enabling and functionality
        m_toolMediator = new ToolBarMediatorImpl(
            (JTree)m_treeListSelector.getSourceComponent(),
                true, false, displayTreeExpansionButtons());

        //Create the toolbar object, pass in the mediator and add to UI
        ToolBar toolBar = new ToolBar(m_toolMediator);

        add(toolBar, new GridBagConstraints(0, 1, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 5, 5, 5), 0, 0));

        //Create the folder panel used to select the target folder
        m_folderPanel = new FolderPanel();
        add(m_folderPanel, new GridBagConstraints(0, 2, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    new Insets(5, 5, 5, 5), 0, 0));
    }
	
    /**
     * Initializes the folder location when data is loaded into the page
     * @param bSaveToModel transfer direction
     */
    public boolean doDataExchange(boolean bSaveToModel) {
        // The folder location is initialized only when loading the page, not when saving.
        if (bSaveToModel == false) {
            m_folderPanel.initializeFolderLocation();
        }
        return true;
    }

    public boolean validateData() {
        // The target model holds TreePath objects, not nodes or descriptors.
        DefaultListModel model = (DefaultListModel)((JList)
            m_treeListSelector.getTargetComponent()).getModel();

        // An empty target list stops the wizard from moving on.
        if(model.getSize() <= 0) {
            MessageUtil.displayMessage(m_bundle.getString(
                "Common.NoTables.Error.txt"),
                JOptionPane.ERROR_MESSAGE);
            return false;
        }

        TableDescriptor[] selTabs = new
            TableDescriptor[model.getSize()];

        //get all of the nodes from the selected list and store the
        //associated TableDescriptor objects
        int cnt = model.getSize();
        for(int i=0; i<cnt; i++) {
            // transferItems lets only nodes holding a TableDescriptor into the target, so this
            // cast holds.
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)((TreePath)model.get(
                i)).getLastPathComponent();
            selTabs[i] = (TableDescriptor)node.getUserObject();
        }

        //Add the tables to the wizard data so that the next page can pick
        //them up
        getParentDialog().addWizardData("SelectedSAPTables", selTabs);

        // The selected tables are already stored in the wizard data even if the folder check
        // fails.
        return m_folderPanel.validateData();
    }

    public void onNext() {
        setConditionState("NEXT");
        m_toolMediator.onNext();
        getParentDialog().addWizardData("GROUP", m_folderPanel.getSelectedFolder());
    }

    public void onBack() {
        super.onBack();
        m_toolMediator.onBack();

        // Dropped on Back so the next page cannot see a stale selection; validateData stores it
        // again. GROUP is stored in both directions.
        getParentDialog().removeWizardData("SelectedSAPTables");
        getParentDialog().addWizardData("GROUP", m_folderPanel.getSelectedFolder());
    }
    
    public void saveSettingsAndCleanUp()
    {
        // The mediator was given the source tree, so it is cleaned up before the selector is
        // cleared and set to null.
        m_toolMediator.saveSettingsAndCleanUp();
        removeAll();
        m_treeListSelector.removeAll();
        m_treeListSelector = null;
        super.saveSettingsAndCleanUp();
    }


    /**
     * Called from the layoutWidgets method. Should create the root node of the tree model to use
     * for the source lists of nodes (tables)
     * @return the root node of the source tree
     */
    protected abstract DefaultMutableTreeNode createSourceRootNode();
    
    /**
     * @return String to be used for the source tree's label
     */
    protected abstract String getSourceLabelText();

    /**
     * @return String to be used for the target list's label
     */
    protected abstract String getTargetLabelText();

    /**
     * @return true if the tool bar should display expand / contract buttons for the tree, false otherwise. 
     */
    protected abstract boolean displayTreeExpansionButtons();

    /**
     * Called when a source tree has been expanded.  Should generate children nodes of the tree as necessary.
     */
    protected abstract void expandNode(DefaultMutableTreeNode node) throws WsAppServerFailException, WsAppServerCodeException, SQLException;

    /**
     * Returns null if the key is missing; any other stored type throws ClassCastException.
     */
    protected SAPDataAccessLayerImpl getDAL() {
        return (SAPDataAccessLayerImpl)getParentDialog().getWizardData(
                "SAP_DataAccessLayer");
    }

    protected static class TreeWillExpandListenerImpl implements TreeWillExpandListener {

        public void treeWillCollapse(TreeExpansionEvent event) {

        }

        public void treeWillExpand(TreeExpansionEvent event) {
            //event.getPath() should always be a tree path and node should always be
            //a default mutable node
            TreeNode node = (TreeNode)event.getPath().getLastPathComponent();
            // Nodes that do not allow children are never loaded.
            if (!node.getAllowsChildren())
                return;

            //Get a reference to the interface object containing the tree
            //that must expand the node
            AbstractTreeListTab dlg = null;
            // The listener keeps no reference to its tab, so it walks up from the tree to find the
            // owning AbstractTreeListTab; if none is found, the expansion loads nothing.
            Container parent = ((Component)event.getSource()).getParent();
            while (parent != null) {
                if (parent instanceof AbstractTreeListTab) {
                    dlg = (AbstractTreeListTab)parent;
                    break;
                }

                parent = parent.getParent();
            }

            if (dlg == null)
                return;

            try {
            	// Runs before the tree expands, so children added here show at once.
            	dlg.expandNode((DefaultMutableTreeNode)event.getPath().
                        getLastPathComponent());
            }
            catch (WsAppServerFailException ex) {
                // On failure the expansion is not vetoed; the SAS log is shown only while the
                // wizard dialog is on screen.
                showErrorDialog(dlg);
            }
            catch (WsAppServerCodeException ex) {
                showErrorDialog(dlg);
            }
            catch (SQLException ex) {
                showErrorDialog(dlg);
            }
        }

        private void showErrorDialog(AbstractTreeListTab dlg) {
            WAWizardDialog modalParent = dlg.getParentDialog();
            if ((modalParent != null) && modalParent.isShowing()) {
                SASLogDialog.showLogDialog(modalParent,
                dlg.getAppServer(), true);
            }
        }
    }

    /**
     * Internal class implementation of the TreeListSelector interface. This interface
     * and the implementation methods are required solely because the tree should allow
     * for non-leaf nodes to be selected for transfer to the target but they should not
     * allow these non-leaf nodes to be transferred to the target. As such we must prohibit
     * transfer of these nodes but allow them to be selected.
     */
    protected static class TreeListSelectorImpl extends TreeListSelector {

        public TreeListSelectorImpl() {
            super();
        }

        protected synchronized void transferItems(DualSelectorInterface fromAdapter,
                DualSelectorInterface toAdapter, List passedItems) {
            //Only items coming from the source tree need to be filtered
            if(fromAdapter == sourceAdapter) {
                //Need to make sure the list is a valid list before we can
                //remove any invalid objects.
                if(passedItems == null)
                    passedItems = fromAdapter.getSelectedItems();

                // Walks backwards so removing index i does not shift entries still to be checked.
                for(int i=passedItems.size() - 1; i>=0; i--) {
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode)((TreePath)passedItems.get(
                        i)).getLastPathComponent();

                    //Remove any invalid objects from the list
                    if(!(node.getUserObject() instanceof TableDescriptor)) {
                        // Folder nodes can be selected but are dropped here, so only tables reach
                        // the target.
                        passedItems.remove(i);
                    }
                }

                //Now that we have removed items from the source tree
                //we need to make sure there are still items that can
                //be moved. If no items left in the list then we can just return
                if(passedItems.size() == 0) {
                    // With nothing left, the source selection is also left untouched.
                    return;
                }
            }

            // Source selections are cleared after the transfer.
            super.transferItems(fromAdapter, toAdapter, passedItems);
            
            //Clear the "from" list selections
            fromAdapter.clearSelections();
        }

        protected synchronized void transferAllItems(DualSelectorInterface fromAdapter,
            DualSelectorInterface toAdapter) {
            if(fromAdapter == sourceAdapter) {
                // Transfer-all from the source goes through the same filter as a normal transfer.
                transferItems(fromAdapter, toAdapter, fromAdapter.getAllMoveableItems());
            }
            else {
                super.transferAllItems(fromAdapter, toAdapter);
            }
        }
    }

    /**
     * Renderer class used to renderer each list cell in the target list
     */
    protected static class ListCellRendererImpl extends DefaultListCellRenderer
    {
        public ListCellRendererImpl() { super(); }

        public Component getListCellRendererComponent (JList list, Object value, int index, 
               boolean isSelected, boolean cellHasFocus) {
           
            // Target items are TreePaths; the default renderer then shows the TableDescriptor, or
            // the node itself when it holds something else.
            value = ((TreePath)value).getLastPathComponent();
            
            Object obj = ((DefaultMutableTreeNode)value).getUserObject();
            if(obj instanceof TableDescriptor) {
            	value = (TableDescriptor)obj;
            }
            
            return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        }
    }

    /**
     * Renderer class used to renderer each tree node in the source tree
     */
    protected static class TreeNodeRenderer extends DefaultTreeCellRenderer
    {
        /** Icon that indicates a table node */
        private Icon m_iconTable;

        /** Icon that indicates a folder node */
        private Icon m_iconFolder;

        public TreeNodeRenderer() {
            super();
            m_iconTable = SAPIconFactory.getInstance().getIcon(
               "Table_physical.gif", 16);
            m_iconFolder = SAPIconFactory.getInstance().getIcon(
               "Folder.gif", 16);
        }

        public Component getTreeCellRendererComponent(JTree tree, Object value,
                boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            // The superclass sets text and colours first; the icon is overridden after it.
            super.getTreeCellRendererComponent(tree, value, sel, expanded,
                    leaf, row, hasFocus);

            // Every node not holding a TableDescriptor gets the folder icon, leaf or not.
            if(((DefaultMutableTreeNode)value).getUserObject() instanceof TableDescriptor)
            	setIcon(m_iconTable);
            else
            	setIcon(m_iconFolder);
            return this;
        }
    }

}
