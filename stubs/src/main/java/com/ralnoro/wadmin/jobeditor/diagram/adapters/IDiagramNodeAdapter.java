/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.wadmin.jobeditor.diagram.adapters;

import com.ralnoro.workspace.WAPropertyTab;

import javax.swing.Icon;

/**
 * What the job diagram shows of a transform: name, icon, ports and property tabs.
 */
public interface IDiagramNodeAdapter {

    String getName();

    Icon getIcon(int size);

    IPortDescription[] getInputPortDescriptions();

    IPortDescription[] getOutputPortDescriptions();

    WAPropertyTab[] getPropertyTabs();
}
