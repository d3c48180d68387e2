/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.wadmin.visuals;

import java.net.URL;

import javax.swing.Icon;

/**
 * An entry of the transformation palette: the host creates a transform of getTypeID() from it.
 */
public interface TransformationType {

    String getName();

    String getTypeID();

    String getCategory();

    String getDescription();

    Icon getIcon(int size);

    URL getIconURL(int size);
}
