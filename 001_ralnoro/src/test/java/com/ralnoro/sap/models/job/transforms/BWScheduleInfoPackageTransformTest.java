/*
 * Checks the Schedule InfoPackage transform made from source table T001: setOptions fills its
 * options and status handling tabs and writes them back, then each save and reload is checked for
 * library, InfoPackage name, completeness, condition actions and generated code. Every call edits
 * the same transform, so each reload reflects the latest settings only.
 */
package com.ralnoro.sap.models.job.transforms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.etl.models.job.impl.AbstractDataTransform;
import com.ralnoro.launcher.Launcher;
import com.ralnoro.workspace.WAPropertyTab;

import java.awt.Component;
import java.awt.Container;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/**
 * The Schedule InfoPackage transform as the launcher makes it: options (library, InfoPackage),
 * save, reload, completeness and code.
 */
class BWScheduleInfoPackageTransformTest {

    @Test
    void optionsSaveReloadCompletenessAndCode() throws Exception {
        // The launcher is started inside the test; there is no class-level setup.
        Launcher.start(null, null);
        // Source table T001 and a null target.
        AbstractDataTransform transform = Launcher.createTransform(BWScheduleInfoPackageTransformModel.getTransformTypeID(),
            List.of("T001"), null);

        // A library of another engine than SASIOSR3 leaves it incomplete.
        setOptions(transform, "SAP Metadata", "ZPAK_0001", -1);
        // The library's name and the InfoPackage are stored, but the transform counts as having no
        // SAP library, because this library's engine is not SASIOSR3.
        BWScheduleInfoPackageTransformModel reloaded = (BWScheduleInfoPackageTransformModel)Launcher.saveAndReload(transform.getJob(), transform);
        assertEquals("SAP Metadata ZPAK_0001", reloaded.getSapLibrary().getName() + " " + reloaded.getInfoPackageName());
        assertFalse(reloaded.isComplete());
        assertEquals(List.of("No SAP library is selected."), reloaded.getReasonsIncomplete());

        // With the library of the SAP system, and the error condition action chosen.
        setOptions(transform, "SAP R/3 Library", "ZPAK_0002", 2);
        reloaded = (BWScheduleInfoPackageTransformModel)Launcher.saveAndReload(transform.getJob(), transform);
        assertEquals("SAP R/3 Library ZPAK_0002", reloaded.getSapLibrary().getName() + " " + reloaded.getInfoPackageName());
        assertTrue(reloaded.isComplete(), "" + reloaded.getReasonsIncomplete());
        String sCode = reloaded.generateCode();
        // The expected code is matched exactly, line breaks and three-space indents included.
        assertTrue(sCode.contains("libname SAPR3 SASIOSR3;\n%let infopackage=ZPAK_0002;\nproc callrfc libref=SAPR3;\n"
            + "   call function 'BAPI_IPAK_START'\n"), sCode);
        assertTrue(sCode.contains("%etls_schedulePackageResultCheck;\n"), sCode);
        // The chosen set is the only one, and its threshold of 5 shows up as "&trans_rc ge 5" in
        // the check macro.
        assertEquals("[Error (return code 5 or more)]", Arrays.toString(reloaded.getConditionActionSets()));
        assertTrue(sCode.contains("%macro etls_scheduleInfoPackageCheck;\n\n   %if (&trans_rc ge 5) %then\n   %do;\n"), sCode);

        // A cleared library stays cleared.
        ((BWScheduleInfoPackageTransformModel)transform).setSapLibrary(null);
        // Clearing the library on the original transform and saving again removes it from the
        // store, so reload gives null.
        reloaded = (BWScheduleInfoPackageTransformModel)Launcher.saveAndReload(transform.getJob(), transform);
        assertEquals(null, reloaded.getSapLibrary());
    }

    /**
     * The properties dialog: on the options tab the library chosen by name and the InfoPackage
     * typed, on the status handling tab the condition action set of that index chosen; then OK.
     */
    private static void setOptions(AbstractDataTransform transform, String sLibrary, String sInfoPackage, int iConditionActions) throws Exception {
        // The options tab is at index 1 and the status handling tab at index 4; the code below
        // assumes those positions.
        WAPropertyTab[] tabs = Launcher.adapterFor(transform).getPropertyTabs();
        // All tabs are filled from the model first, so every field starts from the stored values.
        for (WAPropertyTab tab : tabs)
            tab.doDataExchange(false);
        // Only the direct children of the options tab's first component are searched; a combo box
        // with no item equal by string to sLibrary keeps its selection, and every text field there
        // gets the InfoPackage name.
        for (Component field : ((Container)tabs[1].getComponent(0)).getComponents()) {
            if (field instanceof JComboBox) {
                JComboBox combo = (JComboBox)field;
                for (int i = 0; i < combo.getItemCount(); i++)
                    if (String.valueOf(combo.getItemAt(i)).equals(sLibrary))
                        combo.setSelectedIndex(i);
            } else if (field instanceof JTextField) {
                ((JTextField)field).setText(sInfoPackage);
            }
        }
        ((JList)((JScrollPane)tabs[4].getComponent(0)).getViewport().getView()).setSelectedIndex(iConditionActions);
        // Every tab is validated before any is written back, so a refused value fails the test
        // with the tab's name and leaves the model unchanged.
        for (WAPropertyTab tab : tabs)
            assertTrue(tab.validateData(), tab.getName());
        for (WAPropertyTab tab : tabs)
            tab.doDataExchange(true);
    }
}
