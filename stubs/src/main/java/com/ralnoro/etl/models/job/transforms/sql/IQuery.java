/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.etl.models.job.transforms.sql;

import com.ralnoro.etl.models.IObject;

/**
 * The query of an SQL transform.
 */
public interface IQuery extends IObject {

    /**
     * The source of the query's FROM clause (a table or a join).
     */
    IObject getSourceOfFrom();
}
