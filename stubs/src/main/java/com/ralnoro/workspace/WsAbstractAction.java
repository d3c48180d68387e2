/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.workspace;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * An action whose name, mnemonic and tooltip come from a resource bundle.
 */
public abstract class WsAbstractAction extends AbstractAction {

    /**
     * @param bundle the bundle of the texts
     * @param sNameKey the key of the name
     * @param iMnemonic the mnemonic key code; 0 for none
     */
    public WsAbstractAction(WAdminResource bundle, String sNameKey, int iMnemonic) {
        super(bundle.getString(sNameKey));
        if (iMnemonic != 0)
            putValue(MNEMONIC_KEY, Integer.valueOf(iMnemonic));
    }

    /**
     * @param bundle the bundle of the texts
     * @param sNameKey the key of the name
     * @param sMnemonicKey the key of the mnemonic letter
     * @param sToolTipKey the key of the tooltip
     * @param bEnabled whether the action starts enabled
     * @param icon the icon; may be null
     */
    public WsAbstractAction(WAdminResource bundle, String sNameKey, String sMnemonicKey, String sToolTipKey, boolean bEnabled, Icon icon) {
        super(bundle.getString(sNameKey), icon);
        String sMnemonic = sMnemonicKey == null ? null : bundle.getString(sMnemonicKey);
        if (sMnemonic != null && sMnemonic.length() > 0)
            putValue(MNEMONIC_KEY, Integer.valueOf(Character.toUpperCase(sMnemonic.charAt(0))));
        if (sToolTipKey != null)
            putValue(SHORT_DESCRIPTION, bundle.getString(sToolTipKey));
        setEnabled(bEnabled);
    }
}
