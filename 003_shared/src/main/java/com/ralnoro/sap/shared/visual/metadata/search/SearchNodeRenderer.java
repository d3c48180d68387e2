/*
 * Renders the nodes of a metadata search tree, choosing an icon and label for each node from its
 * class and its user object. The constructor loads every icon once, and each render call only
 * picks among them. The isSource flag flips how table selection is drawn, so the source and
 * destination trees show selected tables differently. CheckTreeNode nodes get the computer icon,
 * and search inputs and sub searches get the desktop icon with their own label. Search results are
 * matched by node type, and any other node gets the folder icon.
 */
package com.ralnoro.sap.shared.visual.metadata.search;

import com.ralnoro.sap.shared.SAPIconFactory;
import com.ralnoro.sap.shared.visual.swing.CheckTreeNode;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Cell renderer for the Search metadata tree.
 *
 */
public class SearchNodeRenderer extends DefaultTreeCellRenderer {

    /**
     * Read on every render to decide which icon marks a selected table, cube, ODS or info object.
     */
    private boolean isSource = true;     // icons are different for source search and destination

    // icon references
    private Icon fileview;
    private Icon desktop;
    private Icon infocubeIcon;
    /**
     * Loads the same image as tableIcon, so ODS objects and tables look alike.
     */
    private Icon odsIcon;
    private Icon infoobjIcon;
    private Icon tableIcon;
    private Icon columnIcon;
    private Icon datamodelIcon;
    private Icon entity;

    /**
     * In the destination tree this marks unselected tables rather than selected ones.
     */
    private Icon selectedIcon;
    private Icon folderIcon;


    /**
     * Constructor.
     * @param isSourceRender true if this renders the source search tree
     */
    public SearchNodeRenderer(boolean isSourceRender) {
        isSource = isSourceRender;
        // use the default file view computer icon
        fileview = UIManager.getIcon("FileView.computerIcon");
        desktop = UIManager.getIcon("DesktopIcon.icon");

        // load the SAP specific icons in size 16
        infocubeIcon = SAPIconFactory.getInstance().getIcon("OLAPCube.gif", 16);
        infoobjIcon = SAPIconFactory.getInstance().getIcon("OLAPMember.gif", 16);
        odsIcon = SAPIconFactory.getInstance().getIcon("Table_physical.gif", 16);
        columnIcon = SAPIconFactory.getInstance().getIcon("Column.gif", 16);
        datamodelIcon = SAPIconFactory.getInstance().getIcon("DataModelComparison.gif", 16);
        entity = SAPIconFactory.getInstance().getIcon("Tables_metadata_view.gif", 16);

        selectedIcon = SAPIconFactory.getInstance().getIcon("CommitChanges.gif", 16);
        folderIcon = SAPIconFactory.getInstance().getIcon("Folder.gif", 16);
        tableIcon = SAPIconFactory.getInstance().getIcon("Table_physical.gif", 16);
    }



    /**
     * Displays custom icons in the cell.
     * @see javax.swing.tree.DefaultTreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree, java.lang.Object, boolean, boolean, boolean, int, boolean)
     */
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean exp, boolean leaf, int row, boolean hasFocus) {
        // Assumes the tree model holds DefaultMutableTreeNode instances; any other node type
        // throws ClassCastException.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
        // The superclass sets the default text, colours and icon first, so the setText and setIcon
        // calls below must follow it or they would be overwritten.
        super.getTreeCellRendererComponent(tree, value, sel, exp, leaf, row, hasFocus);

        Icon icon = null;
        // Checked before the user object, so a CheckTreeNode keeps the text the superclass set.
        if (node instanceof CheckTreeNode) {
            icon = fileview;

        } else {
            Object obj = node.getUserObject();
            if (obj instanceof SearchUserInput) {
                icon = desktop;
                setText(((SearchUserInput)obj).getLabel());
            } else if (obj instanceof SearchSubObject) {
                icon = desktop;
                setText(((SearchSubObject)obj).getLabel());
            } else if (obj instanceof SearchResultObject) {
                SearchResultObject sn = (SearchResultObject) obj;

                // Example: a selected table shows selectedIcon in the source tree but tableIcon in
                // the destination, and an unselected table gets the reverse.
                if (sn.isTable() && sn.isSelected()) {
                    // Table selected in source
                    if (isSource) {
                        icon = selectedIcon;

                    } else {
                        // Table selected in target
                        icon = tableIcon;
                    }

                } else if (sn.isTable()) {
                    if (isSource) {
                        icon = tableIcon;
                    } else {
                        icon = selectedIcon;
                    }

                } else if (sn.isModel()) {
                    // Each type predicate tests a distinct node type character, so at most one of
                    // these branches can match.
                    icon = datamodelIcon;

                } else if (sn.isColumn()) {
                    icon = columnIcon;

                } else if (sn.isEntity()) {
                    icon = entity;

                } else if (sn.isInfoCube()) {
                    // Cubes, ODS objects and info objects show selection only in the source tree;
                    // the destination always shows the type icon.
                    if (isSource && sn.isSelected()) {
                        icon = selectedIcon;
                    } else {
                        icon = infocubeIcon;
                    }

                } else if (sn.isODS()) {
                    if (isSource && sn.isSelected()) {
                        icon = selectedIcon;
                    } else {
                        icon = odsIcon;
                    }

                } else if (sn.isInfoObject()) {
                    if (isSource && sn.isSelected()) {
                        icon = selectedIcon;
                    } else {
                        icon = infoobjIcon;
                    }

                } else {
                    // An unrecognised node type character still gets a label, but with the folder
                    // icon.
                    icon = folderIcon;
                }
                setText(sn.getLabel());

            } else {
                // Other user objects keep the text the superclass derived from the value.
                icon = folderIcon;
            }
        }

        setIcon(icon);
        // The same component instance is reconfigured and returned for every cell.
        return this;
    }


}
