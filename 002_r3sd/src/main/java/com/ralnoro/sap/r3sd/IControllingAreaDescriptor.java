package com.ralnoro.sap.r3sd;

/**
 * Interface for a class that describes an SAP R/3 controlling area.
 * 
 */

public interface IControllingAreaDescriptor
{
  /**
   * Returns the controlling area ID.
   * 
   * @return a <code>String</code>. 
   */

  public String getControllingAreaID();

  // -------------------------------------------------------------------------

  /**
   * Returns the controlling area name.
   * 
   * @return a <code>String</code>. 
   */

  public String getControllingAreaName();

  // -------------------------------------------------------------------------

  /**
   * Returns the chart of accounts attribute.
   * 
   * @return a <code>String</code> (null if not initialized). 
   */

  public String getChartOfAccounts();

  // -------------------------------------------------------------------------

  /**
   * Returns the standard hierarchy for cost centers.
   * 
   * @return a <code>String</code>. 
   */
  public String getCostCenterStandardHierarchy();

  // -------------------------------------------------------------------------

  /**
   * Returns the standard hierarchy for profit centers.
   * 
   * @return a <code>String</code>. 
   */
  public String getProfitCenterStandardHierarchy();

  // -------------------------------------------------------------------------

  /**
   * Returns the standard hierarchy for business processes.
   * 
   * @return a <code>String</code>. 
   */
  public String getBusinessProcessStandardHierarchy();

  // -------------------------------------------------------------------------

  /**
   * Returns a string representation of this object.
   * 
   * @return a <code>String</code>. 
   */

  public String toString();

  // -------------------------------------------------------------------------

}
