/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.query.parser;

import com.ralnoro.query.wa.WAdminDataSource;

import java.util.List;

/**
 * Splits a where expression into words, numbers, quoted strings (with a name or date suffix
 * such as 'x'n), operators, parentheses and commas. A word runs up to a blank or one of the
 * characters ( ) , ' " = < > ^ ~ ! | & + - * /, so column names and markers stay whole. The
 * words AND OR NOT EQ NE GT LT GE LE IN LIKE BETWEEN IS CONTAINS are operators.
 */
public class Tokenizer {
    private static final String SPECIAL = "(),'\"=<>^~!|&+-*/";
    private static final String[] SYMBOLS = {"||", "<=", ">=", "^=", "~=", "!=", "<>", "**",
                                             "=", "<", ">", "^", "~", "!", "|", "&", "+", "-", "*", "/"};
    private static final String LOGICAL = " AND OR NOT & | ^ ~ ! ";
    private static final String COMPARISON = " EQ NE GT LT GE LE IN LIKE BETWEEN IS CONTAINS = < > <= >= ^= ~= != <> ";

    private final String m_text;
    private final List<String> m_messages;
    private TokenList m_tokens;

    /**
     * The data source is where names would be looked up; the stand-in keeps names as words.
     * Problems such as an unclosed string are added to messages.
     */
    public Tokenizer(WAdminDataSource dataSource, String text, List<String> messages) {
        m_text = text == null ? "" : text;
        m_messages = messages;
    }

    public TokenList getTokens() {
        if (m_tokens == null)
            m_tokens = tokenize();
        return m_tokens;
    }

    private TokenList tokenize() {
        TokenList tokens = new TokenList();
        String s = m_text;
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            int start = i;
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '\'' || c == '"') {
                i++;
                while (i < s.length() && (s.charAt(i) != c || (i + 1 < s.length() && s.charAt(i + 1) == c)))
                    i += s.charAt(i) == c ? 2 : 1;
                if (i >= s.length()) {
                    if (m_messages != null)
                        m_messages.add("Unclosed string starting at " + start);
                } else {
                    i++;
                    while (i < s.length() && Character.isLetter(s.charAt(i)))
                        i++;
                }
                tokens.add(new Token(Token.STRING, c, s.substring(start, i), start, i));
            } else if (c == '(' || c == ')' || c == ',') {
                i++;
                tokens.add(new Token(c == '(' ? Token.LEFT_PAREN : c == ')' ? Token.RIGHT_PAREN : Token.COMMA,
                                     0, s.substring(start, i), start, i));
            } else if (SPECIAL.indexOf(c) >= 0) {
                String op = String.valueOf(c);
                for (String symbol : SYMBOLS)
                    if (s.startsWith(symbol, i)) {
                        op = symbol;
                        break;
                    }
                i += op.length();
                tokens.add(new Token(Token.OPERATOR, subType(op), op, start, i));
            } else {
                while (i < s.length() && !Character.isWhitespace(s.charAt(i)) && SPECIAL.indexOf(s.charAt(i)) < 0)
                    i++;
                String word = s.substring(start, i);
                int subType = subType(word);
                if (subType != Token.ARITHMETIC)
                    tokens.add(new Token(Token.OPERATOR, subType, word, start, i));
                else if (Character.isDigit(c) || (c == '.' && word.length() > 1 && Character.isDigit(word.charAt(1))))
                    tokens.add(new Token(Token.NUMBER, 0, word, start, i));
                else
                    tokens.add(new Token(Token.WORD, 0, word, start, i));
            }
        }
        return tokens;
    }

    /** LOGICAL or COMPARISON for those operators, ARITHMETIC for anything else. */
    private static int subType(String op) {
        String key = " " + op.toUpperCase() + " ";
        if (LOGICAL.contains(key))
            return Token.LOGICAL;
        if (COMPARISON.contains(key))
            return Token.COMPARISON;
        return Token.ARITHMETIC;
    }
}
