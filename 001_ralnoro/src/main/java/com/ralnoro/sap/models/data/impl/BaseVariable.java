/*
 * Holds one metadata Variable: a marker string and the model object it points at. Loading copies
 * both from the stored Variable and resolves its associated object to the adapter's model object;
 * saving writes them back and resolves the model object to its stored counterpart. Both directions
 * call the inherited load or save first and end by clearing the changed flag. The copy, export and
 * check-out template maps are all null.
 */
package com.ralnoro.sap.models.data.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IOMRPersistable;
import com.ralnoro.etl.models.impl.AbstractPersistableObject;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Variable;
import com.ralnoro.sap.models.data.IVariable;

import java.rmi.RemoteException;
import java.util.Map;

/**
 * Logical class for data described in the Variable class. 
 * BaseVariable extends AbstractPersistableObject and implements IVariable.
 */

public class BaseVariable extends AbstractPersistableObject implements IVariable
{
    /**
     * Starts non-null and setMarker rejects null, so getMarker never returns null.
     */
    private String m_Marker = "";
    private IOMRPersistable m_Object;
 
    /**
     * Creates a new instance.
     *
     * @param sID unique identifier.
     * @param model The model to which this object belongs.
     */
    public BaseVariable(String sID, IModel model)
    {
        super(sID, model);
    }

    /**
     * @see com.ralnoro.etl.models.IOMRPersistable#getOMRType()
     */
    public String getOMRType()
    {
        return "Variable";
    }

    /**
     * @see com.ralnoro.etl.models.IOMRPersistable#getOMRCopyTemplateMap()
     */
    public Map getOMRCopyTemplateMap()
    {
        return null;
    }

    /**
     * @see com.ralnoro.etl.models.IOMRPersistable#getOMRExportTemplateMap()
     */
    public Map getOMRExportTemplateMap()
    {
        return null;
    }

    /**
     * @see com.ralnoro.etl.models.IOMRPersistable#getOMRCheckOutTemplateMap()
     */
    public Map getOMRCheckOutTemplateMap()
    {
        return null;
    }

    /* (non-Javadoc)
     * @see com.ralnoro.sap.models.data.IVariable#setMarker(java.lang.String)
     */
    public void setMarker(String marker)
    {
        // An equal marker returns early; a null marker fails the equals test and reaches the
        // throw, so null always raises NullPointerException. Setting the marker does not mark the
        // object changed.
        if(m_Marker.equals(marker)) return;
        if (marker == null) throw new NullPointerException();
        m_Marker = marker;

    }

    /* (non-Javadoc)
     * @see com.ralnoro.sap.models.data.IVariable#getMarker()
     */
    public String getMarker()
    {
        return m_Marker;
    }

    /**
     * @see com.ralnoro.sap.models.data.IVariable#setAssociatedObject(com.ralnoro.etl.models.IOMRPersistable)
     */
    public void setAssociatedObject(IOMRPersistable object)
    {
        m_Object = object;

    }

    /**
     * @see com.ralnoro.sap.models.data.IVariable#getAssociatedObject()
     */
    public IOMRPersistable getAssociatedObject()
    {
        return m_Object;
    }
    
    /**
     * @see com.ralnoro.etl.models.impl.AbstractPersistableObject#loadFromOMR(com.ralnoro.etl.models.impl.OMRAdapter)
     */
    public void loadFromOMR(OMRAdapter omr) throws MdException, RemoteException
    {
        super.loadFromOMR(omr);
        Variable mdoVar = (Variable)omr.acquireOMRObject(this);
        // If the stored Variable has a null marker, setMarker throws here and the load stops
        // before the associated object is read.
        setMarker(mdoVar.getMarker());
        setAssociatedObject(omr.acquireObject(mdoVar.getAssociatedObject()));
        // Cleared last so that the setter calls above do not make a freshly loaded variable look
        // edited.
        setChanged(false);
    }

    /**
     * @see com.ralnoro.etl.models.impl.AbstractPersistableObject#saveToOMR(com.ralnoro.etl.models.impl.OMRAdapter)
     */
    public void saveToOMR(OMRAdapter omr) throws MdException, RemoteException
    {
        super.saveToOMR(omr);
        Variable mdoVar = (Variable)omr.acquireOMRObject(this);
        mdoVar.setMarker(getMarker());
        // Unlike loading in DimensionMapping or saving in BaseRelationalTable, this save has no
        // changed check: every call writes the marker and the association.
        mdoVar.setAssociatedObject(omr.acquireOMRObject(getAssociatedObject()));
        setChanged(false);
    }
}
