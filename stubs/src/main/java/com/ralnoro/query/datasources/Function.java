/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.query.datasources;

/**
 * The function a compound expression applies: AND, OR or NOT.
 */
public class Function {
    private final String m_name;

    public Function(String name) {
        m_name = name;
    }

    public String getFunctionName() {
        return m_name;
    }
}
