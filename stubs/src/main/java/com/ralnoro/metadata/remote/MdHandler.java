/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.metadata.remote;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

/**
 * One implementation for every metadata interface: a proxy over an MdRecord. By the method
 * names, getX()/setX(v) read and write attribute X, or association X when the type is a list or
 * a metadata object; getX(boolean) is association X.
 */
final class MdHandler implements InvocationHandler {
    private final MdRecord m_record;
    private final MdObjectStore m_store;

    private MdHandler(MdRecord record, MdObjectStore store) {
        m_record = record;
        m_store = store;
    }

    /** A proxy for the record that implements the interface named by its type, or Root. */
    static Root proxy(MdRecord record, MdObjectStore store) {
        Class<?> type = interfaceFor(record.m_type);
        return (Root) Proxy.newProxyInstance(Root.class.getClassLoader(), new Class<?>[] {type},
                                             new MdHandler(record, store));
    }

    static Class<?> interfaceFor(String type) {
        try {
            Class<?> c = Class.forName(Root.class.getPackage().getName() + "." + type);
            if (c.isInterface() && Root.class.isAssignableFrom(c))
                return c;
        } catch (ClassNotFoundException e) {
            // a type without its own interface is a plain Root
        }
        return Root.class;
    }

    static MdRecord recordOf(Object o) {
        if (o != null && Proxy.isProxyClass(o.getClass())
            && Proxy.getInvocationHandler(o) instanceof MdHandler)
            return ((MdHandler) Proxy.getInvocationHandler(o)).m_record;
        return null;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        if (method.isDefault()) {
            try {
                return InvocationHandler.invokeDefault(proxy, method, args);
            } catch (RuntimeException | Error e) {
                throw e;
            } catch (Throwable e) {
                throw new java.lang.reflect.UndeclaredThrowableException(e);
            }
        }
        String name = method.getName();
        int argc = args == null ? 0 : args.length;
        switch (name) {
        case "equals":
            return argc == 1 && recordOf(args[0]) == m_record;
        case "hashCode":
            return System.identityHashCode(m_record);
        case "toString":
            return m_record.attribute("Name");
        case "getFQID":
        case "getId":
            return m_record.m_id;
        case "getCMetadataType":
            return m_record.m_type;
        case "getObjectStore":
            return m_store;
        case "isNewObject":
            return m_record.m_new;
        case "updateMetadataAll":
            MdServer.save(List.of(m_record), null);
            return null;
        case "removeElementFromChangeList":
        case "initializeRequiredObjects":
            return null;
        default:
            break;
        }
        Class<?> rt = method.getReturnType();
        if (name.startsWith("get")) {
            String key = name.substring(3);
            if (AssociationList.class.isAssignableFrom(rt))
                return m_record.list(key);
            if (CMetadata.class.isAssignableFrom(rt)) {
                AssociationList list = m_record.list(key);
                return list.isEmpty() ? null : list.get(0);
            }
            String value = m_record.attribute(key);
            if (rt == int.class)
                return value.trim().isEmpty() ? 0 : Integer.parseInt(value.trim());
            return value;
        }
        if (name.startsWith("set") && argc >= 1) {
            String key = name.substring(3);
            Class<?> pt = method.getParameterTypes()[0];
            if (pt == AssociationList.class) {
                AssociationList list = m_record.list(key);
                if (list != args[0]) {
                    list.clear();
                    list.addAll((AssociationList) args[0]);
                }
            } else if (CMetadata.class.isAssignableFrom(pt)) {
                AssociationList list = m_record.list(key);
                list.clear();
                if (args[0] != null)
                    list.add(args[0]);
            } else {
                m_record.m_attributes.put(key, args[0]);
            }
            return null;
        }
        throw new UnsupportedOperationException(method.toString());
    }
}
