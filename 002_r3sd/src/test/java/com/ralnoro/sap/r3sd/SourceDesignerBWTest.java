/*
 * Drives the BW source designer wizard from login to Finish through WizardDriver against the
 * seeded systems, then checks what was written to the metadata server, the code file and the
 * submission log. searchBW is the shared first part of both tests: it picks a BW system at login,
 * passes the extract tab, points the extract code at a file and returns the search tab, with a
 * handler that answers the string search with SALES. select then picks a search result by name in
 * that tab's tree, and each test moves the result across with ">" before its column or table
 * steps. close resets the state each test changes: the wizard, the last chosen system in the
 * defaults file and the user.home property.
 */
package com.ralnoro.sap.r3sd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.MdServer;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.UniqueKey;
import com.ralnoro.sap.shared.visual.metadata.search.SearchDualTreeSelector;
import com.ralnoro.sap.shared.visual.metadata.search.SearchResultObject;
import com.ralnoro.sap.shared.visual.metadata.search.StringSearchDialog;
import com.ralnoro.sap.shared.visual.metadata.extract.BWMetadataExtractTab;
import com.ralnoro.workspace.AppServer;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.Workspace;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The BW source designer on the seeded BW system: login, extract, search, tables and columns,
 * folder and Finish.
 */
class SourceDesignerBWTest {

    /**
     * JUnit gives each test a fresh directory; it holds the extract code file, and in the ODS test
     * it also becomes user.home.
     */
    @TempDir
    Path m_dir;

    /**
     * Set by searchBW; it stays null if a test fails before the driver is built, which is why
     * close checks it.
     */
    private WizardDriver m_driver;

    /**
     * Read when the test instance is built, before any test changes the property, so close can put
     * back the real home for later tests.
     */
    private final String m_home = System.getProperty("user.home");

    @AfterEach
    void close() throws Exception {
        // Disposing the wizard and stopping the driver's timer here keeps a failed test's windows
        // and dialog answering from leaking into the next test.
        if (m_driver != null)
            m_driver.close();
        // The R/3 designer's tests start on the R/3 system again.
        Workspace.getWorkspace().getAppDefaultsFile().setPropertyString("LastSAPDC", "");
        // Restored after every test, including those that never changed it.
        System.setProperty("user.home", m_home);
    }

    /** Logs in to the BW system, passes the extract (code into the file) and searches for SALES. */
    private WAPropertyTab searchBW(Path code) throws Exception {
        // The constructor disposes every open window, starts the launcher with the default seeds
        // and returns only once the wizard is showing.
        m_driver = new WizardDriver("SAP BW");
        // The driver's timer calls this for each dialog other than the wizard. The string search
        // dialog gets SALES in its combo box and OK; any other dialog gets its first choice.
        // Returning true lets the driver record the dialog again if it shows again.
        m_driver.m_handler = d -> {
            if (d instanceof StringSearchDialog) {
                WizardDriver.find(d, WAComboBox.class, 0).setSelectedItem("SALES");
                WizardDriver.button(d, "OK").doClick();
            } else {
                WizardDriver.clickFirst(d);
            }
            return true;
        };
        // At this point the only visited tab, and so the last one, is the login tab.
        WAPropertyTab login = m_driver.current();
        // The loop does not stop at the first match, so the last system entry whose text contains
        // BW ends up selected.
        WizardDriver.onEDT(() -> {
            WAComboBox systems = WizardDriver.find(login, WAComboBox.class, 0);
            for (int i = 0; i < systems.getItemCount(); i++)
                if (systems.getItemAt(i).toString().contains("BW"))
                    systems.setSelectedIndex(i);
            return null;
        });
        m_driver.click("Next >");
        // dialogs() clears the texts it returns, so a login error shows in this failure message
        // and later messages hold only newer dialogs.
        assertTrue(m_driver.current() instanceof BWMetadataExtractTab, m_driver.dialogs());
        m_driver.click("Next >");
        // The first text field of the tab after the extract tab receives the path that the
        // generated code is written to.
        WizardDriver.find(m_driver.current(), JTextField.class, 0).setText(code.toString());
        // This Next starts the search, which the handler answers with SALES, so the returned tab
        // already holds the SALES results.
        m_driver.click("Next >");
        return m_driver.current();
    }

    /** Selects the search result of that name in the tree of search results. */
    private static void select(WAPropertyTab search, String sName) throws Exception {
        // The expand loop reads getRowCount on each pass, and expanding a row adds rows below it,
        // so nested nodes are opened as well.
        WizardDriver.onEDT(() -> {
            JTree tree = WizardDriver.find(search, JTree.class, 0);
            for (int i = 0; i < tree.getRowCount(); i++)
                tree.expandRow(i);
            // The cast expects DefaultMutableTreeNode nodes. Because the whole tree is walked and
            // every match is selected in turn, a name found in several groups ends up with its
            // last match in depth-first order selected.
            DefaultMutableTreeNode root = (DefaultMutableTreeNode)tree.getModel().getRoot();
            for (Enumeration e = root.depthFirstEnumeration(); e.hasMoreElements();) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode)e.nextElement();
                if (node.getUserObject() instanceof SearchResultObject && ((SearchResultObject)node.getUserObject()).getName().equals(sName))
                    tree.setSelectionPath(new TreePath(node.getPath()));
            }
            return null;
        });
    }

    @Test
    void odsPathWritesTheChosenColumnsAndTheExtractCode() throws Exception {
        // The wizard writes the generated extract code to this file, and the test reads it back
        // after Finish.
        Path code = m_dir.resolve("bwextract.sas");
        // The user's own log.txt in the home directory outlives the extract code's generation.
        Files.writeString(m_dir.resolve("log.txt"), "mine");
        // Pointing user.home at the test directory puts the prepared log.txt in the home that
        // generation sees, without touching the real one.
        System.setProperty("user.home", m_dir.toString());
        WAPropertyTab search = searchBW(code);
        // ZORDERS is the ODS object. ">" moves it to the chosen side, and Next then opens its
        // column tab.
        select(search, "ZORDERS");
        WizardDriver.onEDT(() -> { WizardDriver.button(search, ">").doClick(); return null; });
        m_driver.click("Next >");

        // The ODS object's active table, with every column picked; CUSTOMER is dropped.
        WAPropertyTab columns = m_driver.current();
        // The first table of the column tab lists one row per column of the active table.
        JTable table = WizardDriver.find(columns, JTable.class, 0);
        // 5 rows less CUSTOMER, which is unticked below, leaves the 4 columns expected in the
        // metadata at the end.
        assertEquals(5, table.getRowCount(), m_driver.dialogs());
        // A table without a picked column is refused.
        WizardDriver.onEDT(() -> { WizardDriver.button(columns, "Clear All").doClick(); return null; });
        // With every column cleared, Next must keep the same tab object and record the refusal
        // message as a dialog.
        m_driver.click("Next >");
        assertSame(columns, m_driver.current());
        assertTrue(m_driver.dialogs().contains("Select at least one column"));
        // Each cell is checked for the text CUSTOMER, so the row is found whichever column shows
        // the name; column 0 holds its checkbox value.
        WizardDriver.onEDT(() -> {
            WizardDriver.button(columns, "Select All").doClick();
            for (int i = 0; i < table.getRowCount(); i++)
                for (int j = 0; j < table.getColumnCount(); j++)
                    if ("CUSTOMER".equals(table.getValueAt(i, j)))
                        table.setValueAt(Boolean.FALSE, i, 0);
            return null;
        });
        // Two more pages are passed with their defaults before Finish.
        m_driver.click("Next >");
        m_driver.click("Next >");
        m_driver.click("Finish");
        // 1 is the return value expected after Finish; if it differs, the recorded dialog texts
        // show why.
        assertEquals(1, m_driver.m_wizard.getReturnValue(), m_driver.dialogs());

        String sCode = Files.readString(code);
        assertTrue(sCode.contains("%BWext(sapbwlib=SAPBW, bwmetalib=BWMETA,"), sCode);
        // The whole file text must also be in the application server's submission log, so the code
        // on disk is the code that was submitted.
        assertTrue(AppServer.getSubmissionLog().contains(sCode));
        // Written as the writer names it: the table and its description.
        List<String> cols = new ArrayList<String>();
        // Every physical table is fetched; only the ODS active table, named with its description
        // and type, is kept.
        for (Root mdo : MdServer.select(null, null, "PhysicalTable", null))
            if (mdo.getName().equals("/BIC/AZORDERS00 - Sales Orders [ODS]"))
                for (Object col : ((PhysicalTable)mdo).getColumns())
                    cols.add(((Column)col).getName());
        // The columns keep the wizard's order. CUSTOMER is gone: 5 rows less the one unticked
        // gives these 4.
        assertEquals("[DOC_NUMBER, CALDAY, AMOUNT, CURRENCY]", cols.toString());
        // The file still holding "mine" shows that generation left the existing log.txt alone.
        assertEquals("mine", Files.readString(m_dir.resolve("log.txt")));
    }

    /** The toolbar button of the search tab with that tooltip. */
    private static AbstractButton tip(WAPropertyTab search, String sTip) {
        // The first button whose tooltip matches wins. It returns null when none matches, so a
        // changed tooltip makes the caller fail with a NullPointerException.
        for (AbstractButton b : WizardDriver.all(search, AbstractButton.class))
            if (sTip.equals(b.getToolTipText()))
                return b;
        return null;
    }

    @Test
    void infoCubePathShowsItsDialogsAndWritesItsTables() throws Exception {
        // Here the search tab's handler is replaced at once, so the first SALES search is the only
        // one answered by searchBW's handler.
        WAPropertyTab search = searchBW(m_dir.resolve("bwextract.sas"));
        List<String> shown = new ArrayList<String>();
        // The string search now gets ORDERS. Any other dialog, such as the info dialogs the
        // toolbar buttons open, has column 0 of its first table and the visible rows of its first
        // tree recorded under its title, and is then disposed.
        m_driver.m_handler = d -> {
            if (d instanceof StringSearchDialog) {
                WizardDriver.find(d, WAComboBox.class, 0).setSelectedItem("ORDERS");
                WizardDriver.button(d, "OK").doClick();
                return true;
            }
            JTable table = WizardDriver.find(d, JTable.class, 0);
            JTree tree = WizardDriver.find(d, JTree.class, 0);
            for (int i = 0; table != null && i < table.getRowCount(); i++)
                shown.add(d.getTitle() + ": " + table.getValueAt(i, 0));
            for (int i = 0; tree != null && i < tree.getRowCount(); i++)
                shown.add(d.getTitle() + ": " + tree.getPathForRow(i).getLastPathComponent());
            d.dispose();
            return true;
        };
        // Each word finds the InfoCubes, ODS objects and InfoObjects that contain it.
        JTree source = WizardDriver.find(search, JTree.class, 0);
        // newSearch opens the string search dialog again, and the handler answers it, which adds a
        // Contains ORDERS group after Contains SALES.
        WizardDriver.onEDT(() -> { WizardDriver.find(search, SearchDualTreeSelector.class, 0).newSearch(); return null; });
        select(search, "ZSALES");
        // select has expanded every row, so the expected text covers both groups. Under ORDERS the
        // InfoCubes and InfoObjects groups are empty, while ZORDERS sits under ODS objects.
        assertEquals("Search Results | Contains SALES | InfoCubes | ZSALES - Sales Overview [INFOCUBE] | ODS objects"
            + " | ZORDERS - Sales Orders [ODS] | InfoObjects | 0AMOUNT - Sales Amount | ZORDERS - Sales Orders [ODS]"
            + " | ZSALES - Sales Overview [INFOCUBE] | 0DOC_NUMBER - Sales Document | ZORDERS - Sales Orders [ODS]"
            + " | Contains ORDERS | InfoCubes | ODS objects | ZORDERS - Sales Orders [ODS] | InfoObjects | ",
            R3TablesTest.rows(source));
        // The BW-only buttons: tables for an InfoCube only, data model and InfoObjects for both.
        select(search, "ZORDERS");
        // With the ODS object chosen, the tables button is off and InfoObjects and table data are
        // on; for the InfoCube in the next checks this is reversed.
        assertFalse(tip(search, "Show the tables").isEnabled());
        assertTrue(tip(search, "Show the InfoObjects").isEnabled() && tip(search, "Show the table data").isEnabled());
        select(search, "ZSALES");
        assertTrue(tip(search, "Show the tables").isEnabled() && tip(search, "Show the data model").isEnabled());
        assertFalse(tip(search, "Show the table data").isEnabled());
        // Each click opens an info dialog, which the handler records and closes, so shown gathers
        // the tables, InfoObjects and data model.
        for (String sTip : new String[] { "Show the tables", "Show the InfoObjects", "Show the data model" })
            WizardDriver.onEDT(() -> { tip(search, sTip).doClick(); return null; });
        String sShown = String.join("\n", shown);
        assertTrue(sShown.contains(": /BIC/FZSALES") && sShown.contains(": /BIC/DZSALEST"), sShown);
        assertTrue(sShown.contains(": 0CUSTOMER") && sShown.contains(": 0AMOUNT"), sShown);
        assertTrue(sShown.contains("Key Figures") && sShown.contains("Customer"), sShown);

        // The InfoCube goes on to its fact and dimension tables, every column picked.
        WizardDriver.onEDT(() -> { WizardDriver.button(search, ">").doClick(); return null; });
        m_driver.click("Next >");
        // The three rows match the fact table and two dimension tables checked at the end.
        assertEquals(3, WizardDriver.find(m_driver.current(), JTree.class, 0).getRowCount(), m_driver.dialogs());
        m_driver.click("Next >");
        m_driver.click("Next >");
        m_driver.click("Finish");
        assertEquals(1, m_driver.m_wizard.getReturnValue(), m_driver.dialogs());
        // Each written table becomes one line: its name up to the first blank, its columns, then
        // "key" and each keyed column. For example "/BIC/DZSALES1 - Sales Overview…" gives
        // "/BIC/DZSALES1 DIMID SID_0CUSTOMER key DIMID".
        List<String> written = new ArrayList<String>();
        for (Root mdo : MdServer.select(null, null, "PhysicalTable", null))
            if (mdo.getName().contains(" - Sales Overview")) {
                StringBuilder sb = new StringBuilder(mdo.getName().substring(0, mdo.getName().indexOf(' ')));
                for (Object col : ((PhysicalTable)mdo).getColumns())
                    sb.append(' ').append(((Column)col).getName());
                for (Object key : ((PhysicalTable)mdo).getUniqueKeys())
                    for (Object col : ((UniqueKey)key).getKeyedColumns())
                        sb.append(" key ").append(((Column)col).getName());
                written.add(sb.toString());
            }
        // Sorting by natural string order makes the check independent of the order the metadata
        // server returns.
        written.sort(null);
        // Each with its own columns and key.
        assertEquals("[/BIC/DZSALES1 DIMID SID_0CUSTOMER key DIMID, /BIC/DZSALEST DIMID SID_0CALDAY key DIMID, "
            + "/BIC/FZSALES KEY_ZSALEST KEY_ZSALES1 AMOUNT key KEY_ZSALEST key KEY_ZSALES1]", written.toString());
    }
}
