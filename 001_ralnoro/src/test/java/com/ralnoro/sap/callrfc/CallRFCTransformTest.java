package com.ralnoro.sap.callrfc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.launcher.Launcher;
import com.ralnoro.sap.models.job.transforms.CallRFCTransformModel;
import com.ralnoro.wadmin.visuals.common.OptionsTab;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WsTable;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.HierarchyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

/**
 * The Call RFC transform as the launcher makes it: its wizard on the drop (login, function search,
 * parameter tabs), then save, reload and code.
 */
class CallRFCTransformTest {

    private static final String FUNCTION = "Z_READ_COMPANY_CODES_WITH_TEXT";

    @Test
    void wizardPropertiesSaveReloadAndCode() throws Exception {
        Launcher.start(null, null);
        AtomicReference<Object> created = new AtomicReference<Object>();
        Thread thread = new Thread(() -> {
            try {
                created.set(Launcher.createTransform(CallRFCTransformModel.getTransformTypeID(), new ArrayList<String>(), null));
            } catch (Throwable e) {
                created.set(e);
            }
        });
        thread.setDaemon(true);
        thread.start();
        WAWizardDialog wizard = (WAWizardDialog)waitForDialog(WAWizardDialog.class);
        javax.swing.Timer answering = startAnswering();
        try {
            drive(wizard);
        } finally {
            answering.stop();
        }
        waitFor(() -> created.get() != null);
        assertEquals("", messages());
        CallRFCTransformModel transform = (CallRFCTransformModel)created.get();
        assertEquals(FUNCTION, transform.getFunctionName());
        // The control port and a data port for each of the two output ports.
        assertEquals(3, Launcher.adapterFor(transform).getOutputPortDescriptions().length);

        // The properties dialog: its tabs, and the commit chosen on the options tab.
        List<String> lTabs = new ArrayList<String>();
        onEDT(() -> {
            try {
                for (WAPropertyTab tab : Launcher.adapterFor(transform).getPropertyTabs()) {
                    lTabs.add(tab.getName());
                    tab.doDataExchange(false);
                    if (tab instanceof OptionsTab)
                        for (JComboBox<?> combo : all(tab, JComboBox.class))
                            if ("No".equals(combo.getSelectedItem()))
                                combo.setSelectedItem("Yes");
                    tab.doDataExchange(true);
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            return null;
        });
        assertEquals("[General, Options, Process, Precode and Postcode, Parameters, Notes]", lTabs.toString());
        assertTrue(transform.isCommit());

        CallRFCTransformModel reloaded = (CallRFCTransformModel)Launcher.saveAndReload(transform.getJob(), transform);
        assertEquals(FUNCTION, reloaded.getFunctionName());
        assertTrue(reloaded.isComplete(), reloaded.getReasonsIncomplete().toString());
        String sCode = reloaded.generateCode().toString().replaceAll("\\s+", " ");
        assertTrue(sCode.contains("proc callrfc libref=SAPR3; call function '" + FUNCTION + "'"
            + " EXPORTING COMPANYCODEID = \"&COMPANYCODEID\" IMPORTING RETURN = SAPDATA.RETURN_MSGS"
            + " TABLES COMPANYCODE_LIST = SAPDATA.COMPANY_CODES ; call function 'BAPI_TRANSACTION_COMMIT'; run;"), sCode);
        // Without the SAP library the transform is incomplete.
        reloaded.setSapLibrary(null);
        assertFalse(reloaded.isComplete());
        assertEquals(1, reloaded.getReasonsIncomplete().size());
    }

    /** Through the search dialog to the function, its tables bound after the refused cases. */
    static void drive(WAWizardDialog wizard) throws Exception {
        next(wizard);
        // A function typed in lower case: its own parameters, DATA (no FUPARAREF row) required with
        // no structure, and its documentation; then back to the search.
        onEDT(() -> { all(current(wizard), JTextComponent.class).get(0).setText("rfc_read_table"); return null; });
        next(wizard);
        assertEquals("[QUERY_TABLE] [DATA]", names(wizard, "InParamList") + " " + names(wizard, "TabParamList"));
        RFCParamDescriptor data = (RFCParamDescriptor)((List<?>)wizard.getWizardData("TabParamList")).get(0);
        assertEquals("/true", data.getRefStructure() + "/" + data.getIsRequired());
        assertEquals(List.of("Reads the rows of a table."),
            Arrays.asList((String[])((Map<?, ?>)wizard.getWizardData("SAPFunctionModuleDocumentation")).get("RFC_READ_TABLE")));
        click(wizard, "< Back");
        // Browse: the search dialog lists the functions whose name or text contains the string.
        later(() -> button(wizard, "Browse...").doClick());
        FuncSearchDialog search = (FuncSearchDialog)waitForDialog(FuncSearchDialog.class);
        onEDT(() -> { all(search, JTextComponent.class).get(0).setText("company"); return null; });
        click(search, "Search");
        waitFor(() -> !all(search, WsTable.class).isEmpty() && all(search, WsTable.class).get(0).getRowCount() > 0);
        onEDT(() -> { all(search, WsTable.class).get(0).setRowSelectionInterval(0, 0); return null; });
        click(search, "OK");
        next(wizard);
        // The documentation of the function (a name of 30 characters) and of a parameter.
        Map<?, ?> docs = (Map<?, ?>)wizard.getWizardData("SAPFunctionModuleDocumentation");
        assertTrue(docs.containsKey(FUNCTION) && docs.containsKey("COMPANYCODE_LIST"), docs.toString());
        // Every line of the highest version, in order; the older version's line not.
        assertEquals(List.of("Reads the company codes and their names,", "one row a company code."),
            Arrays.asList((String[])docs.get(FUNCTION)));
        // The input is a value (a prompt), so the wizard goes on with the export parameters. A
        // table needs a library and a valid name, and an existing table the parameter's columns.
        WsTable table = all(current(wizard), WsTable.class).get(0);
        onEDT(() -> { table.setValueAt("RETURN_MSGS", 0, 2); return null; });
        assertEquals("Select a library for the table.", rejected(wizard));
        bind(wizard, 0, "1BAD", "SAP Data");
        assertEquals("The table name is not valid.", rejected(wizard));
        bind(wizard, 0, "COMPANY", "SAP Data");
        assertTrue(rejected(wizard).startsWith("These tables exist but their columns do not match the parameter: SAP Data.COMPANY"));
        bind(wizard, 0, "RETURN_MSGS", "SAP Data");
        next(wizard);
        // The table parameter is an output table.
        onEDT(() -> { all(current(wizard), WsTable.class).get(0).getModel().setValueAt(Boolean.TRUE, 0, 7); return null; });
        next(wizard);
        // A table already bound to another parameter is refused.
        bind(wizard, 0, "RETURN_MSGS", "SAP Data");
        assertEquals("Table SAP Data.RETURN_MSGS is already used by an export parameter.", rejected(wizard));
        bind(wizard, 0, "COMPANY_CODES", "SAP Data");
        next(wizard);
        later(() -> button(wizard, "Finish").doClick());
        waitFor(() -> !wizard.isShowing());
    }

    /** The names of the parameters that the wizard data holds under that key. */
    static String names(WAWizardDialog wizard, String sKey) {
        List<String> lNames = new ArrayList<String>();
        for (Object parameter : (List<?>)wizard.getWizardData(sKey))
            lNames.add(((RFCParamDescriptor)parameter).getParamName());
        return lNames.toString();
    }

    private static final List<String> s_lMessages = new ArrayList<String>();

    /**
     * Records every message shown (as its dialog shows) and answers it with its first button; the
     * returned timer answers, and stopping it stops the recording.
     */
    static javax.swing.Timer startAnswering() {
        AWTEventListener recorder = e -> {
            HierarchyEvent event = (HierarchyEvent)e;
            if ((event.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && event.getComponent() instanceof JOptionPane
                && event.getComponent().isShowing())
                synchronized (s_lMessages) {
                    s_lMessages.add(String.valueOf(((JOptionPane)event.getComponent()).getMessage()));
                }
        };
        Toolkit.getDefaultToolkit().addAWTEventListener(recorder, AWTEvent.HIERARCHY_EVENT_MASK);
        javax.swing.Timer timer = new javax.swing.Timer(100, e -> {
            for (Window window : Window.getWindows())
                if (window instanceof Dialog && window.isShowing() && all((Container)window, JOptionPane.class).size() > 0)
                    all((Container)window, AbstractButton.class).get(0).doClick();
        }) {
            public void stop() {
                super.stop();
                Toolkit.getDefaultToolkit().removeAWTEventListener(recorder);
            }
        };
        timer.start();
        return timer;
    }

    static String messages() {
        synchronized (s_lMessages) {
            String s = String.join("|", s_lMessages);
            s_lMessages.clear();
            return s;
        }
    }

    /** Next on a tab whose data are refused: the wizard stays; the message shown. */
    static String rejected(WAWizardDialog wizard) throws Exception {
        WAPropertyTab tab = current(wizard);
        later(() -> button(wizard, "Next >").doClick());
        waitFor(() -> { synchronized (s_lMessages) { return !s_lMessages.isEmpty(); } });
        assertSame(tab, current(wizard));
        return messages().trim().replaceAll("\\s+", " ");
    }

    static void next(WAWizardDialog wizard) throws Exception {
        later(() -> button(wizard, "Next >").doClick());
        Thread.sleep(300);
        SwingUtilities.invokeAndWait(() -> { });
    }

    /** Names the row's table and picks its library through the library dialog. */
    static void bind(WAWizardDialog wizard, int iRow, String sTable, String sLibrary) throws Exception {
        WsTable table = all(current(wizard), WsTable.class).get(0);
        onEDT(() -> { table.setValueAt(sTable, iRow, 2); return null; });
        onEDT(() -> table.editCellAt(iRow, 3));
        later(() -> button(table, "...").doClick());
        Dialog dialog = waitForDialog(SASLibTableColumn.cLibraryDialog.class);
        onEDT(() -> {
            javax.swing.JList<?> list = all(dialog, javax.swing.JList.class).get(0);
            for (int i = 0; i < list.getModel().getSize(); i++)
                if (String.valueOf(list.getModel().getElementAt(i)).equals(sLibrary))
                    list.setSelectedIndex(i);
            return null;
        });
        click(dialog, "OK");
        waitFor(() -> !dialog.isShowing());
    }

    static WAPropertyTab current(WAWizardDialog wizard) {
        List<WAPropertyTab> tabs = wizard.getVisitedTabs();
        return tabs.get(tabs.size() - 1);
    }

    static Dialog waitForDialog(Class<?> type) throws Exception {
        AtomicReference<Dialog> rc = new AtomicReference<Dialog>();
        waitFor(() -> {
            for (Window window : Window.getWindows())
                if (type.isInstance(window) && window.isShowing())
                    rc.set((Dialog)window);
            return rc.get() != null;
        });
        return rc.get();
    }

    static void later(Runnable r) {
        SwingUtilities.invokeLater(r);
    }

    static void click(Container c, String sText) throws Exception {
        onEDT(() -> { button(c, sText).doClick(); return null; });
    }

    static AbstractButton button(Container container, String sText) {
        for (AbstractButton b : all(container, AbstractButton.class))
            if (sText.equals(b.getText()))
                return b;
        throw new IllegalArgumentException("no button " + sText);
    }

    static <T> List<T> all(Container container, Class<T> type) {
        List<T> rc = new ArrayList<T>();
        for (Component c : container.getComponents()) {
            if (type.isInstance(c))
                rc.add(type.cast(c));
            if (c instanceof Container)
                rc.addAll(all((Container)c, type));
        }
        return rc;
    }

    static <T> T onEDT(Supplier<T> supplier) throws Exception {
        AtomicReference<T> rc = new AtomicReference<T>();
        SwingUtilities.invokeAndWait(() -> rc.set(supplier.get()));
        return rc.get();
    }

    static void waitFor(Supplier<Boolean> condition) throws Exception {
        long lEnd = System.currentTimeMillis() + 20000;
        while (!condition.get()) {
            if (System.currentTimeMillis() > lEnd)
                throw new AssertionError("timed out");
            Thread.sleep(50);
        }
        SwingUtilities.invokeAndWait(() -> { });
    }
}
