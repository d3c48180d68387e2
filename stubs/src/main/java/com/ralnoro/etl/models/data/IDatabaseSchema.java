/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.etl.models.data;

import com.ralnoro.etl.models.IPersistableObject;
import com.ralnoro.etl.models.other.IServer;

/**
 * The schema a library uses, on a server.
 */
public interface IDatabaseSchema extends IPersistableObject {

    IServer getServer();
}
