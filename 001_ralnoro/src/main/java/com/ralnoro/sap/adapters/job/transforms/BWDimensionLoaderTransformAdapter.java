/*
 * Builds the job-editor view of a BW Dimension Loader transform: its input ports and the ordered
 * list of its property tabs. The constructor keeps the typed model, and getPropertyTabs and
 * getNodeDetailsPanel hand that model to every tab they create. The port descriptions are static
 * and shared by all instances, while the tabs are built fresh on each call. Unlike the Fact Table
 * and ODS loader adapters, this one supplies its own input ports and enables multiple source
 * tables in its mappings tab.
 */
package com.ralnoro.sap.adapters.job.transforms;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.sap.models.job.transforms.BWDimensionLoaderTransformModel;
import com.ralnoro.sap.shared.SAPTransformOptionsTab;
import com.ralnoro.sap.transforms.bwloader.visual.BWWhereExpressionViewerTab;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IPortDescription;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.PortDescriptionFactory;
import com.ralnoro.wadmin.visuals.common.GeneralTab;
import com.ralnoro.wadmin.visuals.common.MappingsTab;
import com.ralnoro.wadmin.visuals.common.NotesTab;
import com.ralnoro.wadmin.visuals.common.ParameterTab;
import com.ralnoro.wadmin.visuals.common.PrePostCodeTab;
import com.ralnoro.wadmin.visuals.common.ProcessTab;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * An adapter for the <code>BWDimensionLoaderTransformModel</code>
 * consisting of the visible properties of the Dimension Loader transformation.
 *
 */

public class BWDimensionLoaderTransformAdapter extends AbstractBWLoaderTransformAdapter
{

    /** The bundle. */
    private static final WAdminResource bundle = WAdminResource.
            getBundle(BWDimensionLoaderTransformAdapter.class);


    /** The Constant DIMENSION_INPUT_DATA_PORT. */
    private static final IPortDescription DIMENSION_INPUT_DATA_PORT =
    		PortDescriptionFactory.getInstance()
    			.createDataInputPortDescriptionForDataTransform(
            bundle.getString("BWLoaderTransformAdapter.MultipleTables.InputDataPort.ToolTip.txt"),         //$NON-NLS-1$
            Integer.MAX_VALUE,
            DEFAULT_TABLE_TYPES);

    /** The Constant DIMENSION_INPUT_PORTS. */
    private static final IPortDescription[] DIMENSION_INPUT_PORTS = new IPortDescription[]
    {
        DEFAULT_INPUT_CONTROL_PORT,
        DIMENSION_INPUT_DATA_PORT
    };

    /** The m_BW Dimension Loader transform model. */
    private BWDimensionLoaderTransformModel m_BWDimensionLoaderTransform = null;

    /**
     * Instantiates a new BW Dimension Loader transform adapter.
     *
     * @param input
     *            the BW Dimension Loader transformation model.
     */
    public BWDimensionLoaderTransformAdapter(BWDimensionLoaderTransformModel input)
    {
        // The base constructor receives the same model, so the base class and this field refer to
        // one object.
        super(input);
        // Kept with its concrete type so the tabs below can be given the Dimension Loader model
        // without a cast.
        this.m_BWDimensionLoaderTransform = input;
    }

    /**
     * Gets the descriptions of the multiple input data ports for this
     * transform.
     *
     * @return the input port descriptions
     */
    public IPortDescription[] getInputPortDescriptions()
    {
        // Returns the same static array on every call: the default control port first, then the
        // data port built with Integer.MAX_VALUE.
        return DIMENSION_INPUT_PORTS;
    }

    /**
     * Gets the property tabs for the BW Dimension Loader transform.
     *
     * @return the available property tabs
     */
    public WAPropertyTab[] getPropertyTabs()
    {
        // Stays null if any step below throws, so a failed build returns null after a message is
        // shown rather than a partial tab array.
        WAPropertyTab[] retTabs = null;
        try
        {
            BWWhereExpressionViewerTab subsetTab =
                new BWWhereExpressionViewerTab(
                    this.m_BWDimensionLoaderTransform);

            // The options tab is built from the model's option model under the key
            // options_bw_dimension_tab, with a localized title.
            SAPTransformOptionsTab tab = new SAPTransformOptionsTab(
                m_BWDimensionLoaderTransform.getOptionModel(),
                "options_bw_dimension_tab",                                                         //$NON-NLS-1$
                false,
                bundle.getString("Common.Options.Title.txt"));                //$NON-NLS-1$

            // Insertion order is the order of the returned array: general, where-expression
            // viewer, mappings, options, process, pre/post code, parameters, notes, then whatever
            // addAdvancedTabs appends.
            List lTabs = new ArrayList();
            lTabs.add(new GeneralTab(this.m_BWDimensionLoaderTransform, true, false));
            lTabs.add(subsetTab);
            // Goes through getNodeDetailsPanel, so each build of the tabs gets a new mappings tab.
            lTabs.add(this.getNodeDetailsPanel());
            lTabs.add(tab);
            lTabs.add(new ProcessTab(this.m_BWDimensionLoaderTransform, true, false));
            lTabs.add(new PrePostCodeTab(this.m_BWDimensionLoaderTransform));
            lTabs.add(new ParameterTab(this.m_BWDimensionLoaderTransform));
            lTabs.add(new NotesTab(this.m_BWDimensionLoaderTransform));

            // Runs after the fixed tabs are added, so any tabs it appends to the list come last in
            // the array.
            this.addAdvancedTabs(lTabs,
                                 this.m_BWDimensionLoaderTransform,
                                 false);
            // The raw List needs the cast; sizing the target array to lTabs.size() lets toArray
            // fill it directly.
            retTabs = (WAPropertyTab[])lTabs.toArray(
                new WAPropertyTab[lTabs.size()]);
        }
        catch (ServiceException e)
        {
            // Service failures use a dedicated display method; every other caught type shows only
            // its localized message.
            MessageUtil.displayServiceExceptionMessage(e);
        }
        catch (ServerConnectionException e)
        {
            MessageUtil.displayMessage(e.getLocalizedMessage());
        }
        catch (MdException e)
        {
            MessageUtil.displayMessage(e.getLocalizedMessage());
        }
        catch (FileNotFoundException e)
        {
            // FileNotFoundException is a subclass of IOException, so it must be caught before the
            // IOException clause for the code to compile; both clauses do the same thing.
            MessageUtil.displayMessage(e.getLocalizedMessage());
        }
        catch (IOException e)
        {
            MessageUtil.displayMessage(e.getLocalizedMessage());
        }
        catch (ParserConfigurationException e)
        {
            MessageUtil.displayMessage(e.getLocalizedMessage());
        }
        catch (SAXException e)
        {
            MessageUtil.displayMessage(e.getLocalizedMessage());
        }
        return retTabs;
    }

    /**
     * Configures the Node Details (mappings) panel of the Dimension Loader.
     *
     * @return the mappings tab
     */
    public WAPropertyTab getNodeDetailsPanel( ){
        MappingsTab.Configuration config = new MappingsTab.Configuration();
        // Multiple source tables and dragging several source columns at once are turned on here,
        // which the Fact Table and ODS loader adapters do not do.
        config.setMultipleSourceTablesEnabled(true);
        config.setExpressionActionsVisible(false);
        config.setDragMultipleSourceColumnsEnabled(true);

        // An empty array hides no columns of the source columns table.
        config.setHiddenColumnsInSourceColumnsTable(new int[]{});
        // Column indices 5, 6 and 4 of the target columns table are hidden.
        config.setHiddenColumnsInTargetColumnsTable(new int[]{5, 6, 4});
        // This prefix differs from the MappingsTab.BWLoader prefix used by the Fact Table and ODS
        // loader adapters.
        config.setSettingsKeyPrefix("MappingsTab.DimensionTransform");             //$NON-NLS-1$
        return new MappingsTab(m_BWDimensionLoaderTransform, config);
    }
}
