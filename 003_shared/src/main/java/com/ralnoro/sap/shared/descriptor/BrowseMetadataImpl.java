package com.ralnoro.sap.shared.descriptor;

/**
 * Internal metadata class to encapsulate the name, description and ID of objects found in SAP metadata
 * that will be displayed to the user for selection
 */
public class BrowseMetadataImpl implements IBrowseMetadata
{
  private String m_name;
  private String m_desc;
  private String m_id;
  
  /**
   * Constructor
   * @param name Object name
   * @param desc Object description
   * @param id Object internal ID - never displayed to user
   */
  public BrowseMetadataImpl(String name, String desc, String id)
  {
    // Values are stored exactly as given, without trimming or null checks.
    m_name = name;
    m_desc = desc;
    m_id = id;
  }
  
  /**
   * Returns associated object's name
   * @return Name as string
   */
  public String getName()
  {
    return m_name;
  }
  
  /**
   * Returns associated object's description
   * @return Description as string
   */
  public String getDescription()
  {
    return m_desc;
  }
  
  /**
   * Returns the internal ID of the associated object
   * @return Internal ID as string
   */
  public String getID()
  {
    return m_id;
  }
  
  /**
   * Returns the name string as displayed by this object
   * @return Name as string
   */
  public String toString()
  {
    // Lists and combo boxes display the name only, so the ID stays hidden from the user.
    return getName();
  }
  
}
