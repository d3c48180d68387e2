/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;

/**
 * A wizard tab for writing an expression over columns: the columns (m_Cols, metadata columns) are
 * listed beside the expression text, and a double click on one inserts its name at the caret.
 * The constructor runs initialize() and layoutWidgets().
 */
public class ExpressionBuilderTab extends WsDescriptionWizardTab {

    /** The columns offered; they are listed when the tab is loaded. */
    protected ArrayList m_Cols;

    protected cExpressionBuilderPanel m_builder;

    public ExpressionBuilderTab(ArrayList cols) {
        m_Cols = cols;
        initialize();
        layoutWidgets();
    }

    protected void initialize() {
        m_builder = new cExpressionBuilderPanel();
        listenForDataChangesTo(m_builder.m_txtExpression);
    }

    protected void layoutWidgets() {
        setLayout(new BorderLayout());
        add(m_builder, BorderLayout.CENTER);
    }

    public String getExpression() {
        return m_builder.getExpressionText();
    }

    /**
     * Loading lists the columns of m_Cols.
     */
    public boolean doDataExchange(boolean bSaveToModel) throws MdException, RemoteException {
        if (!bSaveToModel)
            m_builder.setColumns(m_Cols);
        return true;
    }

    /**
     * The columns and the expression text.
     */
    public static class cExpressionBuilderPanel extends WAPanel {

        private DefaultListModel m_columns = new DefaultListModel();

        private JList m_lstColumns = new JList(m_columns);

        private JTextArea m_txtExpression = new JTextArea(8, 40);

        public cExpressionBuilderPanel() {
            m_txtExpression.setLineWrap(true);
            m_lstColumns.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() == 2 && m_lstColumns.getSelectedValue() != null)
                        m_txtExpression.replaceSelection(String.valueOf(m_lstColumns.getSelectedValue()));
                }
            });
            setLayout(new BorderLayout());
            add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(m_lstColumns),
                    new JScrollPane(m_txtExpression)), BorderLayout.CENTER);
        }

        /** Lists the names of the columns. */
        void setColumns(ArrayList cols) throws RemoteException {
            m_columns.removeAllElements();
            if (cols == null)
                return;
            for (Object col : cols)
                m_columns.addElement(col instanceof CMetadata ? ((CMetadata)col).getName() : String.valueOf(col));
        }

        public void setExpressionText(String sText) {
            m_txtExpression.setText(sText);
        }

        public String getExpressionText() {
            return m_txtExpression.getText();
        }
    }
}
