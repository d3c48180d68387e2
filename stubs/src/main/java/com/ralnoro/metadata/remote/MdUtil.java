/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.metadata.remote;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Reflection helper for the metadata classes.
 */
public class MdUtil {

    MdUtil() {
    }

    /**
     * The first public method of the class with that name and parameter types (null for none),
     * or null when there is none.
     */
    public Method findValidMethods(Class cls, String name, Class[] parameterTypes) {
        Class[] types = parameterTypes == null ? new Class[0] : parameterTypes;
        for (Method m : cls.getMethods())
            if (m.getName().equals(name) && Arrays.equals(m.getParameterTypes(), types))
                return m;
        return null;
    }
}
