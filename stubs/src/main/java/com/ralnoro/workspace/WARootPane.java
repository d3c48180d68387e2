/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.workspace;

import javax.swing.JButton;
import javax.swing.JRootPane;

/**
 * The root pane of the studio's dialogs.
 */
public class WARootPane extends JRootPane {

    /** Makes the button the one that Enter presses. */
    public void setRealDefaultButton(JButton button) {
        setDefaultButton(button);
    }
}
