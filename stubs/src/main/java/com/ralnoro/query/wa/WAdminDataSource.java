/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.query.wa;

/**
 * The data source a query over a job's tables reads from. The where expressions the stand-in
 * parses keep their column references as text, so it holds nothing yet.
 */
public class WAdminDataSource {

    public WAdminDataSource() {
    }
}
