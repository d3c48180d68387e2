/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.services.information;

import com.ralnoro.services.util.XMLUtil;

/**
 * A search by type, name and attribute conditions; the XMLSelect string holds the conditions.
 */
public class Filter implements FilterInterface {
    protected FilterComponent _component;
    private String m_type;
    private String m_name;
    private String m_template;
    String m_repository;

    public Filter() {
    }

    public Filter(String attribute, int operator, String value) {
        _component = new FilterComponent(attribute, operator, value);
    }

    public FilterComponent getFilterComponent() {
        return _component;
    }

    public void setType(String type) {
        m_type = type;
    }

    public String getOMRType() {
        return m_type;
    }

    public void setName(String name) {
        m_name = name;
    }

    public String getName() {
        return m_name;
    }

    /** The template of the associations a server sends along with each hit. */
    public void setOMRTemplate(String template) {
        m_template = template;
    }

    /** The FQID of the repository to search; all repositories when not set. */
    public void setOMRRepository(String reposFQID) {
        m_repository = reposFQID;
    }

    /** "[@A='a'][@B='b']" for a component and the components added to it; "" for none. */
    protected String component2Select(FilterComponent component) {
        StringBuilder select = new StringBuilder();
        if (component != null) {
            if (component.m_attribute != null)
                select.append("[@").append(component.m_attribute).append("='")
                      .append(XMLUtil.normalize(component.m_value)).append("']");
            for (FilterComponent c : component.m_components)
                select.append(component2Select(c));
        }
        return select.toString();
    }

    /** <XMLSelect Search="Type[@Name='n'][@A='a']"/>, or "" when there is no condition. */
    public String getXMLSelectString() {
        String select = component2Select(_component);
        if (m_name != null)
            select = "[@Name='" + XMLUtil.normalize(m_name) + "']" + select;
        if (select.length() == 0)
            return "";
        return "<XMLSelect Search=\"" + (m_type == null ? "" : m_type) + select + "\"/>";
    }
}
