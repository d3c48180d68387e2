/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.swing.visuals.util;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

/**
 * Mnemonics written into label texts: an ampersand marks the character after it as the mnemonic
 * ("&Next" shows "Next" with N underlined); "&&" is a literal ampersand.
 */
public class Util {

    private Util() {
    }

    /** The label without its mnemonic marker. */
    public static String getLabelWithoutMnemonic(String sLabel) {
        if (sLabel == null)
            return null;
        StringBuilder sb = new StringBuilder(sLabel.length());
        for (int i = 0; i < sLabel.length(); i++) {
            char c = sLabel.charAt(i);
            if (c == '&' && i + 1 < sLabel.length())
                c = sLabel.charAt(++i);
            sb.append(c);
        }
        return sb.toString();
    }

    /** The index of the mnemonic in the label without its marker; -1 when there is none. */
    public static int getDisplayedMnemonicIndex(String sLabel) {
        if (sLabel == null)
            return -1;
        int iShown = 0;
        for (int i = 0; i < sLabel.length(); i++) {
            if (sLabel.charAt(i) == '&' && i + 1 < sLabel.length()) {
                i++;
                if (sLabel.charAt(i) != '&')
                    return iShown;
            }
            iShown++;
        }
        return -1;
    }

    /** The key code of the mnemonic character; 0 when there is none. */
    public static int getDisplayedMnemonic(String sLabel) {
        int i = getDisplayedMnemonicIndex(sLabel);
        if (i < 0)
            return 0;
        return Character.toUpperCase(getLabelWithoutMnemonic(sLabel).charAt(i));
    }

    public static void configureMnemonicForLabel(JLabel label, String sLabel) {
        label.setText(getLabelWithoutMnemonic(sLabel));
        int i = getDisplayedMnemonicIndex(sLabel);
        if (i >= 0) {
            label.setDisplayedMnemonic(getDisplayedMnemonic(sLabel));
            label.setDisplayedMnemonicIndex(i);
        }
    }

    public static void configureMnemonicForButton(AbstractButton button, String sLabel) {
        button.setText(getLabelWithoutMnemonic(sLabel));
        int i = getDisplayedMnemonicIndex(sLabel);
        if (i >= 0) {
            button.setMnemonic(getDisplayedMnemonic(sLabel));
            button.setDisplayedMnemonicIndex(i);
        }
    }
}
