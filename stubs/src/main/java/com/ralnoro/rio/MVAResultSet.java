/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.rio;

import java.sql.ResultSet;

/**
 * The result set of an SQL statement submitted to the code-execution server.
 */
public interface MVAResultSet extends ResultSet {
}
