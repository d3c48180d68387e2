package com.ralnoro.sap.r3sd;

import com.ralnoro.launcher.Launcher;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAWizardDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.text.JTextComponent;

/**
 * Opens a source designer's wizard as the launcher does (modal, on its own thread) and drives it:
 * clicks its buttons on the event thread; every other dialog that opens meanwhile is recorded
 * (its texts) and answered by the handler, by default with its first button.
 */
class WizardDriver {

    final WAWizardDialog m_wizard;

    /** The texts of the dialogs that opened over the wizard, in order. */
    final List<String> m_dialogs = new ArrayList<String>();

    /** Answers a dialog other than the wizard; returns false to leave it open. */
    java.util.function.Predicate<Dialog> m_handler = d -> {
        clickFirst(d);
        return true;
    };

    private final Timer m_timer;

    WizardDriver(String sName) throws Exception {
        this(sName, null);
    }

    /** With that SQL seed file instead of the default one. */
    WizardDriver(String sName, String sSQLFile) throws Exception {
        this(sName, null, sSQLFile);
    }

    /** With those seed files (null for the default ones). */
    WizardDriver(String sName, String sMetadataFile, String sSQLFile) throws Exception {
        // What an earlier failed run left open goes first.
        SwingUtilities.invokeAndWait(() -> {
            for (Window window : Window.getWindows())
                window.dispose();
        });
        Launcher.start(sMetadataFile, sSQLFile);
        m_wizard = onEDT(() -> {
            try {
                return Launcher.openSourceDesigner(sName);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        m_timer = new Timer(100, e -> answerDialogs());
        m_timer.start();
        Thread thread = new Thread(() -> m_wizard.show());
        thread.setDaemon(true);
        thread.start();
        waitFor(() -> m_wizard.isShowing());
    }

    private final List<Dialog> m_seen = new ArrayList<Dialog>();

    private void answerDialogs() {
        for (Window window : Window.getWindows()) {
            if (window instanceof WAWizardDialog || !(window instanceof Dialog) || !window.isShowing())
                continue;
            Dialog dialog = (Dialog)window;
            if (!m_seen.contains(dialog)) {
                m_seen.add(dialog);
                synchronized (m_dialogs) {
                    m_dialogs.add(dialog.getTitle() + ": " + texts(dialog));
                }
            }
            if (m_handler.test(dialog))
                m_seen.remove(dialog);
        }
    }

    /** The texts of the labels, text components and option panes in the container. */
    static String texts(Container container) {
        StringBuilder sb = new StringBuilder();
        for (Component c : container.getComponents()) {
            if (c instanceof JOptionPane && !(((JOptionPane)c).getMessage() instanceof Component))
                sb.append(((JOptionPane)c).getMessage()).append(' ');
            else if (c instanceof JLabel)
                sb.append(((JLabel)c).getText()).append(' ');
            else if (c instanceof JTextComponent)
                sb.append(((JTextComponent)c).getText()).append(' ');
            else if (c instanceof JTable)
                for (int iRow = 0; iRow < ((JTable)c).getRowCount(); iRow++)
                    for (int iCol = 0; iCol < ((JTable)c).getColumnCount(); iCol++)
                        sb.append(((JTable)c).getValueAt(iRow, iCol)).append(iCol + 1 < ((JTable)c).getColumnCount() ? "|" : "\n");
            if (c instanceof Container)
                sb.append(texts((Container)c));
        }
        return sb.toString();
    }

    /** Answers a message box with its first choice; closes any other dialog by its OK or Close button. */
    static void clickFirst(Dialog dialog) {
        JOptionPane pane = find(dialog, JOptionPane.class, 0);
        if (pane != null) {
            pane.setValue(pane.getOptions() != null ? pane.getOptions()[0] : Integer.valueOf(0));
            return;
        }
        for (AbstractButton button : all(dialog, AbstractButton.class)) {
            if (button.getText() != null && button.getText().matches("OK|Close|Cancel")) {
                button.doClick();
                return;
            }
        }
        dialog.dispose();
    }

    String dialogs() {
        synchronized (m_dialogs) {
            String s = String.join("\n", m_dialogs);
            m_dialogs.clear();
            return s;
        }
    }

    /** Clicks the wizard's button of that text ("Next >", "< Back", "Finish", "Cancel"). */
    void click(String sText) throws Exception {
        onEDT(() -> {
            button(m_wizard, sText).doClick();
            return null;
        });
        SwingUtilities.invokeAndWait(() -> { });
    }

    static AbstractButton button(Container container, String sText) {
        for (AbstractButton b : all(container, AbstractButton.class))
            if (sText.equals(b.getText()))
                return b;
        throw new IllegalArgumentException("no button " + sText);
    }

    /** The tab currently shown, the last of the path. */
    WAPropertyTab current() {
        List<WAPropertyTab> tabs = m_wizard.getVisitedTabs();
        return tabs.get(tabs.size() - 1);
    }

    static <T> T find(Container container, Class<T> type, int index) {
        List<T> list = all(container, type);
        return index < list.size() ? list.get(index) : null;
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
        AtomicReference<RuntimeException> error = new AtomicReference<RuntimeException>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                rc.set(supplier.get());
            } catch (RuntimeException e) {
                error.set(e);
            }
        });
        if (error.get() != null)
            throw error.get();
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

    void close() throws Exception {
        m_timer.stop();
        onEDT(() -> {
            m_wizard.dispose();
            return null;
        });
    }
}
