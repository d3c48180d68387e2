/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.etl.models.job.transforms.sql;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.job.IDataTransform;
import com.ralnoro.etl.models.job.transforms.sql.impl.ClauseType;

/**
 * A data transform defined by an SQL query with clauses.
 */
public interface ISQLTransform extends IDataTransform {

    IQuery getQuery();

    /**
     * The query's clause of this type, or null.
     */
    IObject getClause(ClauseType type);

    /**
     * Adds a clause of this type to the query and returns it.
     */
    IObject addClause(ClauseType type);

    void removeClause(IObject clause);

    /**
     * Whether the query is passed to the database as it is.
     */
    boolean isPassThru();
}
