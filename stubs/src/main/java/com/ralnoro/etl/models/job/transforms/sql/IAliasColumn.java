/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.etl.models.job.transforms.sql;

import com.ralnoro.etl.models.data.IColumn;

/**
 * A column of a query that stands for a column of one of its sources.
 */
public interface IAliasColumn extends IColumn {

    IColumn getAliasedColumn();
}
