/*
 * Holds the settings for a job step that starts an InfoPackage load: one library and one
 * InfoPackage name. The step saves and loads both values through an OMRAdapter and generates code
 * that calls BAPI_IPAK_START through proc callrfc, then reads the returned tables to set a return
 * code. Each setter records an undoable edit before it changes the field, then fires a typed model
 * event. The inner prompt model cOptionModel keeps its options in step with the model in both
 * directions. While it pushes a model change into a prompt, it turns off its own listening, so the
 * update does not feed back into the model.
 */
package com.ralnoro.sap.models.job.transforms;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.data.ILibrary;
import com.ralnoro.etl.models.data.IParametersContainer;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.impl.ModelLogger;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.etl.models.other.IConditionActionSet;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.etl.models.prompts.IPromptValueChangeListener;
import com.ralnoro.etl.models.prompts.impl.BaseDataTransformModelListener;
import com.ralnoro.etl.models.prompts.impl.BaseDataTransformPromptModel;
import com.ralnoro.etl.models.prompts.impl.BaseDataTransformValueChangedListener;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.prompts.PromptValueChangeEventInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import com.ralnoro.sap.callrfc.Constants;
import com.ralnoro.sap.models.job.IBWScheduleInfoPackageTransform;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.List;

import javax.swing.undo.AbstractUndoableEdit;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Writes no data targets and needs no mappings, so it counts as complete once the base checks pass
 * and a library with the expected engine is set.
 */
public class BWScheduleInfoPackageTransformModel extends AbstractDataTransform implements IBWScheduleInfoPackageTransform, Constants, IParametersContainer
{
    
    /**
     * Resource bundle for the localized name, display type and incomplete-reason strings, looked
     * up by key.
     */
    private static WAdminResource m_bundle = new WAdminResource(BWScheduleInfoPackageTransformModel.class);

    /**
     * getTransformTypeID and getTransformClass both return this value, so the static lookup and
     * the instance always report the same class string.
     */
    private static final String TRANSFORMATION_CLASS = "com.ralnoro.sapr3.transforms.schedule.BWScheduleInfoPackageLoader";

    private static final String TRANSFORMATION_ROLE = "BWScheduleInfoPackageReader";

    private static final String ARM_DISPLAY_NAME = "BWScheduleInfoPackage";

    /**
     * saveToOMR and loadFromOMR both use this property set role and the InfoPackage role below;
     * they must stay identical or a load falls back to the empty default.
     */
    private static String OPTIONS_PROPERTY_SET_ROLE = "OPTIONS";

    private static String INFOPACKAGE_PROPERTY_ROLE = "InfoPackage";

    /**
     * Starts as "" rather than null because setInfoPackageName calls equals on it, and that setter
     * never stores null.
     */
    private String m_infoPackageName = "";

    /**
     * Null until a library is chosen; isComplete stays false while it is null, and
     * getGeneratedCode dereferences it without a check.
     */
    private ILibrary m_sapLibrary = null;

    // ****************************************
    // ** CONSTRUCTION AND MODEL INITIALIZERS**
    // ****************************************

    public BWScheduleInfoPackageTransformModel( String pParentUniqueID, IModel pModel )
    {
        // The base class is set up first, then the three condition-action set ids are registered
        // so they exist before any OMR load.
        super( pParentUniqueID, pModel );
        createConditionActionSetTemplates();
    }

    static public String getTransformTypeID()
    {
        return TRANSFORMATION_CLASS;
    }

    protected String getTransformClass()
    {
        return TRANSFORMATION_CLASS;
    }

    public String getTransformRole()
    {
        return TRANSFORMATION_ROLE;
    }

    protected String getDefaultName()
    {
        return m_bundle.getString("BWScheduleInfoPackageTransformModel.Name.txt");
    }

    public String getDisplayType()
    {
        return m_bundle
                .getString("BWScheduleInfoPackageTransformModel.DisplayType.txt");
    }

    public String getAbsoluteName()
    {
        return ARM_DISPLAY_NAME;
    }

    /**
     * A limit of zero targets; it works with doesNoTargetsMeanIncomplete returning false so that
     * having no targets is not reported as a gap.
     */
    protected int getMaximumDataTargetCount()
    {
        return 0;
    }

    public boolean isComplete()
    {
        // Both conditions must hold: for example, a library whose engine is anything other than
        // "SASIOSR3" leaves the step incomplete even when the base checks pass.
        return super.isComplete() && isSapLibrarySelected();
    }

    protected boolean doesNoTargetsMeanIncomplete()
    {
        return false;
    }

    protected boolean doesNoMappingsMeanIncomplete()
    {
        return false;
    }

    public boolean isAddWorkTableAvailable()
    {
        return false;
    }

    public List getReasonsIncomplete()
    {
        List lReasons = super.getReasonsIncomplete();
        // Adds to the list returned by the base class, so the caller sees the base reasons
        // followed by the missing-library reason.
        if (!isSapLibrarySelected()) lReasons.add(m_bundle
                .getString("Common.SAP.Transforms.no.SAP.Library.txt"));
        return lReasons;
    }

    public void addDefaultSettings()
    {
        try {
            // A metadata failure is only logged at debug level, so default settings still finish
            // without templates; remote failures go to the workspace handler.
            loadConditionActionSetTemplatesFromOMR();
        } catch (MdException ex) {
            Workspace.getDefaultLogger().debug(ex.getMessage());
        } catch (RemoteException e) {
            Workspace.handleRemoteException(e);
        }
    }

    protected void createConditionActionSetTemplates()
    {
        // Three fixed ids are added with no duplicate check, so calling this more than once would
        // add them again.
        getDefinedConditionActionSetUniqueIds().add("DIS_SETSUCCESS");
        getDefinedConditionActionSetUniqueIds().add("DIS_SETWARN");
        getDefinedConditionActionSetUniqueIds().add("DIS_SETERROR");
    }

    public void setSapLibrary( ILibrary pSapLibrary )
    {
        // Compares references, not equals: an equal but distinct library object still records an
        // edit and fires an event.
        if (m_sapLibrary == pSapLibrary) return;
        // The edit captures the old value before the field is overwritten; reversing these two
        // steps would make undo restore the new library.
        if (isUndoSupported()) undoableEditHappened(new SetSapLibraryUndoable(m_sapLibrary,
                pSapLibrary));
        m_sapLibrary = pSapLibrary;
        // This event type string is matched exactly in cModelChangeListener.modelChanged; changing
        // it in one place breaks the prompt update.
        fireModelChangedEvent("BWScheduleInfoPackage:SapLibraryChanged", null);
    }

    public ILibrary getSapLibrary()
    {
        return m_sapLibrary;
    }

    protected boolean isSapLibrarySelected()
    {
        // The null test comes first so getEngine is never called on null; the engine name is
        // matched ignoring case, so "sasiosr3" also passes.
        return (getSapLibrary() != null) && ("SASIOSR3".equalsIgnoreCase(getSapLibrary().getEngine()));
    }

    public void setInfoPackageName( String pInfoPackageName )
    {
        // The equality test runs before the null test: equals(null) is false on the non-null
        // field, so null still reaches the throw. An unchanged name returns without recording an
        // undo entry.
        if (m_infoPackageName.equals(pInfoPackageName)) return;
        if (pInfoPackageName == null) { throw new NullPointerException(
                "InfoPackage name must not be null"); }
        if (isUndoSupported()) undoableEditHappened(new SetInfoPackageNameUndoable(
                m_infoPackageName, pInfoPackageName));
        m_infoPackageName = pInfoPackageName;
        fireModelChangedEvent("BWScheduleInfoPackage:InfoPackageNameChanged", null);
    }

    public String getInfoPackageName()
    {
        return m_infoPackageName;
    }

    // ********************************************
    // ** MODEL METADATA LOADING AND NORMALIZING **
    // ********************************************

    public void saveToOMR( OMRAdapter pOMRAdapter ) throws MdException, RemoteException
    {
        // Skips the write entirely when nothing changed; loadFromOMR clears the flag after
        // reading, so a plain load followed by a save writes nothing.
        if (isChanged() == false) return;
        super.saveToOMR(pOMRAdapter);
        // Stores the name under the options property set, with the InfoPackage role reused for
        // each name argument; the two numeric arguments are passed through unchanged.
        savePropertyToOMR(pOMRAdapter, OPTIONS_PROPERTY_SET_ROLE, INFOPACKAGE_PROPERTY_ROLE,
                INFOPACKAGE_PROPERTY_ROLE, INFOPACKAGE_PROPERTY_ROLE, getInfoPackageName(),
                12, 2);
    }

    /**
     * Runs after the base class has written its own classifier map contents, then adjusts only the
     * first source specification.
     */
    protected void saveClassifierMapToOMR( OMRAdapter pOMRAdapter, TransformationStep pMDOStep )
            throws MdException, RemoteException
    {
        super.saveClassifierMapToOMR(pOMRAdapter, pMDOStep);
        ClassifierMap mdoCM = getClassifierMapObject(pOMRAdapter);
        if (getSapLibrary() != null) {
            // The model library is mapped to its metadata object through the adapter and cast to
            // SASLibrary; a library of any other metadata type would fail this cast.
            SASLibrary mdoLibrary = (SASLibrary) pOMRAdapter.acquireOMRObject(getSapLibrary());
            // The SAP library goes in (or replaces) the first source specification, which is the
            // slot loadFromOMR reads back. When no library is set, that slot is removed.
            if (mdoCM.getSourceSpecifications().isEmpty()) mdoCM.getSourceSpecifications().add(mdoLibrary);
            else mdoCM.getSourceSpecifications().set(0, mdoLibrary);
        } else if (!mdoCM.getSourceSpecifications().isEmpty()) {
            mdoCM.getSourceSpecifications().remove(0);
        }
    }

    public void loadFromOMR( OMRAdapter pOMRAdapter ) throws MdException, RemoteException
    {
        super.loadFromOMR(pOMRAdapter);
        // Reads the name back with "" as the default, using the same role pair that saveToOMR
        // writes.
        setInfoPackageName(loadPropertyFromOMR(pOMRAdapter, OPTIONS_PROPERTY_SET_ROLE,
                INFOPACKAGE_PROPERTY_ROLE, "", 2));
        ClassifierMap mdoCM = getClassifierMapObject(pOMRAdapter);
        ILibrary sapLibrary = null;
        // Only slot 0 is read, matching saveClassifierMapToOMR; with no source specification the
        // library is reset to null instead of keeping a stale value.
        if (mdoCM.getSourceSpecifications().size() > 0) {
            SASLibrary mdoLibrary = (SASLibrary) mdoCM.getSourceSpecifications().get(0);
            sapLibrary = (ILibrary) pOMRAdapter.acquireObject(mdoLibrary);
        }
        // Goes through the setter, so a model event fires and prompts listening for it update
        // during the load.
        setSapLibrary(sapLibrary);
        try {
            // Each checked exception from building the prompt model is wrapped in MdException, so
            // callers of loadFromOMR handle only the declared metadata and remote exceptions.
            getOptionModel(); //need to do this to have correct prompts
        } catch (FileNotFoundException e) {
            throw new MdException(e);
        } catch (ServiceException e) {
            throw new MdException(e);
        } catch (ServerConnectionException e) {
            throw new MdException(e);
        } catch (IOException e) {
            throw new MdException(e);
        } catch (ParserConfigurationException e) {
            throw new MdException(e);
        } catch (SAXException e) {
            throw new MdException(e);
        }
        setChanged(false); //do not want to be registered as changed after IO
    }

    // *** Code Generation ***

    protected ICodeSegment getGeneratedCode( ICodeSegment pCodeSegment ) throws CodegenException,
            MdException, RemoteException, BadServerDefinitionException,
            BadLibraryDefinitionException, ServerException
    {
        
        
        // accessPath generation
        getSapLibrary().genAccessPath(pCodeSegment);

        // infopackage name
        pCodeSegment.addSourceCode("%let infopackage=").addSourceCode(getInfoPackageName()).addSourceCode(";\n");

        // proc callrfc for schedule infopackage loads
        pCodeSegment.addSourceCode("proc callrfc libref=").addSourceCode(getSapLibrary().getLibref())
                .addSourceCode(";\n").indent()
                .addSourceCode("call function 'BAPI_IPAK_START'\n").indent()
                .addSourceCode("exporting infopackage=\"&infopackage\"\n")
                .addSourceCode("importing requestid = work.requestid\n")
                .addSourceCode("outtables return = work.start_return;\n").unIndent()
                .unIndent().addSourceCode("quit;\n").genRCSetCall("&syserr");

        // etls_schedulePackageResultCheck macro
        pCodeSegment.addSourceCode("%macro etls_schedulePackageResultCheck;\n")
                .indent().addSourceCode("%local result_rc texttype requestid message number;\n\n")
                .addSourceCode("proc sql noprint;\n").indent().addSourceCode("select count(*) into :OBSCOUNT")
                .addSourceCode(" from work.start_return (obs=max);\n").addSourceCode("select count(*) into :REQOBSCOUNT")
                .addSourceCode(" from work.requestid (obs=max);\n").unIndent().addSourceCode("quit;\n\n")
                .addSourceCode("%if %eval(&REQOBSCOUNT gt 0) %then %do;\n")
                .indent().addSourceCode("data _null_;\n").indent()
                .addSourceCode("set work.requestid;\n").addSourceCode("if requestid ne \"\" then do;\n")
                .indent().addSourceCode("call symput('requestid', requestid);\n")
                .addSourceCode("call symput('result_rc', put(0,3.));\n")
                .unIndent().addSourceCode("end;\n").unIndent().addSourceCode("run;\n")
                .addSourceCode("%if %length(&requestid) gt 0 %then %do;\n")
                .indent().addSourceCode("%put %str(NOTE: *ETL* ")
                .addSourceCode("REQUESTID: &requestid has been generated. ")
                .addSourceCode("The SAP System will attempt to load the data.")
                .addSourceCode("Pass the REQUESTID to your SAP Administrator and ")
                .addSourceCode("they can verify the status of the data load.")
                .addSourceCode(");\n").unIndent().addSourceCode("%end;\n")
                .unIndent().addSourceCode("%end;\n").addSourceCode("%if %eval(&OBSCOUNT gt 0) %then %do;\n").indent()
                .addSourceCode("data _null_;\n").indent().addSourceCode("set work.start_return;\n")
                .addSourceCode("if number ne \"\" then do;\n").indent()
                .addSourceCode("call symput('message', trim(message));\n")
                .addSourceCode("call symput('number', trim(number));\n")
                .addSourceCode("select;\n").indent().addSourceCode("when (type in ('S', 'I')) do;\n").indent()
                .addSourceCode("call symput('texttype', \"NOTE: *ETL*\");\n")
                .addSourceCode("call symput('result_rc', put(0, 3.));\n")
                .unIndent().addSourceCode("end;\n").addSourceCode("when (type in ('W'))\n do;\n").indent()
                .addSourceCode("call symput('texttype', \"WARNING: *ETL*\");\n")
                .addSourceCode("call symput('result_rc', put(4, 3.));\n")
                .unIndent().addSourceCode("end;\n").addSourceCode("when (type in ('A', 'E')) do;\n").indent()
                .addSourceCode("call symput('texttype', \"ERROR: *ETL*\");\n")
                .addSourceCode("call symput('result_rc', put(5, 3.));\n")
                .unIndent().addSourceCode("end;\n").addSourceCode("otherwise do;\n").indent()
                .addSourceCode("call symput('texttype', \"WARNING: *ETL*\");\n")
                .addSourceCode("call symput('result_rc', put(4, 3.));\n")
                .unIndent().addSourceCode("end;\n").unIndent().addSourceCode("end;\n")
                .unIndent().addSourceCode("end;\n").unIndent().addSourceCode("run;\n")
                .addSourceCode("%put %str(&texttype ")
                .addSourceCode("SAP RETURN CODE= &number SAP MESSAGE= &message.. ")
                .addSourceCode(" Contact your SAP Administrator for further information.);\n")
                .unIndent().addSourceCode("%end;\n").genRCSetCall("&result_rc")
                .unIndent().addSourceCode("%mend etls_schedulePackageResultCheck;\n")
                .addSourceCode("%etls_schedulePackageResultCheck;\n");

        getGeneratedCodeConditionCheck(pCodeSegment);

        return pCodeSegment;

    }

    /**
     * Wraps each condition-action set in a %do/%end block guarded by the set's condition macro
     * call on trans_rc, inside a macro that is defined and then invoked at once; with three sets
     * it emits three blocks.
     */
    protected ICodeSegment getGeneratedCodeConditionCheck( ICodeSegment pCodeSegment )
    {
        IConditionActionSet[] sets = getConditionActionSets();
        // With no sets, neither the comment line nor the macro is emitted, and the segment is
        // returned unchanged.
        if (sets.length == 0) return pCodeSegment;

        pCodeSegment.addCommentLine("Return code check for Schedule InfoPackage Loader");
        pCodeSegment.addSourceCode("%macro etls_scheduleInfoPackageCheck;\n\n").indent();

        for (int i = 0; i < sets.length; i++) {
            // Trimming removes surrounding whitespace so the condition ends right before the
            // newline and the %do; line.
            pCodeSegment.addSourceCode(sets[i].getCondition().getConditionMacroCall("trans_rc").trim())
                    .addSourceCode("\n").addSourceCode("%do;\n").indent();
            // The job's NLS date-format flag is passed through, so the action code follows the
            // job's date setting; the last two arguments are null.
            pCodeSegment.genActionCodeConditionCheck(getJob().isUsingNLSDateFormat(), pCodeSegment, sets[i],
                    null, null);
            pCodeSegment.unIndent().addSourceCode("%end;\n");
        }
        // This unIndent balances the indent opened with the macro header; each loop pass balances
        // its own indent before this point.
        pCodeSegment.unIndent().addSourceCode("%mend etls_scheduleInfoPackageCheck; \n")
                .addSourceCode("%etls_scheduleInfoPackageCheck; \n\n");

        return pCodeSegment;
    }

    // *** Support Classes ***

    private class SetSapLibraryUndoable extends AbstractUndoableEdit
    {
        private static final long serialVersionUID = 1L;

        private ILibrary m_oldSapLibrary;

        private ILibrary m_newSapLibrary;

        /**
         * Holds both values so undo and redo can each apply one of them through setSapLibrary.
         */
        public SetSapLibraryUndoable( ILibrary pOldSapLibrary, ILibrary pNewSapLibrary )
        {
            super();
            m_oldSapLibrary = pOldSapLibrary;
            m_newSapLibrary = pNewSapLibrary;
        }

        public void undo()
        {
            // AbstractUndoableEdit.undo throws CannotUndoException when the edit cannot be undone,
            // so the model is only touched after that check passes.
            super.undo();
            // Restores through the setter rather than the field, so the change event fires and the
            // prompt shows the restored library.
            setSapLibrary(m_oldSapLibrary);
        }

        public void redo()
        {
            super.redo();
            // redo checks and updates the edit state the same way before the new library is
            // applied again.
            setSapLibrary(m_newSapLibrary);
        }
    }

    /**
     * Mirrors SetSapLibraryUndoable for the InfoPackage name; both stored values come from the
     * setter, which rejects null, so neither is null.
     */
    private class SetInfoPackageNameUndoable extends AbstractUndoableEdit
    {
        private static final long serialVersionUID = 1L;

        private String m_oldInfoPackageName;

        private String m_newInfoPackageName;

        public SetInfoPackageNameUndoable( String pOldInfoPackageName, String pNewInfoPackageName )
        {
            super();
            m_oldInfoPackageName = pOldInfoPackageName;
            m_newInfoPackageName = pNewInfoPackageName;
        }

        public void undo()
        {
            super.undo();
            // The setter returns early when the value already matches, so undoing to the current
            // name fires no event.
            setInfoPackageName(m_oldInfoPackageName);
        }

        public void redo()
        {
            super.redo();
            setInfoPackageName(m_newInfoPackageName);
        }
    }

    /**
     * Builds a fresh prompt model on each call; loadFromOMR calls getOptionModel so the prompts
     * exist once the values are loaded.
     */
    protected IPromptModel createOptionModel() throws IOException, ParserConfigurationException,
            SAXException, FileNotFoundException, ServerConnectionException, ServiceException,
            MdException
    {
        return new cOptionModel();
    }

    /**
     * Prompt model whose options are the base transform options combined with the template's
     * options, kept in step with the outer model by the two listener classes below.
     */
    protected class cOptionModel extends BaseDataTransformPromptModel implements IPromptModel
    {
        // Prompt names
        private static final String OPTION_SAP_LIBRARY = "SAP_LIBRARY";

        /**
         * Used as the key both when setting prompt values and when dispatching prompt changes back
         * to the model, so all these uses must match.
         */
        private static final String OPTION_INFO_PACKAGE_NAME = "INFO_PACKAGE_NAME";

        /**
         * Constructor
         * 
         * @throws ServiceException
         * @throws ServerConnectionException
         * @throws MdException
         * @throws SAXException
         * @throws ParserConfigurationException
         * @throws IOException
         * @throws FileNotFoundException
         */
        public cOptionModel() throws IOException, ParserConfigurationException, SAXException,
                FileNotFoundException, ServerConnectionException, ServiceException, MdException
        {
            // Passes the outer model and the outer transform; the transform is what
            // createChangeListener later reads back through getOwner.
            super(BWScheduleInfoPackageTransformModel.this.getModel(), BWScheduleInfoPackageTransformModel.this);
        }

        /**
         * @return PromptGroupInterface created from the super prompt group and custom XML.
         */
        protected PromptGroupInterface getPromptGroup() throws IOException,
                ParserConfigurationException, SAXException, FileNotFoundException
        {
            // prompt group provided by super
            PromptGroupInterface grp = super.getPromptGroup();
            // custom prompt group
            PromptGroupInterface grp1 = createPromptGroup(cOptionModel.class
                    .getResource("res/Options_BWScheduleInfoPackage_Template.xml"));
            // return combined prompt group
            return combinePromptGroups(grp1, grp);
        }

        protected void setValuesFromModel() throws RemoteException, MdException,
                ServiceException, ServerConnectionException
        {
            // Base options are filled first, then the library and InfoPackage name prompts are set
            // from the outer model's current values.
            super.setValuesFromModel();
            setOptionValue(OPTION_SAP_LIBRARY, BWScheduleInfoPackageTransformModel.this.getSapLibrary());
            setOptionValue(OPTION_INFO_PACKAGE_NAME, BWScheduleInfoPackageTransformModel.this.getInfoPackageName());
        }

        protected IModelListener createModelListener()
        {
            return new cModelChangeListener();
        }

        public IPromptValueChangeListener createChangeListener()
        {
            // The cast succeeds only when the owner is a transform of this interface, as the outer
            // model is.
            return new cTransformValueChangedListener((IBWScheduleInfoPackageTransform) getOwner(), this);
        }

        private class cModelChangeListener extends BaseDataTransformModelListener
        {
            public cModelChangeListener()
            {
                // Built with the same owner and prompt model that this option model holds.
                super(cOptionModel.this.getOwner(), cOptionModel.this);
            }

            public void modelChanged( ModelEvent e )
            {
                // listener is registered to all objects. must ensure it is only firing for
                // the model object it is registered for.
                if (e.getModelObject() != getModelObject()) return;
                super.modelChanged(e);

                // must stop prompt model from listening to it's own changes.
                getPromptModel().setListeningForChanges(false);
                // Only the two event types raised by the setters are handled here; all other types
                // get only the base class handling.
                String type = e.getType();
                try {
                    if (type.equals("BWScheduleInfoPackage:SapLibraryChanged")) {
                        cOptionModel.this.setOptionValue(OPTION_SAP_LIBRARY,
                                BWScheduleInfoPackageTransformModel.this.getSapLibrary());
                    } else if (type.equals("BWScheduleInfoPackage:InfoPackageNameChanged")) {
                        cOptionModel.this.setOptionValue(OPTION_INFO_PACKAGE_NAME,
                                BWScheduleInfoPackageTransformModel.this.getInfoPackageName());
                    }
                } catch (RemoteException exc) {
                    // Each failure is logged and not rethrown, so a failed prompt update never
                    // reaches the code that fired the model event.
                    ModelLogger.getDefaultLogger().error("RemoteException", exc);
                } catch (MdException exc) {
                    ModelLogger.getDefaultLogger().error("MdException", exc);
                } catch (ServerConnectionException ex) {
                    ModelLogger.getDefaultLogger().error("ServerConnectionException", ex);
                } catch (ServiceException ex) {
                    ModelLogger.getDefaultLogger().error("ServiceException", ex);
                } finally {
                    // turn listening back on
                    getPromptModel().setListeningForChanges(true);
                }
            }
        }

        /**
         * Takes changes made in the prompts and writes them back to the outer model, grouping them
         * into one undo step.
         */
        private class cTransformValueChangedListener extends BaseDataTransformValueChangedListener
        {
            public cTransformValueChangedListener( IBWScheduleInfoPackageTransform pTransform,
                    IPromptModel pPromptModel )
            {
                super(pTransform, pPromptModel);
            }

            public void promptValueChanged( PromptValueChangeEventInterface e )
            {
                // We use this flag to avoid model changes that might
                // be caused by the update of the ui components within this object
                if (!isListeningForChanges()) return;
                // Opens a compound edit so the base handling and the setter below become one undo
                // step; the finally block always closes it, even when an exception is thrown.
                getOwner().getModel().startCompoundUndoable();
                try {

                    super.promptValueChanged(e);
                    PromptDefinitionInterface def = e.getPromptDefinition();
                    String optionName = def.getPromptName();
                    
                    // The value is read from the prompt model by prompt name after the base class
                    // has handled the event.
                    Object value = m_model.getOptionValue(def.getPromptName());
                    if (optionName.equals(OPTION_SAP_LIBRARY)) {
                        // A null value is allowed and clears the library, which makes the step
                        // incomplete again.
                        BWScheduleInfoPackageTransformModel.this.setSapLibrary((ILibrary) value);
                    } else if (optionName.equals(OPTION_INFO_PACKAGE_NAME)) {
                        // A cleared prompt maps to "" because setInfoPackageName throws
                        // NullPointerException on null.
                        if (value == null) {
                            BWScheduleInfoPackageTransformModel.this.setInfoPackageName("");
                        } else {
                            BWScheduleInfoPackageTransformModel.this.setInfoPackageName((String) value);
                        }
                    }
                } finally {
                    // close the compound undoable
                    getOwner().getModel().endCompoundUndoable();
                }
            }

        }
    }
}
