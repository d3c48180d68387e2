package com.ralnoro.sap.shared.descriptor;

/**
 * Interface to define operations that can retrieve BW Data Model Item metadata information
 *
 */
public interface BWDataModelItemDescriptor
{
  /**
   * Retrieve the Dimension
   * @return dimension the value of the dimension
   */
  public String getDimension();

  /**
   * Retrieve the InfoObject
   * @return infoObject the value of the infoObject
   */
  public String getInfoObject();

  /**
   * Retrieve the field type
   * @return type the value of the type
   */
  public String getType();

  /**
   * Retrieve the field attribute
   * @return attribute the value of the attribute
   */
  public String getAttribute();

  /**
   * Retrieve the field attribute type
   * @return attributeType the value of the attributeType
   */
  public String getAttributeType();

  /**
   * Retrieves the dimension text
   * @return dimensionText the value of the dimensionText
   */
  public String getDimensionText();

  /**
   * Retrieves the text
   * @return text the value of the text
   */
  public String getText();

  /**
   * Retrieves the attribute text
   * @return attributeText the value of the attributeText
   */
  public String getAttributeText();

  /**
   * Retrieve the field name
   * @return fieldName the value of the fieldName
   */
  public String getFieldName();

}
