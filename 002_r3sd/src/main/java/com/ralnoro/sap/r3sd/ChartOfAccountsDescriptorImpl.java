package com.ralnoro.sap.r3sd;

/**
 * Implementation of the IChartOfAccountsDescriptor interface.
 * 
 */

public class ChartOfAccountsDescriptorImpl
  implements IChartOfAccountsDescriptor
{
  /**
   * Both fields are set once in the constructor and there are no setters, so an instance never
   * changes after construction.
   */
  private String m_chartOfAccountsID;
  private String m_chartOfAccountsName;

  // -------------------------------------------------------------------------

  /**
   * Creates and returns a new instance of this class.
   * 
   * @param chartOfAccountsID the chart of account ID.
   * @param chartOfAccountsName the chart of account name.
   */

  public ChartOfAccountsDescriptorImpl(
    String chartOfAccountsID,
    String chartOfAccountsName)
  {
    // Surrounding whitespace is trimmed, so " 1000 " is stored as "1000". A null argument stays
    // null instead of throwing, which means the getters can return null.
    m_chartOfAccountsID =
    chartOfAccountsID != null ? chartOfAccountsID.trim() : chartOfAccountsID;
    m_chartOfAccountsName =
    chartOfAccountsName != null ? chartOfAccountsName.trim() : chartOfAccountsName;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IChartOfAccountsDescriptor#getChartOfAccountsID()
   */

  public String getChartOfAccountsID()
  {
    return m_chartOfAccountsID;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IChartOfAccountsDescriptor#getChartOfAccountsName()
   */

  public String getChartOfAccountsName()
  {
    return m_chartOfAccountsName;
  }

  // -------------------------------------------------------------------------

  /**
   * @see java.lang.Object#toString()
   */

  public String toString()
  {
    // String concatenation prints a null field as the text "null", so this never throws.
    return m_chartOfAccountsID + " " + m_chartOfAccountsName;
  }

  // -------------------------------------------------------------------------

}
