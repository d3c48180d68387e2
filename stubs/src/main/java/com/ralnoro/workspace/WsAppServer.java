/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.workspace;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdServer;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.rio.MVAResultSet;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A session on the application server of a server context of the metadata store: a code session,
 * an SQL connection and the librefs assigned in it.
 */
public class WsAppServer extends AppServer {

    private String m_sServerFQID;

    private Set<String> m_setLibrefs = new HashSet<String>();

    private WsAppServer(String sServerFQID) {
        m_sServerFQID = sServerFQID;
    }

    /**
     * A session on the default application server: the first server context of the metadata
     * store. Null when there is none. The session is not open yet.
     */
    public static WsAppServer createDefaultAppServer() {
        List<Root> lServers = MdServer.select(null, null, "ServerContext", null);
        if (lServers.isEmpty())
            return null;
        try {
            return new WsAppServer(lServers.get(0).getFQID());
        } catch (RemoteException e) {
            Workspace.handleRemoteException(e);
            return null;
        }
    }

    /**
     * @param bInteractive whether the user may be asked about the server; the stand-in asks
     *        nothing
     */
    public static WsAppServer createDefaultAppServer(boolean bInteractive) {
        return createDefaultAppServer();
    }

    /** The FQID of the server context this session runs on. */
    public String getServerFQID() {
        return m_sServerFQID;
    }

    /** Opens the code session and the SQL connection. */
    public void open() throws WsAppServerFailException {
        openSASCodeSession();
        openSQLConnection();
    }

    /** Closes the code session and the SQL connection. */
    public void close() {
        m_bCodeSessionOpen = false;
        closeConnection();
    }

    /** Ends the session: closes it and forgets its librefs and macro variables. */
    public void dispose() {
        close();
        m_setLibrefs.clear();
        m_mapMacros.clear();
    }

    public void openSASCodeSession() throws WsAppServerFailException {
        m_bCodeSessionOpen = true;
    }

    public boolean isSASCodeSessionOpen() {
        return m_bCodeSessionOpen;
    }

    public void openSQLConnection() throws WsAppServerFailException {
        openConnection();
    }

    public boolean isSQLConnectionOpen() {
        return m_connection != null;
    }

    public void submitSASCode(String sCode) throws WsAppServerFailException, WsAppServerCodeException {
        submitCode(sCode);
    }

    public MVAResultSet submitSQLStatement(String sStatement) throws WsAppServerFailException {
        ResultSet rs = executeSQL(sStatement);
        return rs == null ? null : wrap(rs);
    }

    /** The session's log since it was last read; reading empties it. */
    public String getLog() throws WsAppServerFailException {
        String sLog = m_sbLog.toString();
        m_sbLog.setLength(0);
        return sLog;
    }

    /**
     * Assigns the library in the session: submits its LIBNAME statement and records its libref.
     * In the database the libref names a schema; the statement sets the macro variables that the
     * seed lists for the libref.
     */
    public void assignLibref(SASLibrary library)
        throws WsAppServerFailException, WsAppServerLibraryException, WsAppServerCodeException, MdException, RemoteException {
        String sLibref = library.getLibref();
        if (sLibref == null || sLibref.trim().length() == 0)
            throw new WsAppServerLibraryException("The library " + library.getName() + " has no libref.");
        submitSASCode(LibraryUtil.getAccessPath(library));
        m_setLibrefs.add(sLibref.trim().toUpperCase());
    }

    public void clearLibref(String sLibref) throws WsAppServerLibraryException {
        if (sLibref != null)
            m_setLibrefs.remove(sLibref.trim().toUpperCase());
    }

    public boolean isLibrefAssigned(String sLibref) {
        return sLibref != null && m_setLibrefs.contains(sLibref.trim().toUpperCase());
    }

    private static MVAResultSet wrap(final ResultSet rs) {
        return (MVAResultSet) Proxy.newProxyInstance(MVAResultSet.class.getClassLoader(),
            new Class[] {MVAResultSet.class}, new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    if (method.getName().equals("equals") && method.getParameterCount() == 1)
                        return Boolean.valueOf(proxy == args[0]);
                    try {
                        return method.invoke(rs, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                }
            });
    }
}
