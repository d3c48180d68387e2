/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.query.parser;

import java.util.ArrayList;
import java.util.List;

/**
 * The tokens of a text in order.
 */
public class TokenList {
    private final List<Token> m_tokens = new ArrayList<>();

    void add(Token token) {
        m_tokens.add(token);
    }

    public int size() {
        return m_tokens.size();
    }

    /** The token at index i, or null past either end. */
    public Token elementAt(int i) {
        return i >= 0 && i < m_tokens.size() ? m_tokens.get(i) : null;
    }
}
