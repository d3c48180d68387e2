/*
 * Hosts a BWWherePropagatePanel for a star-schema view transform as a workspace property tab. It
 * forwards load, store and validate calls to the panel, and it resets the tab's data-changed flag
 * after each load or store.
 */
package com.ralnoro.sap.transforms.bwloader.visual;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.sap.models.job.transforms.BWStarSchemaViewTransformModel;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.awt.BorderLayout;
import java.rmi.RemoteException;

/**
 * Defines a tab for select criteria propagation.
 *
 */
public class BWWherePropagateTab extends WAPropertyTab {

	protected BWWherePropagatePanel m_Panel;
	protected BWStarSchemaViewTransformModel m_transform;
	protected WAdminResource bundle = new WAdminResource(
			BWWherePropagateTab.class);

    public  BWWherePropagateTab(BWStarSchemaViewTransformModel exttransform)
    {
    	super();
    	this.setName(bundle.getString("BWWherePropagateTab.Title.txt")); 
    	m_transform = exttransform;
    	setHelpProduct("wdbr3"); 
    	setHelpTopic("bw_tab_propagate");
        // The panel must exist before initialize() runs, because initialize() adds it to the
        // layout and listens to it for changes.
        m_Panel=new BWWherePropagatePanel(exttransform,false);
        initialize();
        layoutWidgets();
    }

    protected void initialize()
    {
        setLayout(new BorderLayout() );
        this.add(m_Panel,BorderLayout.CENTER);
        listenForDataChangesTo(m_Panel);

    }

    public void moveDataToView()
		throws MdException, RemoteException
	{
		try {
			m_Panel.moveDataToView();
		} finally {
			setDataChanged(false);
		}
	}

	public void moveDataToStore()
		throws MdException, RemoteException
	{
		m_Panel.moveDataToStore();
		setDataChanged(false);
	}
	
	public boolean validateData (){
		return m_Panel.validateData();
	}
    
}
