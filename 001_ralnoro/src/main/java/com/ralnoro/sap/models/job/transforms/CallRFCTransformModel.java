/*
 * Models a job transform that calls a remote function module through a generated proc callrfc
 * step. It holds the function name, a library, a commit flag and four arrays of parameter
 * descriptors: input values, input tables, output values and output tables. Input and output port
 * descriptions carry the tables that become the transform's sources and targets. callWizard fills
 * all of this from a dialog, creating tables, ports and, for value-style inputs, prompt
 * definitions; saveToOMR and loadFromOMR persist it as property sets, properties and a prototype.
 * Setters record undoable edits and fire model events that the two nested prompt models listen to,
 * and prompt edits flow back through the same setters.
 */
package com.ralnoro.sap.models.job.transforms;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.INotesContainer;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.NotifyEvent;
import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.IFolder;
import com.ralnoro.etl.models.data.ILibrary;
import com.ralnoro.etl.models.data.IParametersContainer;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.data.IWorkTable;
import com.ralnoro.etl.models.impl.BaseModel;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.impl.ModelLogger;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.etl.models.prompts.IPromptDefinitionValue;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.etl.models.prompts.IPromptValueChangeListener;
import com.ralnoro.etl.models.prompts.impl.BaseDataTransformModelListener;
import com.ralnoro.etl.models.prompts.impl.BaseDataTransformValueChangedListener;
import com.ralnoro.etl.models.prompts.impl.BasePromptModel;
import com.ralnoro.etl.models.prompts.impl.BaseTransformPromptModel;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.AssociationProperty;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.Keyword;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.PropertySet;
import com.ralnoro.metadata.remote.Prototype;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.prompts.PromptValueChangeEventInterface;
import com.ralnoro.prompts.definitions.DoubleDefinition;
import com.ralnoro.prompts.definitions.IntegerDefinition;
import com.ralnoro.prompts.definitions.PromptDefinition;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.definitions.TextDefinition;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import com.ralnoro.sap.callrfc.CallRFCUtil;
import com.ralnoro.sap.callrfc.CallRFCWizardBase;
import com.ralnoro.sap.callrfc.Constants;
import com.ralnoro.sap.callrfc.RFCColumnDescriptor;
import com.ralnoro.sap.callrfc.RFCParamDescriptor;
import com.ralnoro.sap.models.data.IRelationalTable;
import com.ralnoro.sap.models.data.impl.BaseRelationalTable;
import com.ralnoro.sap.models.job.ICallRFCPortDescription;
import com.ralnoro.sap.models.job.ICallRFCTransform;
import com.ralnoro.sap.shared.SAPWizardContext;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.util.Names;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.metadata.WsMetadataNameUtil;
import com.ralnoro.workspace.metadata.WsMetadataUtil;

import java.awt.Cursor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.undo.AbstractUndoableEdit;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class CallRFCTransformModel extends AbstractDataTransform implements ICallRFCTransform, Constants,
		IParametersContainer {
	/**
	 * Shared by every instance; every user-visible text and diagnostic message is looked up here
	 * by key, with formatString filling in placeholders such as the parameter name.
	 */
	private static WAdminResource m_bundle = new WAdminResource(CallRFCTransformModel.class);
	/**
	 * Callers of the port-aware addDataSource, removeDataSource, addDataTarget and
	 * removeDataTarget pass port numbers starting at 1; subtracting these constants turns them
	 * into indexes into the port-description lists, so port number 1 maps to index 0.
	 */
	private static final int FIRST_DATA_INPUT_PORT = 1;
	private static final int FIRST_DATA_OUTPUT_PORT = 1;

	/**
	 * Returned both by the static getTransformTypeID and by getTransformClass, so the type can be
	 * identified before any instance exists.
	 */
	private static final String TRANSFORMATION_CLASS = "com.ralnoro.sap.callrfc.CallRFCTransform";
	private static final String TRANSFORMATION_ROLE = "SAPCallRFCTransform";
	private static final String ARM_DISPLAY_NAME = "SAPCallRFC";

	/**
	 * Created lazily by getNewPromptModel; getPromptModel and getParameterModel only return it, so
	 * it stays null until getNewPromptModel has run.
	 */
	private IPromptModel m_parameterModel;
	/**
	 * Never null: the constructor sets an empty string and setFunctionName rejects null;
	 * callWizard treats an empty or blank name as "no function module chosen yet".
	 */
	private String m_functionName;
	/**
	 * When true, input value parameters are fed from tables attached to input ports, read by a
	 * generated data step; when false they become prompts and are exported as macro-variable
	 * references.
	 */
	private boolean m_bInParamsAsTabs;
	private boolean m_bCommit;

	/**
	 * Set to true only at the end of a successful wizard run; setting it records no undo and fires
	 * no event.
	 */
	private boolean m_bLayoutRequired;
	private ILibrary m_sapLibrary;
	/**
	 * Each array may be null when the wizard supplied no list for it, and every reader checks for
	 * null; callWizard replaces all four at once, while loadFromOMR fills them in one by one
	 * (loadParameters returns an empty array rather than null).
	 */
	private RFCParamDescriptor[] m_inputParameters;
	private RFCParamDescriptor[] m_outputParameters;
	private RFCParamDescriptor[] m_intableParameters;
	private RFCParamDescriptor[] m_outtableParameters;

	/**
	 * Caches of metadata object IDs so repeated saves reuse the same objects instead of creating
	 * duplicates: property sets are keyed by set name plus role, properties by set name plus role
	 * plus property name, prototypes by name, association properties by type plus port name;
	 * updateIDs rewrites the cached values when IDs change.
	 */
	private HashMap m_mapPropertySets = new HashMap();
	private HashMap m_mapProperties = new HashMap();
	private HashMap m_mapPrototypes = new HashMap();
	private HashMap m_mapAssociationProperties = new HashMap();

	/**
	 * Exists only while createPhysicalTables runs: keys are the physical tables created in that
	 * call, values start null and are filled by saveTables with the IDs the tables receive once
	 * saved; it is nulled again afterwards.
	 */
	private Map m_newTables;

	/**
	 * Port order matters: findInputPort and findOutputPort return positions in these lists, and
	 * callers use those positions to index the arrays returned by getInputPortDescriptions and
	 * getOutputPortDescriptions.
	 */
	private List m_lInputPortDescriptions;
	private List m_lOutputPortDescriptions;

	// values stored in the IsRequired attribute of a property
	private int off = 0;
	/**
	 * loadParameters treats any IsRequired value above zero as required, so writing 1 here
	 * round-trips as required and 0 as optional.
	 */
	private int on = 1;

	/**
	 * Documentation lines supplied by the wizard, keyed by parameter name for table notes and by
	 * the upper-cased function name for the transform note; stays null when the wizard offered
	 * none, and addNote joins the lines into a private note.
	 */
	private HashMap m_hmTexts;
	
    /**
     * Both port lists start empty and are filled either by callWizard or by loadFromOMR; the
     * layout flag is set directly, without undo or event.
     */
    public CallRFCTransformModel(String id, IModel model) {
    	super(id, model);
    	m_functionName = "";
    	m_bInParamsAsTabs = false;
    	m_bCommit = false;
    	setLayoutRequired(false);
    	m_lInputPortDescriptions = new ArrayList();
    	m_lOutputPortDescriptions = new ArrayList();
    }

    public static String getTransformTypeID() {
        return TRANSFORMATION_CLASS;
    }

	protected String getTransformClass() {
        return TRANSFORMATION_CLASS;
    }

    public String getTransformRole() {
        return TRANSFORMATION_ROLE;
    }

    protected String getDefaultName() {
        return (String)m_bundle.getString("CallRFCTransformModel.Name.txt");
    }

    public String getDisplayType() {
        return (String)m_bundle.getString("CallRFCTransformModel.DisplayType.txt");
    }

    public String getAbsoluteName() {
        return ARM_DISPLAY_NAME;
    }

    /**
     * Unbounded because each table parameter may bind its own source table through its own port.
     */
    protected int getMaximumDataSourceCount() {
    	return Integer.MAX_VALUE;
    }

    protected int getMaximumDataTargetCount() {
    	return Integer.MAX_VALUE;
    }
    
    public boolean isAddWorkTableAvailable() {
        return false;
    }
    
	/**
	 * Complete only when the base checks pass, a library with the expected engine is chosen, and
	 * every required parameter that has a port has a table on it; the three
	 * doesNo...MeanIncomplete overrides let the base accept a transform without sources, targets
	 * or mappings.
	 */
	public boolean isComplete() {
		return super.isComplete() && isSapLibrarySelected()
				&& areAllRequiredParametersSet();
    }

	/**
	 * A call that only uses value parameters needs no table at all, so an empty source list must
	 * not make the transform incomplete; the same holds for targets and mappings below.
	 */
	protected boolean doesNoSourcesMeanIncomplete() {
		return false;
	}

	protected boolean doesNoTargetsMeanIncomplete() {
		return false;
	}

	protected boolean doesNoMappingsMeanIncomplete() {
		return false;
	}

	/**
	 * Adds the library reason, then the generic missing-parameter reason from
	 * areAllRequiredParametersSet, then one named reason per missing parameter; because both scans
	 * use the same test, one missing required port yields the generic message plus, for example,
	 * the named message for parameter P.
	 */
	public List getReasonsIncomplete() {
		  List lReasons = super.getReasonsIncomplete();
		  if ( !isSapLibrarySelected() ) {
		  	lReasons.add(m_bundle.getString("Common.SAP.Transforms.no.SAP.Library.txt"));
		  }
		  if (!areAllRequiredParametersSet()) {
			  lReasons.add(m_bundle.getString("CodeGen.required.parameter.not.configured.txt"));
		  }
		  // loop through the parameters to see if there are required ones that are missing
		  // but first, we get back the inputs
		  RFCParamDescriptor[] parameters = getTables(true, isInParamsAsTabs(), false);
		  	    // Input value parameters are included only when they are passed as tables, because
		  	    // otherwise they are prompts and have no port to check.
		  	    for ( int i = 0; i < parameters.length; i++ )
		     {
      if ( parameters[i].getIsRequired() ) {
      	int index = findInputPort(parameters[i].getParamName());
      	ICallRFCPortDescription[] aPorts = getInputPortDescriptions();
      	// A parameter counts as missing only when its port exists and holds no object; a required
      	// parameter with no port, where findInputPort gives -1, is skipped without a reason.
      	if ( index >= 0 && aPorts.length > index && aPorts[index].getObject() == null ) {
						lReasons.add(m_bundle.formatString("Missing.required.input.parameter.txt", parameters[i].getParamName()));
      	}
      }
		    }
		  // get back the outputs
		  parameters = getTables(false, false, true);
		  // Outputs cover both output value parameters and output table parameters, since
		  // getTables(false, false, true) concatenates both arrays.
		  for ( int i = 0; i < parameters.length; i++ ) {
			    	  if ( parameters[i].getIsRequired() ) {
      	int index = findOutputPort(parameters[i].getParamName());
      	ICallRFCPortDescription[] aPorts = getOutputPortDescriptions();
      	if ( index >= 0 && aPorts.length > index && aPorts[index].getObject() == null ) {
						lReasons.add(m_bundle.formatString("Missing.required.output.parameter.txt", parameters[i].getParamName()));
      	}
			    	  }
			      } 
      return lReasons;
    }

	public void deleteFromOMR(OMRAdapter omr) throws MdException, RemoteException {
		// new ARMs can be deleted without underlying objects to delete
		if ( isNew() ) {
			return;
		}
		super.deleteFromOMR(omr);
	}

	/**
	 * Read by the parameter prompt model to push stored column values into its options.
	 */
	protected RFCParamDescriptor[] getInputParameters() { return m_inputParameters; }
	
	/**
	 * The undo entry is recorded with the old library before the field changes, so undo restores
	 * exactly the previous object; the notify listener moves with the field so that notify can
	 * clear the library when it reports the matching event, and the fired event lets the option
	 * model refresh its library option. Passing the current object returns at once, which also
	 * stops undo and redo from stacking entries.
	 */
	public void setSapLibrary(ILibrary sapLibrary) {
		if (m_sapLibrary == sapLibrary) return;
		if (isUndoSupported()) undoableEditHappened(new SetSapLibraryUndoable(m_sapLibrary, sapLibrary));
		if (m_sapLibrary != null) m_sapLibrary.removeNotifyListener(this);
		m_sapLibrary = sapLibrary;
		if (m_sapLibrary != null) m_sapLibrary.addNotifyListener(this);
		fireModelChangedEvent("CallRFCTransform:SapLibraryChanged", null);
    }

	public ILibrary getSapLibrary() { return m_sapLibrary; }
	
	public void setCommit(boolean bCommit) {
		if (m_bCommit == bCommit) return;
		// Same pattern as setSapLibrary: early return on no change, undo entry with the old value,
		// then the field and an event that the option model's listener maps to the commit option.
		if (isUndoSupported()) undoableEditHappened(new SetCommitUndoable(m_bCommit, bCommit));
		m_bCommit = bCommit;
		fireModelChangedEvent("CallRFCTransform:CommitChanged", null);
    }

    public boolean isCommit() { return m_bCommit; }

    /**
     * Changing this flag only records undo and fires an event; it does not rebuild ports, prompts
     * or tables, which callWizard and loadFromOMR set up from the flag's value at that time.
     */
    public void setInParamsAsTabs(boolean bInParamsAsTabs) {
		if (m_bInParamsAsTabs == bInParamsAsTabs) return;
		if (isUndoSupported()) undoableEditHappened(new SetInParamsAsTabsUndoable(m_bInParamsAsTabs, bInParamsAsTabs));
		m_bInParamsAsTabs = bInParamsAsTabs;
		fireModelChangedEvent("CallRFCTransform:InParamsAsTabsChanged", null);
    }

    public boolean isInParamsAsTabs() { return m_bInParamsAsTabs; }

	public void setFunctionName(String functionName) {
		// The equality test runs before the null check; since the field is never null,
		// equals(null) is false and a null argument then reaches the exception instead of
		// returning early.
		if (m_functionName.equals(functionName) ) return;
		if (functionName == null) throw new IllegalArgumentException("Function name must not be null");
		if (isUndoSupported()) undoableEditHappened(new SetFunctionNameUndoable(m_functionName, functionName));
		m_functionName = functionName;
		fireModelChangedEvent("CallRFCTransform:FunctionNameChanged", null);
    }

	public String getFunctionName() { return m_functionName; }

	/**
	 * Takes a zero-based index, unlike addDataTarget; an out-of-range index, including the -1 that
	 * findOutputPort returns for an unknown name, is ignored silently. Only the port changes: the
	 * parameter descriptor is left alone and no undo entry is recorded.
	 */
	public void setTableAtOutputPort(int portIndex, ITable value) {
		ICallRFCPortDescription[] aPorts = getOutputPortDescriptions();
		if (portIndex >= 0 && portIndex < aPorts.length) {
			aPorts[portIndex].setObject(value);
			fireModelChangedEvent("DataTransform.OutputUpdated", aPorts[portIndex]);
		}
	}

	/**
	 * Input counterpart of setTableAtOutputPort with the same zero-based, out-of-range-ignored
	 * rule.
	 */
	public void setTableAtInputPort(int portIndex, ITable value) {
		ICallRFCPortDescription[] aPorts = getInputPortDescriptions();
		if (portIndex >= 0 && portIndex < aPorts.length) {
			aPorts[portIndex].setObject(value);
			fireModelChangedEvent("DataTransform.InputUpdated", aPorts[portIndex]);
		}
	}

	/**
	 * The full name is split on dots into parameter and column, as in "P.F" giving parameter P and
	 * column F, matching the prompt IDs built in addInputPromptDefinitions. Only input value
	 * parameters are searched; a name without a column part leaves columnName null, so
	 * findColumnDesc returns null and nothing changes. A null value is stored as an empty string.
	 */
	public void setInputParameterValue(String fullParameterName, String value) {
		if (fullParameterName == null) return;
		if (value == null) value = ""; //$NON-NLS-1$
		StringTokenizer strTok = new StringTokenizer(fullParameterName, ".");
		String parameterName = strTok.nextToken();
		String columnName = null;
		if (strTok.hasMoreTokens()) {
			columnName = strTok.nextToken();
		}
		RFCParamDescriptor parmDesc = findInputParamDesc(parameterName, true);
		RFCColumnDescriptor colDesc = null;
		if (parmDesc != null) {
			colDesc = findColumnDesc(parmDesc.getFields(), columnName);
		}
		if (colDesc != null) {
			// An unchanged value returns before recording undo, so a prompt echoing the value back
			// does not add an extra undo entry or event.
			if (value.equals(colDesc.getValue())) return;
			if (isUndoSupported()) undoableEditHappened(new SetInputParameterUndoable(fullParameterName, colDesc.getValue(), value));
			colDesc.setValue(value);
			// The event carries the column descriptor itself; the parameter prompt model's
			// listener rebuilds the option key from its getName() and getColName().
			fireModelChangedEvent("CallRFCTransform:InputParameterValueChanged", colDesc);
		}
	}

    public boolean isLayoutRequired() { return m_bLayoutRequired; }

    public void setLayoutRequired(boolean bLayoutRequired) {
        m_bLayoutRequired = bLayoutRequired;
    }

    /**
     * Each port was registered with this transform as listener in createCallRFCPort, so every one
     * is unregistered here before the base dispose.
     */
    public void dispose() {
		ICallRFCPortDescription[] aPorts = getInputPortDescriptions();
		for (int i = 0; i < aPorts.length; i++) {
			aPorts[i].removeNotifyListener(this);
		}
		aPorts = getOutputPortDescriptions();
		for (int i = 0; i < aPorts.length; i++) {
			aPorts[i].removeNotifyListener(this);
		}
		super.dispose();
	}

	public void replaceTargetTable(ITable oldTable, ITable newTable, Map columnsMap, Integer[] portIndexes) {
		// The base replacement and the port-aware re-add form one undo step; removing newTable
		// first keeps the following addDataTarget from adding it twice, and going through the
		// port-aware path also sets the table on each matching parameter descriptor.
		startCompoundUndoable();
		try {
			super.replaceTargetTable(oldTable, newTable, columnsMap, portIndexes);
			removeDataTarget(newTable);
			addDataTarget(newTable, portIndexes);
		} finally {
			endCompoundUndoable();
		}
	}

	public void replaceSourceTable(ITable oldTable, ITable newTable, Map columnsMap, Integer[] portIndexes) {
		// Source-side twin of replaceTargetTable: one undo step, remove then re-add through the
		// port-aware path so the ports and input descriptors point at the new table.
		startCompoundUndoable();
		try {
			super.replaceSourceTable(oldTable, newTable, columnsMap, portIndexes);
			removeDataSource(newTable);
			addDataSource(newTable, portIndexes);
		} finally {
			endCompoundUndoable();
		}
	}

	/**
	 * Port numbers are one-based; for example portIndexes {2} attaches the target to the port at
	 * index 1 and to the output descriptor whose name matches that port. Out-of-range numbers are
	 * skipped, and the target is registered with the base list once after the loop whatever the
	 * port numbers were.
	 */
	public void addDataTarget(IDataObject target, Integer[] portIndexes) {

		startCompoundUndoable();
		try {
			ICallRFCPortDescription[] aPorts = getOutputPortDescriptions();
			for (int i = 0; i < portIndexes.length; i++) {
				int portIndex = portIndexes[i].intValue() - FIRST_DATA_OUTPUT_PORT;
				if (portIndex >= 0 && portIndex < aPorts.length) {
					aPorts[portIndex].setObject(target);
					// Add the physical table to the parameter descriptor as well
					// as to the port description
					RFCParamDescriptor rfcParm = findOutputParamDesc(aPorts[portIndex]);
					rfcParm.setTable((IPhysicalTable)target);
				}
			}
			addDataTarget(target);
		} finally {
			endCompoundUndoable();
		}

	}

	public void removeDataTarget(IDataObject target, Integer[] portIndexes) {
		startCompoundUndoable();
		try {
			// The base list is updated first, then each in-range port and its matching descriptor
			// are cleared; the whole change is one undo step.
			removeDataTarget(target);
			ICallRFCPortDescription[] aPorts = getOutputPortDescriptions();
			for (int i = 0; i < portIndexes.length; i++) {
				int portIndex = portIndexes[i].intValue() - FIRST_DATA_INPUT_PORT;
				if (portIndex >= 0 && portIndex < aPorts.length) {
					aPorts[portIndex].setObject(null);
					// Remove the physical table from the parameter descriptor as well
					// as from the port description
					RFCParamDescriptor rfcParm = findOutputParamDesc(aPorts[portIndex]);
					rfcParm.setTable((IPhysicalTable)null);
				}
			}
		} finally {
			endCompoundUndoable();
		}

	}

	/**
	 * Mirrors addDataTarget for inputs: findInputParamDesc looks the port name up in both input
	 * value and input table descriptors, so a port created for either kind receives the table.
	 */
	public void addDataSource(IDataObject source, Integer[] portIndexes) {
		startCompoundUndoable();
		try {
			ICallRFCPortDescription[] aPorts = getInputPortDescriptions();
			for (int i = 0; i < portIndexes.length; i++) {
				int portIndex = portIndexes[i].intValue() - FIRST_DATA_INPUT_PORT;
				if (portIndex >= 0 && portIndex < aPorts.length) {
					aPorts[portIndex].setObject(source);
					// Add the physical table to RFCParamDescriptor as well as to
					// the port
					RFCParamDescriptor rfcParm = findInputParamDesc(aPorts[portIndex]);
					rfcParm.setTable((IPhysicalTable)source);
				}
			}
			addDataSource(source);
		} finally {
			endCompoundUndoable();
		}
	}

	public void removeDataSource(IDataObject source, Integer[] portIndexes) {
		startCompoundUndoable();
		try {
			// Clears the source from the base list, then empties each in-range port and the
			// descriptor found by the port's name.
			removeDataSource(source);
			ICallRFCPortDescription[] aPorts = getInputPortDescriptions();
			for (int i = 0; i < portIndexes.length; i++) {
				int portIndex = portIndexes[i].intValue() - FIRST_DATA_INPUT_PORT;
				if (portIndex >= 0 && portIndex < aPorts.length) {
					aPorts[portIndex].setObject(null);
					// Now remove the physical table from RFCParamDescriptor as well as from the port
					RFCParamDescriptor rfcParm = findInputParamDesc(aPorts[portIndex]);
					rfcParm.setTable((IPhysicalTable)null);
				}
			}
		} finally {
			endCompoundUndoable();
		}

	}

	public ICallRFCPortDescription[] getInputPortDescriptions() {
		// Returns a new array on each call; positions match those returned by findInputPort.
		return (ICallRFCPortDescription[])m_lInputPortDescriptions.toArray(new ICallRFCPortDescription[0]);
	}

	public ICallRFCPortDescription[] getOutputPortDescriptions() {
		return (ICallRFCPortDescription[])m_lOutputPortDescriptions.toArray(new ICallRFCPortDescription[0]);
	}

	  /**
	   * Returns the position of the first input port whose attached object equals the table,
	   * skipping empty ports, or -1 when none holds it.
	   */
	  public int findInputPort(ITable table)
	  {
	    for (int i = 0; i < m_lInputPortDescriptions.size(); i++) {
	      ICallRFCPortDescription portDesc = (ICallRFCPortDescription)m_lInputPortDescriptions.get(i);
	      ITable sourceTable = (ITable)portDesc.getObject();
	      if ((sourceTable != null) && (sourceTable.equals(table))) return i;
	    }
	    return -1;
	  }

	  /**
	   * Case-insensitive match on the port name, which is the parameter name given when the port
	   * was created or loaded; -1 when no port has that name.
	   */
	  protected int findInputPort(String name)
	  {
	    for (int i = 0; i < m_lInputPortDescriptions.size(); i++) {
	      ICallRFCPortDescription portDesc = (ICallRFCPortDescription)m_lInputPortDescriptions.get(i);
	      if (portDesc.getName().equalsIgnoreCase(name)) return i;
	    }
	    return -1;
	  }

	  public int findOutputPort(ITable table)
	  {
	    for (int i = 0; i < m_lOutputPortDescriptions.size(); i++) {
	      ICallRFCPortDescription portDesc = (ICallRFCPortDescription)m_lOutputPortDescriptions.get(i);
	      ITable targetTable = (ITable)portDesc.getObject();
	      if ((targetTable != null) && (targetTable.equals(table))) return i;
	    }
	    return -1;
	  }

	  protected int findOutputPort(String name)
	  {
	    for (int i = 0; i < m_lOutputPortDescriptions.size(); i++) {
	      ICallRFCPortDescription portDesc = (ICallRFCPortDescription)m_lOutputPortDescriptions.get(i);
	      if (portDesc.getName().equalsIgnoreCase(name)) return i;
	    }
	    return -1;
	  }

	  /**
	   * Looks in both input value and input table descriptors because ports may belong to either
	   * kind when values are passed as tables; null for a null port or no match.
	   */
	  public RFCParamDescriptor findInputParamDesc(ICallRFCPortDescription portDesc)
	  {
		  if (portDesc == null)
		    return null;
		  return findInputParamDesc(portDesc.getName(), false);
	  }

	  /**
	   * Input value descriptors are searched first, then input table descriptors unless restricted
	   * to values; the first case-insensitive match wins, so a name present in both arrays
	   * resolves to the value parameter.
	   */
	  private RFCParamDescriptor findInputParamDesc(String paramName, boolean bInputParametersOnly)
	  {
		  if (paramName == null) return null;
		  // find descriptor in input parameters (if available)
		  for (int i = 0; (m_inputParameters != null) && (i < m_inputParameters.length); i++) {
			  if (m_inputParameters[i].getParamName().equalsIgnoreCase(paramName)) return m_inputParameters[i];
		  }
	  		if (bInputParametersOnly) return null;
		  // find descriptor in table parameters
		  for (int i = 0; (m_intableParameters != null) && (i < m_intableParameters.length); i++) {
			  if (m_intableParameters[i].getParamName().equalsIgnoreCase(paramName)) return m_intableParameters[i];
		  }
		  return null;
	  }

	  /**
	   * Case-insensitive column match; null for null inputs or when no column has that name.
	   */
	  private RFCColumnDescriptor findColumnDesc(RFCColumnDescriptor[] columns, String columnName) {
		  if (columns == null || columnName == null) return null;
		  for (int i = 0; i < columns.length; i++) {
			  if (columns[i].getColName().equalsIgnoreCase(columnName)) return columns[i];
		  }
		  return null;
	  }
	  
	  /**
	   * Searches output value descriptors, then output table descriptors, comparing
	   * case-insensitively with the port name; null when nothing matches.
	   */
	  public RFCParamDescriptor findOutputParamDesc(ICallRFCPortDescription portDesc)
	  {
		  if (portDesc == null) return null;
		  String portName = portDesc.getName();
		  // find descriptor in output parameters (if available)
		  for (int i = 0; (m_outputParameters != null) && (i < m_outputParameters.length); i++) {
			  if (m_outputParameters[i].getParamName().equalsIgnoreCase(portName)) return m_outputParameters[i];
		  }
		  // find descriptor in table parameters
		  for (int i = 0; (m_outtableParameters != null) && (i < m_outtableParameters.length); i++) {
			  if (m_outtableParameters[i].getParamName().equalsIgnoreCase(portName)) return m_outtableParameters[i];
		  }
		  return null;
	  }

	  /**
	   * The transform listens to every port it creates, which is how port value changes reach
	   * notify; dispose removes these registrations.
	   */
	  public ICallRFCPortDescription createCallRFCPort(String sID)
	  {
		    IModel model = getModel();
		    ICallRFCPortDescription port = new CallRFCPortDescriptionModel(sID, model);
		    port.addNotifyListener(this);
		    return port;
	  }

	  public ICallRFCPortDescription createNewCallRFCPort(String sContainerID)
	  {
		    IModel model = getModel();
		    // The new port's ID is created by the model under the given container ID; callers pass
		    // this transform's ID.
		    return createCallRFCPort(model.createIDForNewObject(sContainerID));
	  }

	  /**
	   * Appends one INPUT port per input table descriptor, plus value descriptors when inputs are
	   * passed as tables, in getTables order, without clearing existing ports. A port receives its
	   * descriptor's table only if that table is already a data source; otherwise it stays empty
	   * until updateInputPortDescriptions runs after addTables.
	   */
	  private void addInputPortDescriptions()
	  {
		  RFCParamDescriptor[] aTables = getTables(true, isInParamsAsTabs(), false);
		  if (aTables.length == 0) return;
		  startCompoundUndoable();
		  try {
			  for (int i = 0; i < aTables.length; i++) {
				  ICallRFCPortDescription portDesc = createNewCallRFCPort(getID());
				  portDesc.setName(aTables[i].getParamName());
				  portDesc.setType("INPUT");
				  if (containsInDataSources(aTables[i].getTable())) {
					  portDesc.setObject(aTables[i].getTable());
				  }
				  m_lInputPortDescriptions.add(portDesc);
				  fireModelChangedEvent("DataTransform.InputAdded", portDesc);
			  }
		  } finally {
			  endCompoundUndoable();
		  }
	  }

	  /**
	   * For every descriptor whose table is now a data source, the table is attached to the port
	   * of the same name; a name without a port gives index -1, which setTableAtInputPort ignores.
	   */
	  private void updateInputPortDescriptions() {
		  RFCParamDescriptor[] aTables = getTables(true, isInParamsAsTabs(), false);
		  if (aTables.length == 0) return;
		  startCompoundUndoable();
		  try {
			  for (int i = 0; i < aTables.length; i++) {
				  if (containsInDataSources(aTables[i].getTable())) {
					  int index = findInputPort(aTables[i].getParamName());
					  setTableAtInputPort(index, aTables[i].getTable());
				  }
			  }
		  } finally {
			  endCompoundUndoable();
		  }
	  }

	  /**
	   * Output counterpart of addInputPortDescriptions: one OUTPUT port per output value and
	   * output table descriptor, prefilled only when the descriptor's table is already a data
	   * target.
	   */
	  private void addOutputPortDescriptions()
	  {
		  RFCParamDescriptor[] aTables = getTables(false, false, true);
		  if (aTables.length == 0) return;
		  startCompoundUndoable();
		  try {
			  for (int i = 0; i < aTables.length; i++) {
				  ICallRFCPortDescription portDesc = createNewCallRFCPort(getID());
				  portDesc.setName(aTables[i].getParamName());
				  portDesc.setType("OUTPUT");
				  if (containsInDataTargets(aTables[i].getTable())) {
					  portDesc.setObject(aTables[i].getTable());
				  }
				  m_lOutputPortDescriptions.add(portDesc);
				  fireModelChangedEvent("DataTransform.OutputAdded", portDesc);
			  }
		  } finally {
			  endCompoundUndoable();
		  }
	  }

	  /**
	   * Attaches each descriptor table that is now a data target to the output port with the
	   * parameter's name.
	   */
	  private void updateOutputPortDescriptions() {
		  RFCParamDescriptor[] aTables = getTables(false, false, true);
		  if (aTables.length == 0) return;
		  startCompoundUndoable();
		  try {
			  for (int i = 0; i < aTables.length; i++) {
				  if (containsInDataTargets(aTables[i].getTable())) {
					  int index = findOutputPort(aTables[i].getParamName());
					  setTableAtOutputPort(index, aTables[i].getTable());
				  }
			  }
		  } finally {
			  endCompoundUndoable();
		  }
	  }

	  /**
	   * Each line is followed by a newline and the result replaces the container's private note;
	   * for example {"a", "b"} gives "a\nb\n". Null text leaves the note unchanged.
	   */
	  protected void addNote(INotesContainer container, String[] text) {
		  if (text == null) return;
		  StringBuilder textbuf = new StringBuilder(300);
		  for (int i=0; i< text.length; i++) textbuf.append(text[i]).append("\n");
		  container.setPrivateNote(textbuf.toString());
	  }
	  
	  // Loop through parameter list and add table names
	  protected void addTables(Tree tree) throws MdException, RemoteException {
		  IModel model = getModel();
		  // Physical tables are created and saved first, so the descriptors hold saved tables
		  // before any of them is attached as source or target. Input value parameters always get
		  // relational tables but become sources only when passed as tables; input table
		  // parameters get both; output parameters only become targets. The adapter used to read
		  // the folder is disposed even on failure.
		  OMRAdapter omr = new OMRAdapter(model, Workspace.getMdFactory(), "CallRFC:readTablesAndLibraries");
		  try {
			  Tree mdoFolder = (Tree)omr.acquireOMRObject(tree.getId(), "Tree");
			  IFolder folder = (IFolder)omr.acquireObjectUsingTemplate(mdoFolder);
			  this.createPhysicalTables(omr, folder);
			  // Input parameters are standalone relational tables
			  this.addAsRelationalTables(m_inputParameters);
			  if (this.isInParamsAsTabs()) {
				  this.addAsSourceTables(omr, m_inputParameters, folder);
			  }
			  // Table parameters are source or target tables of the transform
			  this.addAsRelationalTables(m_intableParameters);
			  this.addAsSourceTables(omr, m_intableParameters, folder);
			  this.addAsTargetTables(omr, m_outputParameters, folder);
			  this.addAsTargetTables(omr, m_outtableParameters, folder);
		  } finally {
			  omr.dispose();
		  }

	  }

	  /**
	   * Concatenates in a fixed order: input values, input tables, output values, output tables,
	   * skipping null arrays, and never returns null. bIncludingInputParameters matters only
	   * together with bInput; for example getTables(true, false, false) yields just the input
	   * table descriptors.
	   */
	  protected RFCParamDescriptor[]  getTables(boolean bInput, boolean bIncludingInputParameters, boolean bOutput) {
		  List allTables = new ArrayList();
		  if (bInput && bIncludingInputParameters && m_inputParameters != null) {
			  allTables.addAll(Arrays.asList(m_inputParameters));
		  }
		  if (bInput && m_intableParameters != null) {
			  allTables.addAll(Arrays.asList(m_intableParameters));
		  }
		  if (bOutput && m_outputParameters != null) {
			  allTables.addAll(Arrays.asList(m_outputParameters));
		  }
		  if (bOutput && m_outtableParameters != null) {
			  allTables.addAll(Arrays.asList(m_outtableParameters));
		  }

		  return (RFCParamDescriptor[])allTables.toArray(new RFCParamDescriptor[0]);

	  }

	  protected void createPhysicalTables(OMRAdapter omr, IFolder folder) throws MdException, RemoteException {

		  // Three phases: create table objects for descriptors marked new, save them through a
		  // progress operation that runs SaveTablesRunnable, then swap each descriptor's table for
		  // the object re-read under its saved ID.
		  RFCParamDescriptor[] aTables = getTables(true, true, true);

		  m_newTables = new HashMap();
		  for (int i = 0; i < aTables.length; i++) {
			  if (aTables[i].isNew()) {
				  IPhysicalTable table = this.createPhysicalTable(omr, aTables[i],folder);
				  if (table != null) {
					  // A null value marks a created but not yet saved table; saveTables later
					  // replaces it with the saved ID.
					  m_newTables.put(table, null);
					  // Set the table on the parameter descriptor
					  aTables[i].setTable(table);
				  }
			  }
		  } // for

		  // The save operation runs only when at least one table was created; descriptors with a
		  // blank table name produce no table.
		  if (m_newTables.keySet().size() > 0) {
			  CallRFCTransformModel.SaveTablesRunnable run = new CallRFCTransformModel.SaveTablesRunnable();
			  OpRequestUI op = new OpRequestUI();
			  op.setTitle(m_bundle.getString("CallRFCWizard.SavingTables.txt"));
			  op.setMessage(m_bundle.getString("CallRFCWizard.Saving.txt"));
			  op.execute(run);
		  }

		  for (int i = 0; i < aTables.length; i++) {
			  // Descriptors whose tables were not created here, or whose save failed and left a
			  // null value, keep their current table.
			  String newID = (String)m_newTables.get(aTables[i].getTable());
			  if (newID != null) {
				  aTables[i].setTable((IPhysicalTable)omr.acquireObjectUsingTemplate(omr.acquireOMRObject(newID,"PhysicalTable")));
			  }
		  }

		  // Nulling the map makes any later saveTables call return immediately, since the map only
		  // lives during this method.
		  m_newTables.clear();
		  m_newTables = null;

	  }

	  /**
	   * run cannot throw checked exceptions, so remote and metadata errors are reported to the
	   * user here instead; after a failure the map values stay null and createPhysicalTables keeps
	   * the unsaved tables.
	   */
	  private class SaveTablesRunnable implements Runnable {
	    private SaveTablesRunnable() {
	    }

	    public void run() {
	      try {
	        CallRFCTransformModel.this.saveTables(Workspace.getMdFactory());
	      } catch (RemoteException ex) {
	        Workspace.handleRemoteException((RemoteException) ex);
	      } catch (MdException ex) {
	        MessageUtil.displayMetadataExceptionMessage(ex, "Writing");
	      }

	    }

	  }
	  
	  /**
	   * Uses its own adapter on a fresh BaseModel: each table is saved, stamped as modified, and
	   * indexed by its current ID; after omr.save the adapter's map from those IDs to new object
	   * IDs is used to write each table's new ID into m_newTables. Entries for other saved objects
	   * find no table and are ignored.
	   */
	  public void saveTables(MdFactory factory) throws RemoteException, MdException {

	    if (m_newTables == null || m_newTables.entrySet().size() == 0)
	      return;

	    IModel model = new BaseModel();
	    OMRAdapter omr = new OMRAdapter(model, factory,	"CallRFC:saveNewTables");	    
	    
	    try {
	      Map tmp = new HashMap();

	      Set setKeys = m_newTables.keySet();
	      ITable[] aTables = (ITable[])setKeys.toArray((new ITable[0]));

	      for (int i = 0; i < aTables.length; i++) {
	        aTables[i].saveToOMR(omr);
	        WsMetadataUtil.updateModifiedByFor(omr.acquireOMRObject(aTables[i]));

	        tmp.put(aTables[i].getID(), aTables[i]);
	      }

	      omr.save();

	      Map newObjectIDs = omr.getNewObjectIDsMap();
	      Set newObjectIDsKeySet = newObjectIDs.keySet();
	      String[] aKeys = (String[])newObjectIDsKeySet
	          .toArray(new String[0]);

	      for (int i = 0; i < aKeys.length; i++) {
	        String newID = (String) newObjectIDs.get(aKeys[i]);
	        ITable table = (ITable) tmp.get(aKeys[i]);
	        if (table != null) {
	          m_newTables.put(table, newID);
	        }
	      }
	    } finally {
	      omr.dispose();
	    }
	  }
	  
	  
	  // Parameters are treated as standalone relational tables
	  protected void addAsRelationalTables(RFCParamDescriptor[] parameters) throws MdException, RemoteException {

		  // Creates one relational table per descriptor and stores it on the descriptor; these
		  // tables are not added to the job, and saveInputPropertiesAndTables saves them later.
		  if (parameters == null || parameters.length == 0) {
			  return;
		  }

		  for (int i = 0; i < parameters.length; i++) {
			  this.createRelationalTable(parameters[i]);
		  }

	  }
	  
	  /**
	   * For each descriptor that has a table: attach it to the input port of the same name, add it
	   * to the job's data objects once, and register it as a source.
	   */
	  private void addAsSourceTables(OMRAdapter omr, RFCParamDescriptor[] parameters, IFolder folder) throws MdException, RemoteException {

		  if (parameters == null || parameters.length == 0) {
			  return;
		  }

		  for (int i = 0; i < parameters.length; i++) {
			  if (parameters[i].getTable() != null) {
				  IPhysicalTable table = (IPhysicalTable)parameters[i].getTable();
				  // Make the table the source object of the transform
				  int index = findInputPort(parameters[i].getParamName());
				  setTableAtInputPort(index, table);
				  if (!getJob().getDataObjectsList().contains(table)) {
					  getJob().getDataObjectsList().add(table);
				  }
				  addDataSource(table);
			  }
		  }

	  } // addAsSourceTables

	  /**
	   * Target-side twin of addAsSourceTables: attach to the matching output port, add to the
	   * job's data objects once, and register as a target.
	   */
	  private void addAsTargetTables(OMRAdapter omr, RFCParamDescriptor[] parameters, IFolder folder) throws MdException, RemoteException {

		  if (parameters == null || parameters.length == 0) {
			  return;
		  }

		  for (int i = 0; i < parameters.length; i++) {
			  if (parameters[i].getTable() != null) {
				  IPhysicalTable table = (IPhysicalTable)parameters[i].getTable();
				  // Make the table the target object of the transform
				  int index = findOutputPort(parameters[i].getParamName());
				  setTableAtOutputPort(index, table);
				  if (!getJob().getDataObjectsList().contains(table)) {
					  getJob().getDataObjectsList().add(table);
				  }
				  addDataTarget(table);
			  }
		  }

	  } // addAsTargetTables

	  private ITable createRelationalTable(RFCParamDescriptor parameter) throws MdException, RemoteException {
		  // The table ID is created under this transform's ID, the table is named after the
		  // parameter, and its columns come from the parameter fields; the descriptor keeps it for
		  // later saving.
		  IModel model = getModel();
		  IRelationalTable table = new BaseRelationalTable(model.createIDForNewObject(getID()), model);
		      table.setName(parameter.getParamName());
		      table.setDescription(parameter.getDescription());
		      parameter.setRelationalTable(table);
		      // Create the columns from the parameter fields
		      createColumns(table, parameter);

		      return table;
	  }

	  private IPhysicalTable createPhysicalTable(OMRAdapter omr, RFCParamDescriptor parameter, IFolder folder) throws MdException, RemoteException {

		  // Leave the table empty if the table name is empty
		  if (parameter.getTableName() == null || parameter.getTableName().trim().length() == 0) {
			  return null;  
		  }
		  
		  IPhysicalTable table = getModel().getObjectFactory().createNewPhysicalTable(getID());
		  String objName = parameter.getParamName();
		  // The parameter name is adjusted to a name that is valid and unused for PhysicalTable
		  // objects in the target folder; when that yields null, a generated unique name for the
		  // type is used instead.
		  objName = WsMetadataNameUtil.getValidName(objName, (Tree)omr.acquireOMRObject(folder), "PhysicalTable");
		  if (objName == null) objName = WsMetadataNameUtil.getUniqueNameForType("PhysicalTable");
		  table.setName(objName);
		  table.setSASTableName(parameter.getTableName());            
		  table.setDescription(parameter.getDescription());
		  table.setFolder(folder);
		  // Set library
		  if (parameter.getSASLibrary() != null) {
			  table.setLibrary(parameter.getSASLibrary());
		  }
		  parameter.setTable(table);
		  // Create the columns from the parameter fields
		  createColumns(table, parameter);
		  
		  // Documentation for the parameter, if the wizard supplied any, becomes the table's
		  // private note, which addInputPromptDefinitions later reads as a prompt hint.
		  if (m_hmTexts != null) {
			  addNote(table,(String[])m_hmTexts.get(parameter.getParamName()));
		  }
		  
		  return table;
	  }

	  /**
	   * One column per parameter field. Slashes in field names become underscores, so "A/B"
	   * becomes "A_B", and saveInputPropertiesAndTables applies the same replacement when matching
	   * columns back. Type is 1 when the field type is "N", otherwise 0, and loadParameters maps 1
	   * back to "N". The ABAP type is kept as a user property because the generated code selects
	   * formats from it.
	   */
	  protected void createColumns(ITable table, RFCParamDescriptor parameter) {
		  RFCColumnDescriptor[] aColDesc = parameter.getFields();
		  for (int i=0; i < aColDesc.length; i++) {
			  IColumn column = getModel().getObjectFactory().createNewColumn(table.getID());
			  column.setName(aColDesc[i].getColName().replace('/', '_'));
			  column.setDescription(aColDesc[i].getLabel());
			  column.setType("N".equals(aColDesc[i].getSASType()) ? 1 : 0  );
			  column.setFormat(aColDesc[i].getSASFormat());
			  column.setLength(aColDesc[i].getSASLength());
			  column.setUserProperty("ABAP_TYPE", aColDesc[i].getAbapType());
			  // Make all columns nullable for now
			  column.setNullable(true);
			  table.addColumn(column);
		  }
	  }
	  
	  public void addDefaultSettings() throws MdException, RemoteException{
	    // load the wizard if no function module has been chosen yet
	    this.callWizard();
	    super.addDefaultSettings();
	  }

	  // Reusable method that loads the wizard
	  public void callWizard() {
		  // Runs only while no function is chosen, so a configured transform never reopens the
		  // wizard. Everything the wizard applies is one compound undo step, and the finally block
		  // always fires the complex-operation event and closes the compound, even when the dialog
		  // is cancelled or an error occurs.
		  if (getFunctionName() == null || getFunctionName().trim().length() == 0) {
		          this.startCompoundUndoable();
		          try
		          {
		            Workspace ws = Workspace.getWorkspace();
		            // java.awt.Cursor constant 3 is WAIT_CURSOR; it is reset to the default only
		            // when show returns normally.
		            ws.setCursor(Cursor.getPredefinedCursor(3));
		            WAWizardDialog dialog = new WAWizardDialog(ws, (String)m_bundle.getString("CallRFCWizard.title.txt"), true, null, true);
		            WATransitionWizardModel model = new WATransitionWizardModel();
		            dialog.setWizardModel(model);
		            CallRFCWizardBase wizardInstance = new CallRFCWizardBase(this);
		            wizardInstance.initializeWizard(dialog, model);
		            dialog.show();
		            ws.setCursor(Cursor.getDefaultCursor());
		            // Wizard results are applied only when the dialog's return value is 1; any
		            // other value leaves the transform as it was, apart from the events sent in
		            // the finally block.
		            if (dialog.getReturnValue() == 1) {
		            	// Set call rfc transform options
		            	this.setFunctionName((String) dialog.getWizardData("FunctionModule"));
		            	this.setName((String) dialog.getWizardData("FunctionModule"));
		            	this.setInParamsAsTabs((Boolean)dialog.getWizardData("InParamsAsTables"));
		            	SAPWizardContext ctx = (SAPWizardContext) dialog.getWizardData("SAPContext");
		            	SASLibrary mdoLibrary = ctx.getSAPEngineLibrary();
		            	// The library is looked up in the current model by its ID first; only when
		            	// absent is it read from the metadata server through a short-lived
		            	// adapter.
		            	ILibrary library = (ILibrary)getModel().getObject(mdoLibrary.getFQID());
		            	if (library == null) {
		            		OMRAdapter omr = new OMRAdapter(getModel(), Workspace.getMdFactory(), "CallRFC:readLibrary");
		            		try {
		            			mdoLibrary = (SASLibrary)omr.acquireOMRObject(ctx.getSAPEngineLibrary().getFQID(), "SASLibrary");
		            			library =(ILibrary)omr.acquireObjectUsingTemplate(mdoLibrary);
		            		} finally {
		            			omr.dispose();
		            		}
		            	}
		            	this.setSapLibrary(library);
		            	// Now populate the parameter lists
		            	if (dialog.getWizardData("InParamList") != null) {
		            		// Each list from the wizard replaces the matching array; an absent
		            		// list sets the array to null, which every reader treats as empty.
		            		m_inputParameters = (RFCParamDescriptor[])((List)dialog.getWizardData("InParamList")).toArray(new RFCParamDescriptor[0]);
		            	} else m_inputParameters = null;
		            	if (dialog.getWizardData("OutParamList") != null) {
		            		m_outputParameters = (RFCParamDescriptor[])((List)dialog.getWizardData("OutParamList")).toArray(new RFCParamDescriptor[0]);
		            	} else m_outputParameters = null;
		            	if (dialog.getWizardData("InTableList") != null) {
		            		m_intableParameters = (RFCParamDescriptor[])((List)dialog.getWizardData("InTableList")).toArray(new RFCParamDescriptor[0]);
		            	} else m_intableParameters = null;
		            	if (dialog.getWizardData("OutTableList") != null) {
		                    m_outtableParameters = (RFCParamDescriptor[])((List)dialog.getWizardData("OutTableList")).toArray(new RFCParamDescriptor[0]);
		                } else m_outtableParameters = null;
		            	
		            	// If documentation is available, assign it
		            	if (dialog.getWizardData("SAPFunctionModuleDocumentation") != null) 
		            		m_hmTexts = (HashMap)dialog.getWizardData("SAPFunctionModuleDocumentation");
		            	
		    			// Prompts for the input parameters are created once the tables and their notes exist
	                    
		    		      this.addInputPortDescriptions();
		                  this.addOutputPortDescriptions();
		                  // Ports already exist but are empty at this point; addTables creates and
		                  // saves the tables in the wizard's chosen folder, held under "GROUP",
		                  // and attaches them, and the two update calls then fill any ports whose
		                  // tables are now sources or targets.
		                  Tree tree = (Tree)dialog.getWizardData("GROUP");
		                  this.addTables(tree);
		                  this.updateInputPortDescriptions();
		                  this.updateOutputPortDescriptions();

		                  // Create prompts for the input parameters unless they are passed as tables
		                  if (!this.isInParamsAsTabs()) {
		                	  this.addInputPromptDefinitions();
		                  }

		                  // Set note of the transform if the SAP Function Module has documentation
		                  if (m_hmTexts != null) {
		                	  // The transform's own note comes from documentation keyed by the
		                	  // upper-cased function name.
		                	  this.addNote(this,(String[])m_hmTexts.get(this.getFunctionName().toUpperCase()));
		                  }		                  
		            	
		            	// Add this transform to the control order list of the job
		            	getJob().getControlOrderedTransformsList().add(this);
	                    // Besides the layout flag, the transform has just been added to the job's
	                    // control order list.
	                    this.setLayoutRequired(true);
		            }


		          } catch (RemoteException exc) {
		              // Failures are logged rather than rethrown; whatever was applied before the
		              // failure stays, inside the compound undo step.
		              Workspace.handleRemoteException(exc);
		            } catch (IOException exc) {
		              ModelLogger.getDefaultLogger().error("IOException", exc);
		            } catch (ParserConfigurationException exc) {
		              ModelLogger.getDefaultLogger().error("ParserConfigurationException", exc);
		            } catch (SAXException exc) {
		              ModelLogger.getDefaultLogger().error("SAXException", exc);
		            } catch (ServiceException exc) {
		              ModelLogger.getDefaultLogger().error("ServiceException", exc);
		            } catch (MdException exc) {
		              ModelLogger.getDefaultLogger().error("MdException", exc);
		            } catch (ServerConnectionException exc) {
		              ModelLogger.getDefaultLogger().error("ServerConnectionException", exc);
		            } finally {
		              fireModelChangedEvent("ModelController:ComplexOperationComplete", null);
		              this.endCompoundUndoable();
		            }
		    } // if
	     }
	  
	  public void notify(NotifyEvent ev) {
		    // Type-0 events coming from the current library clear it. PortValueChanged events from
		    // a port are re-fired as InputUpdated or OutputUpdated depending on the port's type.
		    // Every event is then passed to the base class.
		    if ((ev.getType() == 0) && (ev.getSource() == m_sapLibrary)) {
		      setSapLibrary(null);
		    }
		    if ((ev.getSource() instanceof ICallRFCPortDescription)) {
		      ModelEvent mev = ev.getModelEvent();
		      if (mev.getType() == "CallRFCTransform:PortValueChanged") {
		        ICallRFCPortDescription port = (ICallRFCPortDescription)mev.getModelObject();
		        if (port != null) {
		          if ("INPUT".equals(port.getType())) {
	                fireModelChangedEvent("DataTransform.InputUpdated", null);
		          } else {
	                fireModelChangedEvent("DataTransform.OutputUpdated", null);
		          }
		        }
		      }
		    }
		    super.notify(ev);
	  }

	  /**
	   * Port edits do not mark the transform itself, so each port is checked as well; any changed
	   * port means the transform must be saved.
	   */
	  public boolean isChanged() {
		    if (super.isChanged()) {
		      return true;
		    }

		    ICallRFCPortDescription[] aPorts = getInputPortDescriptions();
		    for (int i = 0; i < aPorts.length; i++) {
		      if (aPorts[i].isChanged()) {
		        return true;
		      }
		    }

		    aPorts = getOutputPortDescriptions();
		    for (int i = 0; i < aPorts.length; i++) {
		      if (aPorts[i].isChanged()) {
		        return true;
		      }
		    }
		    return false;
	  }

	  public void saveToOMR(OMRAdapter omr) throws MdException, RemoteException {
		    // Nothing is written when neither the transform nor any port changed. Otherwise the
		    // order is: base data, the flag and function name properties, the four parameter
		    // property sets, then the prototype with every port.
		    if (!isChanged()) {
		      return;
		    }

		    super.saveToOMR(omr);
	        savePropertyToOMR(omr, null, "InParamsAsTables", "InParamsAsTables", "InParamsAsTables", Boolean.toString(isInParamsAsTabs()), 12, 1);
	        savePropertyToOMR(omr, null, "SAPFunctionModuleName", "SAPFunctionModuleName", "SAPFunctionModuleName", getFunctionName(), 12, 1);
		    saveBooleanOptionToOMR(omr, "CommitTransaction", isCommit());

		    // Create PropertySets
		    this.saveInputPropertiesAndTables(omr, m_inputParameters, 0, isInParamsAsTabs());
		    this.saveInputPropertiesAndTables(omr, m_intableParameters, 2, isInParamsAsTabs());
		    this.savePropertiesTargetTables(omr, m_outputParameters, 1);
		    this.savePropertiesTargetTables(omr,m_outtableParameters, 3);

		    Prototype proto = acquirePrototype(omr, omr.acquireOMRObject(this), "PFDTEMPLATE");
		    // The prototype's property list is emptied before the ports are re-added, so ports
		    // removed since the last save disappear and re-saving does not duplicate entries.
		    proto.getPrototypeProperties(false).clear();

		    ICallRFCPortDescription[] aPorts = getInputPortDescriptions();
		    for (int i = 0; i < aPorts.length; i++) {
		      aPorts[i].saveToOMR(omr);
		      proto.getPrototypeProperties(false).add(omr.acquireOMRObject(aPorts[i]));
		    }

		    aPorts = getOutputPortDescriptions();
		    for (int i = 0; i < aPorts.length; i++) {
		      aPorts[i].saveToOMR(omr);
		      proto.getPrototypeProperties(false).add(omr.acquireOMRObject(aPorts[i]));
		    }

		    setChanged(false);
	  }

	  /**
	   * The source specifications are replaced by the library alone, which loadFromOMR reads back
	   * as the first entry.
	   */
	  protected void saveClassifierMapToOMR(OMRAdapter omr, TransformationStep mdoStep) throws MdException, RemoteException {
		    super.saveClassifierMapToOMR(omr, mdoStep);

		    ClassifierMap mdoCM = getClassifierMapObject(omr);
		    mdoCM.getSourceSpecifications(false).clear();
		    if (getSapLibrary() != null) {
		      SASLibrary mdoLibrary = (SASLibrary)omr.acquireOMRObject(getSapLibrary());
		      mdoCM.getSourceSpecifications(false).add(mdoLibrary);
		    }
	  }

	  /*
	   * Saves the input parameters as properties, including default values on the columns of relational tables.
	   */
	  private void saveInputPropertiesAndTables(OMRAdapter omr, RFCParamDescriptor[] parameters, int type, boolean inParamsAsTabs) throws MdException, RemoteException {
	    // Only types 0 and 2 are handled. Each parameter gets a property in the type's property
	    // set; its keywords mark unstructured parameters, and its prototype link points to the
	    // parameter's relational table, which is saved at the end.
	    if ((parameters != null) && ((type == 0) || (type == 2)))
	    {
	      String name = CallRFCUtil.convertParamTypeToString(type);
	      String role = CallRFCUtil.convertParamTypeToRole(type);
	      PropertySet mdoSet = acquirePropertySet(omr, omr.acquireOMRObject(this), name, role);
	      for (int i = 0; i < parameters.length; i++) {
	        Property mdoProperty = acquireProperty(omr, mdoSet, name, role, 
	          parameters[i].getParamName(), parameters[i].getIsRequired(), role);

	        AssociationList al = mdoProperty.getKeywords();
	        Keyword mdoKeyword = null;
	        // An existing keyword is reused only if it is the first in the list and is named
	        // "unstructured"; the list is then cleared and the keyword re-added only when the
	        // parameter is still unstructured, so a parameter that lost the flag loses the
	        // keyword.
	        if ((al.size() > 0) && (((Keyword)al.get(0)).getName().equals("unstructured"))) {
	          mdoKeyword = (Keyword)al.get(0);
	        }
	        mdoProperty.getKeywords(false).clear();

	        if (parameters[i].getIsUnstructured()) {
	          if (mdoKeyword == null) {
	            String sID = createIDForNewObject();
	            mdoKeyword = (Keyword)omr.acquireOMRObject(sID, "Keyword");
	          }
	          mdoKeyword.setName("unstructured");
	          mdoProperty.getKeywords(false).add(mdoKeyword);
	        }

	        // The prototype link is rebuilt on each save so it always points only at the current
	        // relational table.
	        mdoProperty.getUsingPrototypes(false).clear();

	        if (parameters[i].getRelationalTable() != null) 
	        {
	        	DataTable mdoTable = (DataTable)omr.acquireOMRObject(parameters[i].getRelationalTable());
	        	mdoProperty.getUsingPrototypes(false).add(mdoTable);
	        	// Add the default values of the individual fields of the relational table only
	        	// it the table parameter is an input parameter and the inParamsAsTabs property is not set
	        	// Columns are saved individually
	        	if (type == 0 && !this.isInParamsAsTabs()) {
	        		RFCColumnDescriptor[] columnDescs = parameters[i].getFields();
	        		for (int j = 0; j < columnDescs.length; j++) {
	        			if (columnDescs[j].getValue() != null) {
	        				// Find the actual IColumn if it exists, otherwise leave it null
	        				IColumn[] columns = parameters[i].getRelationalTable().getColumns();
	        				Column mdoColumn = null;
	        				for (int k = 0; k <columns.length; k++) {
	        					// Columns are matched after the same slash-to-underscore
	        					// replacement used in createColumns; if several match, the last
	        					// one wins. The value becomes the default value of a column
	        					// property named after the column descriptor's name and column
	        					// name joined by a dot, which loadParameters reads back from the
	        					// column's first property.
	        					if (columns[k].getName().equals(columnDescs[j].getColName().replace('/', '_'))) {
	        						mdoColumn = (Column)omr.acquireOMRObject(columns[k]);
	        					}
	        				}
	        				if (mdoColumn != null && columnDescs[j].getValue() != null) {
	        					Property mdoColumnProperty = acquireProperty(omr, mdoColumn, name, role, 
	        							columnDescs[j].getName() + "." + columnDescs[j].getColName(), false, role);
	        					mdoColumnProperty.setDefaultValue(columnDescs[j].getValue());
	        				}
	        			}
	        		} // for
	        	}
	        	// Save the relational table
	        	parameters[i].getRelationalTable().saveToOMR(omr);	        	
	        }
	      }
	    }
	  }
	  
	  /**
	   * Only types 1 and 3 are handled: each parameter gets a property whose prototype link is
	   * replaced by its table, if any, and that table is saved along with it.
	   */
	  private void savePropertiesTargetTables(OMRAdapter omr, RFCParamDescriptor[] parameters, int type) throws MdException, RemoteException {

		    if ((parameters == null) || (!((type == 1) || (type == 3)))) {
		      return;
		    }

		    String name = CallRFCUtil.convertParamTypeToString(type);
		    String role = CallRFCUtil.convertParamTypeToRole(type);
		    PropertySet mdoSet = acquirePropertySet(omr, omr.acquireOMRObject(this), name, role);

		    for (int i = 0; i < parameters.length; i++) {

		      Property mdoProperty = acquireProperty(omr, mdoSet, name, role,
		        parameters[i].getParamName(), parameters[i].getIsRequired(), role);

		      mdoProperty.getUsingPrototypes(false).clear();

		      if (parameters[i].getTable() != null) {

		        DataTable mdoTable = (DataTable)omr.acquireOMRObject(parameters[i].getTable());

		        mdoProperty.getUsingPrototypes(false).add(mdoTable);
		        
		        // Save target tables as well
	        	  parameters[i].getTable().saveToOMR(omr);		        
		      }
		    }
	  }
	  
	  /**
	   * A cache hit re-acquires the known set; a miss creates a new set, names it, gives it the
	   * role and attaches it to the anchor. findPropertySet fills the same cache during loading,
	   * so saving a loaded transform reuses the loaded sets.
	   */
	  private PropertySet acquirePropertySet(OMRAdapter omr, Root mdoAnchor, String sSetName, String sSetRole)
	    throws MdException, RemoteException
	  {
	    String sKey = sSetName + sSetRole;

	    String sSetID = (String)m_mapPropertySets.get(sKey);
	    if (sSetID != null)
	    {
	      return (PropertySet)omr.acquireOMRObject(sSetID, "PropertySet");
	    }

	    sSetID = createIDForNewObject();

	    m_mapPropertySets.put(sKey, sSetID);

	    PropertySet mdoSet = (PropertySet)omr.acquireOMRObject(sSetID, "PropertySet");

	    mdoSet.setName(sSetName);
	    mdoSet.setSetRole(sSetRole);

	    mdoAnchor.getPropertySets(false).add(mdoSet);

	    return mdoSet;
	  }

	  /**
	   * Attributes are set only when the property is created; a cached property keeps the
	   * attributes it had, including its IsRequired value. New properties use value-only mode with
	   * an empty delimiter because bDelimiter is fixed to false, and IsRequired comes from the on
	   * and off fields.
	   */
	  private Property acquireProperty(OMRAdapter omr, Root mdoAnchor, String sSetName, String sSetRole, String sPropertyName, boolean bIsRequired, String sPropertyRole)
	    throws MdException, RemoteException
	  {
	    String sKey = sSetName + sSetRole + sPropertyName;

	    String sPropertyID = (String)m_mapProperties.get(sKey);

	    if (sPropertyID != null)
	    {
	      return (Property)omr.acquireOMRObject(sPropertyID, "Property");
	    }

	    sPropertyID = createIDForNewObject();

	    m_mapProperties.put(sKey, sPropertyID);

	    Property mdoProperty = (Property)omr.acquireOMRObject(sPropertyID, "Property");

	    mdoProperty.setName(sPropertyName);
	    mdoProperty.setPropertyName(sPropertyName);
	    mdoProperty.setPropertyRole(sPropertyRole);
	    mdoProperty.setSQLType(12);

	    boolean bDelimiter = false;

	    mdoProperty.setUseValueOnly(bDelimiter ? 0 : 1);
	    mdoProperty.setDelimiter(bDelimiter ? "=" : "");
	    mdoProperty.setIsRequired(bIsRequired ? on : off);

	    mdoAnchor.getProperties(false).add(mdoProperty);

	    return mdoProperty;
	  }

	  /**
	   * A new prototype becomes the anchor's using prototype; loadFromOMR caches the loaded
	   * prototype by name so later saves reuse it.
	   */
	  private Prototype acquirePrototype(OMRAdapter omr, Root mdoAnchor, String sName)
	    throws MdException, RemoteException
	  {
	    String sID = (String)m_mapPrototypes.get(sName);
	    if (sID != null)
	    {
	      return (Prototype)omr.acquireOMRObject(sID, "Prototype");
	    }

	    sID = createIDForNewObject();

	    m_mapPrototypes.put(sName, sID);

	    Prototype mdoPrototype = (Prototype)omr.acquireOMRObject(sID, "Prototype");

	    mdoPrototype.setName(sName);

	    mdoAnchor.setUsingPrototype(mdoPrototype);

	    return mdoPrototype;
	  }

	  /**
	   * Matches the partner name "_CALLRFC_" plus port name plus ":" and the metadata type, both
	   * ignoring case; for port P that partner name is "_CALLRFC_P:". Found IDs are cached, and
	   * null means no port association exists.
	   */
	  private AssociationProperty findAssociationProperty(OMRAdapter omr, Prototype mdoAnchor, String sType, String sPortName)
	    throws MdException, RemoteException
	  {
	    String sKey = sType + sPortName;

	    String sID = (String)m_mapAssociationProperties.get(sKey);
	    if (sID != null)
	    {
	      return (AssociationProperty)omr.acquireOMRObject(sID, "AssociationProperty");
	    }

	    List list = mdoAnchor.getPrototypeProperties();

	    for (int i = 0; i < list.size(); i++)
	    {
	      AssociationProperty mdo = (AssociationProperty)list.get(i);

	      if ((mdo.getPartnerName().equalsIgnoreCase("_CALLRFC_" + sPortName + ":")) && (mdo.getMetadataType().equalsIgnoreCase(sType)))
	      {
	        m_mapAssociationProperties.put(sKey, mdo.getFQID());
	        return mdo;
	      }

	    }

	    return null;
	  }

	  public void updateIDs(Map mapIDs)
	  {
	    // After a save, cached IDs are mapped through updateSubordinateID so the next save
	    // acquires the objects under their current IDs.
	    updateIDs(mapIDs, m_mapPropertySets);
	    updateIDs(mapIDs, m_mapProperties);
	    updateIDs(mapIDs, m_mapPrototypes);
	    updateIDs(mapIDs, m_mapAssociationProperties);
	    super.updateIDs(mapIDs);
	  }

	  /**
	   * Only the values change; keys stay the same. Setting the value on an entry taken from a
	   * HashMap entry set writes through to the map.
	   */
	  private void updateIDs(Map mapIDs, Map localIDs)
	  {
	    Set entries = localIDs.entrySet();

	    Map.Entry[] aEntries = new Map.Entry[entries.size()];

	    entries.toArray(aEntries);

	    for (int i = 0; i < aEntries.length; i++)
	    {
	      String sValue = (String)aEntries[i].getValue();

	      sValue = updateSubordinateID(sValue, mapIDs);

	      aEntries[i].setValue(sValue);
	    }
	  }

	  public void loadFromOMR(OMRAdapter omr) throws MdException, RemoteException {

		  // Order matters: base data and scalar options first, then input values, which decide
		  // whether prompts are needed, then the table and output parameters, then ports from the
		  // prototype, then the library. setChanged(false) comes last because the setters called
		  // here fire change events.
		  super.loadFromOMR(omr);
		  
		  String functionName = this.loadPropertyFromOMR(omr, null, "SAPFunctionModuleName", "", 1);
		  this.setFunctionName(functionName);

		  String sInParamsAsTabs = this.loadPropertyFromOMR(omr, null, "InParamsAsTables", "false", 1);
		  this.setInParamsAsTabs(Boolean.valueOf(sInParamsAsTabs).booleanValue());

		  this.setCommit(loadBooleanOptionFromOMR(omr, "CommitTransaction", false));

		  // Load IMPORTING/EXPORTING parameters
		  m_inputParameters = loadParameters(omr, 0);

		  // At this point, we know if input variables should be created. Generate them if required
		  if (!isInParamsAsTabs() && m_inputParameters != null && m_inputParameters.length > 0 && getPromptGroup().getPromptSubgroups(false).size() == 0) {
			  try {
				  this.addInputPromptDefinitions();
				  // To avoid reloading the values from the prompt groups model, add the input value here directly because otherwise the model
				  // will reset to the default values already stored in the OMR.
				  for (int i = 0; i < m_inputParameters.length; i++) {

					  RFCColumnDescriptor[] aColDescs = m_inputParameters[i].getFields();
					  for (int j = 0; j < aColDescs.length; j++) {
						  if (aColDescs[j].getValue() != null) {
							  String promptName;
							  // Built the same way as the proposed name in
							  // addInputPromptDefinitions: parameter P with fields A and B gives
							  // "P_A" and "P_B", while a single-field parameter P gives "P".
							  if (aColDescs.length > 1 ) {
								  promptName = m_inputParameters[i].getParamName().trim() + "_" + aColDescs[j].getColName().trim();
							  } else {
								  promptName = m_inputParameters[i].getParamName().trim();
							  }
							  PromptDefinitionInterface promptDefinition =  getPromptGroup().getPromptDefinition(promptName, true);
							  String value = aColDescs[j].getValue();
							  // The stored value becomes the prompt's default, so the prompt shows
							  // the saved value instead of the default from the prompt group.
							  if (value != null && promptDefinition != null && promptDefinition instanceof PromptDefinition) {
								  ((PromptDefinition)promptDefinition).setDefaultValue(value);
							  }
						  }
					  }
				  }

			  } catch (IOException exc) {
				  ModelLogger.getDefaultLogger().error("IOException", exc);
			  } catch (ParserConfigurationException exc) {
				  ModelLogger.getDefaultLogger().error("ParserConfigurationException", exc);
			  } catch (SAXException exc) {
				  ModelLogger.getDefaultLogger().error("SAXException", exc);
			  } catch (ServiceException exc) {
				  ModelLogger.getDefaultLogger().error("ServiceException", exc);
			  } catch (ServerConnectionException exc) {
				  ModelLogger.getDefaultLogger().error("ServerConnectionException", exc);
			  }

		  }
		  // Update model values to show on screen directly
		  try {
			  // Runs whether or not prompts were generated above, pushing the stored values into
			  // the parameter prompt model for display.
			  this.getParameterModel().updateModelValues();
		  } catch (IOException exc) {
			  ModelLogger.getDefaultLogger().error("IOException", exc);
		  } catch (ServiceException exc) {
			  ModelLogger.getDefaultLogger().error("ServiceException", exc);
		  } catch (ServerConnectionException exc) {
			  ModelLogger.getDefaultLogger().error("ServerConnectionException", exc);
		  }

		  // Load table parameters
		  m_intableParameters = this.loadParameters(omr, 2);
		  m_outtableParameters = this.loadParameters(omr, 3);

		  // Load EXPORTING/IMPORTING output parameters
		  m_outputParameters = this.loadParameters(omr,1);

		  // The prototype is cached by name so acquirePrototype reuses it on the next save.
		  Prototype proto = (Prototype)omr.acquireOMRObject(this).getUsingPrototype();

		  // creating map for prototypes
		  m_mapPrototypes.put(proto.getName(), proto.getFQID());

		  // populate input ports and output ports if any
		  List props = proto.getPrototypeProperties();
		  int size = props.size();

		  // Only association properties become ports, and the port's loaded type decides the list;
		  // entries of other kinds or with other types are ignored. Port order follows the
		  // prototype's property order.
		  for (int i = 0; i < size; i++) {
			  Object obj = props.get(i);
			  if (obj instanceof AssociationProperty) {

				  AssociationProperty associationProperty = (AssociationProperty)props.get(i);
				  ICallRFCPortDescription portDesc = createCallRFCPort(associationProperty.getFQID());
				  portDesc.loadFromOMR(omr);
				  if (portDesc.getType().equals("INPUT")) {
					  m_lInputPortDescriptions.add(portDesc);
				  } else if (portDesc.getType().equals("OUTPUT"))
					  m_lOutputPortDescriptions.add(portDesc);
			  }
		  }

		  // Get back the library information
		  ClassifierMap mdoCM = getClassifierMapObject(omr);
		  ILibrary sapLibrary = null;
		  // The first source specification is the library written by saveClassifierMapToOMR;
		  // without one the library is cleared.
		  if (mdoCM.getSourceSpecifications().size() > 0) {
			  SASLibrary mdoLibrary = (SASLibrary)mdoCM.getSourceSpecifications().get(0);
			  sapLibrary = (ILibrary)omr.acquireObjectUsingTemplate(mdoLibrary);
		  }
		  this.setSapLibrary(sapLibrary);

		  setChanged(false);

	  } // loadFromOMR

	  /**
	   * Builds one descriptor per property in the type's property set and caches each property ID
	   * for acquireProperty. A missing set gives an empty array, not null.
	   */
	  private RFCParamDescriptor[] loadParameters(OMRAdapter omr, int type) throws MdException, RemoteException {

		  List lParameters = new ArrayList();

		  // Get PropertySet
		  String name = CallRFCUtil.convertParamTypeToString(type);
		  String role = CallRFCUtil.convertParamTypeToRole(type);
		  PropertySet parameterPropertySet = this.findPropertySet(omr, omr.acquireOMRObject(this),name, role);

		  // Get Properties
		  if (parameterPropertySet != null) {

			  AssociationList alProperties = parameterPropertySet.getProperties();

			  // Create array of properties
			  Property[] aProperties = (Property[])alProperties.toArray(new Property[0]);

			  for (int i = 0; i < aProperties.length; i++) {
				  // Build map of properties and store ids
				  String sKey = name + role + aProperties[i].getName();
				  m_mapProperties.put(sKey, aProperties[i].getId());

				  // Create an RFCDescriptor
				  RFCParamDescriptor parameterDescriptor = new RFCParamDescriptor(aProperties[i].getName(), "",
						  (aProperties[i].getIsRequired() > 0 ? Boolean.TRUE : Boolean.FALSE), aProperties[i].getName(),
						  aProperties[i].getDesc(), null);

				  // Check if parameter is a structure or not.
				  // Structures in the input parameters are handled differently than non-structured parameters.
				  // The flag gets set to true if any keyword associated with the parameter is the phrase "unstructured".

				  if (type == 0) {
					  AssociationList keywords = aProperties[i].getKeywords();
					  if (keywords != null && keywords.size() > 0) {
						  for (int j = 0; j < keywords.size(); j++) {
							  if (((Keyword)keywords.get(j)).getName().equals("unstructured")) {
								  parameterDescriptor.setIsUnstructured(true);
								  break;
							  }
						  }
					  }
				  }

				  ITable table = null;

				  // The role doubles as the association type, so the table bound to the matching
				  // port is found first; a table linked from the property itself, checked next,
				  // replaces it.
				  AssociationProperty prop = (AssociationProperty)this.findAssociationProperty(omr, (Prototype)omr.acquireOMRObject(this).getUsingPrototype() , role, aProperties[i].getName());
				  if (prop != null && prop.getUsingPrototype() != null) {
					  table = (IPhysicalTable)omr.acquireObjectUsingTemplate(prop.getUsingPrototype());
					  parameterDescriptor.setTable(table);
				  }

				  // if we have a CallRFCWizard, the usingPrototype may be populated already
				  // because the parameters are stored in omr tables
				  if (aProperties[i].getUsingPrototype() != null) {
					  // Retrieve table information
					  Root mdo =  aProperties[i].getUsingPrototype();

					  String sType = mdo.getCMetadataType();
					  String sFQID = mdo.getFQID();

					  // A linked RelationalTable is loaded as a standalone relational table;
					  // anything else is treated as a physical table.
					  if (sType.equals("RelationalTable")) {
						  table = new BaseRelationalTable(sFQID, getModel());
						  omr.populateFor(table);
						  table.loadFromOMR(omr);
						  parameterDescriptor.setRelationalTable(table);
					  } else {
						  table = (IPhysicalTable)omr.acquireObjectUsingTemplate(aProperties[i].getUsingPrototype());
						  parameterDescriptor.setTable(table);
					  }

					  // Add columns of table
					  if (table != null) {

						  IColumn[] aCols = table.getColumns();
						  List lCols = new ArrayList();
						  for (int j = 0; j < aCols.length; j++) {
							  String abap_type = aCols[j].getUserProperty("ABAP_TYPE");
							  // Column descriptors are rebuilt from the table: type 1 maps back to
							  // "N", anything else to "C", and the ABAP type comes from the user
							  // property written by createColumns.
							  RFCColumnDescriptor colDesc = new RFCColumnDescriptor(table.getName(), aCols[j].getName(), aCols[j].getDescription(),
									  0,0,0, abap_type, aCols[j].getType() == 1 ? "N" : "C", aCols[j].getLength(), aCols[j].getFormat());

							  // Add default values set on properties that are assigned to columns
							  // Get column
							  Column mdoCol = (Column)omr.acquireOMRObject(aCols[j]);
							  // The first property on the column holds the default value saved by
							  // saveInputPropertiesAndTables.
							  if (mdoCol.getProperties().size() > 0) {
								  Property mdoProperty = (Property)mdoCol.getProperties().get(0);
								  String value = mdoProperty.getDefaultValue();
								  if (value != null) {
									  colDesc.setValue(value);
								  }
							  }
							  lCols.add(colDesc);
						  }
						  parameterDescriptor.setFields((RFCColumnDescriptor[])lCols.toArray(new RFCColumnDescriptor[0]));
					  }
				  }
				  lParameters.add(parameterDescriptor);
			  }
		  }
		  return (RFCParamDescriptor[])lParameters.toArray(new RFCParamDescriptor[0]);
	  }

	  /**
	   * Uses the cache first, then searches the anchor's property sets by name and role ignoring
	   * case, caching the ID of the set it finds; null when no set matches.
	   */
	  private PropertySet findPropertySet(OMRAdapter omr, Root mdoAnchor,
	      String sSetName, String sSetRole) throws MdException, RemoteException {
	    String sKey = sSetName + sSetRole;

	    String sSetID = (String) m_mapPropertySets.get(sKey);
	    if (sSetID != null) {
	      return (PropertySet) omr.acquireOMRObject(sSetID, "PropertySet");
	    }

	    List lSets = mdoAnchor.getPropertySets();

	    for (int iSet = 0; iSet < lSets.size(); iSet++) {
	      PropertySet mdoSet = (PropertySet) lSets.get(iSet);

	      if ((mdoSet.getName().equalsIgnoreCase(sSetName))
	          && (mdoSet.getSetRole().equalsIgnoreCase(sSetRole))) {
	        m_mapPropertySets.put(sKey, mdoSet.getFQID());
	        return mdoSet;
	      }

	    }

	    return null;
	  }

	  protected boolean isSapLibrarySelected() {
		    // The library must be set and report exactly this engine name, ignoring case; any
		    // other library leaves the transform incomplete.
		    return (getSapLibrary() != null) && ("SASIOSR3".equalsIgnoreCase(getSapLibrary().getEngine()));
	  }
	  
	  /**
	   * Same scan as getReasonsIncomplete but stops at the first required parameter whose existing
	   * port is empty; parameters without a port never make it false.
	   */
	  private boolean areAllRequiredParametersSet() {
		  // loop through the parameters to see if there are required ones that are missing
		  // but first, we get back the inputs
		  RFCParamDescriptor[] parameters = getTables(true, isInParamsAsTabs(), false);
		  	    for ( int i = 0; i < parameters.length; i++ )
		     {
      if ( parameters[i].getIsRequired() ) {
      	int index = findInputPort(parameters[i].getParamName());
      	ICallRFCPortDescription[] aPortDesc = getInputPortDescriptions();
      	if ( index >= 0 && aPortDesc.length > index && aPortDesc[index].getObject() == null ) {
						return false;
      	}
      }
		    }
		  // get back the outputs
		  parameters = getTables(false, false, true);
		  for ( int i = 0; i < parameters.length; i++ ) {
			    	  if ( parameters[i].getIsRequired() ) {
   	int index = findOutputPort(parameters[i].getParamName());
						ICallRFCPortDescription[] aPortDesc = getOutputPortDescriptions();
      	    	if ( index >= 0 && aPortDesc.length > index && aPortDesc[index].getObject() == null ) {
   						return false;
   	    	}
			    	  }
			      } 
		  return true;
	    }

	  	/**
	  	 * Runs only when input values are passed as tables. For each required input value
	  	 * parameter with a table, the emitted macro counts the table's rows and emits a diagnostic
	  	 * when there are none; the macro is defined and invoked at once, even if no parameter
	  	 * qualifies.
	  	 */
	  	public ICodeSegment getPreDiagnostics(ICodeSegment cs) throws BadLibraryDefinitionException, CodegenException {
		  super.getPreDiagnostics(cs);
		  if (m_inputParameters != null && m_inputParameters.length > 0 && isInParamsAsTabs()) {
			  	cs.addSourceCode("%macro etls_checkTableContainsRows;\n");			  
			  for (int i = 0; i< m_inputParameters.length; i++) {
				  if (m_inputParameters[i].getIsRequired() && m_inputParameters[i].getTable() != null) {
					  cs.addSourceCode("proc sql noprint;\n").indent()
					  	.addSourceCode("select count(*) into :etls_numberOfRows from ")
					  	.addSourceCode(m_inputParameters[i].getTable().getFullNameQuotedAsNeeded(cs)).addSourceCode(((IPhysicalTable)m_inputParameters[i].getTable()).getTableOptions(true, null)).addSourceCode(";\n")
					  	.unIndent().addSourceCode("quit;\n")
					  	.addSourceCode("%if &etls_numberOfRows=0 %then %do;\n").indent()
					  	.genDiagnosticMessage(m_bundle.formatString("Diagnostics.no.rows.in.required.input.table.txt",m_inputParameters[i].getTable().getName(), m_inputParameters[i].getTable().getFullNameQuotedAsNeeded(cs.getCurrentServer(),false,false),m_inputParameters[i].getParamName()))
					  	.unIndent().addSourceCode("%end;\n");
				  }
			  }
			  cs.addSourceCode("%mend etls_checkTableContainsRows;\n")
			  	.addSourceCode("%etls_checkTableContainsRows;\n");
		  } // if
		  return cs;
	  }  
	  
	  protected ICodeSegment getGeneratedCode(ICodeSegment cs) throws CodegenException, MdException, RemoteException, BadServerDefinitionException, BadLibraryDefinitionException, ServerException {

		  // The generated order is: library access path, macro wrapper, deletion of target tables,
		  // setup for table-fed inputs, the proc callrfc call with its option blocks, an optional
		  // commit, the return-code call, and the macro's invocation.
		  super.getGeneratedCode(cs);

		  // Define libref for callrfc
		  getSapLibrary().genAccessPath(cs);

		  // Get function module name
		  String rfcName = getFunctionName();
		  ICodeSegment cs1 = null;

		  // Macro wrapper
		  cs.addSourceCode("%macro etlsSAP_callrfc;\n").indent();

		  // With each execution (in test mode or real time) delete all of the ITables if
		  //  used as output parameters
		  ITable[] targetTables = getTargetTables();
		  for (int i = 0; i < targetTables.length; i++ ) {
			  // Work tables are emptied through genTableDelete, and physical tables are dropped
			  // through their DBMS type.
			  if (targetTables[i] instanceof IWorkTable) {
				  ((IWorkTable)targetTables[i]).genTableDelete(cs);
			  } else if (targetTables[i] instanceof IPhysicalTable) {
				  IPhysicalTable table = (IPhysicalTable)targetTables[i];
				  table.getDBMSType().drop(cs, table, false);
			  }
		  }

		  // If option InParamsAsTabs is set, generate input variables as values of a table
		  if (isInParamsAsTabs()) {
			  // The data steps and %local declarations for table-fed inputs are written into cs
			  // before the proc step, while their assignment lines go into the separate cs1, which
			  // is inserted later under EXPORTING.
			  cs1 =  getGeneratedCodeReadingInParamsAsTabs(cs);
		  }

		  cs.addSourceCode("\n\n");
		  cs.addCommentLine("Execute proc callrfc for module " + rfcName);

		  cs.addSourceCode("proc callrfc libref=" + getSapLibrary().getLibref() + ";\n")
		  .indent()
		  .addSourceCode("call function '" + rfcName + "'\n");

		  // Generate macro variables for input parameters if option is not set
		  if (!this.isInParamsAsTabs()) {
			  try {
				  this.getGeneratedCodeForInParamsAsValues(cs);
			  } catch (SAXException e) {
				  throw new CodegenException(e, this);
			  } catch (ServerConnectionException e) {
				  throw new CodegenException(e, this);
			  } catch (ServiceException e) {
				  throw new CodegenException(e, this);
			  } catch (FileNotFoundException e) {
				  throw new CodegenException(e,this);
			  } catch (ParserConfigurationException e) {
				  throw new CodegenException(e, this);
			  } catch (IOException e) {
				  throw new CodegenException(e, this);
			  }
		  }

		  // Generate list of tables if isInParamsAsTabs is set
		  if (isInParamsAsTabs() && cs1 != null && cs1.getGeneratedCode().length() > 0) {
			  // The EXPORTING block is written only when cs1 produced code, which requires at
			  // least one input value port holding a table.
			  cs.indent()
			  .addSourceCode("EXPORTING\n")
			  .indent()
			  .addSourceCode(cs1)
			  .unIndent()
			  .unIndent();
		  }

		  // IMPORTING lists output values, INTABLES input tables and TABLES output tables; each
		  // header appears only when at least one of its parameters has a table on its port.
		  this.getGeneratedCodeForTableParams(cs, "IMPORTING", m_outputParameters, true);
		  this.getGeneratedCodeForTableParams(cs, "INTABLES", m_intableParameters, false);
		  this.getGeneratedCodeForTableParams(cs, "TABLES", m_outtableParameters, true);

		  // Close call
		  cs.addSourceCode(";\n");

		  // Perform a commit if set
		  if (this.isCommit()) {
			  // The commit is issued as a second call function inside the same proc step, before
			  // run.
			  cs.addSourceCode("call function 'BAPI_TRANSACTION_COMMIT';\n");
		  }

		  // The step's &syserr value is passed to genRCSetCall to record the job's return code.
		  cs.unIndent()
		  .addSourceCode("run;\n\n")
		  .genRCSetCall("&syserr");

		  // Close macro wrapper
		  cs.unIndent()
		  .addSourceCode("%mend etlsSAP_callrfc;\n")
		  .addSourceCode("%etlsSAP_callrfc;\n\n");

		  return cs;
	  }

	  /**
	   * For each parameter whose port holds a table, writes "NAME = table" plus table options,
	   * with the option header emitted once before the first entry; for example two bound outputs
	   * produce the header and then two indented lines.
	   */
	  private ICodeSegment getGeneratedCodeForTableParams(ICodeSegment cs, String sap_option, RFCParamDescriptor[] aParameters, boolean isOutput) throws BadLibraryDefinitionException, CodegenException {
		  boolean bFirst = true;
		  cs.indent();
		  for (int i = 0; aParameters != null && i < aParameters.length; i++ ) {
			  ICallRFCPortDescription[] aPorts = null;
			  int index;
			  if (isOutput) {
				  index = findOutputPort(aParameters[i].getParamName());
				  aPorts = getOutputPortDescriptions();
			  } else {
				  index = findInputPort(aParameters[i].getParamName());
				  aPorts = getInputPortDescriptions();
			  }
			  IObject obj = null;
			  IDataObject object;
			  // Parameters without a port, with an empty port or with a non-table object are
			  // skipped; the table options come from treating the object as a physical table.
			  if (index >= 0 && index < aPorts.length && (object = aPorts[index].getObject()) != null) {
				  if (object instanceof ITable) {
					  if (bFirst) {
						  cs.addSourceCode(sap_option).addSourceCode("\n");
						  bFirst = false;
					  }
					  cs.indent()
					  .addSourceCode(aParameters[i].getParamName())
					  .addSourceCode(" = ")
					  .addSourceCode(((ITable)object).getFullNameQuotedAsNeeded(cs))
					  .addSourceCode(((IPhysicalTable)object).getTableOptions(true,null))
					  .addSourceCode("\n")
					  .unIndent();
				  }

			  }
		  }

		  cs.unIndent();
		  return cs;

	  } // getGeneratedCodeForTableParams

	  /**
	   * Returns null when there are no input values. Otherwise cs1 is a new segment with no
	   * parent, so it can be inserted into cs later; for each input value port holding a table it
	   * declares a macro variable per column, writes the assignment lines into cs1, and emits a
	   * data step that loads the table's first row into those variables.
	   */
	  private ICodeSegment getGeneratedCodeReadingInParamsAsTabs(ICodeSegment cs) throws CodegenException, MdException, RemoteException, BadLibraryDefinitionException {
		  if ((m_inputParameters == null || m_inputParameters.length == 0)) {
			  return null;
		  }

		  ICodeSegment cs1 =  cs.createNewCodeSegment(this);
		  cs1.setParentSegment(null);

		  Map promptNames = new HashMap();
		  Map excludeNames = new HashMap();

		  for (int i=0; m_inputParameters != null && i < m_inputParameters.length; i++ ) {

			  ICallRFCPortDescription[] aPorts = getInputPortDescriptions();
			  int index = findInputPort(m_inputParameters[i].getParamName());
			  IObject obj = null;
			  IDataObject object;

			  if ((index >= 0) && (index < aPorts.length) && (((object = aPorts[index].getObject()) != null))) {
				  if (object instanceof ITable) {
					  ITable table = (ITable)object;
					  IColumn[] aColumns = table.getColumns();

					  // Generate the Macro variables for the parameter
					  String proposedName = null;
					  String[] macroNames = new String[aColumns.length];
					  cs.addCommentLine("Macro variables and datastep to load content for parameter " + m_inputParameters[i].getParamName());
					  // Each column gets a %local declaration in the outer segment and an
					  // assignment line in cs1. Unstructured parameters use COLUMN = "&macro" and
					  // structured ones use TABLE.COLUMN = "&macro".
					  for (int j = 0; j < aColumns.length; j++) {
						  // Generate a suitable prompt name. Make sure the name is unique.
						  if (aColumns.length > 1) {
							  // Table T with columns A and B proposes "T_A" and "T_B"; a
							  // single-column table T proposes "T".
							  proposedName = table.getTableName() + "_" + aColumns[j].getColumnName(false);
						  }
						  else {
							  proposedName = table.getTableName();
						  }
						  // Rebuilt for each column from the prompt-style names of every other
						  // parameter field, so no macro variable takes a name a prompt would use;
						  // promptNames, in contrast, accumulates over all parameters, keeping
						  // every macro variable unique within this code.
						  excludeNames.clear();
						  // make sure the prompt name is not already used as input parameter name
						  for (int k = 0; k < m_inputParameters.length; k++) {
							  RFCColumnDescriptor[] colDef2 = m_inputParameters[k].getFields();

							  for (int kk = 0; kk < colDef2.length; kk++ ) {

								  // exclude the name that is currently processed
								  if ((k == i) && (kk == j)) {
									  continue;
								  }
								  String excludeName = null;

								  if (colDef2.length > 1) {
									  excludeName = m_inputParameters[k].getParamName().trim() + "_" + colDef2[kk].getColName().trim();
								  } else {
									  excludeName = m_inputParameters[k].getParamName().trim();
								  }
								  excludeNames.put(excludeName.toUpperCase(), excludeName);
							  }
						  }


						  macroNames[j] = getUniqueAndValidPromptName(proposedName, promptNames, excludeNames);
						  cs.addSourceCode("%local " + macroNames[j] + ";\n");
						  // Unstructured parameters refer to the plain column name,
						  // structured parameters to the table name appended by the column name.
						  if (m_inputParameters[i].getIsUnstructured()) {
							  cs1.addSourceCode(aColumns[j].getColumnName(false)).addSourceCode(" = \"&").addSourceCode(macroNames[j]).addSourceCode("\"\n");
						  } else {
							  cs1.addSourceCode(table.getTableName()).addSourceCode(".")
							  .addSourceCode(aColumns[j].getColumnName(false)).addSourceCode(" = \"&").addSourceCode(macroNames[j]).addSourceCode("\"\n");
						  }
					  } // for
					  // nobs starts at 0 and is set to 1 on the first row, so the %put afterwards
					  // shows 0 when the table is empty.
					  cs.addSourceCode("%let nobs=0;\n")
					  .addSourceCode("data _null_;\n").indent()
					  .addSourceCode("length _value_ $ 3200;\n")
					  .addSourceCode("set ").addSourceCode(table.getFullNameQuotedAsNeeded(cs)).addSourceCode(((IPhysicalTable)table).getTableOptions(true,null)).addSourceCode(";\n");
					  cs.addSourceCode("if _n_ = 1 then do;\n").indent()
					  .addSourceCode("call symput(\"nobs\",\"1\");\n");

					  for (int j = 0; j < aColumns.length; j++) {
						  // The ABAP type stored on the column selects the conversion. For numeric
						  // columns, two specific type codes use fixed date and time formats, the
						  // time one with colons removed, while the others use the column's own
						  // format.
						  int abaptype = CallRFCUtil.convertStringToAbapType(aColumns[j].getUserProperty("ABAP_TYPE"));
						  if (aColumns[j].getType() == 1) {
							  // set the format correctly
							  switch (abaptype) {
							  case 6:
								  // need to apply a special format here!
								  cs.addSourceCode("call symput(\"").addSourceCode(macroNames[j]).addSourceCode("\", trim(left(put(")
								  .addSourceCode(aColumns[j].getColumnName(cs)).addSourceCode(", yymmddn8. ))));\n");
								  break;
							  case 19:
								  // need to apply a special format here!
								  cs.addSourceCode("call symput(\"").addSourceCode(macroNames[j]).addSourceCode("\", trim(left(compress(put(")
								  .addSourceCode(aColumns[j].getColumnName(cs)).addSourceCode(", TOD. ), \":\") )));\n");
								  break;
							  case 5:
							  case 7:
							  case 17:
								  cs.addSourceCode("call symput(\"").addSourceCode(macroNames[j]).addSourceCode("\", trim(left(put(")
								  .addSourceCode(aColumns[j].getColumnName(cs)).addSourceCode(", ").addSourceCode(aColumns[j].getFormat()).addSourceCode("))));\n");

								  break;
							  default:
								  cs.addSourceCode("call symput(\"").addSourceCode(macroNames[j]).addSourceCode("\", trim(left(put(")
								  .addSourceCode(aColumns[j].getColumnName(cs)).addSourceCode(", ").addSourceCode(aColumns[j].getFormat()).addSourceCode("))));\n");
							  } // switch
						  } else {
							  // Mask the macro characters in the value, wrap it in %str()
							  // and assign it to the macro variable via call execute.
							  switch (abaptype) {
								  case 14:
								  case 18:
									  cs.addSourceCode("call symput(\"").addSourceCode(macroNames[j]).addSourceCode("\", trim(left(put(")
									  .addSourceCode(aColumns[j].getColumnName(cs)).addSourceCode(", ").addSourceCode(aColumns[j].getFormat()).addSourceCode("))));\n");
									  break;
								  default:
									  // Most character values are escaped for the macro processor:
									  // percent signs first, so the percent signs added for
									  // parentheses are not doubled, then parentheses, then double
									  // quotes are doubled, and the result is wrapped in %str and
									  // run as a %let through call execute. For example a(b
									  // becomes %let M=%str(a%(b);.
									  cs.addSourceCode("_value_ = ").addSourceCode(aColumns[j].getColumnName(cs)).addSourceCode(";\n");
									  cs.addSourceCode("_value_ = tranwrd(_value_, '%', '%%');\n");
									  cs.addSourceCode("_value_ = tranwrd(_value_, '(', '%('); \n");
									  cs.addSourceCode("_value_ = tranwrd(_value_, ')', '%)'); \n");
									  cs.addSourceCode("_value_ = tranwrd(_value_, '\"', '\"\"'); \n");
									  cs.addSourceCode("_value_ = '%str(' || trim(_value_) || ')';\n");
									  cs.addSourceCode("_value_='%let ").addSourceCode(macroNames[j]).addSourceCode("='||trim(_value_)||';';\n");
									  cs.addSourceCode("call execute(_value_);\n");
							  } // switch
						  } // if
						  cs.addSourceCode("\n");
					  } // for
					  cs.unIndent().addSourceCode("end;\n");
					  // Rows after the first trigger a warning and stop the step, so only the
					  // first row supplies values.
					  cs.addSourceCode("else do;\n").indent().addSourceCode("put \"WARNING: Too many parameter rows, only first row processed.\";\n").addSourceCode("stop;\n").
					  unIndent().addSourceCode("end;\n");

					  cs.unIndent().addSourceCode("run;\n\n")
					  .addSourceCode("%put NOTE: nobs=&nobs;\n");
				  }
			  }
		  }
		  promptNames.clear();
		  promptNames = null;
		  excludeNames.clear();
		  excludeNames = null;
		  return cs1;
	  }

	  /**
	   * Prompt values are indexed by prompt ID, "name.column". Each field is written as
	   * NAME.COLUMN, or as the parameter name alone for unstructured parameters, followed by =
	   * "&promptName"; when no prompt has that ID the quotes stay empty. The EXPORTING header is
	   * written once, before the first field.
	   */
	  private void getGeneratedCodeForInParamsAsValues(ICodeSegment cs) throws CodegenException, MdException, RemoteException, BadServerDefinitionException, BadLibraryDefinitionException, ServerException, SAXException, ServerConnectionException, ServiceException, FileNotFoundException, ParserConfigurationException, IOException {

		  boolean bExportingStmtAdded = false;
		  cs.indent();

		  // In order to use the prompt definition values, we need a map where this info is stored
		  IPromptDefinitionValue[] promptDefs = this.getPromptModel().getPromptDefinitionValues();
		  Map hmPromptDefs = new HashMap(promptDefs.length);
		  for (int i = 0; i < promptDefs.length; i++) {
			  hmPromptDefs.put(promptDefs[i].getDefinition().getPromptID(),promptDefs[i]);
		  }

		  for ( int i=0; m_inputParameters != null && i < m_inputParameters.length; i++ ) {
			  RFCColumnDescriptor[] aColDesc = m_inputParameters[i].getFields();
			  for (int j=0; aColDesc != null && j < aColDesc.length; j++ ) {
				  if (!bExportingStmtAdded) {
					  cs.addSourceCode("EXPORTING\n");
					  bExportingStmtAdded = true;
				  }
				  cs.indent();
				  if (!m_inputParameters[i].getIsUnstructured()) {
					  // plain parameter name has been stored in colnames
					  cs.addSourceCode(aColDesc[j].getName()).addSourceCode(".").addSourceCode(aColDesc[j].getColName());
				  } else {
					  // plain parameter name is stored in parameter name
					  cs.addSourceCode(m_inputParameters[i].getParamName());
				  }
				  cs.addSourceCode(" = \"");

				  // find the promptdefinition value that holds the user value assigned in the prompt model
				  String promptID = aColDesc[j].getName() + "." + aColDesc[j].getColName();
				  IPromptDefinitionValue promptDefValue = (IPromptDefinitionValue)hmPromptDefs.get(promptID);
				  if (promptDefValue != null) {
					  cs.addSourceCode("&").addSourceCode(promptDefValue.getName());
				  }
				  cs.addSourceCode("\"\n").unIndent();
			  }
		  }

		  cs.unIndent();
	  }

	  // Generate variables that hold the parameter values
	  protected void addInputPromptDefinitions() throws IOException, ParserConfigurationException, SAXException, ServiceException, MdException, ServerConnectionException  {
		  String proposedName = null;
		  // One subgroup per input value parameter, labelled with its name, and one prompt per
		  // field. Subgroups are appended to the existing group, so each call adds another set,
		  // which is why loadFromOMR only calls this when the group has no subgroups.
		  if (m_inputParameters == null) return;
		  PromptGroupInterface allInputParametersGroup = getPromptGroup();
		  BasePromptModel baseModel = (BasePromptModel)this.getPromptModel();

		  Map promptNames = new HashMap();
		  Map excludeNames = new HashMap();

		  for (int i=0; i < m_inputParameters.length; i++ ) {


			  PromptGroupInterface inputParameterGroup = baseModel.createPromptGroup(null);
			  allInputParametersGroup.addPromptSubgroup(inputParameterGroup);
			  inputParameterGroup.setPromptGroupLabel(m_inputParameters[i].getParamName(), Locale.getDefault());
			  inputParameterGroup.setPromptGroupDescription(m_inputParameters[i].getDescription(), Locale.getDefault());

			  RFCColumnDescriptor[] colDef = m_inputParameters[i].getFields();
			  for (int j=0; j < colDef.length; j++) {
				  PromptDefinition prompt = null;

				  // "C" fields become text prompts limited to the field length; all others become
				  // numeric prompts, integer for three ABAP type codes and double otherwise. A
				  // required unstructured parameter needs at least one value.
				  if (colDef[j].getSASType().equals("C")) {
					  TextDefinition tDef = new TextDefinition();
					  prompt=tDef;
					  // If it is unstructured and required, force it to "1"
					  if ( m_inputParameters[i].getIsUnstructured() && m_inputParameters[i].getIsRequired()  ) {
						  tDef.setMinimumValueCount(1);
					  }
					  tDef.setAllowUserValues(true);
					  tDef.setAllowMultipleLines(false);
					  tDef.setMaximumLength(colDef[j].getSASLength());
					  tDef.setMinimumLength(0);
					  
					  // If prompt is not a structure (i.e. comprised of only a single field,
					  // it is possible that there is documentation to be used as a hint
					  if (colDef.length == 1) {
						  // Only a single-field parameter can use a hint: its table's private
						  // note, filled from the wizard's documentation.
						  ITable tab = m_inputParameters[i].getTable();
						  if (tab != null) {
							  String str = tab.getPrivateNote();
							  if (str != null) {
								  tDef.setHint(str,Locale.getDefault());
						  		}
						  	}
					  }
					  
					  tDef.setSelectionOrdered(true);
				  } else {
		      		  int iAbapType = CallRFCUtil.convertStringToAbapType(colDef[j].getAbapType());
		      		  if ( iAbapType  != 9 && iAbapType  != 10 && iAbapType != 11 )
		      		  {
		    		      DoubleDefinition dDef = new DoubleDefinition();
		    		      prompt = dDef;
		    		      // If it is unstructured and required, force it to "1"
		    		      if ( m_inputParameters[i].getIsUnstructured() && m_inputParameters[i].getIsRequired()  ) {
		    		    	  dDef.setMinimumValueCount(1);
		    		      }
		      		      } else {
		    	  IntegerDefinition iDef = new IntegerDefinition();
		    	  prompt = iDef;
		    		// If it is unstructured and required, force it to "1"
		    	  if ( m_inputParameters[i].getIsUnstructured() && m_inputParameters[i].getIsRequired()  ) {
		    		  iDef.setMinimumValueCount(1);
		    	  }

		    	  // Integer bounds depend on the type code: 0 to 255, -Short.MAX_VALUE to
		    	  // Short.MAX_VALUE, or -Integer.MAX_VALUE to Integer.MAX_VALUE - 1.
		    	  if (iAbapType == 9) {
		    	      iDef.setMinimum(0);
		    	      iDef.setMaximum(255);
		    	  }
		    	  else if (iAbapType == 10) {
		    	      iDef.setMinimum(-Short.MAX_VALUE);
		    	      iDef.setMaximum(Short.MAX_VALUE);
		    	  }
		    	  else {
			    	  iDef.setMinimum(-Integer.MAX_VALUE);
			    	  iDef.setMaximum(Integer.MAX_VALUE -1);
		    	  }
		      		  }
		    		  }

		    		  if (prompt != null)
		    		  {

		    			  // The prompt ID "PARAM.COLUMN" ties the prompt to
		    			  // setInputParameterValue, to setValuesFromModel and to
		    			  // getGeneratedCodeForInParamsAsValues.
		    			  prompt.setPromptID(m_inputParameters[i].getParamName() + "." + colDef[j].getColName());
		    			  // Name must be a unique sas name
		    			  if (colDef.length > 1) {
		    				  proposedName = m_inputParameters[i].getParamName().trim() + "_" + colDef[j].getColName().trim();
		    			  } else {
		    				  proposedName = m_inputParameters[i].getParamName().trim();
		    			  }

		    			  excludeNames.clear();
		    			  // make sure the prompt name is not already used as input parameter name
		    			  for (int k = 0; k < m_inputParameters.length; k++) {
		    			  	RFCColumnDescriptor[] colDef2 = m_inputParameters[k].getFields();

		    			  	for (int kk = 0; kk < colDef2.length; kk++ ) {

		    			  		// exclude the name that is currently processed
		    			  		if ((k == i) && (kk == j)) continue;
		    			  		String excludeName = null;

		    			  		if (colDef2.length > 1) {
		    			  			excludeName = m_inputParameters[k].getParamName().trim() + "_" + colDef2[kk].getColName().trim();
		    			  		} else {
		    			  			excludeName = m_inputParameters[k].getParamName().trim();
		    			  		}
		    			  		excludeNames.put(excludeName.toUpperCase(), excludeName);
		    			  	}
		    			  }

		    			  // Names follow the same scheme and uniqueness rules as the macro
		    			  // variables in getGeneratedCodeReadingInParamsAsTabs, with the prompt's
		    			  // own name excluded from the excluded set.
		    			  prompt.setPromptName(getUniqueAndValidPromptName(proposedName, promptNames, excludeNames));
		    			  prompt.setPromptLabel(colDef[j].getColName(), Locale.getDefault());
		    			  prompt.setPromptDescription(colDef[j].getLabel(), Locale.getDefault());
		    			  inputParameterGroup.addPromptDefinition(prompt);
		    		  }  // if
		    	  }  // for
		      }  // for
		      // The group is set on the model only after every subgroup and prompt has been added.
		      baseModel.setPromptGroup(allInputParametersGroup);

		      promptNames.clear();
		      promptNames = null;
		      excludeNames.clear();
		      excludeNames = null;
	  }

	  // Disallow name and return a name that is not used as prompt name
	  private String getUniqueAndValidPromptName(String sProposedName, Map promptNames, Map excludeNames)
	  {
	    // A valid name not starting with "SYS" and not yet used or excluded is returned as is.
	    // Otherwise an invalid name is repaired (cut to 32 characters, "_" prefixed to SYS names,
	    // bad characters replaced, "Name" as the last fallback), and a counter from 2 up to 999 is
	    // appended while the name is taken. Names are compared in upper case, and every returned
	    // name is recorded in promptNames; null gives null without recording.
	    if (sProposedName == null) {
	      return null;
	    }

	    String sUniqueName = null;

	    // The proposed name can change if it is invalid
	    // In that case it is also most likely not unique
	    if ((!Names.validateSASVariableName(sProposedName, false)) ||
	        (sProposedName.toUpperCase().startsWith("SYS")))
	    {
	      sUniqueName = null;
	    }
	    else if ((!promptNames.containsKey(sProposedName.toUpperCase())) && !excludeNames.containsKey(sProposedName.toUpperCase()))
	    {
	      sUniqueName = sProposedName;
	    }

	    if (sUniqueName == null)
	    {
	      String sValidName = sProposedName;

	      if ((!Names.validateSASVariableName(sProposedName, false)) ||
	          (sProposedName.toUpperCase().startsWith("SYS")))
	      {
	        int MAX_NAME_LEN = 32;

	        if (sProposedName.length() > MAX_NAME_LEN)
	        {
	          sValidName = sProposedName.substring(0, MAX_NAME_LEN);
	        }

	        if (sProposedName.toUpperCase().startsWith("SYS"))
	        {
	          sValidName = "_" + sProposedName;

	          if (sValidName.length() > MAX_NAME_LEN)
	          {
	            sValidName = sValidName.substring(0, 32);
	          }

	        }

	        if (!Names.validateSASVariableName(sValidName, false)) 
	        {
	        	for (int i = 0, start = 0, end = sValidName.length() - 1; i < sValidName.length(); i++)
	        	{
	        		char c = sValidName.charAt(i);

	        		if (i == start) {
	        			// First character of name
	        			if (!Character.isLetter(c)) {
	        				// The first character is replaced, not removed, when it is not a
	        				// letter: "1AB" becomes "_AB".
	        				sValidName = "_" + sValidName.substring(i+1);
	        			}
	        		} else {
	        			// Rest of chars in name
	        			if (!Character.isLetterOrDigit(c)) {
	        				// Any later character that is not a letter or digit becomes an
	        				// underscore: "A-B" becomes "A_B".
	        				sValidName = sValidName.substring(0,i) + "_" + sValidName.substring(i+1);
	        			}
	        		}
	        	}
	        } // if

			if ( !Names.validateSASVariableName(sValidName, false) ) {
				sValidName = "Name";
			}
	      } // if

		  // Example: if "P" is taken, "P2" is tried next. With a 32-character base the counter
		  // would make 33 characters, so the base is cut to 31 and "2" appended, keeping the
		  // length at 32.
		  int iCounter = 2;
		  sUniqueName = sValidName;

		  // until we have a unique name or exceeded counter
		  while( (promptNames.containsKey(sUniqueName.toUpperCase()) || excludeNames.containsKey(sUniqueName.toUpperCase())) && iCounter < 1000 ) {
			  // create a unique number (append counter) and keep the max length of the list object name
			  sUniqueName = sValidName + iCounter;
			  if ( sUniqueName.length() > 32 ) {	// MAX var length
				  int iEndIndex = sValidName.length() - ( sUniqueName.length() - 32 );
				  sUniqueName = sValidName.substring(0,iEndIndex) + iCounter;
			  } // if

			  iCounter++;
		  } // while
	    } // if
	    promptNames.put(sUniqueName.toUpperCase(), sUniqueName);
	    return sUniqueName;
	  }

	  /**
	   * Undo and redo call the public setter, so the listener move, the early return and the model
	   * event behave exactly as for a user edit.
	   */
	  private class SetSapLibraryUndoable extends AbstractUndoableEdit
	  {
		    private static final long serialVersionUID = 1L;
		    private ILibrary m_oldSapLibrary;
		    private ILibrary m_newSapLibrary;

		    public SetSapLibraryUndoable(ILibrary oldSapLibrary, ILibrary newSapLibrary)
		    {
		      this.m_oldSapLibrary = oldSapLibrary;
		      this.m_newSapLibrary = newSapLibrary;
		    }

		    public void undo()
		    {
		      super.undo();

		      CallRFCTransformModel.this.setSapLibrary(this.m_oldSapLibrary);
		    }

		    public void redo()
		    {
		      super.redo();

		      CallRFCTransformModel.this.setSapLibrary(this.m_newSapLibrary);
		    }
   }
	  
	  /**
	   * Restores the commit flag through setCommit, which also fires the event that updates the
	   * option model.
	   */
	  private class SetCommitUndoable extends AbstractUndoableEdit
	  {
		    private static final long serialVersionUID = 1L;
		    private boolean m_bOldCommit;
		    private boolean m_bNewCommit;

		    public SetCommitUndoable(boolean bOldCommit, boolean bNewCommit)
		    {
		      this.m_bOldCommit = bOldCommit;
		      this.m_bNewCommit = bNewCommit;
		    }

		    public void undo()
		    {
		      super.undo();
		      CallRFCTransformModel.this.setCommit(this.m_bOldCommit);
		    }

		    public void redo()
		    {
		      super.redo();
	      	CallRFCTransformModel.this.setCommit(this.m_bNewCommit);
		    }
   }

	  /**
	   * Restores the flag only; as with a direct setInParamsAsTabs call, ports and prompts are not
	   * rebuilt.
	   */
	  private class SetInParamsAsTabsUndoable extends AbstractUndoableEdit
	  {
		    private static final long serialVersionUID = 1L;
		    private boolean m_bOldInParamsAsTabs;
		    private boolean m_bNewInParamsAsTabs;

		    public SetInParamsAsTabsUndoable(boolean bOldInParamsAsTabs, boolean bNewInParamsAsTabs)
		    {
		      this.m_bOldInParamsAsTabs = bOldInParamsAsTabs;
		      this.m_bNewInParamsAsTabs = bNewInParamsAsTabs;
		    }

		    public void undo()
		    {
		      super.undo();
		      CallRFCTransformModel.this.setInParamsAsTabs(this.m_bOldInParamsAsTabs);
		    }

		    public void redo()
		    {
		      super.redo();
	      	CallRFCTransformModel.this.setInParamsAsTabs(this.m_bNewInParamsAsTabs);
		    }
   }
	  
	  /**
	   * Restores the function name through setFunctionName, which also updates the option model
	   * through its event.
	   */
	  private class SetFunctionNameUndoable extends AbstractUndoableEdit

	  {
		    private static final long serialVersionUID = 1L;
		    private String m_oldFunctionName;
		    private String m_newFunctionName;

		    public SetFunctionNameUndoable(String oldFunctionName, String newFunctionName)
		    {
		      this.m_oldFunctionName = oldFunctionName;
		      this.m_newFunctionName = newFunctionName;
		    }

		    public void undo()
		    {
		      super.undo();
		      CallRFCTransformModel.this.setFunctionName(this.m_oldFunctionName);
		    }

		    public void redo()
		    {
		      super.redo();
	      	CallRFCTransformModel.this.setFunctionName(this.m_newFunctionName);
		    }
   }

	  /**
	   * Keeps the full "PARAM.COLUMN" name, so undo and redo find the column descriptor again
	   * through setInputParameterValue.
	   */
	  private class SetInputParameterUndoable extends AbstractUndoableEdit
	  {
	    private static final long serialVersionUID = 1L;
	    private String m_fullParameterName;
	    private String m_oldValue;
	    private String m_newValue;

	    public SetInputParameterUndoable(String fullParameterName, String oldValue, String newValue)
	    {
	      this.m_fullParameterName = fullParameterName;
	      this.m_oldValue = oldValue;
	      this.m_newValue = newValue;
	    }

	    public void undo()
	    {
	      super.undo();
	      CallRFCTransformModel.this.setInputParameterValue(this.m_fullParameterName, m_oldValue);
	    }

	    public void redo()
	    {
	      super.redo();
	      CallRFCTransformModel.this.setInputParameterValue(m_fullParameterName, m_newValue);
	    }
	  }

	  protected IPromptModel createOptionModel() throws IOException, ParserConfigurationException, SAXException, FileNotFoundException, ServerConnectionException, ServiceException, MdException {
	      return new cCallRFCOptionModel();
	  }

	  /**
	   * Backs the options panel: three options mirror the library, the commit flag and the
	   * function name, with a template group from a resource combined with the base options.
	   */
	  protected class cCallRFCOptionModel extends BaseTransformPromptModel implements IPromptModel {

		  private static final String OPTION_SAP_LIBRARY		= "SAP_LIBRARY";
		  private static final String OPTION_BAPI_COMMIT		= "BAPI_COMMIT";
		  private static final String OPTION_FUNCTION_NAME	= "FUNCTION_NAME";

		  /**
		   * Commit is shown as these strings; the value-changed listener treats any value other
		   * than "No" as true.
		   */
		  private static final String STRING_OPTION_TRUE  = "Yes";
		  private static final String STRING_OPTION_FALSE = "No";

		  public cCallRFCOptionModel() throws IOException, ParserConfigurationException, SAXException, FileNotFoundException, ServerConnectionException, ServiceException, MdException {
		      super(CallRFCTransformModel.this.getModel(), CallRFCTransformModel.this);
		  }
		  
          protected PromptGroupInterface getPromptGroup() throws IOException, ParserConfigurationException, SAXException, FileNotFoundException {
	    	  PromptGroupInterface grp = super.getPromptGroup();
	    	  // The template group from the bundled resource is combined with the base options
	    	  // group.
	    	  PromptGroupInterface grp1 = createPromptGroup(cCallRFCOptionModel.class.getResource("res/Options_CallRFC_Template.xml"));
	    	  return combinePromptGroups(grp1, grp);

          }
          
		  /**
		   * Pushes the transform's current library, commit flag and function name into the options
		   * when the model is filled.
		   */
		  protected void setValuesFromModel() throws RemoteException, MdException, ServiceException, ServerConnectionException {
			  super.setValuesFromModel();
			  this.setOptionValue(OPTION_SAP_LIBRARY, CallRFCTransformModel.this.getSapLibrary());
			  this.setOptionValue(OPTION_BAPI_COMMIT,  CallRFCTransformModel.this.isCommit() ? STRING_OPTION_TRUE : STRING_OPTION_FALSE );
			  this.setOptionValue(OPTION_FUNCTION_NAME, CallRFCTransformModel.this.getFunctionName());
		  }

	      protected IModelListener createModelListener() { return new cCallRFCModelChangeListener(); }
		    public IPromptValueChangeListener createChangeListener() {
		      return new cCallRFCTransformValueChangedListener((ICallRFCTransform)getOwner(), this);
		    }
		    
		    private class cCallRFCModelChangeListener extends BaseDataTransformModelListener
		    {
		      public cCallRFCModelChangeListener()
		      {
		        super(cCallRFCOptionModel.this.getOwner(), cCallRFCOptionModel.this);
		      }
		      public void modelChanged(ModelEvent ev)
		      {
		        // Reacts only to events from this transform. Listening is switched off while
		        // option values are set, so the value-changed listener does not write them back
		        // into the transform, and is switched on again in finally.
		        if (ev.getModelObject() != getModelObject()) {
		          return;
		        }
		        super.modelChanged(ev);

		        getPromptModel().setListeningForChanges(false);

		        String type = ev.getType();
		        try {
		          if (type.equals("CallRFCTransform:SapLibraryChanged"))
		          {
		    	      cCallRFCOptionModel.this.setOptionValue(OPTION_SAP_LIBRARY, 
                              CallRFCTransformModel.this.getSapLibrary());
		          } else if (type.equals("CallRFCTransform:CommitChanged"))
		          {
		        	  cCallRFCOptionModel.this.setOptionValue(OPTION_BAPI_COMMIT, 
		                  CallRFCTransformModel.this.isCommit() ? STRING_OPTION_TRUE : STRING_OPTION_FALSE );
		          } else if (type.equals("CallRFCTransform:FunctionNameChanged"))
		          {
		        	  cCallRFCOptionModel.this.setOptionValue(OPTION_FUNCTION_NAME, 
		                  CallRFCTransformModel.this.getFunctionName());
		          }
		      } catch (RemoteException exc)
		      {
		        ModelLogger.getDefaultLogger().error("RemoteException", exc);
		      } catch (MdException exc) {
		        ModelLogger.getDefaultLogger().error("MdException", exc);
		      } catch (ServerConnectionException ex) {
		        ModelLogger.getDefaultLogger().error("ServerConnectionException", ex);
		      } catch (ServiceException ex) {
		        ModelLogger.getDefaultLogger().error("ServiceException", ex);
		      } finally {
		        getPromptModel().setListeningForChanges(true);
		      }
		    }
	  }


		    
		    private class cCallRFCTransformValueChangedListener extends BaseDataTransformValueChangedListener {

		    	public cCallRFCTransformValueChangedListener(ICallRFCTransform c_transform, IPromptModel promptModel) {
		    		super(c_transform, promptModel);
		    	}

		    	public void promptValueChanged(PromptValueChangeEventInterface event) {
		    		// Ignored while the model is updating itself. Each edit is one compound undo
		    		// step that calls the matching setter; a null function name is stored as an
		    		// empty string.
		    		if (!isListeningForChanges()) return;
		            getOwner().getModel().startCompoundUndoable();
		            try {
		                super.promptValueChanged(event);
		                PromptDefinitionInterface def = event.getPromptDefinition();
		                String optionName = def.getPromptName();
		                Object value = m_model.getOptionValue(def.getPromptName());
		                
		                if (optionName.equals(OPTION_SAP_LIBRARY))
		                {
		                	CallRFCTransformModel.this.setSapLibrary((ILibrary)value);
		                } else if (optionName.equals(OPTION_BAPI_COMMIT)) {
		                	CallRFCTransformModel.this.setCommit(!value.equals(STRING_OPTION_FALSE));
		                } else if (optionName.equals(OPTION_FUNCTION_NAME)) {
		                    if (value == null) {
		                      	CallRFCTransformModel.this.setFunctionName("");
		                    }
		                    else {
		                      	CallRFCTransformModel.this.setFunctionName((String)value);
		                    }
		                }
		            } finally {
		                getOwner().getModel().endCompoundUndoable();
		            }
		      }
	    }
	  }

	
	  // Parameter model panel
	  public IPromptModel getParameterModel() {
		    // Same object as getPromptModel, which holds the input value prompts.
		    return getPromptModel(); 
	  }
	  
	  public IPromptModel getPromptModel()
	  {
		  // Never creates the model: it only re-points an existing model at the transform's
		  // current prompt group when the group object has changed, for example after
		  // addInputPromptDefinitions; errors are logged.
		  try {
		      if ((m_parameterModel != null) && 
		        (m_parameterModel.getPromptGroupObject() != getPromptGroup()))
		      {
		        m_parameterModel.setPromptGroup(getPromptGroup());
		      }
		    } catch (RemoteException exc) {
		      ModelLogger.getDefaultLogger().error("RemoteException", exc);
		    } catch (ServiceException exc)
		    {
		      ModelLogger.getDefaultLogger().error("ServiceException", exc);
		    } catch (MdException exc)
		    {
		      ModelLogger.getDefaultLogger().error("MdException", exc);
		    } catch (ServerConnectionException exc)
		    {
		      ModelLogger.getDefaultLogger().error("ServerConnectionException", exc);
		    }

    return m_parameterModel;
  }

  /**
   * Creates the parameter model on first use, then refreshes its values from the transform; errors
   * are logged and the result may still be null.
   */
  public IPromptModel getNewPromptModel()
  {
    try
    {
      if (m_parameterModel == null) {
        m_parameterModel = createParameterModel();
      }

      if (m_parameterModel != null) {
        m_parameterModel.updateModelValues();
      }
    } catch (IOException exc) {
      ModelLogger.getDefaultLogger().error("IOException", exc); 
    }
    catch (ParserConfigurationException exc) {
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

    return this.m_parameterModel;
  }  
  
  protected IPromptModel createParameterModel() throws IOException, ParserConfigurationException, SAXException, FileNotFoundException, ServerConnectionException, ServiceException, MdException {
      return new cCallRFCParameterPromptModel();
  }
	    
  /**
   * Prompt model for input values, built on the transform's prompt group; its model listener is
   * registered with the model when it is constructed.
   */
  protected class cCallRFCParameterPromptModel extends BasePromptModel implements IPromptModel {

	  /**
	   * The field initializer runs before the constructor body, so the listener already exists
	   * when the constructor registers it.
	   */
	  private IModelListener m_modelListener = createModelListener();

	  public cCallRFCParameterPromptModel() throws IOException, ParserConfigurationException, SAXException, FileNotFoundException, ServerConnectionException, ServiceException, MdException {
		  super(CallRFCTransformModel.this.getModel(), CallRFCTransformModel.this, CallRFCTransformModel.this.getPromptGroup());
	      if (m_modelListener != null) {
	          m_model.addModelListener(m_modelListener);
	      }
	  }

	  /**
	   * Stored column values are pushed as options keyed "name.column" only when inputs are
	   * values, since table-fed inputs have no prompts.
	   */
	  protected void setValuesFromModel() throws RemoteException, MdException, ServiceException, ServerConnectionException {
		  super.setValuesFromModel();

		  // depending on the options, populate the parameters
		  CallRFCTransformModel transform = (CallRFCTransformModel)this.getOwner();
		  if (transform.isInParamsAsTabs() == false) {
			  RFCParamDescriptor[] parmDescs = transform.getInputParameters();
			  for (int i = 0; parmDescs != null && i < parmDescs.length; i++) {
				  RFCColumnDescriptor[] colDescs = parmDescs[i].getFields();
				  for (int j=0; colDescs != null && j < colDescs.length; j++) {
					  if (colDescs[j].getValue() != null) {
						  this.setOptionValue(colDescs[j].getName() + "." + colDescs[j].getColName(), colDescs[j].getValue());
					  }
				  }
			  }
		  } // if
	  } // setValuesFromModel

	  /*
	   * Specialized helper method to get the PromptDefinitionValue for a specified option.
	   */
	  public IPromptDefinitionValue getPromptDefinitionValue(String optionName) {

		  // Matches on the prompt ID, using the prompt name when the ID is blank; the first match
		  // wins, and null means no prompt fits.
		  IPromptDefinitionValue[] promptDefs = CallRFCTransformModel.this.getPromptModel().getPromptDefinitionValues();
		  if (promptDefs != null) {
			  for (int i = 0; i < promptDefs.length; i++) {
				  IPromptDefinitionValue defValue = promptDefs[i];
				  String promptID = defValue.getDefinition().getPromptID();

				  if ((promptID == null) || (promptID.trim().length() == 0))
				  {
					  promptID = defValue.getName();
				  }

				  if ((promptID != null) && (optionName.equals(promptID)))
				  {
					  return defValue;
				  }
			  }
		  }

		  return null;
	  }

      protected IModelListener createModelListener() { return new cCallRFCModelChangeListener(); }
	  public IPromptValueChangeListener createChangeListener() {
	      return new cCallRFCTransformValueChangedListener((CallRFCTransformModel)getOwner(), this);
	  }

	  private class cCallRFCModelChangeListener extends BaseDataTransformModelListener {
	      public cCallRFCModelChangeListener() {
	          super(cCallRFCParameterPromptModel.this.getOwner(), cCallRFCParameterPromptModel.this);
	      }
	      public void modelChanged(ModelEvent ev) {
	          // Only InputParameterValueChanged events, compared ignoring case, update the option;
	          // listening is suspended so the update does not loop back into
	          // setInputParameterValue.
	          if (ev.getModelObject() != getModelObject()) return;
	          super.modelChanged(ev);
	          getPromptModel().setListeningForChanges(false);
	          try {
	              String type = ev.getType();
	              if (type.equalsIgnoreCase("CallRFCTransform:InputParameterValueChanged")) {
	                  Object obj = ev.getData();
	                  if (obj instanceof RFCColumnDescriptor) {
	                      RFCColumnDescriptor colDesc = (RFCColumnDescriptor)obj;
	                      cCallRFCParameterPromptModel.this.setOptionValue(colDesc.getName() + "." + colDesc.getColName(), colDesc.getValue());//$NON-NLS-1$
	                  }
	              }
	          } catch (RemoteException exc) {
	              ModelLogger.getDefaultLogger().error("RemoteException", exc);
	          } catch (MdException exc) {
	              ModelLogger.getDefaultLogger().error("MdException", exc);
	          } catch (ServerConnectionException ex) {
	              ModelLogger.getDefaultLogger().error("ServerConnectionException", ex);
	          } catch (ServiceException ex) {
	              ModelLogger.getDefaultLogger().error("ServiceException", ex);
	          } finally {
	              getPromptModel().setListeningForChanges(true);
	          }
	      }
	    }

	  	private class cCallRFCTransformValueChangedListener extends BaseDataTransformValueChangedListener {

	  		public cCallRFCTransformValueChangedListener(CallRFCTransformModel transform, IPromptModel promptModel) {
	  			super(transform, promptModel);
	  		}
	  			
	  		public void promptValueChanged(PromptValueChangeEventInterface event) {
	  			// The prompt ID has the "PARAM.COLUMN" form that setInputParameterValue splits;
	  			// the new value is passed as a string inside one compound undo step, and a null
	  			// value is ignored.
	  			if (!isListeningForChanges()) return;
	  			getOwner().getModel().startCompoundUndoable();
	  			try {
	  				super.promptValueChanged(event);
	  				PromptDefinitionInterface def = event.getPromptDefinition();
	  				String promptID = def.getPromptID();
	  				Object value = event.getNewValue();
	                if (value != null )
	                	CallRFCTransformModel.this.setInputParameterValue(promptID, value.toString());
		      }  finally {
		          getOwner().getModel().endCompoundUndoable();
		      }
		  }
   }

	  
	}

}
