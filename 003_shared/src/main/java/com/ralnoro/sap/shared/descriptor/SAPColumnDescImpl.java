package com.ralnoro.sap.shared.descriptor;

/**
 * Implementation of SAPColumnDescriptor that holds the SAP field metadata
 */
public class SAPColumnDescImpl implements SAPColumnDescriptor
{
  private String tabName;
  private String fieldName;
  private String desc;
  private String dataType;
  private String intType;
  private String decimals;
  private String dblength;
  private String length;
  private String pos;
  private String adminFlag;
  private String rollName;
  private boolean isPK;

  /**
   * Constructor - takes all the required arguments
   * @param tablename
   * @param fieldname
   * @param description
   * @param datatype
   * @param internalType
   * @param keyflag
   * @param decimals
   * @param dblength
   * @param length
   * @param offset
   * @param adminflag
   * @param rollname
   */
  public SAPColumnDescImpl(String tablename, String fieldname, String description,
                           String datatype, String internalType, String keyflag,
                           String decimals, String dblength, String length,
                           String offset, String adminflag, String rollname)
  {
    // Apart from the key flag, values are stored untrimmed and may be null.
    this.tabName = tablename;
    this.fieldName = fieldname;
    this.desc = description;
    this.dataType = datatype;
    this.intType = internalType;
    // Any non-blank key flag marks the field as a key field. Null, empty or whitespace-only flags
    // mean false.
    this.isPK = keyflag != null? keyflag.trim().length() > 0 : false;
    this.decimals = decimals;
    this.dblength = dblength;
    this.length = length;
    this.pos = offset;
    this.adminFlag = adminflag;
    this.rollName = rollname;
  }

  /**
   * Query for name of associated table
   * @return name as string
   */
  public String getTableName()
  {
    return this.tabName;
  }

  /**
   * Query for name of associated field
   * @return Name as string
   */
  public String getFieldName()
  {
    return this.fieldName;
  }

  /**
   * Query for description of field
   * @return Description string, may be empty if not specified
   */
  public String getDescription()
  {
    return this.desc;
  }

  /**
   * Returns the value of the data type property
   * @return Data type property value
   */
  public String getDataType()
  {
    return this.dataType;
  }

  /**
   * Returns the value of the internal type property
   * @return Internal type property value
   */
  public String getInternalType()
  {
    return this.intType;
  }

  /**
   * Indicates whether field is part of a compound primary key
   * @return True if field is part of a PK, otherwise false
   */
  public boolean isPKField()
  {
    return this.isPK;
  }

  /**
   * Query the decimals value of the field
   * @return Decimals property
   */
  public String getDecimals()
  {
    return this.decimals;
  }

  /**
   * Query the database length of the field
   * @return DB length property
   */
  public String getDBLength()
  {
    return this.dblength;
  }

  /**
   * Query the length of the field
   * @return Length property
   */
  public String getLength()
  {
    return this.length;
  }

  /**
   * Query the offset of the field
   * @return Offset property
   */
  public String getPosition()
  {
    return this.pos;
  }

  /**
   * Query the admin flags for this field
   * @return Admin flags property
   */
  public String getAdminFlag()
  {
    return this.adminFlag;
  }

  /**
   * Query the roll name for this field
   * @return Roll name property
   */
  public String getRollName()
  {
    return this.rollName;
  }

  /**
   * Returns true if associated field is used to hold the SID values in a BW InfoObject
   * @return True is SID field, otherwise false
   */
  public boolean isSIDColumn()
  {
    // The prefix check ignores case, so SID_X and sid_x both match. A null field name throws
    // NullPointerException.
    if (this.fieldName.toUpperCase().startsWith("SID_"))
    {
      return true;
    }
    // try to detect the namespaced SID fieldname structure
    if (this.fieldName.startsWith("/"))
    {
      // field seems to be a namespaced field name of the form /NS/NAME
      String[] nameParts = this.fieldName.split("/", 3);
      // The empty first part confirms the leading slash. The third part must start with S_,
      // ignoring case, so /NS/S_X matches but /NS/X does not.
      if (nameParts.length == 3 && nameParts[0].length() == 0 && nameParts[2].toUpperCase().startsWith("S_"))
      {
        // found the keyword identifying a SID column
        return true;
      }
    }
    return false;
  }

}
