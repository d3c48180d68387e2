package com.ralnoro.sap.models.job;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.etl.models.job.JobModelTransformPluginInterface;

/**
 * Public interface for a plugin used to provide additional custom transform implementations.
 * 
 * 
 */
public interface IBWLoaderPlugin extends JobModelTransformPluginInterface
{
    /**
     * Create a new model of the specified type. The model belongs to the specified parent model. 
     * 
     * @param name Name of the model
     * @param modelType Type of model to create
     * @param parent Parent model of the new model
     * @param pluginIndicator Plugin indicator
     * @return The new model.
     */
    ITransform createTransformModel(String name, String modelType, IModel parent, String pluginIndicator);
}
