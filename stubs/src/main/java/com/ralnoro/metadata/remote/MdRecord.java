/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.metadata.remote;

import java.util.Map;
import java.util.TreeMap;

/**
 * The data of one object of the metadata store: its type, id, attributes and associations.
 * Attribute and association names are matched ignoring case.
 */
final class MdRecord {
    final String m_type;
    String m_id;
    /** True until the object is saved; new objects belong to the store that made them. */
    boolean m_new = true;
    MdObjectStore m_store;
    final Map<String, Object> m_attributes = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    final Map<String, AssociationList> m_associations = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    MdRecord(String type, String id, MdObjectStore store) {
        m_type = type;
        m_id = id;
        m_store = store;
    }

    AssociationList list(String name) {
        return m_associations.computeIfAbsent(name, n -> new AssociationList(this, n));
    }

    String attribute(String name) {
        if (name.equalsIgnoreCase("Id"))
            return m_id;
        Object value = m_attributes.get(name);
        return value == null ? "" : String.valueOf(value);
    }
}
