/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.wadmin.plugins;

import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAWizardDialog;

import javax.swing.Icon;

/**
 * A source designer: the host lists it and opens a wizard whose tabs and transitions it adds.
 */
public interface SourceDesignerInterface {

    void initPlugin();

    void dispose();

    String getName();

    String getDescription();

    Icon getIcon();

    String getToolTip();

    String getCategory();

    boolean isEngineSupported(String engineName);

    void setUseEngineType(boolean useEngineType);

    void setTabProperty(int tabConstant, String propertyName, Object propertyValue);

    String getInitialTabName();

    boolean initializeWizard(WAWizardDialog wizard, WATransitionWizardModel model);
}
