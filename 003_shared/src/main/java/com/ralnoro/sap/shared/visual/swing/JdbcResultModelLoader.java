package com.ralnoro.sap.shared.visual.swing;

import com.ralnoro.workspace.WsAbstractTableModel;

import java.sql.ResultSet;

/**
 * Loads a JDBC ResultSet into a table model. Registered listeners are told when the model is
 * created and when loading completes or fails.
 */
public interface JdbcResultModelLoader  
{
    /*
     * Load a WsAbstractTableModel
     */
    public void loadModel(ResultSet rs);

    /*
     * Listener to be notified of load state
     */
    public interface LoadStateListener
    {
       /**
        * notifies the creator that the model was created
        */
       public void modelCreated(WsAbstractTableModel model);

       /**
        * notifies the creator that the load completed
        */
       public void modelComplete();
       
       /**
        * notifies the creator that the load failed
        */
       public void notifyFailure(Exception ex);
    }
    
    /*
     * Add a LoadStateListener
     */
    public void addLoadStateListener(LoadStateListener l);
}
