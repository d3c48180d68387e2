package com.ralnoro.sap.models.data;

import com.ralnoro.etl.models.IOMRPersistable;
import com.ralnoro.etl.models.IPersistableObject;

/**
 * Interface for ETL Variable
 */
public interface IVariable extends IPersistableObject
{
    /**
     * Set Marker attribute of the Variable
     * 
     * @param marker
     * 
     * @throws NullPointerException If marker is null
     */
    void setMarker(String marker);

    /**
     * Get Marker attribute of the Variable.
     * 
     * @return Marker always non null value
     */
    String getMarker();

    /**
     * Set the AssociatedObject attribute of Variable
     * 
     * @param modelObject
     */
    void setAssociatedObject(IOMRPersistable modelObject);

    /**
     * Get AssociatedObject attribute of Variable
     * 
     * @return IOMRPersistable Model object
     */
    IOMRPersistable getAssociatedObject();

}
