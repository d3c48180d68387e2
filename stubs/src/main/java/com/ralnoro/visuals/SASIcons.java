/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.visuals;

/**
 * Anchor of the studio's shared icons: res/GIF_<size>/<name> beside this class.
 */
public class SASIcons {
}
