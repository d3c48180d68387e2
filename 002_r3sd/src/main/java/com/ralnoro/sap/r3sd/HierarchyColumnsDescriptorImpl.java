/*
 * Holds column metadata for eight hierarchy columns: controlling area, description, level, n,
 * parent, set ID, source system ID and type. Each column has a label, a name, a SAS format string,
 * a SAS length and a SAS type. Every value passes through its setter, including during
 * construction, so strings are trimmed with null kept as null and each SAS type is forced to 1 or
 * 0. The no-argument constructor supplies empty strings and zeros, after which callers can change
 * any single value with its setter. Each setter touches only its own field, so setters may be
 * called in any order.
 */
package com.ralnoro.sap.r3sd;

/**
 * Implementation of the IHierarchyColumnsDescriptor interface.
 * 
 */

public class HierarchyColumnsDescriptorImpl
  implements IHierarchyColumnsDescriptor
{
  /**
   * Controlling area column group. Like each group below, it has three strings that the setters
   * keep trimmed and two ints; SASType is only ever 0 or 1, while SASLength accepts any int.
   */
  private String m_controllingAreaColumnLabel;
  private String m_controllingAreaColumnName;
  private String m_controllingAreaColumnSASFormat;
  private int    m_controllingAreaColumnSASLength;
  private int    m_controllingAreaColumnSASType;

  /**
   * Description column group; its SASType field holds 1 only when 1 was the last value passed to
   * setDescriptionColumnSASType, and 0 otherwise.
   */
  private String m_descriptionColumnLabel;
  private String m_descriptionColumnName;
  private String m_descriptionColumnSASFormat;
  private int    m_descriptionColumnSASLength;
  private int    m_descriptionColumnSASType;

  /**
   * Level column group, filled by the constructor in the same label, name, format, length, type
   * order as its parameter list.
   */
  private String m_levelColumnLabel;
  private String m_levelColumnName;
  private String m_levelColumnSASFormat;
  private int    m_levelColumnSASLength;
  private int    m_levelColumnSASType;

  /**
   * nColumn group; its Label, Name and SASFormat fields are null only when null was passed to the
   * matching setter or constructor argument.
   */
  private String m_nColumnLabel;
  private String m_nColumnName;
  private String m_nColumnSASFormat;
  private int    m_nColumnSASLength;
  private int    m_nColumnSASType;

  /**
   * Parent column group; SASLength here keeps zero or negative values as given, because its setter
   * does no range check.
   */
  private String m_parentColumnLabel;
  private String m_parentColumnName;
  private String m_parentColumnSASFormat;
  private int    m_parentColumnSASLength;
  private int    m_parentColumnSASType;

  /**
   * Set ID column group; after the no-argument constructor its strings are "" and both ints are 0.
   */
  private String m_setIDColumnLabel;
  private String m_setIDColumnName;
  private String m_setIDColumnSASFormat;
  private int    m_setIDColumnSASLength;
  private int    m_setIDColumnSASType;

  /**
   * Source system ID column group; setting one of its values leaves the other four fields, and
   * every other group, unchanged.
   */
  private String m_sourceSystemIDColumnLabel;
  private String m_sourceSystemIDColumnName;
  private String m_sourceSystemIDColumnSASFormat;
  private int    m_sourceSystemIDColumnSASLength;
  private int    m_sourceSystemIDColumnSASType;

  /**
   * Type column group, the last block the constructor assigns.
   */
  private String m_typeColumnLabel;
  private String m_typeColumnName;
  private String m_typeColumnSASFormat;
  private int    m_typeColumnSASLength;
  private int    m_typeColumnSASType;

  // -------------------------------------------------------------------------

  /**
   * Creates and returns a new instance of this class.
   * 
   * @param controllingAreaColumnLabel           ControllingArea             
   * @param controllingAreaColumnName            ControllingArea             
   * @param controllingAreaColumnSASFormat       ControllingArea             
   * @param controllingAreaColumnSASLength       ControllingArea             
   * @param controllingAreaColumnSASType         ControllingArea             
   * @param descriptionColumnLabel               Description                 
   * @param descriptionColumnName                Description                 
   * @param descriptionColumnSASFormat           Description                 
   * @param descriptionColumnSASLength           Description                 
   * @param descriptionColumnSASType             Description                 
   * @param levelColumnLabel                     Level                       
   * @param levelColumnName                      Level                       
   * @param levelColumnSASFormat                 Level                       
   * @param levelColumnSASLength                 Level                       
   * @param levelColumnSASType                   Level                       
   * @param nColumnLabel                         N                           
   * @param nColumnName                          N                           
   * @param nColumnSASFormat                     N                           
   * @param nColumnSASLength                     N                           
   * @param nColumnSASType                       N                           
   * @param parentColumnLabel                    Parent                      
   * @param parentColumnName                     Parent                      
   * @param parentColumnSASFormat                Parent                      
   * @param parentColumnSASLength                Parent                      
   * @param parentColumnSASType                  Parent                      
   * @param setIDColumnLabel                     Set ID                      
   * @param setIDColumnName                      Set ID                      
   * @param setIDColumnSASFormat                 Set ID                      
   * @param setIDColumnSASLength                 Set ID                      
   * @param setIDColumnSASType                   Set ID                      
   * @param sourceSystemIDColumnLabel            Source System ID            
   * @param sourceSystemIDColumnName             Source System ID            
   * @param sourceSystemIDColumnSASFormat        Source System ID            
   * @param sourceSystemIDColumnSASLength        Source System ID            
   * @param sourceSystemIDColumnSASType          Source System ID            
   * @param typeColumnLabel                      Type                        
   * @param typeColumnName                       Type                        
   * @param typeColumnSASFormat                  Type                        
   * @param typeColumnSASLength                  Type                        
   * @param typeColumnSASType                    Type                        
   */

  public HierarchyColumnsDescriptorImpl(
                                     String controllingAreaColumnLabel    
                                   , String controllingAreaColumnName     
                                   , String controllingAreaColumnSASFormat
                                   , int    controllingAreaColumnSASLength
                                   , int    controllingAreaColumnSASType

                                   , String descriptionColumnLabel        
                                   , String descriptionColumnName         
                                   , String descriptionColumnSASFormat    
                                   , int    descriptionColumnSASLength   
                                   , int    descriptionColumnSASType       
                                   
                                   , String levelColumnLabel              
                                   , String levelColumnName               
                                   , String levelColumnSASFormat          
                                   , int    levelColumnSASLength          
                                   , int    levelColumnSASType            

                                   , String nColumnLabel                  
                                   , String nColumnName                   
                                   , String nColumnSASFormat              
                                   , int    nColumnSASLength              
                                   , int    nColumnSASType                

                                   , String parentColumnLabel             
                                   , String parentColumnName              
                                   , String parentColumnSASFormat         
                                   , int    parentColumnSASLength         
                                   , int    parentColumnSASType           

                                   , String setIDColumnLabel              
                                   , String setIDColumnName               
                                   , String setIDColumnSASFormat          
                                   , int    setIDColumnSASLength          
                                   , int    setIDColumnSASType            

                                   , String sourceSystemIDColumnLabel     
                                   , String sourceSystemIDColumnName      
                                   , String sourceSystemIDColumnSASFormat 
                                   , int    sourceSystemIDColumnSASLength 
                                   , int    sourceSystemIDColumnSASType   

                                   , String typeColumnLabel               
                                   , String typeColumnName                
                                   , String typeColumnSASFormat           
                                   , int    typeColumnSASLength           
                                   , int    typeColumnSASType      
                                  )
  {
    // Assigning through the setters rather than the fields applies the same trimming and SAS type
    // normalization at construction as on later changes; for example, a
    // controllingAreaColumnSASType argument of 5 is stored as 0. Each setter writes only its own
    // field, so the order of these forty calls does not affect the result. Because the setters are
    // public and the class is not final, a subclass that overrides one of them changes what this
    // constructor stores.
    setControllingAreaColumnLabel    ( controllingAreaColumnLabel    );
    setControllingAreaColumnName     ( controllingAreaColumnName     );
    setControllingAreaColumnSASFormat( controllingAreaColumnSASFormat);
    setControllingAreaColumnSASLength( controllingAreaColumnSASLength);
    // Any value other than 1, including 2 or -1, ends up as 0 here.
    setControllingAreaColumnSASType  ( controllingAreaColumnSASType  );
    setDescriptionColumnLabel        ( descriptionColumnLabel        );
    setDescriptionColumnName         ( descriptionColumnName         );
    setDescriptionColumnSASFormat    ( descriptionColumnSASFormat    );
    // Lengths are copied without a check, so a negative descriptionColumnSASLength stays negative.
    setDescriptionColumnSASLength    ( descriptionColumnSASLength    );
    setDescriptionColumnSASType      ( descriptionColumnSASType      );
    setLevelColumnLabel              ( levelColumnLabel              );
    setLevelColumnName               ( levelColumnName               );
    setLevelColumnSASFormat          ( levelColumnSASFormat          );
    setLevelColumnSASLength          ( levelColumnSASLength          );
    setLevelColumnSASType            ( levelColumnSASType            );
    setNColumnLabel                  ( nColumnLabel                  );
    setNColumnName                   ( nColumnName                   );
    setNColumnSASFormat              ( nColumnSASFormat              );
    setNColumnSASLength              ( nColumnSASLength              );
    setNColumnSASType                ( nColumnSASType                );
    setParentColumnLabel             ( parentColumnLabel             );
    setParentColumnName              ( parentColumnName              );
    setParentColumnSASFormat         ( parentColumnSASFormat         );
    setParentColumnSASLength         ( parentColumnSASLength         );
    setParentColumnSASType           ( parentColumnSASType           );
    setSetIDColumnLabel              ( setIDColumnLabel              );
    setSetIDColumnName               ( setIDColumnName               );
    setSetIDColumnSASFormat          ( setIDColumnSASFormat          );
    setSetIDColumnSASLength          ( setIDColumnSASLength          );
    setSetIDColumnSASType            ( setIDColumnSASType            );
    setSourceSystemIDColumnLabel     ( sourceSystemIDColumnLabel     );
    setSourceSystemIDColumnName      ( sourceSystemIDColumnName      );
    setSourceSystemIDColumnSASFormat ( sourceSystemIDColumnSASFormat );
    setSourceSystemIDColumnSASLength ( sourceSystemIDColumnSASLength );
    setSourceSystemIDColumnSASType   ( sourceSystemIDColumnSASType   );
    setTypeColumnLabel               ( typeColumnLabel               );
    setTypeColumnName                ( typeColumnName                );
    setTypeColumnSASFormat           ( typeColumnSASFormat           );
    setTypeColumnSASLength           ( typeColumnSASLength           );
    // After this last call all forty fields hold values derived from the arguments, so none is
    // left at its Java default.
    setTypeColumnSASType             ( typeColumnSASType             );
  }

  // -------------------------------------------------------------------------

  /**
   * Default constructor.
   */

  public HierarchyColumnsDescriptorImpl()
  {
    // Delegates to the full constructor with eight groups of "", "", "", 0, 0. Every string field
    // therefore starts as "" rather than null, and every length and type starts as 0; a type of 0
    // stays 0 because only 1 is kept as 1.
    this( "", "", "", 0, 0
        , "", "", "", 0, 0
        , "", "", "", 0, 0
        , "", "", "", 0, 0
        , "", "", "", 0, 0
        , "", "", "", 0, 0
        , "", "", "", 0, 0
        , "", "", "", 0, 0 );
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor#getControllingAreaColumnLabel()
   */

  public String getControllingAreaColumnLabel()
  {
    // Returns the label as last trimmed by setControllingAreaColumnLabel: "" after the no-argument
    // constructor, or null if null was set.
    return m_controllingAreaColumnLabel;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor#setControllingAreaColumnLabel(java.lang.String)
   */

  public void setControllingAreaColumnLabel( String name )
  {
    // A null argument is stored as null without calling trim, so no NullPointerException occurs; "
    // Controlling Area " becomes "Controlling Area", and a string of only spaces becomes "".
    m_controllingAreaColumnLabel = name != null ? name.trim() : name;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor#getControllingAreaColumnName()
   */

  public String getControllingAreaColumnName()
  {
    return m_controllingAreaColumnName;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor#setControllingAreaColumnName(java.lang.String)
   */

  public void setControllingAreaColumnName( String name )
  {
    // Trims the same way as the label setter; "AREA_ID " is stored as "AREA_ID".
    m_controllingAreaColumnName = name != null ? name.trim() : name;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor#getControllingAreaColumnSASFormat()
   */

  public String getControllingAreaColumnSASFormat()
  {
    // Returns the stored format string, trimmed, or null if null was last set.
    return m_controllingAreaColumnSASFormat;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor#setControllingAreaColumnSASFormat(java.lang.String)
   */

  public void setControllingAreaColumnSASFormat( String SASFormat )
  {
    // Trims the format string; for example " ABC " is stored as "ABC", while null is kept
    // unchanged.
    m_controllingAreaColumnSASFormat = SASFormat != null ? SASFormat.trim() : SASFormat;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor#getControllingAreaColumnSASLength()
   */

  public int getControllingAreaColumnSASLength()
  {
    // Returns the length exactly as last set; it is 0 after the no-argument constructor.
    return m_controllingAreaColumnSASLength;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor#setControllingAreaColumnSASLength(int)
   */

  public void setControllingAreaColumnSASLength( int length )
  {
    // Stores the length unchanged with no range check, so 0 and negative values are kept.
    m_controllingAreaColumnSASLength = length;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor#getControllingAreaColumnSASType()
   */

  public int getControllingAreaColumnSASType()
  {
    // Returns only 0 or 1, because the matching setter is the sole writer of this field and maps
    // every input to one of those two values.
    return m_controllingAreaColumnSASType;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor#setControllingAreaColumnSASType(int)
   */

  public void setControllingAreaColumnSASType( int type )
  {
    // Normalizes to a two-valued flag: 1 is kept as 1, while 0, 2, -1 or any other int becomes 0.
    m_controllingAreaColumnSASType = type == 1 ? 1 : 0; 
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor#getDescriptionColumnLabel()
   */

  public String getDescriptionColumnLabel()
  {
    return m_descriptionColumnLabel;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor#setDescriptionColumnLabel(java.lang.String)
   */

  public void setDescriptionColumnLabel( String name )
  {
    // The same null-safe trim as every string setter in this class: null is kept, and "
    // Description" is stored as "Description".
    m_descriptionColumnLabel = name != null ? name.trim() : name;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor#getDescriptionColumnName()
   */

  public String getDescriptionColumnName()
  {
    return m_descriptionColumnName;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor#setDescriptionColumnName(java.lang.String)
   */

  public void setDescriptionColumnName( String name )
  {
    // A name of only spaces is stored as "" rather than null, so callers that test only for null
    // will not detect it.
    m_descriptionColumnName = name != null ? name.trim() : name;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor#getDescriptionColumnSASFormat()
   */

  public String getDescriptionColumnSASFormat()
  {
    return m_descriptionColumnSASFormat;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor#setDescriptionColumnSASFormat(java.lang.String)
   */

  public void setDescriptionColumnSASFormat( String SASFormat )
  {
    // Trims the description column format string; null passes through unchanged.
    m_descriptionColumnSASFormat = SASFormat != null ? SASFormat.trim() : SASFormat;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor#getDescriptionColumnSASLength()
   */

  public int getDescriptionColumnSASLength()
  {
    // Returns whatever int was last stored, with no default substitution.
    return m_descriptionColumnSASLength;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor#setDescriptionColumnSASLength(int)
   */

  public void setDescriptionColumnSASLength( int length )
  {
    // Any int is accepted and kept; for example, 40 stays 40 and -1 stays -1.
    m_descriptionColumnSASLength = length;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor#getDescriptionColumnSASType()
   */

  public int getDescriptionColumnSASType()
  {
    // Always 0 or 1, because setDescriptionColumnSASType is the only assignment to this field.
    return m_descriptionColumnSASType;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor#setDescriptionColumnSASType(int)
   */

  public void setDescriptionColumnSASType( int type )
  {
    // The constructor's descriptionColumnSASType argument also reaches this setter, so passing 1
    // yields 1 and passing 3 yields 0.
    m_descriptionColumnSASType = type == 1 ? 1 : 0; 
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor#getLevelColumnLabel()
   */

  public String getLevelColumnLabel()
  {
    // Returns "" after the no-argument constructor until setLevelColumnLabel is called.
    return m_levelColumnLabel;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor#setLevelColumnLabel(java.lang.String)
   */

  public void setLevelColumnLabel( String name )
  {
    // Trims the level label; for example "Level " becomes "Level".
    m_levelColumnLabel = name != null ? name.trim() : name;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor#getLevelColumnName()
   */

  public String getLevelColumnName()
  {
    return m_levelColumnName;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor#setLevelColumnName(java.lang.String)
   */

  public void setLevelColumnName( String name )
  {
    // Null stays null; otherwise leading and trailing whitespace is removed before the value is
    // stored.
    m_levelColumnName = name != null ? name.trim() : name;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor#getLevelColumnSASFormat()
   */

  public String getLevelColumnSASFormat()
  {
    return m_levelColumnSASFormat;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor#setLevelColumnSASFormat(java.lang.String)
   */

  public void setLevelColumnSASFormat( String SASFormat )
  {
    // Trimming applies only at the ends, so inner spaces in a format string such as "A  B" are
    // kept.
    m_levelColumnSASFormat = SASFormat != null ? SASFormat.trim() : SASFormat;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor#getLevelColumnSASLength()
   */

  public int getLevelColumnSASLength()
  {
    // Returns the level length as stored, which may be negative because setLevelColumnSASLength
    // does not check it.
    return m_levelColumnSASLength;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor#setLevelColumnSASLength(int)
   */

  public void setLevelColumnSASLength( int length )
  {
    // Overwrites any earlier value; the last call wins.
    m_levelColumnSASLength = length;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor#getLevelColumnSASType()
   */

  public int getLevelColumnSASType()
  {
    return m_levelColumnSASType;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor#setLevelColumnSASType(int)
   */

  public void setLevelColumnSASType( int type )
  {
    // Maps 1 to 1 and everything else to 0, so calling setLevelColumnSASType(1) and then
    // setLevelColumnSASType(7) leaves 0.
    m_levelColumnSASType = type == 1 ? 1 : 0; 
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor#getNColumnLabel()
   */

  public String getNColumnLabel()
  {
    // Returns the trimmed nColumn label, "" by default from the no-argument constructor.
    return m_nColumnLabel;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor#setNColumnLabel(java.lang.String)
   */

  public void setNColumnLabel( String name )
  {
    // Trims the nColumn label; repeated calls overwrite each other, so only the last value
    // remains.
    m_nColumnLabel = name != null ? name.trim() : name;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor#getNColumnName()
   */

  public String getNColumnName()
  {
    return m_nColumnName;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor#setNColumnName(java.lang.String)
   */

  public void setNColumnName( String name )
  {
    // Null-safe trim of the nColumn name; a tab or newline at either end is removed as well as
    // spaces, since trim strips all characters up to U+0020.
    m_nColumnName = name != null ? name.trim() : name;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor#getNColumnSASFormat()
   */

  public String getNColumnSASFormat()
  {
    return m_nColumnSASFormat;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor#setNColumnSASFormat(java.lang.String)
   */

  public void setNColumnSASFormat( String SASFormat )
  {
    // Stores the trimmed format string, or null when null is given.
    m_nColumnSASFormat = SASFormat != null ? SASFormat.trim() : SASFormat;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor#getNColumnSASLength()
   */

  public int getNColumnSASLength()
  {
    return m_nColumnSASLength;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor#setNColumnSASLength(int)
   */

  public void setNColumnSASLength( int length )
  {
    // Kept as given; a length such as Integer.MAX_VALUE is stored without change.
    m_nColumnSASLength = length;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor#getNColumnSASType()
   */

  public int getNColumnSASType()
  {
    // Yields 0 or 1 only, whichever int was passed to the setter.
    return m_nColumnSASType;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor#setNColumnSASType(int)
   */

  public void setNColumnSASType( int type )
  {
    // Only an exact 1 is kept; Integer.MAX_VALUE or Integer.MIN_VALUE, for example, stores 0.
    m_nColumnSASType = type == 1 ? 1 : 0; 
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor#getParentColumnLabel()
   */

  public String getParentColumnLabel()
  {
    // Returns the parent label as stored by setParentColumnLabel or the constructor.
    return m_parentColumnLabel;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor#setParentColumnLabel(java.lang.String)
   */

  public void setParentColumnLabel( String name )
  {
    // Trims the parent label; for example " Parent" becomes "Parent", and null is stored as null.
    m_parentColumnLabel = name != null ? name.trim() : name;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor#getParentColumnName()
   */

  public String getParentColumnName()
  {
    return m_parentColumnName;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor#setParentColumnName(java.lang.String)
   */

  public void setParentColumnName( String name )
  {
    // Trims the parent name, so two names that differ only in surrounding whitespace are stored
    // identically.
    m_parentColumnName = name != null ? name.trim() : name;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor#getParentColumnSASFormat()
   */

  public String getParentColumnSASFormat()
  {
    return m_parentColumnSASFormat;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor#setParentColumnSASFormat(java.lang.String)
   */

  public void setParentColumnSASFormat( String SASFormat )
  {
    // Stores the trimmed parent format string, or null.
    m_parentColumnSASFormat = SASFormat != null ? SASFormat.trim() : SASFormat;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor#getParentColumnSASLength()
   */

  public int getParentColumnSASLength()
  {
    // Returns the parent length unchanged, including any negative value.
    return m_parentColumnSASLength;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor#setParentColumnSASLength(int)
   */

  public void setParentColumnSASLength( int length )
  {
    // No validation is done, so a length of 0 or less is accepted.
    m_parentColumnSASLength = length;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor#getParentColumnSASType()
   */

  public int getParentColumnSASType()
  {
    // Always returns 0 or 1, as set by setParentColumnSASType.
    return m_parentColumnSASType;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor#setParentColumnSASType(int)
   */

  public void setParentColumnSASType( int type )
  {
    // Collapses every input except 1 to 0; for example, passing 0 or 2 stores 0.
    m_parentColumnSASType = type == 1 ? 1 : 0; 
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor#getSetIDColumnLabel()
   */

  public String getSetIDColumnLabel()
  {
    // Returns "" after the no-argument constructor, or the last trimmed value set.
    return m_setIDColumnLabel;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor#setSetIDColumnLabel(java.lang.String)
   */

  public void setSetIDColumnLabel( String name )
  {
    // Trims the set ID label; "Set ID  " is stored as "Set ID".
    m_setIDColumnLabel = name != null ? name.trim() : name;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor#getSetIDColumnName()
   */

  public String getSetIDColumnName()
  {
    return m_setIDColumnName;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor#setSetIDColumnName(java.lang.String)
   */

  public void setSetIDColumnName( String name )
  {
    // Null-safe trim; a null name is kept as null rather than being turned into "".
    m_setIDColumnName = name != null ? name.trim() : name;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor#getSetIDColumnSASFormat()
   */

  public String getSetIDColumnSASFormat()
  {
    return m_setIDColumnSASFormat;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor#setSetIDColumnSASFormat(java.lang.String)
   */

  public void setSetIDColumnSASFormat( String SASFormat )
  {
    // Trims the set ID format string before storing it.
    m_setIDColumnSASFormat = SASFormat != null ? SASFormat.trim() : SASFormat;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor#getSetIDColumnSASLength()
   */

  public int getSetIDColumnSASLength()
  {
    // Returns the set ID length exactly as stored.
    return m_setIDColumnSASLength;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor#setSetIDColumnSASLength(int)
   */

  public void setSetIDColumnSASLength( int length )
  {
    // Stores the length as given, without any bounds.
    m_setIDColumnSASLength = length;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor#getSetIDColumnSASType()
   */

  public int getSetIDColumnSASType()
  {
    // Returns 0 or 1, whatever int reached the setter.
    return m_setIDColumnSASType;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor#setSetIDColumnSASType(int)
   */

  public void setSetIDColumnSASType( int type )
  {
    // Normalizes to 1 or 0; 1 stays 1, and -1 becomes 0.
    m_setIDColumnSASType = type == 1 ? 1 : 0; 
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor#getSourceSystemIDColumnLabel()
   */

  public String getSourceSystemIDColumnLabel()
  {
    // Returns the trimmed source system ID label, or null if null was set.
    return m_sourceSystemIDColumnLabel;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor#setSourceSystemIDColumnLabel(java.lang.String)
   */

  public void setSourceSystemIDColumnLabel( String name )
  {
    // Trims the label; "  Source System ID" becomes "Source System ID".
    m_sourceSystemIDColumnLabel = name != null ? name.trim() : name;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor#getSourceSystemIDColumnName()
   */

  public String getSourceSystemIDColumnName()
  {
    return m_sourceSystemIDColumnName;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor#setSourceSystemIDColumnName(java.lang.String)
   */

  public void setSourceSystemIDColumnName( String name )
  {
    // Trims the name; a value of only spaces becomes "".
    m_sourceSystemIDColumnName = name != null ? name.trim() : name;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor#getSourceSystemIDColumnSASFormat()
   */

  public String getSourceSystemIDColumnSASFormat()
  {
    return m_sourceSystemIDColumnSASFormat;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor#setSourceSystemIDColumnSASFormat(java.lang.String)
   */

  public void setSourceSystemIDColumnSASFormat( String SASFormat )
  {
    // Trims the format string; null is stored unchanged.
    m_sourceSystemIDColumnSASFormat = SASFormat != null ? SASFormat.trim() : SASFormat;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor#getSourceSystemIDColumnSASLength()
   */

  public int getSourceSystemIDColumnSASLength()
  {
    // Returns the length last stored, 0 after the no-argument constructor.
    return m_sourceSystemIDColumnSASLength;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor#setSourceSystemIDColumnSASLength(int)
   */

  public void setSourceSystemIDColumnSASLength( int length )
  {
    // Accepts any int; no minimum or maximum is applied.
    m_sourceSystemIDColumnSASLength = length;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor#getSourceSystemIDColumnSASType()
   */

  public int getSourceSystemIDColumnSASType()
  {
    // Only 0 or 1 can be returned, because every assignment goes through the normalizing setter.
    return m_sourceSystemIDColumnSASType;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor#setSourceSystemIDColumnSASType(int)
   */

  public void setSourceSystemIDColumnSASType( int type )
  {
    // Any input other than 1 is stored as 0; for example, 10 becomes 0.
    m_sourceSystemIDColumnSASType = type == 1 ? 1 : 0; 
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor#getTypeColumnLabel()
   */

  public String getTypeColumnLabel()
  {
    // Returns the type column label, trimmed, or null.
    return m_typeColumnLabel;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor#setTypeColumnLabel(java.lang.String)
   */

  public void setTypeColumnLabel( String name )
  {
    // Trims the type label; " Type " is stored as "Type".
    m_typeColumnLabel = name != null ? name.trim() : name;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor#getTypeColumnName()
   */

  public String getTypeColumnName()
  {
    return m_typeColumnName;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor#setTypeColumnName(java.lang.String)
   */

  public void setTypeColumnName( String name )
  {
    // Null-safe trim of the type name; surrounding whitespace is dropped and inner characters are
    // kept.
    m_typeColumnName = name != null ? name.trim() : name;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor#getTypeColumnSASFormat()
   */

  public String getTypeColumnSASFormat()
  {
    // Returns the trimmed format string for the type column.
    return m_typeColumnSASFormat;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor#setTypeColumnSASFormat(java.lang.String)
   */

  public void setTypeColumnSASFormat( String SASFormat )
  {
    // Stores the trimmed format string, or null when null is given.
    m_typeColumnSASFormat = SASFormat != null ? SASFormat.trim() : SASFormat;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor#getTypeColumnSASLength()
   */

  public int getTypeColumnSASLength()
  {
    // Returns the type column length unchanged, possibly negative.
    return m_typeColumnSASLength;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor#setTypeColumnSASLength(int)
   */

  public void setTypeColumnSASLength( int length )
  {
    // The length is stored with no check, matching every other length setter in this class.
    m_typeColumnSASLength = length;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor#getTypeColumnSASType()
   */

  public int getTypeColumnSASType()
  {
    // Returns 0 or 1 only.
    return m_typeColumnSASType;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor#setTypeColumnSASType(int)
   */

  public void setTypeColumnSASType( int type )
  {
    // The last of the eight type normalizers: 1 is kept as 1, and 0, 2, -5 or any other value
    // becomes 0.
    m_typeColumnSASType = type == 1 ? 1 : 0; 
  }

  // -------------------------------------------------------------------------

}
