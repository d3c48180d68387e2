/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.etl.models.data.dbmstypes;

import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.IDataTransform;

/**
 * Generates the code that defines, creates and drops a table in SAS data sets.
 */
public class BaseDBMSType {

    /**
     * One ATTRIB statement per column of the table, for a DATA step.
     */
    public void genscols(ICodeSegment codeSegment, IPhysicalTable table) {
        IColumn[] aColumns = table.getColumns();
        for (int i = 0; i < aColumns.length; i++) {
            codeSegment.addSourceCode(aColumns[i].getAttribStatement(true, true, true, true));
        }
    }

    /**
     * Creates the table empty, with its columns, in a DATA step; the options go after the table
     * name as data set options. The four flags choose what else to create with the table (such as
     * indexes and constraints); the stand-in's tables have none of those, so they add nothing.
     */
    public void create(ICodeSegment codeSegment, IPhysicalTable table, boolean bFlag1, boolean bFlag2, boolean bFlag3,
            boolean bFlag4, String sOptions, IDataTransform transform) {
        codeSegment.addSourceCode("data " + table.getFullNameQuotedAsNeeded(codeSegment) + table.getTableOptions(true, sOptions) + ";\n");
        genscols(codeSegment, table);
        codeSegment.addSourceCode("stop;\n");
        codeSegment.addSourceCode("run;\n\n");
    }

    /**
     * Deletes the table; with bCheckExists only when it exists.
     */
    public void drop(ICodeSegment codeSegment, IPhysicalTable table, boolean bCheckExists) {
        String sFullName = table.getFullNameQuotedAsNeeded(codeSegment);
        int iDot = sFullName.indexOf('.');
        String sLibref = sFullName.substring(0, iDot);
        String sMember = sFullName.substring(iDot + 1);
        if (bCheckExists) {
            codeSegment.addSourceCode("%if %sysfunc(exist(" + sFullName + ")) %then %do;\n");
        }
        codeSegment.addSourceCode("proc datasets lib=" + sLibref + " nolist nowarn memtype=(data view);\n");
        codeSegment.addSourceCode("delete " + sMember + ";\n");
        codeSegment.addSourceCode("quit;\n");
        if (bCheckExists) {
            codeSegment.addSourceCode("%end;\n");
        }
    }
}
