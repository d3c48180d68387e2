/*
 * Holds one data model item as a fixed record of name, description, type code, level and position.
 * All five values are set once by the constructor and read back through the getters, and toString
 * joins name and description.
 */
package com.ralnoro.sap.r3sd;

public class DataModelItemImpl
  implements DataModelItemDescriptor
{
  private String m_name;
  private String m_desc;
  private int    m_level;
  private int    m_pos;
  private char   m_type;

  /**
   * Unlike the other descriptor classes here, values are stored exactly as given: strings are not
   * trimmed and the type char is not checked against DATAMODEL or ENTITY.
   */
  public DataModelItemImpl(String name, String desc, char type, int level, int pos)
  {
    m_name  = name;
    m_desc  = desc;
    m_type  = type;
    m_level = level;
    m_pos   = pos;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.DataModelItemDescriptor#getName()
   */

  public String getName()
  {
    return m_name;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.DataModelItemDescriptor#getDescription()
   */

  public String getDescription()
  {
    return m_desc;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.DataModelItemDescriptor#getLevel()
   */

  public int getLevel()
  {
    return m_level;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.DataModelItemDescriptor#getType()
   */

  public char getType()
  {
    return m_type;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.DataModelItemDescriptor#getPos()
   */

  public int getPos()
  {
    return m_pos;
  }

  // -------------------------------------------------------------------------

  /**
   * Returns a string representation of this object.
   * 
   * @return a <code>String</code>. 
   */

  public String toString()
  {
    // A null name or description appears as the text null; for example name "SALES" with a null
    // description gives "SALES null".
    return m_name + " " + m_desc;
  }

  // -------------------------------------------------------------------------

}
