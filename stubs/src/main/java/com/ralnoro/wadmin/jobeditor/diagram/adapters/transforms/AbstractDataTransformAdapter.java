/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms;

import com.ralnoro.etl.models.job.IDataTransform;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IDiagramNodeAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IPortDescription;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.PortDescriptionFactory;
import com.ralnoro.workspace.WAPropertyTab;

import java.util.List;

/**
 * Diagram adapter of a data transform: by default a control port and one data port on each side.
 */
public abstract class AbstractDataTransformAdapter implements IDiagramNodeAdapter {

    protected static final String[] DEFAULT_TABLE_TYPES = { "PhysicalTable", "WorkTable", "ExternalTable" };

    protected static final IPortDescription DEFAULT_INPUT_CONTROL_PORT =
        PortDescriptionFactory.getInstance().createControlInputPortDescriptionForTransform();

    protected static final IPortDescription DEFAULT_OUTPUT_CONTROL_PORT =
        PortDescriptionFactory.getInstance().createControlOutputPortDescriptionForTransform();

    private static final IPortDescription[] DEFAULT_INPUT_PORTS = { DEFAULT_INPUT_CONTROL_PORT,
        PortDescriptionFactory.getInstance().createDataInputPortDescriptionForDataTransform("Source table", 1, DEFAULT_TABLE_TYPES) };

    private static final IPortDescription[] DEFAULT_OUTPUT_PORTS = { DEFAULT_OUTPUT_CONTROL_PORT,
        PortDescriptionFactory.getInstance().createDataOutputPortDescriptionForDataTransform("Target table", 1, DEFAULT_TABLE_TYPES) };

    private IDataTransform m_transform;

    public AbstractDataTransformAdapter(IDataTransform transform) {
        m_transform = transform;
    }

    public String getName() {
        return m_transform.getName();
    }

    public IPortDescription[] getInputPortDescriptions() {
        return DEFAULT_INPUT_PORTS;
    }

    public IPortDescription[] getOutputPortDescriptions() {
        return DEFAULT_OUTPUT_PORTS;
    }

    /**
     * Appends the studio's advanced tabs after a transform's own tabs; the stand-in has none.
     */
    protected void addAdvancedTabs(List lTabs, IDataTransform transform, boolean bReadOnly) {
    }

    public abstract WAPropertyTab[] getPropertyTabs();
}
