/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.workspace.models;

/**
 * An object the user can pick, known by its id and name.
 */
public interface SimpleObject {

    String getID();

    String getName();
}
