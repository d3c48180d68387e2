/*
 * Holds a read-only description of a controlling area: an ID, a name, a chart-of-accounts value
 * and three standard hierarchy values. The constructor is the only place the six fields are set,
 * and it trims each non-null argument. The getters and toString then return those stored values.
 * Because no method in the class reassigns a field, an instance reports the same values for as
 * long as it exists.
 */
package com.ralnoro.sap.r3sd;

/**
 * Implementation of the IControllingAreaDescriptor interface.
 * 
 */

public class ControllingAreaDescriptorImpl
  implements IControllingAreaDescriptor
{
  private String m_controllingAreaID;
  private String m_controllingAreaName;
  private String m_chartOfAccounts;
  private String m_standardHierarchyForCostCenters;
  private String m_profitCenterArea;
  private String m_standardHierarchyForBusinessProcesses;

  // -------------------------------------------------------------------------

  /**
   * Creates and returns a new instance of this class.
   * 
   * @param controllingAreaID the controlling area ID.
   * @param controllingAreaName the controlling area name.
   */

  public ControllingAreaDescriptorImpl(
    String controllingAreaID,
    String controllingAreaName,
    String chartOfAccounts,
    String standardHierarchyForCostCenters,
    String profitCenterArea,
    String standardHierarchyForBusinessProcesses)
  {
    // Each of the six assignments trims leading and trailing whitespace only when the argument is
    // non-null, so null is stored as null instead of throwing; for example "  1000 " is stored as
    // "1000" and "   " as "".
    m_controllingAreaID =
    controllingAreaID != null ? controllingAreaID.trim() : controllingAreaID;
    m_controllingAreaName =
    controllingAreaName != null ? controllingAreaName.trim() : controllingAreaName;
    m_chartOfAccounts =
    chartOfAccounts != null ? chartOfAccounts.trim() : chartOfAccounts;
    m_standardHierarchyForCostCenters =
    standardHierarchyForCostCenters != null ? standardHierarchyForCostCenters.trim() : standardHierarchyForCostCenters;
    m_profitCenterArea =
    profitCenterArea != null ? profitCenterArea.trim() : profitCenterArea;
    m_standardHierarchyForBusinessProcesses =
    standardHierarchyForBusinessProcesses != null ? standardHierarchyForBusinessProcesses.trim() : standardHierarchyForBusinessProcesses;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IControllingAreaDescriptor#getControllingAreaID()
   */

  public String getControllingAreaID()
  {
    // Returns the trimmed ID; it is null only when null was passed to the constructor.
    return m_controllingAreaID;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IControllingAreaDescriptor#getControllingAreaName()
   */

  public String getControllingAreaName()
  {
    return m_controllingAreaName;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IControllingAreaDescriptor#getChartOfAccounts()
   */

  public String getChartOfAccounts()
  {
    return m_chartOfAccounts;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IControllingAreaDescriptor#getCostCenterStandardHierarchy()
   */

  public String getCostCenterStandardHierarchy()
  {
    return m_standardHierarchyForCostCenters;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IControllingAreaDescriptor#getProfitCenterStandardHierarchy()
   */

  public String getProfitCenterStandardHierarchy()
  {
    // This returns the value given as the constructor's fifth argument, profitCenterArea, trimmed
    // the same way as the others.
    return m_profitCenterArea;
  }

  // -------------------------------------------------------------------------

  /**
   * @see com.ralnoro.sap.r3sd.IControllingAreaDescriptor#getBusinessProcessStandardHierarchy()
   */

  public String getBusinessProcessStandardHierarchy()
  {
    return m_standardHierarchyForBusinessProcesses;
  }

  // -------------------------------------------------------------------------

  /**
   * @see java.lang.Object#toString()
   */

  public String toString()
  {
    // String concatenation renders a null ID or name as the text null, so an instance built with
    // ID "1000" and a null name prints as "1000 null".
    return m_controllingAreaID + " " + m_controllingAreaName;
  }

  // -------------------------------------------------------------------------

}
