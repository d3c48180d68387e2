package com.ralnoro.sap.r3sd.hierarchy;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.sap.shared.WizardTabBase;
import com.ralnoro.sap.shared.visual.swing.DateEditor;
import com.ralnoro.swing.visuals.util.Util;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAWizardDialog;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

//
//-------------------------------------------------------------------
// Name:
//		R3SDSetOptionTab
// Description:
//		Wizard Tabs panel class - allows user to specify Set extra options
//
//
public class R3SDSetOptionTab extends WizardTabBase {
            
    private javax.swing.JRadioButton currentFromDateRadio;
    private javax.swing.JRadioButton fixedFromDateRadio;
    private DateEditor fromDateCombo;
    
    private javax.swing.JRadioButton currentToDateRadio;
    private DateEditor toDateCombo;
    private javax.swing.JRadioButton fixedToDateRadio;
    
    private JCheckBox parentChildCheckbox;
    private JCheckBox srcSystemIDCheckbox;
            
    /**
     * Gives eight digits with no separators: four for the year, then two each for month and day.
     * One instance is shared by both editors.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");       
    //
    // Name:
    //		Constructor
    // Description:
    //		Creates an instance of R3SDSetOptionTab
    //
    // Inputs:
    //		None
    //
      public R3SDSetOptionTab() {
		//make sure we set the help ID's etc first
		setDescription( m_bundle.getString("R3SDSetOptionTab.Title.txt") );
		setHelpProduct( "wdbr3" );
		setHelpTopic( "r3_win_setextractoption" );	
      }
      
    //
    // Name:
    //		layoutWidgets
    //
    // Description:
    //		configures the wizard tab's main panel
    //
    // Inputs:
    //		None
    //
    // Outputs:
    //		None
    //
	@Override
	protected void layoutWidgets() {
		setLayout(new GridBagLayout());
		
		// Creates the SAP Set extract option selection panel
		WAPanel datePanel = new WAPanel();
		datePanel.setLayout(new GridBagLayout());
		datePanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), m_bundle.getString("R3SDSetSelectPanel.Panel.Date.txt")));

		// Creates the from date label
		String item = m_bundle.getString("R3SDSetSelectPanel.Radio.From.Date.txt"); 
		JLabel fromDateLabel = new JLabel(item);
	       
	    // Creates the default from date radio
		item = m_bundle.getString("R3SDSetSelectPanel.Radio.CurrentFrom.Date.txt"); 
	    currentFromDateRadio = new JRadioButton(Util.getLabelWithoutMnemonic(item),true);
	    currentFromDateRadio.setMnemonic(Util.getDisplayedMnemonic(item));
	    currentFromDateRadio.setToolTipText(m_bundle.getString("R3SDSetOptionPanel.CurrentFromDate.Radio.Tooltip.txt"));
	    currentFromDateRadio.addActionListener(new CurrentFromDateRadioActionListener());
	       
	    // Creates the fixed from date radio
	    item = m_bundle.getString("R3SDSetSelectPanel.Radio.FixedFrom.Date.txt"); 
	    fixedFromDateRadio = new JRadioButton(Util.getLabelWithoutMnemonic(item),true);
	    fixedFromDateRadio.setMnemonic(Util.getDisplayedMnemonic(item));
	    fixedFromDateRadio.setToolTipText(m_bundle.getString("R3SDSetOptionPanel.FixedFromDate.Radio.Tooltip.txt"));
	    fixedFromDateRadio.addActionListener(new FixedFromDateRadioActionListener());
	    	       
	    // Creates and setup the from date Combo box
	    fromDateCombo = new DateEditor();
        fromDateCombo.setToolTipText(m_bundle.getString("R3SDSelectPanel.Combo.Date.Tooltip.txt"));
        fromDateLabel.setLabelFor(fromDateCombo);
	    
	    // Put the from date buttons in a group
	    ButtonGroup fromDateButtonGroup = new ButtonGroup();
	    fromDateButtonGroup.add(currentFromDateRadio);
	    fromDateButtonGroup.add(fixedFromDateRadio);
	    // Every radio is built selected, but ButtonGroup.add clears a button that joins a group
	    // that already has a selection. This call makes "current" the starting choice, so both
	    // editors start disabled to match it.
	    currentFromDateRadio.setSelected(true);
	    fromDateCombo.setEnabled(false);
	    fromDateCombo.setEditable(false);
	        
	    // Creates the to date label
	    item = m_bundle.getString("R3SDCostCentSetOptionpanel.To.Date.txt");
	    JLabel toDateLabel = new JLabel(item);
	       
	    // Creates the default to date radio
	    item = m_bundle.getString("R3SDSetSelectPanel.Radio.CurrentTo.Date.txt");
	    currentToDateRadio = new JRadioButton(Util.getLabelWithoutMnemonic(item),true);
	    currentToDateRadio.setMnemonic(Util.getDisplayedMnemonic(item));
	    currentToDateRadio.setToolTipText(m_bundle.getString("R3SDSetOptionPanel.CurrentToDate.Radio.Tooltip.txt"));  
	 	currentToDateRadio.addActionListener(new CurrentToDateRadioActionListener());
	       
	    // Creates and setup the to date Combo box
	    toDateCombo = new DateEditor();
        toDateCombo.setToolTipText(m_bundle.getString("R3SDSelectPanel.Combo.Date.Tooltip.txt"));
        toDateLabel.setLabelFor(toDateCombo);
        
        // Creates the fixed to date radio
        item = m_bundle.getString("R3SDSetSelectPanel.Radio.FixedTo.Date.txt");
	    fixedToDateRadio = new JRadioButton(Util.getLabelWithoutMnemonic(item),true);
	    fixedToDateRadio.setMnemonic(Util.getDisplayedMnemonic(item));
	    fixedToDateRadio.setToolTipText(m_bundle.getString("R3SDSetOptionPanel.FixedToDate.Radio.Tooltip.txt"));  
	    fixedToDateRadio.addActionListener(new FixedToDateRadioActionListener());
	    
	    // Put the toDate buttons in a group
	    ButtonGroup toDateButtonGroup = new ButtonGroup();
	    toDateButtonGroup.add(currentToDateRadio);
	    toDateButtonGroup.add(fixedToDateRadio);
	    // Same as the from group: "current" starts selected and the to editor starts disabled.
	    currentToDateRadio.setSelected(true);
	    toDateCombo.setEnabled(false);
	    toDateCombo.setEditable(false);
	        
		// Creates the Advanced Option Panel
		WAPanel advancedOptionPanel = new WAPanel();
		advancedOptionPanel.setLayout(new GridBagLayout());
		advancedOptionPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), m_bundle.getString("R3SDSetOptionPanel.AdvancedOption.Panel.txt")));
		
	    // Creates parent-child relationship checkbox	    
	    item = m_bundle.getString("R3SDSetOptionPanel.Checkbox.ParentChild.txt");
	    parentChildCheckbox = new JCheckBox(Util.getLabelWithoutMnemonic(item), true);
	    parentChildCheckbox.setMnemonic(Util.getDisplayedMnemonic(item));
	    parentChildCheckbox.setToolTipText(m_bundle.getString("R3SDSetOptionPanel.Checkbox.ParentChild.Tooltip.txt"));
	    
		// Creates source system ID checkbox	    
	    item = m_bundle.getString("R3SDSetOptionPanel.Checkbox.SourceSystemID.txt");
	    srcSystemIDCheckbox = new JCheckBox(Util.getLabelWithoutMnemonic(item), true);
	    srcSystemIDCheckbox.setMnemonic(Util.getDisplayedMnemonic(item));
	    srcSystemIDCheckbox.setToolTipText(m_bundle.getString("R3SDSetOptionPanel.Checkbox.SourceSystemID.Tooltip.txt"));

		// Add components to the SAP set select option panel	
	    datePanel.add( fromDateLabel, new GridBagConstraints(
	    		0, 0, 1, 1,
	     	   0, 1,
	     	   GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));        
	    datePanel.add( currentFromDateRadio, new GridBagConstraints(
	    		0, 1, 1, 1,
	     	   0, 1,
	     	   GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));        
	    datePanel.add( fixedFromDateRadio, new GridBagConstraints(
	    		0, 2, 1, 1,
	     	   0, 1,
	     	   GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));        
	    // Columns 0 and 1 hold the from controls and columns 2 and 3 the to controls. The editors
	    // sit in row 2 beside their fixed radios.
	    datePanel.add( fromDateCombo, new GridBagConstraints(
	    		1, 2, 1, 1,
	     	   1, 1,
	     	   GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));       
	    datePanel.add( toDateLabel, new GridBagConstraints(
	    		2, 0, 1, 1,
	     	   0, 1,
	     	   GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));        
	    datePanel.add( currentToDateRadio, new GridBagConstraints(
	    		2, 1, 1, 1,
	     	   0, 1,
	     	   GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));        
	    datePanel.add( fixedToDateRadio, new GridBagConstraints(
	    		2, 2, 1, 1,
	     	   0, 1,
	     	   GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));        
	    datePanel.add( toDateCombo, new GridBagConstraints(
	    		3, 2, 1, 1,
	     	   1, 1,
	     	   GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));	
	    
	    // Add components to the advanced Option panel
	    advancedOptionPanel.add( parentChildCheckbox, new GridBagConstraints(
	    		0, 0, 1, 1,
	     	   0, 1,
	     	   GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
	    // Its horizontal weight of 1 lets the advanced panel's single column fill the width.
	    advancedOptionPanel.add( srcSystemIDCheckbox, new GridBagConstraints(
	    		0, 1, 1, 1,
	     	   1, 1,
	     	   GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
	    
		//add components to the wizards main panel	  		
	    add( datePanel, new GridBagConstraints(
	    		0, 0, 1, 1,
	     	   1, 1,
	     	   GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
	    // Both panels share the full width of the tab, one above the other.
	    add( advancedOptionPanel, new GridBagConstraints(
	    		0, 1, 1, 1,
	     	   1, 1,
	     	   GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));			
	}
	
	//
	// Name:
	//		doDataExchange
	//
	// Description:
	//		lets you do data exchange between wizard data and models
	//		we dont implement this one
	//
	// Inputs:
	//		bSaveToModel - a boolean telling you what way to exchange data
	//
	// Output:
	//		true
	//
	public boolean doDataExchange( boolean bSaveToModel ) throws MdException, RemoteException {
		// Always succeeds. This tab writes its wizard data in onNext, not here.
		return true;
	}
	
    //
    // Name:
    //      validateData
    //
    // Description:
    //      Returns true or false depending on whether the data entered
    //      in the panel's UI elements is valid or not.
    //
    // Inputs:
    //      None
    //
    // Output:
    //      boolean indicating true on successful validation. otherwise false.
    //
    public boolean validateData() {
    	
    	String t_fromDate = null;
	    String t_toDate = null;
		Date fromDate = null;
	    Date toDate = null;
        
	    // Text beginning with "&", a quoted literal ending in "d" or "D", today() or date() skips
	    // parsing, so fromDate stays null and the order check below is skipped for it.
	    if (this.fixedFromDateRadio.isSelected()) {
	    	t_fromDate = this.fromDateCombo.getDate(this.dateFormat);
			// Only the local copy is trimmed; onNext stores the value returned by the editor as
			// is. Whitespace-only input counts as no date.
			if (t_fromDate==null || (t_fromDate=t_fromDate.trim()).length()==0) {
				String msg = m_bundle.getString("R3SDSetOptionPanel.NoDate.selected.txt");
				MessageUtil.displayMessage(msg ,JOptionPane.ERROR_MESSAGE);
				return false;
			}
			
			// macro variables, date literals and date functions are accepted as is
			if (!(t_fromDate.startsWith("&") 
				|| (t_fromDate.startsWith("\"") && t_fromDate.toUpperCase().endsWith("\"D")) 
				||  (t_fromDate.startsWith("\'") && t_fromDate.toUpperCase().endsWith("\'D")) 
    			|| t_fromDate.equalsIgnoreCase("today()") 
    			|| t_fromDate.equalsIgnoreCase("date()"))) { 
	    		in:{
	    			fromDate = this.fromDateCombo.getDateValue();
					if (fromDate == null) {
						String msg = m_bundle.getString("R3SDSetOptionPanel.Invalidate.Date.selected.txt");
						MessageUtil.displayMessage(msg ,JOptionPane.ERROR_MESSAGE);
						return false;
					}    				
				}
    		}	    	
	    }

	    
	    if (fixedToDateRadio.isSelected()) {
	    	t_toDate = this.toDateCombo.getDate(this.dateFormat);
			if (t_toDate==null || (t_toDate=t_toDate.trim()).length()==0) {
				String msg = m_bundle.getString("R3SDSetOptionPanel.NoDate.selected.txt");
				MessageUtil.displayMessage(msg ,JOptionPane.ERROR_MESSAGE);
				return false;
			}
			
			// Same rule as for the from date: these forms are accepted as is and leave toDate
			// null.
			if (!(t_toDate.startsWith("&") 
				|| (t_toDate.startsWith("\"") && t_toDate.toUpperCase().endsWith("\"D")) 
				|| (t_toDate.startsWith("\'") && t_toDate.toUpperCase().endsWith("\'D")) 
			    || t_toDate.equalsIgnoreCase("today()") 
			    || t_toDate.equalsIgnoreCase("date()"))) {
	    		in:{
	    			toDate = this.toDateCombo.getDateValue();
	    			if (toDate == null) {
	    				String msg = m_bundle.getString("R3SDSetOptionPanel.Invalidate.Date.selected.txt");
	    				MessageUtil.displayMessage(msg ,JOptionPane.ERROR_MESSAGE);
	    				return false;
	    			}
	    		}
	    	}
	    }

	    // Runs only when both dates were parsed, so a literal or macro on either side is never
	    // compared. The test is strict, so equal from and to dates pass.
	    if (fromDate != null && toDate != null && fromDate.after(toDate)) {
	    	String msg = m_bundle.getString("R3SDSetOptionPanel.Wrong.Date.selected.txt");
	   		MessageUtil.displayMessage(msg ,JOptionPane.ERROR_MESSAGE);
	   		return false;
	    }
		       
		return true;
	}

	//
	// Name:
	//		onNext
	//
	// Description:
	//		the required implentation of onNext for the WizardTabBase base class
	//		allows user to add specific code to perform when the Next button is
	//		pressed
	//
	// Inputs:
	//		None
	//
	// Output:
	//		None
	//
    public void onNext() {
    	String useCurrentDate,date;
    	WAWizardDialog wizard = getParentDialog();
    	
        if( currentFromDateRadio.isSelected() ){
            useCurrentDate = "Yes";
            // With the current date chosen, the stored date is the text "today()" rather than a
            // formatted date, and the editor is not read.
            date = "today()";
        } else {
            useCurrentDate = "No";
            // Not checked here; validateData must have passed first, or an empty or unparsed value
            // is stored.
            date = this.fromDateCombo.getDate(this.dateFormat);
        }
        // The from date uses the keys "UseCurrentDate" and "Date", not names with "From", so
        // readers of the wizard data must use these exact keys.
        wizard.addWizardData( "UseCurrentDate", useCurrentDate );
        wizard.addWizardData( "Date", date );
        
        if( currentToDateRadio.isSelected() ){
            useCurrentDate = "Yes";
            date = "today()";
        }else{
            useCurrentDate = "No";
            date = this.toDateCombo.getDate(this.dateFormat);
        }
        wizard.addWizardData( "UseCurrentToDate", useCurrentDate );
        wizard.addWizardData( "ToDate", date );
        
        // Both checkboxes start checked, so "Yes" is stored unless the user clears them.
        wizard.addWizardData( "AddParentChildRelationShip", this.parentChildCheckbox.isSelected() ? "Yes" : "No" );
        wizard.addWizardData( "AddSourceSystemID", this.srcSystemIDCheckbox.isSelected() ? "Yes" : "No" );    }
    
	//
	// Name:
	//		onBack
	//
	// Description:
	//		the required implentation of onBack for the WizardTabBase base class
	//		allows user to add specific code to perform when the back button is
	//		pressed
	//
	// Inputs:
	//		None
	//
	// Output:
	//		None
	//
    @Override
    public void onBack()
    {
    }
	
	//
	// Name:
	//		saveSettingsAndCleanUp
	//
	// Description:
	//		a required implentation of saveSettingsAndCleanUp for the WizardTabBase 
	//		base class
	//
	// Inputs:
	//		None
	//
	// Output:
	//		None
	//
	@Override
	public void saveSettingsAndCleanUp() {
		// The null checks let this run before layoutWidgets or a second time.
		if(this.fromDateCombo!=null)
			this.fromDateCombo.saveSettingsAndCleanup();

		if(this.toDateCombo!=null)
			this.toDateCombo.saveSettingsAndCleanup();
		
		removeAll();
		
		// After this, validateData, onNext and the listeners would dereference null editors, so
		// this must be the tab's last use.
		this.fromDateCombo = null;
		this.toDateCombo   = null;
	}
	
    //
    // Name: 
    //		CurrentFromDateRadioActionListener
    //
    // Description:
    //		action lister class - when selected disables the from date editor
    //
    private class CurrentFromDateRadioActionListener implements ActionListener {
    	/**
    	 * Fires only on a user action; setSelected in code sends no ActionEvent, so changing the
    	 * radios in code leaves the editor state unchanged.
    	 */
    	@Override
    	public void actionPerformed(ActionEvent e) {
			// Acts only when this radio is the one now selected; the fixed radio's listener
			// handles the opposite case.
			if (currentFromDateRadio.isSelected()) {
				fromDateCombo.setEnabled(false);
				fromDateCombo.setEditable(false);
			}
		}    
    }

    //
    // Name:
    //		FixedFromDateRadioActionListener
    //
    // Description:
    //		action lister class - when selected enables the from date editor
    //
    private class FixedFromDateRadioActionListener implements ActionListener {
     	@Override
     	public void actionPerformed(ActionEvent e) {
			// Enables the editor only for the fixed choice; validateData reads it only while this
			// radio is selected.
			if (fixedFromDateRadio.isSelected()) {
				fromDateCombo.setEnabled(true);
				fromDateCombo.setEditable(true);
			}
		}    
    }
    
    //
    // Name:
    //		CurrentToDateRadioActionListener
    //
    // Description:
    //		action lister class - when selected disables the to date editor
    //
    private class CurrentToDateRadioActionListener implements ActionListener {
     	@Override
     	public void actionPerformed(ActionEvent e) {
			if (currentToDateRadio.isSelected()) {
				toDateCombo.setEnabled(false);
				toDateCombo.setEditable(false);
			}
		}    
    }
    
    //
    // Name:
    //		FixedToDateRadioActionListener
    //
    // Description:
    //		action lister class - when selected enables the to date editor
    //
    private class FixedToDateRadioActionListener implements ActionListener {
     	@Override
     	public void actionPerformed(ActionEvent e) {
			if (fixedToDateRadio.isSelected()) {
				toDateCombo.setEnabled(true);
				toDateCombo.setEditable(true);
			}
		}    
    }
}
