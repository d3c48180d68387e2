package com.ralnoro.sap.models.job;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.ILibrary;
import com.ralnoro.etl.models.job.IDataTransform;

/**
 * Describes the logical interface for the BWScheduleInfoPackageTransform class
 * stored within the OMR.
 * 
 * 
 */
public interface IBWScheduleInfoPackageTransform extends IObject, IDataTransform
{
    /**
     * Constant property value associated with the sapLibraryChange method.
     */
    public static final String SAP_LIBRARY_CHANGED = "BWScheduleInfoPackage:SapLibraryChanged";

    /**
     * Constant property value associated with the infoPackageNameChange method.
     */
    public static final String INFO_PACKAGE_NAME_CHANGED = "BWScheduleInfoPackage:InfoPackageNameChanged";
    
    
    /**
     * This sets the SAP library for this transform. SAP_LIBRARY_CHANGED is the event property name
     * for this change.
     */
    public void setSapLibrary(ILibrary sapLibrary);

    public ILibrary getSapLibrary();

    /**
     * This sets the info package name. INFO_PACKAGE_NAME_CHANGED is the event property name for
     * this change.
     */
    public void setInfoPackageName(String name);

    public String getInfoPackageName();
}
