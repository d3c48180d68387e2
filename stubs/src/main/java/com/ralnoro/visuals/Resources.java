/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.visuals;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Finds icons by name and size: res/GIF_<size>/<name> beside the studio's shared icons or beside
 * a given class.
 */
public class Resources {

    /** The shared icon of that name and size, or null. */
    public static ImageIcon getImageIcon(String sName, int iSize) {
        return getImageIcon(SASIcons.class, sName, iSize);
    }

    /** The icon of that name and size beside the class, or null. */
    public static ImageIcon getImageIcon(Class cls, String sName, int iSize) {
        URL url = cls.getResource("res/GIF_" + iSize + "/" + sName);
        return url == null ? null : new ImageIcon(url);
    }
}
