/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.services.util;

public class Names {

    private Names() {
    }

    /**
     * True for a valid SAS variable name: 1 to 32 characters. Without literals it must start
     * with a letter or underscore and go on with letters, digits or underscores; with literals
     * any name that is not blank will do.
     */
    public static boolean validateSASVariableName(String name, boolean allowLiterals) {
        if (name == null || name.length() == 0 || name.length() > 32)
            return false;
        if (allowLiterals)
            return name.trim().length() > 0;
        return name.matches("[A-Za-z_][A-Za-z0-9_]*");
    }
}
