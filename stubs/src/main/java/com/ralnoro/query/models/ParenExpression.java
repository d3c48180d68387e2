/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.query.models;

import com.ralnoro.query.wa.WAdminDataSource;

/**
 * An expression in parentheses.
 */
public class ParenExpression extends Expression {
    private final Expression m_expression;

    public ParenExpression(String text, Expression expression) {
        super(text);
        m_expression = expression;
    }

    public Expression getExpression() {
        return m_expression;
    }

    public String generateSQL(WAdminDataSource sqlLogic, int depth) {
        return "(" + m_expression.generateSQL(sqlLogic, depth + 1) + ")";
    }
}
