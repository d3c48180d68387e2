/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WsDescriptionWizardTab;

/**
 * The last tab of a source designer, which writes what the wizard chose to the metadata store.
 */
public abstract class GroupWizardTab extends WsDescriptionWizardTab {
}
