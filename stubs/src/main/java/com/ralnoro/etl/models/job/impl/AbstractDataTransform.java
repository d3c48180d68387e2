/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.etl.models.job.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IOMRPersistable;
import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.impl.AbstractPersistableObject;
import com.ralnoro.etl.models.impl.ModelLogger;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.IDataTransform;
import com.ralnoro.etl.models.job.IJob;
import com.ralnoro.etl.models.job.IMapping;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.etl.models.other.IConditionActionSet;
import com.ralnoro.etl.models.other.impl.BaseConditionActionSet;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.etl.models.prompts.impl.BaseDataTransformPromptModel;
import com.ralnoro.etl.models.prompts.impl.BasePromptModel;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.ConditionActionSet;
import com.ralnoro.metadata.remote.FeatureMap;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdServer;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.PropertySet;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.RowSelector;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.prompts.groups.PromptGroup;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.undo.AbstractUndoableEdit;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Base of the transforms that read data sources and write data targets: the sources, targets and
 * column mappings, the options model, the parameter prompts, condition action sets,
 * completeness, code generation, and load and save as a transformation step with one classifier
 * map. The classifier map holds the sources (ClassifierSources), the targets (ClassifierTargets),
 * one feature map per mapping, the row selectors, and as first source specification the (empty)
 * text store for user-written code.
 */
public abstract class AbstractDataTransform extends AbstractPersistableObject implements IDataTransform {

    private List<IDataObject> m_lDataSources = new ArrayList<IDataObject>();
    private List<IDataObject> m_lDataTargets = new ArrayList<IDataObject>();
    private List<IMapping> m_lMappings = new ArrayList<IMapping>();
    private List<IConditionActionSet> m_lConditionActionSets = new ArrayList<IConditionActionSet>();
    private List<String> m_lDefinedConditionActionSetUniqueIds = new ArrayList<String>();
    private List<IConditionActionSet> m_lConditionActionSetTemplates = new ArrayList<IConditionActionSet>();
    private IPromptModel m_optionModel;
    private IPromptModel m_promptModel;
    private PromptGroupInterface m_promptGroup;

    public AbstractDataTransform(String sID, IModel model) {
        super(sID, model);
    }

    // **************************************************************************
    //  Type
    // **************************************************************************

    /**
     * The transform class, which is also the type ID the transformation factories match.
     */
    protected abstract String getTransformClass();

    public abstract String getTransformRole();

    public String getType() {
        return getTransformClass();
    }

    public String getOMRType() {
        return "TransformationStep";
    }

    /**
     * The job whose transforms list holds this transform, or null.
     */
    public IJob getJob() {
        List lObjects = getModelObjects();
        for (int i = 0; i < lObjects.size(); i++) {
            if (lObjects.get(i) instanceof IJob && ((IJob) lObjects.get(i)).getTransformsList().contains(this)) {
                return (IJob) lObjects.get(i);
            }
        }
        return null;
    }

    /**
     * Called when the transform is dropped into a job; a plain data transform has nothing to add.
     */
    public void addDefaultSettings() throws MdException, RemoteException {
    }

    /**
     * Whether a work table may be added as a target from the job editor.
     */
    public boolean isAddWorkTableAvailable() {
        return true;
    }

    /**
     * Whether a source or target table or column has a name that is not a valid SAS name, so that
     * names have to be written as name literals.
     */
    public boolean isQuotingNeeded() {
        ITable[][] aTables = { getSourceTables(), getTargetTables() };
        for (int i = 0; i < aTables.length; i++) {
            for (int j = 0; j < aTables[i].length; j++) {
                if (aTables[i][j] instanceof IPhysicalTable && !isSASName(((IPhysicalTable) aTables[i][j]).getSASTableName())) {
                    return true;
                }
                IColumn[] aColumns = aTables[i][j].getColumns();
                for (int k = 0; k < aColumns.length; k++) {
                    if (!isSASName(aColumns[k].getName())) return true;
                }
            }
        }
        return false;
    }

    private static boolean isSASName(String sName) {
        return sName == null || sName.matches("[A-Za-z_][A-Za-z0-9_]{0,31}");
    }

    // **************************************************************************
    //  Sources and targets
    // **************************************************************************

    protected int getMaximumDataSourceCount() {
        return Integer.MAX_VALUE;
    }

    protected int getMaximumDataTargetCount() {
        return 1;
    }

    public IDataObject[] getDataSources() {
        return m_lDataSources.toArray(new IDataObject[0]);
    }

    public IDataObject[] getDataTargets() {
        return m_lDataTargets.toArray(new IDataObject[0]);
    }

    /**
     * The data sources that are tables.
     */
    public ITable[] getSourceTables() {
        return tables(m_lDataSources);
    }

    public ITable[] getTargetTables() {
        return tables(m_lDataTargets);
    }

    public boolean containsInDataSources(IDataObject source) {
        return m_lDataSources.contains(source);
    }

    public boolean containsInDataTargets(IDataObject target) {
        return m_lDataTargets.contains(target);
    }

    public void addDataSource(IDataObject source) {
        addDataObject(m_lDataSources, source, getMaximumDataSourceCount(), "DataTransform.SourceAdded");
    }

    public void removeDataSource(IDataObject source) {
        removeDataObject(m_lDataSources, source, "DataTransform.SourceRemoved");
    }

    public void addDataTarget(IDataObject target) {
        addDataObject(m_lDataTargets, target, getMaximumDataTargetCount(), "DataTransform.TargetAdded");
    }

    public void removeDataTarget(IDataObject target) {
        removeDataObject(m_lDataTargets, target, "DataTransform.TargetRemoved");
    }

    /**
     * Puts newTable in the place of oldTable among the sources. Mappings from columns of the old
     * table are moved to the columns columnsMap gives for them (old column to new column); a
     * mapping whose column has no counterpart is removed. The port indexes are for subclasses
     * that bind tables to ports.
     */
    public void replaceSourceTable(ITable oldTable, ITable newTable, Map columnsMap, Integer[] portIndexes) {
        replaceTable(m_lDataSources, oldTable, newTable, columnsMap, true, "DataTransform.SourceReplaced");
    }

    public void replaceTargetTable(ITable oldTable, ITable newTable, Map columnsMap, Integer[] portIndexes) {
        replaceTable(m_lDataTargets, oldTable, newTable, columnsMap, false, "DataTransform.TargetReplaced");
    }

    private void addDataObject(List<IDataObject> list, IDataObject object, int iMaximum, String sEvent) {
        if (object == null || list.contains(object)) {
            return;
        }
        if (list.size() >= iMaximum) {
            throw new IllegalStateException(getName() + " takes at most " + iMaximum + " of these tables");
        }
        if (isUndoSupported()) {
            undoableEditHappened(new cListEdit(list, object, list.size(), true, sEvent));
        }
        list.add(object);
        fireModelChangedEvent(sEvent, object);
    }

    private void removeDataObject(List<IDataObject> list, IDataObject object, String sEvent) {
        int iIndex = list.indexOf(object);
        if (iIndex < 0) {
            return;
        }
        if (isUndoSupported()) {
            undoableEditHappened(new cListEdit(list, object, iIndex, false, sEvent));
        }
        list.remove(iIndex);
        fireModelChangedEvent(sEvent, object);
    }

    private void replaceTable(List<IDataObject> list, ITable oldTable, ITable newTable, Map columnsMap, boolean bSources, String sEvent) {
        int iIndex = list.indexOf(oldTable);
        if (iIndex < 0) {
            return;
        }
        startCompoundUndoable();
        try {
            removeDataObject(list, oldTable, sEvent);
            if (isUndoSupported()) {
                undoableEditHappened(new cListEdit(list, newTable, iIndex, true, sEvent));
            }
            list.add(iIndex, newTable);
            IMapping[] aMappings = getMappings();
            for (int i = 0; i < aMappings.length; i++) {
                if (!(aMappings[i] instanceof BaseMapping)) continue;
                BaseMapping mapping = (BaseMapping) aMappings[i];
                IColumn[] aColumns = bSources ? mapping.getSources() : mapping.getTargets();
                for (int j = 0; j < aColumns.length; j++) {
                    if (aColumns[j].getTable() != oldTable) continue;
                    IColumn newColumn = columnsMap != null ? (IColumn) columnsMap.get(aColumns[j]) : null;
                    if (newColumn == null) {
                        removeMapping(mapping);
                        break;
                    }
                    mapping.replaceColumn(aColumns[j], newColumn, bSources);
                }
            }
            fireModelChangedEvent(sEvent, newTable);
        } finally {
            endCompoundUndoable();
        }
    }

    private static ITable[] tables(List<IDataObject> list) {
        List<ITable> lTables = new ArrayList<ITable>();
        for (IDataObject object : list) {
            if (object instanceof ITable) lTables.add((ITable) object);
        }
        return lTables.toArray(new ITable[0]);
    }

    // **************************************************************************
    //  Mappings
    // **************************************************************************

    public IMapping[] getMappings() {
        return m_lMappings.toArray(new IMapping[0]);
    }

    public void addMapping(IMapping mapping) {
        if (mapping == null || m_lMappings.contains(mapping)) {
            return;
        }
        if (isUndoSupported()) {
            undoableEditHappened(new cListEdit(m_lMappings, mapping, m_lMappings.size(), true, "DataTransform.MappingAdded"));
        }
        m_lMappings.add(mapping);
        fireModelChangedEvent("DataTransform.MappingAdded", mapping);
    }

    /**
     * The mapping is also deleted from the metadata store on the next save.
     */
    public void removeMapping(IMapping mapping) {
        int iIndex = m_lMappings.indexOf(mapping);
        if (iIndex < 0) {
            return;
        }
        if (isUndoSupported()) {
            undoableEditHappened(new cListEdit(m_lMappings, mapping, iIndex, false, "DataTransform.MappingRemoved"));
        }
        m_lMappings.remove(iIndex);
        addToDeletedObjects(mapping);
        fireModelChangedEvent("DataTransform.MappingRemoved", mapping);
    }

    /**
     * Adds a mapping for each feature map of the classifier map.
     */
    protected void loadMappingsFromOMR(OMRAdapter omr, ClassifierMap mdoCM) throws MdException, RemoteException {
        List lFMs = mdoCM.getFeatureMaps();
        for (int iFM = 0; iFM < lFMs.size(); iFM++) {
            FeatureMap mdoFM = (FeatureMap) lFMs.get(iFM);
            BaseMapping mapping = new BaseMapping(mdoFM.getFQID(), getModel());
            omr.populateFor(mapping);
            mapping.loadFromOMR(omr);
            m_lMappings.add(mapping);
        }
    }

    // **************************************************************************
    //  Completeness
    // **************************************************************************

    /**
     * Whether a transform without sources is incomplete. Subclasses that need no sources return
     * false.
     */
    protected boolean doesNoSourcesMeanIncomplete() {
        return true;
    }

    protected boolean doesNoTargetsMeanIncomplete() {
        return true;
    }

    /**
     * Whether a transform with sources and targets but no mappings is incomplete.
     */
    protected boolean doesNoMappingsMeanIncomplete() {
        return true;
    }

    public boolean isComplete() {
        return getBaseReasonsIncomplete().isEmpty();
    }

    /**
     * The reasons the transform cannot generate code yet; a new list the caller may add to.
     */
    public List getReasonsIncomplete() {
        return getBaseReasonsIncomplete();
    }

    private List getBaseReasonsIncomplete() {
        List lReasons = new ArrayList();
        if (m_lDataSources.isEmpty() && doesNoSourcesMeanIncomplete()) {
            lReasons.add("The transformation has no source.");
        }
        if (m_lDataTargets.isEmpty() && doesNoTargetsMeanIncomplete()) {
            lReasons.add("The transformation has no target.");
        }
        if (m_lMappings.isEmpty() && doesNoMappingsMeanIncomplete() && !m_lDataSources.isEmpty() && !m_lDataTargets.isEmpty()) {
            lReasons.add("The transformation has no column mappings.");
        }
        return lReasons;
    }

    // **************************************************************************
    //  Options and parameters
    // **************************************************************************

    /**
     * The model of the transform's options, made by createOptionModel on first use.
     */
    public IPromptModel getOptionModel()
            throws IOException, ParserConfigurationException, SAXException, FileNotFoundException, ServerConnectionException, ServiceException, MdException {
        if (m_optionModel == null) {
            m_optionModel = createOptionModel();
            m_optionModel.updateModelValues();
        }
        return m_optionModel;
    }

    protected IPromptModel createOptionModel()
            throws IOException, ParserConfigurationException, SAXException, FileNotFoundException, ServerConnectionException, ServiceException, MdException {
        return new BaseDataTransformPromptModel(getModel(), this);
    }

    /**
     * The group of the transform's parameter prompts.
     */
    public PromptGroupInterface getPromptGroup() throws MdException, RemoteException {
        if (m_promptGroup == null) {
            m_promptGroup = new PromptGroup(getName());
        }
        return m_promptGroup;
    }

    /**
     * The model of the parameter prompts; null until getNewPromptModel has made it.
     */
    public IPromptModel getPromptModel() {
        return m_promptModel;
    }

    /**
     * Makes the parameter prompt model on first use and sets its values again.
     */
    public IPromptModel getNewPromptModel() {
        try {
            if (m_promptModel == null) {
                m_promptModel = new BasePromptModel(getModel(), this, getPromptGroup()) {
                };
            }
            m_promptModel.updateModelValues();
        } catch (IOException exc) {
            ModelLogger.getDefaultLogger().error("IOException", exc);
        } catch (ParserConfigurationException exc) {
            ModelLogger.getDefaultLogger().error("ParserConfigurationException", exc);
        } catch (SAXException exc) {
            ModelLogger.getDefaultLogger().error("SAXException", exc);
        } catch (MdException exc) {
            ModelLogger.getDefaultLogger().error("MdException", exc);
        } catch (ServiceException exc) {
            ModelLogger.getDefaultLogger().error("ServiceException", exc);
        } catch (ServerConnectionException exc) {
            ModelLogger.getDefaultLogger().error("ServerConnectionException", exc);
        }
        return m_promptModel;
    }

    // **************************************************************************
    //  Condition action sets
    // **************************************************************************

    public IConditionActionSet[] getConditionActionSets() {
        return m_lConditionActionSets.toArray(new IConditionActionSet[0]);
    }

    /**
     * The live list of the unique IDs of the condition action set templates the transform offers.
     */
    public List getDefinedConditionActionSetUniqueIds() {
        return m_lDefinedConditionActionSetUniqueIds;
    }

    /** The live list of the condition action sets chosen for the transform. */
    public List<IConditionActionSet> getConditionActionSetsList() {
        return m_lConditionActionSets;
    }

    /** The condition action set templates read for the defined IDs, to choose from. */
    public List<IConditionActionSet> getConditionActionSetTemplates() {
        return m_lConditionActionSetTemplates;
    }

    /**
     * Registers the template IDs; a plain data transform has none.
     */
    protected void createConditionActionSetTemplates() {
    }

    /**
     * Reads the templates of the defined IDs from the metadata store (ConditionActionSet objects,
     * found by their unique id).
     */
    protected void loadConditionActionSetTemplatesFromOMR() throws MdException, RemoteException {
        m_lConditionActionSetTemplates.clear();
        for (Root mdo : MdServer.select(null, null, "ConditionActionSet", null)) {
            if (m_lDefinedConditionActionSetUniqueIds.contains(((ConditionActionSet) mdo).getUniqueId())) {
                m_lConditionActionSetTemplates.add(new BaseConditionActionSet((ConditionActionSet) mdo));
            }
        }
    }

    // **************************************************************************
    //  Code generation
    // **************************************************************************

    /**
     * Checks run before the step; a plain data transform adds none.
     */
    public ICodeSegment getPreDiagnostics(ICodeSegment cs) throws BadLibraryDefinitionException, CodegenException {
        return cs;
    }

    /**
     * The host's code generator: the step's code for the job's server, as text.
     */
    public String generateCode()
            throws CodegenException, MdException, RemoteException, BadServerDefinitionException, BadLibraryDefinitionException, ServerException {
        ICodeSegment cs = new CodeSegment(new CodeGenerationEnvironment(getJob(), null), this);
        getPreDiagnostics(cs);
        return getGeneratedCode(cs).getGeneratedCode();
    }

    /**
     * The step's code; the base writes the heading that subclasses continue.
     */
    protected ICodeSegment getGeneratedCode(ICodeSegment cs)
            throws CodegenException, MdException, RemoteException, BadServerDefinitionException, BadLibraryDefinitionException, ServerException {
        cs.addSectionComment("Step: " + getName() + " (" + getTransformRole() + ")");
        return cs;
    }

    /**
     * Writes a PROC SQL step that creates sOutputTable (a view when bView) with one column per
     * target column, selected from the mapped source column; an unmapped target column gets a
     * missing value. The clause arguments are written as given (sWhereClause with its WHERE
     * keyword) and may be null. The stand-in does not generate pass-through SQL, so bPassThru
     * changes nothing.
     */
    protected void getOrdinaryMappingCode(ICodeSegment cs, ITable sourceTable, ITable targetTable, String sOutputTable,
            String sOutputOptions, String sSourceOptions, String sSourceAlias, boolean bView, boolean bDistinct,
            boolean bPassThru, String sJoinClause, String sGroupByClause, boolean bLabels, String sWhereClause,
            String sHavingClause, String sOrderByClause) throws CodegenException {
        IColumn[] aTargetColumns = targetTable.getColumns();
        if (aTargetColumns.length == 0) {
            throw new CodegenException("The target table " + targetTable.getName() + " has no columns.", this);
        }
        String sPrefix = sSourceAlias != null ? sSourceAlias + "." : "";
        cs.addSourceCode("proc sql;\n").indent()
                .addSourceCode(bView ? "create view " : "create table ").addSourceCode(sOutputTable);
        if (sOutputOptions != null && sOutputOptions.length() > 0) {
            cs.addSourceCode("(").addSourceCode(sOutputOptions).addSourceCode(")");
        }
        cs.addSourceCode(" as\n").addSourceCode(bDistinct ? "select distinct\n" : "select\n").indent();
        for (int i = 0; i < aTargetColumns.length; i++) {
            IColumn source = findMappedSource(aTargetColumns[i]);
            String sExpression = source != null ? sPrefix + source.getColumnName(cs) : (aTargetColumns[i].getType() == 1 ? "." : "' '");
            cs.addSourceCode(sExpression).addSourceCode(" as ").addSourceCode(aTargetColumns[i].getColumnName(cs));
            if (bLabels && aTargetColumns[i].getDescription() != null && aTargetColumns[i].getDescription().length() > 0) {
                cs.addSourceCode(" label=\"").addSourceCode(aTargetColumns[i].getDescription().replace('"', '\'')).addSourceCode("\"");
            }
            cs.addSourceCode(i < aTargetColumns.length - 1 ? ",\n" : "\n");
        }
        cs.unIndent().addSourceCode("from ").addSourceCode(sourceTable.getFullNameQuotedAsNeeded(cs));
        if (sSourceOptions != null && sSourceOptions.length() > 0) {
            cs.addSourceCode(" (").addSourceCode(sSourceOptions).addSourceCode(")");
        }
        if (sSourceAlias != null) {
            cs.addSourceCode(" as ").addSourceCode(sSourceAlias);
        }
        cs.addSourceCode("\n");
        String[] aClauses = { sJoinClause, sWhereClause, sGroupByClause, sHavingClause, sOrderByClause };
        for (int i = 0; i < aClauses.length; i++) {
            if (aClauses[i] != null && aClauses[i].trim().length() > 0) {
                cs.addSourceCode(aClauses[i].trim()).addSourceCode("\n");
            }
        }
        cs.addSourceCode(";\n").unIndent().addSourceCode("quit;\n\n");
    }

    private IColumn findMappedSource(IColumn target) {
        for (IMapping mapping : m_lMappings) {
            if (mapping.containsInTargets(target) && mapping.getSourceCount() > 0) {
                return mapping.getSources()[0];
            }
        }
        return null;
    }

    // **************************************************************************
    //  Load and save
    // **************************************************************************

    /**
     * A transform counts as changed when one of its mappings changed, too.
     */
    public boolean isChanged() {
        if (super.isChanged()) {
            return true;
        }
        for (IMapping mapping : m_lMappings) {
            if (mapping.isChanged()) return true;
        }
        return false;
    }

    /**
     * Saves the step: its name and description, transform class and role, and the classifier
     * map.
     */
    public void saveToOMR(OMRAdapter omr) throws MdException, RemoteException {
        super.saveToOMR(omr);
        TransformationStep mdoStep = (TransformationStep) omr.acquireOMRObject(this);
        mdoStep.setTransformClass(getTransformClass());
        mdoStep.setTransformRole(getTransformRole());
        saveClassifierMapToOMR(omr, mdoStep);
        // The chosen condition action sets: Yes or No for each defined template id.
        for (String sID : m_lDefinedConditionActionSetUniqueIds) {
            boolean bChosen = false;
            for (IConditionActionSet set : m_lConditionActionSets)
                bChosen |= set instanceof BaseConditionActionSet && ((BaseConditionActionSet) set).getUniqueId().equals(sID);
            savePropertyToOMR(omr, "CONDITION_ACTIONS", sID, sID, "ConditionActionSet", bChosen ? "Yes" : "No", 12, 2);
        }
        setChanged(false);
    }

    /**
     * Writes the classifier map, the step's first transformation, made when missing: its sources,
     * targets and one feature map per mapping.
     */
    protected void saveClassifierMapToOMR(OMRAdapter omr, TransformationStep mdoStep) throws MdException, RemoteException {
        ClassifierMap mdoCM = getClassifierMapObject(omr);
        if (mdoCM == null) {
            mdoCM = (ClassifierMap) omr.acquireOMRObject(createIDForNewObject(), "ClassifierMap");
            mdoStep.getTransformations().add(mdoCM);
        }
        mdoCM.setName(getName());
        mdoCM.getClassifierSources().clear();
        for (IDataObject source : m_lDataSources) {
            mdoCM.getClassifierSources().add(omr.acquireOMRObject(source));
        }
        mdoCM.getClassifierTargets().clear();
        for (IDataObject target : m_lDataTargets) {
            mdoCM.getClassifierTargets().add(omr.acquireOMRObject(target));
        }
        mdoCM.getFeatureMaps().clear();
        for (IMapping mapping : m_lMappings) {
            mapping.saveToOMR(omr);
            mdoCM.getFeatureMaps().add(omr.acquireOMRObject(mapping));
        }
    }

    /**
     * The classifier map of the step, or null when the step has none.
     */
    protected ClassifierMap getClassifierMapObject(OMRAdapter omr) throws MdException, RemoteException {
        TransformationStep mdoStep = (TransformationStep) omr.acquireOMRObject(this);
        List lTransformations = mdoStep.getTransformations();
        for (int i = 0; i < lTransformations.size(); i++) {
            if (lTransformations.get(i) instanceof ClassifierMap) {
                return (ClassifierMap) lTransformations.get(i);
            }
        }
        return null;
    }

    /**
     * Loads the step. Sources and targets are the model's objects for the classifier map's
     * sources and targets, so the tables must be loaded first. The row selectors of the
     * classifier map are loaded as well, so that subclasses find them.
     */
    public void loadFromOMR(OMRAdapter omr) throws MdException, RemoteException {
        super.loadFromOMR(omr);
        m_lDataSources.clear();
        m_lDataTargets.clear();
        m_lMappings.clear();
        m_lConditionActionSets.clear();
        if (!m_lDefinedConditionActionSetUniqueIds.isEmpty()) {
            loadConditionActionSetTemplatesFromOMR();
            for (IConditionActionSet set : m_lConditionActionSetTemplates)
                if ("Yes".equals(loadPropertyFromOMR(omr, "CONDITION_ACTIONS", ((BaseConditionActionSet) set).getUniqueId(), "No", 2)))
                    m_lConditionActionSets.add(set);
        }
        ClassifierMap mdoCM = getClassifierMapObject(omr);
        if (mdoCM != null) {
            loadDataObjects(omr, mdoCM.getClassifierSources(), m_lDataSources);
            loadDataObjects(omr, mdoCM.getClassifierTargets(), m_lDataTargets);
            loadMappingsFromOMR(omr, mdoCM);
            List lRowSelectors = mdoCM.getAssociatedRowSelectors();
            for (int i = 0; i < lRowSelectors.size(); i++) {
                RowSelector mdoRowSelector = (RowSelector) lRowSelectors.get(i);
                if (getModel().getObject(mdoRowSelector.getFQID()) == null) {
                    BaseRowSelector rowSelector = new BaseRowSelector(mdoRowSelector.getFQID(), getModel());
                    rowSelector.setClassifierMapID(mdoCM.getFQID());
                    omr.populateFor(rowSelector);
                    rowSelector.loadFromOMR(omr);
                }
            }
        }
        setChanged(false);
    }

    private void loadDataObjects(OMRAdapter omr, List lMdos, List<IDataObject> list) throws MdException, RemoteException {
        for (int i = 0; i < lMdos.size(); i++) {
            IOMRPersistable object = omr.acquireObjectUsingTemplate((Root) lMdos.get(i));
            if (object instanceof IDataObject) {
                list.add((IDataObject) object);
            }
        }
    }

    /**
     * Stores a property of the step: in the step's property set with the role sSetRole (made
     * when missing), or on the step itself when sSetRole is null. The property is found again by
     * sPropertyName; sName is its display name. iPropertyKind is the kind the caller reads the
     * property back with; the stand-in places properties by sSetRole alone.
     */
    protected void savePropertyToOMR(OMRAdapter omr, String sSetRole, String sName, String sPropertyName, String sRole,
            String sValue, int iSQLType, int iPropertyKind) throws MdException, RemoteException {
        Root mdoAnchor = omr.acquireOMRObject(this);
        if (sSetRole != null) {
            PropertySet mdoSet = findPropertySet(mdoAnchor, sSetRole);
            if (mdoSet == null) {
                mdoSet = (PropertySet) omr.acquireOMRObject(createIDForNewObject(), "PropertySet");
                mdoSet.setName(sSetRole);
                mdoSet.setSetRole(sSetRole);
                mdoAnchor.getPropertySets(false).add(mdoSet);
            }
            mdoAnchor = mdoSet;
        }
        Property mdoProperty = findProperty(mdoAnchor, sPropertyName);
        if (mdoProperty == null) {
            mdoProperty = (Property) omr.acquireOMRObject(createIDForNewObject(), "Property");
            mdoProperty.setPropertyName(sPropertyName);
            mdoAnchor.getProperties(false).add(mdoProperty);
        }
        mdoProperty.setName(sName);
        mdoProperty.setPropertyRole(sRole);
        mdoProperty.setSQLType(iSQLType);
        mdoProperty.setDefaultValue(sValue);
    }

    /**
     * The value savePropertyToOMR stored under sPropertyName, or sDefault.
     */
    protected String loadPropertyFromOMR(OMRAdapter omr, String sSetRole, String sPropertyName, String sDefault, int iPropertyKind)
            throws MdException, RemoteException {
        Root mdoAnchor = omr.acquireOMRObject(this);
        if (sSetRole != null) {
            mdoAnchor = findPropertySet(mdoAnchor, sSetRole);
        }
        Property mdoProperty = mdoAnchor != null ? findProperty(mdoAnchor, sPropertyName) : null;
        if (mdoProperty == null || mdoProperty.getDefaultValue() == null) {
            return sDefault;
        }
        return mdoProperty.getDefaultValue();
    }

    /**
     * Stores a Yes/No option in the step's OPTIONS property set.
     */
    protected void saveBooleanOptionToOMR(OMRAdapter omr, String sName, boolean bValue) throws MdException, RemoteException {
        savePropertyToOMR(omr, "OPTIONS", sName, sName, "OPTION", bValue ? "Yes" : "No", 12, 2);
    }

    protected boolean loadBooleanOptionFromOMR(OMRAdapter omr, String sName, boolean bDefault) throws MdException, RemoteException {
        String sValue = loadPropertyFromOMR(omr, "OPTIONS", sName, null, 2);
        return sValue == null ? bDefault : sValue.equalsIgnoreCase("Yes");
    }

    private static PropertySet findPropertySet(Root mdoAnchor, String sSetRole) throws MdException, RemoteException {
        List lSets = mdoAnchor.getPropertySets();
        for (int i = 0; i < lSets.size(); i++) {
            PropertySet mdoSet = (PropertySet) lSets.get(i);
            if (sSetRole.equalsIgnoreCase(mdoSet.getSetRole())) {
                return mdoSet;
            }
        }
        return null;
    }

    private static Property findProperty(Root mdoAnchor, String sPropertyName) throws MdException, RemoteException {
        List lProperties = mdoAnchor.getProperties();
        for (int i = 0; i < lProperties.size(); i++) {
            Property mdoProperty = (Property) lProperties.get(i);
            if (sPropertyName.equalsIgnoreCase(mdoProperty.getPropertyName())) {
                return mdoProperty;
            }
        }
        return null;
    }

    /**
     * Undo of adding an object to one of the transform's lists, or of removing it.
     */
    private class cListEdit extends AbstractUndoableEdit {
        private List m_list;
        private Object m_object;
        private int m_iIndex;
        private boolean m_bAdded;
        private String m_sEvent;

        cListEdit(List list, Object object, int iIndex, boolean bAdded, String sEvent) {
            m_list = list;
            m_object = object;
            m_iIndex = iIndex;
            m_bAdded = bAdded;
            m_sEvent = sEvent;
        }

        public void undo() {
            super.undo();
            apply(!m_bAdded);
        }

        public void redo() {
            super.redo();
            apply(m_bAdded);
        }

        private void apply(boolean bAdd) {
            if (bAdd) {
                m_list.add(Math.min(m_iIndex, m_list.size()), m_object);
            } else {
                m_list.remove(m_object);
            }
            fireModelChangedEvent(m_sEvent, m_object);
        }
    }
}
