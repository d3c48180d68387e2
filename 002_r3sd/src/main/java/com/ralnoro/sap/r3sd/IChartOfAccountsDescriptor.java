package com.ralnoro.sap.r3sd;

/**
 * Interface for a class that describes an SAP Chart Of Accounts.
 * 
 */

public interface IChartOfAccountsDescriptor
{
  /**
   * Returns the chart of accounts ID.
   * 
   * @return a <code>String</code>. 
   */

  public String getChartOfAccountsID();

  // -------------------------------------------------------------------------

  /**
   * Returns the chart of accounts name.
   * 
   * @return a <code>String</code>. 
   */

  public String getChartOfAccountsName();
  /**
   * Returns a string representation of this object.
   * 
   * @return a <code>String</code>. 
   */

  public String toString();
  
  // -------------------------------------------------------------------------

}
