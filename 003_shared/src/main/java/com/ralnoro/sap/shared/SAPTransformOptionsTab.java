package com.ralnoro.sap.shared;

import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.wadmin.visuals.common.OptionsTab;

/**
 * Options tab that looks up its help under the "wdbr3" help product.
 */
public class SAPTransformOptionsTab extends OptionsTab {

  /**
   * The OptionsTab is a default JPanel used to display a set of options. The OptionsTab uses an IPromptModel to create and manage a set of IPrompts which
   * are then used to populate this SAPOptionsTab. The OptionsTab is also panel aware. This means that it can be embedded as a tab within any
   * CautionTabbedPane. If there is a need to override the default label for the OptionsTab tab (adding a '*' for dirty indicator or changing text), then use
   * the overloaded constructor and specify an appropriate label.
   * 
   * @param newModel
   *          - an IPromptModel to use when creating prompts
   * @param helpMapID
   *          - the help map ID to display when the help button is pressed
   * @param showRequiredCheckbox
   *          - flag indicating if the "Required" checkbox should be visible (if one is defined int he model)
   */
  public SAPTransformOptionsTab(IPromptModel newModel, String helpMapID, boolean showRequiredCheckbox, String sName) {
    // The label, help map and checkbox handling are left to OptionsTab. Only the help product is
    // set here.
    super(newModel, helpMapID, showRequiredCheckbox, sName);

    // setting help product
    setHelpProduct("wdbr3");
  }

}
