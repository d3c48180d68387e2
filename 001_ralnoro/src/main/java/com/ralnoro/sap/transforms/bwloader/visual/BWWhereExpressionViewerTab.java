package com.ralnoro.sap.transforms.bwloader.visual;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.sap.models.job.IBWLoaderWhereTransform;
import com.ralnoro.sap.models.job.transforms.BWDimensionLoaderTransformModel;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.awt.BorderLayout;
import java.rmi.RemoteException;

/**
 * Property tab that hosts a BWWhereExpressionViewerPanel for one loader transform.
 */
public class BWWhereExpressionViewerTab extends WAPropertyTab{
	private BWWhereExpressionViewerPanel m_panel;
	private static WAdminResource bundle = WAdminResource.getBundle(BWWhereExpressionViewerTab.class);

	public BWWhereExpressionViewerTab(IBWLoaderWhereTransform transform) {
		setName(bundle.getString("Subset.Name.txt"));
		setHelpProduct("wdbr3");
		// Any type other than the dimension loader gets the fact-table help topic.
		if(transform.getBWLoaderTransformationType().equalsIgnoreCase(BWDimensionLoaderTransformModel.getBWLoaderTransformationTypeID()))
			setHelpTopic("bw_tab_subsetdimensiontable");
		else
			setHelpTopic("bw_tab_subsetfacttable");
		
		// No border, with the Clear button.
		m_panel = new BWWhereExpressionViewerPanel(transform, false, true);
		initialize();
	}

	/**
	 * Initializes the tab.
	 */
	public void initialize() {
		setLayout(new BorderLayout());

		add(m_panel, "Center");

		// Listen for the tab data changing.
		listenForDataChangesTo(m_panel);
	}

	/**
	 * Copy data from data store objects to "view" objects.
	 * 
	 * @throws MdException
	 * @throws RemoteException
	 */
	public void moveDataToView() throws MdException, RemoteException {
		// The finally block resets the changed flag even when the panel throws. The exception
		// still propagates.
		try {
			m_panel.moveDataToView();
		} finally {
			setDataChanged(false);
		}
	}

	/**
	 * Copy data from "view" objects to data store objects.
	 * 
	 * @throws MdException
	 * @throws RemoteException
	 */
	public void moveDataToStore() throws MdException, RemoteException {
		m_panel.moveDataToStore();
		setDataChanged(false);
	}
}
