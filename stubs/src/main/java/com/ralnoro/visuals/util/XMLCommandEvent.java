/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.visuals.util;

/**
 * A command chosen from a plug-in's XML menu.
 */
public class XMLCommandEvent {
}
