/*
 * Diagram adapter for the R3 hierarchy loader model; it adds nothing and inherits all behavior
 * from the hierarchy loader adapter.
 */
package com.ralnoro.sap.adapters.job.transforms;

import com.ralnoro.sap.models.job.transforms.R3HierarchyLoaderTransformModel;

public class R3HierarchyLoaderTransformAdapter extends
		SAPHierarchyLoaderTransformAdapter {

	public R3HierarchyLoaderTransformAdapter(R3HierarchyLoaderTransformModel transform) {
		super(transform);
	}
}
