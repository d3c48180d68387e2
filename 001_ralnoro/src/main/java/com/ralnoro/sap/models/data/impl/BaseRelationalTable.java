/*
 * Adapts the shared table model to tables stored as the RelationalTable metadata type. It reports
 * that type name and version, and keeps ID remapping from touching the changed flag. On save it
 * writes the inherited table data, then copies the name onto the stored RelationalTable object.
 * Every getFullNameQuotedAsNeeded overload returns null, and the public type is a constant.
 */
package com.ralnoro.sap.models.data.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.impl.AbstractTable;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.other.IServer;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.RelationalTable;
import com.ralnoro.sap.models.data.IRelationalTable;
import com.ralnoro.services.information.metadata.OMRRelationalTable;
import com.ralnoro.util.UsageVersion;

import java.rmi.RemoteException;
import java.util.Map;

/**
 * Logical class for data described in the RelationalTable OMR class but not the Table parent class. BaseRelationalTable extends AbstractTable
 * and implements IRelationalTable.
 */
public class BaseRelationalTable extends AbstractTable implements IRelationalTable
{

    /**
     * Creates a new instance.
     *
     * @param sID unique identifier.
     * @param model The model to which this object belongs.
     */
    public BaseRelationalTable(String sID, IModel model)
    {
        super(sID, model);
    }

    /**
     * @see com.ralnoro.etl.models.data.impl.AbstractTable#getPublicType()
     */
    public String getPublicType()
    {
        return "";
    }

    /**
     * @see com.ralnoro.etl.models.data.impl.AbstractTable#updateIDs(java.util.Map)
     */
    public void updateIDs(Map mapIDs)
    {
        // The flag is captured before the inherited remap and put back afterwards, so replacing
        // IDs neither marks the table for saving nor clears a save that was already pending.
        boolean isChanged = isChanged();
        super.updateIDs(mapIDs);
        setChanged(isChanged);
    }


    /**
     * @see com.ralnoro.etl.models.IOMRPersistable#getArchitectureVersionNumber()
     */
    public UsageVersion getArchitectureVersionNumber()
    {
        // Version reported to the metadata layer, taken from the service-side relational table
        // class so both report the same value.
        return OMRRelationalTable.CURRENT_VERSION;
    }

 	public String getFullNameQuotedAsNeeded(IServer currentServer, boolean envirnonmentQuoting, boolean passthru, boolean quotes, String prefix)
    {
        return null;
    }
	

	
    public String getFullNameQuotedAsNeeded(IServer currentServer, boolean envirnonmentQuoting)
    {
        return null;
    }
	

    public String getFullNameQuotedAsNeeded(IServer currentServer, boolean envirnonmentQuoting, boolean passthru)
    {
        return null;
    }
	

    public String getFullNameQuotedAsNeeded(ICodeSegment codeSegment)
    {
        return null;
    }
	

    public String getFullNameQuotedAsNeeded(ICodeSegment codeSegment, boolean passthru)
    {
        return null;
    }	

	


    /**
     * @see com.ralnoro.etl.models.IOMRPersistable#getOMRType()
     */
    public String getOMRType()
    {
        return "RelationalTable";
    }

    /**
     * @see com.ralnoro.etl.models.IOMRPersistable#saveToOMR(com.ralnoro.etl.models.impl.OMRAdapter)
     */
    public void saveToOMR(OMRAdapter omr) throws MdException, RemoteException
    {
        // An unchanged table is not written at all, so neither the inherited save nor the name
        // update below runs.
        if (!isChanged())
        {
            return;
        }

        // The inherited save runs first; the RelationalTable object is then fetched from the
        // adapter for this table and only its name is set here.
        super.saveToOMR(omr);

        RelationalTable mdoTable = (RelationalTable)omr.acquireOMRObject(this);
        mdoTable.setName(getName());
    }

}
