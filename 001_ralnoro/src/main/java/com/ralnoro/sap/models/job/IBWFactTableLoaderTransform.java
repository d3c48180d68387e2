package com.ralnoro.sap.models.job;

/**
 * Describes the logical interface for the BwFactTableLoaderTransform class
 * stored within the OMR.  BwFactTableLoaderTransform extends IBWLoaderTransform.
 * 
 * 
 */
public interface IBWFactTableLoaderTransform extends IBWLoaderTransform
{
    /**
     * FactTable loader transform event property indicating the CDC setting changed event.
     */
     public static final String CDC_CHANGED = "BwFactTableLoaderTransform:CDCChanged";

     /**
     * FactTable loader transform event property indicating the infocube name changed event.
     */
     public static final String INFOCUBENAME_CHANGED = "BwFactTableLoaderTransform:NODETYPEChanged";

     /**
     * FactTable loader transform event property indicating the where clause changed event.
     */
     public static final String WHERE_CHANGED = "BwFactTableLoaderTransform:WHEREChanged";

     /**
     * FactTable loader transform event property indicating the join value changed event.
     */
     public static final String JOIN_CHANGED = "BwFactTableLoaderTransform:JOINChanged";
       
     /**
     * Set the CDC indicator.
     *
     * @param value CDC boolean value.
     */
    void setCDC(boolean value);

    /**
     * Get the CDC indicator.
     *
     * @return CDC boolean value.
     */
    boolean isCDC();

    /**
     * Set the infocube name.
     *
     * @param name infocube name.
     */
    void setInfoCubeName(String name);

    /**
     * Get the infocube name.
     *
     * @return infocube name.
     */
    String getInfoCubeName();
    
    /**
     * Set the join.
     *
     * @param value join.
     */
    void setJoin(String value);

    /**
     * Get the join value.
     *
     * @return join value.
     */
    String getJoin();

	 /**
	  * Clear any subsetting data if subsetting is applicable. 
	  */
    void clearSubset();

}
