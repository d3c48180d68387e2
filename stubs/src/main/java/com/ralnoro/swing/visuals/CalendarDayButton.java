/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.swing.visuals;

import java.awt.Insets;

import javax.swing.JButton;

/**
 * A day of the month grid of a CalendarPanel.
 */
public class CalendarDayButton extends JButton {

    private int m_iDay;

    public CalendarDayButton() {
        setMargin(new Insets(1, 1, 1, 1));
        setFocusPainted(false);
    }

    /** The day of the month shown; 0 leaves the button blank. */
    void setDay(int iDay) {
        m_iDay = iDay;
        setText(iDay > 0 ? String.valueOf(iDay) : "");
    }

    int getDay() {
        return m_iDay;
    }
}
