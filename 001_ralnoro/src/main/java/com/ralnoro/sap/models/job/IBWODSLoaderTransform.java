package com.ralnoro.sap.models.job;

import com.ralnoro.etl.models.job.ITextExpression;

/**
 * Describes the logical interface for the BWODSLoaderTransform class
 * stored within the OMR.  BWODSLoaderTransform extends IBWLoaderTransform.
 * 
 * 
 */
public interface IBWODSLoaderTransform extends IBWLoaderTransform
{
    /**
     * ODS Loader transform event property indicating the CDC setting changed event.
     */
     public static final String CDC_CHANGED = "BWODSLoaderTransform:CDCChanged";

     /**
     * ODS Loader transform event property indicating the ODS name changed event.
     */
     public static final String ODSNAME_CHANGED = "BWODSLoaderTransform:ODSNameChanged";

     /**
     * ODS Loader transform event property indicating the where clause changed event.
     */
     public static final String WHERE_CLAUSE_CHANGED = "BWODSLoaderTransform:WhereClauseChanged";

     /**
     * ODS Loader transform event property indicating the ODS type changed event.
     */
     public static final String ODSTYPE_CLAUSE_CHANGED = "BWODSLoaderTransform:ODSTypeChanged";

     /**
     * Possible value for ODS Type attribute that indicates the ODS is a transactional ODS.
     */
     public static final String BW_ODSTYPE_TRANSACTIONAL = "TRANSACTIONAL";

     /**
     * Attribute name for the BW Meta Option ODS Type.
     */
     public static final String BW_META_OPTION_NAME_ODSTYPE = "ODSType";

       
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
     * Set the ODS name.
     *
     * @param name ODS name.
     */
    void setODSName(String name);

    /**
     * Get the ODS name.
     *
     * @return ODS name.
     */
    String getODSName();


    /**
     * Set ODS type.
     *
     * @param type ODS type.
     */
    void setODSType(String type);

    /**
     * Gets ODS type.
     *
     * @return ODS type.
     */
    String getODSType();
    
    /**
     * Test if a non-key field is referenced in the passed in where clause.
     * 
     * @param where
     * @return true if a non-key field is referenced
     */
    boolean isNonKeyInWhere(ITextExpression where);    

}
