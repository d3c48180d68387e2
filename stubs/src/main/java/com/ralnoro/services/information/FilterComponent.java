/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.services.information;

import java.util.ArrayList;
import java.util.List;

/**
 * One condition "attribute equals value" (operator 0, the only one the stand-in knows), and the
 * conditions added to it, all of which must hold.
 */
public class FilterComponent {
    protected String m_attribute;
    protected int m_operator;
    protected String m_value;
    protected List<FilterComponent> m_components = new ArrayList<>();

    public FilterComponent(String attribute, int operator, String value) {
        m_attribute = attribute;
        m_operator = operator;
        m_value = value;
    }

    public void addComponent(FilterComponent component) {
        m_components.add(component);
    }
}
