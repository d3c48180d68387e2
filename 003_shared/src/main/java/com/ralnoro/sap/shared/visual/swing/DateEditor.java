/*
 * A date field built from an editable combo box holding two function texts, a separator and a
 * calendar-picker entry, with all text parsed and formatted through one SimpleDateFormat. Choosing
 * the picker entry is intercepted by the inner combo subclass, which opens a calendar dialog
 * instead of selecting it. The calendar panel reports the chosen day through a valueChanged
 * property event, which is formatted back into the combo. Each combo action is re-fired as a
 * dateChanged property event carrying the current text. saveSettingsAndCleanup detaches the
 * listeners and drops the combo and panel.
 */
package com.ralnoro.sap.shared.visual.swing;

import com.ralnoro.swing.visuals.CalendarDayButton;
import com.ralnoro.swing.visuals.CalendarDialog;
import com.ralnoro.swing.visuals.CalendarPanel;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class DateEditor extends JPanel implements ActionListener, KeyEventDispatcher, PropertyChangeListener {
    private static WAdminResource bundle = new WAdminResource(DateEditor.class);
    public static final String DATE_CHANGED = "dateChanged";
    public static final String DATE_FUNCTION = "date()";
    public static final String TODAY_FUNCTION = "today()";
    /**
     * Wrapped in a new String so the picker entry is a distinct object; cWAComboBox compares by
     * identity, so typed text equal to the label does not open the calendar.
     */
    private static Object DATE_SELECTOR = new String(bundle.getString("DateComboBox.select.date.txt"));
    /**
     * Created lazily by initCalendarPanel; stays null until a date is given or the calendar is
     * first shown, and again after cleanup.
     */
    private ExtCalendarPanel panel;
    private WAComboBox cb;
    private SimpleDateFormat dateFormat;
    public DateEditor() {
        this(null, null);
    }
    public DateEditor(SimpleDateFormat df) {
        this(null, df);
    }
    public DateEditor(Date date) {
        this(date, null);
    }
    public DateEditor(Date date, SimpleDateFormat df) {
        super(new GridBagLayout());
        // Without a format, the default-locale date instance is cast to SimpleDateFormat, which
        // toPattern for the tooltip needs.
        dateFormat = df != null ? df : (SimpleDateFormat) SimpleDateFormat.getDateInstance();
        cb = new cWAComboBox();
        cb.addItem(DATE_FUNCTION);
        cb.addItem(TODAY_FUNCTION);
        cb.addItem(WAComboBox.SEPARATOR);
        cb.addItem(DATE_SELECTOR);
        cb.setEditable(true);
        cb.setToolTipText(bundle.formatString("DateComboBox.date.tooltip.fmt.txt", dateFormat.toPattern()));
        // Registered after the items are added, so seeding the list does not reach
        // actionPerformed.
        cb.addActionListener(this);
        if (date != null) {
            cb.setSelectedItem(dateFormat.format(date));
            initCalendarPanel(date);
        }
        add(cb, new GridBagConstraints(0, 0, 1, 1, 1.0d, 0.0d, GridBagConstraints.EAST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    }
    /**
     * Builds the panel only once and reuses it; a null date leaves the panel's current date as it
     * was.
     */
    private void initCalendarPanel(Date date) {
        if (panel == null) {
            panel = new ExtCalendarPanel();
            panel.setGoToButtonMode(0);
            panel.setTodayDisplayFormat(dateFormat);
            panel.showOKButton(true);
            // Links the panel's day choice to propertyChange.
            panel.addPropertyChangeListener("valueChanged", this);
        }
        if (date != null) {
            GregorianCalendar cale = (GregorianCalendar) GregorianCalendar.getInstance();
            cale.setTime(date);
            panel.setCurrentDate(cale);
        }
    }
    /**
     * Also enables or disables the whole combo, so the list entries cannot be picked either;
     * setTextEditable changes only typing.
     */
    public void setEditable(boolean flag) {
        cb.setEditable(flag);
        cb.setEnabled(flag);
    }
    public boolean isEditable() {
        return cb.isEditable();
    }
    public void setTextEditable(boolean flag) {
        cb.setEditable(flag);
    }
    public boolean isTextEditable() {
        return cb.isEditable();
    }
    /**
     * Puts the tooltip on the combo; setDateFormat later replaces it with the bare pattern.
     */
    public void setToolTipText(String text) {
        cb.setToolTipText(text);
    }
    public String getDate() {
        return getDate(dateFormat);
    }
    /**
     * Parses the trimmed combo text with the editor format; blank text or text that does not
     * parse, such as today(), gives null.
     */
    public Date getDateValue() {
        String txt = cb.getSelectedItem().toString();
        Date rc;
        if (txt != null && (txt = txt.trim()).length() != 0) {
            try {
                rc = dateFormat.parse(txt);
            } catch (ParseException e) {
                rc = null;
            }
        } else {
            rc = null;
        }
        return rc;
    }
    public void setDate(Date newDate) {
        cb.setSelectedItem(dateFormat.format(newDate));
    }
    /**
     * Text in df's pattern is re-shown in the editor's own pattern; text df cannot parse is kept
     * as typed, and null or blank clears the combo to "".
     */
    public void setDate(String datestring, DateFormat df) {
        if (datestring != null && (datestring = datestring.trim()).length() != 0) {
            try {
                cb.setSelectedItem(dateFormat.format(df.parse(datestring)));
            } catch (ParseException e) {
                cb.setSelectedItem(datestring);
            }
        } else {
            cb.setSelectedItem("");
        }
    }
    /**
     * Returns the trimmed text, converted to df only when df differs from the editor format; text
     * the editor format cannot parse, such as date(), comes back unchanged, and blank text gives
     * null.
     */
    public String getDate(DateFormat df) {
        String rc = cb.getSelectedItem().toString();
        if (rc != null && (rc = rc.trim()).length() != 0) {
            if (df != null && !dateFormat.equals(df)) {
                try {
                    rc = df.format(dateFormat.parse(rc));
                } catch (ParseException e) {
                }
            }
        } else {
            rc = null;
        }
        return rc;
    }
    /**
     * The current text is reformatted before the field is replaced, because the parse must still
     * use the old format; unparseable text is left as it is.
     */
    public void setDateFormat(SimpleDateFormat df) {
        if (df != null) {
            try {
                cb.setSelectedItem(df.format(dateFormat.parse(cb.getSelectedItem().toString())));
            } catch (ParseException e) {
            }//if not valid date just ignore!!
            dateFormat = df;
            setToolTipText(dateFormat.toPattern());
        }
    }
    public DateFormat getDateFormat() {
        return dateFormat;
    }
    /**
     * Implementation of ActionListener interface   
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == cb) {
            // The old value is null, so every combo action produces a property change event.
            firePropertyChange(DATE_CHANGED, null, cb.getSelectedItem().toString());
        }
    }
    /**
     * Implementation of PropertyChangeListener interface   
     */
    public void propertyChange(PropertyChangeEvent e) {
        if ("valueChanged".equals(e.getPropertyName())) {
            // Only Calendar values are used; the day is shown as text in the editor format.
            if (e.getNewValue() instanceof Calendar) {
                cb.setSelectedItem(dateFormat.format(((Calendar) e.getNewValue()).getTime()));
            }
        }
    }
    /**
     * Listeners are removed before the references are dropped; the panel's own cleanup detaches
     * its day buttons.
     */
    public void saveSettingsAndCleanup() {
        if (cb != null)
            cb.removeActionListener(this);
        if (panel != null) {
            panel.removePropertyChangeListener("valueChanged", this);
            panel.saveSettingsAndCleanup();
        }
        removeAll();
        cb = null;
        panel = null;
    }
    /**
     * Seeds the panel with the date parsed from the combo text; if the text does not parse, the
     * panel keeps its earlier selection.
     */
    private void showCalendar() {
        initCalendarPanel(null);
        CalendarDialog cd = new CalendarDialog(JOptionPane.getFrameForComponent(this), null, panel);
        cd.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        Point p = getLocationOnScreen();
        // Places the dialog's top at the editor's bottom edge, e.g. editor at y=100 with height 24
        // gives y=124.
        cd.setLocation((int) p.getX(), (int) p.getY() + getHeight());
        GregorianCalendar cale = panel.getSelectedDate();
        Date old = cale != null ? cale.getTime() : null;
        try {
            Date d = dateFormat.parse(cb.getSelectedItem().toString());
            // A new calendar is made only if the panel has no selection yet; otherwise the panel's
            // own calendar object is changed in place and set back.
            if (cale == null) {
                cale = (GregorianCalendar) GregorianCalendar.getInstance();
            }
            cale.setTime(d);
            panel.setSelectedDate(cale);
            panel.setCurrentDate(cale);
        } catch (ParseException ex) {
            old = null;
        }
        // The dispatcher is active only around setVisible and is removed once that call returns.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(this);
        cd.setVisible(true);
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(this);
        cd.dispose();
    }
    /**
     * Implementation of KeyEventDispatcher interface   
     */
    public boolean dispatchKeyEvent(KeyEvent e) {
        // Only key releases are handled; returning true stops any further dispatch of the event.
        if (e.getID() == KeyEvent.KEY_RELEASED) {
            if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                // Escape hides the dialog that is the top-level window of the key's source.
                Component c = SwingUtilities.getRoot(e.getComponent());
                if (c instanceof JDialog) {
                    c.setVisible(false);
                    return true;
                }
            }
            if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                Component c = e.getComponent();
                CalendarPanel cp = (CalendarPanel) SwingUtilities.getAncestorOfClass(CalendarPanel.class, c);
                // Enter anywhere in a calendar panel clicks its OK button, except when OK itself
                // is the source, where the event is passed on unchanged.
                if (cp != null && cp.getOKButton() != c) {
                    cp.getOKButton().doClick();
                    return true;
                }
            }
        }
        // False lets every other key be dispatched normally.
        return false;
    }
    /**
     * A calendar panel where double-clicking an enabled day button clicks OK; it listens on each
     * button in the inherited vectorDays list.
     */
    protected static class ExtCalendarPanel extends CalendarPanel implements MouseListener {
        public ExtCalendarPanel() {
            for (int i = vectorDays.size() - 1; i >= 0; i--)
                ((CalendarDayButton) vectorDays.get(i)).addMouseListener(this);
        }
        public CalendarDayButton getDayButton(int ix) {
            return (CalendarDayButton) vectorDays.elementAt(ix);
        }
        public int getDayButtonIndex(JButton b) {
            return vectorDays.indexOf(b);
        }
        public void mousePressed(MouseEvent e) {
        }
        public void mouseReleased(MouseEvent e) {
        }
        public void mouseEntered(MouseEvent e) {
        }
        public void mouseExited(MouseEvent e) {
        }
        public void mouseClicked(MouseEvent e) {
            // Single clicks are left to the day button's normal handling.
            if (e.getClickCount() > 1) {
                if (e.getComponent() instanceof CalendarDayButton) {
                    if (e.getComponent().isEnabled()) {
                        ExtCalendarPanel parent =
                                (ExtCalendarPanel) SwingUtilities.getAncestorOfClass(ExtCalendarPanel.class,
                                e.getComponent());
                        parent.getOKButton().doClick();
                    }
                }
            }
        }
        public void saveSettingsAndCleanup() {
            for (int i = vectorDays.size() - 1; i >= 0; i--)
                ((CalendarDayButton) vectorDays.get(i)).removeMouseListener(this);
            removeAll();
        }
    }
    private class cWAComboBox extends WAComboBox {
        public void setSelectedItem(Object item) {
            // Returns without calling super, so the picker entry is never selected and the earlier
            // text stays in the combo.
            if (item == DATE_SELECTOR) {
                DateEditor.this.showCalendar();
                return;
            }
            super.setSelectedItem(item);
        }
    }
}
