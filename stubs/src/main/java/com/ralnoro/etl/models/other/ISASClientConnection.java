/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.etl.models.other;

import com.ralnoro.etl.models.IPersistableObject;

/**
 * The client connection of a server.
 */
public interface ISASClientConnection extends IPersistableObject {
}
