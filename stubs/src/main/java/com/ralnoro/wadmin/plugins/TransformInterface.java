/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.wadmin.plugins;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.visuals.util.XMLCommandEvent;

import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JInternalFrame;

/**
 * A transform offered in the studio's process library: the host lists it (name, category, tooltip,
 * icon) and creates steps of its transform class.
 */
public interface TransformInterface {

    void initPlugin();

    void dispose();

    String getName();

    String getDescription();

    Icon getIcon();

    String getToolTip();

    String getCategory();

    String getXML();

    ArrayList getValidDropTargets();

    JInternalFrame displayProperties(CMetadata metadataObject);

    boolean onBeforeDrop(MdObjectStore store);

    boolean onAfterDrop(MdObjectStore store);

    String getTransformClass();

    String getXMLPopupMenu();

    void processCommand(XMLCommandEvent e);

    boolean isRunnable(CMetadata step);

    String getCopyXML();

    String getRemoveXML();
}
