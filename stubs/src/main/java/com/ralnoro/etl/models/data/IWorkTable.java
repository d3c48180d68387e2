/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.etl.models.data;

import com.ralnoro.etl.models.job.ICodeSegment;

/**
 * A temporary table in the WORK library.
 */
public interface IWorkTable extends ITable {

    void genTableDelete(ICodeSegment codeSegment);
}
