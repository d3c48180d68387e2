/*
 * Builds the job-editor property tabs for a BW Fact Table Loader transform from the model kept by
 * the constructor. getPropertyTabs assembles a fixed tab sequence, taking the mappings tab from
 * getNodeDetailsPanel, and reports any caught failure through MessageUtil instead of throwing. No
 * port descriptions are supplied here, so the ports come from the base classes.
 */
package com.ralnoro.sap.adapters.job.transforms;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.sap.models.job.transforms.BWFactTableLoaderTransformModel;
import com.ralnoro.sap.shared.SAPTransformOptionsTab;
import com.ralnoro.sap.transforms.bwloader.visual.BWWhereExpressionViewerTab;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;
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
 * An adapter for the <code>BWFactTableLoaderTransformModel</code>
 * consisting of the visible properties of the Fact Table Loader transformation.
 *
 */

public class BWFactTableLoaderTransformAdapter extends AbstractBWLoaderTransformAdapter
{
    /**
     * The bundle.
     */
    private static final WAdminResource bundle = WAdminResource.getBundle(BWFactTableLoaderTransformAdapter.class);

    /**
     * The model for the BW Fact Table Loader transform.
     */
    private BWFactTableLoaderTransformModel m_bwFactTableLoaderTransformModel = null;

    /**
     * Instantiates a new BW Fact Table Loader transform adapter.
     * <p>
     * The input is the transform model.
     *
     * @param input The BW Fact Table Loader transform model.
     */
    public BWFactTableLoaderTransformAdapter(BWFactTableLoaderTransformModel input)
    {
        // The base class receives the same model object that is stored below.
        super(input);
        // Kept with its concrete type so every tab below gets the Fact Table Loader model without
        // a cast.
        this.m_bwFactTableLoaderTransformModel = input;
    }

    /**
     * Gets the property tabs for the BW Fact Table Loader transform.
     *
     * @return the available property tabs
     */
    public WAPropertyTab[] getPropertyTabs()
    {
        // Remains null when any caught exception occurs, so the method then returns null rather
        // than a partial array.
        WAPropertyTab[] retTabs = null;
        try
        {
            // The options tab reads the model's option model and is keyed
            // options_bw_fact_table_tab.
            SAPTransformOptionsTab tab = new SAPTransformOptionsTab(
                m_bwFactTableLoaderTransformModel.getOptionModel(),
                "options_bw_fact_table_tab",                                        //$NON-NLS-1$
                false,
                bundle.getString("Common.Options.Title.txt"));//$NON-NLS-1$

            BWWhereExpressionViewerTab tabExpressionViewer = new BWWhereExpressionViewerTab(m_bwFactTableLoaderTransformModel);

            // The order matches the Dimension Loader adapter: general, where-expression viewer,
            // mappings, options, process, pre/post code, parameters, notes.
            List lTabs = new ArrayList();
            lTabs.add(new GeneralTab(this.m_bwFactTableLoaderTransformModel, true, false));
            lTabs.add(tabExpressionViewer);
            lTabs.add(this.getNodeDetailsPanel());
            lTabs.add(tab);

            lTabs.add(new ProcessTab(this.m_bwFactTableLoaderTransformModel, true, false));
            lTabs.add(new PrePostCodeTab(this.m_bwFactTableLoaderTransformModel));
            lTabs.add(new ParameterTab(this.m_bwFactTableLoaderTransformModel));
            lTabs.add(new NotesTab(this.m_bwFactTableLoaderTransformModel));

            // Called after the fixed tabs, so anything it appends ends up at the end of the array.
            this.addAdvancedTabs(lTabs, this.m_bwFactTableLoaderTransformModel, false);

            // The cast is needed because the list is raw; the array is sized to the list, so
            // toArray fills it in place.
            retTabs = (WAPropertyTab[])lTabs.toArray(new WAPropertyTab[lTabs.size()]);
        }
        catch (ServiceException e)
        {
            // Service failures have their own display method; the other clauses show only the
            // localized message.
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
            // Must precede the IOException clause, since FileNotFoundException is its subclass and
            // the reverse order does not compile.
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
        // Null if a message was shown above.
        return retTabs;
    }

    /**
     * Configures the Node Details (mappings) panel of the Fact Table Loader.
     *
     * @return the mappings tab
     */
    public WAPropertyTab getNodeDetailsPanel( ){
        MappingsTab.Configuration config = new MappingsTab.Configuration();

        // Only expression actions are changed; multiple source tables keep the configuration's
        // default, unlike in the Dimension Loader adapter.
        config.setExpressionActionsVisible(false);

        // Hides column indices 5, 6 and 4 of the target columns table.
        config.setHiddenColumnsInTargetColumnsTable(new int[]{5, 6, 4});
        // The same prefix string is used by the ODS loader adapter.
        config.setSettingsKeyPrefix("MappingsTab.BWLoader");             //$NON-NLS-1$
        return new MappingsTab(m_bwFactTableLoaderTransformModel, config);
    }
}
