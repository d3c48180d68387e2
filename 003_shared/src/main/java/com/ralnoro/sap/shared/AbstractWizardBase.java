package com.ralnoro.sap.shared;

import com.ralnoro.sap.shared.dal.IDataAccessLayer;
import com.ralnoro.sap.shared.login.SAPLoginTab;
import com.ralnoro.sap.shared.util.resource.IPropertyBundle;
import com.ralnoro.sap.shared.util.resource.PropertyBundleFactory;
import com.ralnoro.sap.shared.visual.metadata.extract.ExtractSaveSASCodeTab;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.visuals.WizardFinishTab;

import java.io.File;

/**
 * Base construction of all SAP SD Wizards
 */
public abstract class AbstractWizardBase {

	/**
	 * Type of this SAP Wizard (0 to 3)
	 */
	private int type;
	
	/**
	 * Resource bundle of this class
	 */
	private IPropertyBundle baseBundle;
	
	/**
	 * Initial wizard tab
	 */
	private String initialTabName;

	/** flag indicating whether the base set of transitions has been added (ie SAPLoginTab, or whatever tab is first) */
	private boolean m_bTransitionsAdded;
	
	/**
	 * Clients cannot use the parameterless constructor
	 */
	private AbstractWizardBase() {
	}
	
	/** 
	 * Construct the SAP Wizard.
	 * 
	 * @throws IllegalArgumentException if the wizard type is not valid.
	 */
	protected AbstractWizardBase(int wizardType) throws IllegalArgumentException {
		this.type = wizardType;
		// Only types 0 to 3 are accepted. The field is assigned before the check, but a bad type
		// throws before the bundle is loaded or any tab name is derived.
		if ((type != 0 && type != 1 && type != 2 && type != 3)) {
			throw new IllegalArgumentException("Invalid Wizard Type");
		}

		// The bundle is looked up for the base class, not the concrete subclass, so every title
		// key used below must exist in the base class bundle.
		this.baseBundle = PropertyBundleFactory.getPropertyBundle(AbstractWizardBase.class);

		// Set the initial tab name to SAP Connections Tab
		setFirstTabName(getSAPLoginTabName());


		// Flag as transition not yet added
		setTransitionsAdded(false);		
	}

	/**
	 * Returns true if this is a BW Wizard.
	 */
	public boolean isBWWizard() {
		// Types 0 and 2 are BW wizards. Types 1 and 3 count as R3, which sets the "R3SD_BWSD"
		// wizard data and picks the help topics.
		return (this.type == 0 || this.type == 2);
	}

	
	/**
	 * Get property bundle associated with this wizard 
	 */
	protected IPropertyBundle getBundle() { return this.baseBundle; }

	
	/**
	 * Get the registered name of the first tab
	 */
	public String getFirstTabName() { return this.initialTabName;  }
	
	
	/**
	* Assign the name of the first tab
	* 
	* @param newTabName the new first tab name
	*/
	public void setFirstTabName(String newTabName) { 
		this.initialTabName = newTabName;  
	}

	/**	
	* Indicate if metadata existence is required for this package.  If this method
	* is overridden and returns false, the metadata existence check is not performed
	* so the Metadata Repository field is never active.
	* @return flag indicating if metadata existence is required (default is TRUE)
	*/
	protected boolean requiresMetadataExistenceCheck() {
		return true;
	}
	
	/** 
	* Adds the wizard data and the tabs to the wizard.
	*
	* @param wizard the wizard
	*/
	public boolean initializeWizard(WAWizardDialog wizard, WATransitionWizardModel model) {
		// Initialize the wizard data with our wizard context and data access layer
		this.initializeWizardData(wizard);
		// Wizard data is registered first, so tabs can read "SAPContext" and the data access layer
		// when they are built. The login tab is added first, under the same name the constructor
		// stored as the first tab name.
		addSAPLoginTab(wizard);
		
		// Add the finish tab
		addFinishTab(wizard);
		
		// Always returns true; there is no failure path.
		return true;
	}

	
	/**
	 * Has the package added it's initial transitions
	 * 
	 * @return flag indicating if initial transitions have been added.
	 */
	public boolean getTransitionsAdded() { return this.m_bTransitionsAdded; }

	/**
	 * Set the flag if tab transitions have been added (mark the wizard as 'valid')
	 * 
	 * @param transitionsAdded flag indicating transitions have been added
	 */
	public void setTransitionsAdded(boolean transitionsAdded) {
		this.m_bTransitionsAdded = transitionsAdded;
	}
	
	/**
	 * Get the log file to be used in this wizard context. This method returns the file
	 * "SAPDataSurveyor.log" in the user's home directory. Subclasses can override. 
	 */
	protected File getLogFile() {
		// The log goes in the directory named by the "user.home" system property.
		return new File(System.getProperty("user.home"), "SAPDataSurveyor.log");
	}	 	

	/**
	 * Register the objects from this wizard in the Workspace.
	 * @param wizard the wizard
	 */
	protected void initializeWizardData(WAWizardDialog wizard) {
		// Help product		
		wizard.setHelpProduct("wdbr3");
		
		// Set an indicator as to whether this is an R3 or BW wizard.
		wizard.addWizardData("R3SD_BWSD", isBWWizard() ? "BW" : "R3");
		
		// SAPWizardContext
		wizard.addWizardData("SAPContext", new SAPWizardContext(isBWWizard(), requiresMetadataExistenceCheck(), getLogFile()));

		// Add the Data Access Layer to the wizard data.  The getDataAccessLayerImpl() method is abstract and
		// implemented by child classes. 
		wizard.addWizardData("SAP_DataAccessLayer", getDataAccessLayerImpl());
	}
	


	/**
	 * Add the SAPLoginTab to the wizard.
	 */
	protected void addSAPLoginTab(WAWizardDialog wizard) {
		wizard.addTab(
			this.baseBundle.getString("SAPLoginTab.Title.txt"), 
			getSAPLoginTabName(),
			getSAPLoginTabImpl(), 
			false);	// no help

	}		

	
	/** 
	 * Add the FinishTab to the wizard.  The FinishTab is different for each wizard but
	 * is handed back as part of the call to the method getFinishTabImpl.
	 */
	protected void addFinishTab(WAWizardDialog wizard) {
		// Help product and topic are set here rather than in getFinishTabImpl, so an overriding
		// finish tab still gets help.
		WAPropertyTab tab = getFinishTabImpl();
		tab.setHelpProduct("wdbr3");
		tab.setHelpTopic( this.isBWWizard() ? "bw_win_wizardfinish" : "r3_win_wizardfinish" );

		// Add the tab to the wizard, with help.
		wizard.addTab( this.baseBundle.getString("FinishTab.Title.txt"), 
			            getFinishTabName(), tab, true /* hasHelp */ );

	}

	
	/**
	 * Implement if the data access layer provider depends on the package (R3/BW) type.
	 * @return The data access layer implementation, can not be null.
	 */
	protected abstract IDataAccessLayer getDataAccessLayerImpl();

	/**
	 * Returns the tab name of the SAP Connections tab.
	 */
	protected String getSAPLoginTabName() {
		// The wizard type is appended so each type registers its own tab name. For example, type 2
		// gives "SAPLoginTab2".
		return "SAPLoginTab" + this.type;
	}

	/**
	 * Returns the tab name of the Finish tab.
	 */

	protected String getFinishTabName() {
		return "SAPFinishTab" + this.type;
	}


	/**
	 * Returns an instance of the typical SAP Connections tab.
	 * 
	 * Override if necessary for additional functionality.
	 * @return A new instance of the standard SAPLoginTab.
	 */
	protected WAPropertyTab getSAPLoginTabImpl() {
		return new SAPLoginTab();
	}

	/**
	 * Returns an instance of the wizard finish tab to be used.  Subclasses can override.
	 */
	protected WAPropertyTab getFinishTabImpl() {
		return new WizardFinishTab(this.baseBundle.getString("FinishTab.Description.txt"));
	}

	/**
	 * Add the SaveSASCodeTab to the wizard. 
	 */
	protected void addSaveSASCodeTab(WAWizardDialog wizard){
			wizard.addTab( getBundle().getString("ExtractSASCodeTab.title.txt"),
							getSaveSASCodeTabName(),
							new ExtractSaveSASCodeTab(),
							false);   //no help			
	}

	/**
	 * Returns the tab name of the SaveSASCode tab.
	 */
	protected String getSaveSASCodeTabName() {
		// Same suffix rule as the other tab names. For example, type 1 gives "SaveSASCodeTab1".
		return "SaveSASCodeTab" + this.type;
	}
}
