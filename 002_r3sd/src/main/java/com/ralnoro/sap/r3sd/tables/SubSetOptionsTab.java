/*
 * Offers six mutually exclusive ways to subset tables, as radio buttons spread over three titled
 * panels. layoutWidgets builds the buttons and must run before doDataExchange or onNext, which
 * read them. When the tab is loaded (saveToModel false), doDataExchange enables only the options
 * that the SAPWizardContext metadata flags allow, moves a selection that became disabled to the
 * alpha tree option, and sets or removes the "DoNotShowMergeCheckBox" wizard entry. onNext then
 * turns the selected button into a condition string for setConditionState.
 */
package com.ralnoro.sap.r3sd.tables;

import com.ralnoro.sap.shared.WizardTabBase;
import com.ralnoro.swing.visuals.util.Util;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

/**
 * SubSetOptionsTab lets the user choose how the tables are subset:
 * with a tree view, a list view or a metadata extract.
 */
public class SubSetOptionsTab extends WizardTabBase {

	/**
	 * All six buttons join one ButtonGroup in layoutWidgets, so at most one of them is selected at
	 * a time.
	 */
	private JRadioButton m_rbtnAllTables;
	private JRadioButton m_rbtnSelectStmt;
	private JRadioButton m_rbtnAlphaTree;
	private JRadioButton m_rbtnDatamodelExplorer;
	private JRadioButton m_rbtnMetadataSearch;

	private JRadioButton m_rbtnMetadataExtract;
	
	/**
	 * Kept as a field so doDataExchange can hide or show the whole extract panel, not just disable
	 * its button.
	 */
	private WAPanel m_extractPanel;

	/**
	 * Constructor
	 */
	public SubSetOptionsTab() {
		// m_bundle is not assigned in this class, so it must already be set by the base class when
		// this constructor body runs.
		setDescription(m_bundle.getString("SubSetOptionsTab.description.txt"));
		setHelpProduct("wdbr3");
		setHelpTopic("r3_win_subsettables");
	}

	protected void layoutWidgets() {

		setLayout(new GridBagLayout());

		WAPanel panel;
		String item;

		panel = new WAPanel();
		panel.setBorder(new TitledBorder(m_bundle.getString("SubSetOptionsTab.TreeView.border.title.txt")));
		panel.setLayout(new GridBagLayout());

		item = m_bundle.getString("SubSetOptionsTab.MetadataSearch.radio.label");
		// Metadata search starts selected, which makes it the default until doDataExchange moves
		// the selection away from a disabled option.
		m_rbtnMetadataSearch = new JRadioButton ("", true);	
		Util.configureMnemonicForButton(m_rbtnMetadataSearch, item);
		m_rbtnMetadataSearch.setToolTipText(m_bundle.getString("SubSetOptionsTab.MetadataSearch.radio.tooltip.txt"));

		item = m_bundle.getString("SubSetOptionsTab.AlphaTree.radio.label");
		m_rbtnAlphaTree = new JRadioButton ();	
		Util.configureMnemonicForButton(m_rbtnAlphaTree, item);
		m_rbtnAlphaTree.setToolTipText(m_bundle.getString("SubSetOptionsTab.AlphaTree.radio.tooltip.txt"));

		item = m_bundle.getString("SubSetOptionsTab.DataModel.radio.label");
		m_rbtnDatamodelExplorer = new JRadioButton ();	
		Util.configureMnemonicForButton(m_rbtnDatamodelExplorer, item);
		m_rbtnDatamodelExplorer.setToolTipText(m_bundle.getString("SubSetOptionsTab.DataModel.radio.tooltip.txt"));

		panel.add(m_rbtnMetadataSearch, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0) );
		panel.add(m_rbtnAlphaTree, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0) );
		panel.add(m_rbtnDatamodelExplorer, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0) );
		
		// The three panels stack in column 0 at rows 0, 1 and 2, and each one fills the width.
		add(panel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0) );
		
		panel = new WAPanel();
		panel.setBorder(new TitledBorder(m_bundle.getString("SubSetOptionsTab.ListView.border.title.txt")));
		panel.setLayout(new GridBagLayout());

		item = m_bundle.getString("SubSetOptionsTab.AllTables.radio.label");
		m_rbtnAllTables = new JRadioButton();
		Util.configureMnemonicForButton(m_rbtnAllTables, item);
		m_rbtnAllTables.setToolTipText(m_bundle.getString("SubSetOptionsTab.AllTables.radio.tooltip.txt"));

		item = m_bundle.getString("SubSetOptionsTab.SelectStatement.radio.label");
		m_rbtnSelectStmt = new JRadioButton();
		Util.configureMnemonicForButton(m_rbtnSelectStmt, item);
		m_rbtnSelectStmt.setToolTipText(m_bundle.getString("SubSetOptionsTab.SelectStatement.radio.tooltip.txt"));

		panel.add(m_rbtnAllTables, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0) );
		// Only the last row in this panel gets a vertical weight of 1.0, so any extra height goes
		// below the select statement button.
		panel.add(m_rbtnSelectStmt, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0) );
						
		add(panel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0) );

		m_extractPanel = new WAPanel();
		m_extractPanel.setBorder(new TitledBorder(m_bundle.getString("SubSetOptionsTab.ExtractView.border.title.txt")));
		m_extractPanel.setLayout(new GridBagLayout());
		
		item = m_bundle.getString("SubSetOptionsTab.R3MetadataExtract.radio.label");
		m_rbtnMetadataExtract = new JRadioButton();
		Util.configureMnemonicForButton(m_rbtnMetadataExtract, item);
		m_rbtnMetadataExtract.setToolTipText(m_bundle.getString("SubSetOptionsTab.R3MetadataExtract.radio.tooltip.txt"));

		m_extractPanel.add(m_rbtnMetadataExtract, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0) );
		add(m_extractPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0) );
		

		// One group spans buttons in three different panels, so choosing an option in any panel
		// clears the choice in the others.
		ButtonGroup rbtngroup = new ButtonGroup();
		rbtngroup.add(m_rbtnAllTables);	
		rbtngroup.add(m_rbtnSelectStmt);
		rbtngroup.add(m_rbtnAlphaTree);	
		rbtngroup.add(m_rbtnMetadataExtract);
		rbtngroup.add(m_rbtnDatamodelExplorer);
		rbtngroup.add(m_rbtnMetadataSearch);
		
	}
	/**
	 * Enables the subset options that fit the available metadata
	 * before control passes to this tab.
	 */
	public boolean doDataExchange(boolean saveToModel) 
	{
		// Only the load direction does any work; when saving, nothing is changed and the method
		// still returns true.
		if(saveToModel == false) {
			// Display different user interface depending on the metadata that is available.

			if( (getSAPWizardContext()).isMetadataAvailable() ) {
				// Metadata is available from R3
				m_rbtnAllTables.setEnabled(true);
				m_rbtnSelectStmt.setEnabled(true);
				m_rbtnAlphaTree.setEnabled(true);

				m_extractPanel.setVisible(false);
				m_rbtnMetadataExtract.setEnabled(false);
				// The extract option is hidden in this branch, so a stale extract choice falls
				// back to the alpha tree, which is enabled just above.
				if(m_rbtnMetadataExtract.isSelected()) {
					m_rbtnAlphaTree.setSelected(true);
				}
				// Both the data model and the entity metadata flags must be true; if either one is
				// false, both the explorer and the search options are disabled.
				if( (getSAPWizardContext()).isDatamodelMetadataAvailable() && (getSAPWizardContext()).isEntityMetadataAvailable() ) {
					m_rbtnDatamodelExplorer.setEnabled(true);
					m_rbtnMetadataSearch.setEnabled(true);
				}
				else {
					// This message appears every time the tab is loaded while either kind of
					// metadata is missing.
					MessageUtil.displayMessage(m_bundle.getString("SubSetOptionsTab.missing.enitiy.and.datamodel.metadata.txt"),JOptionPane.INFORMATION_MESSAGE);
					// datamodel or entity metadata is missing
					m_rbtnDatamodelExplorer.setEnabled(false);
					m_rbtnMetadataSearch.setEnabled(false);
					if(m_rbtnDatamodelExplorer.isSelected() || m_rbtnMetadataSearch.isSelected()) {
						m_rbtnAlphaTree.setSelected(true);
					}
				}
				// With R3 metadata the merge checkbox flag is removed; the other branch adds it as
				// "TRUE", so the entry always matches the current metadata state.
				getParentDialog().removeWizardData("DoNotShowMergeCheckBox");
			} else {
				// Metadata is NOT available from R3, show only options that use 
				// dynamic metadata retrieval.
				 
				m_rbtnAllTables.setEnabled(false);
				// Without R3 metadata only the select statement, alpha tree and extract options
				// stay usable.
				m_rbtnSelectStmt.setEnabled(true);
				m_rbtnAlphaTree.setEnabled(true);
				m_rbtnMetadataExtract.setEnabled(true);
		
				m_rbtnDatamodelExplorer.setEnabled(false);
				m_rbtnMetadataSearch.setEnabled(false);			

				m_rbtnMetadataExtract.setEnabled(true);
				m_extractPanel.setVisible(true);
				m_rbtnMetadataExtract.setEnabled(true);
				// Any selection that this branch just disabled is moved to the alpha tree, so the
				// selection always rests on an enabled button.
				if(m_rbtnAllTables.isSelected() || m_rbtnDatamodelExplorer.isSelected() || m_rbtnMetadataSearch.isSelected()) {
					m_rbtnAlphaTree.setSelected(true);
				}
				getParentDialog().addWizardData("DoNotShowMergeCheckBox", "TRUE");

			}

		}
		return true;
	}

	/**
	 * Nothing to validate.
	 */
	public boolean validateData() {

		return true;
	}


	/**
	 * Called when "Next" button pressed.
	 */
	public void onNext() {
		// Checks run in a fixed order and stop at the first selected button; if none is selected,
		// no condition state is set.
		if( m_rbtnAllTables.isSelected() ) {
			setConditionState("AllTables");
		} else if (m_rbtnSelectStmt.isSelected() ) {
			setConditionState("SELECT");
		} else if( m_rbtnAlphaTree.isSelected() ) {
			setConditionState("ALPHATREE");
		} else if ( m_rbtnDatamodelExplorer.isSelected() ) {
			setConditionState("DATAMODEL");
		} else if ( m_rbtnMetadataSearch.isSelected() ) {
			setConditionState("METASEARCH");
		} else if ( m_rbtnMetadataExtract.isSelected() ){
			setConditionState("EXTRACT");
		}

	}

	/**
	 * Removes all components of this tab.
	 */
	public void saveSettingsAndCleanUp() {

		removeAll();

	}


}
