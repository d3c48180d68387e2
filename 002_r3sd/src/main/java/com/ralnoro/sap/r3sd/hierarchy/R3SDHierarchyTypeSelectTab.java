/*
 * Lets the user choose one of nine hierarchy types with radio buttons and hands the choice to the
 * wizard. layoutWidgets builds each button from one resource-bundle entry, joins all nine in a
 * ButtonGroup and stacks them in rows 0 to 8 of a titled panel. When the user presses Next, onNext
 * maps the selected button to a four-digit type code plus a localized description. It stores them
 * under "HierarchyType" and "HierarchyTypeLong". onBack removes both keys again. Loading only
 * revalidates the layout, and validation always passes because the first button starts selected.
 */
package com.ralnoro.sap.r3sd.hierarchy;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.sap.shared.WizardTabBase;
import com.ralnoro.swing.visuals.util.Util;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAWizardDialog;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

public class R3SDHierarchyTypeSelectTab extends WizardTabBase
{
	/**
	 * The only button built already selected, so the group starts with a choice that onNext can
	 * map.
	 */
	private JRadioButton costElementGroupButton;

	private JRadioButton costCenterGroupButton;
	private JRadioButton activityTypeGroupRadio;

	private JRadioButton statisticalKeyFigureGroupButton;
	private JRadioButton businessProcessGroupButton;
	private JRadioButton orderGroupButton;

	private JRadioButton costObjectGroupButton;

	private JRadioButton profitCenterGroupButton;
	private JRadioButton accountGroupRadio;

	public R3SDHierarchyTypeSelectTab()
	{
		setDescription(m_bundle.getString("R3SDHierarchyTypeSelectTab.Title.txt")); //$NON-NLS-1$
		setHelpProduct("wdbr3"); //$NON-NLS-1$
		setHelpTopic("r3_win_selecthiertype"); //$NON-NLS-1$
	}

	@Override
	protected void layoutWidgets()
	{
		setLayout(new GridBagLayout());


		WAPanel typePanel = new WAPanel();
		typePanel.setLayout(new GridBagLayout());
		typePanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), m_bundle
				.getString("R3SDHierarchyTypeSelectPanel.Panel.Type.txt"))); //$NON-NLS-1$

		// Each bundle text holds both the label and its mnemonic marker. Util strips the marker
		// for the displayed text and extracts the key separately, so the label and the shortcut
		// come from one entry. Every button below repeats this pattern with its own keys.
		String item = m_bundle.getString("R3SDHierarchyTypeSelectPanel.Radio.CostElementGroup.txt"); //$NON-NLS-1$
		// The second argument true makes this the default choice when the tab first appears.
		costElementGroupButton = new JRadioButton(Util.getLabelWithoutMnemonic(item), true);
		costElementGroupButton.setMnemonic(Util.getDisplayedMnemonic(item));
		costElementGroupButton.setToolTipText(m_bundle
				.getString("R3SDHierarchyTypeSelectPanel.Radio.CostElementGroup.Tooltip.txt"));

		item = m_bundle.getString("R3SDHierarchyTypeSelectPanel.Radio.CostCenterGroup.txt"); //$NON-NLS-1$
		costCenterGroupButton = new JRadioButton(Util.getLabelWithoutMnemonic(item));
		costCenterGroupButton.setMnemonic(Util.getDisplayedMnemonic(item));
		costCenterGroupButton.setToolTipText(m_bundle
				.getString("R3SDHierarchyTypeSelectPanel.Radio.CostCenterGroup.Tooltip.txt")); //$NON-NLS-1$


		item = m_bundle.getString("R3SDHierarchyTypeSelectPanel.Radio.ActivityTypeGroup.txt"); //$NON-NLS-1$
		activityTypeGroupRadio = new JRadioButton(Util.getLabelWithoutMnemonic(item));
		activityTypeGroupRadio.setMnemonic(Util.getDisplayedMnemonic(item));
		activityTypeGroupRadio.setToolTipText(m_bundle
				.getString("R3SDHierarchyTypeSelectPanel.Radio.ActivityTypeGroup.Tooltip.txt"));

		item = m_bundle.getString("R3SDHierarchyTypeSelectPanel.Radio.StatisticalKeyFigureGroup.txt"); //$NON-NLS-1$
		statisticalKeyFigureGroupButton = new JRadioButton(Util.getLabelWithoutMnemonic(item));
		statisticalKeyFigureGroupButton.setMnemonic(Util.getDisplayedMnemonic(item));
		statisticalKeyFigureGroupButton.setToolTipText(m_bundle
				.getString("R3SDHierarchyTypeSelectPanel.Radio.StatisticalKeyFigureGroup.Tooltip.txt"));
		
		
		item = m_bundle.getString("R3SDHierarchyTypeSelectPanel.Radio.BusinessProcessGroup.txt"); //$NON-NLS-1$
		businessProcessGroupButton = new JRadioButton(Util.getLabelWithoutMnemonic(item));
		businessProcessGroupButton.setMnemonic(Util.getDisplayedMnemonic(item));
		businessProcessGroupButton.setToolTipText(m_bundle.getString("R3SDHierarchyTypeSelectPanel.Radio.BusinessProcessGroup.Tooltip.txt")); //$NON-NLS-1$
		
		item = m_bundle.getString("R3SDHierarchyTypeSelectPanel.Radio.OrderGroup.txt"); //$NON-NLS-1$
		orderGroupButton = new JRadioButton(Util.getLabelWithoutMnemonic(item));
		orderGroupButton.setMnemonic(Util.getDisplayedMnemonic(item));
		orderGroupButton.setToolTipText(m_bundle
				.getString("R3SDHierarchyTypeSelectPanel.Radio.OrderGroup.Tooltip.txt")); //$NON-NLS-1$
		
		
		item = m_bundle.getString("R3SDHierarchyTypeSelectPanel.Radio.CostObjectGroup.txt"); //$NON-NLS-1$
		costObjectGroupButton = new JRadioButton(Util.getLabelWithoutMnemonic(item));
		costObjectGroupButton.setMnemonic(Util.getDisplayedMnemonic(item));
		costObjectGroupButton.setToolTipText(m_bundle
				.getString("R3SDHierarchyTypeSelectPanel.Radio.CostObjectGroup.Tooltip.txt")); //$NON-NLS-1$
		
		
		item = m_bundle.getString("R3SDHierarchyTypeSelectPanel.Radio.ProfitCenterGroup.txt"); //$NON-NLS-1$
		profitCenterGroupButton = new JRadioButton(Util.getLabelWithoutMnemonic(item));
		profitCenterGroupButton.setMnemonic(Util.getDisplayedMnemonic(item));
		profitCenterGroupButton.setToolTipText(m_bundle
				.getString("R3SDHierarchyTypeSelectPanel.Radio.ProfitCenterGroup.Tooltip.txt")); //$NON-NLS-1$
		
		item = m_bundle.getString("R3SDHierarchyTypeSelectPanel.Radio.AccountGroup.txt"); //$NON-NLS-1$
		accountGroupRadio = new JRadioButton(Util.getLabelWithoutMnemonic(item));
		accountGroupRadio.setMnemonic(Util.getDisplayedMnemonic(item));
		accountGroupRadio.setToolTipText(m_bundle
				.getString("R3SDHierarchyTypeSelectPanel.Radio.AccountGroup.Tooltip.txt")); //$NON-NLS-1$

		// The group is local, but Swing keeps the exclusivity on the buttons themselves: selecting
		// one clears the previous one. The fields keep the buttons reachable for onNext.
		ButtonGroup typeButtonGroup = new ButtonGroup();
		typeButtonGroup.add(costElementGroupButton);
		typeButtonGroup.add(costCenterGroupButton);
		typeButtonGroup.add(activityTypeGroupRadio);
		typeButtonGroup.add(statisticalKeyFigureGroupButton);
		typeButtonGroup.add(businessProcessGroupButton);
		typeButtonGroup.add(orderGroupButton);
		typeButtonGroup.add(costObjectGroupButton);
		typeButtonGroup.add(profitCenterGroupButton);
		typeButtonGroup.add(accountGroupRadio);
		
		
		

		// The buttons fill column 0 with gridy 0 to 8 in the same order as the onNext tests.
		// Because every weight is 1.0, extra space is shared evenly across the rows. The screen
		// order does not follow the numeric order of the type codes, for example cost center
		// "0101" sits below cost element "0102".
		typePanel.add(costElementGroupButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

		typePanel.add(costCenterGroupButton, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
 
		
		
		typePanel.add(activityTypeGroupRadio, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		
		typePanel.add(statisticalKeyFigureGroupButton, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		
		
		typePanel.add(businessProcessGroupButton, new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		typePanel.add(orderGroupButton, new GridBagConstraints(0, 5, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		
		typePanel.add(costObjectGroupButton, new GridBagConstraints(0, 6, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		typePanel.add(profitCenterGroupButton, new GridBagConstraints(0, 7, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		typePanel.add(accountGroupRadio, new GridBagConstraints(0, 8, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		

		// The panel spans four columns, anchored top-left and stretched horizontally with a
		// 5-pixel inset on each side.
		add(typePanel, new GridBagConstraints(0, 0, 4, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

	}


	/**
	 * Loading only re-lays out the tab. Saving does nothing, since the choice is published in
	 * onNext, and true is always returned.
	 */
	public boolean doDataExchange(boolean bSaveToModel) throws MdException, RemoteException
	{
		if (!bSaveToModel)
		{
			revalidate();
		}
		return true;
	}

	/**
	 * There is nothing to check, because a selection exists from the start.
	 */
	public boolean validateData()
	{
		return true;
	}


	public void onNext()
	{
		WAWizardDialog wizard = getParentDialog();
		// Both stay null only if no button is selected, and in that case the nulls are what
		// addWizardData receives.
		String hierarchyType = null;
		String hierarchyTypeDesc = null;

		// The tests run in screen order and the first selected button wins; the group allows at
		// most one. Example: with the profit center button chosen, seven tests fail before it
		// matches. It then yields "0106" and the text from the ProfitCenterGroup_StdHierarchyDesc
		// key.
		if (costElementGroupButton.isSelected())
		{
			// The codes are fixed literals rather than bundle strings, so they stay the same in
			// every locale while only the description is translated.
			hierarchyType = "0102";  	//$NON-NLS-1$
			hierarchyTypeDesc = m_bundle.getString("R3SDHierarchyTypeSelectPanel.CostElementGroupDesc.txt"); //$NON-NLS-1$
		}
		else if (costCenterGroupButton.isSelected())
		{
			hierarchyType = "0101";  	//$NON-NLS-1$
			hierarchyTypeDesc = m_bundle.getString("R3SDHierarchyTypeSelectPanel.CostCenterGroup_StdHierarchyDesc.txt"); //$NON-NLS-1$
		}
		else if (activityTypeGroupRadio.isSelected())
		{
			hierarchyType = "0105";   //Activity Types 
			hierarchyTypeDesc = m_bundle.getString("R3SDHierarchyTypeSelectPanel.ActivityTypeGroupDesc.txt"); //$NON-NLS-1$
		}
		else if (statisticalKeyFigureGroupButton.isSelected())
		{
			hierarchyType = "0104";   //Statistical Key Figures 
			hierarchyTypeDesc = m_bundle.getString("R3SDHierarchyTypeSelectPanel.StatisticalKeyFigureGroupDesc.txt"); //$NON-NLS-1$
		}
		else if (businessProcessGroupButton.isSelected()) 
		{
			hierarchyType = "0107";   //Business Processes 
			hierarchyTypeDesc = m_bundle.getString("R3SDHierarchyTypeSelectPanel.BusinessProcess_StandardHierarchyDesc.txt"); //$NON-NLS-1$
		}
		else if (orderGroupButton.isSelected()) 
		{
			hierarchyType = "0103";   //Orders 
			hierarchyTypeDesc = m_bundle.getString("R3SDHierarchyTypeSelectPanel.OrderGroupDesc.txt"); //$NON-NLS-1$
		}
		else if (costObjectGroupButton.isSelected()) 
		{
			hierarchyType = "0108";   //Cost Objects
			hierarchyTypeDesc = m_bundle.getString("R3SDHierarchyTypeSelectPanel.CostObjectGroupDesc.txt"); //$NON-NLS-1$
		}
		else if (profitCenterGroupButton.isSelected()) 
		{
			hierarchyType = "0106";   //Profit Centers 
			hierarchyTypeDesc = m_bundle.getString("R3SDHierarchyTypeSelectPanel.ProfitCenterGroup_StdHierarchyDesc.txt"); //$NON-NLS-1$
		}
		else if (accountGroupRadio.isSelected()) 
		{
			hierarchyType = "0109";   //Accounts
			hierarchyTypeDesc = m_bundle.getString("R3SDHierarchyTypeSelectPanel.AccountGroupDesc.txt"); //$NON-NLS-1$
		}
		
		
		
	
		// Written on every Next, so the stored type always matches the button selected when the
		// user left this tab.
		wizard.addWizardData("HierarchyType", hierarchyType);
		wizard.addWizardData("HierarchyTypeLong", hierarchyTypeDesc);
	}


	@Override
	public void onBack()
	{
		// Going back clears both entries, so later tabs never see a type chosen before the user
		// returned here. The next onNext writes them again.
		getParentDialog().removeWizardData("HierarchyType");
		getParentDialog().removeWizardData("HierarchyTypeLong");

	}

	@Override
	public void saveSettingsAndCleanUp()
	{
		// Cleanup detaches every child component, typePanel included, from this tab. The button
		// fields still refer to the detached buttons.
		removeAll();
	}

}
