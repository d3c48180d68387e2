/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.wadmin.plugins;

/**
 * A transform that can be hidden from the process library.
 */
public interface TransformHiddenInterface {

    void hideTransform();
}
