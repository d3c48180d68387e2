/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.etl.models.job;

import com.ralnoro.etl.models.IComplexPersistableObject;

/**
 * A step of a job. It has extended attributes, a note and a folder, like other complex objects.
 */
public interface ITransform extends IComplexPersistableObject {
}
