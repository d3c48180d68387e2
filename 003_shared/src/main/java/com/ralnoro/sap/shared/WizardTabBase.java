package com.ralnoro.sap.shared;

import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.sap.shared.util.resource.IPropertyBundle;
import com.ralnoro.sap.shared.util.resource.PropertyBundleFactory;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsDescriptionWizardTab;

/**
 * WizardTabBase is a common base class for the SAP wizards.
 */
public abstract class WizardTabBase extends WsDescriptionWizardTab {
	/**
	 * Resolved against the class passed to the constructor, or against the concrete subclass when
	 * that class is null.
	 */
	protected IPropertyBundle m_bundle;
	
	/**
	 * Constructor.
	 */
	public WizardTabBase() {
		this(null);	
	}
	
	/**
	 * Constructor that passes the class preferred by the subclass.
	 * 
	 * @param oWizardTabClass the preferred class for the subclass of WizardTabBase
	 */
	public WizardTabBase(Class oWizardTabClass) {
		setHelpProduct(WizardConstants.HELP_PRODUCT); // set wizard help product

		if (oWizardTabClass == null)
			oWizardTabClass = this.getClass();
		// The bundle is set before initialize() and layoutWidgets() run, so overrides of those
		// methods can use m_bundle. Subclass field initializers have not run yet at that point.
		m_bundle = PropertyBundleFactory.getPropertyBundle(oWizardTabClass);
		
		// standard JComponent initialization
        initialize();
        layoutWidgets();
	}
	
	/**
	 * Returns the parent dialog
	 */
	protected WAWizardDialog getParentDialog() {
		// The cast requires the tab to be hosted in a WAWizardDialog.
		return (WAWizardDialog)getTopLevelAncestor();
	}

	/**
	 * Returns the App Server
	 */
	protected WsAppServer getAppServer() {
		return ((WsAppServer)getParentDialog().getWizardData(WizardConstants.WD_APP_SERVER));
	}
	
	/**
	 * Returns the SAP wizard context
	 */
	protected SAPWizardContext getSAPWizardContext() {
		return ((SAPWizardContext)getParentDialog().getWizardData(WizardConstants.WD_SAP_CONTEXT));
	}

	/**
	 * Returns the object store
	 * 
	 * @return MdObjectStore
	 */
	protected MdObjectStore getObjectStore() {
		return ((MdObjectStore)getParentDialog().getWizardData(WizardConstants.WD_OBJECTSTORE));
	}
}
