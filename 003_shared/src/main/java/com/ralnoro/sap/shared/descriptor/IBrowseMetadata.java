package com.ralnoro.sap.shared.descriptor;

/**
 * Interface to access internal metadata structure which encapsulates the name,
 * description and ID of the selected object.
 */
public interface IBrowseMetadata
{
  /**
   * Query name of object
   * @return Name as string
   */
  public String getName();
  
  /**
   * Query object's description string
   * @return Description as string
   */
  public String getDescription();
  
  /**
   * Returns internal identifier of this object
   * @return Identifier as string
   */
  public String getID();
  
  /**
   * 'Nice' display of this object where the returned string is displayed by default
   * @return String representation
   */
  public String toString();
  
}
