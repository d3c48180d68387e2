package com.ralnoro.sap.callrfc;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.ILibrary;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.impl.BaseModel;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.services.information.metadata.OMRPhysicalTable;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleObject;

import java.rmi.RemoteException;

/**
 * utility functions to convert a SimpleObject, an OMR object or an id into a model object
 */
public class CallRFCObjectConverter {
        // the global instance
    private static CallRFCObjectConverter s_instance;
    
    /**
     * private constructor, use getInstance
     */
    private CallRFCObjectConverter(){
        
    }
    
    /**
     * getInstance
     * @return CallRFCObjectConverter
     */
    public static CallRFCObjectConverter getInstance(){
        if(s_instance == null){
            s_instance = new CallRFCObjectConverter();
        }
        
        return s_instance;
    }
    
    
    /**
     * retrieves a physical table specified by a SimpleObject
     *  
     * @param obj
     * @return IPhysicalTable
     */
    public IPhysicalTable convertToPhysicalTable(SimpleObject obj) 
    	throws MdException, RemoteException
    {
        // A null object yields null. The String overloads do no such check.
        if(obj == null)
            return null;

        return convertToPhysicalTable(obj.getID());
    }

    /**
     * retrieves a physical table specified by a SimpleObject
     * 
     * @param obj
     * @param model
     * @return IPhysicalTable
     */
    public IPhysicalTable convertToPhysicalTable(SimpleObject obj, IModel model) 
    	throws MdException, RemoteException
    {
        if(obj == null)
            return null;

        return convertToPhysicalTable(obj.getID(), model);
    }

    /**
     * retrieves a PhysicalTable object specified by an OMRPhysicalTable
     * 
     * @param obj
     * @return IPhysicalTable     
     */
    public IPhysicalTable convertToPhysicalTable(OMRPhysicalTable obj) 
    	throws MdException, RemoteException
    {
        if(obj == null)
            return null;

        // The OMR object is loaded again from the repository by its id.
        return convertToPhysicalTable(obj.getReposId());
    }
        
    /**
     * Retrieve a physical table using a new model.
     * 
     * @param fqid
     * @return IPhysicalTable
     * @throws MdException
     */
    public IPhysicalTable convertToPhysicalTable(String fqid) 
    	throws MdException, RemoteException
    {
        // A fresh model per call means the returned table is not tied to any caller's model.
        IModel model = new BaseModel();

        return convertToPhysicalTable(fqid, model);
    }
        
    public IPhysicalTable convertToPhysicalTable(String fqid, IModel model) 
    	throws MdException, RemoteException
    {
        IPhysicalTable table = null;
        // Undo is switched off so that loading is not recorded as undoable changes. The finally
        // block restores the previous setting even if loading fails.
        boolean bSupported = model.isUndoSupported();
        model.setUndoSupported(false);
        //convert to IPhysicalTable
        OMRAdapter omr = new OMRAdapter(model, Workspace.getMdFactory(), 
            "CallRFC:readTable");
        try {
            Root mdo = omr.acquireOMRObject(fqid, "PhysicalTable");
            table = (IPhysicalTable) omr.acquireObjectUsingTemplate(mdo);
        } finally {
            // The adapter is disposed after every load, whether or not it succeeded.
            omr.dispose();
            model.setUndoSupported(bSupported);
        }
        
        return table;
    }

    
    /**
     * retrieves ILibrary specified by an SimpleObject
     * @param obj
     * @return ILibrary
     */
    public ILibrary convertToLibrary(SimpleObject obj)
    	throws MdException, RemoteException
    {
        if(obj == null)
            return null;

        return convertToLibrary(obj.getID());
    }

    /**
     * retrieves ILibrary specified by an SimpleObject
     * 
     * @param obj
     * @param model
     * @return ILibrary
     */
    public ILibrary convertToLibrary(SimpleObject obj, IModel model)
    	throws MdException, RemoteException
    {
        if(obj == null)
            return null;

        return convertToLibrary(obj.getID(), model);
    }

    /**
     * Retrieve a library using a new model.
     * 
     * @param fqid
     * @return ILibrary
     * 
     * @throws MdException
     */
    public ILibrary convertToLibrary(String fqid)
    	throws MdException, RemoteException
    {
        IModel model = new BaseModel();

        return convertToLibrary(fqid, model);
    }

    /**
     * getLibrary
     * @param fqid
     * @param model
     * @return ILibrary
     * @throws MdException
     */
    public ILibrary convertToLibrary(String fqid, IModel model)
    	throws MdException, RemoteException
    {
        ILibrary library = null;
        boolean bSupported = model.isUndoSupported();
        // Same pattern as table loading: undo is off during the load and restored in finally.
        model.setUndoSupported(false);
        
        OMRAdapter omr = new OMRAdapter(model, Workspace.getMdFactory(), "CallRFC:readLibrary");
        
        try {
            Root mdo = omr.acquireOMRObject(fqid, "SASLibrary");

            library = (ILibrary) omr.acquireObjectUsingTemplate(mdo);
        } finally {
            omr.dispose();
            model.setUndoSupported(bSupported);
        }
        
        return library;
    }
}
