/*
 * Wizard tab that edits the name and description of the hierarchy table held in wizard data, shown
 * above a folder chooser. On entry, doDataExchange builds the general panel the first time and
 * again whenever the SetChanged flag is "Yes", then resets the flag to "No". validateData writes
 * the edited name and description onto that same table before validating both panels. onNext and
 * onBack store the chosen folder under "GROUP", and createFinishString fills a localized summary
 * from twelve wizard values.
 */
package com.ralnoro.sap.r3sd.hierarchy;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.sap.shared.FolderPanel;
import com.ralnoro.sap.shared.SAPWizardContext;
import com.ralnoro.sap.shared.WizardTabBase;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.visuals.WAGeneralPanel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;
import java.text.MessageFormat;

import javax.swing.JPanel;

/**
 * The Class R3HierGeneralPropertyTab.
 * 
 * A combination panel that includes the WA General panel and the folder panel.
 */
public class R3HierGeneralPropertyTab extends WizardTabBase
{
	protected WAGeneralPanel m_generalPropertyPane = null;
	protected JPanel generalPropertyPanel;
	protected FolderPanel m_folderPanel;
	/**
	 * The PhysicalTable object stored under HierarchyTable, shared with the wizard, so edits made
	 * here land on that object.
	 */
	protected PhysicalTable myTable;

	/**
	 * Instantiates the panel.
	 */
	public R3HierGeneralPropertyTab()
	{
		super();
		setDescription(m_bundle.getString("R3HierGeneralPropertyPanel.Title.txt"));
		setHelpProduct("wdbr3");
		setHelpTopic("r3_tab_generalprop");
	}
	
	/**
	 * Called by WA to validate the input fields.
	 */
	public boolean validateData()
	{
		boolean valid = false;
		
		try
		{
			// Name and description are copied onto the table before validation runs, so the table
			// is updated even when validation then fails.
			myTable.setName(m_generalPropertyPane.getNameComponent().getText());
			myTable.setDesc(m_generalPropertyPane.getDescriptionComponent().getText());
			
			// Both panels must pass, and the folder panel is not validated once the general panel
			// fails.
			valid = m_generalPropertyPane.validateData() && m_folderPanel.validateData();
		}
		catch (RemoteException ex)
		{
			// On a remote failure valid stays false.
			Workspace.handleRemoteException(ex);
		}
		
		return valid;
	}

	/**
	 * Data exchange method.
	 */
	public boolean doDataExchange(boolean bSaveToModel) throws MdException, RemoteException
	{
		WAWizardDialog wizard = getParentDialog();

		if (!bSaveToModel)
		{
			// The flag is only read once a panel exists, so the first entry always builds one.
			if (m_generalPropertyPane == null ||
				((String) wizard.getWizardData(HierConstants.WD_SET_CHANGED)).equalsIgnoreCase("Yes"))
			{
				myTable = (PhysicalTable) wizard.getWizardData(HierConstants.WD_HIERARCHY_TABLE);
				
				// The old panel is removed first so that grid cell 0,0 holds a single general
				// panel.
				if (m_generalPropertyPane != null)
					generalPropertyPanel.remove(m_generalPropertyPane);
				m_generalPropertyPane = new WAGeneralPanel(myTable, null,false,false,false);
				// Column 0, row 0, full horizontal weight, filling both ways, 2-pixel side insets
				// and 40 pixels of extra height.
				generalPropertyPanel.add(m_generalPropertyPane, new GridBagConstraints(0,0,1,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(0,2,0,2),0,40));
				
				try
				{
					m_generalPropertyPane.doDataExchange(bSaveToModel);
				}
				catch( MdException exM){
					exM.printStackTrace();
					// Returning here skips the flag reset below, so the rebuild is tried again on
					// the next entry.
					return false;
				}
				catch( RemoteException re){
					Workspace.handleRemoteException(re);
				}

				// Clearing the flag keeps later visits from recreating the panel and dropping the
				// user's edits.
				wizard.addWizardData(HierConstants.WD_SET_CHANGED, "No");
			}			

			// Initialize the folder location
			m_folderPanel.initializeFolderLocation();
		}
		
		return true;	
	}
	
	/**
	 * Creates panel and lays out the widgets.
	 */
	@Override
	protected void layoutWidgets()
	{
		generalPropertyPanel = new JPanel();
		generalPropertyPanel.setLayout(new GridBagLayout());
		this.setLayout(new BorderLayout());
		this.add(generalPropertyPanel, BorderLayout.CENTER);
		
		m_folderPanel = new FolderPanel();
		this.add(m_folderPanel, BorderLayout.SOUTH);
	}

	/**
	 * onNext and onBack store the same value, so the folder choice is kept whichever way the user
	 * leaves the tab.
	 */
	public void onNext()
	{
		WAWizardDialog wizard = getParentDialog();

		wizard.addWizardData("GROUP", m_folderPanel.getSelectedFolder());
	}
	
	@Override
	public void onBack()
	{
		WAWizardDialog wizard = getParentDialog();

		wizard.addWizardData("GROUP", m_folderPanel.getSelectedFolder());		
	}
	
	/**
	 * Creates the finish page message string.
	 *
	 * @return the string
	 */
	public String createFinishString()
	{
		WAWizardDialog wizard = getParentDialog();

		// Slot i fills placeholder {i} of the FinishStr pattern.
		Object[] args = new Object[12];
	  
		args[2] = (String)wizard.getWizardData(HierConstants.WD_HIERARCHY_TYPE_LONG);
		
		args[4] = (String)wizard.getWizardData(HierConstants.WD_CONTROLLING_AREA);
		// A null or blank controlling area is shown as the localized "none" text.
		if (args[4] == null || ((String)args[4]).trim().length() == 0)
		{
			args[4] = m_bundle.getString("R3HierGeneralPropertyTab.none.txt"); 
		}
		
		CMetadata repos = (CMetadata)wizard.getWizardData("REPOSITORY");
		
		args[7] = (String)wizard.getWizardData(HierConstants.WD_SET_NAME);
		// A set name equal to "Hierarchy" in any case, such as "HIERARCHY", is also shown as
		// "none".
		if (args[7] == null || ((String)args[7]).trim().length() == 0 || ((String)args[7]).equalsIgnoreCase("Hierarchy"))
		{
			args[7] = m_bundle.getString("R3HierGeneralPropertyTab.none.txt"); 
		}
		args[8] = (String)wizard.getWizardData(HierConstants.WD_SET_LABEL);
		
		args[9] = (String)wizard.getWizardData(HierConstants.WD_SET_ID);
		if (args[9] == null || ((String)args[9]).trim().length() == 0)
		{
			args[9] = m_bundle.getString("R3HierGeneralPropertyTab.none.txt"); 
		}

		// Values that need remote calls are gathered together, and a failure in any of them yields
		// an empty summary.
		try
		{
			args[0] = myTable.getName();
			args[1] = repos.getName();
			
			args[3] = ((SAPWizardContext) wizard.getWizardData("SAPContext")).getSYSID();
			
			args[5] = (String)wizard.getWizardData(HierConstants.WD_CHART_OF_ACCOUNTS);
			args[6] = (String)wizard.getWizardData(HierConstants.WD_ALL_CONTROLLING_AREAS);
            
            args[10] = (String)wizard.getWizardData(HierConstants.WD_SAS_DESTINATION_NAME);
            args[11] = ((SASLibrary) wizard.getWizardData(HierConstants.WD_SAS_DESTINATION_LIBRARY)).getName();	
		}
		catch (RemoteException ex)
		{
			Workspace.handleRemoteException(ex);
			return "";
		}
		
		MessageFormat message = new MessageFormat(m_bundle.getString("R3HierGeneralPropertyTab.FinishStr.txt"));
		
		return message.format(args);
	}

}
