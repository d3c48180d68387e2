package com.ralnoro.sap.shared.descriptor;

/**
 * Interface definition for a SAP column metadata entry
 */
public interface SAPColumnDescriptor
{
  /**
   * Query for technical name of associated table
   * @return Name as string
   */
  public String getTableName();
  
  /**
   * Query for technical name of field
   * @return Name as string
   */
  public String getFieldName();
  
  /**
   * Query for description of field
   * @return Description string, may be empty if not specified
   */
  public String getDescription();
  
  /**
   * Returns the value of the data type property
   * @return Data type property value
   */
  public String getDataType();
  
  /**
   * Returns the value of the internal type property
   * @return Internal type property value
   */
  public String getInternalType();
  
  /**
   * Indicates whether field is part of a compound primary key
   * @return True if field is part of a PK, otherwise false
   */
  public boolean isPKField();
  
  /**
   * Query the decimals value of the field
   * @return Decimals property
   */
  public String getDecimals();
  
  /**
   * Query the database length of the field
   * @return DB length property
   */
  public String getDBLength();
  
  /**
   * Query the length of the field
   * @return Length property
   */
  public String getLength();
  
  /**
   * Query the offset of the field
   * @return Offset property
   */
  public String getPosition();
  
  /**
   * Query the admin flags for this field
   * @return Admin flags property
   */
  public String getAdminFlag();
  
  /**
   * Query the roll name for this field
   * @return Roll name property
   */
  public String getRollName();
  
  /**
   * Returns true if associated field is used to hold the SID values in a BW InfoObject
   * @return True is SID field, otherwise false
   */
  public boolean isSIDColumn();
  
}
