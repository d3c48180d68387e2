/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.workspace;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.ImageIcon;

/**
 * The resource bundle of one class: the file X.properties beside class X in its package, where X
 * is the class name without its package (Outer$Inner for a nested class). A missing key gives
 * null.
 */
public class WAdminResource {

    private static final Map<Class, WAdminResource> s_bundles = new HashMap<Class, WAdminResource>();

    private Class m_class;

    private Properties m_properties = new Properties();

    public WAdminResource(Class clazz) {
        m_class = clazz;
        String sName = clazz.getName();
        int iDot = sName.lastIndexOf('.');
        String sFile = (iDot < 0 ? sName : sName.substring(iDot + 1)) + ".properties";
        InputStream in = clazz.getResourceAsStream(sFile);
        if (in != null) {
            try {
                try {
                    m_properties.load(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read " + sFile, e);
            }
        }
    }

    /**
     * The shared bundle of the class, read once.
     */
    public static synchronized WAdminResource getBundle(Class clazz) {
        WAdminResource rc = s_bundles.get(clazz);
        if (rc == null) {
            rc = new WAdminResource(clazz);
            s_bundles.put(clazz, rc);
        }
        return rc;
    }

    public String getString(String sKey) {
        return m_properties.getProperty(sKey);
    }

    /**
     * Formats the value of the key with MessageFormat; null when the key is missing.
     */
    public String formatString(String sKey, Object... args) {
        String sPattern = getString(sKey);
        if (sPattern == null)
            return null;
        return MessageFormat.format(sPattern, args);
    }

    /**
     * The image resource of that file name beside the class; null when there is none.
     */
    public ImageIcon getImageIcon(String sName) {
        URL url = m_class.getResource(sName);
        return url == null ? null : new ImageIcon(url);
    }
}
