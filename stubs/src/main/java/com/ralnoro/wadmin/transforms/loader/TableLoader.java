/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.wadmin.transforms.loader;

/**
 * The host's table loader transform; the SAP loaders share its bundle (TableLoader.properties).
 */
public class TableLoader {
}
