/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.etl.models.other;

import com.ralnoro.etl.models.IPersistableObject;

/**
 * A server; its connection holds the properties used to reach it.
 */
public interface IServer extends IPersistableObject {

    IPersistableObject getConnection();
}
