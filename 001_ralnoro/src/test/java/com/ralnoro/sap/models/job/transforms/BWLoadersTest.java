/*
 * Builds the BW fact table, dimension and ODS loaders through the launcher and checks their
 * property tabs, change data capture (CDC) refusals, completeness, save and reload, and generated
 * code. One Swing timer, started once for the class, closes every message dialog and records its
 * text in s_lMessages, so a test can trigger refusals and compare the list afterwards. The helpers
 * set options on the option model, build where expressions and mappings directly on the model, and
 * drive the tabs with doDataExchange: false before a tab is used, true to write it back.
 */
package com.ralnoro.sap.models.job.transforms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.data.impl.AbstractTable;
import com.ralnoro.etl.models.impl.BaseModel;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.job.IMapping;
import com.ralnoro.etl.models.job.ITextExpression;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;
import com.ralnoro.etl.models.job.impl.BaseMapping;
import com.ralnoro.etl.models.prompts.impl.BasePromptModel;
import com.ralnoro.launcher.Launcher;
import com.ralnoro.metadata.remote.MdServer;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.sap.models.data.impl.DimensionMapping;
import com.ralnoro.sap.models.job.IBWLoaderWhereTransform;
import com.ralnoro.wadmin.visuals.common.MappingsTab;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.Workspace;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The BW fact table, dimension and ODS loaders as the launcher makes them: property tabs, the CDC
 * rules, completeness, save and reload through the factory's TRANSFORMATIONTYPE path, and code.
 */
class BWLoadersTest {

    /**
     * The bare loader type: create appends ":FACT", ":DIMENSION" or ":ODS" to choose the kind, as
     * in "com.ralnoro.sapr3.R3Join.BWLoader:FACT", while the reload-by-attribute test passes it
     * unchanged to the factory.
     */
    private static final String LOADER = "com.ralnoro.sapr3.R3Join.BWLoader";

    /** A join as where propagation writes it. */
    private static final String JOIN = " AS FACT INNER JOIN SAPR3.'/BIC/DSALES1'n AS D1 ON FACT.KEY_SALES1 = D1.DIMID";

    /** The messages shown, each answered at once. */
    private static final List<String> s_lMessages = new ArrayList<String>();

    /**
     * Runs once before all tests, so the launcher and the answering timer are shared by every test
     * in the class.
     */
    @BeforeAll
    static void start() throws Exception {
        Launcher.start(null, null);
        // Every 50 ms the timer scans all windows; any showing JDialog that contains a JOptionPane
        // counts as a message.
        new javax.swing.Timer(50, e -> {
            for (Window window : Window.getWindows())
                if (window instanceof JDialog && window.isShowing() && find(window, JOptionPane.class) != null) {
                    // The message is recorded through String.valueOf, so a message object that is
                    // not a string is kept as its toString text.
                    s_lMessages.add(String.valueOf(find(window, JOptionPane.class).getMessage()));
                    // Disposing the dialog, rather than clicking one of its buttons, ends the
                    // modal wait of the code that showed it, so a refused option setting returns
                    // to the test.
                    window.dispose();
                }
        }).start();
    }

    @Test
    void factLoaderTabsCodeSaveAndReload() throws Exception {
        // Target SALESF, one source, the SAP table /BIC/FSALES.
        BWFactTableLoaderTransformModel fact = (BWFactTableLoaderTransformModel)create("FACT", "SALESF", "/BIC/FSALES");
        WAPropertyTab[] aTabs = Launcher.adapterFor(fact).getPropertyTabs();
        // Only the first four tab names are compared; subList(0, 4) throws if there are fewer than
        // four tabs.
        assertEquals("[General, Subset, Mappings, Options]", names(aTabs).subList(0, 4).toString());
        // The where clause and join as where propagation sets them; the cube as the BW source designer names it.
        where(fact, "AMOUNT > 100 or AMOUNT < 0");
        fact.setJoin(JOIN);
        fact.setInfoCubeName("SALES");
        // The tabs are read from the model first, so the mappings tab holds the transform's tables
        // before mapByName runs.
        exchange(aTabs, false);
        ((MappingsTab)aTabs[2]).mapByName();
        // This count is taken before the tabs are written back, so mapByName has already added the
        // three mappings to the transform itself.
        assertEquals(3, fact.getMappings().length);
        // find returns the first combo box in depth-first order on the options tab; the isCDC
        // assertion below depends on it being the CDC choice.
        find(aTabs[3], JComboBox.class).setSelectedItem("Yes");
        // The write-back asserts, for each tab, both the exchange result and validateData.
        exchange(aTabs, true);
        assertTrue(fact.isCDC());

        // saveAndReload returns a separate model read back from the store, so the assertions that
        // follow check what was saved.
        BWFactTableLoaderTransformModel reloaded = (BWFactTableLoaderTransformModel)Launcher.saveAndReload(fact.getJob(), fact);
        assertTrue(reloaded.isCDC() && reloaded.isComplete(), reloaded.getReasonsIncomplete().toString());
        assertEquals("SALES", reloaded.getInfoCubeName());
        assertEquals(JOIN, reloaded.getJoin());
        assertEquals("AMOUNT > 100 or AMOUNT < 0", reloaded.getWhereExpression().getText(null, false));
        String sCode = reloaded.generateCode();
        assertTrue(sCode.contains("%etlsBW_readFact;") && sCode.contains("%let etlsBW_fullLoad=N;")
            && sCode.contains("from SAPR3.'/BIC/FSALES'n" + JOIN + "\n"));
        // The user's where clause is parenthesised before the request condition.
        assertTrue(sCode.contains("where (AMOUNT > 100 or AMOUNT < 0)\n") && sCode.contains("and ( KEY_SALESP = &REQDIMID)"));
        // Setting the option on the option model skips the tabs; with CDC off the code reads the
        // full fact table and has no fullLoad=N line.
        option(reloaded, "CDC", "No");
        sCode = reloaded.generateCode();
        assertTrue(sCode.contains("%etlsBW_readFullFact;") && !sCode.contains("%let etlsBW_fullLoad=N;"));

        // Clear on the subset tab empties the where clause and join.
        WAPropertyTab[] aReloadedTabs = Launcher.adapterFor(reloaded).getPropertyTabs();
        // The reloaded tabs are filled from the reloaded model before Clear is pressed on the
        // subset tab.
        exchange(aReloadedTabs, false);
        button(aReloadedTabs[1], "Clear").doClick();
        // The click changes the model at once: no write-back is needed for the where expression to
        // become null and the join to become empty.
        assertEquals(null, reloaded.getWhereExpression());
        assertEquals("", reloaded.getJoin());
    }

    @Test
    void cdcRefusalsAndCompleteness() throws Exception {
        // The timer and the list are shared by all tests, so messages left from an earlier test
        // are dropped before this one counts its own.
        s_lMessages.clear();
        // A fact target without the package dimension key, then a view target.
        BWFactTableLoaderTransformModel fact = (BWFactTableLoaderTransformModel)create("FACT", "SALESFNP", "/BIC/FSALES");
        fact.setInfoCubeName("SALES");
        option(fact, "CDC", "Yes");
        fact = (BWFactTableLoaderTransformModel)create("FACT", "SALESF", "/BIC/FSALES");
        ((AbstractTable)fact.getTargetTables()[0]).setView(true);
        // A view target is the second refusal; the isCDC assertion shows a refused setting leaves
        // CDC off.
        option(fact, "CDC", "Yes");
        assertFalse(fact.isCDC());
        // ODS: a where clause on a non-key column, then an unmapped key.
        BWODSLoaderTransformModel ods = (BWODSLoaderTransformModel)create("ODS", "SALESODS", "/BIC/AZSALES00");
        mapByName(ods);
        where(ods, "AMOUNT > 0");
        // ODS uses the option name "mCDC", the fact loader "CDC"; a where on AMOUNT, not a key
        // column, gives the third message.
        option(ods, "mCDC", "Yes");
        where(ods, "DOC_NUMBER > '1'");
        ods.removeMapping(ods.getMappings()[0]);
        // The where now uses the key column DOC_NUMBER and passes, but one mapping has been
        // removed, so an unmapped key gives the fourth message.
        option(ods, "mCDC", "Yes");
        assertFalse(ods.isCDC());
        // Four refused settings give four messages, compared in the order they were shown.
        assertEquals(Arrays.asList("Change data capture needs the package dimension key KEY_SALESP.",
            "Change data capture cannot be used when the target is a view.",
            "With change data capture the where clause may use key columns only.",
            "Change data capture needs all key columns to be mapped."), s_lMessages);

        // ODS completeness: with CDC every key is mapped; the source is an SAP table.
        ods.setCDC(true);
        assertFalse(ods.isComplete());
        assertTrue(ods.getReasonsIncomplete().contains("Change data capture is on but not all key columns are mapped."));
        // COMPANY is not an SAP table, so this fact loader is incomplete for its source.
        fact = (BWFactTableLoaderTransformModel)create("FACT", "SALESF", "COMPANY");
        assertFalse(fact.isComplete());
        assertTrue(fact.getReasonsIncomplete().contains("The source must be an SAP table."));
        // With the cube named "/BIC/SALES" the diagnostics still check for KEY_SALESP, the key the
        // cube name SALES gave above, so the /BIC/ prefix does not enter the key name.
        fact.setInfoCubeName("/BIC/SALES");
        assertTrue(fact.getPreDiagnostics(new com.ralnoro.etl.models.job.impl.CodeSegment(
            new com.ralnoro.etl.models.job.impl.CodeGenerationEnvironment(fact.getJob(), null), fact))
            .getGeneratedCode().contains("varnum(&dsid, KEY_SALESP)"));
    }

    @Test
    void odsAndDimensionReloadByAttributeAndCode() throws Exception {
        // The stored ODS job: the factory finds the loader from the bare type and its TRANSFORMATIONTYPE.
        String sStepID = null;
        // Scans every stored job for this name; the first step of the match gives the step ID, and
        // sStepID stays null when no job has the name.
        for (Root mdo : MdServer.select(null, null, "Job", null))
            if (mdo.getName().equals("Load ODS ZSALES"))
                sStepID = ((Root)((com.ralnoro.metadata.remote.Job)mdo).getSteps().get(0)).getId();
        BaseModel model = new BaseModel();
        // The factory gets only the bare type and the step ID and must return the ODS loader.
        BWODSLoaderTransformModel ods = (BWODSLoaderTransformModel)new SAPTransformationObjectFactoryPlugin()
            .createTransformation(LOADER, sStepID, model);
        // populateFor prepares the adapter for this transform and must come before loadFromOMR
        // reads the stored state into it.
        OMRAdapter omr = new OMRAdapter(model, Workspace.getMdFactory(), "Load job");
        omr.populateFor(ods);
        ods.loadFromOMR(omr);
        assertTrue(ods.isCDC() && ods.isComplete(), ods.getReasonsIncomplete().toString());
        String sCode = ods.generateCode();
        assertTrue(sCode.contains("%macro loadods;") && sCode.contains("where TABNAME = 'ZSALES'") && sCode.contains("/* CDC selected */"));
        assertTrue(sCode.contains("if upcase(var1) = upcase(\"DOC_NUMBER\");"));
        // A target column computed by an expression: its mapping has no source column.
        BaseMapping computed = new BaseMapping(ods.getModel().createIDForNewObject(ods.getID()), ods.getModel());
        computed.addTarget(ods.getTargetTables()[0].getColumns()[0]);
        ods.addMapping(computed);
        assertTrue(ods.isComplete() && ods.generateCode().contains("/* CDC selected */"), ods.getReasonsIncomplete().toString());
        // A transactional ODS keeps the CDC setting, but the code falls back to a full update and
        // says so.
        ods.setODSType("TRANSACTIONAL");
        assertTrue(ods.generateCode().contains("NOTE: No CDC possible for transactional ODS. Doing full update."));
        ods.setCDC(false);
        assertTrue(ods.generateCode().contains("/* CDC not selected */"));

        // Dimension: DIMID to the dimension key, MATERIAL through its InfoObject SID table.
        BWDimensionLoaderTransformModel dim = (BWDimensionLoaderTransformModel)create("DIMENSION", "DSALES1", "/BIC/DSALES1",
            "/BI0/SMATERIAL");
        WAPropertyTab[] aTabs = Launcher.adapterFor(dim).getPropertyTabs();
        assertEquals("Mappings", aTabs[2].getName());
        // DIMID from the dimension table goes to the dimension key KEY_SALES1.
        map(dim, new BaseMapping(dim.getModel().createIDForNewObject(dim.getID()), dim.getModel()), 0, "DIMID", "KEY_SALES1");
        DimensionMapping material = new DimensionMapping(dim.getModel().createIDForNewObject(dim.getID()), dim.getModel());
        map(dim, material, 1, "MATERIAL", "MATERIAL");
        // The dimension SID column comes from the first source and the InfoObject SID column from
        // the second.
        material.setDimensionSIDColumn(column(dim.getSourceTables()[0], "SID_0MATERIAL"));
        material.setInfoObjectSIDColumn(column(dim.getSourceTables()[1], "SID"));
        option(dim, "mCDC", "Yes");
        BWDimensionLoaderTransformModel reloaded = (BWDimensionLoaderTransformModel)Launcher.saveAndReload(dim.getJob(), dim);
        assertTrue(reloaded.isCDC() && reloaded.isComplete(), reloaded.getReasonsIncomplete().toString());
        IMapping[] aMappings = reloaded.getMappings();
        // Mappings keep their order and type through reload: index 1 is still a DimensionMapping
        // that holds the InfoObject SID column.
        assertEquals("SID", ((DimensionMapping)aMappings[1]).getInfoObjectSIDColumn().getName());
        sCode = reloaded.generateCode();
        assertTrue(sCode.contains("%etlsBW_readDimension;") && sCode.contains("%let etlsBW_fullLoad = N;")
            && sCode.contains("select max(KEY_SALES1) into :maxdimid"));
        option(reloaded, "mCDC", "No");
        assertTrue(reloaded.generateCode().contains("%let etlsBW_fullLoad = Y;"));
    }

    /**
     * Creates a loader of the given kind with the listed source tables and the named target table.
     */
    private static AbstractDataTransform create(String sType, String sTarget, String... aSources) throws Exception {
        return Launcher.createTransform(LOADER + ":" + sType, Arrays.asList(aSources), sTarget);
    }

    /**
     * Sets an option by name on the option model; refusals such as the CDC messages above come
     * from these calls, not from the tabs.
     */
    private static void option(AbstractDataTransform transform, String sOption, String sValue) throws Exception {
        ((BasePromptModel)transform.getOptionModel()).setOptionValue(sOption, sValue);
    }

    /**
     * The expression is created for the transform's ID and resolves its text against the columns
     * of the first source table only; the transform must implement IBWLoaderWhereTransform.
     */
    private static void where(AbstractDataTransform transform, String sText) {
        ITextExpression where = transform.getModel().getObjectFactory().createNewTextExpression(transform.getID());
        where.setText(sText, transform.getSourceTables()[0].getColumns());
        ((IBWLoaderWhereTransform)transform).setWhereExpression(where);
    }

    /**
     * The mappings tab is the third tab; moveDataToView loads it from the model before mapping by
     * name.
     */
    private static void mapByName(AbstractDataTransform transform) throws Exception {
        MappingsTab tab = (MappingsTab)Launcher.adapterFor(transform).getPropertyTabs()[2];
        tab.moveDataToView();
        tab.mapByName();
    }

    /**
     * The source column comes from source table iSource and the target column from the first
     * target table; an unknown name throws in column.
     */
    private static void map(AbstractDataTransform transform, BaseMapping mapping, int iSource, String sSource, String sTarget) {
        mapping.addSource(column(transform.getSourceTables()[iSource], sSource));
        mapping.addTarget(column(transform.getTargetTables()[0], sTarget));
        transform.addMapping(mapping);
    }

    /**
     * Matches names exactly, case included, and returns the first match; an unknown name throws
     * IllegalArgumentException with that name.
     */
    private static IColumn column(ITable table, String sName) {
        for (IColumn column : table.getColumns())
            if (column.getName().equals(sName))
                return column;
        throw new IllegalArgumentException(sName);
    }

    /**
     * Asserts that every tab's exchange succeeds; validateData runs only when saving, because of
     * the short-circuit, and a failure names the tab.
     */
    private static void exchange(WAPropertyTab[] aTabs, boolean bSave) throws Exception {
        for (WAPropertyTab tab : aTabs)
            assertTrue(tab.doDataExchange(bSave) && (!bSave || tab.validateData()), tab.getName());
    }

    private static List<String> names(WAPropertyTab[] aTabs) {
        List<String> lNames = new ArrayList<String>();
        for (WAPropertyTab tab : aTabs)
            lNames.add(tab.getName());
        return lNames;
    }

    /**
     * Searches all nested components and returns the first button with exactly this text, or
     * throws.
     */
    private static AbstractButton button(Container container, String sText) {
        for (Component c : all(container))
            if (c instanceof AbstractButton && sText.equals(((AbstractButton)c).getText()))
                return (AbstractButton)c;
        throw new IllegalArgumentException(sText);
    }

    /**
     * Depth-first: returns the first nested component of the type, or null when there is none.
     */
    private static <T> T find(Container container, Class<T> type) {
        for (Component c : all(container))
            if (type.isInstance(c))
                return type.cast(c);
        return null;
    }

    /**
     * Collects every nested component in pre-order, each parent before its children.
     */
    private static List<Component> all(Container container) {
        List<Component> lAll = new ArrayList<Component>();
        for (Component c : container.getComponents()) {
            lAll.add(c);
            if (c instanceof Container)
                lAll.addAll(all((Container)c));
        }
        return lAll;
    }
}
