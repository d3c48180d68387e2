/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.etl.models.job.transforms.sql.impl;

/**
 * The kinds of clause of an SQL query.
 */
public class ClauseType {

    public static final ClauseType WHERE = new ClauseType("WHERE");

    private String m_sKeyword;

    private ClauseType(String sKeyword) {
        m_sKeyword = sKeyword;
    }

    public String toString() {
        return m_sKeyword;
    }
}
