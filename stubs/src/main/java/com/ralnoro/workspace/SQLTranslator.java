/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.workspace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the server's own SQL spellings that the SAP parts send into H2's: &macro references (from
 * the session's macro variables; not inside single quotes), "double-quoted" strings, 'name'n
 * literals, the operators eq ne gt lt ge le ^= ~= & |, contains 'text', upcase and lowcase, data set
 * options after a table (obs= firstobs= where= keep= drop= rename=), a column alias used in the
 * WHERE clause of its own select, a closing semicolon, the column name offset (quoted), and the
 * remerge of a grouped select whose HAVING alone has summaries. A plain token rewrite, not a parser.
 * Also splits submitted code into its steps.
 */
final class SQLTranslator {

    private static final Map<String, String> s_operators = new HashMap<String, String>();
    static {
        String[] aPairs = {"eq", "=", "ne", "<>", "gt", ">", "lt", "<", "ge", ">=", "le", "<=", "^=", "<>", "~=", "<>", "&", "AND", "|", "OR"};
        for (int i = 0; i < aPairs.length; i += 2)
            s_operators.put(aPairs[i], aPairs[i + 1]);
    }

    /** A macro definition or a block comment. */
    private static final Pattern s_skipped = Pattern.compile("(?is)%macro\\b.*?%mend\\b[^;]*;|/\\*.*?\\*/");

    /** A macro definition: its name, its parameters, its body. */
    private static final Pattern s_definition = Pattern.compile("(?is)%macro\\s+(\\w+)\\s*(?:\\(([^)]*)\\))?\\s*;(.*?)%mend\\b[^;]*;");

    /** A keyword argument of a macro call or definition: its name, its value. */
    private static final Pattern s_argument = Pattern.compile("(\\w+)\\s*=((?:[^,()]|\\([^()]*\\))*)");

    /** The summary functions that the server remerges. */
    private static final List<String> s_summaries = Arrays.asList("max", "min", "sum", "count", "avg");

    private static final List<String> s_options = Arrays.asList("obs", "firstobs", "where", "keep", "drop", "rename");

    /** Words after a derived table that are not its alias. */
    private static final List<String> s_clauseWords = Arrays.asList("where", "on", "join", "left", "right", "inner", "outer",
        "full", "cross", "natural", "group", "order", "having", "union", "except", "intersect", "limit", "offset", "fetch");

    private SQLTranslator() {
    }

    /**
     * The code's steps, outside macro definitions and comments, with the calls of its plain macros
     * expanded: each step as its statements, from its DATA or PROC statement to RUN, QUIT or the
     * next step, without the macro statements in it. A statement outside a step (%let, ods) is a
     * step of its own.
     */
    static List<List<String>> steps(String sCode) {
        List<List<String>> lSteps = new ArrayList<List<String>>();
        List<String> lStep = null;  // null outside a step
        for (String sStatement : statements(s_skipped.matcher(expand(sCode)).replaceAll(" "))) {
            String sLower = sStatement.trim().toLowerCase();
            if (sLower.matches("(?s)(proc|data)\\b.*"))
                lSteps.add(lStep = new ArrayList<String>());
            else if (sLower.equals("run") || sLower.equals("quit"))
                lStep = null;
            else if (lStep == null && !sLower.isEmpty())
                lSteps.add(List.of(sStatement.trim()));
            if (lStep != null && !sLower.isEmpty() && !sLower.startsWith("%") && !sLower.startsWith("*"))
                lStep.add(sStatement.trim());
        }
        return lSteps;
    }

    /**
     * The code with each call of a plain macro (one that the code defines and whose body holds no
     * macro statement) replaced by the macro's body, its keyword parameters resolved.
     */
    private static String expand(String sCode) {
        Matcher definition = s_definition.matcher(sCode);
        while (definition.find()) {
            if (definition.group(3).indexOf('%') >= 0)
                continue;
            Matcher call = Pattern.compile("(?i)%" + definition.group(1) + "\\s*\\(((?:[^()]|\\([^()]*\\))*)\\)\\s*;?").matcher(sCode);
            StringBuilder sb = new StringBuilder();
            while (call.find()) {
                Map<String, String> mapParameters = arguments(definition.group(2));
                mapParameters.putAll(arguments(call.group(1)));
                call.appendReplacement(sb, Matcher.quoteReplacement(resolve(definition.group(3), mapParameters)));
            }
            sCode = call.appendTail(sb).toString();
        }
        return sCode;
    }

    /** The keyword arguments (name=value, ...) by upper-case name, each value without its %str( ). */
    private static Map<String, String> arguments(String sArguments) {
        Map<String, String> mapArguments = new HashMap<String, String>();
        Matcher argument = s_argument.matcher(sArguments == null ? "" : sArguments);
        while (argument.find())
            mapArguments.put(argument.group(1).toUpperCase(), argument.group(2).trim().replaceAll("(?is)^%str\\((.*)\\)$", "$1"));
        return mapArguments;
    }

    /** The code's statements: its text split at each semicolon outside quotes. */
    private static List<String> statements(String sCode) {
        List<String> lStatements = new ArrayList<String>();
        char cQuote = 0;
        int iStart = 0;
        for (int i = 0; i < sCode.length(); i++) {
            char c = sCode.charAt(i);
            if (cQuote == 0 && (c == '\'' || c == '"')) {
                cQuote = c;
            } else if (c == cQuote) {
                cQuote = 0;
            } else if (cQuote == 0 && c == ';') {
                lStatements.add(sCode.substring(iStart, i));
                iStart = i + 1;
            }
        }
        return lStatements;
    }

    /** The statement in H2's spelling. */
    static String toH2(String sStatement, Map<String, String> mapMacros) {
        String sText = resolve(sStatement, mapMacros).trim();
        while (sText.endsWith(";"))
            sText = sText.substring(0, sText.length() - 1).trim();
        List<String> lTokens = rewrite(tokenize(sText));
        aliasesInWhere(lTokens);
        remerge(lTokens);
        return String.join("", lTokens);
    }

    /**
     * The server's remerge: a select whose list has no summary function, grouped and with a summary
     * in its HAVING clause, keeps every row and tests each against its group's summaries. Here the
     * GROUP BY goes and HAVING becomes QUALIFY, each summary taken over the group's partition.
     */
    private static void remerge(List<String> lTokens) {
        int iGroup = indexOfIgnoreCase(lTokens, "group");
        int iHaving = indexOfIgnoreCase(lTokens, "having");
        if (iGroup < 0 || iHaving < iGroup)
            return;
        int iSelect = iGroup;
        while (iSelect > 0 && !sLower(lTokens, iSelect).equals("select"))
            iSelect--;
        for (int i = iSelect; i < iGroup && !sLower(lTokens, i).equals("from"); i++)
            if (s_summaries.contains(sLower(lTokens, i)) && sLower(lTokens, next(lTokens, i + 1)).equals("("))
                return;
        String sPartition = " OVER (PARTITION BY " + String.join("", lTokens.subList(next(lTokens, iGroup + 1) + 1, iHaving)).trim() + ")";
        for (int i = iHaving; i < lTokens.size() && !sLower(lTokens, i).equals("order"); i++) {
            if (s_summaries.contains(sLower(lTokens, i)) && sLower(lTokens, next(lTokens, i + 1)).equals("(")) {
                int iDepth = 0;
                for (i = next(lTokens, i + 1); iDepth != 1 || !lTokens.get(i).equals(")"); i++)
                    iDepth += lTokens.get(i).equals("(") ? 1 : lTokens.get(i).equals(")") ? -1 : 0;
                lTokens.add(i + 1, sPartition);
            }
        }
        lTokens.set(iHaving, "QUALIFY");
        lTokens.subList(iGroup, iHaving).clear();
    }

    /** Replaces &name (and its closing dot) by the macro variable's value, outside single quotes. */
    static String resolve(String sText, Map<String, String> mapMacros) {
        StringBuilder sb = new StringBuilder();
        char cQuote = 0;
        for (int i = 0; i < sText.length(); i++) {
            char c = sText.charAt(i);
            if (cQuote == 0 && (c == '\'' || c == '"'))
                cQuote = c;
            else if (c == cQuote)
                cQuote = 0;
            int iEnd = i + 1;
            while (c == '&' && cQuote != '\'' && iEnd < sText.length() && (Character.isLetterOrDigit(sText.charAt(iEnd)) || sText.charAt(iEnd) == '_'))
                iEnd++;
            String sValue = iEnd > i + 1 ? mapMacros.get(sText.substring(i + 1, iEnd).toUpperCase()) : null;
            if (sValue == null) {
                sb.append(c);
                continue;
            }
            sb.append(sValue);
            i = iEnd < sText.length() && sText.charAt(iEnd) == '.' ? iEnd : iEnd - 1;
        }
        return sb.toString();
    }

    /**
     * The text as tokens that join back to it: blanks, words, numbers, operators, and literals
     * already in H2's spelling ('string', "name").
     */
    static List<String> tokenize(String sText) {
        List<String> lTokens = new ArrayList<String>();
        int i = 0;
        while (i < sText.length()) {
            char c = sText.charAt(i);
            int iEnd = i + 1;
            if (Character.isWhitespace(c)) {
                while (iEnd < sText.length() && Character.isWhitespace(sText.charAt(iEnd)))
                    iEnd++;
                lTokens.add(sText.substring(i, iEnd));
            } else if (c == '\'' || c == '"') {
                StringBuilder sbValue = new StringBuilder();
                while (iEnd < sText.length()) {
                    if (sText.charAt(iEnd) == c && (iEnd + 1 >= sText.length() || sText.charAt(iEnd + 1) != c))
                        break;
                    if (sText.charAt(iEnd) == c)
                        iEnd++;
                    sbValue.append(sText.charAt(iEnd++));
                }
                iEnd++;
                String sValue = sbValue.toString();
                if (iEnd < sText.length() && Character.toLowerCase(sText.charAt(iEnd)) == 'n'
                    && (iEnd + 1 >= sText.length() || !Character.isLetterOrDigit(sText.charAt(iEnd + 1)))) {
                    lTokens.add('"' + sValue.replace("\"", "\"\"") + '"');
                    iEnd++;
                } else {
                    lTokens.add('\'' + sValue.replace("'", "''") + '\'');
                }
            } else if (Character.isLetterOrDigit(c) || c == '_') {
                while (iEnd < sText.length() && (Character.isLetterOrDigit(sText.charAt(iEnd)) || sText.charAt(iEnd) == '_'
                    || (Character.isDigit(c) && sText.charAt(iEnd) == '.')))
                    iEnd++;
                lTokens.add(sText.substring(i, iEnd));
            } else {
                if (iEnd < sText.length() && Arrays.asList("^=", "~=", "<=", ">=", "<>", "!=", "||").contains(sText.substring(i, iEnd + 1)))
                    iEnd++;
                lTokens.add(sText.substring(i, iEnd));
            }
            i = iEnd;
        }
        return lTokens;
    }

    private static List<String> rewrite(List<String> lTokens) {
        List<String> lOut = new ArrayList<String>();
        for (int i = 0; i < lTokens.size(); i++) {
            String sToken = lTokens.get(i);
            String sLower = sToken.toLowerCase();
            int iNext = next(lTokens, i + 1);
            String sNext = iNext < 0 ? "" : lTokens.get(iNext);
            if (s_operators.containsKey(sLower)) {
                lOut.add(s_operators.get(sLower));
            } else if (sLower.equals("offset")) {
                // A plain column name for the server (its SQL has no OFFSET clause), a keyword in H2.
                lOut.add("\"OFFSET\"");
            } else if ((sLower.equals("upcase") || sLower.equals("lowcase")) && sNext.equals("(")) {
                lOut.add(sLower.equals("upcase") ? "UPPER" : "LOWER");
            } else if (sLower.equals("contains") && sNext.startsWith("'")) {
                String sText = sNext.substring(1, sNext.length() - 1);
                lOut.add("LIKE '%" + sText.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%'");
                i = iNext;
            } else if (sToken.equals("(") && s_options.contains(sLower(lTokens, iNext)) && next(lTokens, iNext + 1) > 0
                && lTokens.get(next(lTokens, iNext + 1)).equals("=")) {
                i = options(lTokens, i, lOut);
            } else {
                lOut.add(sToken);
            }
        }
        return lOut;
    }

    /**
     * Turns the table before the data set options that start at iOpen into a derived table in
     * lOut; the index of the options' closing parenthesis.
     */
    private static int options(List<String> lTokens, int iOpen, List<String> lOut) {
        while (!lOut.isEmpty() && lOut.get(lOut.size() - 1).trim().isEmpty())
            lOut.remove(lOut.size() - 1);
        String sAlias = lOut.remove(lOut.size() - 1);
        String sTable = sAlias;
        if (lOut.size() >= 2 && lOut.get(lOut.size() - 1).equals(".")) {
            lOut.remove(lOut.size() - 1);
            sTable = lOut.remove(lOut.size() - 1) + "." + sAlias;
        }
        Map<String, List<String>> mapOptions = new HashMap<String, List<String>>();
        int i = next(lTokens, iOpen + 1);
        while (i >= 0 && !lTokens.get(i).equals(")")) {
            String sOption = lTokens.get(i).toLowerCase();
            i = next(lTokens, next(lTokens, i + 1) + 1);
            List<String> lValue = new ArrayList<String>();
            if (lTokens.get(i).equals("(")) {
                for (int iDepth = 1; iDepth > 0; lValue.add(lTokens.get(i))) {
                    i++;
                    iDepth += lTokens.get(i).equals("(") ? 1 : lTokens.get(i).equals(")") ? -1 : 0;
                }
                lValue.remove(lValue.size() - 1);
                i = next(lTokens, i + 1);
            } else {
                while (!lTokens.get(i).equals(")") && !(s_options.contains(lTokens.get(i).toLowerCase())
                    && lTokens.get(next(lTokens, i + 1)).equals("="))) {
                    if (!lTokens.get(i).trim().isEmpty())
                        lValue.add(lTokens.get(i));
                    i = next(lTokens, i + 1);
                }
            }
            mapOptions.put(sOption, lValue);
        }
        List<String> lRename = words(mapOptions.get("rename"));  // old, =, new, old, =, new...
        List<String> lDrop = words(mapOptions.get("drop"));
        List<String> lKeep = words(mapOptions.get("keep"));
        StringBuilder sbColumns = new StringBuilder();
        for (String sColumn : lKeep) {
            int iRenamed = indexOfIgnoreCase(lRename, sColumn);
            sbColumns.append(sbColumns.length() > 0 ? ", " : "").append(sColumn)
                     .append(iRenamed >= 0 && iRenamed % 3 == 0 ? " AS " + lRename.get(iRenamed + 2) : "");
        }
        if (lKeep.isEmpty()) {
            for (int j = 0; j + 2 < lRename.size(); j += 3)
                lDrop.add(lRename.get(j));
            sbColumns.append(lDrop.isEmpty() ? "*" : "* EXCEPT (" + String.join(", ", lDrop) + ")");
            for (int j = 0; j + 2 < lRename.size(); j += 3)
                sbColumns.append(", ").append(lRename.get(j)).append(" AS ").append(lRename.get(j + 2));
        }
        StringBuilder sb = new StringBuilder("(SELECT ").append(sbColumns).append(" FROM ").append(sTable);
        if (mapOptions.containsKey("where"))
            sb.append(" WHERE ").append(String.join("", rewrite(mapOptions.get("where"))));
        if (mapOptions.containsKey("obs"))
            sb.append(" LIMIT ").append(String.join("", mapOptions.get("obs")));
        if (mapOptions.containsKey("firstobs"))
            sb.append(" OFFSET ").append(Integer.parseInt(String.join("", mapOptions.get("firstobs"))) - 1);
        sb.append(')');
        int iAfter = next(lTokens, i + 1);
        String sAfter = sLower(lTokens, iAfter);
        if (iAfter < 0 || !(Character.isLetter(sAfter.charAt(0)) || sAfter.startsWith("\"")) || s_clauseWords.contains(sAfter))
            sb.append(" AS ").append(sAlias);
        lOut.add(sb.toString());
        return i;
    }

    /**
     * Replaces, in the WHERE clause of each select, a bare name that the select list gives to a
     * column ("p.fldname as fieldname") by that column.
     */
    private static void aliasesInWhere(List<String> lTokens) {
        Map<String, String> mapAliases = new HashMap<String, String>();
        boolean bInWhere = false;
        for (int i = 0; i < lTokens.size(); i++) {
            String sLower = lTokens.get(i).toLowerCase();
            if (sLower.equals("select")) {
                mapAliases.clear();
                bInWhere = false;
            } else if (sLower.equals("where")) {
                bInWhere = true;
            } else if (s_clauseWords.contains(sLower) && !sLower.equals("on")) {
                bInWhere = false;
            } else if (sLower.equals("as") && !bInWhere) {
                int iAlias = next(lTokens, i + 1);
                int iColumn = previous(lTokens, i - 1);
                int iBefore = previous(lTokens, iColumn - 1);
                String sColumn = iColumn < 0 ? "" : lTokens.get(iColumn);
                if (iBefore >= 0 && lTokens.get(iBefore).equals(".")) {
                    sColumn = lTokens.get(previous(lTokens, iBefore - 1)) + "." + sColumn;
                    iBefore = previous(lTokens, previous(lTokens, iBefore - 1) - 1);
                }
                String sBefore = sLower(lTokens, iBefore);
                if (iAlias > 0 && Character.isLetter(sColumn.charAt(0))
                    && (sBefore.equals(",") || sBefore.equals("select") || sBefore.equals("distinct")))
                    mapAliases.put(lTokens.get(iAlias).toLowerCase(), sColumn);
            } else if (bInWhere && mapAliases.containsKey(sLower) && !sLower(lTokens, previous(lTokens, i - 1)).equals(".")
                && !sLower(lTokens, next(lTokens, i + 1)).equals(".")) {
                lTokens.set(i, mapAliases.get(sLower));
            }
        }
    }

    /** The tokens that are not blank. */
    static List<String> words(List<String> lTokens) {
        List<String> lWords = new ArrayList<String>();
        if (lTokens != null)
            for (String sToken : lTokens)
                if (!sToken.trim().isEmpty())
                    lWords.add(sToken);
        return lWords;
    }

    private static int indexOfIgnoreCase(List<String> lWords, String sWord) {
        for (int i = 0; i < lWords.size(); i++)
            if (lWords.get(i).equalsIgnoreCase(sWord))
                return i;
        return -1;
    }

    /** The index of the first token from i on that is not blank; -1 when none. */
    private static int next(List<String> lTokens, int i) {
        for (; i >= 0 && i < lTokens.size(); i++)
            if (!lTokens.get(i).trim().isEmpty())
                return i;
        return -1;
    }

    /** The index of the last token up to i that is not blank; -1 when none. */
    private static int previous(List<String> lTokens, int i) {
        for (; i >= 0 && i < lTokens.size(); i--)
            if (!lTokens.get(i).trim().isEmpty())
                return i;
        return -1;
    }

    private static String sLower(List<String> lTokens, int i) {
        return i < 0 ? "" : lTokens.get(i).toLowerCase();
    }
}
