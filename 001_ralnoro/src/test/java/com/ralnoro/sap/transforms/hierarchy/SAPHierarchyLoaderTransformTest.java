package com.ralnoro.sap.transforms.hierarchy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.etl.models.data.ILibrary;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.launcher.Launcher;
import com.ralnoro.sap.models.job.transforms.R3HierarchyLoaderTransformModel;
import com.ralnoro.sap.models.job.transforms.SAPHierarchyLoaderTransformModel;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.Workspace;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/**
 * The R/3 hierarchy loader as the hierarchies wizard makes it (SAP library, hierarchy type, the
 * seeded target CCHIER with PARENT and CONTROLLING_AREA columns): set selection tab, save, reload
 * and code.
 */
class SAPHierarchyLoaderTransformTest {

    @Test
    void setSelectionSaveReloadAndCode() throws Exception {
        Launcher.start(null, null);
        SAPHierarchyLoaderTransformModel loader = (SAPHierarchyLoaderTransformModel)Launcher.createTransform(
            R3HierarchyLoaderTransformModel.getTransformTypeID(), new ArrayList<String>(), "CCHIER");
        OMRAdapter omr = new OMRAdapter(loader.getModel(), Workspace.getMdFactory(), "Read library");
        loader.setSapLibrary((ILibrary)omr.acquireObject(omr.acquireOMRObject("A5R3DEMO.SAPR3LIB", "SASLibrary")));
        loader.setHierarchyType("0101");

        // Cost center groups of all controlling areas under a root node.
        WAPropertyTab[] tabs = open(loader);
        field(tabs[1], "controllingAreaFld", JTextField.class).setText("1000");
        field(tabs[1], "chartOfAccountsFld", JTextField.class).setText("INT");
        field(tabs[1], "allControllingAreasIncludedCheckbox", AbstractButton.class).doClick();
        field(tabs[1], "rootNodeText", JTextField.class).setText("H1");
        ok(tabs);
        SAPHierarchyLoaderTransformModel reloaded = (SAPHierarchyLoaderTransformModel)Launcher.saveAndReload(loader.getJob(), loader);
        assertEquals(List.of("SAP R/3 Library", "0101", "1000", "INT", "true", "H1", "today()", "today()"),
            List.of(reloaded.getSapLibrary().getName(), reloaded.getHierarchyType(), reloaded.getControllingArea(),
                reloaded.getChartOfAccounts(), "" + reloaded.isAllControllingAreas(), reloaded.getRootNodeID(),
                reloaded.getFromDate(), reloaded.getToDate()));
        String sCode = reloaded.generateCode();
        assertTrue(sCode.contains("%etls_checkSapLibraryAssigned;"), sCode);
        assertTrue(sCode.contains("%do %while (%str(&controlling_area) ne);"), sCode);
        assertTrue(sCode.contains("if level=0 then parent=\"H1\";"), sCode);
        // The client is read from the library's connection.
        assertTrue(sCode.contains("%ReadCostCenterHierForChOfAccount(\n      chart_of_accounts=%str(INT),\n      output=SAPDATA.CCHIER,\n"
            + "      client=800,"), sCode);

        // An edit of the root node alone is kept.
        tabs = open(reloaded);
        field(tabs[1], "rootNodeText", JTextField.class).setText("H2");
        ok(tabs);
        assertEquals("H2", reloaded.getRootNodeID());

        // An account group: its set ID is keyed by the chart of accounts, read by its own reader.
        reloaded.setHierarchyType("0109");
        reloaded.setAllControllingAreas(false);
        tabs = open(reloaded);
        field(tabs[1], "groupText", JTextField.class).setText("ACC1");
        ok(tabs);
        assertEquals("0109INT ACC1", reloaded.getSetID());
        sCode = reloaded.generateCode();
        assertTrue(sCode.contains("%Read_Account_Hierarchy(\n      setid=%str(0109INT ACC1),\n      chart_of_accounts=%str(INT),"), sCode);
        assertTrue(!sCode.contains("%do %while (%str(&controlling_area) ne);"), sCode);

        // An activity type group: its reader defaults a blank date to today before the where clause reads it.
        reloaded.setHierarchyType("0105");
        sCode = reloaded.generateCode();
        assertTrue(sCode.contains("%macro Read_ActivityType_Hierarchy(") && sCode.contains("%let date_to=%sysfunc(date());"), sCode);
    }

    private static WAPropertyTab[] open(SAPHierarchyLoaderTransformModel loader) throws Exception {
        WAPropertyTab[] tabs = Launcher.adapterFor(loader).getPropertyTabs();
        for (WAPropertyTab tab : tabs)
            tab.doDataExchange(false);
        return tabs;
    }

    /** The OK of the properties dialog. */
    private static void ok(WAPropertyTab[] tabs) throws Exception {
        for (WAPropertyTab tab : tabs)
            assertTrue(tab.validateData(), tab.getName());
        for (WAPropertyTab tab : tabs)
            tab.doDataExchange(true);
    }

    private static <T> T field(Object tab, String sName, Class<T> type) throws Exception {
        Field field = SetSelectionTab.class.getDeclaredField(sName);
        field.setAccessible(true);
        return type.cast(field.get(tab));
    }
}
