/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.swing.visuals;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * A month calendar: previous and next month buttons around the month, a grid of day buttons
 * (vectorDays, six weeks of seven days, the days outside the month blank and disabled), and a
 * button going to today plus an OK button below. Clicking a day selects it (shown in bold); OK fires the
 * "valueChanged" property with a copy of the selected date.
 */
public class CalendarPanel extends JPanel implements ActionListener {

    /** The 42 day buttons of the grid, row by row. */
    protected Vector vectorDays = new Vector();

    private GregorianCalendar m_current = new GregorianCalendar();

    private GregorianCalendar m_selected;

    private DateFormat m_todayFormat = DateFormat.getDateInstance();

    private int m_iGoToButtonMode;

    private JLabel m_lblMonth = new JLabel("", SwingConstants.CENTER);

    private JButton m_btnPrevious = new JButton("<");

    private JButton m_btnNext = new JButton(">");

    private JButton m_btnToday = new JButton();

    private JButton m_btnOK = new JButton("OK");

    public CalendarPanel() {
        super(new BorderLayout());
        JPanel pnlMonth = new JPanel(new BorderLayout());
        pnlMonth.add(m_btnPrevious, BorderLayout.WEST);
        pnlMonth.add(m_lblMonth, BorderLayout.CENTER);
        pnlMonth.add(m_btnNext, BorderLayout.EAST);
        add(pnlMonth, BorderLayout.NORTH);

        JPanel pnlDays = new JPanel(new GridLayout(7, 7));
        String[] asWeekdays = new DateFormatSymbols().getShortWeekdays();
        int iFirst = m_current.getFirstDayOfWeek();
        for (int i = 0; i < 7; i++)
            pnlDays.add(new JLabel(asWeekdays[(iFirst - 1 + i) % 7 + 1], SwingConstants.CENTER));
        for (int i = 0; i < 42; i++) {
            CalendarDayButton btn = new CalendarDayButton();
            btn.addActionListener(this);
            vectorDays.add(btn);
            pnlDays.add(btn);
        }
        add(pnlDays, BorderLayout.CENTER);

        JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pnlButtons.add(m_btnToday);
        pnlButtons.add(m_btnOK);
        add(pnlButtons, BorderLayout.SOUTH);
        m_btnOK.setVisible(false);

        m_btnPrevious.addActionListener(this);
        m_btnNext.addActionListener(this);
        m_btnToday.addActionListener(this);
        m_btnOK.addActionListener(this);
        update();
    }

    /** 0 shows the button going to today; any other mode hides it. */
    public void setGoToButtonMode(int iMode) {
        m_iGoToButtonMode = iMode;
        update();
    }

    /** The format of today's date on the go-to button. */
    public void setTodayDisplayFormat(DateFormat format) {
        m_todayFormat = format;
        update();
    }

    public void showOKButton(boolean bShow) {
        m_btnOK.setVisible(bShow);
    }

    public JButton getOKButton() {
        return m_btnOK;
    }

    /** Shows the month of the date. */
    public void setCurrentDate(GregorianCalendar date) {
        m_current = (GregorianCalendar)date.clone();
        update();
    }

    public GregorianCalendar getSelectedDate() {
        return m_selected == null ? null : (GregorianCalendar)m_selected.clone();
    }

    public void setSelectedDate(GregorianCalendar date) {
        m_selected = date == null ? null : (GregorianCalendar)date.clone();
        update();
    }

    private void update() {
        m_lblMonth.setText(new SimpleDateFormat("MMMM yyyy").format(m_current.getTime()));
        m_btnToday.setText(m_todayFormat.format(new GregorianCalendar().getTime()));
        m_btnToday.setVisible(m_iGoToButtonMode == 0);
        GregorianCalendar first = new GregorianCalendar(m_current.get(Calendar.YEAR), m_current.get(Calendar.MONTH), 1);
        int iOffset = (first.get(Calendar.DAY_OF_WEEK) - first.getFirstDayOfWeek() + 7) % 7;
        int iDays = first.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < vectorDays.size(); i++) {
            CalendarDayButton btn = (CalendarDayButton)vectorDays.get(i);
            int iDay = i - iOffset + 1;
            boolean bInMonth = iDay >= 1 && iDay <= iDays;
            btn.setDay(bInMonth ? iDay : 0);
            btn.setEnabled(bInMonth);
            boolean bSelected = bInMonth && m_selected != null
                    && m_selected.get(Calendar.YEAR) == m_current.get(Calendar.YEAR)
                    && m_selected.get(Calendar.MONTH) == m_current.get(Calendar.MONTH)
                    && m_selected.get(Calendar.DAY_OF_MONTH) == iDay;
            btn.setFont(btn.getFont().deriveFont(bSelected ? Font.BOLD : Font.PLAIN));
        }
    }

    public void actionPerformed(ActionEvent e) {
        Object src = e.getSource();
        if (src == m_btnPrevious) {
            m_current.add(Calendar.MONTH, -1);
        } else if (src == m_btnNext) {
            m_current.add(Calendar.MONTH, 1);
        } else if (src == m_btnToday) {
            m_current = new GregorianCalendar();
        } else if (src == m_btnOK) {
            firePropertyChange("valueChanged", null, getSelectedDate());
        } else if (src instanceof CalendarDayButton) {
            m_selected = new GregorianCalendar(m_current.get(Calendar.YEAR), m_current.get(Calendar.MONTH),
                    ((CalendarDayButton)src).getDay());
        }
        update();
    }
}
