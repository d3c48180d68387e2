/*
 * Connects the SAP transforms to the diagram editor. It publishes a fixed list of palette types
 * and, given a transform model, picks the matching diagram adapter. Selection is an ordered chain
 * of instanceof checks, and BW loader models are further split by comparing their loader type
 * string with each subtype's ID. Unrecognized transforms yield null, so the caller must be ready
 * to get no adapter. The plugin holds no per-instance state.
 */
package com.ralnoro.sap.adapters.job.transforms;

import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.sap.models.job.IBWLoaderTransform;
import com.ralnoro.sap.models.job.transforms.BWDimensionLoaderTransformModel;
import com.ralnoro.sap.models.job.transforms.BWFactTableLoaderTransformModel;
import com.ralnoro.sap.models.job.transforms.BWLoaderTransformModel;
import com.ralnoro.sap.models.job.transforms.BWODSLoaderTransformModel;
import com.ralnoro.sap.models.job.transforms.BWScheduleInfoPackageTransformModel;
import com.ralnoro.sap.models.job.transforms.BWStarSchemaHanaOptViewTransformModel;
import com.ralnoro.sap.models.job.transforms.BWStarSchemaViewTransformModel;
import com.ralnoro.sap.models.job.transforms.CallRFCTransformModel;
import com.ralnoro.sap.models.job.transforms.R3HierarchyLoaderTransformModel;
import com.ralnoro.sap.models.job.transforms.SAPHierarchyLoaderTransformModel;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IDiagramNodeAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.TransformationVisualsFactoryPluginInterface;
import com.ralnoro.wadmin.visuals.TransformationType;

import javax.swing.Icon;

public class SAPTransformationVisualsFactoryPlugin implements
		TransformationVisualsFactoryPluginInterface {

	/**
	 * Only these types are listed here. The other transforms handled in createNodeAdapter get
	 * adapters but have no entry in this list.
	 */
	private static final TransformationType[] s_aTypes = new TransformationType[] {
        new BWScheduleInfoPackageTransformType(),
        new CallRFCTransformType (),
        new BWStarSchemaHanaOptViewTransformType()
    };

	/**
	 * Returns the shared static array itself, so changing its contents would change the list for
	 * every caller.
	 */
	public TransformationType[] getTransformationTypes() {
		return s_aTypes;
	}

	public IDiagramNodeAdapter createNodeAdapter(ITransform transformation) {
		
		// R3 hierarchy loader is checked before its SAP hierarchy loader superclass
		if(transformation instanceof CallRFCTransformModel) {
			return new CallRFCTransformAdapter((CallRFCTransformModel)transformation);
		} 
		else if (transformation instanceof R3HierarchyLoaderTransformModel) {
			return new R3HierarchyLoaderTransformAdapter((R3HierarchyLoaderTransformModel)transformation);
		}
		else if (transformation instanceof SAPHierarchyLoaderTransformModel) {
			return new SAPHierarchyLoaderTransformAdapter((SAPHierarchyLoaderTransformModel)transformation);
		}
		else if(transformation instanceof BWScheduleInfoPackageTransformModel) {
			return new BWScheduleInfoPackageTransformAdapter((BWScheduleInfoPackageTransformModel)transformation);
		} 
		else if (transformation instanceof BWLoaderTransformModel ) { 
			IBWLoaderTransform bwloader = (IBWLoaderTransform) transformation;

			if (bwloader.getBWLoaderTransformationType().equalsIgnoreCase(BWODSLoaderTransformModel.getBWLoaderTransformationTypeID())) {
				return new BWODSLoaderTransformAdapter((BWODSLoaderTransformModel)transformation);
			}
			else if (bwloader.getBWLoaderTransformationType().equalsIgnoreCase(BWDimensionLoaderTransformModel.getBWLoaderTransformationTypeID())) {
				return new BWDimensionLoaderTransformAdapter((BWDimensionLoaderTransformModel)transformation);
			}
			else if (bwloader.getBWLoaderTransformationType().equalsIgnoreCase(BWFactTableLoaderTransformModel.getBWLoaderTransformationTypeID())) {
				return new BWFactTableLoaderTransformAdapter((BWFactTableLoaderTransformModel)transformation);
			}
			else if (bwloader.getBWLoaderTransformationType().equalsIgnoreCase(BWStarSchemaViewTransformModel.getBWLoaderTransformationTypeID())) {
				return new BWStarSchemaViewTransformAdapter((BWStarSchemaViewTransformModel)transformation);
			} 
			else if (bwloader.getBWLoaderTransformationType().equalsIgnoreCase(BWStarSchemaHanaOptViewTransformModel.getBWLoaderTransformationTypeID())) {
				return new BWStarSchemaHanaOptViewTransformAdapter((BWStarSchemaHanaOptViewTransformModel) transformation);
			}
						
		}
		
		// Also returned for a null transform, since instanceof is false for null.
		return null;
	}

	/**
	 * No resources are held, so disposal and initialization have nothing to do.
	 */
	public void dispose() {
	}

	/**
	 * The description is simply the fixed plugin name.
	 */
	public String getDescription() {
		return getName();
	}

	public Icon getIcon() {
		return null;
	}

	public String getName() {
		return "SAP Transformation Visuals Factory";
	}

	public void initPlugin() {
	}

}
