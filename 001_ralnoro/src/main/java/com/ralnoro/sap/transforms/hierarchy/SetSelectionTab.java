/*
 * Edits the set selection of an SAP hierarchy loader transform: the server name, controlling area,
 * chart of accounts, an all-controlling-areas switch with its root node, the set name with its
 * label, and from and to dates that are either current or fixed. Values reach the widgets through
 * moveDataToView and the ModelListener, which both turn change listening off while they write.
 * Values go back through moveDataToStore, which writes only after a watched widget has flagged a
 * change. The checkbox and radio listeners also push their flags to the transform the moment they
 * are clicked. saveSettingsAndCleanUp detaches every listener and drops the date editors, so it
 * must be the last call on the tab.
 */
package com.ralnoro.sap.transforms.hierarchy;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.sap.models.job.ISAPHierarchyLoaderTransform;
import com.ralnoro.sap.shared.visual.swing.DateEditor;
import com.ralnoro.swing.visuals.util.Util;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The tab is its own ActionListener and PropertyChangeListener, so widget actions and date-editor
 * events can flag its data as changed. The inner classes handle the widgets whose clicks must also
 * update the transform immediately.
 */
public class SetSelectionTab extends WAPropertyTab implements ActionListener, PropertyChangeListener {
	private WAdminResource		m_bundle					= new WAdminResource(SetSelectionTab.class);
	/**
	 * The transform being edited. Its model gets the ModelListener in the constructor and loses it
	 * again in saveSettingsAndCleanUp.
	 */
	private ISAPHierarchyLoaderTransform	m_object;
	
	/**
	 * Year, month and day pattern shared by every getDate and setDate call on both date editors,
	 * so strings written to the transform and strings shown in the editors use one layout.
	 */
	private SimpleDateFormat 	dateFormat 					= new SimpleDateFormat("yyyyMMdd");

	private WATextField 		sapServer;
	private WATextField 		controllingAreaFld;
	private WATextField 		chartOfAccountsFld;
	/**
	 * Starts disabled; moveHierarchyTypeToView enables it only for business process, cost center
	 * and profit center groups.
	 */
	private JCheckBox 			allControllingAreasIncludedCheckbox;
	private WATextField 		rootNodeText;
	private WATextField 		groupText;
	/**
	 * Its text is replaced per hierarchy type in moveHierarchyTypeToView, so the constructor's
	 * text only lasts until the view is populated.
	 */
	private JLabel 				groupLabel;
	/**
	 * Shows the transform's set label. GroupListener blanks it whenever the set name is edited
	 * while listening is on.
	 */
	private JLabel 				groupDesc;

	private JRadioButton 		currentFromDateRadio;
	private JRadioButton 		fixedFromDateRadio;
	private DateEditor 		 	fromDateCombo;

	private JRadioButton 		currentToDateRadio;
	private JRadioButton 		fixedToDateRadio;
	private DateEditor 			toDateCombo;

	/**
	 * The listener objects are kept in fields so saveSettingsAndCleanUp can remove exactly the
	 * instances that were added.
	 */
	private IModelListener							modelListener;
	private SetSelectionTab.AllControllingAreasIncludedListener	allControllingAreasIncludedListener;
	private SetSelectionTab.GroupListener							groupListener;
	private SetSelectionTab.CurrentFromDateRadioListener			currentFromDateRadioListener;
	private SetSelectionTab.FixedFromDateRadioListener				fixedFromDateRadioListener;
	private SetSelectionTab.CurrentToDateRadioListener				currentToDateRadioListener;
	private SetSelectionTab.FixedToDateRadioListener				fixedToDateRadioListener;

	
	/**
	 * Builds and lays out the widgets but loads no values; moveDataToView fills them from the
	 * transform.
	 */
	public SetSelectionTab(ISAPHierarchyLoaderTransform obj) {
		setName(m_bundle.getString("R3Hierarchy.R3SDSetSelectTab.Title.txt"));
		m_object = obj;
		this.modelListener = new ModelListener();
		m_object.getModel().addModelListener(this.modelListener);
		setHelpProduct("wdbr3"); 
		setHelpTopic("r3_tab_setselection");
		this.initialize();
		this.layoutWidgets();
	}

	protected void initialize() {
		// Listening stays off while the widgets are created and wired, so building them does not
		// mark the tab as changed. It is switched back on at the end of this method.
		this.setListeningForChanges(false);
		this.sapServer = new WATextField();
		// The server field is display only; moveSapServerNameToView fills it from the transform's
		// SAP library.
		this.sapServer.setEditable(false);
		this.sapServer.setFocusable(false);
		this.listenForDataChangesTo(this.sapServer);
		this.sapServer.setToolTipText(this.m_bundle.getString("R3SDSetSelectionPropertyPanel.Combo.SapServer.Tooltip.txt"));

		this.controllingAreaFld = new WATextField();
		this.controllingAreaFld.setToolTipText(this.m_bundle.getString("R3SDSetSelectionPropertyPanel.Combo.ControllingArea.Tooltip.txt"));
		this.listenForDataChangesTo(this.controllingAreaFld);

		this.chartOfAccountsFld = new WATextField();
		this.listenForDataChangesTo(this.chartOfAccountsFld);
		this.chartOfAccountsFld.setToolTipText(this.m_bundle.getString("R3SDSetSelectionPropertyPanel.Combo.ChartOfAccounts.Tooltip.txt"));

		String item =this.m_bundle.getString("R3SDSetSelectPanel.Checkbox.AllControllingAreasIncluded.txt");
		this.allControllingAreasIncludedCheckbox = new JCheckBox(Util.getLabelWithoutMnemonic(item));
		this.listenForDataChangesTo(this.allControllingAreasIncludedCheckbox);
		this.allControllingAreasIncludedCheckbox.setEnabled(false);
		this.allControllingAreasIncludedCheckbox.setMnemonic(Util.getDisplayedMnemonic(item));
		this.allControllingAreasIncludedCheckbox.setToolTipText(this.m_bundle.getString("R3SDSetSelectPanel.Checkbox.AllControllingAreasIncluded.Tooltip.txt"));
		this.allControllingAreasIncludedListener = new SetSelectionTab.AllControllingAreasIncludedListener();
		this.allControllingAreasIncludedCheckbox.addActionListener(this.allControllingAreasIncludedListener);

		this.rootNodeText = new WATextField();
		this.listenForDataChangesTo(this.rootNodeText);
		this.rootNodeText.setToolTipText(this.m_bundle.getString("R3SDSetSelectPanel.Textentry.RootNode.Tooltip.txt"));

		this.groupText = new WATextField();
		this.listenForDataChangesTo(this.groupText);
		this.groupListener = new SetSelectionTab.GroupListener();
		// A document listener fires on every edit, typed or programmatic. GroupListener therefore
		// checks the listening flag before clearing the label.
		this.groupText.getDocument().addDocumentListener(this.groupListener);

		item = this.m_bundle.getString("R3SDSetSelectPanel.Label.Group.txt");
		this.groupLabel = new JLabel(Util.getLabelWithoutMnemonic(item));
		this.groupLabel.setDisplayedMnemonic(Util.getDisplayedMnemonic(item));
		this.groupLabel.setLabelFor(this.groupText);
		this.groupText.setToolTipText(this.m_bundle.getString("R3SDSetSelectPropertyPanel.Textentry.Group.Tooltip.txt"));

		this.groupDesc = new JLabel();
		
		item = this.m_bundle.getString("R3SDSetSelectPanel.Radio.CurrentFrom.Date.txt");
		this.currentFromDateRadio = new JRadioButton(Util.getLabelWithoutMnemonic(item), true);
		this.currentFromDateRadio.setMnemonic(Util.getDisplayedMnemonic(item));
		this.currentFromDateRadio.setToolTipText(this.m_bundle.getString("R3SDSetOptionPanel.CurrentFromDate.Radio.Tooltip.txt"));
		this.listenForDataChangesTo(this.currentFromDateRadio);
		this.currentFromDateRadioListener = new SetSelectionTab.CurrentFromDateRadioListener();
		this.currentFromDateRadio.addActionListener(this.currentFromDateRadioListener);

		item = this.m_bundle.getString("R3SDSetSelectPanel.Radio.FixedFrom.Date.txt");
		this.fixedFromDateRadio = new JRadioButton(Util.getLabelWithoutMnemonic(item), true);
		this.fixedFromDateRadio.setMnemonic(Util.getDisplayedMnemonic(item));
		this.fixedFromDateRadio.setToolTipText(this.m_bundle.getString("R3SDSetOptionPanel.FixedFromDate.Radio.Tooltip.txt"));
		this.listenForDataChangesTo(this.fixedFromDateRadio);
		this.fixedFromDateRadioListener = new SetSelectionTab.FixedFromDateRadioListener();
		this.fixedFromDateRadio.addActionListener(this.fixedFromDateRadioListener);

		this.fromDateCombo = new DateEditor();
		this.listenForDataChangesTo(this.fromDateCombo);
		this.fromDateCombo.setToolTipText(this.m_bundle.getString("R3SDSelectPanel.Combo.Date.Tooltip.txt"));

		// Both radios of each pair are built selected. ButtonGroup.add deselects a selected button
		// when the group already holds one, so the current-date radio ends up selected until
		// moveUseCurrentFromDateToView sets the real state.
		ButtonGroup fromDateButtonGroup = new ButtonGroup();
		fromDateButtonGroup.add(this.currentFromDateRadio);
		fromDateButtonGroup.add(this.fixedFromDateRadio);

		item = this.m_bundle.getString("R3SDSetSelectPanel.Radio.CurrentTo.Date.txt");
		this.currentToDateRadio = new JRadioButton(Util.getLabelWithoutMnemonic(item), true);
		this.currentToDateRadio.setMnemonic(Util.getDisplayedMnemonic(item));
		this.currentToDateRadio.setToolTipText(this.m_bundle.getString("R3SDSetOptionPanel.CurrentToDate.Radio.Tooltip.txt"));
		this.listenForDataChangesTo(this.currentToDateRadio);
		this.currentToDateRadioListener = new SetSelectionTab.CurrentToDateRadioListener();
		this.currentToDateRadio.addActionListener(this.currentToDateRadioListener);

		this.toDateCombo = new DateEditor();
		this.listenForDataChangesTo(this.toDateCombo);
		this.toDateCombo.setToolTipText(this.m_bundle.getString("R3SDSelectPanel.Combo.Date.Tooltip.txt"));

		item = this.m_bundle.getString("R3SDSetSelectPanel.Radio.FixedTo.Date.txt");
		this.fixedToDateRadio = new JRadioButton(Util.getLabelWithoutMnemonic(item), true);
		this.fixedToDateRadio.setMnemonic(Util.getDisplayedMnemonic(item));
		this.fixedToDateRadio.setToolTipText(this.m_bundle.getString("R3SDSetOptionPanel.FixedToDate.Radio.Tooltip.txt"));
		this.listenForDataChangesTo(this.fixedToDateRadio);
		this.fixedToDateRadioListener = new SetSelectionTab.FixedToDateRadioListener();
		this.fixedToDateRadio.addActionListener(this.fixedToDateRadioListener);

		ButtonGroup toDateButtonGroup = new ButtonGroup();
		toDateButtonGroup.add(this.currentToDateRadio);
		toDateButtonGroup.add(this.fixedToDateRadio);

		this.setListeningForChanges(true);
	}

	protected void layoutWidgets() {
		// Two stacked titled panels: a server row, then a property grid of four columns and eight
		// rows.
		this.setLayout(new GridBagLayout());
		//Server Panel
		WAPanel panel = new WAPanel();
		panel.setLayout(new GridBagLayout());
		panel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), this.m_bundle
				.getString("R3SDSetSelectionPropertyPanel.Panel.SapServer.txt")));
		String item = this.m_bundle.getString("R3SDSetSelectionPropertyPanel.Label.SapServer.txt");
		JLabel label = new JLabel(Util.getLabelWithoutMnemonic(item));
		label.setDisplayedMnemonic(Util.getDisplayedMnemonic(item));
		label.setLabelFor(this.sapServer);
		this.addToPanel(panel, label, 0, 0, 1, 1, 0.0D, 1.0D);
		this.addToPanel(panel, this.sapServer, 1, 0, 3, 1, 1.0D, 1.0D);
		// Anchor 18 is NORTHWEST and fill 2 is HORIZONTAL. Weighty is 0 here, so the server panel
		// keeps its height, while the properties panel added below takes weighty 1 and absorbs any
		// extra height.
		this.add(panel, new GridBagConstraints(0, 0, 4, 1, 1.0D, 0.0D, 18, 2,
				new Insets(5, 5, 5, 5), 0, 0));
		//General Panel
		panel = new WAPanel();
		panel.setLayout(new GridBagLayout());
		panel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), this.m_bundle
				.getString("R3SDSetSelectionPropertyPanel.Panel.Properties.txt")));
		item = this.m_bundle.getString("R3SDSetSelectionPropertyPanel.Label.ControllingArea.txt");
		label = new JLabel(Util.getLabelWithoutMnemonic(item));
		label.setDisplayedMnemonic(Util.getDisplayedMnemonic(item));
		label.setLabelFor(this.controllingAreaFld);
		this.addToPanel(panel, label, 0, 0, 1, 1, 0.0D, 1.0D);
		this.addToPanel(panel, this.controllingAreaFld, 1, 0, 3, 1, 0.0D, 1.0D);
		item = this.m_bundle.getString("R3SDSetSelectionPropertyPanel.Label.ChartOfAccounts.txt");
		label = new JLabel(Util.getLabelWithoutMnemonic(item));
		label.setDisplayedMnemonic(Util.getDisplayedMnemonic(item));
		label.setLabelFor(this.chartOfAccountsFld);
		this.addToPanel(panel, label, 0, 1, 1, 1, 0.0D, 1.0D);
		this.addToPanel(panel, this.chartOfAccountsFld, 1, 1, 3, 1, 0.0D, 1.0D);
		// The checkbox spans all four columns on row 2.
		this.addToPanel(panel, this.allControllingAreasIncludedCheckbox, 0, 2, 4, 1, 1.0D, 1.0D);
		item = this.m_bundle.getString("R3SDSetSelectPanel.Label.RootNode.txt");
		label = new JLabel(Util.getLabelWithoutMnemonic(item));
		label.setDisplayedMnemonic(Util.getDisplayedMnemonic(item));
		label.setLabelFor(this.rootNodeText);
		this.addToPanel(panel, label, 0, 3, 1, 1, 0.0D, 1.0D);
		this.addToPanel(panel, this.rootNodeText, 1, 3, 3, 1, 1.0D, 1.0D);
		this.addToPanel(panel, this.groupLabel, 0, 4, 1, 1, 0.0D, 1.0D);
		// On the group row the text field takes one column and the description label the remaining
		// two.
		this.addToPanel(panel, this.groupText, 1, 4, 1, 1, 0.0D, 1.0D);
		this.addToPanel(panel, this.groupDesc, 2, 4, 2, 1, 1.0D, 1.0D);
		item = this.m_bundle.getString("R3SDSetSelectPanel.Radio.From.Date.txt");
		label = new JLabel(Util.getLabelWithoutMnemonic(item));
		label.setDisplayedMnemonic(Util.getDisplayedMnemonic(item));
		label.setLabelFor(this.fromDateCombo);
		// The from-date block occupies columns 0 and 1 on rows 5 to 7, and the to-date block
		// mirrors it in columns 2 and 3.
		this.addToPanel(panel, label, 0, 5, 1, 1, 0.0D, 1.0D);
		this.addToPanel(panel, this.currentFromDateRadio, 0, 6, 1, 1, 0.0D, 1.0D);
		this.addToPanel(panel, this.fixedFromDateRadio, 0, 7, 1, 1, 0.0D, 1.0D);
		this.addToPanel(panel, this.fromDateCombo, 1, 7, 1, 1, 1.0D, 1.0D);
		item = this.m_bundle.getString("R3SDCostCentSetOptionpanel.To.Date.txt");
		label = new JLabel(Util.getLabelWithoutMnemonic(item));
		label.setDisplayedMnemonic(Util.getDisplayedMnemonic(item));
		label.setLabelFor(this.toDateCombo);
		this.addToPanel(panel, label, 2, 5, 1, 1, 0.0D, 1.0D);
		this.addToPanel(panel, this.currentToDateRadio, 2, 6, 1, 1, 0.0D, 1.0D);
		this.addToPanel(panel, this.fixedToDateRadio, 2, 7, 1, 1, 0.0D, 1.0D);
		this.addToPanel(panel, this.toDateCombo, 3, 7, 1, 1, 1.0D, 1.0D);
		this.add(panel, new GridBagConstraints(0, 1, 4, 1, 1.0D, 1.0D, 18, 2,
				new Insets(5, 5, 5, 5), 0, 0));
	}

	/**
	 * Returns false after showing one error message for the first failed rule, in this order: no
	 * set chosen, missing root node, blank or unparsable fixed from date, the same for the to
	 * date, then from after to.
	 */
	public boolean validateData() {
		// Because && binds tighter than ||, the test passes when the set name is non-blank, or
		// when the checkbox is ticked and the chart of accounts is non-blank. A blank name with
		// the box ticked but no chart of accounts fails.
		if (this.groupText.getText().trim().length() != 0
				|| this.allControllingAreasIncludedCheckbox.isSelected()
				&& this.chartOfAccountsFld.getText().trim().length() > 0) {
			
			// With all controlling areas selected, the root node becomes the required entry point.
			if (this.allControllingAreasIncludedCheckbox.isSelected() && this.rootNodeText.getText().trim().length() == 0) {
				String msg = this.m_bundle.getString("R3SDSetSelectPanel.missing.rootnode.txt");
				MessageUtil.displayMessage(msg, JOptionPane.ERROR_MESSAGE);
				return false;
			} 
			
			String t_fromDate = null;
			String t_toDate = null;
			Date   fromDate = null;
			Date   toDate = null;			
			// The date text is checked only when the fixed radio is selected. The current-date
			// option needs no value.
			if (this.fixedFromDateRadio.isSelected()) {
				t_fromDate = this.fromDateCombo.getDate(this.dateFormat);
				// The trimmed text is assigned back inside the condition, so the token checks
				// below see it without surrounding blanks.
				if ((t_fromDate == null) || ((t_fromDate = t_fromDate.trim()).length()==0)) {
					String msg = this.m_bundle.getString("R3SDSetOptionPanel.NoDate.selected.txt");
					MessageUtil.displayMessage(msg, JOptionPane.ERROR_MESSAGE);
					return false;
				} 
				// Text such as &VAR, a quoted literal ending in "D or 'D in either case, today()
				// or date() passes without parsing. fromDate then stays null, which skips the
				// order check below.
				if (t_fromDate.startsWith("&") || 
					(t_fromDate.startsWith("\"") && t_fromDate.toUpperCase().endsWith("\"D")) ||
					(t_fromDate.startsWith("'") && t_fromDate.toUpperCase().endsWith("'D")) ||
					t_fromDate.equalsIgnoreCase("today()") ||
					t_fromDate.equalsIgnoreCase("date()")) {
						// macro references, date literals and date functions are accepted unchecked
				} else {
					// Any other text must parse into a Date; a null result means the editor could
					// not read it.
					fromDate = this.fromDateCombo.getDateValue();
					if (fromDate==null) {
						String msg = this.m_bundle.getString("R3SDSetOptionPanel.Invalidate.Date.selected.txt");
						MessageUtil.displayMessage(msg, JOptionPane.ERROR_MESSAGE);
						return false;
					}
				}
			} 
			
			if (this.fixedToDateRadio.isSelected()) {
				t_toDate = this.toDateCombo.getDate(this.dateFormat);
				if ((t_toDate == null) || ((t_toDate = t_toDate.trim()).length()==0)) {
					String msg = this.m_bundle.getString("R3SDSetOptionPanel.NoDate.selected.txt");
					MessageUtil.displayMessage(msg, JOptionPane.ERROR_MESSAGE);
					return false;
				} 
				if (t_toDate.startsWith("&") || 
					(t_toDate.startsWith("\"") && t_toDate.toUpperCase().endsWith("\"D")) ||
					(t_toDate.startsWith("'") && t_toDate.toUpperCase().endsWith("'D")) ||
					t_toDate.equalsIgnoreCase("today()") ||
					t_toDate.equalsIgnoreCase("date()")) {
						// macro references, date literals and date functions are accepted unchecked
				} else {
					toDate = this.toDateCombo.getDateValue();
					if (toDate==null) {
						String msg = this.m_bundle.getString("R3SDSetOptionPanel.Invalidate.Date.selected.txt");
						MessageUtil.displayMessage(msg, JOptionPane.ERROR_MESSAGE);
						return false;
					}
				}
			}
			
			// The order is compared only when both dates were parsed. If either side is current or
			// a token, the comparison is skipped.
			if ((fromDate!=null) && (toDate!=null) && fromDate.after(toDate)) {
				String msg = this.m_bundle.getString("R3SDSetOptionPanel.Wrong.Date.selected.txt");
				MessageUtil.displayMessage(msg, JOptionPane.ERROR_MESSAGE);
				return false;
			}
			return true;
		} 
		// Reached when neither a set name nor the all-areas-with-chart combination is given.
		String msg = this.m_bundle.getString("R3SDSetSelectPanel.Noset.txt");
		MessageUtil.displayMessage(msg, JOptionPane.ERROR_MESSAGE);
		return false;
	}

	/**
	 * Listening is off while populating, so filling the widgets neither flags the tab as changed
	 * nor lets GroupListener blank the set label.
	 */
	public void moveDataToView() {
		this.setListeningForChanges(false);
		this.populateView();
		this.setListeningForChanges(true);
	}

	/**
	 * Each step copies one transform property into its widgets. Both callers shown turn listening
	 * off before calling.
	 */
	private void populateView() {
		this.moveSapServerNameToView();
		this.moveHierarchyTypeToView();
		this.moveControllingAreaToView();
		this.moveChartOfAccountsToView();
		this.moveAllControllingAreasToView();
		this.moveRootNodeIDToView();
		this.moveSetLabelToView();
		this.moveUseCurrentFromDateToView();
		this.moveFromDateToView();
		this.moveUseCurrentToDateToView();
		this.moveToDateToView();
		this.moveSetNameToView();
	}

	/**
	 * Copies the name of the transform's SAP library into the read-only server field.
	 */
	private void moveSapServerNameToView() {
		this.sapServer.setText(this.m_object.getSapLibrary().getName());
	}

	private void moveHierarchyTypeToView() {
		String item = null;
		// The type checks run in a fixed order and the first match supplies the label text and
		// mnemonic for the group row.
		if (this.m_object.isAccountGroup()) {
			item = this.m_bundle.getString("R3SDSetSelectionPanel.AccountGroup.txt");
		} else if (this.m_object.isActivityTypeGroup()) {
			item = this.m_bundle.getString("R3SDSetSelectionPanel.ActivityTypeGroup.txt");
		} else if (this.m_object.isBusinessProcessGroup()) {
			item = this.m_bundle.getString("R3SDSetSelectionPanel.BusinessProcessGroup.txt");
		} else if (this.m_object.isCostCenterGroup()) {
			item = this.m_bundle.getString("R3SDSetSelectionPanel.CostCenterGroup.txt");
		} else if (this.m_object.isCostElementGroup()) {
			item = this.m_bundle.getString("R3SDSetSelectionPanel.CostElementGroup.txt");
		} else if (this.m_object.isCostObjectGroup()) {
			item = this.m_bundle.getString("R3SDSetSelectionPanel.CostObjectGroup.txt");
		} else if (this.m_object.isOrderGroup()) {
			item = this.m_bundle.getString("R3SDSetSelectionPanel.OrderGroup.txt");
		} else if (this.m_object.isProfitCenterGroup()) {
			item = this.m_bundle.getString("R3SDSetSelectionPanel.ProfitCenterGroup.txt");
		} else if (this.m_object.isStatisticalKeyFigureGroup()) {
			item = this.m_bundle.getString("R3SDSetSelectionPanel.StatisticalKeyFigureGroup.txt");
		} 
		this.groupLabel.setText(Util.getLabelWithoutMnemonic(item));
		this.groupLabel.setDisplayedMnemonic(Util.getDisplayedMnemonic(item));
		// Account groups disable the controlling area field.
		if (this.m_object.isAccountGroup()) {
			this.controllingAreaFld.setEnabled(false);
			this.controllingAreaFld.setEditable(false);
		}
		// The all-controlling-areas option is offered only for business process, cost center and
		// profit center groups.
		if (!this.m_object.isBusinessProcessGroup() && !this.m_object.isCostCenterGroup() 	&& !this.m_object.isProfitCenterGroup()) 
			this.allControllingAreasIncludedCheckbox.setEnabled(false); 
		 else 
			this.allControllingAreasIncludedCheckbox.setEnabled(true); 
		
	}

	private void moveControllingAreaToView() {
		this.controllingAreaFld.setText(this.m_object.getControllingArea());
	}

	private void moveChartOfAccountsToView() {
		this.chartOfAccountsFld.setText(this.m_object.getChartOfAccounts());
	}

	private void moveAllControllingAreasToView() {
		this.allControllingAreasIncludedCheckbox.setSelected(this.m_object.isAllControllingAreas());
		// Exactly one of the two entry fields is usable. The root node is used when all
		// controlling areas are included, and the set name is used otherwise.
		if (this.m_object.isAllControllingAreas()) {
			this.rootNodeText.setEnabled(true);
			this.rootNodeText.setEditable(true);
			this.groupText.setEnabled(false);
			this.groupText.setEditable(false);
		} else {
			this.rootNodeText.setEnabled(false);
			this.rootNodeText.setEditable(false);
			this.groupText.setEnabled(true);
			this.groupText.setEditable(true);
		} 
	}

	private void moveRootNodeIDToView() {
		this.rootNodeText.setText(this.m_object.getRootNodeID());
	}

	private void moveSetLabelToView() {
		this.groupDesc.setText(this.m_object.getSetLabel());
	}

	/**
	 * Reads the set name; the ModelListener also calls this on a set ID change event.
	 */
	private void moveSetNameToView() {
		this.groupText.setText(this.m_object.getSetName());
	}

	private void moveUseCurrentFromDateToView() {
		// With the current date the editor is locked. The fixed radio unlocks it.
		if (this.m_object.isUseCurrentFromDate()) {
			this.currentFromDateRadio.setSelected(true);
			this.fromDateCombo.setEnabled(false);
			this.fromDateCombo.setEditable(false);
		} else {
			this.fixedFromDateRadio.setSelected(true);
			this.fromDateCombo.setEnabled(true);
			this.fromDateCombo.setEditable(true);
		} 
	}

	private void moveFromDateToView() {
		// The transform's from date is loaded only in fixed mode. In current mode the editor keeps
		// whatever text it already held.
		if (!this.m_object.isUseCurrentFromDate())
			this.fromDateCombo.setDate(this.m_object.getFromDate(), this.dateFormat); 
	}

	private void moveUseCurrentToDateToView() {
		// Mirrors moveUseCurrentFromDateToView for the to date.
		if (this.m_object.isUseCurrentToDate()) {
			this.currentToDateRadio.setSelected(true);
			this.toDateCombo.setEditable(false);
			this.toDateCombo.setEnabled(false);
		} else {
			this.fixedToDateRadio.setSelected(true);
			this.toDateCombo.setEditable(true);
			this.toDateCombo.setEnabled(true);
		} 
	}

	private void moveToDateToView() {
		// As with the from date, the editor is refreshed only in fixed mode.
		if (!this.m_object.isUseCurrentToDate())
			this.toDateCombo.setDate(this.m_object.getToDate(), this.dateFormat); 
		
	}

	/**
	 * Writes every field back to the transform, builds the set ID from the set name, and stores
	 * today() for any date in current mode.
	 */
	public void moveDataToStore() {
		// Nothing is written to the model unless a watched widget marked the data changed.
		if(!this.hasDataChanged())
			return;
		// All setters run between startCompoundUndoable and endCompoundUndoable. The finally block
		// makes sure the end call runs even if a setter throws.
		this.m_object.getModel().startCompoundUndoable();
		try {
			this.m_object.setControllingArea(this.controllingAreaFld.getText());
			this.m_object.setChartOfAccounts(this.chartOfAccountsFld.getText());
			this.m_object.setAllControllingAreas(this.allControllingAreasIncludedCheckbox.isSelected());
			this.m_object.setRootNodeID(this.rootNodeText.getText());
			String setName = this.groupText.getText();
			String setID = null;
			// Padding with four blanks and then taking the first four characters always yields
			// exactly four characters. A chart of accounts AB becomes "AB  ", and ABCDE becomes
			// ABCD.
			String chartOfAccounts = this.chartOfAccountsFld.getText() + "    ";
			String controllingArea = this.controllingAreaFld.getText() + "    ";
			if (this.m_object.isCostElementGroup() || this.m_object.isAccountGroup()) {
				// Cost element and account groups key the set by chart of accounts. With hierarchy
				// type H, chart AB and set name S, the set ID is H + "AB  " + S.
				setID = this.m_object.getHierarchyType() + chartOfAccounts.substring(0, 4) + setName;
			} else if (this.m_object.isOrderGroup()) {
				// Order groups carry no area prefix: the set ID is the type followed directly by
				// the set name.
				setID = this.m_object.getHierarchyType() + setName;
			} else {
				// All other types key the set by the four-character controlling area, for example
				// H + "1000" + S.
				setID = this.m_object.getHierarchyType() + controllingArea.substring(0, 4) + setName;
			} 
			this.m_object.setSetID(setID);
			// The label is taken from the description label, not from an editable field.
			this.m_object.setSetLabel(this.groupDesc.getText().trim());
			this.m_object.setUseCurrentFromDate(this.currentFromDateRadio.isSelected());
			this.m_object.setUseCurrentToDate(this.currentToDateRadio.isSelected());
			
			// Current mode stores the token today(), which validateData also accepts without
			// parsing.
			if (currentFromDateRadio.isSelected()) 
				this.m_object.setFromDate("today()");
			else
				this.m_object.setFromDate(this.fromDateCombo.getDate(this.dateFormat));
			
			
			if (currentToDateRadio.isSelected()) 
				this.m_object.setToDate("today()");
			else
				this.m_object.setToDate(this.toDateCombo.getDate(this.dateFormat));
			
			// The flag is cleared inside the try, so if a setter throws, the data stays marked as
			// changed.
			setDataChanged(false);
		} finally {
			this.m_object.getModel().endCompoundUndoable();
		} 
	}

	/**
	 * Anchor 17 is WEST and fill 2 is HORIZONTAL, with a 5-pixel inset on each side of every cell.
	 */
	private void addToPanel(JPanel panel, JComponent c, int gridx, int gridy, int gridwidth, int gridheight, double weightx, double weighty) {
		panel.add(c, new GridBagConstraints(gridx, gridy, gridwidth, gridheight, weightx, weighty, 17,
				2, new Insets(5, 5, 5, 5), 0, 0));
	}

	/**
	 * Removes every listener added in the constructor and in initialize, releases the date
	 * editors, and empties the tab.
	 */
	public void saveSettingsAndCleanUp() {
		super.saveSettingsAndCleanUp();
		this.m_object.getModel().removeModelListener(this.modelListener);
		this.currentFromDateRadio.removeActionListener(this.currentFromDateRadioListener);
		this.fixedFromDateRadio.removeActionListener(this.fixedFromDateRadioListener);
		this.currentToDateRadio.removeActionListener(this.currentToDateRadioListener);
		this.fixedToDateRadio.removeActionListener(this.fixedToDateRadioListener);
		this.stopListeningForDataChangesTo(this.sapServer);
		this.stopListeningForDataChangesTo(this.controllingAreaFld);
		this.stopListeningForDataChangesTo(this.chartOfAccountsFld);
		this.stopListeningForDataChangesTo(this.allControllingAreasIncludedCheckbox);
		this.stopListeningForDataChangesTo(this.rootNodeText);
		this.stopListeningForDataChangesTo(this.groupText);
		this.stopListeningForDataChangesTo(this.currentFromDateRadio);
		this.stopListeningForDataChangesTo(this.fixedFromDateRadio);
		this.stopListeningForDataChangesTo(this.currentToDateRadio);
		this.stopListeningForDataChangesTo(this.fixedToDateRadio);
		this.stopListeningForDataChangesTo(this.fromDateCombo);
		this.stopListeningForDataChangesTo(this.toDateCombo);
		this.groupText.getDocument().removeDocumentListener(this.groupListener);
		this.allControllingAreasIncludedCheckbox.removeActionListener(this.allControllingAreasIncludedListener);
		// The editors are set to null below, so these checks make a second call skip their
		// cleanup.
		if (this.fromDateCombo != null) this.fromDateCombo.saveSettingsAndCleanup(); 
		if (this.toDateCombo != null) this.toDateCombo.saveSettingsAndCleanup(); 
		// After this point the date editors are null, so populateView, validateData and
		// moveDataToStore must not run again.
		this.removeAll();
		this.fromDateCombo = null;
		this.toDateCombo = null;
	}
	
	   
    /**
     * Overload for date editors: it watches only their dateChanged property, which propertyChange
     * turns into a change flag.
     */
    public void stopListeningForDataChangesTo(DateEditor editor) {
        editor.removePropertyChangeListener("dateChanged", this);
    }

    public void listenForDataChangesTo(DateEditor editor) {
        editor.addPropertyChangeListener("dateChanged", this);
    }

    /**
     * Ignores events while listening is off, and reacts only to dateChanged events coming from a
     * DateEditor.
     */
    public void propertyChange(PropertyChangeEvent e) {
        if(!this.isListeningForChanges())
            return;
        if(e.getSource() instanceof DateEditor && e.getPropertyName().equals("dateChanged")) {
            setDataChanged(true);
        }
    }

    /**
     * Any action delivered to the tab marks its data as changed, without inspecting the source.
     */
    public void actionPerformed(ActionEvent e) {
        setDataChanged(true);
    }
    

	/**
	 * Pushes the checkbox state to the transform at once, without waiting for moveDataToStore.
	 */
	private class AllControllingAreasIncludedListener implements ActionListener{
		private AllControllingAreasIncludedListener(){
		}

		public void actionPerformed(ActionEvent e) {
			// The resulting model event reaches ModelListener, which calls
			// moveAllControllingAreasToView to switch between the root node and set name fields.
			SetSelectionTab.this.m_object.setAllControllingAreas(SetSelectionTab.this.allControllingAreasIncludedCheckbox.isSelected());
		}

	}

	private class CurrentFromDateRadioListener implements ActionListener{
		private CurrentFromDateRadioListener(){
		}

		/**
		 * The radio's own selected state is stored as the use-current flag.
		 */
		public void actionPerformed(ActionEvent e) {
			SetSelectionTab.this.m_object.setUseCurrentFromDate(SetSelectionTab.this.currentFromDateRadio.isSelected());
		}
	}

	private class FixedFromDateRadioListener implements ActionListener{
		private FixedFromDateRadioListener(){
		}

		public void actionPerformed(ActionEvent e) {
			// Selecting the fixed radio stores the inverse, so either radio of the pair leaves the
			// flag consistent with the selection.
			SetSelectionTab.this.m_object.setUseCurrentFromDate(!SetSelectionTab.this.fixedFromDateRadio.isSelected());
		}
	}

	private class CurrentToDateRadioListener implements ActionListener{
		private CurrentToDateRadioListener(){
		}

		public void actionPerformed(ActionEvent e) {
			// Same pattern as the from-date pair, applied to the to date.
			SetSelectionTab.this.m_object.setUseCurrentToDate(SetSelectionTab.this.currentToDateRadio.isSelected());
		}

	}

	private class FixedToDateRadioListener implements ActionListener{
		private FixedToDateRadioListener(){
		}

		public void actionPerformed(ActionEvent e) {
			// A fixed to-date selection stores false as the use-current flag.
			SetSelectionTab.this.m_object.setUseCurrentToDate(!SetSelectionTab.this.fixedToDateRadio.isSelected());
		}
	}

	/**
	 * Any edit of the set name blanks the description label, since the old label may belong to a
	 * different set. Edits made while listening is off leave the label alone.
	 */
	private class GroupListener implements DocumentListener {

		public void changedUpdate(DocumentEvent e) {
			if (SetSelectionTab.this.isListeningForChanges()) 
				SetSelectionTab.this.groupDesc.setText("");
		}

		public void insertUpdate(DocumentEvent e) {
			if (SetSelectionTab.this.isListeningForChanges()) 
				SetSelectionTab.this.groupDesc.setText("");
			
		}

		public void removeUpdate(DocumentEvent e) {
			if (SetSelectionTab.this.isListeningForChanges()) 
				SetSelectionTab.this.groupDesc.setText("");
			
		}

	}	

	/**
	 * Reflects transform changes in the view, one property per event type.
	 */
	private class ModelListener implements IModelListener {

		private ModelListener(){
		}

		public void modelChanged(ModelEvent ev) {
			// Listening is off during the update, so the widget writes it triggers do not flag the
			// tab or clear the set label. The finally block turns it back on even if a refresh
			// throws.
			SetSelectionTab.this.setListeningForChanges(false);
			try {
				String sType = ev.getType();
				IObject obj = ev.getModelObject();
				// An unknown-changes event repopulates every widget whatever its source object.
				// Every other event type is applied only when it comes from this tab's transform.
				if(sType == "ModelController:UnknownChanges")
					SetSelectionTab.this.populateView();
				else if(obj == SetSelectionTab.this.m_object && sType == "SAPHierarchyLoaderTransform:SapLibraryChanged")
					SetSelectionTab.this.moveSapServerNameToView();
				else if(obj == SetSelectionTab.this.m_object && sType == "SAPHierarchyLoaderTransform:HierarchyTypeChanged")
					SetSelectionTab.this.moveHierarchyTypeToView();
				else if(obj == SetSelectionTab.this.m_object && sType == "SAPHierarchyLoaderTransform:SetIdChanged")
					SetSelectionTab.this.moveSetNameToView();
				else if(obj == SetSelectionTab.this.m_object && sType == "SAPHierarchyLoaderTransform:SetLabelChanged")
					SetSelectionTab.this.moveSetLabelToView();
				else if(obj == SetSelectionTab.this.m_object && sType == "SAPHierarchyLoaderTransform:ChartOfAccountsChanged")
					SetSelectionTab.this.moveChartOfAccountsToView();
				else if(obj == SetSelectionTab.this.m_object && sType == "SAPHierarchyLoaderTransform:ControllingAreaChanged")
					SetSelectionTab.this.moveControllingAreaToView();
				else if(obj == SetSelectionTab.this.m_object && sType == "SAPHierarchyLoaderTransform:UseCurrentFromDateChanged")
					SetSelectionTab.this.moveUseCurrentFromDateToView();
				else if(obj == SetSelectionTab.this.m_object && sType == "SAPHierarchyLoaderTransform:UseCurrentToDateChanged")
					SetSelectionTab.this.moveUseCurrentToDateToView();
				else if(obj == SetSelectionTab.this.m_object && sType == "SAPHierarchyLoaderTransform:AllControllingAreasChanged")
					SetSelectionTab.this.moveAllControllingAreasToView();
				else if(obj == SetSelectionTab.this.m_object && sType == "SAPHierarchyLoaderTransform:RootNodeIdChanged")
					SetSelectionTab.this.moveRootNodeIDToView();
				else if(obj == SetSelectionTab.this.m_object && sType == "SAPHierarchyLoaderTransform:FromDateChanged")
					SetSelectionTab.this.moveFromDateToView();
				else if(obj == SetSelectionTab.this.m_object && sType == "SAPHierarchyLoaderTransform:ToDateChanged")
					SetSelectionTab.this.moveToDateToView();
				
			} finally {
				// Listening is restored here on every path.
				SetSelectionTab.this.setListeningForChanges(true);
			} 
		}
	}	
	
}
