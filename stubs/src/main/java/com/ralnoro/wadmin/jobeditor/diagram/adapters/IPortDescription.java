/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.wadmin.jobeditor.diagram.adapters;

/**
 * A port of a node in the job diagram: control or data, its tooltip, how many connections it
 * takes and which table types a data port accepts.
 */
public interface IPortDescription {

    boolean isControlPort();

    String getToolTip();

    int getMaxConnections();

    String[] getTableTypes();
}
