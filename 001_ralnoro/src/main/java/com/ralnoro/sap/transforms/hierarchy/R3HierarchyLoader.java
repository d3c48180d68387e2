package com.ralnoro.sap.transforms.hierarchy;

/**
 * Hierarchy loader transform for SAP R/3.
 */
public class R3HierarchyLoader extends SAPHierarchyLoader {
    
    /**
     * Gets the SAS specific class name of the transform
     * @return name of the transformation class
     */
    public String getTransformClass() {
        // Returns a fixed class name instead of the package-based name that SAPHierarchyLoader
        // builds.
        return "com.ralnoro.sapr3.R3SetLoader.R3Hierarchy"; // $NON-NLS-1$
    }
    
}
