/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.workspace;

import java.io.IOException;
import java.io.Reader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.h2.tools.RunScript;

/**
 * A session on the code-execution server. Each submission is appended to the log of the run
 * (getSubmissionLog) and to the session's own log. The statements of the PROC SQL steps of submitted
 * code run in the database (runSQLSteps); other code is not executed, and the tables that it would
 * make come from the SQL seed. Of that code only the LIBNAME statements are seen, as assigning a
 * library: its schema is made and the macro variables that the seed lists for the libref are set;
 * and the member of a PROC CONTENTS step, which the session's SQL sees as @CONTENTS_DATA, so that
 * the seed's result of the step can be that member's.
 * SQL is turned into H2's spelling by SQLTranslator and run in the embedded database, where
 * librefs are schemas and WORK is the default schema. The session keeps its macro variables
 * (upper-case names), which its SQL sees as @NAME variables. The status is 0 after a submission
 * that worked and 1 after one that failed.
 */
public class AppServer {

    /** The embedded database that stands in for the server's data. */
    static final String DATABASE_URL = "jdbc:h2:mem:sas;DB_CLOSE_DELAY=-1";

    /** A LIBNAME statement that assigns a libref (not one that clears it). */
    private static final Pattern LIBNAME = Pattern.compile("(?im)^\\s*libname\\s+([a-z_][a-z0-9_]{0,7})\\s+(?!clear\\b)");

    /** A PROC CONTENTS step: the member of its data= ('name'n or a plain name). */
    private static final Pattern CONTENTS = Pattern.compile("(?i)proc\\s+contents\\s+data\\s*=\\s*\\w+\\.(?:'([^']*)'n|(\\w+))");

    /** A statement that makes a table from a query (in H2's spelling): the table, the query. */
    private static final Pattern CREATE_AS = Pattern.compile("(?is)\\s*create\\s+table\\s+(\\S+)\\s+as\\s+(.*)");

    private static final List<String> s_lSubmissions = new ArrayList<String>();

    protected boolean m_bCodeSessionOpen;

    protected Connection m_connection;

    protected int m_iStatus;

    /** The member of the session's last PROC CONTENTS step; null before one. */
    protected String m_sContentsData;

    /** The session's macro variables by upper-case name. */
    protected Map<String, String> m_mapMacros = new HashMap<String, String>();

    /** The session's log since it was last read. */
    protected StringBuilder m_sbLog = new StringBuilder();

    public AppServer() {
    }

    /**
     * Empties the database and runs the SQL script (H2's spelling) into it. The script may fill
     * PUBLIC.LIBNAME_MACROS (LIBREF, NAME, TEXT): the macro variables that a LIBNAME statement
     * for the libref sets, as assigning an SAP library does.
     */
    public static void seed(Reader reader) throws IOException {
        try (Connection connection = DriverManager.getConnection(DATABASE_URL)) {
            try (Statement stmt = connection.createStatement()) {
                stmt.execute("DROP ALL OBJECTS");
            }
            prepare(connection);
            RunScript.execute(connection, reader);
        } catch (SQLException e) {
            throw new IOException("The SQL seed failed: " + e.getMessage(), e);
        }
    }

    /** A connection to the database whose default schema is WORK. */
    private static Connection connect() throws SQLException {
        Connection connection = DriverManager.getConnection(DATABASE_URL);
        prepare(connection);
        try (Statement stmt = connection.createStatement()) {
            stmt.execute("SET SCHEMA WORK");
        }
        return connection;
    }

    /** Makes the WORK schema and the table of the macro variables that librefs set. */
    private static void prepare(Connection connection) throws SQLException {
        try (Statement stmt = connection.createStatement()) {
            stmt.execute("CREATE SCHEMA IF NOT EXISTS WORK");
            stmt.execute("CREATE TABLE IF NOT EXISTS PUBLIC.LIBNAME_MACROS (LIBREF VARCHAR(8), NAME VARCHAR(32), TEXT VARCHAR(1024))");
        }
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
        Matcher libname = LIBNAME.matcher(sSource);
        try (Connection connection = connect();
             PreparedStatement stmt = connection.prepareStatement("SELECT NAME, TEXT FROM PUBLIC.LIBNAME_MACROS WHERE UPPER(LIBREF) = ?")) {
            while (libname.find()) {
                String sLibref = libname.group(1).toUpperCase();
                try (Statement create = connection.createStatement()) {
                    create.execute("CREATE SCHEMA IF NOT EXISTS \"" + sLibref + "\"");
                }
                stmt.setString(1, sLibref);
                try (ResultSet rs = stmt.executeQuery()) {
                    while (rs.next())
                        m_mapMacros.put(rs.getString(1).trim().toUpperCase(), rs.getString(2) == null ? "" : rs.getString(2));
                }
            }
            Matcher contents = CONTENTS.matcher(sSource);
            while (contents.find())
                m_sContentsData = contents.group(1) != null ? contents.group(1) : contents.group(2).toUpperCase();
            runSQLSteps(connection, sSource);
            m_iStatus = 0;
        } catch (SQLException e) {
            m_iStatus = 1;
            throw new WsAppServerFailException(e.getMessage(), e);
        }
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
            setVariables(m_connection);
            Statement stmt = m_connection.createStatement();
            if (stmt.execute(SQLTranslator.toH2(sStatement, m_mapMacros))) {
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

    /**
     * Hands the session's macro variables, and the member of its last PROC CONTENTS step as
     * CONTENTS_DATA, to the connection's SQL as @variables, so that a table that a step would make
     * from them can be a view of the seed over them.
     */
    private void setVariables(Connection connection) throws SQLException {
        Map<String, String> mapVariables = new HashMap<String, String>(m_mapMacros);
        mapVariables.put("CONTENTS_DATA", m_sContentsData);
        for (Map.Entry<String, String> variable : mapVariables.entrySet()) {
            try (PreparedStatement set = connection.prepareStatement("SET @" + variable.getKey() + " = ?")) {
                set.setString(1, variable.getValue());
                set.execute();
            }
        }
    }

    /**
     * Runs the statements of the code's PROC SQL steps as submitSQLStatement runs SQL. A created
     * table replaces the table of its name and keeps the first of two columns of one name; the
     * step's outobs= limits the rows. A statement that fails here, as one that reads a table that
     * code which is not run would make, leaves the tables as they are and is noted in the log.
     */
    private void runSQLSteps(Connection connection, String sSource) throws SQLException {
        List<String[]> lStatements = SQLTranslator.procSqlStatements(sSource);
        if (!lStatements.isEmpty())
            setVariables(connection);
        for (String[] statement : lStatements) {
            String sLimit = statement[0].isEmpty() ? "" : " LIMIT " + statement[0];
            String sH2 = SQLTranslator.toH2(statement[1], m_mapMacros);
            Matcher create = CREATE_AS.matcher(sH2);
            try (Statement stmt = connection.createStatement()) {
                if (!create.matches()) {
                    stmt.execute(sH2 + (sH2.toLowerCase().startsWith("select") ? sLimit : ""));
                    continue;
                }
                String sQuery = create.group(2) + sLimit;
                StringBuilder sbAll = new StringBuilder();
                StringBuilder sbKept = new StringBuilder();
                Set<String> setNames = new HashSet<String>();
                try (PreparedStatement query = connection.prepareStatement(sQuery)) {
                    ResultSetMetaData meta = query.getMetaData();
                    for (int i = 1; i <= meta.getColumnCount(); i++) {
                        String sName = meta.getColumnLabel(i).toUpperCase();
                        boolean bFirst = setNames.add(sName);
                        String sColumn = '"' + (bFirst ? sName.replace("\"", "\"\"") : "DUPLICATE" + i) + '"';
                        sbAll.append(i > 1 ? ", " : "").append(sColumn);
                        if (bFirst)
                            sbKept.append(sbKept.length() > 0 ? ", " : "").append(sColumn);
                    }
                }
                stmt.execute("DROP TABLE IF EXISTS " + create.group(1));
                stmt.execute("CREATE TABLE " + create.group(1) + " AS SELECT " + sbKept + " FROM (" + sQuery + ") AS Q(" + sbAll + ")");
            } catch (SQLException e) {
                m_sbLog.append("NOTE: Not run here; the tables stay as they are: ").append(e.getMessage()).append('\n');
            }
        }
    }

    void openConnection() throws WsAppServerFailException {
        if (m_connection != null)
            return;
        try {
            m_connection = connect();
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
