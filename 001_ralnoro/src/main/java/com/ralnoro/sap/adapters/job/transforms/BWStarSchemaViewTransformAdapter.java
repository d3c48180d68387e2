/*
 * Supplies the job-editor diagram adapter for a BWStarSchemaViewTransformModel: two fixed icon
 * sizes, an input port list of one control port and one data port, and the property tabs shown for
 * the node. getPropertyTabs collects the source columns of all mappings and passes them, with the
 * model's source tables, to an expression-builder tab. It then adds the other tabs in a fixed
 * order, taking the mappings tab from getNodeDetailsPanel. A caught checked failure while building
 * the tabs is reported through MessageUtil, and the method returns null.
 */
package com.ralnoro.sap.adapters.job.transforms;

import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.job.IMapping;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.sap.models.job.transforms.BWStarSchemaViewTransformModel;
import com.ralnoro.sap.shared.SAPIconFactory;
import com.ralnoro.sap.shared.SAPTransformOptionsTab;
import com.ralnoro.sap.transforms.bwloader.visual.BWWherePropagateTab;
import com.ralnoro.sapr3.R3Join.BWExpressionBuilderTab;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IPortDescription;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.PortDescriptionFactory;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.AbstractDataTransformAdapter;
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

import javax.swing.Icon;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Static initialisers run top to bottom. bundle must precede STAR_SCHEMA_INPUT_DATA_PORT, whose
 * tooltip lookup uses it, and that port must precede STAR_SCHEMA_INPUT_PORTS, or the array would
 * capture null.
 */
public class BWStarSchemaViewTransformAdapter extends AbstractDataTransformAdapter {

	/** Resource bundle for localizable Strings and Messages. */
	private static final WAdminResource bundle = WAdminResource.getBundle(BWStarSchemaViewTransformAdapter.class);

	/** Key for looking up icon in SAPIconFactory. */
	private static final String ICON_KEY = "StarSchemaLoader.gif"; //$NON-NLS-1$

	/** Small icon for this adapter. */
	private static final Icon ICON_SMALL = SAPIconFactory.getInstance()
			.getIcon(BWStarSchemaViewTransformAdapter.ICON_KEY, 16);

	/** Medium icon for this adapter. */
	private static final Icon ICON_MEDIUM = SAPIconFactory.getInstance()
			.getIcon(BWStarSchemaViewTransformAdapter.ICON_KEY, 24);

	/** Port description for the data input port. */
	private static final IPortDescription STAR_SCHEMA_INPUT_DATA_PORT = PortDescriptionFactory.getInstance()
			.createDataInputPortDescriptionForDataTransform(
					bundle.getString("BWLoaderTransformAdapter.MultipleTables.InputDataPort.ToolTip.txt"), Integer.MAX_VALUE,
					BWStarSchemaViewTransformAdapter.DEFAULT_TABLE_TYPES);

	/** All possible input ports for Star Schema Loader transform. */
	private static final IPortDescription[] STAR_SCHEMA_INPUT_PORTS = new IPortDescription[] {
			BWStarSchemaViewTransformAdapter.DEFAULT_INPUT_CONTROL_PORT,
			BWStarSchemaViewTransformAdapter.STAR_SCHEMA_INPUT_DATA_PORT };

	/** Star Schema Loader Transform. */
	private BWStarSchemaViewTransformModel m_BWStarSchemaLoaderTransform;

	/**
	 * Constructor.
	 * 
	 * @param transform
	 *            the Transformation transform this adapter is for
	 */
	public BWStarSchemaViewTransformAdapter(BWStarSchemaViewTransformModel transform) {
		super(transform);

		// Holds the model under its concrete type so getOptionModel, getMappings, getSourceTables
		// and the tab constructors can use it without casting.
		m_BWStarSchemaLoaderTransform = transform;
	}

	public Icon getIcon(int iconSize) {
		// Accepts only 16 and 24. A request for, say, 48 throws IllegalArgumentException with the
		// size and getName() in the message.
		if (iconSize == 16)
			return BWStarSchemaViewTransformAdapter.ICON_SMALL;
		else if (iconSize == 24)
			return BWStarSchemaViewTransformAdapter.ICON_MEDIUM;
		else
			throw new IllegalArgumentException("unable to load icon of size " + iconSize + " for " + getName()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public IPortDescription[] getInputPortDescriptions() {
		// The same static array is handed to every caller, so altering its elements would alter
		// the ports of all instances.
		return BWStarSchemaViewTransformAdapter.STAR_SCHEMA_INPUT_PORTS;
	}

	public WAPropertyTab[] getPropertyTabs() {
		try {
			List lTabs;
			// The options tab is created before the mappings are read. A caught exception here or
			// later discards every tab built so far.
			SAPTransformOptionsTab tab = new SAPTransformOptionsTab(m_BWStarSchemaLoaderTransform.getOptionModel(),
					"options_bw_star_schema_tab", false, bundle.getString("Common.Options.Title.txt")); //$NON-NLS-1$//$NON-NLS-2$

			// Gathers the source columns of each mapping, in mapping order and then column order,
			// keeping duplicates. Mappings with 2 and 3 sources yield 5 columns, and an empty
			// mapping array yields an empty column array.
			IMapping[] maps = m_BWStarSchemaLoaderTransform.getMappings();
			List lColumns = new ArrayList();
			for (int i = 0; i < maps.length; i++) {
				IColumn[] cols = maps[i].getSources();
				for (int j = 0; j < cols.length; j++) {
					lColumns.add(cols[j]);
				}
			}

			// Unlike the HANA adapter, this call passes source columns and source tables, and has
			// no trailing boolean argument.
			BWExpressionBuilderTab tabWhere = new BWExpressionBuilderTab(
					(IColumn[]) lColumns.toArray(new IColumn[] {}), m_BWStarSchemaLoaderTransform.getSourceTables(), true,
					true, "KEYS_EXCLUDE", m_BWStarSchemaLoaderTransform); //$NON-NLS-1$

			lTabs = new ArrayList();

			// Resulting tab order: general, where expression, mappings, options, process, pre/post
			// code, parameters, notes, then any advanced tabs, with the where-propagate tab placed
			// last.
			lTabs.add(new GeneralTab(m_BWStarSchemaLoaderTransform, true, false));
			lTabs.add(tabWhere);
			lTabs.add(getNodeDetailsPanel());
			lTabs.add(tab);
			lTabs.add(new ProcessTab(m_BWStarSchemaLoaderTransform, true, false));
			lTabs.add(new PrePostCodeTab(m_BWStarSchemaLoaderTransform));
			lTabs.add(new ParameterTab(m_BWStarSchemaLoaderTransform));
			lTabs.add(new NotesTab(m_BWStarSchemaLoaderTransform));
			// Appends directly into lTabs, so whatever it adds lands after Notes and before the
			// where-propagate tab.
			addAdvancedTabs(lTabs, m_BWStarSchemaLoaderTransform, false);

			lTabs.add(new BWWherePropagateTab(m_BWStarSchemaLoaderTransform));

			return (WAPropertyTab[]) lTabs.toArray(new WAPropertyTab[lTabs.size()]);
		} catch (ServiceException e) {
			// Only ServiceException uses the dedicated display method. The other types pass just
			// their localized message.
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (ServerConnectionException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage());
		} catch (MdException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage());
		} catch (FileNotFoundException e) {
			// This clause must stay before the IOException clause, because a superclass clause
			// placed first would make it unreachable and fail compilation.
			MessageUtil.displayMessage(e.getLocalizedMessage());
		} catch (IOException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage());
		} catch (ParserConfigurationException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage());
		} catch (SAXException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage());
		}

		// Only reached after one of the caught exceptions. Callers must then cope with null
		// instead of a tab array.
		return null;
	}

	/**
	 * Creates a fresh mappings tab each time it is called.
	 */
	public WAPropertyTab getNodeDetailsPanel() {
		MappingsTab.Configuration config = new MappingsTab.Configuration();
		config.setMultipleSourceTablesEnabled(true);
		config.setExpressionActionsVisible(false);
		config.setDragMultipleSourceColumnsEnabled(true);
		config.setHiddenColumnsInSourceColumnsTable(new int[] {});
		// Hides these target-table indices as listed, while the empty array above leaves all
		// source columns shown.
		config.setHiddenColumnsInTargetColumnsTable(new int[] { 5, 6, 4 });
		// The HANA adapter uses the identical prefix.
		config.setSettingsKeyPrefix("MappingsTab.BWStarSchemaTransform"); //$NON-NLS-1$

		return new MappingsTab(m_BWStarSchemaLoaderTransform, config);
	}
}
