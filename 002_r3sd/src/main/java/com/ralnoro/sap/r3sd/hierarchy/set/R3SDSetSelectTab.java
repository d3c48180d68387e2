package com.ralnoro.sap.r3sd.hierarchy.set;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.sap.r3sd.IChartOfAccountsDescriptor;
import com.ralnoro.sap.r3sd.IControllingAreaDescriptor;
import com.ralnoro.sap.r3sd.ISAPHierarchyDataAccessLayer;
import com.ralnoro.sap.shared.SASLogDialog;
import com.ralnoro.sap.shared.WizardTabBase;
import com.ralnoro.swing.visuals.util.Util;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A class to render and manage the tab of the R3 extraction wizard
 * to select a particular R/3 set to extract into the metadata.
 */
public class R3SDSetSelectTab extends WizardTabBase {
	/**
	 * A combo-box of controlling area ids and descriptions.
	 */
	private WAComboBox controllingAreaCombo;
	/**
	 * A combo-box of chart-of-accounts/group-of-company ids and descriptions.
	 */
	private WAComboBox chartOfAccountsCombo;
	/**
	 * A checkbox to indicate selection of all controlling areas.
	 */
	private JCheckBox allControllingAreasIncludedCheckbox;
	/**
	 * A text field to enter the root node id of the new hierarchy.
	 */
	private WATextField rootNodeText;
	/**
	 * A panel, for visual grouping, to contain the fields containing the group
	 * name and its description.
	 */
	private WAPanel groupPanel;
	/**
	 * The label for the text field in which the group name is entered or
	 * selected.
	 */
	private JLabel groupLabel;
	/**
	 * The text field for entering or selecting the group name of the hierarchy.
	 */
	private WATextField groupText;
	/**
	 * The button which triggers a modal window that enables selection of a set.
	 */
	private JButton groupBrowseButton;
	// Controlling areas (TKA01) and charts of accounts (T004), keyed by ID
	private HashMap TKA01 = new HashMap(10);
	private HashMap T004 = new HashMap(10);
	// This is used if the user does not want to get a list
	// of set and wants to enter a set name
	private String setID;
	private String setName;
	/**
	 * Label of the set chosen in the browse dialog. It is empty when none was chosen or the group
	 * text was edited since.
	 */
	private String setDesc = "";
	/**
	 * Type and library of the last screen refresh. Null forces a refresh on the next visit.
	 */
	private String m_lastSelectedHierarchyType = null;
	private SASLibrary m_lastSelectedSASLibrary = null;
	/**
	 * When false, edits to the group text do not clear setDesc.
	 */
	private boolean m_ListeningForDataChanges = false;

	/**
	 * Constructs a new instance of this class.
	 */
	public R3SDSetSelectTab() {
		setDescription(m_bundle.getString("R3SDSetSelectTab.Title.txt"));
		setHelpProduct("wdbr3");
		setHelpTopic("r3_win_selectset");

		// listen for all changes in data
		setListeningForDataChanges(true);
	}

	/**
	 * A "hook" method that just gives the parent class an opportunity to draw
	 * its widgets.
	 */
	protected void layoutWidgets() {
		// Force layout manager to GridBagLayout.
		setLayout(new GridBagLayout());

		WAPanel subsetPanel = new WAPanel();
		subsetPanel.setLayout(new GridBagLayout());
		subsetPanel
			.setBorder(
				new TitledBorder(
					BorderFactory.createEtchedBorder(),
					m_bundle.getString("R3SDSetSelectPanel.Panel.Subset.txt")));

		// Create a new label for the controlling area combo
		String item = m_bundle.getString("R3SDSetSelectPanel.Label.ControllingArea.txt");
		JLabel controllingAreaLabel = new JLabel(
			Util.getLabelWithoutMnemonic(item));
		controllingAreaLabel.setDisplayedMnemonic(
			Util.getDisplayedMnemonic(item));

		// Create a new combo box
		controllingAreaCombo = new WAComboBox();
		controllingAreaCombo.setEditable(true);
		controllingAreaCombo.setFocusable(true);
		controllingAreaCombo.setToolTipText(
			m_bundle.getString("R3SDSelectPanel.Combo.ControllingArea.Tooltip.txt"));
		controllingAreaCombo.addActionListener(
			new R3SDSetSelectTab.ControllingAreaComboActionListener());

		controllingAreaLabel.setLabelFor(controllingAreaCombo);

		// next combo box

		item = m_bundle.getString("R3SDSetSelectPanel.Label.ChartOfAccounts.txt");
		JLabel chartOfAccountsLabel = new JLabel(
			Util.getLabelWithoutMnemonic(item));
		chartOfAccountsLabel.setDisplayedMnemonic(
			Util.getDisplayedMnemonic(item));

		// Create a new combo box
		chartOfAccountsCombo = new WAComboBox();
		chartOfAccountsCombo.setEditable(true);
		chartOfAccountsCombo.setToolTipText(
			m_bundle.getString("R3SDSelectPanel.Combo.ChartOfAccounts.Tooltip.txt"));
		chartOfAccountsCombo.addActionListener(
			new R3SDSetSelectTab.ChartOfAccountsComboActionListener());

		chartOfAccountsLabel.setLabelFor(chartOfAccountsCombo);

		// Create a panel to display all controlling areas information
		WAPanel allControllingPanel = new WAPanel();
		allControllingPanel.setLayout(new GridBagLayout());
		allControllingPanel.setBorder(new TitledBorder(
			BorderFactory.createEtchedBorder(), m_bundle.getString(
				"R3SDSetSelectPanel.Label.StandardPanel.txt")));

		item =
			m_bundle.getString(
				"R3SDSetSelectPanel.Checkbox.AllControllingAreasIncluded.txt");
		allControllingAreasIncludedCheckbox =
			new JCheckBox(Util.getLabelWithoutMnemonic(item));

		allControllingAreasIncludedCheckbox.setMnemonic(
			Util.getDisplayedMnemonic(item));

		// Create a tool tip for the allControllingAreasIncluded checkbox
		allControllingAreasIncludedCheckbox.setToolTipText(
			m_bundle.getString(
				"R3SDSetSelectPanel.Checkbox.AllControllingAreasIncluded.Tooltip.txt"));
		allControllingAreasIncludedCheckbox.addActionListener(
			new R3SDSetSelectTab.ControllingAreaActionListener());

		// Get an edit box for RootNode
		rootNodeText = new WATextField();

		item = m_bundle.getString("R3SDSetSelectPanel.Label.RootNode.txt");
		JLabel rootNodeLabel = new JLabel(Util.getLabelWithoutMnemonic(item));
		rootNodeLabel.setDisplayedMnemonic(Util.getDisplayedMnemonic(item));
		rootNodeLabel.setHorizontalAlignment(SwingConstants.TRAILING);

		rootNodeLabel.setLabelFor(rootNodeText);
		rootNodeText.setToolTipText(
			m_bundle.getString("R3SDSetSelectPanel.Textentry.RootNode.Tooltip.txt"));

		// Create a panel for the "Group" part of this panel.
		groupPanel = new WAPanel();
		groupPanel.setLayout(new GridBagLayout());
		groupPanel.setBorder(
			new TitledBorder(
				BorderFactory.createEtchedBorder(),
				m_bundle.getString("R3SDSetSelectPanel.Panel.Group.txt")));

		// Get an edit box for group.
		groupText = new WATextField();

		item = m_bundle.getString("R3SDSetSelectPanel.Label.Group.txt");
		groupLabel = new JLabel(Util.getLabelWithoutMnemonic(item));
		groupLabel.setDisplayedMnemonic(Util.getDisplayedMnemonic(item));

		groupLabel.setLabelFor(groupText);
		groupText.setToolTipText(
			m_bundle.getString("R3SDSetSelectPanel.Textentry.Group.Tooltip.txt"));
		groupText.getDocument().addDocumentListener(
			new R3SDSetSelectTab.GroupTextListener());

		// Get a button for browsing the list for the available set
		item = m_bundle.getString("R3SDSetSelectPanel.Button.Browse.txt");
		groupBrowseButton = new JButton(Util.getLabelWithoutMnemonic(item));
		groupBrowseButton.setMnemonic(Util.getDisplayedMnemonic(item));
		groupBrowseButton.setToolTipText(
			m_bundle.getString("R3SDSetSelectPanel.Button.Browse.Tooltip.txt"));
		groupBrowseButton.addActionListener(
			new R3SDSetSelectTab.GroupBrowseActionListener());

		// Add the "Subset" panel combo boxes to the subsetPanel.
		subsetPanel.add(
			controllingAreaLabel,
			new GridBagConstraints(
				0,
				0,
				1,
				1,
				0.0,
				1.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5),
				0,
				0));
		subsetPanel.add(
			controllingAreaCombo,
			new GridBagConstraints(
				1,
				0,
				3,
				1,
				1.0,
				1.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5),
				0,
				0));
		subsetPanel.add(
			chartOfAccountsLabel,
			new GridBagConstraints(
				0,
				1,
				1,
				1,
				0.0,
				1.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5),
				0,
				0));
		subsetPanel.add(
			chartOfAccountsCombo,
			new GridBagConstraints(
				1,
				1,
				3,
				1,
				1.0,
				1.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5),
				0,
				0));

		// Add the components to Standard Panel
		allControllingPanel.add(
			allControllingAreasIncludedCheckbox,
			new GridBagConstraints(
				0,
				0,
				2,
				1,
				0.0,
				1.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5),
				0,
				0));
		allControllingPanel.add(
			rootNodeLabel,
			new GridBagConstraints(
				0,
				1,
				1,
				1,
				0.0,
				1.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5),
				0,
				0));
		allControllingPanel.add(
			rootNodeText,
			new GridBagConstraints(
				1,
				1,
				1,
				1,
				1.0,
				1.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5),
				0,
				0));

		// Add the components to groupPanel.
		groupPanel.add(
			groupLabel,
			new GridBagConstraints(
				0,
				0,
				1,
				1,
				0.0,
				1.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5),
				0,
				0));
		groupPanel.add(
			groupText,
			new GridBagConstraints(
				1,
				0,
				1,
				1,
				1.0,
				1.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5),
				0,
				0));
		groupPanel.add(
			groupBrowseButton,
			new GridBagConstraints(
				2,
				0,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5),
				0,
				0));

		// Add all of the components to this panel.
		add(
			subsetPanel,
			new GridBagConstraints(
				0,
				0,
				4,
				1,
				1.0,
				1.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5),
				0,
				0));
		add(
			allControllingPanel,
			new GridBagConstraints(
				0,
				1,
				4,
				1,
				1.0,
				1.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5),
				0,
				0));
		add(
			groupPanel,
			new GridBagConstraints(
				0,
				2,
				4,
				1,
				1.0,
				1.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5),
				0,
				0));
	}

	/**
	 * A "hook" method that gives the parent class an opportunity to apply
	 * default values to the screen.
	 * 
	 * @param bSaveToModel
	 *            Flag indicating whether or not data is being transfered to the
	 *            screen or to the model.
	 */
	public boolean doDataExchange(boolean bSaveToModel)
		throws MdException, RemoteException {
		// Work is done only on the model-to-screen pass. The screen is rebuilt only when the
		// hierarchy type or engine library differs from the last visit, so coming back unchanged
		// keeps the user's entries.
		if (!bSaveToModel) {
			WAWizardDialog wizard = (WAWizardDialog) getParentDialog();
			String hierType = (String) wizard.getWizardData("HierarchyType");

			// don't clear if existing listbox values okay
			if (m_lastSelectedHierarchyType == null
				|| hierType.equalsIgnoreCase(m_lastSelectedHierarchyType)
					== false
				|| m_lastSelectedSASLibrary == null
				|| getSAPWizardContext().getSAPEngineLibrary().equals(
					m_lastSelectedSASLibrary)
					== false) {
				// The cached lists are dropped only when the engine library changed. A change of
				// hierarchy type alone reuses them, because the loads below run only for empty
				// maps.
				if (m_lastSelectedSASLibrary == null
					|| getSAPWizardContext().getSAPEngineLibrary().equals(
						m_lastSelectedSASLibrary)
						== false) {
					// no data
					T004.clear();
					TKA01.clear();
				}

				// Clearing the group text also clears setDesc through the document listener.
				groupText.setText(null);
				rootNodeText.setText(getDefaultRootNodeText());

				// Fill the combo boxes
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				
				// Only app server failures and SQL errors are reported here. MdException and
				// RemoteException from the loads leave this method.
				try {
					// Charts of accounts load before controlling areas. The first area added is
					// selected automatically, and its listener needs T004 filled to preselect the
					// matching chart.
					if (T004.isEmpty()) {
						getChartofAccts();
					}

					if (TKA01.isEmpty()) {
						getCtrlgAreas();
					}
				} catch (WsAppServerFailException ex) {
					handleAppServerException(ex);
				} catch (SQLException ex) {
					MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
				} finally {
					setCursor(null);
				}

				// Set the label for the text box appropriately
				String item = getGroupLabel();
				groupLabel.setText(Util.getLabelWithoutMnemonic(item));
				groupLabel.setDisplayedMnemonic(Util.getDisplayedMnemonic(item));

				groupText.setEnabled(true);
				groupBrowseButton.setEnabled(true);

				// Don't allow the user to choose the controlling area if
				// Account Group is selected.
				if (selectedHierarchyTypeIsAccountGroup()) {
					// Disabling does not clear the selection. onNext still reads this combo unless
					// the checkbox is selected.
					controllingAreaCombo.setEnabled(false);

				} else {
					controllingAreaCombo.setEnabled(true);
				}

				if (selectedHierarchyTypeIsStandardHierarchy()) {
					allControllingAreasIncludedCheckbox.setEnabled(true);

					// check boolean
					if (allControllingAreasIncludedCheckbox.isSelected()) {
						groupText.setEnabled(false);
						groupBrowseButton.setEnabled(false);
					}

					// Get the text corresponding to the standard text for this
					// controlling area.
					String c_area =
						getFirstItemInString(
							(String) controllingAreaCombo.getSelectedItem());

					// The group text is prefilled from the selected area's standard hierarchy. An
					// unknown area leaves it empty.
					if (c_area != null && c_area.length() > 0) {
						groupText.setText(getDefaultSet(c_area));
					}
				} else {
					allControllingAreasIncludedCheckbox.setSelected(false);
					allControllingAreasIncludedCheckbox.setEnabled(false);
				}

				// The root node can be edited only for a standard hierarchy extracted over all
				// areas.
				if (selectedHierarchyTypeIsStandardHierarchy()
					&& allControllingAreasIncludedCheckbox.isSelected()) {
					rootNodeText.setEnabled(true);
					rootNodeText.setEditable(true);
				} else {
					rootNodeText.setEnabled(false);
					rootNodeText.setEditable(false);
				}

				// save new values
				m_lastSelectedHierarchyType = hierType;
				m_lastSelectedSASLibrary =
					getSAPWizardContext().getSAPEngineLibrary();
			}
		}

		return true;
	}

	/**
	 * A "hook" method that gives the parent class an opportunity to validate
	 * the user's input.
	 * 
	 * @return boolean
	 */
	public boolean validateData() {

		// Without the checkbox, a non-blank area must be known in TKA01 and, except for account
		// group, must match the chart. A blank area is accepted only for types outside the
		// standard hierarchies, and then only with a known chart.
		String c_area =
			getFirstItemInString(
				(String) controllingAreaCombo.getSelectedItem());
		String chart_acct =
			getFirstItemInString((String) chartOfAccountsCombo.getSelectedItem());

		// check if checkbox is true
		if (allControllingAreasIncludedCheckbox.isSelected()) {

			// With all areas selected, the controlling area is not checked. A chart present in
			// T004 and a non-blank root node are required.
			if (chart_acct == null
				|| chart_acct.trim().equalsIgnoreCase("")) {
				// no account is selected
				String msg =
					m_bundle.getString("R3SDSetSelectPanel.No.Acct.Selected.txt");

				MessageUtil.displayMessage(msg, JOptionPane.ERROR_MESSAGE);
				return false;
			}
			// check if chart_account exist
			else if (
				T004.get(chart_acct.trim()) == null) {
				String msg =
					m_bundle.formatString(
						"R3SDSetSelectPanel.acct.not.exist.fmt.txt",
						chart_acct);

				MessageUtil.displayMessage(msg, JOptionPane.ERROR_MESSAGE);
				return false;
			}

			else if (
				rootNodeText.getText().trim().equalsIgnoreCase("")) {
				// no root node is entered
				String msg =
					m_bundle.getString("R3SDSetSelectPanel.missing.rootnode.txt");

				MessageUtil.displayMessage(msg, JOptionPane.ERROR_MESSAGE);
				return false;
			}

		} else {
			// check if c_area is not blank
			if (c_area != null
				&& !(c_area.trim().equalsIgnoreCase(""))) {
				// check if c_area exists
				if (TKA01.get(c_area) == null) {
					// error
					String msg =
						m_bundle.formatString(
							"R3SDSetSelectPanel.controllingArea.not.exist.fmt.txt",
							c_area);
					MessageUtil.displayMessage(msg, JOptionPane.ERROR_MESSAGE);
					return false;
				}

				// Here we have checked that there is a valid konkrs for the selected
				// chart of accounts, if a chart of accounts is selected
				if ((chart_acct != null)
					&& !selectedHierarchyTypeIsAccountGroup()) {
					// The chart comparison ignores case. A known area whose descriptor chart
					// differs from the selected one is rejected.
					IControllingAreaDescriptor elem =
						(IControllingAreaDescriptor) (TKA01.get(c_area));
					if ((elem != null)
						&& !(
							chart_acct
								.equalsIgnoreCase(elem.getChartOfAccounts()))) {
						// invalid combination of contrlling area and account
						// error
						String msg =
							m_bundle.getString("R3SDSetSelectPanel.invalide.combination.txt");
						MessageUtil.displayMessage(msg, JOptionPane.ERROR_MESSAGE);
						return false;
					}
				}
			} else {
				// controlling area is blank

				if (selectedHierarchyTypeIsCostCenterGroup_StdHierarchy()
					|| selectedHierarchyTypeIsBusinessProcess_StandardHierarchy()
					|| selectedHierarchyTypeIsProfitCenterGroup_StdHierarchy()) {
					// controlling area should not be blank  (cannot be used with account)
					String msg =
						m_bundle.getString("R3SDSetSelectPanel.no.contrl.for.group.txt");
					// The three standard hierarchy types cannot do without a controlling area. The
					// other types fall back to requiring a known chart of accounts.
					MessageUtil.displayMessage(msg, JOptionPane.ERROR_MESSAGE);
					return false;
				} else if (
					chart_acct == null
						|| chart_acct.trim().equalsIgnoreCase("")) {
					// no account is selected
					String msg =
						m_bundle.getString("R3SDSetSelectPanel.no.ctrl.and.acct.selected.txt");

					MessageUtil.displayMessage(msg, JOptionPane.ERROR_MESSAGE);
					return false;
				} else if (
					chart_acct != null
						&& T004.get(chart_acct) == null) {
					String msg =
						m_bundle.formatString(
							"R3SDSetSelectPanel.acct.not.exist.fmt.txt",
							chart_acct);

					MessageUtil.displayMessage(msg, JOptionPane.ERROR_MESSAGE);
					return false;
				}
			}
		}
		// A group name is required whenever an area or chart is set, unless all areas are
		// extracted.
		if (c_area != null || chart_acct != null) {

			if (groupText.getText() == null
				|| groupText.getText().trim().equalsIgnoreCase("")) {
				// InfoPrompt should be displayed only when the checkbox is not selected
				if (!allControllingAreasIncludedCheckbox.isSelected()) {
					String msg = m_bundle.getString("R3SDSetSelectPanel.Noset.txt");

					MessageUtil.displayMessage(msg, JOptionPane.ERROR_MESSAGE);
					return false;
				}
			}
		}

		// everting is fine.
		return true;
	}

	/**
	 * Called by the <code>Wizard</code> when the user has clicked the
	 * <code>Next</code> button.
	 */
	public void onNext() {
		WAWizardDialog wizard = (WAWizardDialog) getParentDialog();
		String ctrlArea = null;

		// With the checkbox selected no controlling area is sent, even if the combo still shows
		// one.
		if (!allControllingAreasIncludedCheckbox.isSelected()) {
			ctrlArea =
				getFirstItemInString(
					(String) controllingAreaCombo.getSelectedItem());
		}
		wizard.addWizardData("ControllingArea", ctrlArea);

		String c_acct =
			getFirstItemInString((String) chartOfAccountsCombo.getSelectedItem());

		wizard.addWizardData("ChartOfAccounts", c_acct);

		// Put the set name in the dialog
		if (allControllingAreasIncludedCheckbox.isSelected()) {
			// When every controlling area is extracted, a fixed set name is sent instead of the
			// group text.
			wizard.addWizardData("SetName", "Hierarchy");
		} else {
			// Only the text before the first space is kept, so a "name label" string written by
			// getSets yields the name alone.
			this.setName = getFirstItemInString(this.groupText.getText());
			wizard.addWizardData("SetName", setName);
		}

		String hierarchyType = (String) wizard.getWizardData("HierarchyType");

		/* Build set id */
		c_acct = blankPadding(c_acct, 4);
		ctrlArea = blankPadding(ctrlArea, 4);

		// Build Sed ID according to hierarchyType
		if (selectedHierarchyTypeIsCostElementGroup()
			|| selectedHierarchyTypeIsAccountGroup()) {
			// Example: type "0102", chart "AB" and set "X" give "0102AB  X". The padding keeps the
			// prefix four characters wide, but a longer ID is not truncated.
			setID = hierarchyType + c_acct + setName;
		} else if (selectedHierarchyTypeIsOrderGroup()) {
			setID = hierarchyType + setName;
		}
		// standard hierarchy -- cost center, business process and profit center
		else if (
			selectedHierarchyTypeIsStandardHierarchy()
				&& allControllingAreasIncludedCheckbox.isSelected()) {
			setID = "None";
		} else // group - cost center, business process, profit center,  activity type, stat key fig, cost objects
		{
			// A null controlling area, as sent when all areas are extracted, pads to four blanks,
			// e.g. "0104" + "    " + "X".
			setID = hierarchyType + ctrlArea + setName;
		}

		// setID is rebuilt here on every Next, so the ID taken from the browse dialog in getSets
		// is replaced by the built one.
		wizard.addWizardData("SetId", setID);
		// This is the browse dialog's label. It is empty if no set was browsed or the group text
		// was edited afterwards.
		wizard.addWizardData("SetLabel", setDesc);

		// if checkbox selected is yes else no
		String extractAll =
			allControllingAreasIncludedCheckbox.isSelected() ? "Yes" : "No";
		wizard.addWizardData("AllControllingAreas", extractAll);
		wizard.addWizardData("RootNodeID", rootNodeText.getText());
	}

	/**
	 * Called by the <code>Wizard</code> when the user has clicked the <code>Back</code>
	 * button.
	 */
	public void onBack() {
	}

	/**
	 * Cleans this tab up in preparation for either being redrawn or garbage
	 * collected.
	 */
	public void saveSettingsAndCleanUp() {
		// Clean up this tab.
		removeAll();
	}

	/**
	 * <p>
	 * Generates the appropriate label for the group text box
	 * </p>
	 * 
	 * @return String The text to display
	 */
	//	Return Group label text based on selected Hierarchy Type
	private String getGroupLabel() {
		// Returns null for a hierarchy type not listed here.
		String item = null;

		if (selectedHierarchyTypeIsAccountGroup()) {
			item =
				m_bundle.getString("R3SDSetSelectionPanel.AccountGroup.txt");
		} else if (selectedHierarchyTypeIsActivityTypeGroup()) {
			item =
				m_bundle.getString(
					"R3SDSetSelectionPanel.ActivityTypeGroup.txt");
		} else if (
			selectedHierarchyTypeIsBusinessProcess_StandardHierarchy()) {
			item =
				m_bundle.getString(
					"R3SDSetSelectionPanel.BusinessProcessGroup.txt");
		} else if (selectedHierarchyTypeIsCostCenterGroup_StdHierarchy()) {
			item =
				m_bundle.getString(
					"R3SDSetSelectionPanel.CostCenterGroup.txt");
		} else if (selectedHierarchyTypeIsCostElementGroup()) {
			item =
				m_bundle.getString(
					"R3SDSetSelectionPanel.CostElementGroup.txt");
		} else if (selectedHierarchyTypeIsCostObjectGroup()) {
			item =
				m_bundle.getString(
					"R3SDSetSelectionPanel.CostObjectGroup.txt");
		} else if (selectedHierarchyTypeIsOrderGroup()) {
			item = m_bundle.getString("R3SDSetSelectionPanel.OrderGroup.txt");
		} else if (selectedHierarchyTypeIsProfitCenterGroup_StdHierarchy()) {
			item =
				m_bundle.getString(
					"R3SDSetSelectionPanel.ProfitCenterGroup.txt");
		} else if (selectedHierarchyTypeIsStatisticalKeyFigureGroup()) {
			item =
				m_bundle.getString(
					"R3SDSetSelectionPanel.StatisticalKeyFigureGroup.txt");
		}

		return item;
	}

	// Return true if either of the following three types are selected
	private boolean selectedHierarchyTypeIsStandardHierarchy() {
		// The no-argument checks read the hierarchy type from the wizard data on every call.
		return selectedHierarchyTypeIsStandardHierarchy(
			(String) (((WAWizardDialog) getParentDialog()).getWizardData(
				"HierarchyType")));
	}
	/**
	 * True only for the cost center, business process and profit center types.
	 */
	private boolean selectedHierarchyTypeIsStandardHierarchy(String hierType) {
		if (selectedHierarchyTypeIsCostCenterGroup_StdHierarchy(hierType)
			|| selectedHierarchyTypeIsBusinessProcess_StandardHierarchy(
				hierType)
			|| selectedHierarchyTypeIsProfitCenterGroup_StdHierarchy(
				hierType)) {
			return true;
		} else {
			return false;
		}
	}

	// returns true if account group is selected
	//	Hierarchy Id 0109 = Account Group
	private boolean selectedHierarchyTypeIsAccountGroup() {
		return selectedHierarchyTypeIsAccountGroup(
			(String) (((WAWizardDialog) getParentDialog()).getWizardData(
				"HierarchyType")));
	}
	/**
	 * hierType must be non-null, and the match ignores case. The same holds for the other type
	 * checks.
	 */
	private boolean selectedHierarchyTypeIsAccountGroup(String hierType) {
		if (hierType.equalsIgnoreCase("0109")) {
			return true;
		} else {
			return false;
		}
	}

	// returns true if activity type group is selected
	//  Hierarchy Id 0105 = Activity Type Group
	private boolean selectedHierarchyTypeIsActivityTypeGroup() {
		return selectedHierarchyTypeIsActivityTypeGroup(
			(String) (((WAWizardDialog) getParentDialog()).getWizardData(
				"HierarchyType")));
	}
	private boolean selectedHierarchyTypeIsActivityTypeGroup(String hierType) {
		if (hierType.equalsIgnoreCase("0105")) {
			return true;
		} else {
			return false;
		}
	}

	// returns true if business process group is selected
	//  Hierarchy Id 0107 = Business Process Standard Hierarchy
	private boolean selectedHierarchyTypeIsBusinessProcess_StandardHierarchy() {
		return selectedHierarchyTypeIsBusinessProcess_StandardHierarchy(
			(String) (((WAWizardDialog) getParentDialog()).getWizardData(
				"HierarchyType")));
	}
	private boolean selectedHierarchyTypeIsBusinessProcess_StandardHierarchy(
		String hierType) {
		if (hierType.equalsIgnoreCase("0107")) {
			return true;
		} else {
			return false;
		}
	}

	// returns true if cost center group is selected
	//  Hierarchy Id 0101 = Cost Center Standard Hierarchy
	private boolean selectedHierarchyTypeIsCostCenterGroup_StdHierarchy() {
		return selectedHierarchyTypeIsCostCenterGroup_StdHierarchy(
			(String) (((WAWizardDialog) getParentDialog()).getWizardData(
				"HierarchyType")));
	}
	private boolean selectedHierarchyTypeIsCostCenterGroup_StdHierarchy(
		String hierType) {
		if (hierType.equalsIgnoreCase("0101")) {
			return true;
		} else {
			return false;
		}
	}

	// returns true if cost element group is selected
	//  Hierarchy Id 0102 = Cost Element Group
	private boolean selectedHierarchyTypeIsCostElementGroup() {
		return selectedHierarchyTypeIsCostElementGroup(
			(String) (((WAWizardDialog) getParentDialog()).getWizardData(
				"HierarchyType")));
	}
	private boolean selectedHierarchyTypeIsCostElementGroup(String hierType) {
		if (hierType.equalsIgnoreCase("0102")) {
			return true;
		} else {
			return false;
		}
	}

	// returns true if cost object group is selected
	//  Hierarchy Id 0108 = Cost Object Group
	private boolean selectedHierarchyTypeIsCostObjectGroup() {
		return selectedHierarchyTypeIsCostObjectGroup(
			(String) (((WAWizardDialog) getParentDialog()).getWizardData(
				"HierarchyType")));
	}
	private boolean selectedHierarchyTypeIsCostObjectGroup(String hierType) {
		if (hierType.equalsIgnoreCase("0108")) {
			return true;
		} else {
			return false;
		}
	}

	// returns true if order group is selected
	//  Hierarchy Id 0103 = Order Group
	private boolean selectedHierarchyTypeIsOrderGroup() {
		return selectedHierarchyTypeIsOrderGroup(
			(String) (((WAWizardDialog) getParentDialog()).getWizardData(
				"HierarchyType")));
	}
	private boolean selectedHierarchyTypeIsOrderGroup(String hierType) {
		if (hierType.equalsIgnoreCase("0103")) {
			return true;
		} else {
			return false;
		}
	}

	// returns true if profit center group is selected
	//  Hierarchy Id 0106 = Profit Center Standard Hierarchy
	private boolean selectedHierarchyTypeIsProfitCenterGroup_StdHierarchy() {
		return selectedHierarchyTypeIsProfitCenterGroup_StdHierarchy(
			(String) (((WAWizardDialog) getParentDialog()).getWizardData(
				"HierarchyType")));
	}
	private boolean selectedHierarchyTypeIsProfitCenterGroup_StdHierarchy(
		String hierType) {
		if (hierType.equalsIgnoreCase("0106")) {
			return true;
		} else {
			return false;
		}
	}

	// returns true if statistical key figure group is selected
	//  Hierarchy Id 0104 = Statistical Key Figure Group
	private boolean selectedHierarchyTypeIsStatisticalKeyFigureGroup() {
		return selectedHierarchyTypeIsStatisticalKeyFigureGroup(
			(String) (((WAWizardDialog) getParentDialog()).getWizardData(
				"HierarchyType")));
	}
	private boolean selectedHierarchyTypeIsStatisticalKeyFigureGroup(
		String hierType) {
		if (hierType.equalsIgnoreCase("0104")) {
			return true;
		} else {
			return false;
		}
	}

	// Returns the set name of the default set
	private String getDefaultSet(String controllingArea) {
		// Null when the area is not in TKA01 or the type has no standard hierarchy.
		String defaultSet = null;
		IControllingAreaDescriptor elem =
			(IControllingAreaDescriptor) (TKA01.get(controllingArea));

		if (elem != null) {
			if (selectedHierarchyTypeIsCostCenterGroup_StdHierarchy()) {
				defaultSet = elem.getCostCenterStandardHierarchy();
			} else if (
				selectedHierarchyTypeIsBusinessProcess_StandardHierarchy()) {
				defaultSet = elem.getBusinessProcessStandardHierarchy();
			} else if (
				selectedHierarchyTypeIsProfitCenterGroup_StdHierarchy()) {
				defaultSet = elem.getProfitCenterStandardHierarchy();
			}
		}

		return (defaultSet);
	}

	/**
	 * Null for types other than the three standard hierarchies.
	 */
	private String getDefaultRootNodeText() {
		String str = null;

		if (selectedHierarchyTypeIsCostCenterGroup_StdHierarchy()) {
			str =
				m_bundle.getString(
					"R3SDSetSelectPanel.costcenter.group.txt");
		} else if (
			selectedHierarchyTypeIsBusinessProcess_StandardHierarchy()) {
			str =
				m_bundle.getString(
					"R3SDSetSelectPanel.business.process.group.txt");
		} else if (
			selectedHierarchyTypeIsProfitCenterGroup_StdHierarchy()) {
			str =
				m_bundle.getString(
					"R3SDSetSelectPanel.profitcenter.group.txt");
		}

		return str;
	}

	// Returns the first item in the given string upto space [ ]
	private String getFirstItemInString(String str) {
		return getFirstItemInString(str, ' ');
	}

	// Returns the first item in the given string upto seperator
	private String getFirstItemInString(String str, char separator) {
		String firstItem = null;

		// Example: "1000 Main" gives "1000". Text without a space is returned whole, a leading
		// space gives "", and null gives null.
		if (str != null) {
			int i = str.indexOf(separator);
			if (i < 0)
				firstItem = str;
			else
				firstItem = str.substring(0, i);
		}
		return firstItem;
	}

	// Returns a blank padded string with length slen
	private String blankPadding(String str, int slen) {
		// pad if the length is less than slen
		StringBuffer strbuf = null;
		if (str != null) {
			strbuf = new StringBuffer(str);
		} else {
			strbuf = new StringBuffer();
		}

		// Pads only. A string already slen or longer comes back unchanged, and null becomes slen
		// blanks, e.g. null with 4 gives "    ".
		while (strbuf.length() < slen) {
			strbuf.append(' ');
		}
		return strbuf.toString();
	}

	/**
	 * Entries are keyed by controlling area ID. A duplicate ID keeps the last descriptor in TKA01,
	 * but both entries appear in the combo.
	 */
	private void getCtrlgAreas()
		throws WsAppServerFailException, SQLException, MdException, RemoteException {
		ArrayList lCtrlgAreas = getDAL().getControllingAreas();
		TKA01.clear();
		// Emptying the combo leaves it with no selection, and the area listener returns early on
		// null.
		controllingAreaCombo.removeAllItems();
		int size = lCtrlgAreas.size();
		IControllingAreaDescriptor elem;

		for (int i = 0; i < size; i++) {
			elem = (IControllingAreaDescriptor) lCtrlgAreas.get(i);
			// The map entry has to exist before addItem. Adding to an empty combo selects that
			// item and fires the area listener, which looks the ID up in TKA01 at once.
			TKA01.put(elem.getControllingAreaID(), elem);
			controllingAreaCombo.addItem(elem.toString());
		}
	}

	/**
	 * Entries are keyed by chart ID. A duplicate ID keeps the last descriptor in T004, but both
	 * entries appear in the combo.
	 */
	private void getChartofAccts()
		throws WsAppServerFailException, SQLException, MdException, RemoteException {		
			ArrayList lChartOfAccts = getDAL().getChartofAccounts();
			chartOfAccountsCombo.removeAllItems();
			int size = lChartOfAccts.size();
			IChartOfAccountsDescriptor elem;
			
			for (int i = 0; i < size; i++) {
				elem = (IChartOfAccountsDescriptor) lChartOfAccts.get(i);
				chartOfAccountsCombo.addItem(elem.toString());
				T004.put(elem.getChartOfAccountsID(), elem);
			}
			
			// Leaves no chart selected after loading. Selecting a controlling area can set one
			// later.
			chartOfAccountsCombo.setSelectedIndex(-1); // no default selection
	}

	private void getSets()
		throws WsAppServerFailException, WsAppServerCodeException, SQLException, MdException, RemoteException {
		
		String ctrlArea =
			getFirstItemInString((String) controllingAreaCombo.getSelectedItem());
		String chartAcct =	getFirstItemInString((String) chartOfAccountsCombo.getSelectedItem());

		// The list is filtered by the current area, chart and hierarchy type. Either combo may
		// yield null or "".
		ArrayList listOfSets = getDAL().getListOfSets(ctrlArea,
																	chartAcct,
																	(String) (((WAWizardDialog) getParentDialog()).getWizardData("HierarchyType")),getSAPWizardContext().getSAPEngineLibref());

		// Display the selection dialog
		SetsDisplayDialog dialg = new SetsDisplayDialog(listOfSets);
		dialg.show();

		// Only a return value of 1 takes over the chosen set. Any other value leaves the fields
		// unchanged.
		if (dialg.getReturnValue() == 1) {
			// Get the name of the selected set.
			// Add the name to the group text field
			setName = dialg.getSelectedSetName();
			setDesc = dialg.getSelectedSetLabel();
			setID = dialg.getSelectedSetID();
			// Listening is switched off so the document events from this setText do not reset
			// setDesc to the label just chosen.
			setListeningForDataChanges(false);
			// The name comes first so onNext can recover it by cutting at the first space. A name
			// containing a space would be cut short there.
			groupText.setText(setName + " " + setDesc);
			setListeningForDataChanges(true);

		}

		dialg.dispose();
		dialg = null;
	}

	private ISAPHierarchyDataAccessLayer getDAL() {
		// The cast fails if the wizard holds an object of another type under this key.
		return (ISAPHierarchyDataAccessLayer)(((WAWizardDialog)getParentDialog()).getWizardData("SAP_DataAccessLayer"));
	}

	private void handleAppServerException(WsAppServerFailException ex) {
		//handle an appserver connection error
		MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
	}

	private void handleAppServerException(WsAppServerCodeException ex) {
		//handle an appserver script error 
		SASLogDialog.showLogDialog(getParentDialog(), getAppServer(), true);
	}

	/**
	 * Keeps the root node and the group fields mutually exclusive: only one of them is editable at
	 * a time.
	 */
	private class ControllingAreaActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (allControllingAreasIncludedCheckbox.isSelected()) {
				rootNodeText.setEnabled(true);
				rootNodeText.setEditable(true);
				// Checking the box resets the root node to the default for the hierarchy type,
				// discarding any earlier edit.
				rootNodeText.setText(
					R3SDSetSelectTab.this.getDefaultRootNodeText());
				groupText.setEnabled(false);
				groupBrowseButton.setEnabled(false);
			} else {
				rootNodeText.setEnabled(false);
				rootNodeText.setEditable(false);
				groupText.setEnabled(true);
				groupBrowseButton.setEnabled(true);
			}
		}
	}

	private class GroupBrowseActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			R3SDSetSelectTab.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			try {
				R3SDSetSelectTab.this.getSets();
			} catch (WsAppServerFailException ex) {
				R3SDSetSelectTab.this.handleAppServerException(ex);
			} catch (WsAppServerCodeException ex) {
				R3SDSetSelectTab.this.handleAppServerException(ex);
			} catch (SQLException ex) {
				MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			} catch (MdException ex) {
				MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			} catch (RemoteException re) {
				Workspace.handleRemoteException(re);
			}

			R3SDSetSelectTab.this.setCursor(null);
		}
	}

	private class ControllingAreaComboActionListener
		implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			WAComboBox cb = (WAComboBox) e.getSource();
			String selectedItem = (String) cb.getSelectedItem();
			String chart_acct = null;

			if (selectedItem != null) {
				selectedItem = selectedItem.trim();
			} else {
				return; // nothing selected
			}

			// A typed value that is not in the list gives index -1, and the trimmed text is set
			// back as the selection.
			if (cb.getSelectedIndex() < 0) {
				// item is not selected from list
				// set the item to the selected item
				cb.setSelectedItem(selectedItem);
			}

			String con_area =
				R3SDSetSelectTab.this.getFirstItemInString(selectedItem);
			IControllingAreaDescriptor elem =
				(IControllingAreaDescriptor) (R3SDSetSelectTab.this.TKA01.get(con_area));

			if (elem != null) {
				// set chart of accounts
				chart_acct = elem.getChartOfAccounts();
				// A null chart leaves the chart combo as it was. A chart that is not in T004
				// clears its selection.
				if (chart_acct != null) {
					if (R3SDSetSelectTab.this.T004.get(chart_acct) != null) {
						R3SDSetSelectTab.this.chartOfAccountsCombo.setSelectedItem(
							((IChartOfAccountsDescriptor) (R3SDSetSelectTab.this.T004.get(
								chart_acct)))
								.toString());
					} else {
						// set default to nothing
						R3SDSetSelectTab.this.chartOfAccountsCombo.setSelectedIndex(-1);
					}
				}
			}

			// Get the text corresponding to the standard text for this
			// controlling area.
			if (con_area != null && con_area.length() != 0) {
				// For types without a standard hierarchy getDefaultSet returns null, so choosing
				// an area clears the group text.
				R3SDSetSelectTab.this.groupText.setText(
					R3SDSetSelectTab.this.getDefaultSet(con_area));
			}
		}
	}

	/**
	 * Static, so it never touches the maps or the other fields. It only puts typed text back as
	 * the trimmed selection.
	 */
	private static class ChartOfAccountsComboActionListener
		implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			WAComboBox cb = (WAComboBox) e.getSource();
			String selectedItem = (String) cb.getSelectedItem();

			if (selectedItem != null) {
				selectedItem = selectedItem.trim();
			} else {
				return; // nothing selected
			}

			if (cb.getSelectedIndex() < 0) {
				// item is not selected from list
				// set the item to the selected item
				cb.setSelectedItem(selectedItem);
			}
		}
	}

	private class GroupTextListener implements DocumentListener {
		public void changedUpdate(DocumentEvent e) {
			// sets needs to be refreshed
			if (isListeningForDataChanges()) {
				// Any edit to the group text makes the label from the browse dialog stale, so it
				// is dropped. getSets turns listening off while it writes the text itself.
				R3SDSetSelectTab.this.setDesc = "";
			}
		}

		public void insertUpdate(DocumentEvent e) {
			// sets needs to be refreshed
			if (isListeningForDataChanges()) {
				R3SDSetSelectTab.this.setDesc = "";
			}
		}

		public void removeUpdate(DocumentEvent e) {
			// sets needs to be refreshed
			if (isListeningForDataChanges()) {
				R3SDSetSelectTab.this.setDesc = "";
			}
		}
	}

	private boolean isListeningForDataChanges() {
		return m_ListeningForDataChanges;
	}

	private void setListeningForDataChanges(boolean flag) {
		m_ListeningForDataChanges = flag;
	}
}
