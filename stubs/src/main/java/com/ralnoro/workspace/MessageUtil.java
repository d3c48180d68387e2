/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.workspace;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;

import java.awt.KeyboardFocusManager;
import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
 * Message boxes over the active window. Message types and option types are those of JOptionPane;
 * the methods with an option type return the button chosen.
 */
public class MessageUtil {

    private MessageUtil() {
    }

    private static Window getParent() {
        return KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
    }

    /** An error message. */
    public static void displayMessage(String sMessage) {
        displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);
    }

    public static void displayMessage(String sMessage, int iMessageType) {
        JOptionPane.showMessageDialog(getParent(), sMessage, null, iMessageType);
    }

    /** An error message with a title. */
    public static void displayMessage(String sMessage, String sTitle) {
        displayMessage(sMessage, sTitle, JOptionPane.ERROR_MESSAGE);
    }

    public static void displayMessage(String sMessage, String sTitle, int iMessageType) {
        JOptionPane.showMessageDialog(getParent(), sMessage, sTitle, iMessageType);
    }

    public static int displayMessage(String sMessage, int iMessageType, int iOptionType) {
        return displayMessage(sMessage, null, iOptionType, iMessageType);
    }

    public static int displayMessage(String sMessage, String sTitle, int iOptionType, int iMessageType) {
        return JOptionPane.showConfirmDialog(getParent(), sMessage, sTitle, iOptionType, iMessageType);
    }

    /**
     * The message with a details component below it; an option type that JOptionPane lacks (the
     * studio's 3, a message with its details) shows OK alone.
     */
    public static int displayDetailsMessage(String sMessage, String sTitle, int iOptionType,
            int iMessageType, JComponent details) {
        if (iOptionType > JOptionPane.OK_CANCEL_OPTION)
            iOptionType = JOptionPane.DEFAULT_OPTION;
        return JOptionPane.showConfirmDialog(getParent(), new Object[] { sMessage, details }, sTitle,
                iOptionType, iMessageType);
    }

    /**
     * The message of a metadata failure; sOperation names what was being done ("Reading",
     * "Writing", "Accessing") and is the title.
     */
    public static void displayMetadataExceptionMessage(MdException e, String sOperation) {
        displayMessage(e.getLocalizedMessage(), sOperation, JOptionPane.ERROR_MESSAGE);
    }

    public static void displayServiceExceptionMessage(ServiceException e) {
        displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
    }
}
