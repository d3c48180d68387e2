/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.etl.models.data;

import com.ralnoro.etl.models.IPersistableObject;

import java.util.List;

/**
 * A key of a table: its columns in order.
 */
public interface IKey extends IPersistableObject {

    void setPrimary(boolean bPrimary);

    IColumn[] getColumns();

    /**
     * The live list of the key's columns.
     */
    List getColumnsList();
}
