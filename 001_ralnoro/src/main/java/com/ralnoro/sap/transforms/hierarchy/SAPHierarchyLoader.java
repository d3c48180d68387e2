package com.ralnoro.sap.transforms.hierarchy;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.sap.shared.SAPIconFactory;
import com.ralnoro.visuals.util.XMLCommandEvent;
import com.ralnoro.wadmin.plugins.TransformHiddenInterface;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.workspace.WAdminResource;

import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;

/**
 * Workspace plug-in describing the hierarchy loader transform. Most hooks return null, true or do
 * nothing, so the Workspace falls back to its default behaviour for them.
 */
public class SAPHierarchyLoader implements TransformInterface, TransformHiddenInterface {

    /**
     * Declared before the other fields because their initializers read from this bundle, and field
     * initializers run in declaration order.
     */
    private WAdminResource bundle = new WAdminResource(SAPHierarchyLoader.class);
    private ImageIcon m_icon = (ImageIcon) SAPIconFactory.getInstance().getIcon("Table_loader.gif", 16); // $NON-NLS-1$
    /**
     * Tooltip, category and name come from keys with the R3SetLoader prefix, while the description
     * uses an R3HierarchyLoader key.
     */
    private String m_tooltip = bundle.getString("R3SetLoader.ToolTip.txt"); // $NON-NLS-1$
    private String m_category = bundle.getString("R3SetLoader.Category.txt"); // $NON-NLS-1$
    private String m_name = bundle.getString("R3SetLoader.Name.txt"); // $NON-NLS-1$
    
    /**
     * This method initializes the plg-in.
     * It is called right after the constructor of the plg-in.
     */
    public void initPlugin() {
    }
    
    /**
     * Disposes the plg-in.
     * Called by the Workspace when it is ready to close a transform
     */
    public void dispose() {
    }
    
    /**
     * Gets the name of the transform
     * @return name of the transform
     */
    public String getName() {
        return m_name;
    }
    
    /**
     * Gets the description of the transform
     * @return description of the transform
     */
    public String getDescription() {
        // Looked up on every call rather than cached in a field like the name.
        return bundle.getString("R3HierarchyLoader.description.txt"); // $NON-NLS-1$
    }
    
    /**
     * Gets the icon associated with the transform
     * @return the icon
     */
    public Icon getIcon() {
        return m_icon;
    }
    
    /**
     * Gets the transform XML associated with the transform
     * @return the xml
     */
    public String getXML() {
        return null;
    }
    
    /**
     * Called by the Workspace when it is ready to display the properties of a transform.
     * If you return null the default properties will be displayed.
     * @param metadataObject metadata object to display
     * @return a frame with new properties windows for the metadata object
     */
    public JInternalFrame displayProperties(CMetadata metadataObject) {
        return null;
    }
    
    /**
     * Called by the Workspace when the transform is about to be dropped.
     * If false is returned, then the Workspace will cancel the drop
     * @param metadataObject the metadata object that was dropped
     * @return true if drop should proceed, false if drop should halt
     */
    public boolean onBeforeDrop(MdObjectStore metadataObject) {
        // Always true, so this transform never cancels a drop.
        return true;
    }
    
    /**
     * Called by the Workspace when the transform is about to be dropped.
     * This method is called after the cut and paste of the object in memory have been performed.
     * @param metadataObject metadata object that was dropped
     * @return true if drop should proceed, false if drop should halt
     */
    public boolean onAfterDrop(MdObjectStore metadataObject) {
        return true;
    }
    
    /**
     * Gets the text string to be displayed when the mouse enters the Link
     * @return text
     */
    public String getToolTip() {
        return m_tooltip;
    }
    
    /**
     * Gets the category of transform
     * @return Category of transform
     */
    public String getCategory() {
        return m_category;
    }
    
    /**
     * Gets the SAS specific class name of the transform
     * @return name of the transformation class
     */
    public String getTransformClass() {
        // getClass() gives the runtime class, so a subclass in another package would get that
        // package's name. For this class it yields
        // "com.ralnoro.sap.transforms.hierarchy.R3HierarchyLoader".
        return getClass().getPackage().getName()+".R3HierarchyLoader"; // $NON-NLS-1$
    }
    
    /**
     * Called by the Workspace to return a collection of target classes for the transformation
     * @return a collection of valid target class names
     */
    public ArrayList getValidDropTargets() {
        // No target class names are supplied.
        return null;
    }
    
    /**
     * Called by the Workspace to display a popup menu for the metadata object.
     * @return xml for the popup menu
     */
    public String getXMLPopupMenu() {
        return null;
    }
    
    /**
     * Called by the Workspace when a XML command is received.
     * @param e XML command event to process
     */
    public void processCommand(XMLCommandEvent e) {
    }
    
    /**
     * Called by the Workspace to determine if the process is runnable.
     * @param processObj process to test for runability
     * @return true, if runnable
     */
    public boolean isRunnable(CMetadata processObj) {
        // Always runnable; processObj is not inspected.
        return true;
    }
    
    /**
     * Called by the Workspace to perform a copy of a transform metadata object
     * @return copy xml
     */
    public String getCopyXML() {
        return null;
    }
    
    /**
     * Called by the Workspace to perform a remove of a transformation metadata object
     * @return remove xml
     */
    public String getRemoveXML() {
        return null;
    }
    
    /**
     * Required by TransformHiddenInterface and does nothing here.
     */
    public void hideTransform() {
    }
}
