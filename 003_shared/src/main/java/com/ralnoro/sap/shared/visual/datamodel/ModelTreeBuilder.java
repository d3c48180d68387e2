/*
 * Turns a flat list of BWDataModelItemDescriptor rows into a Swing tree under a root node. Key
 * figures are grouped under one node, and each dimension holds InfoObjects that in turn hold
 * attributes. Grouping compares each row only with the previous one, so rows of one dimension, and
 * of one InfoObject within it, must be adjacent in the list. Both public builders share
 * createTree, and the flag chooses CheckTreeNode or plain nodes.
 */
package com.ralnoro.sap.shared.visual.datamodel;

import com.ralnoro.sap.shared.descriptor.BWDataModelItemDescriptor;
import com.ralnoro.sap.shared.visual.swing.CheckTreeNode;

import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

public class ModelTreeBuilder
{
    public CheckTreeNode buildCheckTree(List datamodel, String rootname, String rootdesc)
    {
        // The cast holds because, with the flag set, createNode builds every node as a
        // CheckTreeNode, the root included.
        return (CheckTreeNode) createTree(datamodel, rootname, rootdesc, true);
    }

    public DefaultMutableTreeNode buildTree(List datamodel, String rootname, String rootdesc)
    {
        return createTree(datamodel, rootname, rootdesc, false);
    }
    
    private DefaultMutableTreeNode createTree(List datamodel, String rootname, String rootdesc, boolean isCheckTree)
    {
        DefaultMutableTreeNode keyFigureNode = null;
        DefaultMutableTreeNode dimNode = null;
        DefaultMutableTreeNode infoObjNode = null;

        String dim = "";
        String infoobj = "";
        String attr = "";
        // A null list throws here; an empty list yields only the root.
        int cnt = datamodel.size();

        // creating the root node for the tree
        DefaultMutableTreeNode root = createNode(new DataModelUserObject(rootname, rootdesc, 'X'), isCheckTree);

        for (int i = 0; i < cnt; i++) {

            BWDataModelItemDescriptor item = (BWDataModelItemDescriptor)datamodel.get(i);

            // An empty dimension marks the row as a key figure, so getDimension must not return
            // null.
            if (item.getDimension().length() == 0) {

                // adding key figure group node
                if (keyFigureNode == null) {
                    keyFigureNode = createNode(new DataModelUserObject("1KYFNM", "Key Figures", DataModelUserObject.ROOT_KEYF), isCheckTree);
                    // Inserted at index 0 so the key figure group sits above every dimension,
                    // whenever the first key figure appears.
                    root.insert(keyFigureNode, 0);
                }

                // adding a key figure
                keyFigureNode.add(createNode(new DataModelUserObject(item.getInfoObject(),
                                                         item.getText(),
                                                         DataModelUserObject.KEYFIGURE,
                                                         item), isCheckTree));
            }
            else {
                // new dimension: new node required
                if (!dim.equals(item.getDimension())) {
                    // Example: the dimension sequence D1, D1, D2 gives two dimension nodes; if D1
                    // appears again after D2, a second D1 node is created.
                    dimNode = createNode(new DataModelUserObject(item.getDimension(),
                                                     item.getDimensionText(),
                                                     DataModelUserObject.DIMENSION), isCheckTree);
                    root.add(dimNode);
                    dim = item.getDimension();
                    // reset sub nodes
                    infoobj = "";
                    // Resetting lets an InfoObject or attribute that repeats in a new dimension
                    // get new nodes there.
                    attr = "";
                }

                // InfoObject is different from the previous one:
                // in the example of 0MATERIAL & 0CUST_SALES
                // add a node for 0CUST_SALES
                if (!infoobj.equals(item.getInfoObject())) {
                    // Type code "TIM" maps to TIME and "UNI" maps to UNIT; any other code gives a
                    // plain InfoObject. getType must not return null.
                    char type = DataModelUserObject.INFOOBJ;
                    if (item.getType().equals("TIM")) {
                        type = DataModelUserObject.TIME;
                    }
                    else if (item.getType().equals("UNI")) {
                        type = DataModelUserObject.UNIT;
                    }

                    infoObjNode = createNode(new DataModelUserObject(item.getInfoObject(),
                                                         item.getText(), type, item), isCheckTree);
                    // dimNode is set by the time this runs, because a non-empty dimension always
                    // differs from the initial empty dim on its first row.
                    dimNode.add(infoObjNode);
                    infoobj = item.getInfoObject();
                    // reset attribute
                    attr = "";
                }

                // Dimension attribute is different from the previous one
                if (!attr.equals(item.getAttribute())) {
                    // An empty attribute adds no child, so a row that names only an InfoObject
                    // yields just that node.
                    if (item.getAttribute().length() > 0) {
                        infoObjNode.add(createNode(new DataModelUserObject(item.getAttribute(),
                                                         item.getAttributeText(),
                                                         DataModelUserObject.ATTR,
                                                         item), isCheckTree));
                    }
                    // Recorded even when empty, so consecutive rows with the same attribute under
                    // one InfoObject add it once.
                    attr = item.getAttribute();
                } // if Attribute
            } // else it's not a key figure
        } // for loop
        
        return root;
    }
    
    private final DefaultMutableTreeNode createNode(DataModelUserObject obj, boolean isCheckTree) {
        return isCheckTree? new CheckTreeNode(obj) : new DefaultMutableTreeNode(obj); 
    }
}
