package com.ralnoro.sap.shared.descriptor;

/**
 * BW Data Model implementation of the BWDataModelItemDescriptor interface
 *
 */
public class BWDataModelItemImpl implements BWDataModelItemDescriptor
{
  /** Dimension */
  private String dimension;
  /** InfoObject */
  private String infoObject;
  /** Type */
  private String type;
  /** Attribute */
  private String attribute;
  /** Attribute Type */
  private String attributeType;
  /** Dimension Text */
  private String dimensionText;
  /** Text */
  private String text;
  /** Attribute Text */
  private String attributeText;
  /** Field Name */
  private String fieldName;


  /**
   * Creates the BW Data Model Item metadata object.
   *
   * @param dimension
   * @param infoObject
   * @param type
   * @param attribute
   * @param attributeType
   * @param dimensionText
   * @param text
   * @param attributeText
   */
  public BWDataModelItemImpl(String dimension, String infoObject, String type, String attribute, String attributeType,
                             String dimensionText, String text, String attributeText)
  {
    // Items built with this constructor have a null field name.
    this(dimension, infoObject, type, attribute, attributeType,
         dimensionText, text, attributeText, null);
  }

  /**
   * Creates the BW Data Model Item metadata object.
   *
   * @param dimension
   * @param infoObject
   * @param type
   * @param attribute
   * @param attributeType
   * @param dimensionText
   * @param text
   * @param attributeText
   * @param attrFieldName
   */
  public BWDataModelItemImpl(String dimension, String infoObject, String type, String attribute, String attributeType,
                             String dimensionText, String text, String attributeText, String attrFieldName)
  {
    // Every value except the field name is trimmed, so any of the first eight arguments being null
    // throws NullPointerException. Only the field name may be null and stays null.
    super();
    this.dimension = dimension.trim();
    this.infoObject = infoObject.trim();
    this.type = type.trim();
    this.attribute = attribute.trim();
    this.attributeType = attributeType.trim();
    this.dimensionText = dimensionText.trim();
    this.text = text.trim();
    this.attributeText = attributeText.trim();
    this.fieldName = attrFieldName != null ? attrFieldName.trim() : null;
  }

  /**
   * @see com.ralnoro.sap.shared.descriptor.BWDataModelItemDescriptor#getDimension()
   */
  public String getDimension()
  {
    return dimension;
  }

  /**
   * @see com.ralnoro.sap.shared.descriptor.BWDataModelItemDescriptor#getInfoObject()
   */
  public String getInfoObject()
  {
    return infoObject;
  }

  /**
   * @see com.ralnoro.sap.shared.descriptor.BWDataModelItemDescriptor#getType()
   */
  public String getType()
  {
    return type;
  }

  /**
   * @see com.ralnoro.sap.shared.descriptor.BWDataModelItemDescriptor#getAttribute()
   */
  public String getAttribute()
  {
    return attribute;
  }

  /**
   * @see com.ralnoro.sap.shared.descriptor.BWDataModelItemDescriptor#getAttributeType()
   */
  public String getAttributeType()
  {
    return attributeType;
  }

  /**
   * @see com.ralnoro.sap.shared.descriptor.BWDataModelItemDescriptor#getDimensionText()
   */
  public String getDimensionText()
  {
    return dimensionText;
  }

  /**
   * @see com.ralnoro.sap.shared.descriptor.BWDataModelItemDescriptor#getText()
   */
  public String getText()
  {
    return text;
  }

  /**
   * @see com.ralnoro.sap.shared.descriptor.BWDataModelItemDescriptor#getAttributeText()
   */
  public String getAttributeText()
  {
    return attributeText;
  }

  /**
   * @see java.lang.Object#toString()
   */
  public String toString()
  {
    // The field name is not included in this output.
    StringBuffer buffer = new StringBuffer();
    buffer.append("\n dimension: " + dimension);
    buffer.append("\n infoObject: " + infoObject);
    buffer.append("\n type: " + type);
    buffer.append("\n attribute: " + attribute);
    buffer.append("\n attributeType: " + attributeType);
    buffer.append("\n dimensionText: " + dimensionText);
    buffer.append("\n text: " + text);
    buffer.append("\n attributeText: " + attributeText);

    return buffer.toString();
  }

  /**
   * @see com.ralnoro.sap.shared.descriptor.BWDataModelItemDescriptor#getFieldName()
   */
  public String getFieldName()
  {
    return fieldName;
  }
}
