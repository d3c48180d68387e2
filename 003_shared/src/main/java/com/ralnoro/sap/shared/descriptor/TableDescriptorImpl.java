package com.ralnoro.sap.shared.descriptor;

/**
 * Implementation of TableDescriptor that holds a SAP table metadata
 */
public class TableDescriptorImpl implements TableDescriptor
{
  private String m_name;
  private String m_desc;
  private char m_type;
  
  /**
   * Creates SAP table metadata object initialized with values for name, type and description
   * @param name Name of table
   * @param type Table type indicator
   * @param desc Description string
   */
  public TableDescriptorImpl(String name, char type, String desc)
  {
    // Name and description are trimmed when present, while nulls are kept as null.
    m_name = name != null? name.trim() : name;
    m_type = type;
    m_desc = desc != null? desc.trim() : desc;
  }
  
  /**
   * Query for name of table
   * @return Name as string
   */
  public String getName()
  {
    return m_name;
  }
  
  /**
   * Query for table description
   * @return Description string, may be empty if not specified
   */
  public String getDescription()
  {
    return m_desc;
  }
  
  /**
   * Returns table type information
   * @return Table type character constant
   */
  public char getType()
  {
    return m_type;
  }
  
  /**
   * Creates the string used to display the entry, which returns the combination
   * of name and description of the represented table metadata object.
   * 
   * @return Combination of name dash and description string
   */
  public String toString()
  {
    // A null description prints as "null". Example: name "T1 " and description " Demo" display as
    // "T1 - Demo".
    return m_name + " - " + m_desc;
  }
  
}
