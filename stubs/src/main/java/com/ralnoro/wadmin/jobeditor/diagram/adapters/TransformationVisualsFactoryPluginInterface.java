/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.wadmin.jobeditor.diagram.adapters;

import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.wadmin.visuals.TransformationType;

import javax.swing.Icon;

/**
 * A plug-in that lists transformation types for the palette and makes the diagram adapter of
 * its transforms.
 */
public interface TransformationVisualsFactoryPluginInterface {

    void initPlugin();

    void dispose();

    String getName();

    String getDescription();

    Icon getIcon();

    TransformationType[] getTransformationTypes();

    IDiagramNodeAdapter createNodeAdapter(ITransform transformation);
}
