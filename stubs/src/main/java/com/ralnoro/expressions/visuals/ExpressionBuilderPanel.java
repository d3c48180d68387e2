/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.expressions.visuals;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.text.JTextComponent;

/**
 * Builds an expression: the usable columns on the left (a double click inserts one), the
 * expression text on the right.
 */
public class ExpressionBuilderPanel extends JPanel {

    private DefaultListModel m_columns = new DefaultListModel();

    private JList m_lstColumns = new JList(m_columns);

    private JTextArea m_txtExpression = new JTextArea(8, 40);

    private int m_iMaximumLineLength;

    public ExpressionBuilderPanel() {
        super(new BorderLayout());
        m_txtExpression.setLineWrap(true);
        m_lstColumns.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && m_lstColumns.getSelectedValue() != null)
                    m_txtExpression.replaceSelection(String.valueOf(m_lstColumns.getSelectedValue()));
            }
        });
        add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(m_lstColumns),
            new JScrollPane(m_txtExpression)), BorderLayout.CENTER);
    }

    /** Lists these names as the columns that may be used. */
    public void setColumnNames(String[] aNames) {
        m_columns.removeAllElements();
        for (String sName : aNames)
            m_columns.addElement(sName);
    }

    public void setMaximumLineLength(int iLength) {
        m_iMaximumLineLength = iLength;
    }

    public JTextComponent getExpressionTextPane() {
        return m_txtExpression;
    }

    public void setExpressionText(String sText) {
        m_txtExpression.setText(sText);
    }

    public String getExpressionText() {
        return m_txtExpression.getText();
    }
}
