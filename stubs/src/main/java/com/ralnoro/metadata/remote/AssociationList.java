/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.metadata.remote;

import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * The live list of objects an object is associated with under one association name. For the
 * association pairs below, adding or removing on one side updates the other side.
 */
public class AssociationList extends Vector<Object> {
    private static final long serialVersionUID = 1L;

    /** Association name -> its partner on the associated object. */
    private static final Map<String, String> s_partners = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    static {
        pair("SubstitutionVariables", "OwningTransformation");
        pair("Extensions", "OwningObject");
        pair("Libraries", "LibraryConnection");
    }
    /** Partner names that hold at most one object. */
    private static final String[] s_singles = {"OwningTransformation", "OwningObject", "LibraryConnection"};

    private final transient MdRecord m_owner;
    private final String m_name;

    AssociationList(MdRecord owner, String name) {
        m_owner = owner;
        m_name = name;
    }

    private static void pair(String a, String b) {
        s_partners.put(a, b);
        s_partners.put(b, a);
    }

    @Override
    public synchronized boolean add(Object o) {
        boolean rc = super.add(o);
        link(o, true);
        return rc;
    }

    @Override
    public synchronized boolean remove(Object o) {
        boolean rc = super.remove(o);
        if (rc)
            link(o, false);
        return rc;
    }

    @Override
    public synchronized void clear() {
        Object[] old = toArray();
        super.clear();
        for (Object o : old)
            link(o, false);
    }

    /** Keeps the partner association of o in step with this list. */
    private void link(Object o, boolean added) {
        String partner = m_name == null ? null : s_partners.get(m_name);
        MdRecord other = MdHandler.recordOf(o);
        if (partner == null || other == null || m_owner == null)
            return;
        AssociationList back = other.list(partner);
        Object owner = MdHandler.proxy(m_owner, other.m_store);
        if (added && !back.contains(owner)) {
            for (String single : s_singles)
                if (single.equalsIgnoreCase(partner))
                    back.clear();
            back.add(owner);
        } else if (!added && back.contains(owner)) {
            back.remove(owner);
        }
    }
}
