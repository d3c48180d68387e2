package com.ralnoro.sap.models.job;

import com.ralnoro.etl.models.IPersistableObject;
import com.ralnoro.etl.models.data.IDataObject;

/** 
 * 
 * This class represents connections between input or output data target and OMR Variable
 * objects that should be used as input parameters for RFC or objects that will be used
 * to fill informatino retrieved from RFC.
 * 
 * 
 */
public interface ICallRFCPortDescription extends IPersistableObject
{

    /**
     * Property change event identifier that signals that value of the port has been changed.
     */
    public static final String PORT_VALUE_CHANGED = "CallRFCTransform:PortValueChanged";

    /**
     * Property change event identifier that signals that type of the port has been changed.
     */
    public static final String PORT_TYPE_CHANGED = "CallRFCTransform:PortTypeChanged";


    /**
     * Sets type of the port mapping
     * @param type type of the data located at output port
     */
    public void setType(String type);

    /**
     * Returns type of the data located at output port
     * 
     * @return type of the data located at output port
     */
    public String getType();

    /**
     * Sets data holding object located at a port.
     * @param object object that is connected to the port
     */
    public void setObject(IDataObject object);

    /**
     * Returns object holding data at output
     * 
     * @return object holding data at output
     */
    public IDataObject getObject();
}
