package com.ralnoro.sap.models.job;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.ILibrary;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.job.IDataTransform;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.sap.callrfc.RFCParamDescriptor;

/**
 * 
 * Describes the logical interface for the CallRFCTransform class stored within the OMR,
 * which calls an SAP RFC function with input and output data ports.
 * 
 * 
 */

public interface ICallRFCTransform extends IObject, IDataTransform
{

    /**
     * Property change event identifier that indicates a change at SAP library in which RFC
     * do reside.
     */
    public static final String SAP_LIBRARY_CHANGED = "CallRFCTransform:SapLibraryChanged";
    

    /**
     * Property change event identifier that indicates change of SAP function call name
     */
    public static final String FUNCTION_NAME_CHANGED = "CallRFCTransform:FunctionNameChanged";
    
    
    /**
     * Property change event identifier that indicates that information about possibility
     * of input parameters substitution through tables has been changed.
     */
    public static final String IN_PARAMS_AS_TABS_CHANGED = "CallRFCTransform:InParamsAsTabsChanged";

    /**
     * Property change event identifier that indicates that execution policy 
     * on error has been changed.
     */
    public static final String CONTINUE_PROC_CHANGED = "CallRFCTransform:ContinueProcChanged";

    
    /**
     * Property change event identifier that indicates change of SAP commit behavior.
     */
    public static final String COMMIT_CHANGED = "CallRFCTransform:CommitChanged";

    /**
     * Property change event identifier that indicates change of SAP function input parameter.
     */
    public static final String INPUT_PARAMETER_VALUE_CHANGED = "CallRFCTransform:InputParameterValueChanged";

    /**
     * Constant property value associated with the relationalTableAdded method.
     */
    public static final String RELATIONAL_TABLE_ADDED = "CallRFCTransform.RelationalTableAdded";
    
    /**
     * Constant property value associated with the relationalTableRemoved method.
     */
    public static final String RELATIONAL_TABLE_REMOVED = "CallRFCTransform.RelationalTableRemoved";

    /**
     * Sets the library that hosts the function module
     * 
     * @param ilib
     */
    public void setSapLibrary (ILibrary ilib);

    /**
     * @return the library that hosts the function module
     */
    public ILibrary getSapLibrary();
    
    /**
     * set the commit parameter
     * 
     * @param commit true if commit parameter should be used
     */
    public void setCommit (boolean commit);

    /**
     * returns true if SAP "commit" method should be called
     * 
     * @return  true if SAP "commit" method should be called false otherwise
     */
    public boolean isCommit();
    
    /**
     * Hook the call RFC transform to the SAP function
     * 
     * @param functionName an RFC function that should be called
     */
	public void setFunctionName(String functionName);

	/**
	 * Return an RFC function to which this call RFC transform is associated
	 * 
	 * @return an RFC function to which this call RFC is associated
	 */
	public String getFunctionName();

	/**
	 * This sets the value of the function input parameter called name.
	 * INPUT_PARAMETER_VALUE_CHANGED is the event property name for this change. The parameter
	 * belongs to the function named by setFunctionName, so that function determines which names
	 * are meaningful.
	 */
	public void setInputParameterValue(String name, String value);



    /**
     * Checks if this transformation needs layouting. 
     *
     * @return returns true if the transformation needs layouting, false otherwise.
     */
    public boolean isLayoutRequired();

    /**
     * Adds data target to the proper position within transform structure
     * @param relation data target(which is relational table) to the added
     * @param params index of the data target appearance in the transform
     */
    public void addDataTarget(IDataObject relation, Integer params[]);
    
    /**
     * Removes data target from the proper position within transform structure
     * @param relation data target(relational table) to be removed
     * @param params index of the data target appearance in the transform
     */
    public void removeDataTarget(IDataObject relation, Integer params[]);
    /**
     * Adds data source relation to the transform.
     * 
     * @param relation data source(relational table) to be added
     * @param params index of the data source appearance in the transform
     */
    public void addDataSource(IDataObject relation, Integer params[]);

    /**
     * Removes data source from the transform
     * @param relation data source(relational table) to be removed
     * @param params index of the data source appearance in the transform
     */
    public void removeDataSource(IDataObject relation, Integer params[]);
	
	/**
	 * Return input port descriptions 
	 * @return input port descriptions.
	 */
	public ICallRFCPortDescription[] getInputPortDescriptions();
	
	/**
	 * Return output port descriptions
	 * 
	 * @return output port descriptions.
	 */
	public ICallRFCPortDescription[] getOutputPortDescriptions();


	/**
     * Returns index of input port that this data source does belong to.
     * 
     * @param relSource data source of interrest
	 * @return index of input port to which data source belongs
     */
    public int findInputPort(ITable relSource);
    
    /**
     * Returns index of output port that this data source does belong to.
     * 
     * @param relSource data source of interrest
     * @return index of output port to which data source belongs
     */
    public int findOutputPort(ITable relSource);
    
    /**
     * Sets data source at the proper port. If value of null passed as parameter
     * previous one deletad will removed without new one set
     * @param portIndex index of the port
     * @param relSource data source or null if port should be reset
     */
    public void setTableAtOutputPort(int portIndex, ITable relSource);
    
    /**
     * Sets data source at one of input ports. previous one deletad and new one set
     * @param portIndex index of the port
     * @param relSource relSource data source or null if port should be reset to initial state
     */
    public void setTableAtInputPort(int portIndex, ITable relSource);

    /**
     * Return function parameter description of the input port description.
     * If input port description does not have description of function parameter assigned
     * it returns null
     * @param inPortDescription input port description for specific parameter
     * @return parameter descriptor
     */
    public RFCParamDescriptor findInputParamDesc(ICallRFCPortDescription inPortDescription);
    
    /**
     * This is the output-side counterpart of findInputParamDesc. It takes a description from
     * getOutputPortDescriptions and returns the RFCParamDescriptor of the function parameter
     * assigned to that port. Port descriptions relate to tables through findOutputPort and
     * setTableAtOutputPort, and this method links them to the parameters of the function named by
     * setFunctionName.
     */
    public RFCParamDescriptor findOutputParamDesc(ICallRFCPortDescription outPortDescription);
    
    /**
     * Return instance of CallRFCTransform related prompt model.
     * 
     * @return prompt model or null if there is no prompt model related to that instance.
     */
    public IPromptModel getParameterModel();
    

}
