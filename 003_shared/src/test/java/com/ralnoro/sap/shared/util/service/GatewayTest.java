/*
 * Exercises the gateway that GatewayFactory returns for one application server, shared by all
 * tests. seedAndOpen loads the metadata and SQL seeds before it creates and opens the server, and
 * dispose closes the server once after all tests. The tests cover code submission, an SQL query on
 * the seeded rows and the error paths, where a failure must carry the text of its bundle key.
 */
package com.ralnoro.sap.shared.util.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.metadata.remote.MdServer;
import com.ralnoro.workspace.AppServer;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAppServer;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The gateway on the default application server, seeded from the default seeds as the launcher
 * seeds it: code goes to the server's log, SQL in the server's spelling returns the seeded rows,
 * and a failure is a ServiceException with the text of its bundle key.
 */
class GatewayTest {

    /**
     * Created and opened once in seedAndOpen and shared by every test, so submissions from one
     * test stay in its log for the others.
     */
    private static WsAppServer s_server;

    @BeforeAll
    static void seedAndOpen() throws Exception {
        // Both seeds are loaded before the server is created, the order the launcher follows, so
        // the server opens on the seeded data.
        try (Reader reader = new InputStreamReader(GatewayTest.class.getResourceAsStream("/seed/metadata.txt"), StandardCharsets.UTF_8)) {
            MdServer.seed(reader);
        }
        try (Reader reader = new InputStreamReader(GatewayTest.class.getResourceAsStream("/seed/sap.sql"), StandardCharsets.UTF_8)) {
            AppServer.seed(reader);
        }
        s_server = WsAppServer.createDefaultAppServer();
        s_server.open();
    }

    @AfterAll
    static void dispose() {
        s_server.dispose();
    }

    @Test
    void codeGoesToTheServerLog() throws Exception {
        String sCode = "%put NOTE: gateway test;\n";
        GatewayFactory.getGateway(s_server).submitSASBaseCode(sCode);
        // A status of 0 after a submission is what the gateway treats as success.
        assertEquals(0, s_server.getStatus());
        // The code must appear both in this server's own log and in the AppServer submission log.
        assertTrue(s_server.getLog().contains(sCode));
        assertTrue(AppServer.getSubmissionLog().contains(sCode));
    }

    @Test
    void sqlReturnsTheSeededRows() throws Exception {
        List<String> lNames = new ArrayList<String>();
        try (ResultSet rs = GatewayFactory.getGateway(s_server)
            .submitSQLStatement("select butxt from SAPR3.T001 where bukrs eq \"2000\" or waers = \"EUR\" order by bukrs;")) {
            while (rs.next())
                lNames.add(rs.getString("BUTXT"));
        }
        assertEquals(List.of("Example Company", "Example UK"), lNames);
    }

    @Test
    void failuresGiveTheBundleText() {
        ServiceException e = assertThrows(ServiceException.class,
            () -> GatewayFactory.getGateway(s_server).submitSQLStatement("select * from SAPR3.NOSUCH"));
        // An unknown table makes the query fail, and the gateway reports it with the ERROR_SQL
        // text.
        assertEquals(bundleText(ServiceConstants.ERROR_SQL), e.getMessage());

        WsAppServer notOpen = WsAppServer.createDefaultAppServer();
        // A server that was never opened fails code submission with the ERROR_SAS_BASE_CODE text.
        e = assertThrows(ServiceException.class, () -> GatewayFactory.getGateway(notOpen).submitSASBaseCode("run;"));
        assertEquals(bundleText(ServiceConstants.ERROR_SAS_BASE_CODE), e.getMessage());

        // A session whose submissions go through but whose status is nonzero.
        IGateway gateway = GatewayFactory.getGateway(new AppServer() {
            // The submission does nothing and does not throw, so only the status below can make it
            // fail.
            public void submitSrc(String sSource) {
            }

            public ResultSet submitSQLStatement(String sStatement) {
                return null;
            }

            public int getStatus() {
                // A nonzero status such as 4 turns an otherwise successful code or SQL submission
                // into a ServiceException.
                return 4;
            }
        });
        e = assertThrows(ServiceException.class, () -> gateway.submitSASBaseCode("run;"));
        assertEquals(bundleText(ServiceConstants.ERROR_SAS_BASE_CODE), e.getMessage());
        e = assertThrows(ServiceException.class, () -> gateway.submitSQLStatement("select * from SAPR3.T001"));
        assertEquals(bundleText(ServiceConstants.ERROR_SQL), e.getMessage());
    }

    private static String bundleText(String sKey) {
        String sText = new WAdminResource(ServiceException.class).getString(sKey);
        // A missing key fails here, so the error tests never compare a message against null.
        assertNotNull(sText, sKey);
        return sText;
    }
}
