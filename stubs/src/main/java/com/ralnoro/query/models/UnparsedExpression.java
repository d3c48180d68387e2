/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.query.models;

import com.ralnoro.query.wa.WAdminDataSource;

/**
 * A condition kept as the text it was written in, e.g. "T.COL = 'X'".
 */
public class UnparsedExpression extends Expression {

    public UnparsedExpression(String text) {
        super(text);
    }

    public String generateSQL(WAdminDataSource sqlLogic, int depth) {
        return toString();
    }
}
