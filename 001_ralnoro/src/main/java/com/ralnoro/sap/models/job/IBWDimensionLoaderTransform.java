package com.ralnoro.sap.models.job;

/**
 * Describes the logical interface for the BwDimensionLoaderTransform class
 * stored within the OMR.  BwDimensionLoaderTransform extends IBWLoaderWhereTransform.
 * 
 * 
 */
public interface IBWDimensionLoaderTransform extends IBWLoaderWhereTransform
{
    /**
     * Dimension loader transform event property indicating the CDC setting changed event.
     */
     public static final String CDC_CHANGED = "BWDimensionLoaderTransform:CDCChanged";

     /**
     * Dimension loader transform event property indicating the dimension name changed event.
     */
     public static final String DIMENSION_NAME_CHANGED = "BWDimensionLoaderTransform:DimensionNameChanged";

     /**
     * Dimension loader transform event property indicating the where clause changed event.
     */
     public static final String WHERE_CLAUSE_CHANGED = "BWDimensionLoaderTransform:WhereClauseChanged";

     /**
     * Dimension loader transform event property indicating the join value changed event.
     */
     public static final String JOIN_CHANGED = "BWDimensionLoaderTransform:JoinChanged";
       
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
     * Set the dimension name.
     *
     * @param value dimension name.
     */
    void setDimensionName(String value);

    /**
     * Get the dimension name.
     *
     * @return dimension name.
     */
    String getDimensionName();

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
