package com.ralnoro.sap.r3sd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.launcher.Launcher;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdServer;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.sap.r3sd.hierarchy.set.R3SDSetSelectTab;
import com.ralnoro.sap.r3sd.hierarchy.set.SetsDisplayDialog;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WATextField;

import java.awt.Dialog;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The R/3 source designer's hierarchies path: type, set, options, storage and properties; Finish
 * writes the table and the LoadHierarchy job, which the job command opens.
 */
@Timeout(120)
class HierarchyTest {

    @Test
    void costCenterSetChosenWithBrowseGivesTableAndLoadJob() throws Exception {
        WizardDriver d = new WizardDriver("SAP R/3");
        d.m_handler = HierarchyTest::answer;
        try {
            toSetSelection(d, "Cost center group");
            assertEquals("0101", d.m_wizard.getWizardData("HierarchyType"));
            // The group of the standard hierarchy of area 1000 (TKA01) is proposed; none is refused.
            assertEquals("H1", group(d).getText());
            set(d, group(d), "");
            d.click("Next >");
            assertTrue(d.current() instanceof R3SDSetSelectTab);
            assertTrue(d.dialogs().contains("Select a set."));

            // Browse lists the sets of the controlling area chosen, 2000, H2200 without a text in the
            // session's language; the second is taken (answer).
            WizardDriver.onEDT(() -> {
                WAComboBox areas = WizardDriver.find(d.current(), WAComboBox.class, 0);
                for (int i = 0; i < areas.getItemCount(); i++)
                    if (areas.getItemAt(i).toString().startsWith("2000"))
                        areas.setSelectedIndex(i);
                WizardDriver.button(d.current(), "Browse...").doClick();
                return null;
            });
            assertEquals("[H2 Standard Hierarchy UK, H2100 Sales UK, H2200 ]", s_lSets.toString());
            assertEquals("H2100 Sales UK", group(d).getText());
            d.click("Next >");
            d.click("Next >");
            finishWithNames(d, "SAP Data", null, "HIER_CC");
            assertEquals("01012000H2100", d.m_wizard.getWizardData("SetId"));
            assertEquals("LEVEL N SETID DESCRIPT TYPE CONTROLLING_AREA PARENT SOURCE_SYSTEM_ID", columns("HIER_CC"));
            assertEquals(1, ((Job)stored("Job", "LoadHierarchy(HIER_CC)")).getSteps().size());

            // The job command opens the hierarchy loader of the job (its properties: OK).
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            Launcher.run(new ArrayList<String>(List.of("job", "LoadHierarchy(HIER_CC)")),
                new PrintStream(bytes, true, StandardCharsets.UTF_8));
            String sOut = bytes.toString(StandardCharsets.UTF_8);
            assertTrue(sOut.contains("Transform SAP Hierarchy Loader of job LoadHierarchy(HIER_CC):\nisComplete: true"), sOut);
            assertTrue(sOut.contains("SAPDATA.H2100") && sOut.contains("01012000H2100"), sOut);
        } finally {
            d.close();
        }
    }

    /**
     * An account group typed (set id with the padded chart), then, back on the type tab, profit
     * centers of all controlling areas without parent and source system columns.
     */
    @Test
    void typedAccountGroupThenAllControllingAreas() throws Exception {
        WizardDriver d = new WizardDriver("SAP R/3");
        d.m_handler = HierarchyTest::answer;
        try {
            toSetSelection(d, "Account group");
            set(d, group(d), "ACC1");
            d.click("Next >");
            assertEquals("0109INT ACC1", d.m_wizard.getWizardData("SetId"));

            d.click("< Back");
            d.click("< Back");
            choose(d, "Profit center group");
            assertEquals("H1000", group(d).getText());
            WizardDriver.onEDT(() -> {
                WizardDriver.button(d.current(), "Include all controlling areas").doClick();
                return null;
            });
            d.click("Next >");
            WizardDriver.onEDT(() -> {
                WizardDriver.button(d.current(), "Add parent-child relationship").doClick();
                WizardDriver.button(d.current(), "Add source system ID").doClick();
                return null;
            });
            d.click("Next >");
            finishWithNames(d, "SAP Data", "PC_ALL", null);
            assertEquals("None", d.m_wizard.getWizardData("SetId"));
            assertEquals("Yes", d.m_wizard.getWizardData("AllControllingAreas"));
            assertEquals("LEVEL N SETID DESCRIPT TYPE CONTROLLING_AREA", columns("PC_ALL"));
            stored("Job", "LoadHierarchy(PC_ALL)");
        } finally {
            d.close();
        }
    }

    /** The names of the sets that the sets dialog listed last. */
    private static final List<String> s_lSets = new ArrayList<String>();

    /**
     * Answers a dialog: in the sets dialog notes the sets with their titles and takes the second; elsewhere OK.
     */
    private static boolean answer(Dialog dialog) {
        if (dialog instanceof SetsDisplayDialog) {
            JTable table = WizardDriver.find(dialog, JTable.class, 0);
            s_lSets.clear();
            for (int i = 0; i < table.getRowCount(); i++)
                s_lSets.add(table.getValueAt(i, 0) + " " + table.getValueAt(i, 1));
            table.setRowSelectionInterval(1, 1);
        }
        WizardDriver.button(dialog, "OK").doClick();
        return true;
    }

    /** From the login to the set selection tab, for the type of that button. */
    private static void toSetSelection(WizardDriver d, String sType) throws Exception {
        d.click("Next >");
        choose(d, "Hierarchy");
        choose(d, sType);
    }

    /** Selects the radio button of the current tab, then Next. */
    private static void choose(WizardDriver d, String sButton) throws Exception {
        WizardDriver.onEDT(() -> {
            WizardDriver.button(d.current(), sButton).setSelected(true);
            return null;
        });
        d.click("Next >");
    }

    private static WATextField group(WizardDriver d) {
        return WizardDriver.find(d.current(), WATextField.class, 1);
    }

    private static void set(WizardDriver d, JTextField field, String sText) throws Exception {
        WizardDriver.onEDT(() -> {
            field.setText(sText);
            return null;
        });
    }

    /**
     * On the storage tab: the library and, when given, the name; on the properties tab the name
     * when given; then Finish after checking that the finish text names the table.
     */
    private static void finishWithNames(WizardDriver d, String sLibrary, String sStorageName, String sName) throws Exception {
        WizardDriver.onEDT(() -> {
            WAComboBox libraries = WizardDriver.find(d.current(), WAComboBox.class, 0);
            for (int i = 0; i < libraries.getItemCount(); i++)
                if (libraries.getItemAt(i).toString().equals(sLibrary))
                    libraries.setSelectedIndex(i);
            if (sStorageName != null)
                WizardDriver.find(d.current(), WATextField.class, 0).setText(sStorageName);
            return null;
        });
        d.click("Next >");
        if (sName != null)
            set(d, WizardDriver.find(d.current(), JTextField.class, 0), sName);
        d.click("Next >");
        String sFinish = WizardDriver.find(d.current(), JTextArea.class, 0).getText();
        String sTable = sName != null ? sName : sStorageName;
        assertTrue(sFinish.contains("Table: " + sTable + "\n") && sFinish.contains("Library: " + sLibrary), sFinish);
        d.click("Finish");
        assertEquals(1, d.m_wizard.getReturnValue(), d.dialogs());
    }

    private static Root stored(String sType, String sName) throws Exception {
        for (Root mdo : MdServer.select(null, null, sType, null))
            if (mdo.getName().equals(sName))
                return mdo;
        throw new AssertionError("no " + sType + " " + sName);
    }

    /** The names of the stored table's columns. */
    private static String columns(String sTable) throws Exception {
        StringJoiner sj = new StringJoiner(" ");
        for (Object column : ((PhysicalTable)stored("PhysicalTable", sTable)).getColumns())
            sj.add(((Root)column).getName());
        return sj.toString();
    }
}
