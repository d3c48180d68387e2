/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.workspace;

import com.ralnoro.swing.visuals.util.Util;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Builders of standard widgets.
 */
public class WsUIUtilities {

    private WsUIUtilities() {
    }

    /** A label for the component; an ampersand in the text marks the mnemonic. */
    public static JLabel createLabelForComponent(JComponent component, String sText) {
        JLabel rc = new JLabel();
        Util.configureMnemonicForLabel(rc, sText);
        rc.setLabelFor(component);
        return rc;
    }

    /** A button showing the action's text, without its icon. */
    public static JButton createTextButton(Action action) {
        JButton rc = new JButton(action);
        rc.setIcon(null);
        return rc;
    }
}
