/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.etl.models.job.impl;

import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.job.ICodeGenerationEnvironment;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.IDataTransform;
import com.ralnoro.etl.models.other.IConditionActionSet;
import com.ralnoro.etl.models.other.IServer;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Generated code of one transform. The code is a sequence of text and of child segments made by
 * createNewCodeSegment; a child's code appears where it was created, at the indentation of that
 * point.
 */
public class CodeSegment implements ICodeSegment {

    private static final String INDENT = "   ";

    private ICodeGenerationEnvironment m_environment;
    private IDataTransform m_transform;
    private CodeSegment m_parent;
    private String m_sBaseIndent = "";
    private List<Object> m_lParts = new ArrayList<Object>();
    private int m_iIndent;
    private boolean m_bLineStart = true;
    private boolean m_bQuoting;

    public CodeSegment(ICodeGenerationEnvironment environment, IDataTransform transform) {
        m_environment = environment;
        m_transform = transform;
        m_bQuoting = transform instanceof AbstractDataTransform && ((AbstractDataTransform) transform).isQuotingNeeded();
    }

    public ICodeSegment addSourceCode(String sCode) {
        if (sCode == null) {
            return this;
        }
        StringBuilder text = currentText();
        for (int i = 0; i < sCode.length(); i++) {
            char c = sCode.charAt(i);
            if (m_bLineStart && c != '\n') {
                for (int j = 0; j < m_iIndent; j++) text.append(INDENT);
                m_bLineStart = false;
            }
            text.append(c);
            if (c == '\n') m_bLineStart = true;
        }
        return this;
    }

    public ICodeSegment addSourceCode(StringBuffer code) {
        return addSourceCode(code == null ? null : code.toString());
    }

    public ICodeSegment addSourceCode(ICodeSegment segment) {
        return addSourceCode(segment.getGeneratedCode());
    }

    public ICodeSegment indent() {
        m_iIndent++;
        return this;
    }

    public ICodeSegment unIndent() {
        if (m_iIndent > 0) m_iIndent--;
        return this;
    }

    public ICodeSegment addCommentLine(String sComment) {
        return addSourceCode("/* " + sComment + " */\n");
    }

    public ICodeSegment addSectionComment(String sComment) {
        return addSourceCode("\n/*==========================================================================*\n")
                .addSourceCode(" * " + sComment + "\n")
                .addSourceCode(" *==========================================================================*/\n");
    }

    public ICodeSegment genPercentPutStatement(String sMessage) {
        return addSourceCode("%put " + sMessage + ";\n");
    }

    public ICodeSegment genPercentPutStatement(String sMessage, String sPrefix) {
        return addSourceCode("%put " + sPrefix + " " + sMessage + ";\n");
    }

    public ICodeSegment genTableDelete(String sTableName) {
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

    /**
     * The list holds table names or physical tables.
     */
    public ICodeSegment genTableDelete(List tableNames) {
        for (int i = 0; i < tableNames.size(); i++) {
            Object table = tableNames.get(i);
            if (table instanceof IPhysicalTable) {
                genTableDelete((IPhysicalTable) table);
            } else {
                genTableDelete((String) table);
            }
        }
        return this;
    }

    public ICodeSegment genTableDelete(IPhysicalTable table) {
        return genTableDelete(table.getFullNameQuotedAsNeeded(this));
    }

    public ICodeSegment genDiagnosticMessage(String sMessage) {
        return addSourceCode("%put WARNING: " + sMessage + ";\n");
    }

    public ICodeSegment genRCSetCall(String sReturnCode) {
        return addSourceCode("%rcset(" + sReturnCode + ");\n");
    }

    /**
     * The stand-in knows no actions of a condition action set; the generated code reports in
     * the log that the condition was met.
     */
    public ICodeSegment genActionCodeConditionCheck(boolean bNLSDateFormat, ICodeSegment segment, IConditionActionSet set,
            String sSourceName, String sTargetName) {
        String sCondition = set.getCondition() != null ? set.getCondition().getConditionMacroCall("trans_rc") : "";
        return segment.addSourceCode("%put NOTE: Condition met: " + sCondition.trim() + ";\n");
    }

    public String parsePasswordOption(String sTableOptions, String sPattern) {
        if (sTableOptions == null) {
            return "";
        }
        Matcher matcher = Pattern.compile(sPattern).matcher(sTableOptions);
        return matcher.find() ? matcher.group() : "";
    }

    public ICodeSegment createNewCodeSegment(IDataTransform transform) {
        CodeSegment child = new CodeSegment(m_environment, transform);
        child.m_bQuoting = m_bQuoting;
        child.m_sBaseIndent = currentIndent();
        child.setParentSegment(this);
        return child;
    }

    public void setParentSegment(ICodeSegment parent) {
        if (m_parent != null) {
            m_parent.m_lParts.remove(this);
            m_parent.m_bLineStart = true;
        }
        m_parent = (CodeSegment) parent;
        if (m_parent != null) {
            m_parent.m_lParts.add(this);
        }
    }

    public String getGeneratedCode() {
        StringBuilder code = new StringBuilder();
        for (Object part : m_lParts) {
            if (part instanceof CodeSegment) {
                CodeSegment child = (CodeSegment) part;
                String sChildCode = child.getGeneratedCode();
                boolean bLineStart = true;
                for (int i = 0; i < sChildCode.length(); i++) {
                    char c = sChildCode.charAt(i);
                    if (bLineStart && c != '\n') code.append(child.m_sBaseIndent);
                    bLineStart = c == '\n';
                    code.append(c);
                }
            } else {
                code.append(part);
            }
        }
        return code.toString();
    }

    public ICodeGenerationEnvironment getCodeGenerationEnvironment() {
        return m_environment;
    }

    public IServer getCurrentServer() {
        return m_environment != null ? m_environment.getCurrentServer() : null;
    }

    public boolean isQuoting() {
        return m_bQuoting;
    }

    public void setQuoting(boolean bQuoting) {
        m_bQuoting = bQuoting;
    }

    public String toString() {
        return getGeneratedCode();
    }

    private String currentIndent() {
        StringBuilder indent = new StringBuilder();
        for (int j = 0; j < m_iIndent; j++) indent.append(INDENT);
        return indent.toString();
    }

    private StringBuilder currentText() {
        if (m_lParts.isEmpty() || !(m_lParts.get(m_lParts.size() - 1) instanceof StringBuilder)) {
            m_lParts.add(new StringBuilder());
            m_bLineStart = true;
        }
        return (StringBuilder) m_lParts.get(m_lParts.size() - 1);
    }
}
