/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.etl.models.data;

import com.ralnoro.etl.models.IPersistableObject;

/**
 * A folder of the metadata tree.
 */
public interface IFolder extends IPersistableObject {
}
