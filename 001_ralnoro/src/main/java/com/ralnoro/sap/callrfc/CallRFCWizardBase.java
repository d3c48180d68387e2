package com.ralnoro.sap.callrfc;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.sap.models.job.ICallRFCTransform;
import com.ralnoro.sap.shared.AbstractWizardBase;
import com.ralnoro.sap.shared.AbstractWizardFinishTab;
import com.ralnoro.sap.shared.dal.IDataAccessLayer;
import com.ralnoro.sap.shared.login.SAPLoginTab;
import com.ralnoro.sap.shared.util.resource.IPropertyBundle;
import com.ralnoro.sap.shared.util.resource.PropertyBundleFactory;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsAppServerLibraryException;

import java.rmi.RemoteException;
import java.sql.SQLException;

/**
 * WA Wizard Base class for Call RFC
 */
public class CallRFCWizardBase extends AbstractWizardBase {
private IPropertyBundle bundle;
    private ICallRFCTransform m_transform;

    /**
         * Constructor
         *
         * @param transform The transform model being edited.
         */
    public CallRFCWizardBase(ICallRFCTransform transform) {
        super(1);

        /* Save off the call RFC transform */
        m_transform = transform;
        // Loaded here because initializeWizard reads tab titles from it.
        bundle = PropertyBundleFactory.getPropertyBundle(getClass());
    }

    /**
     * Disables checking for the existence of the model, which is not changed here.
     *
     * @return always false.
     */
    protected boolean requiresMetadataExistenceCheck() {
        return false;
    }

    /**
     * This method should be overridden to populate the wizard. The WA framework will call this method to initialize
     * the wizard contents.
     *
     * @param wizard The calling wizard dialog.
     * @param model  The model used by the dialog to track tab transitions.
     * @return Always true.
     */
    @Override
    public boolean initializeWizard(WAWizardDialog wizard, WATransitionWizardModel model) {
        // Runs first; the transitions below refer to the base class's login and finish tabs by
        // name.
        super.initializeWizard(wizard, model);

        // The second argument is the tab's name, which must match the names used in addTransition
        // below.
        wizard.addTab(bundle.getString("FuncNameTab.header.title"), "callrfcFuncNameTab",
                new TransformFuncNameTab(), false);
        wizard.addTab(bundle.getString("ImportParamTab.header.title"), "callrfcInputParameter",
                new CallRFCWizardTab(Constants.INPUT_PARAM_TYPE),	false);
        wizard.addTab(bundle.getString("ExportParamTab.header.title"), "callrfcOutputParameter",
                new CallRFCWizardTab(Constants.OUTPUT_PARAM_TYPE), false);
        wizard.addTab(bundle.getString("TableParamTab.header.title"), "callrfcTableParameter",
                new CallRFCWizardTab(Constants.TABLE_PARAM_TYPE), false);
        wizard.addTab(bundle.getString("ImportTableTab.header.title"), "callrfcInputTables",
                new CallRFCWizardTab(Constants.INPUT_TABLE_TYPE), false);
        wizard.addTab(bundle.getString("ExportTableTab.header.title"), "callrfcOutputTables",
                new CallRFCWizardTab(Constants.OUTPUT_TABLE_TYPE), false);

        // NEXT moves to the following tab. The condition states are set by the tabs' onNext to
        // skip tabs with empty lists.
        model.addTransition(getSAPLoginTabName(), "NEXT", "callrfcFuncNameTab");
        model.addTransition("callrfcFuncNameTab", "NEXT", "callrfcInputParameter");
        // From the function name tab, each condition skips further ahead, e.g. NoOutput goes
        // straight to the table parameter tab.
        model.addTransition("callrfcFuncNameTab", Constants.CONDITION_NO_INPUT, "callrfcOutputParameter");
        model.addTransition("callrfcFuncNameTab", Constants.CONDITION_NO_OUTPUT, "callrfcTableParameter");
        model.addTransition("callrfcFuncNameTab", Constants.CONDITION_NO_TABLES, getFinishTabName());
        model.addTransition("callrfcInputParameter", "NEXT", "callrfcOutputParameter");
        model.addTransition("callrfcInputParameter", Constants.CONDITION_NO_OUTPUT, "callrfcTableParameter");
        model.addTransition("callrfcInputParameter", Constants.CONDITION_NO_TABLES, getFinishTabName());
        model.addTransition("callrfcOutputParameter", "NEXT", "callrfcTableParameter");
        model.addTransition("callrfcOutputParameter", Constants.CONDITION_NO_TABLES, getFinishTabName());
        model.addTransition("callrfcTableParameter", "NEXT", "callrfcInputTables");
        // CallRFCWizardTab.onNext yields NoInput when there are no input tables, but NoOutput when
        // there are no output tables either. NoOutput then goes straight to finish.
        model.addTransition("callrfcTableParameter", Constants.CONDITION_NO_INPUT, "callrfcOutputTables");
        model.addTransition("callrfcTableParameter", Constants.CONDITION_NO_OUTPUT, getFinishTabName());
        model.addTransition("callrfcInputTables", "NEXT", "callrfcOutputTables");
        model.addTransition("callrfcInputTables", Constants.CONDITION_NO_OUTPUT, getFinishTabName());
        model.addTransition("callrfcOutputTables", "NEXT", getFinishTabName());

        /* Save off the model so that everyone can access it */
        wizard.addWizardData("TRANSFORM_MODEL", m_transform);

        return true;
    }

    /**
     * Return the SAP login tab that skips the SAP type check.
     *
     * @return the requested SAP login tab
     */
    protected WAPropertyTab getSAPLoginTabImpl() {
        // The login tab here skips the SAP type check.
        return new ExtR3SDLoginTab();
    }

    /**
     * Return the finish tab for this wizard.
     *
     * @return the finish tab.
     */
    protected WAPropertyTab getFinishTabImpl() {
        // This finish tab writes no metadata.
        return new ExtWizardFinishTab();
    }

    /**
     * Return the data access layer for this wizard.
     *
     * @return the data access layer.
     */
    protected IDataAccessLayer getDataAccessLayerImpl() {
        return new CallRFCDataAccessLayer();
    }

    /**
     * This extended class overrides the method creating the metadata to provide a no-op
     * implementation.
     */
    public static class ExtWizardFinishTab extends AbstractWizardFinishTab {
        /**
         * Do nothing
         */
        public void writeMetadata() throws WsAppServerFailException,
                WsAppServerCodeException, WsAppServerLibraryException,
                MdException, RemoteException, SQLException {
        }
    }

    private static class ExtR3SDLoginTab extends SAPLoginTab {
        public ExtR3SDLoginTab() {
        }

        /** 
         * This function is overriden such that the SAP type is not checked.
         */
        protected boolean requiresSAPTypeCheck() {
            return false;
        }
    }
}
