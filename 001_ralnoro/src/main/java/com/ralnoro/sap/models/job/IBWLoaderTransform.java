package com.ralnoro.sap.models.job;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.job.IDataTransform;

/**
 * Describes the logical interface for the BWLoaderTransform class
 * stored within the OMR, that extends IDataTransform.
 *
 * 
 */
public interface IBWLoaderTransform extends IObject, IDataTransform
{
     /**
     * Loader transform event property indicating the transformation type changed event.
     */
     public static final String TRANSFORMATIONTYPE_CHANGED = "BwLoaderTransform:TRANSFORMATIONTYPEChanged";

    /**
     * Get the transformation type.
     *
     * @return transformation type.
     */
    String getBWLoaderTransformationType();

}
