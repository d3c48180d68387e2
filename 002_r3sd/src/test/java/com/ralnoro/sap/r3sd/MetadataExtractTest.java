/*
 * Drives the source designer wizard against a seed whose metadata library lacks its tables, takes
 * the extract path, and checks the extract code it generates. A second test calls the range-clause
 * builder of the extract data access layer directly. The first test must follow the wizard's
 * order: login, the missing-tables notice, the extract choice, the extract options, the save tab,
 * then Finish. After Finish, the last entry of the server's submission log must equal the saved
 * file's text and must also appear among the dialogs.
 */
package com.ralnoro.sap.r3sd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.sap.shared.dal.SAPExtractDataAccessLayer;
import com.ralnoro.workspace.AppServer;
import com.ralnoro.workspace.WAPropertyTab;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The R/3 source designer's metadata extract, offered when the SAP metadata library lacks its
 * tables (seed r3extract.sql): its code goes to the server's log and into the file named.
 */
class MetadataExtractTest {

    @TempDir
    Path m_dir;

    @Test
    void extractsTheChosenMetadataIntoTheLogAndTheFile() throws Exception {
        // The second argument is the seed resource resolved to a file path, so the wizard starts
        // on that seed instead of the default one.
        WizardDriver driver = new WizardDriver("SAP R/3", Paths.get(getClass().getResource("/r3extract.sql").toURI()).toString());
        try {
            // The range dialog gets A-C and X; every dialog is answered with OK (or Yes).
            driver.m_handler = d -> {
                // Only the range dialog holds a table; for every other dialog the lookup gives
                // null and the handler goes straight to the button loop.
                JTable ranges = WizardDriver.find(d, JTable.class, 0);
                if (ranges != null) {
                    // Row 0 gets the bounds "a" and " c ", and row 1 gets only "x". The expected
                    // code below shows them upper-cased and trimmed as BETWEEN 'A' and 'C' and as
                    // EQ 'X'.
                    ranges.setValueAt("a", 0, 0);
                    ranges.setValueAt(" c ", 0, 1);
                    ranges.setValueAt("x", 1, 0);
                }
                // The loop clicks the first button reading OK or Yes and then stops, so a dialog
                // that offers both gets only one click.
                for (AbstractButton b : WizardDriver.all(d, AbstractButton.class))
                    if (b.getText().equals("OK") || b.getText().equals("Yes")) {
                        b.doClick();
                        break;
                    }
                return true;
            };
            driver.click("Next >");
            // With this seed, Next from the login raises the missing-tables notice before the
            // options tab appears.
            assertTrue(driver.dialogs().contains("metadata tables were not found"));
            driver.click("Next >");
            // The extract choice is looked up in the whole wizard rather than in the current tab.
            WizardDriver.onEDT(() -> { WizardDriver.button(driver.m_wizard, "Extract metadata").doClick(); return null; });
            driver.click("Next >");
            WAPropertyTab extract = driver.current();
            // Merge is disabled while the library lacks its tables (DoNotShowMergeCheckBox); the
            // test selects it directly.
            WizardDriver.onEDT(() -> {
                // The expected code below contains %extrr3fl and %extrr3dm, so these two clicks
                // must leave Fields and Data models selected. Table Ranges opens the dialog that
                // the handler fills.
                WizardDriver.button(extract, "Fields").doClick();
                WizardDriver.button(extract, "Data models").doClick();
                WizardDriver.button(extract, "Merge with existing metadata").setSelected(true);
                WizardDriver.button(extract, "Table Ranges...").doClick();
                return null;
            });
            driver.click("Next >");
            WAPropertyTab save = driver.current();
            JTextField file = WizardDriver.find(save, JTextField.class, 0);

            // A file that cannot be made is refused: the wizard stays on the tab.
            file.setText(m_dir.resolve("no/such/dir/extract.sas").toString());
            driver.click("Next >");
            // assertSame requires the very same tab object, so moving on to another tab or
            // rebuilding this one would fail the check.
            assertSame(save, driver.current());
            assertTrue(driver.dialogs().contains("no/such/dir/extract.sas"));

            Path code = m_dir.resolve("extract.sas");
            file.setText(code.toString());
            driver.click("Next >");
            driver.click("Finish");
            assertEquals(1, driver.m_wizard.getReturnValue());
            // The last entry in the submission log is the code that Finish submitted. It must
            // match the saved file exactly.
            List<String> log = AppServer.getSubmissionLog();
            String sCode = log.get(log.size() - 1);
            assertEquals(sCode, Files.readString(code));
            assertTrue(driver.dialogs().contains(sCode), "the server's log");
            // The merge check box yields MERGE=Y. The two range rows are joined by OR on a new
            // line inside WHERE, after the two libname statements.
            assertTrue(sCode.startsWith("libname SAPMETA BASE \"/data/sap/meta\";\nlibname SAPR3 SASIOSR3;\n"
                + "%extrr3tb(outlib = SAPMETA,\nLANGUAGE=E,\nMERGE=Y,\nCONN=SAPR3,\n"
                + "WHERE=(TABNAME BETWEEN 'A' and 'C'\n OR TABNAME EQ 'X'),\nEXCLUDE_STRUCTURES=Y);\n"
                + "%extrr3fl(outlib = SAPMETA,"), sCode);
            assertTrue(sCode.contains("TABLES_ONLY=Y,\nEXCLUDE_STRUCTURES=Y);\n"), sCode);
            // Each of the three remaining macros must carry the same outlib, tmplib, language and
            // merge arguments with this exact indentation.
            for (String sMacro : new String[] {"%extrr3et", "%extrr3dm", "%extrr3dh"})
                assertTrue(sCode.contains(sMacro + "(outlib=SAPMETA,\n          tmplib=work,\n"
                    + "          language=%str(E),\n          merge=%str(Y)\n"), sCode);
        } finally {
            driver.close();
        }
    }

    @Test
    void rangeClauseSkipsEmptyRowsAndQuotes() {
        SAPExtractDataAccessLayer dal = new SAPExtractDataAccessLayer();
        // The all-null row is skipped. {null, "z"} has only an upper bound and gives EQ 'Z'. "o'k"
        // becomes EQ 'O''K', with its quote doubled. The two terms are joined by newline, space
        // and OR, and the whole is wrapped in parentheses.
        assertEquals("(TABNAME EQ 'Z'\n OR TABNAME EQ 'O''K')",
            dal.getRangeClause(new String[][] {{null, null}, {null, "z"}, {"o'k", null}}));
        // When no row has a bound, the result is null, whether the rows are all empty or there are
        // none at all.
        assertNull(dal.getRangeClause(new String[][] {{null, null}}));
        assertNull(dal.getRangeClause(new String[0][]));
    }
}
