package com.ralnoro.sap.models.job;

import com.ralnoro.metadata.remote.MdException;

import java.rmi.RemoteException;
import java.util.ArrayList;

/**
 * Describes the logical interface for the BWStarSchemaViewTransform class
 * stored within the OMR.  BWStarSchemaViewTransform extends IBWLoaderWhereTransform.
 * 
 * 
 */
public interface IBWStarSchemaViewTransform extends IBWLoaderWhereTransform 
{
 
    /**
     * StarSchemaView transform event property indicating the where clause changed event
     */
    public static final String WHERE_CLAUSE_CHANGED = "BWStarSchemaViewTransform:WhereClauseChanged";
    
    /**
     * StarSchemaView transform event property indicating the star schema name changed event
     */
    public static final String STAR_SCHEMA_NAME_CHANGED = "BWStarSchemaViewTransform:StarSchemaNameChanged";
    
    /**
     * Sets the star schema name this transform points at.
     * 
     * @param starSchemaName
     */
    void setStarSchemaName(String starSchemaName);

    /**
     * This returns the star schema name given to setStarSchemaName. STAR_SCHEMA_NAME_CHANGED is
     * the event property name for changes to it, and WHERE_CLAUSE_CHANGED covers the where
     * expression.
     */
    String getStarSchemaName();
    
    /**
     * Inspect passed in info objects and determine if it is ok to continue.
     * @param infoObjects array of InfoObject names to expose in the view
     * @return true if OK to continue, false otherwise
     */
    boolean validateInfoObjectSelection(ArrayList infoObjects);

    /**
     * Clear all hierarchy attributes and variables from the where expression.
     * @throws MdException
     * @throws RemoteException
     */
    void clearWhere() throws MdException, RemoteException;
    
    /**
     * Given the passed in InfoObjects, propagate hierarchy attributes and 
     * variables over to the starSchemaView.  This entails adding the
     * description columns to the master table, adding any mappings we find, and
     * append variables to the SQL select statement using md variables.
     * @param infoObjects
     * @throws MdException
     * @throws RemoteException
     */
    void propagateWhere(ArrayList infoObjects) throws MdException, RemoteException;
    
    /**
     * Any hierarchy related variables in the starSchemaView's where clauses will be 
     * returned in a list.
     */
    ArrayList analyzeWhere();
}
