/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.workspace;

/**
 * A tab of a property dialog or a wizard; its name (setName) is the tab's title.
 */
public class WAPropertyTab extends WAPanel {
}
