/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.etl.models.other.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.impl.AbstractPersistableObject;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.other.IExtendedAttribute;
import com.ralnoro.metadata.remote.Extension;
import com.ralnoro.metadata.remote.MdException;

import java.rmi.RemoteException;

/**
 * An extended attribute, kept as an Extension metadata object. Saving writes its name,
 * description and value.
 */
public class BaseExtendedAttribute extends AbstractPersistableObject implements IExtendedAttribute {

    private String m_sValue = "";

    public BaseExtendedAttribute(String sID, IModel model) {
        super(sID, model);
    }

    public String getOMRType() {
        return "Extension";
    }

    public String getValue() {
        return m_sValue;
    }

    public void setValue(String sValue) {
        m_sValue = sValue;
        fireModelChangedEvent("ExtendedAttribute:ValueChanged", null);
    }

    public void saveToOMR(OMRAdapter omr) throws MdException, RemoteException {
        super.saveToOMR(omr);
        ((Extension)omr.acquireOMRObject(this)).setValue(m_sValue);
    }

    public void loadFromOMR(OMRAdapter omr) throws MdException, RemoteException {
        super.loadFromOMR(omr);
        m_sValue = ((Extension)omr.acquireOMRObject(this)).getValue();
        setChanged(false);
    }
}
