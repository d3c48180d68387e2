/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.codegen;

import java.util.ArrayList;
import java.util.List;

/**
 * A request for generated code: code is added line by line at the current indentation, and the
 * add methods return the request so calls chain.
 */
public class CodegenRequest {

    private static final String INDENT = "   ";

    private StringBuilder m_code = new StringBuilder();
    private int m_iIndent;
    private boolean m_bLineStart = true;
    private SASCodeGeneration m_sasCodeGeneration = new SASCodeGeneration();

    public CodegenRequest addSourceCode(String sCode) {
        for (int i = 0; i < sCode.length(); i++) {
            char c = sCode.charAt(i);
            if (m_bLineStart && c != '\n') {
                for (int j = 0; j < m_iIndent; j++) m_code.append(INDENT);
                m_bLineStart = false;
            }
            m_code.append(c);
            if (c == '\n') m_bLineStart = true;
        }
        return this;
    }

    public CodegenRequest indent() {
        m_iIndent++;
        return this;
    }

    public CodegenRequest unIndent() {
        if (m_iIndent > 0) m_iIndent--;
        return this;
    }

    /**
     * Code that deletes the table (LIBREF.MEMBER, or a one-level name in WORK) when it exists.
     */
    public CodegenRequest genTableDelete(String sTableName) {
        String sLibref = "WORK";
        String sMember = sTableName.trim();
        int iDot = sMember.indexOf('.');
        if (iDot > 0) {
            sLibref = sMember.substring(0, iDot);
            sMember = sMember.substring(iDot + 1);
        }
        return addSourceCode("proc datasets lib=" + sLibref + " nolist nowarn memtype=(data view);\n")
                .indent().addSourceCode("delete " + sMember + ";\n").unIndent()
                .addSourceCode("quit;\n\n");
    }

    public SASCodeGeneration getSASCodeGeneration() {
        return m_sasCodeGeneration;
    }

    public String toString() {
        return m_code.toString();
    }

    /**
     * Helpers for writing SAS code.
     */
    public static class SASCodeGeneration {

        /**
         * Splits the text into pieces of at most iWidth characters, breaking after the last blank
         * within the width when there is one. With bTrim the pieces are trimmed.
         */
        public List splitString(String sText, int iWidth, boolean bTrim) {
            List<String> lPieces = new ArrayList<String>();
            String sRest = sText == null ? "" : sText;
            while (sRest.length() > iWidth) {
                int iBreak = sRest.lastIndexOf(' ', iWidth - 1);
                iBreak = iBreak > 0 ? iBreak + 1 : iWidth;
                String sPiece = sRest.substring(0, iBreak);
                lPieces.add(bTrim ? sPiece.trim() : sPiece);
                sRest = sRest.substring(iBreak);
            }
            if (sRest.length() > 0 || lPieces.isEmpty()) {
                lPieces.add(bTrim ? sRest.trim() : sRest);
            }
            return lPieces;
        }
    }
}
