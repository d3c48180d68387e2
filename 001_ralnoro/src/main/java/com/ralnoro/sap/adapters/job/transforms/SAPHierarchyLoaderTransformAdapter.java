/*
 * Adapts a hierarchy loader transform model to the job diagram editor. The transform exposes only
 * a control input port, so no data source can be wired into it. Any rejected input connection is
 * explained with a localized message naming the transform. Its property tabs add a set selection
 * tab to the usual general, options, process, code, parameter and notes tabs, and icons come in
 * 16- and 24-pixel sizes only.
 */
package com.ralnoro.sap.adapters.job.transforms;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.sap.models.job.transforms.SAPHierarchyLoaderTransformModel;
import com.ralnoro.sap.shared.SAPIconFactory;
import com.ralnoro.sap.shared.SAPTransformOptionsTab;
import com.ralnoro.sap.transforms.hierarchy.SetSelectionTab;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IPortDescription;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.AbstractDataTransformAdapter;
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

public class SAPHierarchyLoaderTransformAdapter extends AbstractDataTransformAdapter {

	private static final WAdminResource bundle = WAdminResource.getBundle(SAPHierarchyLoaderTransformAdapter.class);
	/**
	 * Shared by every instance and returned as-is from getInputPortDescriptions, so callers must
	 * not modify it. Its single entry is the default control input port.
	 */
	private static final IPortDescription[] SAP_HIERARCHY_LOADER_INPUT_PORTS = new IPortDescription[] {
		DEFAULT_INPUT_CONTROL_PORT
	};
	
	private static final String ICON_KEY = "Table_loader.gif"; //$NON-NLS-1$
	private static final Icon ICON_SMALL = SAPIconFactory.getInstance().getIcon(ICON_KEY, 16);
	private static final Icon ICON_MEDIUM = SAPIconFactory.getInstance().getIcon(ICON_KEY, 24);
		
	/**
	 * The model passed to the superclass, kept with its concrete type for the option model and the
	 * tab constructors.
	 */
	private SAPHierarchyLoaderTransformModel m_sapHierarchyLoader = null;
	
	public SAPHierarchyLoaderTransformAdapter (SAPHierarchyLoaderTransformModel transform) {
		super(transform);
		m_sapHierarchyLoader = transform;
	}

	public Icon getIcon(int size) {
		if (size == 16) {
			return ICON_SMALL;
		}
		else if (size == 24) {
			return ICON_MEDIUM;
		}
		throw new IllegalArgumentException ("unable to load icon of size " + size + " for " + getName());
	}

	public IPortDescription[] getInputPortDescriptions() {
		return SAP_HIERARCHY_LOADER_INPUT_PORTS;
	}

	/**
	 * Ignores the object and port index. Because there are no data input ports, the same message
	 * applies to every refused input connection.
	 */
	public String getInvalidConnectInputMessage(IObject obj, int portIndex) {
		return bundle.formatString("SAPHierarchyLoaderTransformAdapter.NoInputPortMessage.txt", getName()); //$NON-NLS-1$
	}

	/**
	 * The set selection tab comes right after the general tab, before options. If one of the
	 * listed checked exceptions is thrown while building, the user sees its message and null is
	 * returned rather than a tab array.
	 */
	public WAPropertyTab[] getPropertyTabs() {
		try {
			SAPTransformOptionsTab tab = new SAPTransformOptionsTab(m_sapHierarchyLoader.getOptionModel(), "options_sap_hierarchy_tab", false, bundle.getString("Common.Options.Title.txt")); //$NON-NLS-1$//$NON-NLS-2$
			
			List lTabs = new ArrayList();
			lTabs.add(new GeneralTab(m_sapHierarchyLoader, true, false));
			lTabs.add(new SetSelectionTab(m_sapHierarchyLoader));
			lTabs.add(tab);
			lTabs.add(new ProcessTab(m_sapHierarchyLoader, true, false));
			lTabs.add(new PrePostCodeTab(m_sapHierarchyLoader));
			lTabs.add(new ParameterTab(m_sapHierarchyLoader));
			lTabs.add(new NotesTab(m_sapHierarchyLoader));
			addAdvancedTabs(lTabs, m_sapHierarchyLoader, false);
			return (WAPropertyTab[])lTabs.toArray(new WAPropertyTab[lTabs.size()]);
		} 
		catch (ServiceException ex)	{
			MessageUtil.displayServiceExceptionMessage(ex);
		} 
		catch (ServerConnectionException ex) {
			MessageUtil.displayMessage(ex.getLocalizedMessage());
		} 
		catch (MdException ex) {
			MessageUtil.displayMessage(ex.getLocalizedMessage());
		} 
		catch (FileNotFoundException ex) {
			MessageUtil.displayMessage(ex.getLocalizedMessage());
		}
		catch (IOException ex) {
			MessageUtil.displayMessage(ex.getLocalizedMessage());
		}
		catch (ParserConfigurationException ex) {
			MessageUtil.displayMessage(ex.getLocalizedMessage());
		}
		catch (SAXException ex) {
			MessageUtil.displayMessage(ex.getLocalizedMessage());
		}
		
		return null;
	}

	 /**
	  * No node details panel is offered for this transform, so callers receive null.
	  */
	 public WAPropertyTab getNodeDetailsPanel(){
		 return null;
	 }
	
}
