/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.swing.visuals;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

/**
 * A modal dialog holding a calendar panel; the panel's OK button hides it.
 */
public class CalendarDialog extends JDialog {

    private CalendarPanel m_panel;

    private ActionListener m_okListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            setVisible(false);
        }
    };

    public CalendarDialog(Frame owner, String sTitle, CalendarPanel panel) {
        super(owner, sTitle, true);
        m_panel = panel;
        getContentPane().add(panel);
        panel.getOKButton().addActionListener(m_okListener);
        pack();
    }

    public void dispose() {
        m_panel.getOKButton().removeActionListener(m_okListener);
        super.dispose();
    }
}
