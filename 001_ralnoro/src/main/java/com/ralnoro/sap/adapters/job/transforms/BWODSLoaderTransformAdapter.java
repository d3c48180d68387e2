/*
 * Builds the job-editor property tabs for a BW ODS Loader transform, including an
 * expression-builder tab whose column list depends on the model's CDC flag. getPropertyTabs first
 * gathers the primary-key columns of physical source tables when CDC is on, then walks every
 * mapping's source columns, keeps those that pass the filter and hands them, together with the
 * source tables, to the builder tab. The remaining tabs follow the same order as in the other BW
 * loader adapters. Any caught exception is shown through MessageUtil and makes the result null.
 */
package com.ralnoro.sap.adapters.job.transforms;

import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.job.IMapping;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.sap.models.job.transforms.BWODSLoaderTransformModel;
import com.ralnoro.sap.shared.SAPTransformOptionsTab;
import com.ralnoro.sapr3.R3Join.BWODSExpressionBuilderTab;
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
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * An adapter for the <code>BWODSLoaderTransformModel</code>
 * consisting of the visible properties of the ODS Loader transformation.
 *
 */

public class BWODSLoaderTransformAdapter extends AbstractBWLoaderTransformAdapter
{
    /**
     * The bundle.
     */
    private static final WAdminResource bundle = WAdminResource.getBundle(BWODSLoaderTransformAdapter.class);

    /**
     * The m_BW ODS Loader transform model.
     */
    private BWODSLoaderTransformModel m_BWODSLoaderTransform = null;

    /**
     * Instantiates a new BW ODS Loader transform adapter.
     *
     * @param input the BW ODS Loader transform model
     */
    public BWODSLoaderTransformAdapter(BWODSLoaderTransformModel input)
    {
        // The base class gets the same model object that is stored below.
        super(input);
        // The typed field lets the builder tab call getSourceTables, getMappings and isCDC without
        // a cast.
        this.m_BWODSLoaderTransform = input;
    }

    /**
     * Gets the property tabs for the BW ODS Loader transform.
     *
     * @return the available property tabs
     */
    public WAPropertyTab[] getPropertyTabs()
    {
       // Null is returned if any caught exception occurs before the array is built.
       WAPropertyTab[] retTabs = null;
        try
        {
            // The options tab is keyed options_bw_ods_tab and reads the model's option model.
            SAPTransformOptionsTab tab = new SAPTransformOptionsTab(
                    m_BWODSLoaderTransform.getOptionModel(),
                    "options_bw_ods_tab",				//$NON-NLS-1$
                    false,
                    bundle.getString("Common.Options.Title.txt"));//$NON-NLS-1$

            // Only read in CDC mode; the expression builder asks the model for the source tables
            // again.
            ITable[] tables  = this.m_BWODSLoaderTransform.getSourceTables();
            // Maps column ID to column; two key columns with the same ID collapse to one entry,
            // the later one replacing the earlier.
            HashMap  allKeyColumns = new HashMap();
            // With CDC off the map stays empty and is never read, because the filter below then
            // accepts every column.
            if(this.m_BWODSLoaderTransform.isCDC())
            {
                for(int i = 0 ; i < tables.length ; i++)
                {
                    // Source tables that are not physical tables add no key columns, so in CDC
                    // mode their mapped columns are left out.
                    if(tables[i] instanceof IPhysicalTable)
                    {
                        IColumn[]       keyColumns = ((IPhysicalTable)tables[i]).getPrimaryKey().getColumns();

                        for(int j = 0 ; j < keyColumns.length ; j++)
                        {
                            // Keyed by ID so that a column reached through several tables is
                            // stored once.
                            allKeyColumns.put(keyColumns[j].getID(), keyColumns[j]);
                        }
                    }
                }
            }

            // Mapped source columns offered to the expression builder: only key columns in CDC mode, all otherwise.
            IMapping[] maps = m_BWODSLoaderTransform.getMappings();
            // Columns are kept in mapping order; a source column used by two mappings is added
            // twice, as there is no duplicate check.
            List       lColumns = new ArrayList();

            for(int i = 0 ; i < maps.length ; i++)
            {
                IColumn[] cols = maps[i].getSources();
                for(int j = 0; j < cols.length ; j++)
                {
                    // containsValue matches by equals against every stored column. Example: with
                    // CDC on, key column K in a physical table and a mapping whose sources are K
                    // and A, only K is added; with CDC off, both are.
                    if(
                         (this.m_BWODSLoaderTransform.isCDC() && allKeyColumns.containsValue(cols[j])) ||
                          !this.m_BWODSLoaderTransform.isCDC()
                    )
                        lColumns.add(cols[j]);
                }
            }


            // toArray with a zero-length array returns a new IColumn array of exactly the list's
            // size; the two true flags and KEYS_NONE are passed as they stand.
            BWODSExpressionBuilderTab whereTab =
            	new BWODSExpressionBuilderTab((IColumn[])lColumns.toArray(new IColumn[0]),
                                            this.m_BWODSLoaderTransform.getSourceTables(),
                                            true,
                                            true,
                                            "KEYS_NONE",			//$NON-NLS-1$
                                            this.m_BWODSLoaderTransform);

            // General, expression builder, mappings, options, process, pre/post code, parameters
            // and notes, in that order.
            List lTabs = new ArrayList();
            lTabs.add(new GeneralTab(this.m_BWODSLoaderTransform, true, false));
            lTabs.add(whereTab);
            lTabs.add(this.getNodeDetailsPanel());
            lTabs.add(tab);
            lTabs.add(new ProcessTab(this.m_BWODSLoaderTransform, true, false));
            lTabs.add(new PrePostCodeTab(this.m_BWODSLoaderTransform));
            lTabs.add(new ParameterTab(this.m_BWODSLoaderTransform));
            lTabs.add(new NotesTab(this.m_BWODSLoaderTransform));

            // Appends any advanced tabs after the fixed ones.
            this.addAdvancedTabs(lTabs, this.m_BWODSLoaderTransform, false);

            // The raw list needs the cast; the pre-sized array is filled in place.
            retTabs = (WAPropertyTab[])lTabs.toArray(new WAPropertyTab[lTabs.size()]);
        }
        catch (ServiceException e)
        {
            // Service failures use their own display method; the others show only the localized
            // message.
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
            // Has to come before the IOException clause, since FileNotFoundException is its
            // subclass.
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
        // Null when one of the clauses above ran.
        return retTabs;
    }

    /**
     * Configures the Node Details (mappings) panel of the ODS Loader.
     *
     * @return the mappings tab
     */
    public WAPropertyTab getNodeDetailsPanel( ){
        MappingsTab.Configuration config = new MappingsTab.Configuration();

        // Expression actions are hidden; the other configuration settings keep their defaults.
        config.setExpressionActionsVisible(false);

        // Hides column indices 5, 6 and 4 of the target columns table.
        config.setHiddenColumnsInTargetColumnsTable(new int[]{5, 6, 4});
        // Shares this prefix string with the Fact Table Loader adapter.
        config.setSettingsKeyPrefix("MappingsTab.BWLoader");             //$NON-NLS-1$
        return new MappingsTab(m_BWODSLoaderTransform, config);
    }
}
