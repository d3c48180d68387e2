/*
 * Registers the BW loader as a transform plugin that reuses the Table Loader's icon and resource
 * strings for its name, tooltip, category and description. It also implements the hidden-transform
 * interface. Most callbacks are no-ops or return null, drops are always accepted, and steps always
 * count as runnable.
 */
package com.ralnoro.sap.transforms.bwloader;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.sap.shared.SAPIconFactory;
import com.ralnoro.visuals.util.XMLCommandEvent;
import com.ralnoro.wadmin.plugins.TransformHiddenInterface;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.wadmin.transforms.loader.TableLoader;
import com.ralnoro.workspace.WAdminResource;

import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;

public class BWLoader implements TransformInterface,TransformHiddenInterface {
	/**
	 * Instance fields initialize in order, so this bundle must stay above the string fields that
	 * read from it.
	 */
	private WAdminResource tableLoaderBundle = new WAdminResource(TableLoader.class);
	private ImageIcon icon = (ImageIcon)SAPIconFactory.getInstance().getIcon("Table_loader.gif", 16); //$NON-NLS-1$
	private String tooltip = tableLoaderBundle.getString("TableLoader.ToolTip.txt"); //$NON-NLS-1$
	private String category = tableLoaderBundle.getString("TableLoader.Category.txt"); //$NON-NLS-1$
	private String name = tableLoaderBundle.getString("TableLoader.Name.txt"); //$NON-NLS-1$
	
	public void initPlugin() {
	}

	public void dispose() {
	}

	public String getName() {
		return name;
	}

	public Icon getIcon() {
		return icon;
	}

	public String getToolTip() {
		return tooltip;
	}

	public String getCategory() {
		return category;
	}

	public String getXML() {
		return null;
	}
	
	public ArrayList getValidDropTargets() {
		return null;
	}
	
	public JInternalFrame displayProperties(CMetadata metadataObject) {
		return null;
	}

	public String getTransformClass() {
		// Built from the runtime class, so a subclass in another package would report that package
		// with "BWLoader" appended.
		String packagename = this.getClass().getPackage().getName();		
		return packagename + ".BWLoader"; //$NON-NLS-1$
	}
	
	public String getXMLPopupMenu() {
		return null;
	}
	public void processCommand(XMLCommandEvent e) {
	}
	
	public String getDescription() {
		return tableLoaderBundle.getString("TableLoader.description.txt"); //$NON-NLS-1$
	}
	
	public boolean onBeforeDrop(MdObjectStore store) {
		// Drops are never vetoed, before or after.
		return true;
	}
	
	public boolean onAfterDrop(MdObjectStore store) {
		return true;
	}
	
	public String getRemoveXML() {
		return null;
	}
	
	public boolean isRunnable(CMetadata step) {
		// Steps are reported as runnable without inspecting them.
		return true;
	}
	public String getCopyXML() {
		return null;
	}	
	
	
	/**
	 * Left empty; the hidden state comes from implementing TransformHiddenInterface, not from
	 * anything done here.
	 */
	public void hideTransform(){
	    
	}
}
