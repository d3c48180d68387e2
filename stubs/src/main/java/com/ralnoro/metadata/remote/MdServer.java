/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.metadata.remote;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The in-memory metadata server behind the stores, the factory, the information service and
 * OMRAdapter: every object by id, new ones included until their store is disposed.
 * Saving gives a new object a permanent id "<repository id>.B0000001" when its id is not already
 * of that 8.8 form, and remembers the id it had before. The repository is the one its id starts
 * with ("A5ABCDEF.$1"), else the first repository saved (for ids such as "$1").
 */
public final class MdServer {
    private static final Map<String, MdRecord> s_objects = new LinkedHashMap<>();
    private static final Map<String, String> s_savedIDs = new HashMap<>();
    private static final Pattern s_permanentID = Pattern.compile("[A-Za-z0-9]{8}\\.[A-Za-z0-9]{8}");
    private static int s_lastID;

    private MdServer() {
    }

    /**
     * Adds the objects of a seed file to the store as saved objects; one already in the store with
     * the same id is replaced. The file holds a block per object: a line "TYPE ID", then indented
     * lines "Attribute = value" and "Association -> ID ID ..." (ids of objects of the file or of
     * the store). Blank lines and lines starting with # are skipped.
     */
    public static synchronized void seed(Reader reader) throws IOException {
        Map<MdRecord, List<String>> blocks = new LinkedHashMap<>();
        List<String> body = null;
        BufferedReader in = new BufferedReader(reader);
        for (String line; (line = in.readLine()) != null;) {
            if (line.trim().isEmpty() || line.trim().startsWith("#"))
                continue;
            if (Character.isWhitespace(line.charAt(0)) && body != null) {
                body.add(line.trim());
                continue;
            }
            String[] header = line.trim().split("\\s+");
            if (header.length != 2)
                throw new IOException("Not a \"TYPE ID\" line: " + line);
            MdRecord record = new MdRecord(header[0], header[1], null);
            record.m_new = false;
            s_objects.put(record.m_id, record);
            blocks.put(record, body = new ArrayList<>());
        }
        Pattern association = Pattern.compile("(\\w+)\\s*->(.*)");
        Pattern attribute = Pattern.compile("(\\w+)\\s*=(.*)");
        for (Map.Entry<MdRecord, List<String>> block : blocks.entrySet()) {
            for (String line : block.getValue()) {
                Matcher m = association.matcher(line);
                if (m.matches()) {
                    AssociationList list = block.getKey().list(m.group(1));
                    for (String id : m.group(2).trim().split("\\s+")) {
                        if (s_objects.get(id) == null)
                            throw new IOException("No object " + id + " for " + line);
                        Root object = MdHandler.proxy(s_objects.get(id), null);
                        if (!list.contains(object))
                            list.add(object);
                    }
                } else if ((m = attribute.matcher(line)).matches()) {
                    block.getKey().m_attributes.put(m.group(1), m.group(2).trim());
                } else {
                    throw new IOException("Not an attribute or association line: " + line);
                }
            }
        }
    }

    /** The object with this id (or with the id it had before it was saved), or null. */
    public static synchronized Root find(String id, MdObjectStore store) {
        MdRecord record = record(id);
        return record == null ? null : MdHandler.proxy(record, store);
    }

    /** The object with this id, made as a new object of the given type when there is none. */
    public static synchronized Root acquire(String id, String type, MdObjectStore store) {
        MdRecord record = record(id);
        if (record == null) {
            record = new MdRecord(type, id, store);
            s_objects.put(id, record);
        }
        return MdHandler.proxy(record, store);
    }

    private static MdRecord record(String id) {
        if (id == null)
            return null;
        MdRecord record = s_objects.get(id);
        if (record == null && s_savedIDs.containsKey(id))
            record = s_objects.get(s_savedIDs.get(id));
        return record;
    }

    /**
     * Saves the given metadata objects (proxies or records) and every new object they lead to
     * through their associations. Records each changed id in newIDs when given.
     */
    public static synchronized void save(Collection<?> objects, Map<String, String> newIDs) {
        Set<MdRecord> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        for (Object o : objects)
            save(o instanceof MdRecord ? (MdRecord) o : MdHandler.recordOf(o), newIDs, seen);
    }

    private static void save(MdRecord record, Map<String, String> newIDs, Set<MdRecord> seen) {
        if (record == null || !seen.add(record))
            return;
        if (record.m_new) {
            record.m_new = false;
            String oldID = record.m_id;
            String repos = oldID.indexOf('.') == 8 ? oldID.substring(0, 8) : defaultRepository();
            if (!s_permanentID.matcher(oldID).matches() && repos != null) {
                String newID;
                do {
                    newID = repos + ".B" + String.format("%07d", ++s_lastID);
                } while (s_objects.containsKey(newID));
                s_objects.remove(oldID);
                s_objects.put(newID, record);
                record.m_id = newID;
                s_savedIDs.put(oldID, newID);
                if (newIDs != null)
                    newIDs.put(oldID, newID);
            }
        }
        for (AssociationList list : new ArrayList<>(record.m_associations.values()))
            for (Object o : list.toArray())
                save(MdHandler.recordOf(o), newIDs, seen);
    }

    /** The id of the first saved repository (an object of type Repository), or null. */
    private static String defaultRepository() {
        for (MdRecord r : s_objects.values())
            if (!r.m_new && r.m_type.equals("Repository") && r.m_id.indexOf('.') >= 0)
                return r.m_id.substring(r.m_id.indexOf('.') + 1);
        return null;
    }

    /** Drops the objects that the store made and that were not saved. */
    static synchronized void dispose(MdObjectStore store) {
        s_objects.values().removeIf(r -> r.m_new && r.m_store == store);
    }

    /**
     * The objects of a type (its subtypes included) in a repository that match an XMLSelect
     * search. reposFQID null means every repository; a null search matches all.
     */
    public static synchronized List<Root> select(MdObjectStore store, String reposFQID, String type, String xmlSelect) {
        String repos = reposFQID == null ? null : reposFQID.substring(reposFQID.indexOf('.') + 1) + ".";
        Step search = Step.parse(searchOf(xmlSelect));
        List<Root> rc = new ArrayList<>();
        for (MdRecord r : s_objects.values()) {
            if (r.m_new && r.m_store != store)
                continue;
            if (repos != null && !r.m_id.startsWith(repos))
                continue;
            if ((type == null || isA(r, type)) && search.matches(r))
                rc.add(MdHandler.proxy(r, store));
        }
        return rc;
    }

    private static boolean isA(MdRecord r, String type) {
        if (r.m_type.equalsIgnoreCase(type))
            return true;
        Class<?> c = MdHandler.interfaceFor(type);
        return c != Root.class && c.isAssignableFrom(MdHandler.interfaceFor(r.m_type));
    }

    /** The Search="..." value of an XMLSelect element, or null. */
    private static String searchOf(String xml) {
        if (xml == null)
            return null;
        Matcher m = Pattern.compile("(?i)search\\s*=\\s*\"([^\"]*)\"").matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    /**
     * A parsed search: an optional type name followed by conditions in brackets. A condition is
     * @Attr='value' or Association/Type[...]; a search may also be a bare @Attr='value'.
     */
    private static final class Step {
        String m_type;
        final List<Object[]> m_conditions = new ArrayList<>();  // {attr, value} or {association, Step}

        static Step parse(String search) {
            Step step = new Step();
            if (search != null) {
                int[] pos = {0};
                step = parse(search.trim(), pos);
            }
            return step;
        }

        private static Step parse(String s, int[] pos) {
            Step step = new Step();
            if (pos[0] < s.length() && s.charAt(pos[0]) == '@') {
                step.m_conditions.add(condition(s, pos));
                return step;
            }
            step.m_type = name(s, pos);
            if (step.m_type.isEmpty())
                step.m_type = null;
            while (pos[0] < s.length() && s.charAt(pos[0]) == '[') {
                pos[0]++;
                step.m_conditions.add(condition(s, pos));
                skipBlanks(s, pos);
                if (pos[0] < s.length() && s.charAt(pos[0]) == ']')
                    pos[0]++;
            }
            return step;
        }

        private static Object[] condition(String s, int[] pos) {
            skipBlanks(s, pos);
            if (pos[0] < s.length() && s.charAt(pos[0]) == '@') {
                pos[0]++;
                String attr = name(s, pos);
                skipBlanks(s, pos);
                pos[0]++;  // '='
                skipBlanks(s, pos);
                char quote = s.charAt(pos[0]++);
                int end = s.indexOf(quote, pos[0]);
                String value = s.substring(pos[0], end);
                pos[0] = end + 1;
                return new Object[] {attr, unescape(value)};
            }
            String association = name(s, pos);
            pos[0]++;  // '/'
            return new Object[] {association, parse(s, pos)};
        }

        private static String name(String s, int[] pos) {
            int start = pos[0];
            while (pos[0] < s.length() && (Character.isLetterOrDigit(s.charAt(pos[0])) || s.charAt(pos[0]) == '_'))
                pos[0]++;
            return s.substring(start, pos[0]);
        }

        private static void skipBlanks(String s, int[] pos) {
            while (pos[0] < s.length() && Character.isWhitespace(s.charAt(pos[0])))
                pos[0]++;
        }

        private static String unescape(String value) {
            return value.replace("&apos;", "'").replace("&quot;", "\"").replace("&lt;", "<")
                        .replace("&gt;", ">").replace("&amp;", "&");
        }

        boolean matches(MdRecord r) {
            if (m_type != null && !isA(r, m_type))
                return false;
            for (Object[] c : m_conditions) {
                if (c[1] instanceof String) {
                    if (!r.attribute((String) c[0]).equals(c[1]))
                        return false;
                } else {
                    boolean found = false;
                    AssociationList list = r.m_associations.get((String) c[0]);
                    if (list != null)
                        for (Object o : list.toArray())
                            found |= MdHandler.recordOf(o) != null && ((Step) c[1]).matches(MdHandler.recordOf(o));
                    if (!found)
                        return false;
                }
            }
            return true;
        }
    }
}
