/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.etl.models.data.impl;

/**
 * Quoting of table and column names in generated code: a name that is not a plain SAS name is
 * written as a name literal, so MY TABLE becomes 'MY TABLE'n.
 */
final class SASNames {

    private SASNames() {
    }

    static boolean isValidName(String sName) {
        return sName != null && sName.matches("[A-Za-z_][A-Za-z0-9_]{0,31}");
    }

    static String quoteAsNeeded(String sName) {
        if (sName == null || isValidName(sName)) {
            return sName;
        }
        return "'" + sName.replace("'", "''") + "'n";
    }
}
