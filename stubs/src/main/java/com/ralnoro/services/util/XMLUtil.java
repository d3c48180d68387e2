/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.services.util;

public class XMLUtil {

    private XMLUtil() {
    }

    /** The text with the XML special characters written as entities. */
    public static String normalize(String text) {
        if (text == null)
            return null;
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                   .replace("\"", "&quot;").replace("'", "&apos;");
    }
}
