/*
 * Stores a dimension mapping on a metadata FeatureMap by hanging substitution Variables off it:
 * one tagged "[DIMSID]" points at the dimension SID column and one tagged "[IOSID]" at the
 * InfoObject SID column. Loading walks the FeatureMap's substitution variables, loads each one
 * that has an associated object, and routes its column into a field by marker. Saving runs only
 * when the mapping is changed, and creates or updates the variable for each column that is set.
 * Both paths clear the changed flag at the end.
 */
package com.ralnoro.sap.models.data.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.job.impl.BaseMapping;
import com.ralnoro.metadata.remote.AbstractTransformation;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.FeatureMap;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Variable;
import com.ralnoro.sap.models.data.IDimensionMapping;
import com.ralnoro.sap.models.data.IVariable;

import java.rmi.RemoteException;

/**
 * Logical class for the dimension mapping stored within the OMR FeatureMap class.
 * This class contains the mapping of the SAP dimension ID to the infoobject SID column.
 *
 */
public class DimensionMapping extends BaseMapping implements IDimensionMapping
{
    /**
     * Markers are compared without regard to case on both load and save, so "[dimsid]" also
     * matches.
     */
    private static final String MARKER_DIMSID = "[DIMSID]";
    private static final String MARKER_IOSID = "[IOSID]";
    
    private IColumn m_dimensionSIDColumn = null;
    private IColumn m_infoObjectSIDColumn = null;

    /**
     * Creates a new instance with a unique identifier that is not kept long-term. The id must be updated with setId when an actual ID has been determined.
     *
     * @param id unique identifier.
     * @param model The model to which this DataTransform belongs.
     */
    public DimensionMapping(String id, IModel model)
    {
        super(id, model);
    }

    /**
     * @see com.ralnoro.sap.models.data.IDimensionMapping#getDimensionSIDColumn()
     */
    public IColumn getDimensionSIDColumn()
    {
        return m_dimensionSIDColumn;
    }

    /**
     * @see com.ralnoro.sap.models.data.IDimensionMapping#getInfoObjectSIDColumn()
     */
    public IColumn getInfoObjectSIDColumn()
    {
        return m_infoObjectSIDColumn;
    }


    /**
     * @see com.ralnoro.sap.models.data.IDimensionMapping#setDimensionSIDColumn(com.ralnoro.etl.models.data.IColumn)
     */
    public void setDimensionSIDColumn(IColumn dimensionSIDColumn)
    {
        m_dimensionSIDColumn = dimensionSIDColumn;
    }

    /**
     * @see com.ralnoro.sap.models.data.IDimensionMapping#setInfoObjectSIDColumn(com.ralnoro.etl.models.data.IColumn)
     */
    public void setInfoObjectSIDColumn(IColumn infoObjectSIDColumn)
    {
        m_infoObjectSIDColumn = infoObjectSIDColumn;
    }

    /**
     * @see com.ralnoro.etl.models.impl.AbstractDataTransform#loadFromOMR(com.ralnoro.etl.models.impl.OMRAdapter)
     */
    public void loadFromOMR(OMRAdapter omr) throws MdException, RemoteException
    {
        super.loadFromOMR(omr);                        
        FeatureMap mdoFM =  (FeatureMap)omr.acquireOMRObject(this);
        AssociationList subVars =  mdoFM.getSubstitutionVariables();
        if ( subVars != null )
        {
            for(int i = 0; i < subVars.size(); i++ )
            {
                Variable mdoVar = (Variable)subVars.get(i);
                if ( mdoVar.getAssociatedObject() != null )
                {
                    // The variable is loaded through a fresh BaseVariable, then replaced by the
                    // object the adapter returns for the same stored Variable; that object's
                    // marker and associated object are what get read.
                    IVariable var = new BaseVariable( mdoVar.getId(), getModel() );
                    omr.populateFor(var);
                    var.loadFromOMR(omr);
                    var = (IVariable)omr.acquireObject(mdoVar);
                    // A variable with any other marker is ignored; if two variables share a
                    // marker, the later one in the list wins.
                    if ( var.getMarker().equalsIgnoreCase(MARKER_DIMSID))
                    {
                        setDimensionSIDColumn( (IColumn) var.getAssociatedObject());
                    }
                    else if (var.getMarker().equalsIgnoreCase(MARKER_IOSID))
                    {
                        setInfoObjectSIDColumn( (IColumn) var.getAssociatedObject());
                    }
                }
            }
        }
        setChanged(false);

    }

    /**
     * @see com.ralnoro.etl.models.impl.AbstractDataTransform#saveToOMR(com.ralnoro.etl.models.impl.OMRAdapter)
     */
    public void saveToOMR(OMRAdapter omr) throws MdException, RemoteException
    {
        if (!isChanged())
        {
            return;
        }
        super.saveToOMR(omr);

        FeatureMap mdoFM = (FeatureMap)omr.acquireOMRObject(this);
        IColumn dimensionSIDColumn = getDimensionSIDColumn();
        // A null column is skipped, so a variable saved earlier for that marker stays on the
        // FeatureMap unchanged.
        if(dimensionSIDColumn != null)
        {
            saveVariablesToOMR(omr, mdoFM, MARKER_DIMSID, dimensionSIDColumn);
        }
        IColumn infoObjectSIDColumn = getInfoObjectSIDColumn();
        if(infoObjectSIDColumn != null)
        {
            saveVariablesToOMR(omr, mdoFM, MARKER_IOSID, infoObjectSIDColumn);
        }
        setChanged(false);
    }
    /**
     * Updates the first substitution variable whose marker matches, or builds a new Variable and
     * appends it. Example: on a FeatureMap with no variables, saving both columns creates two
     * Variables, giving a list of two. A later save finds both and only re-points their columns,
     * so the list stays at two.
     */
    protected void saveVariablesToOMR(OMRAdapter omr, AbstractTransformation mdoAnchor, String marker, IColumn column) throws MdException, RemoteException
    {
        // generate new ID
        String sID = createIDForNewObject();
        AssociationList lVars = mdoAnchor.getSubstitutionVariables(false);

        Variable mdoVariable = null;
        int i;

        for(i=0; i < lVars.size() && mdoVariable == null; i++)
        {
            Variable var = (Variable)lVars.get(i);
            if(var.getMarker().equalsIgnoreCase(marker))
            {
                mdoVariable = var;
            }
        }

        if(i == 0) lVars.clear();
        boolean isNewVariable = (mdoVariable==null);
        if (isNewVariable) 
        	mdoVariable = (Variable)omr.acquireOMRObject(sID, "Variable");
        // The stored Column is looked up by the model column's ID.
        Column mdoColumn = (Column)omr.acquireOMRObject(column.getID(), "Column");

        mdoVariable.setName("Variable");
        mdoVariable.setMarker(marker);
        mdoVariable.setAssociatedObject(mdoColumn);
        // Only a new variable is appended, so an update never adds a second entry for the same
        // marker.
        if (isNewVariable)
            lVars.add(mdoVariable);
        // The FeatureMap's plain variable list, separate from the substitution list above, is
        // emptied on every save.
        mdoAnchor.getVariables().clear();

    }
}
