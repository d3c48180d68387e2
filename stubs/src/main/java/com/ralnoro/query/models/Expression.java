/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.query.models;

import com.ralnoro.query.wa.WAdminDataSource;

/**
 * A parsed where expression. toString() gives the text it was parsed from.
 */
public abstract class Expression {
    private final String m_text;

    protected Expression(String text) {
        m_text = text;
    }

    /**
     * The SQL of the expression. The logical operators are spelled alike in the SQL of every
     * data source, and depth is the nesting level of the expression.
     */
    public abstract String generateSQL(WAdminDataSource sqlLogic, int depth);

    @Override
    public String toString() {
        return m_text;
    }
}
