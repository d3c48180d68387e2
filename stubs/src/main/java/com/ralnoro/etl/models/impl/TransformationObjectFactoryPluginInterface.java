/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.etl.models.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.job.ITransform;

import java.util.Map;

import javax.swing.Icon;

/**
 * A plug-in that creates the transform models of the types it knows.
 */
public interface TransformationObjectFactoryPluginInterface {

    void initPlugin();

    void dispose();

    String getName();

    String getDescription();

    Icon getIcon();

    /**
     * @return a new transform of that type with that ID in the model, or null when the plug-in
     *         does not know the type.
     */
    ITransform createTransformation(String sTransformationType, String sID, IModel model);

    /**
     * @return for each metadata type, the list of association names to read with it on load.
     */
    Map getLoadFromOMRTemplateMap();
}
