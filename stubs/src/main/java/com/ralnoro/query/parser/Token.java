/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.query.parser;

/**
 * One token of a where expression with its place in the text (start inclusive, end exclusive).
 */
public class Token {
    static final int WORD = 1;
    static final int NUMBER = 2;
    static final int STRING = 3;
    static final int OPERATOR = 4;
    static final int LEFT_PAREN = 5;
    static final int RIGHT_PAREN = 6;
    static final int COMMA = 7;

    /** Operator subtypes. */
    static final int LOGICAL = 1;
    static final int COMPARISON = 2;
    static final int ARITHMETIC = 3;

    final int m_type;
    final int m_subType;
    final String m_text;
    final int m_start;
    final int m_end;

    Token(int type, int subType, String text, int start, int end) {
        m_type = type;
        m_subType = subType;
        m_text = text;
        m_start = start;
        m_end = end;
    }

    public int getType() {
        return m_type;
    }

    /** For operators LOGICAL, COMPARISON or ARITHMETIC; for strings the quote character; else 0. */
    public int getSubType() {
        return m_subType;
    }

    public int getStart() {
        return m_start;
    }

    public int getEnd() {
        return m_end;
    }

    /** True for the operator written op (ignoring case, so "and" is AND). */
    public boolean isOperator(String op) {
        return m_type == OPERATOR && m_text.equalsIgnoreCase(op);
    }

    @Override
    public String toString() {
        return m_text;
    }
}
