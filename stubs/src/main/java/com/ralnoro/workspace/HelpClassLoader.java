/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.workspace;

/**
 * Gives the class loader that help files of a class are found through.
 */
public class HelpClassLoader {

    private HelpClassLoader() {
    }

    public static ClassLoader getInstance(Class clazz) {
        return clazz.getClassLoader();
    }
}
