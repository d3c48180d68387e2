/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.workspace;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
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
 * (getSubmissionLog) and to the session's own log. Of submitted code, outside macro definitions
 * and with the calls of its plain macros expanded (SQLTranslator.steps), these steps run in the
 * database, in order: the statements of PROC SQL steps, the DATA step forms that the parts
 * submit, PROC CONTENTS (from the database's catalog), PROC CALLRFC DESCRIBE FUNCTION (from the
 * seed's description of the function, its name in any case) and %let. LIBNAME statements assign
 * a library: its schema is made and the macro variables that the seed lists for the libref are
 * set. Other code is not executed.
 * SQL is turned into H2's spelling by SQLTranslator and run in the embedded database, where
 * librefs are schemas and WORK is the default schema. The session keeps its macro variables
 * (upper-case names). A character value that a step or a query leaves missing reads as blank, as
 * the server's character values never are missing. The status is 0 after a submission that
 * worked and 1 after one that failed.
 */
public class AppServer {

    /** The embedded database that stands in for the server's data. */
    static final String DATABASE_URL = "jdbc:h2:mem:sas;DB_CLOSE_DELAY=-1";

    /** A LIBNAME statement that assigns a libref (not one that clears it). */
    private static final Pattern LIBNAME = Pattern.compile("(?im)^\\s*libname\\s+([a-z_][a-z0-9_]{0,7})\\s+(?!clear\\b)");

    /** A PROC CONTENTS statement: the libref and the member of its data= ('name'n, a name or _all_), its out=. */
    private static final Pattern CONTENTS = Pattern.compile("(?is)proc\\s+contents\\s+data\\s*=\\s*(\\w+)\\.(?:'([^']*)'n|(\\w+))\\s.*?\\bout\\s*=\\s*([\\w.]+).*");

    /**
     * PROC CONTENTS from the database's catalog: the columns of the member of a libref, or of each
     * of its members (_ALL_), with their SAS types (1 numeric, 2 character), lengths and labels.
     */
    private static final String CONTENTS_QUERY = "SELECT TABLE_SCHEMA AS LIBNAME, TABLE_NAME AS MEMNAME, COLUMN_NAME AS NAME, "
        + "CASE WHEN DATA_TYPE LIKE '%CHAR%' THEN 2 ELSE 1 END AS TYPE, COALESCE(CHARACTER_MAXIMUM_LENGTH, 8) AS LENGTH, "
        + "ORDINAL_POSITION AS VARNUM, COALESCE(REMARKS, '') AS LABEL, CASE WHEN DATA_TYPE LIKE '%CHAR%' THEN '$' ELSE '' END AS FORMAT, "
        + "COALESCE(CHARACTER_MAXIMUM_LENGTH, 0) AS FORMATL, 0 AS FORMATD, CASE WHEN DATA_TYPE LIKE '%CHAR%' THEN '$' ELSE '' END AS INFORMAT "
        + "FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA = ? AND ? IN (TABLE_NAME, '_ALL_') ORDER BY MEMNAME, VARNUM";

    /** A %let statement: the name, the value. */
    private static final Pattern LET = Pattern.compile("(?is)%let\\s+(\\w+)\\s*=(.*)");

    /** An output object of an ODS OUTPUT statement and its table. */
    private static final Pattern ODS_OUTPUT = Pattern.compile("(\\w+)\\s*=\\s*([\\w.]+)");

    /** A DESCRIBE FUNCTION statement of PROC CALLRFC: the function, in single or double quotes. */
    private static final Pattern DESCRIBE = Pattern.compile("(?is)describe\\s+function\\s+(?:'([^']*)'|\"([^\"]*)\")");

    private static final Pattern OUTOBS = Pattern.compile("(?i)outobs\\s*=\\s*(\\d+)");

    /** A DATA step statement: the variable, the value. */
    private static final Pattern ASSIGNMENT = Pattern.compile("(?s)(\\w+)\\s*=(.*)");

    /** A DATA step statement: its keyword, the rest. */
    private static final Pattern DATA_STATEMENT = Pattern.compile("(?is)(set|merge|by|keep|where|stop|if)\\b\\s*(.*)");

    /** An ATTRIB statement: the variable, its character length (null for a number). */
    private static final Pattern ATTRIB = Pattern.compile("(?is)attrib\\s+(\\S+)(?:.*?\\blength\\s*=\\s*(?:\\$(\\d+)|\\d+))?.*");

    /** The condition of IF ... THEN STOP. */
    private static final Pattern STOP_IF = Pattern.compile("(?is)(.*)\\s+then\\s+stop");

    /** A table of a MERGE statement with its data set options. */
    private static final Pattern DATA_SET = Pattern.compile("[^\\s(]+\\s*(\\((?:[^()]|\\([^()]*\\))*\\))?");

    /** The IN= option of a table of a MERGE statement: the variable. */
    private static final Pattern IN_OPTION = Pattern.compile("(?i)\\bin\\s*=\\s*(\\w+)");

    /** A statement that makes a table from a query (in H2's spelling): the table, the query. */
    private static final Pattern CREATE_AS = Pattern.compile("(?is)\\s*create\\s+table\\s+(\\S+)\\s+as\\s+(.*)");

    private static final List<String> s_lSubmissions = new ArrayList<String>();

    protected boolean m_bCodeSessionOpen;

    protected Connection m_connection;

    protected int m_iStatus;

    /** The tables of the last ODS OUTPUT statement by output object (COLUMN, PARAMETER). */
    protected Map<String, String> m_mapOdsOutput = new HashMap<String, String>();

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
            for (List<String> lStep : SQLTranslator.steps(sSource))
                runStep(connection, lStep);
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
            Statement stmt = m_connection.createStatement();
            if (stmt.execute(SQLTranslator.toH2(sStatement, m_mapMacros))) {
                stmt.closeOnCompletion();
                m_iStatus = 0;
                return blankMissing(stmt.getResultSet());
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
     * The result set, in which a character value that is missing reads as blank, as the server's
     * character values never are missing; a missing number stays missing.
     */
    private static ResultSet blankMissing(ResultSet rs) {
        return (ResultSet) Proxy.newProxyInstance(ResultSet.class.getClassLoader(), new Class<?>[] {ResultSet.class}, (proxy, method, aArgs) -> {
            try {
                Object value = method.invoke(rs, aArgs);
                if (value != null || !method.getName().matches("getString|getObject") || aArgs.length != 1)
                    return value;
                int iColumn = aArgs[0] instanceof String ? rs.findColumn((String) aArgs[0]) : (Integer) aArgs[0];
                return rs.getMetaData().getColumnTypeName(iColumn).contains("CHAR") ? "" : null;
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        });
    }

    /** The text with the session's macro variables resolved and its %trim( ) and %str( ) taken away. */
    private String resolve(String sText) {
        return SQLTranslator.resolve(sText, m_mapMacros).replaceAll("(?i)%(?:trim|str)\\(\\s*([^()]*?)\\s*\\)", "$1").trim();
    }

    /**
     * Runs a step of submitted code: PROC SQL, a DATA step, PROC CONTENTS and PROC CALLRFC
     * DESCRIBE FUNCTION (into the tables of the last ODS OUTPUT statement), %let and ODS OUTPUT.
     * Other steps are not run. A step that fails here leaves the tables as they are and is noted
     * in the log.
     */
    private void runStep(Connection connection, List<String> lStep) {
        String sFirst = resolve(lStep.get(0));
        Matcher contents = CONTENTS.matcher(sFirst);
        Matcher let = LET.matcher(sFirst);
        try {
            if (sFirst.matches("(?is)proc\\s+sql\\b.*")) {
                runSQL(connection, sFirst, lStep.subList(1, lStep.size()));
            } else if (sFirst.matches("(?is)data\\s.*")) {
                runDataStep(connection, sFirst, lStep.subList(1, lStep.size()));
            } else if (contents.matches()) {
                String sMember = contents.group(2) != null ? contents.group(2) : contents.group(3).toUpperCase();
                createTableAs(connection, SQLTranslator.toH2(contents.group(4), m_mapMacros), CONTENTS_QUERY, contents.group(1).toUpperCase(), sMember);
            } else if (let.matches()) {
                m_mapMacros.put(let.group(1).toUpperCase(), let.group(2).trim());
            } else if (sFirst.matches("(?is)ods\\s+output\\b.*")) {
                m_mapOdsOutput.clear();
                Matcher output = ODS_OUTPUT.matcher(sFirst);
                while (output.find())
                    m_mapOdsOutput.put(output.group(1).toUpperCase(), output.group(2));
            } else if (sFirst.matches("(?is)proc\\s+callrfc\\b.*")) {
                for (String sStatement : lStep) {
                    Matcher describe = DESCRIBE.matcher(resolve(sStatement));
                    if (!describe.matches())
                        continue;
                    for (Map.Entry<String, String> output : m_mapOdsOutput.entrySet())
                        createTableAs(connection, output.getValue(), "SELECT * EXCEPT (FUNCNAME) FROM PUBLIC.CALLRFC_" + output.getKey()
                            + " WHERE FUNCNAME = UPPER(?)", describe.group(1) != null ? describe.group(1) : describe.group(2));
                }
            }
        } catch (SQLException e) {
            noteNotRun(e);
        }
    }

    /** Notes in the log a statement or step that failed here, which leaves the tables as they are. */
    private void noteNotRun(SQLException e) {
        m_sbLog.append("NOTE: Not run here; the tables stay as they are: ").append(e.getMessage()).append('\n');
    }

    /**
     * Runs the statements of a PROC SQL step as submitSQLStatement runs SQL. A created table
     * replaces the table of its name and keeps the first of two columns of one name; the step's
     * outobs= limits the rows; VALIDATE prepares its query. Each statement sets the macro
     * variable SQLRC: 0 when it ran, 8 when it failed here, as one that reads a table that code
     * which is not run would make; a failed statement leaves the tables as they are and is noted
     * in the log.
     */
    private void runSQL(Connection connection, String sProc, List<String> lStatements) {
        Matcher outobs = OUTOBS.matcher(sProc);
        String sLimit = outobs.find() ? " LIMIT " + outobs.group(1) : "";
        for (String sStatement : lStatements) {
            String sH2 = SQLTranslator.toH2(sStatement, m_mapMacros);
            Matcher create = CREATE_AS.matcher(sH2);
            try (Statement stmt = connection.createStatement()) {
                if (sH2.matches("(?is)validate\\s.*"))
                    connection.prepareStatement(sH2.substring(8)).close();
                else if (create.matches())
                    createTableAs(connection, create.group(1), create.group(2) + sLimit);
                else
                    stmt.execute(sH2 + (sH2.toLowerCase().startsWith("select") ? sLimit : ""));
                m_mapMacros.put("SQLRC", "0");
            } catch (SQLException e) {
                m_mapMacros.put("SQLRC", "8");
                noteNotRun(e);
            }
        }
    }

    /**
     * Runs a DATA step of the forms that the parts submit, through the same SQL translation: a
     * row of assignments (NAME = value); ATTRIB statements and STOP (an empty table); SET with
     * WHERE, KEEP, IF ... THEN STOP and a subsetting IF (the input's rows in their stored order);
     * MERGE of two tables BY a key, IF on the first one's IN= variable (its rows with the second
     * one's other columns, in key order). A step of another form is noted in the log and not run.
     */
    private void runDataStep(Connection connection, String sData, List<String> lStatements) throws SQLException {
        String sOut = sData.substring(4).trim();
        boolean bRun = sOut.matches("(?i)\\w+(\\.(\\w+|'[^']*'n))?");
        List<String> lItems = new ArrayList<String>();
        List<String> lWhere = new ArrayList<String>();
        String sFrom = null, sStop = null, sIf = null, sIn = null, sBy = null, sKeep = "* EXCEPT (ROW_)";
        for (String sStatement : lStatements) {
            sStatement = resolve(sStatement);
            Matcher assignment = ASSIGNMENT.matcher(sStatement);
            Matcher statement = DATA_STATEMENT.matcher(sStatement);
            Matcher attrib = ATTRIB.matcher(sStatement);
            if (assignment.matches()) {
                lItems.add(assignment.group(2) + " AS " + assignment.group(1));
            } else if (attrib.matches()) {
                lItems.add("CAST(NULL AS " + (attrib.group(2) == null ? "DOUBLE" : "VARCHAR(" + attrib.group(2) + ")") + ") AS " + attrib.group(1));
            } else if (!statement.matches()) {
                bRun = false;
            } else if (statement.group(1).equalsIgnoreCase("set")) {
                sFrom = statement.group(2);
            } else if (statement.group(1).equalsIgnoreCase("merge")) {
                Matcher in = IN_OPTION.matcher(statement.group(2));
                sIn = in.find() ? in.group(1) : null;
                sFrom = in.replaceFirst("");
            } else if (statement.group(1).equalsIgnoreCase("by")) {
                sBy = statement.group(2);
            } else if (statement.group(1).equalsIgnoreCase("keep")) {
                sKeep = String.join(", ", statement.group(2).split("\\s+"));
            } else if (statement.group(1).equalsIgnoreCase("where")) {
                lWhere.add("(" + statement.group(2) + ")");
            } else if (statement.group(1).equalsIgnoreCase("stop")) {
                sStop = "1 = 1";
            } else {
                Matcher stop = STOP_IF.matcher(statement.group(2));
                sStop = stop.matches() ? stop.group(1) : sStop;
                sIf = stop.matches() ? sIf : statement.group(2);
            }
        }
        if (sIn != null && sIn.equalsIgnoreCase(sIf) && sBy != null) {
            sFrom = merge(connection, sFrom, sBy);
            sIf = sBy = sIn = null;
        }
        if (!bRun || sBy != null || sIn != null || (sFrom == null) == lItems.isEmpty()) {
            m_sbLog.append("NOTE: This DATA step is not run here; the tables stay as they are: ").append(sData).append('\n');
            return;
        }
        String sQuery = "SELECT " + String.join(", ", lItems) + (sStop == null ? "" : " WHERE 1 = 0");
        if (sFrom != null) {
            String sRows = "SELECT *, ROW_NUMBER() OVER () AS ROW_ FROM " + sFrom + (lWhere.isEmpty() ? "" : " WHERE " + String.join(" AND ", lWhere));
            sQuery = "SELECT " + sKeep + " FROM (" + sRows + ") AS R WHERE "
                + (sStop == null ? "1 = 1" : "ROW_ < COALESCE((SELECT MIN(ROW_) FROM (" + sRows + ") AS S WHERE " + sStop + "), ROW_ + 1)")
                + (sIf == null ? "" : " AND (" + sIf + ")") + " ORDER BY ROW_";
        }
        createTableAs(connection, SQLTranslator.toH2(sOut, m_mapMacros), SQLTranslator.toH2(sQuery, m_mapMacros));
    }

    /**
     * The MERGE of two tables (with their data set options) by the key, as a derived table: the
     * first one's rows with the second one's other columns (missing where it has no row of the
     * key), in key order.
     */
    private String merge(Connection connection, String sTables, String sKey) throws SQLException {
        Matcher table = DATA_SET.matcher(sTables);
        List<String> lTables = new ArrayList<String>();
        while (table.find())
            lTables.add(table.group());
        List<String> lFirst = new ArrayList<String>();
        StringBuilder sbItems = new StringBuilder("A.*");
        for (int i = 0; i < 2; i++) {
            try (PreparedStatement query = connection.prepareStatement(SQLTranslator.toH2("SELECT * FROM " + lTables.get(i), m_mapMacros))) {
                ResultSetMetaData meta = query.getMetaData();
                for (int j = 1; j <= meta.getColumnCount(); j++) {
                    String sName = meta.getColumnLabel(j).toUpperCase();
                    if (i == 0)
                        lFirst.add(sName);
                    else if (!lFirst.contains(sName))
                        sbItems.append(", B.").append(sName);
                }
            }
        }
        return "(SELECT " + sbItems + " FROM " + lTables.get(0) + " AS A LEFT JOIN " + lTables.get(1) + " AS B ON A." + sKey + " = B." + sKey
            + " ORDER BY A." + sKey + ") AS M";
    }

    /**
     * Makes the table (H2's spelling) from the query with those parameters; it replaces the table
     * of its name and keeps the first of two columns of one name. A character value that the query
     * leaves missing is blank, as the server's character values never are missing; a missing
     * number stays missing.
     */
    private void createTableAs(Connection connection, String sTable, String sQuery, Object... aParameters) throws SQLException {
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
                    sbKept.append(sbKept.length() > 0 ? ", " : "")
                        .append(meta.getColumnTypeName(i).contains("CHAR") ? "COALESCE(" + sColumn + ", '') AS " + sColumn : sColumn);
            }
        }
        try (Statement stmt = connection.createStatement();
             PreparedStatement create = connection.prepareStatement("CREATE TABLE " + sTable + " AS SELECT " + sbKept + " FROM (" + sQuery + ") AS Q(" + sbAll + ")")) {
            stmt.execute("DROP TABLE IF EXISTS " + sTable);
            for (int i = 0; i < aParameters.length; i++)
                create.setObject(i + 1, aParameters[i]);
            create.execute();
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
