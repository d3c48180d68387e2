package com.ralnoro.sap.callrfc;

/**
 * This class encapsulates the relation between an SAP DB column and a SAS DB column.
 * This mapping class is used to contain Input or Output table column definitions in the
 * UI models.
 */
public class RFCColumnDescriptor  {

    /**
     * Name of the SAP parameter (table) the column belongs to. getName returns this, not the
     * column name.
     */
    private String paramName;

    private String colName;

    private String label;

    /**
     * len, intlen and dec describe the SAP side. saslength, sastype and sasformat describe the SAS
     * side and are passed in independently of them.
     */
    private int len;

    private int intlen;

    private int dec;

    private String type;

    private int saslength;

    private String sastype;

    private String sasformat;

    /**
     * This is the only mutable field. The constructor does not set it, so getValue returns null
     * until setValue is called.
     */
    private String value;

    /**
     * Constructor
     * @param parmName The name of the SAP parameter called
     * @param columnName The name of the SAP column
     * @param colLabel The SAP column's label
     * @param length The SAP column length
     * @param internalLength The SAP internal length
     * @param decimals The number of decimals of the SAP column
     * @param abaptype The abap type of the SAP column
     * @param sasType The SAS column's type
     * @param sasLength The SAS column's length
     * @param sasFormat The SAS column's format
     */
    public RFCColumnDescriptor(String parmName, String columnName, String colLabel, int length,
        int internalLength, int decimals, String abaptype, String sasType, int sasLength, String sasFormat) {
        // All fields except value are fixed here; no setters exist for them.
        paramName = parmName;
        colName = columnName;
        label = colLabel;
        len = length;
        dec = decimals;
        type = abaptype;
        intlen = internalLength;
        sastype = sasType;
        saslength = sasLength;
        sasformat = sasFormat;
    }

    /**
     * Return the SAP parameter (table) name of the column
     * @return SAP parameter (table) name of the column
     */
    public String getName() {
        return paramName;
    }

    /**
     * Return the SAP column's name
     * @return The SAP's column name
     */
    public String getColName() {
        return colName;
    }

    /**
     * Return the SAP column's label
     * @return The SAP column's label
     */
    public String getLabel() {
        return label;
    }

    /**
     * Return the SAP column's length
     * @return The SAP column's length
     */
    public int getLength() {
        return len;
    }

    /**
     * Return the SAP internal length.
     * @return The SAP column's internal length
     */
    public int getInternalLength() {
        return intlen;
    }

    /**
     * Return the number of decimals of the SAP column
     * @return the number of decimals of the SAP column
     */
    public int getDecimals() {
        return dec;
    }

    /**
     * Return the abap type of the SAP column
     * @return the abap type of the SAP column
     */
    public String getAbapType() {
        return type;
    }

    /**
     * Set the value associated with the column
     * @param val
     */
    public void setValue(String val) {
        value = val;
    }
    
    /**
     * Return the value associated with the column
     * @return
     */
    public String getValue() {
        return value;
    }

    /**
     * Return the SAS column's length
     * @return The SAS column's length
     */
    public int getSASLength() {
        return saslength;
    }

    /**
     * Return the SAS column's format
     * @return The SAS column's format
     */
    public String getSASFormat() {
        return sasformat;
    }

    /**
     * Return the SAS column's type
     * @return The SAS column's type
     */
    public String getSASType() {
        return sastype;
    }
    
}
