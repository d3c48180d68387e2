package com.ralnoro.sap.models.data;

import com.ralnoro.etl.models.IPersistableObject;
import com.ralnoro.etl.models.data.IColumn;

/**
 * Represents the Dimension ID mapping to the InfoObjectSID
 * column for a varchar dimension key value.
 */
public interface IDimensionMapping extends IPersistableObject
{
    /**
     * Get the dimension's SID column
     *
     * @return Dimension's SID column
     */
    IColumn getDimensionSIDColumn();

    /**
     * Get the infoobject's SID column that maps with the dimension SID.
     *
     * @return InfoObject's SID column.
     */
    IColumn getInfoObjectSIDColumn();

    /**
     * Set the dimension's SID column
     *
     * @param column Dimension's SID column
     */
    void setDimensionSIDColumn(IColumn column);

    /**
     * Set the infoobject's SID column that maps with the dimension SID.
     *
     * @param column InfoObject's SID column.
     */
    void setInfoObjectSIDColumn(IColumn column);

}
