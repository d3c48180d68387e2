/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.workspace;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdServer;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.services.information.InformationService;
import com.ralnoro.services.information.ServerInterface;

import java.awt.BorderLayout;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * The studio's main window and its shared services: the metadata factory, the user's context,
 * the default repository, the application defaults, the messages window and the logger.
 */
public class Workspace extends JFrame {

    public static final int CHANGEMANAGEMENT_OFF = 0;

    public static final int CHANGEMANAGEMENT_ON = 1;

    private static Workspace s_workspace;

    private static final MdFactory s_mdFactory = new MdFactory();

    private static final DefaultLogger s_logger = new DefaultLogger();

    private static final MessagesWindow s_messagesWindow = new MessagesWindow();

    private UserContext m_userContext = new UserContext();

    private WorkspaceFile m_appDefaults = new WorkspaceFile();


    private JLabel m_lblStatus = new JLabel(" ");

    private int m_iChangeManagementState = CHANGEMANAGEMENT_OFF;

    private Workspace() {
        super("Workspace");
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(m_lblStatus, BorderLayout.SOUTH);
    }

    public static synchronized Workspace getWorkspace() {
        if (s_workspace == null)
            s_workspace = new Workspace();
        return s_workspace;
    }

    /** The one metadata factory of the studio. */
    public static MdFactory getMdFactory() {
        return s_mdFactory;
    }

    public static DefaultLogger getDefaultLogger() {
        return s_logger;
    }

    /** Reports a lost connection to a server. */
    public static void handleRemoteException(RemoteException e) {
        s_logger.error("Remote exception", e);
        s_messagesWindow.addMessage(e.toString(), 1);
    }

    public UserContext getUserContext() {
        return m_userContext;
    }

    /** The first repository of the metadata store; null when there is none. */
    public CMetadata getDefaultRepository() {
        List<Root> lRepositories = MdServer.select(null, null, "Repository", null);
        return lRepositories.isEmpty() ? null : lRepositories.get(0);
    }

    public WorkspaceFile getAppDefaultsFile() {
        return m_appDefaults;
    }

    public MessagesWindow getMessagesWindow() {
        return s_messagesWindow;
    }

    public void setStatusText(String sText) {
        m_lblStatus.setText(sText);
    }

    public int getChangeManagementState() {
        return m_iChangeManagementState;
    }

    /**
     * Whether the user may change the object: always without change management; with it, only
     * checked-out objects, and the stand-in checks out none.
     */
    public boolean isObjectEditable(Root object) {
        return m_iChangeManagementState != CHANGEMANAGEMENT_ON;
    }

    /**
     * The signed-in user's context: the server that answers metadata searches.
     */
    public static class UserContext {

        private ServerInterface m_authServer = new InformationService();

        public ServerInterface getAuthServer() {
            return m_authServer;
        }
    }

    /**
     * The messages window: it keeps the messages and shows each on the console.
     */
    public static class MessagesWindow {

        private List<String> m_lMessages = new ArrayList<String>();

        public void addMessage(String sMessage) {
            addMessage(sMessage, 0);
        }

        /**
         * @param iType 0 for information, 1 for an error
         */
        public synchronized void addMessage(String sMessage, int iType) {
            m_lMessages.add(sMessage);
            System.err.println((iType == 1 ? "ERROR: " : "") + sMessage);
        }
    }

    /**
     * The studio's logger; messages go to java.util.logging.
     */
    public static class DefaultLogger {

        private Logger m_logger = Logger.getLogger("com.ralnoro.workspace");

        public void debug(Object message) {
            log(Level.FINE, message, null);
        }

        public void error(Object message) {
            log(Level.SEVERE, message, message instanceof Throwable ? (Throwable) message : null);
        }

        public void error(Object message, Throwable t) {
            log(Level.SEVERE, message, t);
        }

        private void log(Level level, Object message, Throwable t) {
            m_logger.log(level, String.valueOf(message), t);
        }
    }
}
