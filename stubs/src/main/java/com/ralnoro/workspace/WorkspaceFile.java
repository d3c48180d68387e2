/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.workspace;

import java.util.Properties;

/**
 * The application defaults: named string properties kept for the session.
 */
public class WorkspaceFile {

    private Properties m_properties = new Properties();

    public WorkspaceFile() {
    }

    /** The value of the property; "" when it was never set. */
    public String getPropertyString(String sKey) {
        return m_properties.getProperty(sKey, "");
    }

    public void setPropertyString(String sKey, String sValue) {
        m_properties.setProperty(sKey, sValue == null ? "" : sValue);
    }

    /** Saves the defaults; the stand-in keeps them in memory for the session. */
    public void saveExisting() {
    }
}
