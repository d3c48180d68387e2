/*
 * Builds SAP transformation models from a transformation type string. Fixed type IDs are matched
 * exactly first. Any other string is split on ":" into a major and a minor part. When the major
 * part is the BW loader ID, the minor part comes from the string or, if it is blank, from the
 * step's TRANSFORMATIONTYPE extended attribute. The four-argument overload then picks the BW
 * loader subclass. Types that match nothing yield null. getLoadFromOMRTemplateMap tells the loader
 * which associations to fetch for each metadata type.
 */
package com.ralnoro.sap.models.job.transforms;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.impl.TransformationObjectFactoryPluginInterface;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.sap.shared.BWSDUtil;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.Icon;

/**
 * This class is the object factory for all SAP transformations
 */
public class SAPTransformationObjectFactoryPlugin implements TransformationObjectFactoryPluginInterface {

	/* (non-Javadoc)
	 * @see com.ralnoro.etl.models.impl.TransformationObjectFactoryPluginInterface#createTransformation(java.lang.String, java.lang.String, com.ralnoro.etl.models.IModel)
	 */
	public ITransform createTransformation(String transformationType, String sid, IModel mdl) {
		// These exact comparisons run before any tokenizing, so a full type ID is never split on
		// ":".
		if(CallRFCTransformModel.getTransformTypeID().equals(transformationType))
			return new CallRFCTransformModel(sid,mdl);
		if (R3HierarchyLoaderTransformModel.getTransformTypeID().equals(transformationType))
			return new R3HierarchyLoaderTransformModel(sid,mdl);
		if (SAPHierarchyLoaderTransformModel.getTransformTypeID().equals(transformationType))
			return new SAPHierarchyLoaderTransformModel(sid,mdl);
        if (BWScheduleInfoPackageTransformModel.getTransformTypeID().equals(transformationType))
                return new BWScheduleInfoPackageTransformModel(sid,mdl);

		// "<loaderId>:<subtype>" gives the major part "<loaderId>" and the minor part "<subtype>".
		// An empty string, or one made only of colons, makes nextToken throw
		// NoSuchElementException.
		StringTokenizer strTok = new StringTokenizer(transformationType,":"); //$NON-NLS-1$
		String majorTransformationType = strTok.nextToken();
		String minorTransformationType = null;
		if (strTok.hasMoreTokens()) {
		        minorTransformationType = strTok.nextToken();
		}

		if (BWLoaderTransformModel.getTransformTypeID().equals(majorTransformationType)) {
		        // Handles both a missing minor part and one that is only whitespace.
		        if (minorTransformationType==null || minorTransformationType.trim().length()==0) {
		                // no minor type given; read it from the step's metadata
		                OMRAdapter omr = null;
                    try {
                        // The adapter exists only to read the step; the finally block disposes of
                        // it on every path.
                        omr = new OMRAdapter(mdl, Workspace.getMdFactory(), "Read transformation type");

                        TransformationStep mdoStep = (TransformationStep) omr.acquireOMRObject(sid, "TransformationStep");

                        // A new step has no stored attribute, so the minor type stays null and the
                        // overload returns null.
                        if (mdoStep.isNewObject() == false) {
                            minorTransformationType = BWSDUtil.getExtendedAttribute(mdoStep, "TRANSFORMATIONTYPE"); //$NON-NLS-1$
                        }
                    } catch (RemoteException e) {
                        // After a remote failure the minor type stays null, so the result is null
                        // rather than an exception.
                        Workspace.handleRemoteException(e);
                    } finally {
                        if (omr != null) {
                            omr.dispose();
                        }
                    }
		        }
		        
                // Once the major part matches the BW loader ID, the result always comes from the
                // overload and may be null.
                return createTransformation(majorTransformationType, sid, mdl, minorTransformationType);
        }

        return null;
	}
	
	public ITransform createTransformation(String transformationType, String id, IModel model, String sapTransformationType) {
		// The major type is compared ignoring case here, but with equals in the first overload.
		// The subtype is trimmed and compared ignoring case, and a null subtype gives null.
		if(BWLoaderTransformModel.getTransformTypeID().equalsIgnoreCase(transformationType) && sapTransformationType!=null) {
			if (sapTransformationType.trim().equalsIgnoreCase(BWFactTableLoaderTransformModel.getBWLoaderTransformationTypeID()))
				return new BWFactTableLoaderTransformModel(id,model);
			if (sapTransformationType.trim().equalsIgnoreCase(BWODSLoaderTransformModel.getBWLoaderTransformationTypeID()))
				return new BWODSLoaderTransformModel(id,model);
			if (sapTransformationType.trim().equalsIgnoreCase(BWDimensionLoaderTransformModel.getBWLoaderTransformationTypeID()))
				return new BWDimensionLoaderTransformModel(id,model);
			if (sapTransformationType.trim().equalsIgnoreCase(BWStarSchemaViewTransformModel.getBWLoaderTransformationTypeID()))
				return new BWStarSchemaViewTransformModel(id,model);
            if (sapTransformationType.trim().equalsIgnoreCase(BWStarSchemaHanaOptViewTransformModel.getBWLoaderTransformationTypeID()))
                return new BWStarSchemaHanaOptViewTransformModel(id,model);
		}
		return null;
	}
	

	/* (non-Javadoc)
	 * @see com.ralnoro.etl.models.impl.TransformationObjectFactoryPluginInterface#getLoadFromOMRTemplateMap()
	 */
	public Map getLoadFromOMRTemplateMap() {
		// A LinkedHashMap keeps the metadata types in insertion order; each maps to the
		// association names to load for it.
		Map mapTemplate = new LinkedHashMap();
		
		List lAssociations = new ArrayList();
		lAssociations.add("SubstitutionVariables"); //$NON-NLS-1$
		mapTemplate.put("TransformationStep", lAssociations); //$NON-NLS-1$
		
		lAssociations = new ArrayList();
		lAssociations.add("PropertySets"); //$NON-NLS-1$
		mapTemplate.put("AssociationProperty", lAssociations); //$NON-NLS-1$		
		
                lAssociations = new ArrayList();
                lAssociations.add("PropertySets"); //$NON-NLS-1$
                mapTemplate.put("RowSelector", lAssociations); //$NON-NLS-1$     

		return mapTemplate;
	}

	public void initPlugin() {
	}

	public void dispose() {
	}

	public String getDescription() {
		// The description is the same text as the name.
		return getName();
	}

	public Icon getIcon() {
		return null;
	}

	public String getName() {
		return "SAP Transformation Object Factory"; //$NON-NLS-1$
	}

}
