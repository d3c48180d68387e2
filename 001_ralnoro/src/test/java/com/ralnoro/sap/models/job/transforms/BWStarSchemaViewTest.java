/*
 * Checks the BW star schema view and its HANA-optimised variant made by the launcher: mapping by
 * name, a where clause, save and reload, and code. A second test loads the stored job "Star view
 * SALES", runs its where analysis, and propagates the seeded clause into the stored fact and
 * dimension loader jobs, whose code is then read back. load() takes the first step of a stored job
 * into a new model on each call, so every analysis starts from the stored state and not from
 * earlier edits.
 */
package com.ralnoro.sap.models.job.transforms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.impl.BaseModel;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.job.ITextExpression;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;
import com.ralnoro.etl.models.job.impl.BaseJob;
import com.ralnoro.launcher.Launcher;
import com.ralnoro.metadata.remote.MdServer;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.sap.adapters.job.transforms.BWStarSchemaHanaOptViewTransformType;
import com.ralnoro.sap.adapters.job.transforms.SAPTransformationVisualsFactoryPlugin;
import com.ralnoro.sap.transforms.bwloader.BWWhereAnalyzer;
import com.ralnoro.wadmin.visuals.TransformationType;
import com.ralnoro.wadmin.visuals.common.MappingsTab;
import com.ralnoro.workspace.AppServer;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.Workspace;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.Timer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The BW star schema view and its HANA-optimised variant as the launcher makes them, and where
 * propagation from the seeded view job into the fact and dimension loaders of the jobs beside it.
 */
class BWStarSchemaViewTest {

    /**
     * The where clause seeded in the stored view job; the submission log must show it in the
     * validation query.
     */
    private static final String AND = "MATERIAL = 'M1' and AMOUNT > 100";

    /**
     * The join expected for the fact loader: the fact aliased FACT, the dimension DIM1.
     */
    private static final String FACT_JOIN = " AS FACT INNER JOIN SAPR3.'/BIC/DSALES1'n AS DIM1 ON FACT.KEY_SALES1 = DIM1.DIMID";

    @BeforeAll
    static void start() throws Exception {
        Launcher.start(null, null);
    }

    @Test
    void viewsCodeSaveAndReload() throws Exception {
        // A star view with a fact and a dimension source and target SSTAR.
        AbstractDataTransform view = Launcher.createTransform("com.ralnoro.sapr3.R3Join.BWLoader:STARVIEW",
            Arrays.asList("SSALESF", "SSALESD1"), "SSTAR");
        mapByName(view);
        // A where column outside the target (KEY_SALESP) is kept until output, not dropped as read.
        where(view, "KEY_SALESP > 0 and MATERIAL = 'M1'", view.getSourceTables());
        AbstractDataTransform reloaded = Launcher.saveAndReload(view.getJob(), view);
        assertTrue(reloaded.isComplete(), reloaded.getReasonsIncomplete().toString());
        String sCode = reloaded.generateCode();
        assertTrue(sCode.contains("%etlsBW_createStarSchema;") && sCode.contains("set SAPDATA.SSALESF;\n")
            && sCode.contains("key=KEY_SALES1;") && sCode.contains("if KEY_SALESP > 0 and MATERIAL = 'M1';\n"), sCode);

        // The HANA variant from its palette entry: where on the target, InfoObject lookup by SID.
        TransformationType hana = null;
        // The HANA variant is found by its type class among the palette types; with more than one
        // match the last is used.
        for (TransformationType type : new SAPTransformationVisualsFactoryPlugin().getTransformationTypes())
            if (type instanceof BWStarSchemaHanaOptViewTransformType)
                hana = type;
        view = Launcher.createTransform(hana.getTypeID(), Arrays.asList("HSALESF", "HMATERIAL"), "HSTAR");
        assertTrue(view instanceof BWStarSchemaHanaOptViewTransformModel);
        mapByName(view);
        where(view, "MATERIAL = 'M1'", view.getTargetTables());
        reloaded = Launcher.saveAndReload(view.getJob(), view);
        assertTrue(reloaded instanceof BWStarSchemaHanaOptViewTransformModel && reloaded.isComplete());
        sCode = reloaded.generateCode();
        assertTrue(sCode.contains("set SAPDATA.HMATERIAL") && sCode.contains("SID=SID_0MATERIAL\n")
            && sCode.contains("if MATERIAL = 'M1';\n"), sCode);
    }

    @Test
    void analyzerProposesAndPropagatesToUpstreamLoaders() throws Exception {
        BWStarSchemaViewTransformModel view = (BWStarSchemaViewTransformModel)load("Star view SALES");
        // A where that can't compile is refused with its message (answered Cancel): no rows.
        where(view, "AMOUNT > > 100", view.getSourceTables());
        List<String> lShown = new ArrayList<String>();
        // Every 100 ms the timer answers any dialog whose content pane starts with a JOptionPane:
        // it records the message and sets the Cancel value, which closes the dialog and lets
        // analyzeWhere return.
        Timer cancel = new Timer(100, e -> {
            for (Window window : Window.getWindows())
                if (window instanceof JDialog && window.isShowing() && ((JDialog)window).getContentPane().getComponent(0) instanceof JOptionPane) {
                    JOptionPane pane = (JOptionPane)((JDialog)window).getContentPane().getComponent(0);
                    lShown.add(String.valueOf(pane.getMessage()));
                    pane.setValue(JOptionPane.CANCEL_OPTION);
                }
        });
        cancel.start();
        // A where that does not compile yields no rows.
        assertTrue(view.analyzeWhere().isEmpty());
        // Stopped before the next analyses, so later dialogs are not cancelled.
        cancel.stop();
        assertEquals("[The where expression is not valid.]", lShown.toString());

        // An OR over the fact and a dimension can go to the fact loader only.
        view = (BWStarSchemaViewTransformModel)load("Star view SALES");
        where(view, "AMOUNT > 100 or MATERIAL = 'M1'", view.getSourceTables());
        List rows = view.analyzeWhere();
        assertEquals(1, rows.size());
        // The one row's first five cells hold TRUE, "Fact table", a blank, the clause rewritten
        // with table qualifiers and an upper-case OR, and the fact join; cell 8 is TRUE too.
        assertEquals(Arrays.asList(Boolean.TRUE, "Fact table", " ", "FACT.AMOUNT > 100 OR '/BI0/SMATERIAL'n.MATERIAL = 'M1'",
            FACT_JOIN), ((List)rows.get(0)).subList(0, 5));
        assertEquals(Boolean.TRUE, ((List)rows.get(0)).get(8));

        // The seeded AND clause (a fresh load: the analyzer disposes its server session after a run):
        // a row for the fact and one for the dimension; Propagate on the tab.
        view = (BWStarSchemaViewTransformModel)load("Star view SALES");
        WAPropertyTab[] aTabs = Launcher.adapterFor(view).getPropertyTabs();
        // The Propagate tab is the last tab; it is filled, its button clicked, and it is written
        // back, in that order.
        WAPropertyTab propagate = aTabs[aTabs.length - 1];
        assertTrue(propagate.doDataExchange(false));
        button(propagate, "Propagate").doClick();
        assertTrue(propagate.doDataExchange(true));
        // The analysis validated the seeded clause through a query over both work tables.
        assertTrue(AppServer.getSubmissionLog().toString().contains("validate \n   select * from work.SSALESF,work.SSALESD1\n   where " + AND));
        BWStarSchemaViewTransformModel reloaded = (BWStarSchemaViewTransformModel)Launcher.saveAndReload(view.getJob(), view);

        // The fact loader gets the join and both conditions joined by AND, with MATERIAL first;
        // the dimension loader below gets only the MATERIAL condition and no join.
        String sCode = load("Load fact SSALESF").generateCode();
        assertTrue(sCode.contains(FACT_JOIN + "\n") && sCode.contains("where ('/BI0/SMATERIAL'n.MATERIAL = 'M1' AND FACT.AMOUNT > 100)"));
        sCode = load("Load dimension SSALESD1").generateCode();
        assertTrue(sCode.contains("from SAPR3.'/BIC/DSALES1'n\n") && sCode.contains("where ('/BI0/SMATERIAL'n.MATERIAL = 'M1')"));
        // The reloaded view finds its clause stored upstream.
        rows = reloaded.analyzeWhere();
        assertEquals(2, rows.size());
        assertTrue(((List)rows.get(0)).get(2) == BWWhereAnalyzer.getEqualString() && ((List)rows.get(1)).get(2) == BWWhereAnalyzer.getEqualString());
    }

    /** The first step of the stored job, loaded with its job as the launcher's job command does. */
    private static AbstractDataTransform load(String sJob) throws Exception {
        // Scans all stored jobs, loads the first one with this name into a new model, and returns
        // its first transform; an unknown name throws.
        for (Root mdo : MdServer.select(null, null, "Job", null))
            if (mdo.getName().equals(sJob))
                return (AbstractDataTransform)((BaseJob)new OMRAdapter(new BaseModel(), Workspace.getMdFactory(), "Load job")
                    .acquireObjectUsingTemplate(mdo)).getTransformsList().get(0);
        throw new IllegalArgumentException(sJob);
    }

    /**
     * The mappings tab is at index 2; it is loaded from the model before mapping by name.
     */
    private static void mapByName(AbstractDataTransform transform) throws Exception {
        MappingsTab tab = (MappingsTab)Launcher.adapterFor(transform).getPropertyTabs()[2];
        tab.moveDataToView();
        tab.mapByName();
    }

    /**
     * Collects the columns of all the given tables, in order, to resolve the text; the transform
     * must be a BWLoaderWhereTransformModel.
     */
    private static void where(AbstractDataTransform transform, String sText, ITable[] aTables) {
        List<IObject> lColumns = new ArrayList<IObject>();
        for (ITable table : aTables)
            lColumns.addAll(Arrays.asList(table.getColumns()));
        ITextExpression where = transform.getModel().getObjectFactory().createNewTextExpression(transform.getID());
        where.setText(sText, lColumns.toArray(new IColumn[0]));
        ((BWLoaderWhereTransformModel)transform).setWhereExpression(where);
    }

    /**
     * Depth-first search for the first button with exactly this text; returns null when there is
     * none.
     */
    private static AbstractButton button(Container container, String sText) {
        for (Component c : container.getComponents()) {
            AbstractButton button = c instanceof AbstractButton && sText.equals(((AbstractButton)c).getText()) ? (AbstractButton)c
                : c instanceof Container ? button((Container)c, sText) : null;
            if (button != null)
                return button;
        }
        return null;
    }
}
