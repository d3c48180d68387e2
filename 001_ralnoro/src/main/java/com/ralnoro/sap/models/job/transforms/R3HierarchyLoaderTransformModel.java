package com.ralnoro.sap.models.job.transforms;

import com.ralnoro.etl.models.IModel;

/**
 * Model for the R3 Hierarchy Loader transformation.
 */
public class R3HierarchyLoaderTransformModel extends SAPHierarchyLoaderTransformModel {
	
	/**
	 * The type ID the factory matches to create this model rather than its SAP hierarchy loader
	 * parent.
	 */
	private static final String TRANSFORMATION_CLASS = "com.ralnoro.sapr3.R3SetLoader.R3Hierarchy"; //$NON-NLS-1$

	/**
	 * Constructor
	 * @param id the ID for the transformation
	 * @param model the parent model
	 */
	public R3HierarchyLoaderTransformModel (String id, IModel model) { 
            super(id, model);
    }

    public static String getTransformTypeID() {
    	return TRANSFORMATION_CLASS; 
    }
    
    
}
