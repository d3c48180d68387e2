/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.query.parser;

import com.ralnoro.query.Query;
import com.ralnoro.query.datasources.Function;
import com.ralnoro.query.models.CompoundExpression;
import com.ralnoro.query.models.Expression;
import com.ralnoro.query.models.ExpressionList;
import com.ralnoro.query.models.ParenExpression;
import com.ralnoro.query.models.UnparsedExpression;

/**
 * Parses the logical structure of a where expression:
 * <pre>
 *   or      := and { OR and }          (binary, left to right)
 *   and     := not { AND not }
 *   not     := NOT not | '(' or ')' | condition
 * </pre>
 * A condition is the text up to the next AND / OR / closing parenthesis outside parentheses
 * (the AND of a BETWEEN belongs to it) and becomes an UnparsedExpression. Parentheses that are
 * part of a condition, as in "(A + B) > 1", stay in it. A text with a parenthesis left over is
 * kept whole as one UnparsedExpression.
 */
public class Parser {
    private String m_text;
    private TokenList m_tokens;
    private int m_pos;

    public Parser() {
    }

    public Expression parseExpression(Query query, String text) {
        m_text = text == null ? "" : text;
        m_tokens = new Tokenizer(null, m_text, query.getMessageHandler()).getTokens();
        m_pos = 0;
        if (m_tokens.size() == 0)
            return new UnparsedExpression(m_text.trim());
        Expression expression = parseOr();
        if (m_pos < m_tokens.size()) {
            query.getMessageHandler().add("Unbalanced parenthesis at " + m_tokens.elementAt(m_pos).getStart());
            return new UnparsedExpression(m_text.trim());
        }
        return expression;
    }

    private Expression parseOr() {
        int start = m_pos;
        Expression left = parseAnd();
        while (peek("OR")) {
            m_pos++;
            left = compound("OR", start, left, parseAnd());
        }
        return left;
    }

    private Expression parseAnd() {
        int start = m_pos;
        Expression left = parseNot();
        while (peek("AND")) {
            m_pos++;
            left = compound("AND", start, left, parseNot());
        }
        return left;
    }

    private Expression parseNot() {
        int start = m_pos;
        if (peek("NOT")) {
            m_pos++;
            return compound("NOT", start, parseNot());
        }
        Token token = m_tokens.elementAt(m_pos);
        if (token != null && token.getType() == Token.LEFT_PAREN) {
            m_pos++;
            Expression inner = parseOr();
            Token close = m_tokens.elementAt(m_pos);
            if (close != null && close.getType() == Token.RIGHT_PAREN) {
                m_pos++;
                Token next = m_tokens.elementAt(m_pos);
                if (next == null || next.getType() == Token.RIGHT_PAREN || next.isOperator("AND") || next.isOperator("OR"))
                    return new ParenExpression(text(start, m_pos), inner);
            }
            m_pos = start;
        }
        return parseCondition();
    }

    private Expression parseCondition() {
        int start = m_pos;
        int depth = 0;
        boolean between = false;
        for (Token token = m_tokens.elementAt(m_pos); token != null; token = m_tokens.elementAt(++m_pos)) {
            if (token.getType() == Token.LEFT_PAREN) {
                depth++;
            } else if (token.getType() == Token.RIGHT_PAREN) {
                if (depth == 0)
                    break;
                depth--;
            } else if (depth == 0 && token.isOperator("BETWEEN")) {
                between = true;
            } else if (depth == 0 && token.isOperator("AND") && between) {
                between = false;
            } else if (depth == 0 && (token.isOperator("AND") || token.isOperator("OR")) && m_pos > start) {
                break;
            }
        }
        if (m_pos == start && m_pos < m_tokens.size())
            m_pos++;  // a stray ")" or a leading AND/OR is taken into the condition
        return new UnparsedExpression(text(start, m_pos));
    }

    private boolean peek(String operator) {
        Token token = m_tokens.elementAt(m_pos);
        return token != null && token.isOperator(operator);
    }

    private CompoundExpression compound(String function, int start, Expression... operands) {
        ExpressionList parameters = new ExpressionList();
        for (Expression operand : operands)
            parameters.add(operand);
        return new CompoundExpression(text(start, m_pos), new Function(function), parameters);
    }

    /** The text from token first to the token before last. */
    private String text(int first, int last) {
        if (last <= first)
            return "";
        return m_text.substring(m_tokens.elementAt(first).getStart(), m_tokens.elementAt(last - 1).getEnd());
    }
}
