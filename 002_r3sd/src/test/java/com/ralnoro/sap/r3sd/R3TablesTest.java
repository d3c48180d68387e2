/*
 * Each test drives the R/3 source designer wizard through a WizardDriver from the login to Finish,
 * using one subset path of the options tab: all tables, select by expression without the metadata
 * tables, data model, metadata search, or alphabetical tree. The helpers reach the options tab,
 * move a list's first row into the selection, read the enabled choices, and finish. For
 * toOptions(false), the metadata schema is dropped first. Each path records the stored IDs before
 * it starts; finish then prints what the launcher reports as written, and assertT001Written checks
 * the T001 entry. Swing components are read and changed inside WizardDriver.onEDT.
 */
package com.ralnoro.sap.r3sd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.launcher.Launcher;
import com.ralnoro.sap.r3sd.tables.ToolBar;
import com.ralnoro.sap.shared.SAPWizardContext;
import com.ralnoro.sap.shared.visual.metadata.search.SearchDualTreeSelector;
import com.ralnoro.sap.shared.visual.metadata.search.SearchResultObject;
import com.ralnoro.sap.shared.visual.metadata.search.SearchSubObject;
import com.ralnoro.sap.shared.visual.metadata.search.SearchTab;
import com.ralnoro.sap.shared.visual.metadata.search.SearchUserInput;
import com.ralnoro.workspace.Workspace;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;

/**
 * The R/3 source designer's tables paths, from the login to Finish, through the wizard's own tabs.
 */
class R3TablesTest {

    /** Runs the wizard from Finish on; returns what the launcher prints as written. */
    private static String finish(WizardDriver d, Set<String> before) throws Exception {
        // Finish closes the wizard. waitFor polls until the wizard is no longer showing, so the
        // return value is read only after that. The assertion expects 1 and uses the dialog texts
        // gathered so far as its message.
        d.click("Finish");
        WizardDriver.waitFor(() -> !d.m_wizard.isShowing());
        assertEquals(1, d.m_wizard.getReturnValue(), d.dialogs());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Launcher.printWritten(before, new PrintStream(bytes, true, StandardCharsets.UTF_8));
        return bytes.toString(StandardCharsets.UTF_8);
    }

    /** Waits until the current tab's first list has that many rows, then moves the first to the selection. */
    private static void selectFirst(WizardDriver d, int iRows) throws Exception {
        // The list is found on the event thread, but waitFor polls its model size from outside
        // that thread until the rows have arrived.
        JList<?> list = WizardDriver.onEDT(() -> WizardDriver.find(d.current(), JList.class, 0));
        WizardDriver.waitFor(() -> list.getModel().getSize() == iRows);
        WizardDriver.onEDT(() -> {
            // Row 0 is selected and ">" moves it into the selection. On the two-row list of T001
            // and TKA01, that row is T001, which every caller then checks as written.
            list.setSelectedIndex(0);
            WizardDriver.button(d.current(), ">").doClick();
            return null;
        });
    }

    /** The subset choices that the options tab enables, by their texts. */
    private static String enabledChoices(WizardDriver d) throws Exception {
        return WizardDriver.onEDT(() -> {
            StringBuilder sb = new StringBuilder();
            // A button must be both enabled and showing, so hidden choices are left out. Each text
            // is followed by ';', for example "Alphabetical tree;Select by expression;Extract
            // metadata;".
            for (JRadioButton button : WizardDriver.all(d.current(), JRadioButton.class))
                if (button.isEnabled() && button.isShowing())
                    sb.append(button.getText()).append(';');
            return sb.toString();
        });
    }

    private static void setText(WizardDriver d, String sText) throws Exception {
        WizardDriver.onEDT(() -> {
            // Fills the first text component of the current tab; on the expression tab, that is
            // the expression field.
            WizardDriver.find(d.current(), JTextComponent.class, 0).setText(sText);
            return null;
        });
    }

    /** The wizard from the login to the subset options, with or without the metadata library's tables. */
    private static WizardDriver toOptions(boolean bMetadata) throws Exception {
        WizardDriver d = new WizardDriver("SAP R/3");
        if (!bMetadata) {
            // Drops and recreates the SAPMETA schema in the in-memory H2 database named sas, so
            // the metadata library loses its tables. This must happen before the Next clicks
            // below, which then find the tables missing.
            try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:sas")) {
                connection.createStatement().execute("DROP SCHEMA SAPMETA CASCADE; CREATE SCHEMA SAPMETA");
            }
        }
        // The first Next leaves the login; the second reaches the subset options tab.
        d.click("Next >");
        d.click("Next >");
        return d;
    }

    /**
     * The table tab's toolbar on the list T001, TKA01: find and find next, position at, and the
     * metadata and data dialogs of the selected table.
     */
    private static void toolbar(WizardDriver d) throws Exception {
        ToolBar toolBar = WizardDriver.onEDT(() -> WizardDriver.find(d.current(), ToolBar.class, 0));
        JList<?> list = WizardDriver.onEDT(() -> WizardDriver.find(d.current(), JList.class, 0));
        // A dialog whose first text field is empty gets "co" typed into it. Every dialog is then
        // closed with its first button.
        d.m_handler = dialog -> {
            JTextField text = WizardDriver.find(dialog, JTextField.class, 0);
            if (text != null && text.getText().isEmpty())
                text.setText("co");
            WizardDriver.clickFirst(dialog);
            return true;
        };
        WizardDriver.onEDT(() -> {
            // Searching for "co" selects row 0, and find next moves on to row 1; the two asserts
            // pin both steps.
            toolBar.startStringSearch();
            return null;
        });
        assertEquals(0, list.getSelectedIndex());
        WizardDriver.onEDT(() -> {
            toolBar.findNext();
            return null;
        });
        assertEquals(1, list.getSelectedIndex());

        JTextField positionAt = WizardDriver.onEDT(() -> WizardDriver.find(toolBar, JTextField.class, 0));
        WizardDriver.onEDT(() -> {
            list.setSelectedIndex(1);
            // A prefix longer than 40 characters matches nothing and leaves the selection.
            for (String sTyped : new String[] {"T", "T0", "T0" + "0".repeat(40)}) {
                positionAt.setText(sTyped);
                // The key listeners are called directly with a key-released event, because setText
                // alone fires no key event.
                for (KeyListener listener : positionAt.getKeyListeners())
                    listener.keyReleased(new KeyEvent(positionAt, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_0, '0'));
            }
            return null;
        });
        assertEquals(0, list.getSelectedIndex());

        d.dialogs();
        WizardDriver.onEDT(() -> {
            toolBar.displayMetadata();
            toolBar.displayData();
            return null;
        });
        String sDialogs = d.dialogs();
        // The metadata dialog shows the BUKRS field as pipe-joined attributes. The data dialog
        // shows T001's rows, one per line.
        assertTrue(sDialogs.contains("BUKRS|true|Company Code|CHAR|C|0|4|4|0||BUKRS"), sDialogs);
        assertTrue(sDialogs.contains("1000|Example Company|Frankfurt|EUR\n2000|"), sDialogs);
    }

    private static void assertT001Written(String sWritten) {
        // Checks the stored T001: its library and folder, BUKRS as the key column with its text,
        // WAERS, and the primary key of BUKRS.
        assertTrue(sWritten.contains("PhysicalTable T001"), sWritten);
        assertTrue(sWritten.contains("library SAP R/3 Library, folder Shared Data"), sWritten);
        assertTrue(sWritten.contains("column BUKRS (Company Code) KEYFIELD"), sWritten);
        assertTrue(sWritten.contains("column WAERS (Currency Key)\n"), sWritten);
        assertTrue(sWritten.contains("primary=1: BUKRS\n"), sWritten);
    }

    @Test
    void loginThenAllTablesToFinish() throws Exception {
        WizardDriver d = new WizardDriver("SAP R/3");
        // The IDs are taken before the first step, so everything this wizard stores counts as
        // written.
        Set<String> before = Launcher.storedIDs();
        String sLogin = WizardDriver.onEDT(() -> WizardDriver.texts(d.current()));
        // The login tab must show client 800, language EN, and the metadata library path from the
        // seed.
        assertTrue(sLogin.contains("800 ") && sLogin.contains("EN ") && sLogin.contains("/data/sap/meta"), sLogin);
        WizardDriver.onEDT(() -> {
            // Connection Parameters shows the host and system number, and Test Connection reports
            // success. Both land among the dialogs checked next.
            WizardDriver.button(d.current(), "Connection Parameters").doClick();
            WizardDriver.button(d.current(), "Test Connection").doClick();
            return null;
        });
        String sDialogs = d.dialogs();
        assertTrue(sDialogs.contains("Host: sapr3.example.com System number: 00 ")
            && sDialogs.contains("The connection to the SAP server works."), sDialogs);

        d.click("Next >");
        // After the login, the wizard data holds the context with system ID R3D and all three
        // metadata flags set. The chosen server's ID is saved as LastSAPDC in the application
        // defaults.
        SAPWizardContext ctx = (SAPWizardContext)d.m_wizard.getWizardData("SAPContext");
        assertEquals("R3D", ctx.getSYSID());
        assertTrue(ctx.isMetadataAvailable() && ctx.isDatamodelMetadataAvailable() && ctx.isEntityMetadataAvailable());
        assertEquals("A5R3DEMO.SAPR3SRV", Workspace.getWorkspace().getAppDefaultsFile().getPropertyString("LastSAPDC"));

        d.click("Next >");
        // With the metadata tables present, five choices are enabled; without them, only three are
        // (see selectWithoutMetadataToFinish).
        assertEquals("Metadata search;Alphabetical tree;Data model;All tables;Select by expression;", enabledChoices(d));
        d.click("All tables");
        d.click("Next >");
        // The toolbar and the list are used only once the tab's text shows " 2/2 ".
        WizardDriver.waitFor(() -> WizardDriver.texts(d.current()).contains(" 2/2 "));
        toolbar(d);
        selectFirst(d, 2);
        d.click("Next >");
        assertT001Written(finish(d, before));
        d.close();
    }

    /** A second SAP R/3 server whose connection has no SAP library is left out with a message. */
    @Test
    void loginLeavesOutServerWithoutSAPLibrary() throws Exception {
        // Copies the seed metadata to a temporary file, then appends a second server whose
        // connection lists only the library A5R3DEMO.SAPDATAL.
        Path metadata = Files.createTempFile("metadata", ".txt");
        try (InputStream seed = Launcher.class.getResourceAsStream("/seed/metadata.txt")) {
            Files.write(metadata, seed.readAllBytes());
        }
        Files.writeString(metadata, "\nServerComponent A5R3DEMO.SAPR3SR2\n    Name = SAP R/3 Test Server\n    PRODUCTNAME = SAPR3\n"
            + "    SourceConnections -> A5R3DEMO.SAPR3CO2\n\nSASClientConnection A5R3DEMO.SAPR3CO2\n    Name = Test Connection\n"
            + "    Libraries -> A5R3DEMO.SAPDATAL\n", StandardOpenOption.APPEND);
        WizardDriver d = new WizardDriver("SAP R/3", metadata.toString(), null);
        // The file is deleted right after the wizard is built, so the wizard has read it by then.
        Files.delete(metadata);
        assertTrue(d.dialogs().contains("Server SAP R/3 Test Server has no SAP library and was left out."));
        String sItems = WizardDriver.onEDT(() -> {
            StringBuilder sb = new StringBuilder();
            for (JComboBox<?> combo : WizardDriver.all(d.current(), JComboBox.class))
                for (int i = 0; i < combo.getItemCount(); i++)
                    sb.append(combo.getItemAt(i)).append(';');
            return sb.toString();
        });
        // The server combo keeps the first server and omits the appended one.
        assertTrue(sItems.contains("SAP R/3 Server;") && !sItems.contains("Test Server"), sItems);
        d.close();
    }

    /** Without the metadata library's tables: SELECT on the SAP dictionary; a bad clause and no selection refused. */
    @Test
    void selectWithoutMetadataToFinish() throws Exception {
        WizardDriver d = toOptions(false);
        assertTrue(d.dialogs().contains("The metadata tables were not found in /data/sap/meta"));
        assertFalse(((SAPWizardContext)d.m_wizard.getWizardData("SAPContext")).isMetadataAvailable());
        assertEquals("Alphabetical tree;Select by expression;Extract metadata;", enabledChoices(d));
        Set<String> before = Launcher.storedIDs();
        d.click("Select by expression");
        d.click("Next >");
        // An expression on an unknown column is refused on Next, and the message quotes the
        // expression.
        setText(d, "P.NOSUCHCOLUMN = 'X'");
        d.click("Next >");
        assertTrue(d.dialogs().contains("The expression is not valid: P.NOSUCHCOLUMN = 'X'"));
        // A TABNAME range from T001 to TK, joined with &, yields the two-row list that selectFirst
        // waits for below.
        setText(d, "P.TABNAME GE 'T001' & P.TABNAME LE 'TK'");
        d.click("Next >");
        // The list tab is left with nothing selected, so this Next is refused with the message
        // asserted next.
        d.click("Next >");
        assertTrue(d.dialogs().contains("Select at least one table."));
        selectFirst(d, 2);
        d.click("Next >");
        assertT001Written(finish(d, before));
        d.close();
    }

    /**
     * DATAMODEL: the root's data models filled on entry from DMHIER, a data model's entity and an
     * entity's own tables filled on expansion.
     */
    @Test
    void dataModelToFinish() throws Exception {
        WizardDriver d = toOptions(true);
        Set<String> before = Launcher.storedIDs();
        d.click("Data model");
        d.click("Next >");
        JTree tree = WizardDriver.onEDT(() -> WizardDriver.find(d.current(), JTree.class, 0));
        WizardDriver.onEDT(() -> {
            // Each expansion shifts the rows below it. Expanding CO at 2 puts CONTROLLING_AREA at
            // 3, and expanding that adds TKA01 at 4. Expanding FI at 1 then puts COMPANY_CODE at
            // 2, and expanding it puts T001 at 3, which is the row selected below.
            tree.expandRow(2);
            tree.expandRow(3);
            tree.expandRow(1);
            tree.expandRow(2);
            return null;
        });
        assertEquals("Data Model  | FI Financial Accounting | COMPANY_CODE Company Code | T001 - Company Codes | CO Controlling"
            + " | CONTROLLING_AREA Controlling Area | TKA01 - Controlling Areas | ", rows(tree));
        WizardDriver.onEDT(() -> {
            tree.setSelectionRow(3);
            WizardDriver.button(d.current(), ">").doClick();
            return null;
        });
        d.click("Next >");
        assertT001Written(finish(d, before));
        d.close();
    }

    /** The labels of the tree's rows (a search node's label), joined by " | ". */
    static String rows(JTree tree) throws Exception {
        // Search nodes show their labels, and any other user object goes through String.valueOf.
        // Each row is followed by " | ", so the result ends with " | ".
        return WizardDriver.onEDT(() -> {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < tree.getRowCount(); i++) {
                Object node = ((DefaultMutableTreeNode)tree.getPathForRow(i).getLastPathComponent()).getUserObject();
                sb.append(node instanceof SearchResultObject ? ((SearchResultObject)node).getLabel()
                    : node instanceof SearchSubObject ? ((SearchSubObject)node).getLabel()
                    : node instanceof SearchUserInput ? ((SearchUserInput)node).getLabel() : String.valueOf(node)).append(" | ");
            }
            return sb.toString();
        });
    }

    /**
     * METASEARCH: the search dialog's text, the results by part, a data model hit expanded to its
     * entity's tables, transfer all and undo, refine and delete, find in the results.
     */
    @Test
    void metadataSearchToFinish() throws Exception {
        WizardDriver d = toOptions(true);
        Set<String> before = Launcher.storedIDs();
        // Each dialog with an editable combo takes the next word in turn: company for the first
        // search, T001 for the refinement, controlling for the new search.
        Deque<String> words = new ArrayDeque<String>(List.of("company", "T001", "controlling"));
        d.m_handler = dialog -> {
            JComboBox<?> text = WizardDriver.find(dialog, JComboBox.class, 0);
            if (text != null && text.isEditable())
                text.setSelectedItem(words.poll());
            WizardDriver.clickFirst(dialog);
            return true;
        };
        d.click("Metadata search");
        d.click("Next >");
        JTree source = WizardDriver.onEDT(() -> WizardDriver.find(d.current(), JTree.class, 0));
        JTree target = WizardDriver.onEDT(() -> WizardDriver.find(d.current(), JTree.class, 1));
        assertTrue(rows(source).endsWith("| Tables | T001 - Company Codes | Data models | Entities | Tables with columns | "), rows(source));
        WizardDriver.onEDT(() -> {
            // Expanding row 4 and then row 5 opens the data model hit down to COMPANY_CODE and its
            // table T001.
            source.expandRow(4);
            source.expandRow(5);
            return null;
        });
        assertTrue(rows(source).matches(".*\\| Data models \\| COMPANY_CODE[^|]*\\| T001 - Company Codes \\| Entities \\|.*"), rows(source));

        WizardDriver.onEDT(() -> {
            // ">>" moves every table in the results into the target, which then holds only T001.
            // Undo then empties the target again.
            WizardDriver.button(d.current(), ">>").doClick();
            return null;
        });
        assertEquals("Selected Tables | T001 - Company Codes | ", rows(target));
        SearchDualTreeSelector selector = WizardDriver.onEDT(() -> WizardDriver.find(d.current(), SearchDualTreeSelector.class, 0));
        WizardDriver.onEDT(() -> {
            WizardDriver.button(d.current(), "Undo").doClick();
            // Refining from row 1 takes the next word, T001, and adds a node labelled "Contains
            // company + Contains T001".
            source.setSelectionRow(1);
            selector.refineSearch();
            return null;
        });
        assertEquals("Selected Tables | ", rows(target));
        assertTrue(rows(source).contains("| Contains company + Contains T001 | Tables | T001 - Company Codes | Data models |"), rows(source));
        WizardDriver.onEDT(() -> {
            // Row 9 is deleted. Searching in the results for "Codes" then selects the T001 result
            // node, which is asserted next.
            source.setSelectionRow(9);
            selector.removeSelectedNode();
            WizardDriver.find(d.current(), JComboBox.class, 0).setSelectedItem("Codes");
            ((SearchTab)d.current()).searchInResults();
            return null;
        });
        assertFalse(rows(source).contains("T001 | Tables"), rows(source));
        assertEquals("T001 - Company Codes", ((SearchResultObject)((DefaultMutableTreeNode)source.getSelectionPath()
            .getLastPathComponent()).getUserObject()).getLabel());
        WizardDriver.onEDT(() -> {
            // T001 is moved to the target before newSearch, so the table written at Finish is
            // still T001.
            WizardDriver.button(d.current(), ">").doClick();
            selector.newSearch();
            return null;
        });
        // Another word finds other tables.
        assertTrue(rows(source).endsWith("| Contains controlling | Tables | TKA01 - Controlling Areas | Data models | Entities"
            + " | Tables with columns | "), rows(source));
        // Its data model hit expands to the entity below it.
        int iModels = List.of(rows(source).split(" \\| ")).lastIndexOf("Data models");
        WizardDriver.onEDT(() -> {
            source.expandRow(iModels);
            source.expandRow(iModels + 1);
            return null;
        });
        assertTrue(rows(source).endsWith("| Data models | CO - null | CONTROLLING_AREA - Controlling Area | CONTROLLING_AREA - null"
            + " | Entities | Tables with columns | "), rows(source));
        d.click("Next >");
        assertT001Written(finish(d, before));
        d.close();
    }

    /** ALPHATREE: the letters and Other, a letter filled on expansion (with the metadata library). */
    @Test
    void alphaTreeToFinish() throws Exception {
        WizardDriver d = toOptions(true);
        Set<String> before = Launcher.storedIDs();
        d.click("Alphabetical tree");
        d.click("Next >");
        JTree tree = WizardDriver.onEDT(() -> WizardDriver.find(d.current(), JTree.class, 0));
        // The unexpanded tree has 28 rows, with Other as the last one.
        assertEquals(28, tree.getRowCount());
        assertEquals("Other", tree.getPathForRow(27).getLastPathComponent().toString());
        WizardDriver.onEDT(() -> {
            // Expanding row 20 fills its tables outside the event thread; the count grows from 28
            // to 30, with T001 directly below at row 21.
            tree.expandRow(20);
            return null;
        });
        WizardDriver.waitFor(() -> tree.getRowCount() == 30);
        assertEquals("T001 - Company Codes", tree.getPathForRow(21).getLastPathComponent().toString());
        WizardDriver.onEDT(() -> {
            tree.setSelectionRow(21);
            WizardDriver.button(d.current(), ">").doClick();
            return null;
        });
        d.click("Next >");
        assertT001Written(finish(d, before));
        d.close();
    }
}
