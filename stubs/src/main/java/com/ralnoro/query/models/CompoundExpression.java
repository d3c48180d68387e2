/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.query.models;

import com.ralnoro.query.datasources.Function;
import com.ralnoro.query.wa.WAdminDataSource;

/**
 * A logical function applied to operands: "a AND b", "a OR b" (two operands each) or "NOT a".
 */
public class CompoundExpression extends Expression {
    private final Function m_function;
    private final ExpressionList m_parameters;

    public CompoundExpression(String text, Function function, ExpressionList parameters) {
        super(text);
        m_function = function;
        m_parameters = parameters;
    }

    public Function getCurrentFunction() {
        return m_function;
    }

    public ExpressionList getParameters() {
        return m_parameters;
    }

    public String generateSQL(WAdminDataSource sqlLogic, int depth) {
        String name = m_function.getFunctionName();
        if (m_parameters.size() == 1)
            return name + " " + m_parameters.elementAt(0).generateSQL(sqlLogic, depth + 1);
        StringBuilder sql = new StringBuilder();
        for (int i = 0; i < m_parameters.size(); i++) {
            if (i > 0)
                sql.append(' ').append(name).append(' ');
            sql.append(m_parameters.elementAt(i).generateSQL(sqlLogic, depth + 1));
        }
        return sql.toString();
    }
}
