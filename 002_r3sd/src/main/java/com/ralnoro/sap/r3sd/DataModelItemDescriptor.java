package com.ralnoro.sap.r3sd;

/**
 * Describes one item that is either a data model or an entity, told apart by getType().
 */
public interface DataModelItemDescriptor
{
  /**
   * Interface fields are implicitly public static final, so these are constants shared by every
   * implementation. Compare getType() against them rather than against literal chars.
   */
  public char DATAMODEL = 'D';
  public char ENTITY = 'E';

  // -------------------------------------------------------------------------

  /**
   * Returns the name of this item.
   * 
   * @return a <code>String</code>.
   */

  public String getName();

  // -------------------------------------------------------------------------

  /**
   * Returns the description of this item.
   * 
   * @return a <code>String</code>.
   */

  public String getDescription();

  // -------------------------------------------------------------------------

  /**
   * Returns the level of this item.
   * 
   * @return an <code>int</code>.
   */

  public int getLevel();

  // -------------------------------------------------------------------------

  /**
   * Returns the type of this item (one of DATAMODEL or ENTITY).
   * 
   * @return a <code>char</code>.
   */

  public char getType();

  // -------------------------------------------------------------------------

  /**
   * Returns the position of this item.
   * 
   * @return an <code>int</code>.
   */

  public int getPos();
}
