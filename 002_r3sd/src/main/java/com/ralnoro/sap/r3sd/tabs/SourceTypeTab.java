/*
 * A wizard tab that lets the user pick one of two source kinds, tables or hierarchies, and reports
 * the pick as a condition state. layoutWidgets must run before validateData, since the two radio
 * button fields stay null until it builds them inside a titled panel. validateData turns the
 * selection into a state string, doDataExchange moves no data, and saveSettingsAndCleanUp strips
 * the tab's components.
 */
package com.ralnoro.sap.r3sd.tabs;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.sap.shared.WizardTabBase;
import com.ralnoro.swing.visuals.util.Util;
import com.ralnoro.workspace.WAPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

public class SourceTypeTab extends WizardTabBase
{
	private JRadioButton tablesRB;
	private JRadioButton hierarchyRB;		
	
	public SourceTypeTab()
	{
		// Set tab description
		setDescription(m_bundle.getString("SourceTypeTab.description.txt"));

		// Set help product and topic
		setHelpProduct("wdbr3");
		setHelpTopic("r3_win_selsourcetype");
	}

	protected void layoutWidgets()
	{
		setLayout(new GridBagLayout());
						
		WAPanel panel = new WAPanel();		
		panel.setLayout(new GridBagLayout());
		panel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), 
										m_bundle.getString("SourceTypeTab.border.title.txt")));
				
		String item = m_bundle.getString("SourceTypeTab.radio.tables.txt");
		
		// Tables starts selected, so with the group below one button stays selected and
		// validateData always has a state to set.
		tablesRB = new JRadioButton(item, true);
		Util.configureMnemonicForButton(tablesRB, item);
		tablesRB.setToolTipText(m_bundle.getString("SourceTypeTab.radio.tables.tooltip.txt"));
		
		item = m_bundle.getString("SourceTypeTab.radio.hierarchy.txt");
		
		hierarchyRB = new JRadioButton(item);
		Util.configureMnemonicForButton(hierarchyRB, item);
		hierarchyRB.setToolTipText(m_bundle.getString("SourceTypeTab.radio.hierarchy.tooltip.txt"));
		
		// The group makes the two buttons mutually exclusive; selecting one clears the other.
		ButtonGroup bg = new ButtonGroup();		
		bg.add(tablesRB);
		bg.add(hierarchyRB);
		
		panel.add(tablesRB, new GridBagConstraints(0, 0, 1, 1,
														1.0, 1.0, GridBagConstraints.WEST,  GridBagConstraints.HORIZONTAL,
	                                              		new Insets(5, 5, 5, 5), 0, 0));
		panel.add(hierarchyRB, new GridBagConstraints(0, 1, 1, 1,
														1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
													  	new Insets(5, 5, 5, 5), 0, 0));
														
		// A gridwidth of 4 and NORTHWEST anchoring keep the panel across the top of the tab.
		add(panel, new GridBagConstraints(0, 0, 4, 1,
												1.0, 1.0, GridBagConstraints.NORTHWEST,  GridBagConstraints.HORIZONTAL, 
												new Insets(5, 5, 5, 5), 0, 0));
	}

	/**
	 * Returns true in both directions without touching the model; the choice leaves this tab only
	 * through validateData.
	 */
	public boolean doDataExchange(boolean bSaveToModel) throws MdException, RemoteException
	{
		return true;
	}
	
	public boolean validateData()
	{
		// Never fails; if neither button were selected, the condition state would keep its
		// previous value.
		if (tablesRB.isSelected())
		{
			setConditionState("TABLES");
		}
		else if (hierarchyRB.isSelected())
		{
			setConditionState("HIERARCHIES");
		}
	
		return true;
	}
	
	/**
	 * The button fields still point at the removed components afterwards.
	 */
	public void saveSettingsAndCleanUp()
	{
		// Remove the widgets of this tab
		removeAll();
	}
}
