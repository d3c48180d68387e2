package com.ralnoro.sap.shared.visual.metadata.search;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.sap.shared.R3SDUtil;
import com.ralnoro.sap.shared.SAPWizardContext;
import com.ralnoro.sap.shared.SASLogDialog;
import com.ralnoro.sap.shared.dal.IBWDetailDataAccessLayer;
import com.ralnoro.sap.shared.dal.ITableDetailDataAccessLayer;
import com.ralnoro.sap.shared.util.MethodInvocator;
import com.ralnoro.sap.shared.util.resource.IPropertyBundle;
import com.ralnoro.sap.shared.util.resource.PropertyBundleFactory;
import com.ralnoro.sap.shared.visual.dialogs.DataModelDialog;
import com.ralnoro.sap.shared.visual.dialogs.InfoCubeTablesDialog;
import com.ralnoro.sap.shared.visual.dialogs.InfoObjectsDialog;
import com.ralnoro.sap.shared.visual.dialogs.TableMetadataDialog;
import com.ralnoro.sap.shared.visual.dialogs.TabledataDialog;
import com.ralnoro.sap.shared.visual.swing.GenericMenuItem;
import com.ralnoro.swing.visuals.dualselector.DualSelectorInterface;
import com.ralnoro.swing.visuals.dualselector.DualTreeSelector;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Dual tree selector whose source tree holds search results. Each search is one child of the
 * source root, and its subtrees are loaded on demand. Selected table, InfoCube and ODS results are
 * marked as selected on the source side, and the last transfer can be undone.
 */
public class SearchDualTreeSelector extends DualTreeSelector {

    /**
     * Context menu to use when right-clicking on a search result node
     */
    private JPopupMenu m_sourceMenu;

    /**
     * Context menu to use when right-clicking on the source root node
     */
    private JPopupMenu m_sourceNewSearch;
    
    /**
     * Context menu to use when right-clicking on source area other table nodes
     */
    private JPopupMenu m_sourceMenuOther;

    /**
     * Context menu to use when right-clicking on a node in the ODS hierarchy
     */
    private JPopupMenu m_sourceMenuODS;

    /**
     * Context menu to use when right-clicking on a node in the info cube
     * hierarchy
     */
    private JPopupMenu m_sourceMenuInfoCube;

    /**
     * Whether this selector belongs to a SAP-BW wizard
     */
    private boolean isBW = false;
    
    /**
     * Search count
     */
    private int m_searchCnt = 0;
    
    private SearchUserInput m_prevSearch;
    

    /** Our resources */
    protected WAdminResource bundle = new WAdminResource(SearchDualTreeSelector.class);
    /** The Data Access Layer */
    protected SearchDataAccessLayer m_dal;
    
    private String m_prevSearchString;
    private TreeNode m_prevNode = null;

    
    /**
     * Used to support one-level undo.
     */
    private List m_undoSource = null;
    private List m_undoTarget = null;

    
    /** Constructor.
     * @param isBWWizard if this is a R3SD or a SAP-BW wizard. 
     */
    public SearchDualTreeSelector(boolean isBWWizard) {
        super();
        
        isBW = isBWWizard;
        
        // Our intercepted model does not allow for empty nodes to show
        // expander handles, so set this here.
        DefaultTreeModel srcModel = new DefaultTreeModel(new DefaultMutableTreeNode(bundle.getString("SearchDualTreeSelector.SourceNode.txt")));
        // With asksAllowsChildren, a node is drawn as a leaf only when it does not allow children.
        // Unloaded search nodes therefore still show an expand handle, and expandNode clears
        // allowsChildren when a query returns nothing.
        srcModel.setAsksAllowsChildren(true);
        setModel(srcModel);
        
        setTargetModel(new DefaultTreeModel(new DefaultMutableTreeNode(bundle.getString("SearchDualTreeSelector.TargetNode.txt"))));
        
        ((JTree)getSourceComponent()).setCellRenderer(new SearchNodeRenderer(true));
        ((JTree)getTargetComponent()).setCellRenderer(new SearchNodeRenderer(false));
        
        createPopupMenus(isBWWizard);
        addShiftF10Handling();
        
        // sourceJTree is visible on SearchDualTreeSelector
        sourceJTree.addMouseListener(new MouseListenerImpl());
        sourceJTree.addTreeWillExpandListener(new TreeWillExpandListenerImpl());
        
        // A BW wizard takes one target item and hides the transfer-all controls.
        if (isBWWizard) {
            // on the target select one tree node only ....
            setTargetMaximumCount(1);
            // do not show the transfer all components.
            setTransferAllControlsVisible(false);
        }
    }

    protected void addShiftF10Handling()
    {
        String key = "Shift-F10";

        sourceJTree.getActionMap().put(key, new AbstractAction()
                {
                    public void actionPerformed(ActionEvent e)
                            {
                                // getPathBounds returns null when there is no lead path.
                                Rectangle bounds = sourceJTree.getPathBounds(sourceJTree.getLeadSelectionPath());
                                // nothing selected, so there is no place to show the menu
                                if (bounds == null) {
                                    return;
                                }
                                Point pt = bounds.getLocation();
                                // The synthetic press carries no modifiers and is flagged as a
                                // popup trigger. That lets it pass the popup-trigger and
                                // shift/control checks in maybeShowPopupMenu even though the key
                                // pressed was Shift-F10. The menu opens at the top-left of the
                                // lead node.
                                MouseEvent me = new MouseEvent(sourceJTree, MouseEvent.MOUSE_PRESSED, 0L, 0, pt.x, pt.y, 1, true);
                                maybeShowPopupMenu(me);
                            }
                });
            // Bind Shift-F10 to the action registered above under the same key.
            sourceJTree.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_F10, InputEvent.SHIFT_MASK), key);
    }
    
    protected void createPopupMenus(boolean isBWWizard) {
        m_sourceMenu = createSourcePopupMenu(isBWWizard);
        m_sourceNewSearch = createNewSearchPopupMenu(isBWWizard);
        m_sourceMenuOther = createOtherNodePopupMenu(isBWWizard);
        
        // The ODS and InfoCube menus exist only for BW wizards. maybeShowPopupMenu relies on
        // m_sourceMenuODS being null otherwise.
        if (isBWWizard) {
            m_sourceMenuODS = createODSPopupMenu();
            m_sourceMenuInfoCube = createInfoCubePopupMenu();
        }
    }
    
    protected JPopupMenu createNewSearchPopupMenu(boolean isBWWizard) {
        
        // create a blank popup menu
        JPopupMenu rc = new JPopupMenu();
        
        // add the New Search option
        {
            GenericMenuItem menuItem;
            
            menuItem = new GenericMenuItem(bundle.getString("SearchDualTreeSelector.NewSearch.txt"), "newSearch", this);
            rc.add(menuItem);
        }
        
        return rc;
    }
    
    /**
     * Creates the popup menu shown on the source tree when you right click
     * on a search result node.
     * 
     * @param isBWWizard
     */
    protected JPopupMenu createSourcePopupMenu(boolean isBWWizard) {
        
        IPropertyBundle shared = PropertyBundleFactory.getRootR3SharedPropertyBundle();
        
        // create a blank
        JPopupMenu rc = new JPopupMenu();

        // add the '<<' menu item
        GenericMenuItem menuItem;

        menuItem = new GenericMenuItem(bundle.getString("SearchDualTreeSelector.Select.txt"), "transferSourceItems", this);
        rc.add(menuItem);

        menuItem = new GenericMenuItem(bundle.getString("SearchDualTreeSelector.SelectAll.txt"), "transferAllSourceItems", this);
        rc.add(menuItem);

        // insert a separator
        rc.add(new JSeparator());

        // add the menu item
        menuItem = new GenericMenuItem(bundle.getString("SearchDualTreeSelector.NewSearch.txt"), "newSearch", this);
        rc.add(menuItem);

        menuItem = new GenericMenuItem(bundle.getString("SearchTab.RefineSearch.txt"), "refineSearch", this);
        rc.add(menuItem);

        
        rc.add(new JSeparator());

        
        menuItem = new GenericMenuItem(bundle.getString("SearchDualTreeSelector.Delete.txt"), "removeSelectedNode", this);
        rc.add(menuItem);

        // do this on all source options ...
        rc.add(new JSeparator());

        menuItem = new GenericMenuItem(shared.getString("Common.table.metadata.view.action.label"), "displayTableMetadata", this);
        rc.add(menuItem);

        menuItem = new GenericMenuItem(shared.getString("Common.table.view.action.label"), "displayTableData", this);
        rc.add(menuItem);
        
        // insert a separator
        rc.add(new JSeparator());
        
        return rc;
    }
    
    /**
     * Creates the popup menu shown on the source tree when you right click
     * on a node that is not a search result.
     * 
     * @param isBWWizard
     */
    protected JPopupMenu createOtherNodePopupMenu(boolean isBWWizard) {
        // create a blank
        JPopupMenu rc = new JPopupMenu();

        rc = new JPopupMenu();

        // add a '<<' to non-BW options
        if (!isBWWizard) {
            GenericMenuItem menuItem;

            menuItem = new GenericMenuItem(bundle.getString("SearchDualTreeSelector.Select.txt"), "transferSourceItems", this);
            rc.add(menuItem);
        }

        // add the menu item
        GenericMenuItem menuItem = new GenericMenuItem(bundle.getString("SearchDualTreeSelector.NewSearch.txt"), "newSearch", this);
        rc.add(menuItem);
        
        menuItem = new GenericMenuItem(bundle.getString("SearchTab.RefineSearch.txt"), "refineSearch", this);
        rc.add(menuItem);

        rc.add(new JSeparator());

        menuItem = new GenericMenuItem(bundle.getString("SearchDualTreeSelector.Delete.txt"), "removeSelectedNode", this);
        rc.add(menuItem);

        return rc;
    }
    
        
    /**
     * Creates the source popup menu for InfoCube or ODS types of nodes.
     */
    private JPopupMenu createInfoCubeOrODSPopupMenu(boolean isInfoCube)
    {
        IPropertyBundle shared = PropertyBundleFactory.getRootR3SharedPropertyBundle();

        JPopupMenu rc = new JPopupMenu();
        GenericMenuItem menuItem;

        // Add the menu items.
        menuItem = new GenericMenuItem(bundle.getString("SearchDualTreeSelector.Select.txt"), "transferSourceItems", this);
        rc.add(menuItem);
        
        // separator
        rc.add(new JSeparator());

        // add a new search option
        menuItem = new GenericMenuItem(bundle.getString("SearchDualTreeSelector.NewSearch.txt"), "newSearch", this);
        rc.add(menuItem);
        
        menuItem = new GenericMenuItem(bundle.getString("SearchTab.RefineSearch.txt"), "refineSearch", this);
        rc.add(menuItem);

        // delete
        rc.add(new JSeparator());
        menuItem = new GenericMenuItem(bundle.getString("SearchDualTreeSelector.Delete.txt"), "removeSelectedNode", this);
        rc.add(menuItem);

        // Display metadata and data should always be present.
        rc.add(new JSeparator());

        menuItem = new GenericMenuItem(shared.getString("Common.display.datamodel.action.label"), "displayDataModel", this);
        rc.add(menuItem);

        // InfoCubes get a tables view. ODS objects get table metadata and data views in its place.
        if (isInfoCube)
        {
            menuItem = new GenericMenuItem(shared.getString("Common.display.tables.action.label"), "displayTables", this);
            rc.add(menuItem);

            menuItem = new GenericMenuItem(shared.getString("Common.display.infoobject.action.label"), "displayInfoObjects", this);
            rc.add(menuItem);
        }
        else
        {
            menuItem = new GenericMenuItem(shared.getString("Common.display.infoobject.action.label"), "displayInfoObjects", this);
            rc.add(menuItem);

            menuItem = new GenericMenuItem(shared.getString("Common.table.metadata.view.action.label"), "displayTableMetadata", this);
            rc.add(menuItem);

            menuItem = new GenericMenuItem(shared.getString("Common.table.view.action.label"), "displayTableData", this);
            rc.add(menuItem);
        }

        return rc;
    }

    /**
     * Create the source popup menu for ODS types of nodes
     * 
     * @return popup menu
     */
    protected JPopupMenu createODSPopupMenu() {
        return createInfoCubeOrODSPopupMenu(false);
    }
    
    /**
     * Create the source popup menu for InfoCube types of nodes
     * 
     * @return popup menu
     */
    protected JPopupMenu createInfoCubePopupMenu() {
        return createInfoCubeOrODSPopupMenu(true);
    }
    
    /**
     * Handle resetting trees when new user input has arrived. The trees are
     * both cleaned and refreshed.
     */
    public void cleanTrees() {
        
        ((DefaultMutableTreeNode)targetJTree.getModel().getRoot()).removeAllChildren();
        ((DefaultMutableTreeNode)sourceJTree.getModel().getRoot()).removeAllChildren();
        ((DefaultTreeModel)targetJTree.getModel()).reload();
        ((DefaultTreeModel)sourceJTree.getModel()).reload();
    }
    
    /**
     * For both trees, indicate if selection events will be delivered.
     */
    public void addTreeSelectionListener(TreeSelectionListener listener, boolean onSource, boolean onTarget) {
        // Each tree gets the listener only when its flag is set, so a listener can watch one tree
        // or both.
        if (onSource)
        {
            sourceJTree.addTreeSelectionListener(listener);
        }
        if (onTarget)
        {
            targetJTree.addTreeSelectionListener(listener);
        }
    }

    /**
     * The access layer is read from the wizard data of the top-level dialog, so this selector must
     * be inside a WAWizardDialog.
     */
    protected ITableDetailDataAccessLayer getDAL()
    {
        return (ITableDetailDataAccessLayer)getParentDialog().getWizardData("SAP_DataAccessLayer");
    }

    /**
     * The "Display Table Metadata" general purpose callback available in
     * the context menus associated with the upper tree.
     */
    public void displayTableMetadata()
    {
        R3SDUtil.waitCursor(this);

        // Get the selected node.
        SearchResultObject tableNode = getSelectedNodeFromSourceOrTargetTree();

        // Only table and ODS results are accepted. Anything else, including an empty selection,
        // gets an information message.
        if (tableNode != null && (tableNode.isTable() || tableNode.isODS()))
        {
            // for an ODS object the real ODS name is needed
            String tableName = tableNode.getName();
            // ODS results are resolved to their ODS name through the BW data access layer before
            // the dialog is built.
            if (tableNode.isODS()) {
                tableName = getODSName(tableName);
                if (tableName == null) {
                    R3SDUtil.normalCursor(this);
                    return;
                }
            }
            TableMetadataDialog dlg = new TableMetadataDialog(
                    tableName,
                    getParentDialog(), 
                    getDAL());
            dlg.show();
            dlg.dispose();
        }
        else
        {
            // Not really an error but a beep... pretty close
            MessageUtil.displayMessage(
                    bundle.getString("SearchDualTreeSelector.error.improper.selection.txt"), 
                    JOptionPane.INFORMATION_MESSAGE);
        }

        R3SDUtil.normalCursor(this);
    }
    
    /**
     * The "Display Table Data" general purpose callback available in
     * the context menus associated with the upper tree.
     */
    public void displayTableData()
    {
        R3SDUtil.waitCursor(this);

        // Get the selected node.
        SearchResultObject tableNode = getSelectedNodeFromSourceOrTargetTree();

        if (tableNode != null && (tableNode.isTable() || tableNode.isODS()))
        {
            // for an ODS object the real ODS name is needed
            String tableName = tableNode.getName();
            if (tableNode.isODS()) {
                tableName = getODSName(tableName);
                if (tableName == null) {
                    R3SDUtil.normalCursor(this);
                    return;
                }
            }
            TabledataDialog dlg = new TabledataDialog(
                    tableName,
                    getParentDialog(), 
                    100, 
                    getDAL());
            dlg.show();
            dlg.dispose();
        }
        else
        {
            // Not really an error but a beep... pretty close
            MessageUtil.displayMessage(
                    bundle.getString("SearchDualTreeSelector.error.improper.selection.txt"), 
                    JOptionPane.INFORMATION_MESSAGE);
        }

        R3SDUtil.normalCursor(this);
    }

    /**
     * The "Display Data Model" general purpose callback for the
     * context menus associated with the upper tree.
     */
    public void displayDataModel()
    {
        R3SDUtil.waitCursor(this);

        // Get the selected node
        SearchResultObject tableNode = getSelectedNodeFromSourceOrTargetTree();

        // This dialog and the ones below cast the access layer to the BW interface, so they are
        // offered only on BW menus.
        if (tableNode != null && (tableNode.isTable() || tableNode.isInfoCube() || tableNode.isODS()))
        {

            DataModelDialog dlg = new DataModelDialog(
                    tableNode.getName(), tableNode.getDescription(),
                    tableNode.isInfoCube(),
                    (WAWizardDialog) getTopLevelAncestor(),
                    (IBWDetailDataAccessLayer)getDAL());
            dlg.show();
            dlg.dispose();
        }
        else
        {
            // Not really an error but a beep... pretty close
            MessageUtil.displayMessage(
                    bundle.getString("SearchDualTreeSelector.error.invalid.selection.txt"), 
                    JOptionPane.INFORMATION_MESSAGE);
        }

        R3SDUtil.normalCursor(this);
    }

    /**
     * The "Display InfoObjects" general purpose callback for the context
     * menus associated with the upper tree.
     */
    public void displayInfoObjects()
    {
        R3SDUtil.waitCursor(this);

        // Get the selected node
        SearchResultObject tableNode = getSelectedNodeFromSourceOrTargetTree();
        if (tableNode != null && (tableNode.isInfoCube() || tableNode.isODS()))
        {

            InfoObjectsDialog dlg = new InfoObjectsDialog(
                    tableNode.getName(),
                    tableNode.isInfoCube(),
                    getParentDialog(),
                    (IBWDetailDataAccessLayer)getDAL());
            dlg.show();
            dlg.dispose();
        }
        else
        {
            // Not really an error but a beep... pretty close
            MessageUtil.displayMessage(
                    bundle.getString("SearchDualTreeSelector.error.invalid.selection.txt"), 
                    JOptionPane.INFORMATION_MESSAGE);
        }

        R3SDUtil.normalCursor(this);
    }
    
    /**
     * The "Display Tables" general purpose callback available in the
     * context menus associated with the upper tree.
     */
    public void displayTables()
    {
        R3SDUtil.waitCursor(this);

        // Get the selected node.
        SearchResultObject tableNode = getSelectedNodeFromSourceOrTargetTree();

        // Only InfoCube results have a tables view.
        if (tableNode != null && tableNode.isInfoCube())
        {
            InfoCubeTablesDialog pdlg = new InfoCubeTablesDialog(
                    tableNode.getName(),
                    getParentDialog(), 
                    (IBWDetailDataAccessLayer)getDAL());
            pdlg.show();
            pdlg.dispose();
        }
        else
        {
            // Not really an error but a beep... pretty close
            MessageUtil.displayMessage(
                    bundle.getString("SearchDualTreeSelector.error.invalid.selection.txt"), 
                    JOptionPane.INFORMATION_MESSAGE);
        }

        R3SDUtil.normalCursor(this);
    }
    
    /**
     * Refine the search using the last search entered if there is one
     */
    public void refineSearch() {
        
        TreePath path = sourceJTree.getSelectionModel().getLeadSelectionPath();
        
        Object o;
        // Element 1 of the path is the top-level node of one search, so any node inside a search's
        // subtree refines that search.
        if ((path != null) && (path.getPathCount() > 1) && (o = ((DefaultMutableTreeNode)path.getPathComponent(1)).getUserObject()) instanceof SearchUserInput) {
            m_prevSearch = (SearchUserInput)o;
            doMetadataSearch(true);
        }
        else {
            MessageUtil.displayMessage(bundle.getString("SearchDualTreeSelector.NoPrevSrchNode.txt"));
        }
    }
    
    /**
     * Call doMetadata without a refine
     */
    public void newSearch() {
        doMetadataSearch(false);
    }
    

    /**
     * Used to delete the selected node from the source tree
     */
    public void removeSelectedNode() {
        
        R3SDUtil.waitCursor(this);
        
        TreePath path = sourceJTree.getSelectionModel().getLeadSelectionPath();
        if (path != null) {
            // The root can never be removed. Any other lead node is removed together with its
            // subtree. Only the lead path is acted on, not the whole selection.
            if (path.getPathCount() == 1) {
                MessageUtil.displayMessage(bundle.getString("SearchDualTreeSelector.RootRemove.txt"));
            }
            else if (path.getPathCount() == 2) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
                ((DefaultTreeModel)(sourceJTree.getModel())).removeNodeFromParent(node);
            }
            else {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
                ((DefaultTreeModel)(sourceJTree.getModel())).removeNodeFromParent(node);
            }
        }

        R3SDUtil.normalCursor(this);
    }
    
    /**
     * Used to expand all nodes for the selected tree
     */
    public void expandAll() {
        
        R3SDUtil.waitCursor(this);
        
        TreePath path = null;
        JTree tree = null;
        // Only the lead path is expanded, and the source tree takes precedence over the target.
        path = sourceJTree.getSelectionModel().getLeadSelectionPath();
        if (path != null) {
            tree = sourceJTree;
        }
        else {
            path = targetJTree.getSelectionModel().getLeadSelectionPath();
            if (path != null) {
                tree = targetJTree;
            }
        }
        
        if (tree != null) {
            tree.expandPath(path);
            tree.scrollPathToVisible(path);
        }
        
        R3SDUtil.normalCursor(this);
    }

    /**
     * Undo the last action, but only the last action.
     */
    public void undoLastAction()
    {
        if (m_undoSource == null) {
            return;
        }
        // A null m_undoTarget means the last transfer went from target to source, so the removed
        // paths in m_undoSource are put back on the target. The pre-undo target is saved first, so
        // the next call takes the other branch and removes them again. Repeated calls therefore
        // toggle between the two states.
        if (m_undoTarget == null) {
            // Put the last transferred items back onto the target
            for (int i = m_undoSource.size() - 1; i >= 0; i--) {
                TreePath path  = (TreePath)m_undoSource.get(i);
                DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
                if (node.getUserObject() instanceof SearchResultObject) {
                    SearchResultObject sn = (SearchResultObject)node.getUserObject();
                    if (sn.isTable() || sn.isInfoCube() || sn.isODS()) {
                        // flag search result object as selected
                        ((SearchResultObject)node.getUserObject()).setSelected(true);
                    }
                }
            }
            // Remember anything that was on the target tree that was deleted
            // and should be added back.
            m_undoTarget = targetAdapter.getAllItems();
            // Capture the target before adding the paths back; the else branch treats anything not
            // in this snapshot as added.
            targetAdapter.addItems(m_undoSource);
        }
        else {
            // we want to find out if anything was added.   Loop through all
            // the items that are not in the undo target. For all remaining
            // in the target tree, that need to be removed.
            List delete = targetAdapter.getAllItems();
            // Walk backwards so delete.remove(j) does not shift entries not yet visited.
            // Afterwards delete holds only the paths that were not on the target before the
            // transfer.
            for (int j = delete.size() - 1; j >= 0; j--) {
                TreePath path = (TreePath)delete.get(j);
                int i;
                for (i = m_undoTarget.size() - 1; i >= 0; i--) {
                    if (path.equals(m_undoTarget.get(i))) {
                        delete.remove(j);
                        break;
                    }
                }
                // Since the item is not in the undo list, then it must have
                // been added to the target, so remove it from the source
                // selection
                if (i < 0) {
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
                    if (node.getUserObject() instanceof SearchResultObject) {
                        SearchResultObject sn = (SearchResultObject)node.getUserObject();
                        if (sn.isTable() || sn.isInfoCube() || sn.isODS()) {
                            // flag search result object as unselected
                            ((SearchResultObject)node.getUserObject()).setSelected(false);
                        }
                    }
                }
            }
        targetAdapter.removeItems(delete);
        // Clearing the snapshot makes the next undo re-add m_undoSource.
        m_undoTarget = null;
        }//ends else
        sourceJTree.repaint(sourceJTree.getVisibleRect());
    }

      
    /**
     * Get all items currently on the target tree that are possible table or cube nodes
     * @return tables or cubes
     */
    public SearchResultObject[] getAllTargetTables() {
        
        // Returns null, not an empty array, when no table, InfoCube or ODS result is on the
        // target.
        SearchResultObject[] rc = null;
        List list = this.targetAdapter.getAllItems();
        if (list != null && !list.isEmpty()) {
            DefaultMutableTreeNode node;
            SearchResultObject obj;
            // Paths are replaced by their result objects in place, working from the end. A result
            // already placed later in the list is dropped, so each appears once, at its last
            // position.
            for (int i = list.size() - 1; i >= 0; i--) {
                node = (DefaultMutableTreeNode)((TreePath)list.get(i)).getLastPathComponent();
                if (node.getUserObject() instanceof SearchResultObject) {
                    obj = (SearchResultObject)node.getUserObject();
                    if (!obj.isTable() && !obj.isInfoCube() && !obj.isODS()) {
                        list.remove(i);
                    }
                    else if (list.contains(obj)) {
                        list.remove(i);
                    }
                    else {
                        list.set(i, obj);
                    }
                }
                else {
                    list.remove(i);
                }
            }
            if (!list.isEmpty()) {
                rc = (SearchResultObject[]) list.toArray(new SearchResultObject[list.size()]);
            }
        }
        
        return rc;
    }
    
    /**
     * For the given ODS object name, query SAP via BW for the ODS name
     * @param odsObjName
     * @return odsname
     */
    public String getODSName(String odsObjName) {
        try {
            return ((IBWDetailDataAccessLayer)getDAL()).getODSName(odsObjName);
        }
        catch (WsAppServerFailException e1) {
            SASLogDialog.showLogDialog(getParentDialog(), getAppServer(), true);
        }
        catch (WsAppServerCodeException e1) {
            SASLogDialog.showLogDialog(getParentDialog(), getAppServer(), true);
        }
        catch (MdException mdEx) {
            MessageUtil.displayMetadataExceptionMessage(mdEx, "Reading");
        }
        catch (RemoteException e) {
            Workspace.handleRemoteException(e);
        }

        // Reached only after the failure has been reported. Callers then get null instead of the
        // name.
        return null;
    }
    /**
     * Returns the currently selected node in the source tree, or in the
     * target tree if nothing is selected in the source tree.
     * @return node currently selected.
     */
    private SearchResultObject getSelectedNodeFromSourceOrTargetTree() {
        // The source selection takes precedence over the target. The result is null when neither
        // tree has a lead path or the node is not a search result.
        SearchResultObject rc = null;
        TreePath path = ((JTree) getSourceComponent()).getSelectionModel()
                .getLeadSelectionPath();

        if (path == null) {
            path = ((JTree) getTargetComponent()).getSelectionModel()
                    .getLeadSelectionPath();
        }
        if (path != null) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) path
                    .getLastPathComponent();
            if (node.getUserObject() instanceof SearchResultObject) {
                rc = (SearchResultObject) node.getUserObject();
            }
        }

        return rc;
    }

    /**
     * Currently stashed in the WAWizardDialog context. Return the appServer.
     * @return WsAppServer
     */
    private WsAppServer getAppServer() {
        return (WsAppServer)((WAWizardDialog)getTopLevelAncestor()).getWizardData("AppServer");
    }

    /**
     * Currently stashed in the WAWizardDialog context. Return the SAPWizardContext
     * @return SAPWizardContext
     */
    private SAPWizardContext getSAPWizardContext() {
        return (SAPWizardContext) ((WAWizardDialog) getTopLevelAncestor())
                .getWizardData("SAPContext");
    }

    /**
     * Casts without checking: this selector must sit in a WAWizardDialog when any action runs.
     */
    private WAWizardDialog getParentDialog() {
        return (WAWizardDialog)getTopLevelAncestor();
    }
    
    
    /**
     * Selects tree node and determines if/which popup(context menu) to display.
     * 
     * @param e MouseEvent
     */
    protected void maybeShowPopupMenu(MouseEvent e) {
        
        // The menu depends on the lead selected node, not on the node under the pointer. Shift or
        // control popups are ignored so extending a selection does not open a menu.
        if (e.isPopupTrigger() && e.getSource() == sourceJTree) {
            
            if (e.isShiftDown() || e.isControlDown()) {
                return;
            }
            TreeSelectionModel sourceTSM = sourceJTree.getSelectionModel(); 
            TreePath sourcePath = sourceTSM.getLeadSelectionPath();
            // nothing selected, no menu to show
            if (sourcePath == null) {
                return;
            }
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)sourcePath.getLastPathComponent();
            SearchResultObject obj = null;
            if (node.getUserObject() instanceof SearchResultObject) {
                obj = (SearchResultObject)node.getUserObject();
            }

            if (obj == null) {
                // A path of one element is the source root, which offers only New Search.
                if (sourcePath.getPathCount() == 1) {
                    m_sourceNewSearch.show(e.getComponent(), e.getX(), e.getY());
                }
                else {
                    m_sourceMenuOther.show(e.getComponent(), e.getX(), e.getY());
                }
            }
            else if (m_sourceMenuODS == null) {
                // m_sourceMenuODS is created only for BW wizards, so a null value means every
                // search result gets the general result menu.
                m_sourceMenu.show(e.getComponent(), e.getX(), e.getY());
            }
            else {
                if (obj.isODS()) {
                    m_sourceMenuODS.show(e.getComponent(), e.getX(), e.getY());
                }
                else if (obj.isInfoCube()) {
                    m_sourceMenuInfoCube.show(e.getComponent(), e.getX(), e.getY());
                }
                else {
                    m_sourceMenuOther.show(e.getComponent(), e.getX(), e.getY());
                }
            }
        }
    }
    
        /**
         * Display the search, send search to the App Server, and add the
         * returned results to the display.
         * @param isRefine If search is a refine or not
         * @return boolean indicating if the search dialog was confirmed
         */
        protected boolean doMetadataSearch(boolean isRefine) {
            
            boolean rc = false;
    
            R3SDUtil.waitCursor(this);
    
            StringSearchDialog dlg;
            if (isRefine && (m_prevSearch != null)) {
                dlg = new StringSearchDialog(m_prevSearch, isBW);
            }
            else {
                dlg = new StringSearchDialog(isBW);
            }
            dlg.show();
            // A return value of 1 is treated as confirmation. Anything else leaves the trees and
            // the search count unchanged.
            if (dlg.getReturnValue() == 1) {
                rc = true;
                DefaultTreeModel model = (DefaultTreeModel)sourceJTree.getModel();
                // user entered value info
                SearchUserInput sui = dlg.getSearchUserInput();
                // Every confirmed search gets the next number, starting at 1.
                ++m_searchCnt;
                sui.setSearchCount(m_searchCnt);

                // save the last search so we don't have to retype it
                m_prevSearch = sui;
                // "Go search on ...", call wait op API with actual data needed to perform method
                DefaultMutableTreeNode sn = new DefaultMutableTreeNode(sui);
                try {
                    OpRequestUI request = new OpRequestUI(getParentDialog(), getParentDialog().getTitle());
                    request.setDelayBeforeProgressCancelDialog(100);
                    // createSearchResults runs through the operation request. Any exception it
                    // throws is captured in the runnable and rethrown here so the handlers below
                    // apply.
                    MethodInvocator runnable = new MethodInvocator(
                            this,
                            "createSearchResults",
                            new Object[] { 
                                            sui, 
                                            sn,
                                            dlg.getSelectedParentSearchParts()});
                    request.execute(runnable);
                    if (runnable.getException() != null) {
                        throw runnable.getException();
                    }
                    // The finished search node is appended as the last child of the root only
                    // after the search succeeded.
                    MutableTreeNode root = (MutableTreeNode)model.getRoot();
                    model.insertNodeInto(sn, root, root.getChildCount());
                    model.nodeStructureChanged(sn);
                    // make it visible
                    int i;
                    TreePath sel = null;
                    // Select the first category that has children. If none has children, the
                    // search node is only scrolled into view and the no-results message is shown.
                    for (i = 0; (i < sn.getChildCount()) && (sel == null); i++) {
                        if (sn.getChildAt(i).getChildCount() > 0) {
                            sel = new TreePath(((DefaultMutableTreeNode)sn.getChildAt(i)).getPath());
                        }
                    }
                    
                    if (sel != null) {
                        sourceJTree.expandPath(sel);
                        sourceJTree.scrollPathToVisible(sel);
                        sourceJTree.setSelectionPath(sel);
                    }
                    else {
                        sourceJTree.scrollPathToVisible(new TreePath(sn.getPath()));
                        // show warning dialog
                        MessageUtil.displayMessage(bundle.getString("SearchDualTreeSelector.NoResults.txt"), JOptionPane.ERROR_MESSAGE);
                    }
                }
                catch (Exception e) {
                    // If the exception is SQLException or WsAppServerCodeException 
                    // the SAS log dialog should be displayed
                    if ((e instanceof java.sql.SQLException) || (e instanceof WsAppServerCodeException)) {
                        // SQL and app-server code failures are detailed in the SAS log, so that is
                        // shown instead of a message.
                        SASLogDialog.showLogDialog(getParentDialog(), getAppServer(), true);
                    }
                    else {
                        Workspace.getDefaultLogger().error("", e);

                        // Fall back from the localized message to the plain message to toString,
                        // so the dialog never gets a null text.
                        String msg = e.getLocalizedMessage();
                        if (msg == null)
                        {
                            msg = e.getMessage();
                            if (msg == null)
                            {
                                msg = e.toString();
                            }
                        }
                        MessageUtil.displayMessage(msg, JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
            dlg.dispose();
            
            R3SDUtil.normalCursor(this);
            
            return rc;
        }
    
        /**
         * This code is launched to support a long-lived operation from
         * Workspace's operations API
         */
        public void createSearchResults(SearchUserInput sui, DefaultMutableTreeNode searchNode, SearchPartDescriptor[] searchPartParents) 
                throws WsAppServerFailException, WsAppServerCodeException, SQLException, RemoteException {
            
            int childCnt = 0;
            // iterates over top-level nodes
            short[][] ids = sui.getSearchNodeIds();
            int i = 0;
            for (int j = 0; j < searchPartParents.length; j++) {
                SearchSubObject searchPart = null;
                short val = searchPartParents[j].getMainType();
                // Find the id row whose first element matches the part's main type. The backwards
                // search means the last matching row wins, and no match at all throws.
                for (i = ids.length - 1; i >= 0; i--) {
                    if (val == ids[i][0]) {
                        break;
                    }
                }
                
                if (i >= 0) {
                    searchPart = new SearchSubObject(sui, ids[i], searchPartParents[j].getText());
                }
                else {
                    throw new IllegalArgumentException("inconsistent state");
                }
                
                DefaultMutableTreeNode child = new DefaultMutableTreeNode(searchPart);
                // Add subnode models.  We check to see if there are
                // at least some nodes.
                createSearchResults(searchPart);
                // searchNode is not yet in the tree model, so plain add() is used and no model
                // events are needed.
                searchNode.add(child);
                // Parts are expanded eagerly until one yields children. Example: if the first part
                // returns nothing, childCnt stays 0 and the second part is expanded too, after
                // which later parts stay unloaded.
                if (childCnt <= 0) {
                    expandNode(child);
                    childCnt = child.getChildCount();
                }
            }
        }
        
        /**
         * This is the global search support routine
         * @param value
         */
        public void searchInSourceTree(String value) {
            
            // A null or empty value does nothing and keeps the previous position.
            if ((value == null) || (value.length() == 0)) {
                // empty value nothing doing    
            }
            else {
                // Changing only letter case keeps the current position. The match test below is
                // case sensitive.
                if ((m_prevSearchString == null) || (!value.equalsIgnoreCase(m_prevSearchString))) {
                    m_prevSearchString = value;
                    m_prevNode = null;
                }
                // iterate over source tree.
                boolean flag = (m_prevNode == null);
                int row = -1;
                DefaultMutableTreeNode node = (DefaultMutableTreeNode)sourceJTree.getModel().getRoot();
                int i = 0;
                // depthFirstEnumeration visits children before their parents. The loop stops at
                // the first match after m_prevNode, and m_prevNode itself is skipped, so repeated
                // calls step to the next match.
                for (Enumeration iter = node.depthFirstEnumeration(); iter.hasMoreElements() && (row < 0); ) {
                    node = (DefaultMutableTreeNode)iter.nextElement();
                    // see if somewhere down the road we land on the prev node, if not then keep going
                    if (!flag) {
                        flag = (node == m_prevNode);
                    }
                    // once found then find next match if any.
                    else if (node.getUserObject() instanceof SearchResultObject) {
                        SearchResultObject obj = (SearchResultObject) node.getUserObject();
                        // A result matches when the value occurs in its name or in its non-null
                        // description.
                        if ((obj.getName().indexOf(value) >= 0) || ((obj.getDescription() != null) && (obj.getDescription().indexOf(value) >= 0))) {
                            row = i;
                        }
                    }
                    i++;
                }
                if (row >= 0) {
                    m_prevNode = node;
                    // make search node visible
                    TreePath path = new TreePath(node.getPath());
                    sourceJTree.setSelectionPath(path);
                    sourceJTree.scrollPathToVisible(path);
                }
                else if (m_prevNode != null) {
                    // restart search or not
                    if (MessageUtil.displayMessage(bundle.formatString("SearchDualTreeSelector.NotFound.RestartSearch.fmt.txt", value),JOptionPane.INFORMATION_MESSAGE, JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
                        // After a miss from a later position, the user may restart from the top.
                        // Clearing m_prevNode makes the recursive call scan the whole tree.
                        m_prevNode = null;
                        searchInSourceTree(value);
                    }
                }
                else {
                    MessageUtil.displayMessage(bundle.formatString("SearchDualTreeSelector.NotFound.fmt.txt", value),JOptionPane.INFORMATION_MESSAGE);
                }
            }
        }
        
        /**
         * Nodes are filled only once: a node that already has children, or no longer allows them,
         * is left alone. Each child's allowsChildren comes from canBeExpanded. An empty query
         * turns the node into a leaf, so it is not queried again. A SearchUserInput node gets its
         * children in createSearchResults. Any other user object type throws.
         */
        protected void expandNode(DefaultMutableTreeNode node) 
                throws WsAppServerFailException, WsAppServerCodeException, SQLException, RemoteException {
            
            // extra checks since we are a wizard
            if ((node.getChildCount() <= 0) && node.getAllowsChildren()) {
               Object o = node.getUserObject();
               if (o instanceof SearchUserInput) {
                   // do nothing, top level node attached to search results
               }
               else if (o instanceof SearchSubObject) {
                   List children = m_dal.getSearchResults((SearchSubObject)o);
                   int cnt = (children != null ? children.size() : 0);
                   if (cnt > 0) {
                       for (int j = 0; j < cnt; j++) {
                           
                           node.add(new DefaultMutableTreeNode(children.get(j), ((SearchResultObject)children.get(j)).canBeExpanded()));
                       }
                   }
                   else {
                       node.setAllowsChildren(false);
                   }
               }
               else if (o instanceof SearchResultObject) {
                   
                   List children = m_dal.getSearchResults((SearchResultObject)o);
                   int cnt = (children != null ? children.size() : 0);
                   if (cnt > 0) {
                       for (int j = 0; j < cnt; j++) {
                           node.add(new DefaultMutableTreeNode(children.get(j),((SearchResultObject)children.get(j)).canBeExpanded()));
                       }
                   }
                   else {
                       node.setAllowsChildren(false);
                   }
               }
               else {
                   // A node whose user object is null fails here on getClass.
                   throw new IllegalArgumentException("TreeNode user object of unhandled type"+o.getClass());
               }
            }
        }
        
        /**
         * Use DAL to get search results for object(s)
         * @param desc
         * @throws WsAppServerCodeException
         * @throws RemoteException
         * @throws WsAppServerFailException
         */
        protected void createSearchResults(SearchSubObject desc) 
                throws WsAppServerFailException, WsAppServerCodeException, RemoteException {
            
            // The data access layer is created on first use. App server and SAP context are set
            // again on every search.
            if (m_dal == null) {
                m_dal = new SearchDataAccessLayer();
            }
            m_dal.setAppServer(getAppServer());
            m_dal.setSAPContext(getSAPWizardContext());
            m_dal.createSearchResults(desc);
        }
        
        /**
         * Alternating buttons are made unfocusable while the superclass updates button states.
         * Afterwards only the enabled ones regain focus, so a disabled alternating button stays
         * out of the focus cycle.
         */
        protected void ensureButtonsEnabled() {
            // This must happen before we call the superclass.
            if (alternatingSingleButtonStyle) {
                alternatingSingleButton.setFocusable(false);
            }
            if (alternatingMultipleButtonStyle) {
                alternatingMultipleButton.setFocusable(false);
            }
    
            super.ensureButtonsEnabled();
    
            if (alternatingSingleButtonStyle) {
                if (alternatingSingleButton.isEnabled()) {
                    alternatingSingleButton.setFocusable(true);
                }
            }
    
            if (alternatingMultipleButtonStyle) {
                if (alternatingMultipleButton.isEnabled()) {
                    alternatingMultipleButton.setFocusable(true);
                }
            }
        }

    protected static class MouseListenerImpl extends MouseAdapter 
    {
        public void mousePressed(MouseEvent e)
        {
            handlePopupTriggers(e);
        }
        
        public void mouseReleased(MouseEvent e)
        {
            handlePopupTriggers(e);
        }
        
        /**
         * Both press and release are checked because Swing platforms differ in which of them
         * reports the popup trigger. The listener is static and finds its selector through the
         * component hierarchy.
         */
        private void handlePopupTriggers(MouseEvent e)
        {
            if (e.isPopupTrigger())
            {
                SearchDualTreeSelector parent = (SearchDualTreeSelector)SwingUtilities.getAncestorOfClass(SearchDualTreeSelector.class, (Component) e.getSource());
                if (parent != null) {
                    parent.maybeShowPopupMenu(e);
                }
            }
        }
    }
    
    protected static class TreeWillExpandListenerImpl implements TreeWillExpandListener 
    {
        public void treeWillCollapse(TreeExpansionEvent e) 
        {
            // do nothing on collapse
        }
        
        /**
         * Children are fetched lazily just before a node opens. Query failures are reported, and
         * the node opens with whatever children it already has.
         */
        public void treeWillExpand(TreeExpansionEvent e) 
        {
            TreeNode tn = (TreeNode)e.getPath().getLastPathComponent();
            if (tn.getAllowsChildren()) {
                SearchDualTreeSelector parent = (SearchDualTreeSelector)SwingUtilities.getAncestorOfClass(SearchDualTreeSelector.class, (Component)e.getSource());
                if (parent != null) {
                    try {
                        parent.expandNode((DefaultMutableTreeNode)e.getPath().getLastPathComponent());
                    }
                    catch (WsAppServerFailException ex) {
                        SASLogDialog.showLogDialog(parent.getParentDialog(), parent.getAppServer(), true);
                    }
                    catch (WsAppServerCodeException ex) {
                        SASLogDialog.showLogDialog(parent.getParentDialog(), parent.getAppServer(), true);
                    }
                    catch (SQLException ex) {
                        SASLogDialog.showLogDialog(parent.getParentDialog(), parent.getAppServer(), true);
                    }
                    catch (RemoteException ex) {
                        Workspace.handleRemoteException(ex);
                    }
                }
            }
        }
    }
    
    /**
     * With no list given, the current selection of fromAdapter is transferred.
     */
    protected synchronized void transferItems(
            DualSelectorInterface fromAdapter,
            DualSelectorInterface toAdapter) {
        transferItems(fromAdapter, toAdapter, null);
    }

/**
 * Transfer the selected items from one DualSelectorInterface to another.
 * NOTE well!  fromAdapter and toAdapter should not be the same.
 */
    protected synchronized void transferItems(
            DualSelectorInterface fromAdapter,
            DualSelectorInterface toAdapter,
            List passedItems) {
        // passedItems, when not null, is transferred in place of the current selection.
        R3SDUtil.waitCursor(this);
        List selectedItems = passedItems;
        if (selectedItems == null) {
            selectedItems = fromAdapter.getSelectedItems();
        }
        // A source-to-target move is refused as a whole when it selects more than the target
        // maximum. A maximum of zero or less means no limit. Target-to-source moves are never
        // limited. Example: with a maximum of 1 in a BW wizard, selecting two tables transfers
        // nothing.
        if (selectedItems != null && 
                (fromAdapter != sourceAdapter || 
                        getTargetMaximumCount() <= 0 || 
                        (selectedItems.size() <= getTargetMaximumCount()))) {
            synchronized (fromAdapter) {
                synchronized (toAdapter) {
                    // The removeItems method might not operate properly if
                    // there is more than one selected TreePath associated
                    // with the same DefaultMutableTreeNode. The
                    // removeNodeFromParent() call might fail for subsequent
                    // TreePaths because the attached DefaultMutableTreeNode
                    // might not be a child of the correct parent any more.
                    DefaultMutableTreeNode node;
                    Object obj;
                    SearchResultObject searchObj;
                    // Walk backwards so removing entry i does not skip the next one. The list is
                    // changed in place, so the caller's list, or the one from getSelectedItems,
                    // loses the dropped paths.
                    for (int i = selectedItems.size() - 1; i >= 0; i--) {
                        node = (DefaultMutableTreeNode) 
                            ((TreePath)selectedItems.get(i)).getLastPathComponent();
                        obj = node.getUserObject();
                        searchObj = null;
                        if (obj instanceof SearchResultObject) {
                            searchObj = (SearchResultObject)obj;
                            if (!searchObj.isTable() && !searchObj.isInfoCube() && !searchObj.isODS()) {
                                searchObj = null;
                            }
                            else {
                                // Only table, InfoCube and ODS results carry the selected flag.
                                // nodeChanged lets the source renderer show the new state right
                                // away.
                                if (fromAdapter == sourceAdapter) {
                                    // flag search result object as selected
                                    searchObj.setSelected(true);
                                    // tell model that node updated
                                    ((DefaultTreeModel)sourceJTree.getModel()).nodeChanged(node);
                                }
                                else {
                                    searchObj.setSelected(false);
                                }
                            }
                        }
                        if (searchObj == null) {
                            // only allow searchResult for BW paths
                            if ((fromAdapter == sourceAdapter) && !isBW) {
                                selectedItems.remove((TreePath)selectedItems.get(i));
                            }
                        }
                    }
                    // We don't know if this is a watch-paths list, a non-DnD
                    // enabled tree, or a transfer operation, so we
                    // use a couple of "if" statements to implement this.
                    if ((!copyModeEnabled ||
                            (copyModeEnabled && fromAdapter == targetAdapter))) {
                        // Outside BW, only the moved paths leave fromAdapter. In BW, every path of
                        // fromAdapter is removed except one whose node is the target tree root.
                        if (!isBW) {
                            fromAdapter.removeItems(selectedItems);
                        }
                        else {
                            // for BW, remove all items except the
                            // target root node
                            List toRemove = fromAdapter.getAllItems();
                            // Backwards walk keeps the indexes of unvisited entries valid while
                            // the root path is dropped.
                            if ((toRemove != null) && toRemove.size() > 0) {
                                MutableTreeNode rootNode = (MutableTreeNode)targetJTree.getModel().getRoot();
                                for (int k = toRemove.size() - 1; k >= 0; k--) {
                                    TreePath nodeToDelete = (TreePath)toRemove.get(k);
                                    if ( nodeToDelete.getLastPathComponent() == rootNode) {
                                        toRemove.remove(k);
                                    }
                                }
                                fromAdapter.removeItems(toRemove);
                            }
                        }
                    }
                    if (fromAdapter == sourceAdapter) {
                        // Snapshot the target before addItems below, so undo can tell which target
                        // paths this transfer added. Moving this after addItems would make undo
                        // find nothing to remove.
                        m_undoTarget = toAdapter.getAllItems();
                        m_undoSource = selectedItems;
                    }
                    else {
                        // A null m_undoTarget marks the last transfer as target-to-source, and
                        // undoLastAction uses that to pick its branch.
                        m_undoSource = selectedItems;
                        m_undoTarget = null;
                    }
                    // An empty list, for example when every selected node was filtered out, adds
                    // nothing but still clears the selection.
                    if (selectedItems.size() > 0) {
                        if (copyModeEnabled && fromAdapter == sourceAdapter ||
                                !copyModeEnabled) {
                            toAdapter.addItems(selectedItems);
                        }
                    }
                    fromAdapter.clearSelections();
    
                    ensureButtonsEnabled();
                } 
            }
            // Unselecting returned results does not call nodeChanged, so the source is repainted
            // to clear their selected look.
            if (fromAdapter == targetAdapter) {
                sourceJTree.repaint(sourceJTree.getVisibleRect());
            }
            R3SDUtil.normalCursor(this);
        }
        else {
            R3SDUtil.normalCursor(this);
        }
    }

    /**
     * Transfer the selected items from one DualSelectorInterface
     * to another.  NOTE well!  fromAdapter and toAdapter should 
     * not be the same.
     * 
     * This code has been modified to handle transfer all for this
     * wizard.
     */
    protected synchronized void transferAllItems(
            DualSelectorInterface fromAdapter,
            DualSelectorInterface toAdapter) {
        R3SDUtil.waitCursor(this);

        int maxCount = -1;
        // Transferring all from the source first empties the target. This happens before the count
        // check, so the target also ends up empty when the transfer is then refused.
        if (fromAdapter == sourceAdapter) {
            // This is a transfer of ALL source items, which behaves
            // a little bit differently. Any current items are tossed
            // out at this point (*toss*)!
            toAdapter.removeItems(toAdapter.getAllItems());
            // maxCount stays -1 for target-to-source moves, which means no limit. From the source
            // it takes the target maximum exactly as returned.
            maxCount = getTargetMaximumCount();
        }
        // A null list ends the call with nothing moved.
        List allItems = fromAdapter.getAllItems();
        if (allItems == null) {
            R3SDUtil.normalCursor(this);
            return;
        }

        synchronized (fromAdapter) {
            synchronized (toAdapter) {
                // The removeItems method might not operate properly if
                // there is more than one selected TreePath associated
                // with the same DefaultMutableTreeNode. The
                // removeNodeFromParent() call might fail for subsequent
                // TreePaths because the attached DefaultMutableTreeNode
                // might not be a child of the correct parent any more.
                DefaultMutableTreeNode node;
                Object obj;
                SearchResultObject searchObj;
                // Backwards walk so entries can be removed while iterating.
                for (int i = allItems.size() - 1; i >= 0; i--) {
                    node = (DefaultMutableTreeNode) 
                        ((TreePath)allItems.get(i)).getLastPathComponent();
                    obj = node.getUserObject();
                    searchObj = null;
                    if (obj instanceof SearchResultObject) {
                        searchObj = (SearchResultObject)obj;
                        if (!searchObj.isTable() && !searchObj.isInfoCube() && !searchObj.isODS()) {
                            searchObj = null;
                        }
                        else {
                            if (fromAdapter == sourceAdapter) {
                                // flag search result object as selected
                                searchObj.setSelected(true);
                            }
                            else {
                                searchObj.setSelected(false);
                            }
                            // tell model that node changed
                            ((DefaultTreeModel)sourceJTree.getModel()).nodeChanged(node);
                        }
                    }
                    if (searchObj == null) {
                        // only allow searchResult for BW paths
                        if ((fromAdapter == sourceAdapter) && !isBW) {
                            allItems.remove((TreePath)allItems.get(i));
                        }
                    }
                }
                // Check the length of this list against the
                // maximum number of items allowed in the
                // target. If we have too many items, don't
                // do the transfer.
                int count = allItems.size();
                // Example: with a maximum of 1 and three table results, count is 3 and nothing is
                // transferred.
                if (maxCount == -1 || count <= maxCount) {
                    // We don't know if this is a watch-paths list, a non-DnD
                    // enabled tree, or a transfer operation, so we
                    // use a couple of "if" statements to implement this.
                    if ((!copyModeEnabled ||
                            (copyModeEnabled && fromAdapter == targetAdapter))) {
                        fromAdapter.removeItems(allItems);
                    }
                    if (fromAdapter == sourceAdapter) {
                        m_undoTarget = toAdapter.getAllItems();
                        m_undoSource = allItems;
                    }
                    else {
                        m_undoSource = allItems;
                        m_undoTarget = null;
                    }
                    if ((copyModeEnabled && fromAdapter == sourceAdapter) ||
                            !copyModeEnabled) {
                        toAdapter.addItems(allItems);
                    }
                    ensureButtonsEnabled();
                }
            } 
        }
        // Repaint so unselected source results are drawn in their normal state.
        if (fromAdapter == targetAdapter) {
            sourceJTree.repaint(sourceJTree.getVisibleRect());
        }

        R3SDUtil.normalCursor(this);
    } 
}
