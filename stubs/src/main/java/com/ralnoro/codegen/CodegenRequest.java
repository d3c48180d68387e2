/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.codegen;

import com.ralnoro.etl.models.job.impl.CodeSegment;

import java.util.ArrayList;
import java.util.List;

/**
 * A request for generated code: code is added line by line at the current indentation, and the
 * add methods return the request so calls chain. The code segment of the job model holds the code.
 */
public class CodegenRequest {

    private CodeSegment m_segment = new CodeSegment(null, null);
    private SASCodeGeneration m_sasCodeGeneration = new SASCodeGeneration();

    public CodegenRequest addSourceCode(String sCode) {
        m_segment.addSourceCode(sCode);
        return this;
    }

    public CodegenRequest indent() {
        m_segment.indent();
        return this;
    }

    public CodegenRequest unIndent() {
        m_segment.unIndent();
        return this;
    }

    /**
     * Code that deletes the table (LIBREF.MEMBER, or a one-level name in WORK) when it exists.
     */
    public CodegenRequest genTableDelete(String sTableName) {
        m_segment.genTableDelete(sTableName);
        return this;
    }

    public SASCodeGeneration getSASCodeGeneration() {
        return m_sasCodeGeneration;
    }

    public String toString() {
        return m_segment.getGeneratedCode();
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
