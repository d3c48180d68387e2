/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.etl.models.data;

import com.ralnoro.etl.models.IComplexPersistableObject;

/**
 * An object that holds data and can be a source or target of a transform.
 */
public interface IDataObject extends IComplexPersistableObject {
}
