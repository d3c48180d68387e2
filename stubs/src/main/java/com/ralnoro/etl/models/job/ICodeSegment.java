/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.etl.models.job;

import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.other.IConditionActionSet;
import com.ralnoro.etl.models.other.IServer;

import java.util.List;

/**
 * A piece of generated code. Text is added line by line at the current indentation; the add and
 * gen methods return the segment, so calls chain.
 */
public interface ICodeSegment {

    /**
     * Patterns that parsePasswordOption uses to find the password options in table options.
     */
    String READ_PASSWORD_PATTERN = "(?i)\\b(read|pw)\\s*=\\s*(\"[^\"]*\"|'[^']*'|[^\\s()]+)";
    String WRITE_PASSWORD_PATTERN = "(?i)\\b(write|pw)\\s*=\\s*(\"[^\"]*\"|'[^']*'|[^\\s()]+)";
    String ALTER_PASSWORD_PATTERN = "(?i)\\b(alter|pw)\\s*=\\s*(\"[^\"]*\"|'[^']*'|[^\\s()]+)";

    ICodeSegment addSourceCode(String sCode);

    ICodeSegment addSourceCode(StringBuffer code);

    /**
     * Adds the code of another segment.
     */
    ICodeSegment addSourceCode(ICodeSegment segment);

    ICodeSegment indent();

    ICodeSegment unIndent();

    ICodeSegment addCommentLine(String sComment);

    ICodeSegment addSectionComment(String sComment);

    /**
     * A %put statement writing the message to the log.
     */
    ICodeSegment genPercentPutStatement(String sMessage);

    /**
     * A %put statement writing the message after the prefix (such as ERROR%QUOTE(:)).
     */
    ICodeSegment genPercentPutStatement(String sMessage, String sPrefix);

    /**
     * Code that deletes the table (LIBREF.MEMBER, or a one-level name in WORK) when it exists.
     */
    ICodeSegment genTableDelete(String sTableName);

    ICodeSegment genTableDelete(List tableNames);

    ICodeSegment genTableDelete(IPhysicalTable table);

    /**
     * A warning written to the log by the diagnostics before the step runs.
     */
    ICodeSegment genDiagnosticMessage(String sMessage);

    /**
     * Sets the step's return code from the given value (such as &syserr).
     */
    ICodeSegment genRCSetCall(String sReturnCode);

    /**
     * The actions of a condition action set, for the condition code the caller has just written.
     */
    ICodeSegment genActionCodeConditionCheck(boolean bNLSDateFormat, ICodeSegment segment, IConditionActionSet set,
            String sSourceName, String sTargetName);

    /**
     * The first option of the table options that matches the pattern (one of the password
     * patterns), or an empty string.
     */
    String parsePasswordOption(String sTableOptions, String sPattern);

    /**
     * A new segment for the transform whose code becomes part of this segment's code.
     */
    ICodeSegment createNewCodeSegment(IDataTransform transform);

    /**
     * With null, the segment stands alone: its code is no longer part of a parent's code.
     */
    void setParentSegment(ICodeSegment parent);

    String getGeneratedCode();

    ICodeGenerationEnvironment getCodeGenerationEnvironment();

    IServer getCurrentServer();

    /**
     * Whether names that are not valid SAS names are written as name literals.
     */
    boolean isQuoting();
}
