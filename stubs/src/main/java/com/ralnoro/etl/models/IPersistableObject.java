/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.etl.models;

/**
 * A model object kept in the metadata store. It counts as changed from its creation or its last
 * change until it is loaded or saved.
 */
public interface IPersistableObject extends IObject, IOMRPersistable {

    boolean isChanged();

    void setChanged(boolean bChanged);
}
