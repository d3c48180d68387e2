/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.workspace;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * A session on the code-execution server. Submitted code is not executed: each submission is
 * appended to the log of the run (getSubmissionLog) and to the session's own log. SQL goes to
 * the embedded database, where librefs are schemas. The status is 0 after a submission that
 * worked and 1 after one that failed.
 */
public class AppServer {

    /** The embedded database that stands in for the server's data. */
    static final String DATABASE_URL = "jdbc:h2:mem:sas;DB_CLOSE_DELAY=-1";

    private static final List<String> s_lSubmissions = new ArrayList<String>();

    protected boolean m_bCodeSessionOpen;

    protected Connection m_connection;

    protected int m_iStatus;

    /** The session's log since it was last read. */
    protected StringBuilder m_sbLog = new StringBuilder();

    public AppServer() {
    }

    /** Every code and SQL submission of the run, in order. */
    public static synchronized List<String> getSubmissionLog() {
        return new ArrayList<String>(s_lSubmissions);
    }

    private static synchronized void logSubmission(String sText) {
        s_lSubmissions.add(sText);
    }

    public void submitSrc(String sSource) throws AppServerException {
        submitCode(sSource);
    }

    public ResultSet submitSQLStatement(String sStatement) throws AppServerException {
        return executeSQL(sStatement);
    }

    /** The status of the last submission: 0 when it worked. */
    public int getStatus() {
        return m_iStatus;
    }

    /** The session's connection to the database; null when it is not open. */
    public Connection getSQLConnection() {
        return m_connection;
    }

    void submitCode(String sSource) throws WsAppServerFailException {
        if (!m_bCodeSessionOpen) {
            m_iStatus = 1;
            throw new WsAppServerFailException("The code session is not open.");
        }
        logSubmission(sSource);
        m_sbLog.append(sSource).append('\n');
        m_iStatus = 0;
    }

    /** Runs the statement; its result set, or null when it has none. */
    ResultSet executeSQL(String sStatement) throws WsAppServerFailException {
        if (m_connection == null) {
            m_iStatus = 1;
            throw new WsAppServerFailException("The SQL connection is not open.");
        }
        logSubmission(sStatement);
        m_sbLog.append(sStatement).append('\n');
        try {
            Statement stmt = m_connection.createStatement();
            if (stmt.execute(sStatement)) {
                stmt.closeOnCompletion();
                m_iStatus = 0;
                return stmt.getResultSet();
            }
            stmt.close();
            m_iStatus = 0;
            return null;
        } catch (SQLException e) {
            m_iStatus = 1;
            m_sbLog.append("ERROR: ").append(e.getMessage()).append('\n');
            throw new WsAppServerFailException(e.getMessage(), e);
        }
    }

    void openConnection() throws WsAppServerFailException {
        if (m_connection != null)
            return;
        try {
            m_connection = DriverManager.getConnection(DATABASE_URL);
        } catch (SQLException e) {
            throw new WsAppServerFailException(e.getMessage(), e);
        }
    }

    void closeConnection() {
        if (m_connection == null)
            return;
        try {
            m_connection.close();
        } catch (SQLException e) {
            Workspace.getDefaultLogger().error("Closing the SQL connection", e);
        }
        m_connection = null;
    }
}
