/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.query;

public class QueryException extends Exception {
    private static final long serialVersionUID = 1L;

    public QueryException(String message) {
        super(message);
    }
}
