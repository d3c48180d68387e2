/*
 * Describes a BW Schedule InfoPackage transform for the job editor: its icon, its ports and its
 * property tabs. It extends the generic data transform adapter rather than the BW loader base
 * class, so it keeps its own copy of the icon constants under the same icon key. Its inputs are
 * the default control port plus one data port created with 1 as its count argument and restricted
 * to the ExternalTable type; its only output is the default control port. The tab list has no
 * mappings or where-expression tab, and getNodeDetailsPanel returns null.
 */
package com.ralnoro.sap.adapters.job.transforms;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.sap.models.job.IBWScheduleInfoPackageTransform;
import com.ralnoro.sap.shared.SAPIconFactory;
import com.ralnoro.sap.shared.SAPTransformOptionsTab;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IPortDescription;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.PortDescriptionFactory;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.AbstractDataTransformAdapter;
import com.ralnoro.wadmin.visuals.common.ConditionActionsTab;
import com.ralnoro.wadmin.visuals.common.GeneralTab;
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

import javax.swing.Icon;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * An adapter for the <code>IBWScheduleInfoPackageTransform</code>
 * consisting of the visible properties of the Schedule Info Package transformation.
 *
 */

public class BWScheduleInfoPackageTransformAdapter extends AbstractDataTransformAdapter
{
    /** The bundle. */
    private static final WAdminResource bundle = WAdminResource.getBundle(BWScheduleInfoPackageTransformAdapter.class);

    /** The only allowed type for input ports will be External Table for this Node. */
    protected static final String[] EXTERNAL_TYPE_ONLY = { "ExternalTable" }; //$NON-NLS-1$

    /** The BW InfoPackage input data port. */
    private static final IPortDescription BW_SCHEDULE_INFO_PACKAGE_INPUT_DATA_PORT =
    	PortDescriptionFactory.getInstance()
    		.createDataInputPortDescriptionForDataTransform(
        bundle.getString("BWScheduleInfoPackageTransformAdapter.InputDataPort.ToolTip.txt"),     //$NON-NLS-1$
        1,
        EXTERNAL_TYPE_ONLY);

    /** The BW Schedule InfoPackage input ports. */
    private static final IPortDescription[] BW_SCHEDULE_INFO_PACKAGE_INPUT_PORTS = new IPortDescription[]
    {
    	DEFAULT_INPUT_CONTROL_PORT,
    	BW_SCHEDULE_INFO_PACKAGE_INPUT_DATA_PORT
    };

    /** The output ports. */
    private static final IPortDescription[] BW_SCHEDULE_INFO_PACKAGE_OUTPUT_PORTS = new IPortDescription[]
    {
    	DEFAULT_OUTPUT_CONTROL_PORT
    };

    /** The icon key. */
    private static final String ICON_KEY = "Table_loader.gif"; //$NON-NLS-1$

    /** The Constant ICON_SMALL. */
    private static final Icon ICON_SMALL = SAPIconFactory.getInstance()
                                                         .getIcon(ICON_KEY, 16);

    /** The Constant ICON_MEDIUM. */
    private static final Icon ICON_MEDIUM = SAPIconFactory.getInstance()
                                                          .getIcon(ICON_KEY, 24);

    /** The transform model. */
    private IBWScheduleInfoPackageTransform m_bwScheduleInfoPackageTransform;

    /**
     * Instantiates a new BW Schedule InfoPackage transform adapter.
     *
     * @param transform The BW Schedule InfoPackage transform model.
     */
    public BWScheduleInfoPackageTransformAdapter(IBWScheduleInfoPackageTransform transform)
    {
        // The base adapter and the field below share this one model object.
        super(transform);
        // Stored with the InfoPackage interface type so the tabs can be built from it directly.
        this.m_bwScheduleInfoPackageTransform = transform;
    }

    /**
     * Gets the icon.
     *
     * @param size The icon size.
     *
     * @return The BW Schedule InfoPackage transform icon.
     */
    public Icon getIcon(int size)
    {
        // Only sizes 16 and 24 are accepted; both icons are loaded once, when the class is
        // initialized.
        if (size == 16)
        {
            return ICON_SMALL;
        }
        else if (size == 24)
        {
            return ICON_MEDIUM;
        }
        else
        {
            // Any other size, 32 for example, throws, and the message includes the transform's
            // name from getName().
            throw new IllegalArgumentException("unable to load icon of size " + //$NON-NLS-1$
                                               size + " for " + getName()); //$NON-NLS-1$
        }
    }

    /**
	 * {@inheritDoc}
	 *
	 * @see com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.AbstractDataTransformAdapter#getInputPortDescriptions()
	 */
	public IPortDescription[] getInputPortDescriptions()
    {
        // The same static array on every call: the control port first, then the single
        // ExternalTable data port.
        return BW_SCHEDULE_INFO_PACKAGE_INPUT_PORTS;
    }

	/**
	 * {@inheritDoc}
	 *
	 * @see com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.AbstractDataTransformAdapter#getOutputPortDescriptions()
	 */
	public IPortDescription[] getOutputPortDescriptions()
    {
        // Only a control output port is declared, with no data output.
        return BW_SCHEDULE_INFO_PACKAGE_OUTPUT_PORTS;
    }

    /**
     * Gets the property tabs for the BW Schedule InfoPackage transform.
     *
     * @return the available property tabs
     */
    public WAPropertyTab[] getPropertyTabs()
    {
        // Left null if any caught exception occurs, so the caller then gets null instead of a
        // partial array.
        WAPropertyTab[] retTabs = null;
        try
        {
            // The options tab is keyed options_bw_schedule_tab and is built from the model's
            // option model.
            SAPTransformOptionsTab tab = new SAPTransformOptionsTab(
                this.m_bwScheduleInfoPackageTransform.getOptionModel(),
                "options_bw_schedule_tab", //$NON-NLS-1$
                false,
                bundle.getString("Common.Options.Title.txt")); //$NON-NLS-1$

            // Unlike the loader adapters, the list holds no expression or mappings tab, and it has
            // a condition-actions tab after pre/post code.
            List lTabs = new ArrayList();
            lTabs.add(new GeneralTab(this.m_bwScheduleInfoPackageTransform, true, false));
            lTabs.add(tab);
            lTabs.add(new ProcessTab(this.m_bwScheduleInfoPackageTransform, true, false));
            lTabs.add(new PrePostCodeTab(this.m_bwScheduleInfoPackageTransform));
            // This adapter is the only one here that adds a ConditionActionsTab.
            lTabs.add(new ConditionActionsTab(this.m_bwScheduleInfoPackageTransform));
            lTabs.add(new ParameterTab(this.m_bwScheduleInfoPackageTransform));
            lTabs.add(new NotesTab(this.m_bwScheduleInfoPackageTransform));

            // Appends any advanced tabs after the fixed ones.
            this.addAdvancedTabs(lTabs, this.m_bwScheduleInfoPackageTransform, false);

            // The raw list needs the cast; the array is sized to the list, so toArray fills it in
            // place.
            retTabs = (WAPropertyTab[])lTabs.toArray(new WAPropertyTab[lTabs.size()]);
        }
        catch (ServiceException e)
        {
            // Service failures use their own display method; every other caught type shows only
            // the localized message.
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
            // Must come before the IOException clause, because FileNotFoundException is its
            // subclass and the reverse order does not compile.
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
     * This transform has no Node Details panel.
     *
     * @return always null
     */
    public WAPropertyTab getNodeDetailsPanel()
    {
    	// getPropertyTabs never calls this method, so this null is never placed in the tab list;
    	// any caller must handle a null result.
    	return null;
    }
}
