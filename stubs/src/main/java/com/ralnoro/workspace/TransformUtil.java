/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.workspace;

/**
 * Helpers for the code that transformations generate.
 */
public class TransformUtil {

    private static final String WORK_TABLE_PREFIX = "ETLS_";

    private TransformUtil() {
    }

    /** The name of the first temporary table of a step, ETLS_0. */
    public static String createWorkTableName() {
        return createWorkTableName(0);
    }

    /** The name of the temporary table of that number, without libref: 2 gives ETLS_2. */
    public static String createWorkTableName(int iNumber) {
        return WORK_TABLE_PREFIX + iNumber;
    }
}
