/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.etl.models.job.transforms.sql.impl;

/**
 * The SQL join transform. The stand-in knows only its type ID.
 */
public class SQLJoinTransformModel {

    private static final String TRANSFORMATION_CLASS = "com.ralnoro.etl.models.job.transforms.sql.SQLJoin";

    public static String getTransformTypeID() {
        return TRANSFORMATION_CLASS;
    }
}
