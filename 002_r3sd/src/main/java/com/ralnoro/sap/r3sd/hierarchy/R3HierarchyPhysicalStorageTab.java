/*
 * Builds the single target table for hierarchy data and lets the user pick its library and name
 * through an embedded PhysicalStoragePane. On load, doDataExchange creates the table once from the
 * wizard's "REPOSITORY" and "OBJECTSTORE" entries and names it from "SetName" and "SetLabel". When
 * the set name differs from the one seen last time, it renames the table and rebuilds the pane.
 * validateData copies the pane's name onto the table, and onNext publishes the library, name,
 * table and a changed flag. layoutWidgets must run before loading, because the pane is added to
 * the panel it creates.
 */
package com.ralnoro.sap.r3sd.hierarchy;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.sap.shared.R3SDUtil;
import com.ralnoro.sap.shared.WizardTabBase;
import com.ralnoro.wadmin.visuals.PhysicalStoragePane;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.Workspace;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class R3HierarchyPhysicalStorageTab extends WizardTabBase
{
	/**
	 * Null until the first load; replaced by a new pane whenever the set name changes.
	 */
	private PhysicalStoragePane m_physicalStoragePane = null;
	private JPanel physicalStoragePanel;
	private PhysicalTable myTable;
	/**
	 * Holds "Yes" or "No": reset to "No" on every doDataExchange, and "Yes" only when an existing
	 * table was renamed for a different set; onNext passes it on as "SetChanged".
	 */
	private String valueChanged;

	/**
	 * Set name recorded after each load; the next load compares against it, ignoring case.
	 */
	private String m_lastSelectedSetname = null;

	public R3HierarchyPhysicalStorageTab()
	{
		setDescription(m_bundle.getString("R3SDImporter.R3HierarchySASDestinationTab.Title.txt")); //$NON-NLS-1$
		setHelpProduct("wdbr3"); //$NON-NLS-1$
		setHelpTopic("r3_win_sassrcdest"); //$NON-NLS-1$
	}

	/**
	 * @return true if valid data <br>
	 *         false otherwise
	 */
	public boolean validateData()
	{
		// A null library means none was chosen, so the user sees an error and the table is left
		// untouched.
		if (m_physicalStoragePane.getLibrary() == null)
		{
			String msg = m_bundle
					.getString("R3HierarchyPhysicalStorageTab.Select.Proper.library.txt"); //$NON-NLS-1$
			// Send message to the user
			MessageUtil.displayMessage(msg, JOptionPane.ERROR_MESSAGE);
			return false;
		}

		// setting the table name as per the destination name provided in
		// Physical storage pane
		try
		{

			// One name-field value goes into all three name properties, so a name typed in the
			// pane overrides the default from setNameAndDescription.
			myTable.setTableName(m_physicalStoragePane.getNameField());
			myTable.setSASTableName(m_physicalStoragePane.getNameField());
			myTable.setName(m_physicalStoragePane.getNameField());

			return m_physicalStoragePane.validateData();
		}
		catch (RemoteException ex)
		{
			Workspace.handleRemoteException(ex);
		}

		// Reached only after a RemoteException has been handled.
		return false;
	}

	/**
	 * @return false if an error occurred on loading <br>
	 *         true otherwise
	 */
	public boolean doDataExchange(boolean bSaveToModel) throws MdException, RemoteException
	{
		valueChanged = "No";
		// Only the load direction does work; a save call returns true with nothing changed.
		if (!bSaveToModel)
		{

			if (myTable == null)
			{
				CMetadata repos = (CMetadata) getParentDialog().getWizardData("REPOSITORY");
				// The id given to the factory is characters 9 through 16 of the repository FQID,
				// because the substring end index is exclusive.
				String strID = repos.getFQID().substring(9, 17);
				MdObjectStore store = (MdObjectStore) getParentDialog().getWizardData(
						"OBJECTSTORE");
				myTable = (PhysicalTable) Workspace.getMdFactory().createComplexMetadataObject(store,
						"Target Table", "PhysicalTable", //$NON-NLS-1$
						strID);

				myTable.setTablePackage(null);
				myTable.setMemberType("DATA"); //$NON-NLS-1$

				myTable.setDBMSType("SAS");

				setNameAndDescription(myTable);
			}
			else
			{
				// An existing table is renamed only when the set name really differs; a case-only
				// difference counts as the same set.
				if (!m_lastSelectedSetname.equalsIgnoreCase((String) getParentDialog()
						.getWizardData("SetName")))
				{
					valueChanged = "Yes";
					setNameAndDescription(myTable);

				}
			}

			// The old pane is removed before the new one is added, so the panel only ever holds
			// one pane at cell 0,0.
			if ((m_physicalStoragePane == null) || valueChanged.equalsIgnoreCase("Yes"))
			{

				if (m_physicalStoragePane != null) physicalStoragePanel.remove(m_physicalStoragePane);
				m_physicalStoragePane = new PhysicalStoragePane(myTable, true, false);

				physicalStoragePanel.add(m_physicalStoragePane, new GridBagConstraints(0, 0, 1, 1,
						1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
						new Insets(0, 2, 0, 2), 0, 40));

				try
				{
					m_physicalStoragePane.doDataExchange(bSaveToModel);
				}
				catch (MdException e)
				{
					// An MdException while loading the pane aborts with false, while a handled
					// RemoteException falls through to true.
					e.printStackTrace();
					return false;
				}
				catch (RemoteException re)
				{
					Workspace.handleRemoteException(re);
				}
			}

			// Recorded after the pane is current, so the next load compares against the set it now
			// shows.
			m_lastSelectedSetname = (String) getParentDialog().getWizardData("SetName");

		}

		return true;
	}

	@Override
	protected void layoutWidgets()
	{
		physicalStoragePanel = new JPanel();
		physicalStoragePanel.setLayout(new GridBagLayout());

		setLayout(new GridBagLayout());

		add(physicalStoragePanel, new GridBagConstraints(0, 0, 1, 1, 0.5, 1.0,
				GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
	}

	public void onNext()
	{
		WAWizardDialog wizard = getParentDialog();

		wizard.addWizardData("SASDestinationLibrary", m_physicalStoragePane.getLibrary());
		wizard.addWizardData("SASDestinationName", m_physicalStoragePane.getNameField());
		wizard.addWizardData("HierarchyTable", myTable);
		wizard.addWizardData("SetChanged", valueChanged);

		// The table becomes the master object, and the "MASTEROBJECT" entry is then dropped from
		// the wizard data.
		wizard.setMasterObject(myTable);
		getParentDialog().removeWizardData("MASTEROBJECT");
	}

	@Override
	public void onBack()
	{
		getParentDialog().removeWizardData("MASTEROBJECT");
	}

	/**
	 * This method sets the default name for the physical table of the hierarchy data by combining
	 * the SAS name of the hierarchy set name and the set label, separated by a space.
	 * 
	 * @param table
	 * @throws RemoteException
	 */
	private void setNameAndDescription(PhysicalTable table) throws RemoteException
	{
		// Example: if createSASName returns "ABC" and the label is "Plant 1", the description
		// becomes "Plant 1", the name "ABC Plant 1" and the table name "ABC".
		String SASTableName = (String) getParentDialog().getWizardData("SetName");
		SASTableName = R3SDUtil.createSASName(SASTableName, 1);

		// The description of the hierarchy table is the set label
		table.setDesc((String) getParentDialog().getWizardData("SetLabel")); //$NON-NLS-1$
		table.setName(SASTableName + " " + (String) getParentDialog().getWizardData("SetLabel")); //$NON-NLS-1$
		table.setSASTableName(SASTableName);
	}

}
