package com.ralnoro.sap.shared.descriptor;

/**
 * Interface for a SAP table metadata entry
 */
public interface TableDescriptor
{
  /** Object type character constant for BW ODS objects */
  public static final char ODS = 'O';
  /** Object type character constant for transactional BW ODS objects */
  public static final char TRANSACTIONAL_ODS = 'Z';
  /** Object type character constant for BW InfoCube generated objects */
  public static final char INFOCUBE = 'I';
  /** Object type character constant for a BW InfoCube's fact table */
  public static final char FACT = 'F';
  /** Object type character constant for BW master data objects */
  public static final char MASTER = 'M';
  /** Object type character constant for a BW InfoCube's dimensional table */
  public static final char DIMENSION = 'D';
  /** Object type character constant for BW master data's SID table */
  public static final char SID = 'S';
  /** Object type character constant for BW master data's text table */
  public static final char TEXT = 'X';
  /** Object type character constant for transparent tables */
  public static final char TRANSP = 'T';
  /** Object type character constant for database views */
  public static final char VIEW = 'V';
  /** Object type character constant for cluster tables */
  public static final char CLUSTER = 'C';
  /** Object type character constant for pool tables */
  public static final char POOL = 'P';
  
  /**
   * Query for name of table
   * @return Name as string
   */
  public String getName();
  
  /**
   * Query for table description
   * @return Description string, may be empty if not specified
   */
  public String getDescription();
  
  /**
   * Returns table type information
   * @return Table type character constant
   */
  public char getType();

}
