/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.query;

import com.ralnoro.query.wa.WAdminDataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * A query over a data source: the tokenizer reports its messages to it, and expressions are
 * turned into SQL with its SQL logic.
 */
public class Query {
    private final WAdminDataSource m_dataSource;
    private final List<String> m_messages = new ArrayList<>();

    public Query(WAdminDataSource dataSource) throws QueryException {
        if (dataSource == null)
            throw new QueryException("A query needs a data source");
        m_dataSource = dataSource;
    }

    /** The list the tokenizer and parser add their messages to. */
    public List<String> getMessageHandler() {
        return m_messages;
    }

    /** The data source, whose SQL the expressions generate. */
    public WAdminDataSource getSqlLogic() {
        return m_dataSource;
    }
}
