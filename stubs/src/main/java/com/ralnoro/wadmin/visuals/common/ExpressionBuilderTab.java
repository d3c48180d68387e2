/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.expressions.visuals.ExpressionBuilderPanel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.WAPropertyTab;

import java.awt.BorderLayout;
import java.rmi.RemoteException;

/**
 * Edits an expression (a where clause) on the given columns of the given tables.
 */
public class ExpressionBuilderTab extends WAPropertyTab {

    protected IColumn[] m_aCols;

    protected ITable[] m_aTables;

    protected ExpressionBuilderPanel m_builder;

    protected String m_sExpression;

    protected String m_columnGroupNodeName = "Columns";

    public ExpressionBuilderTab(IColumn[] cols, ITable[] tables, boolean bUseSQLSyntax, boolean bEnableValidate)
            throws MdException, RemoteException {
        m_aCols = cols;
        m_aTables = tables;
        setName("Where");
        initialize();
        layoutWidgets();
    }

    protected void initialize() {
        m_builder = createExpressionPanel();
        listenForDataChangesTo(m_builder.getExpressionTextPane());
    }

    protected void layoutWidgets() {
        setLayout(new BorderLayout());
        add(m_builder, BorderLayout.CENTER);
    }

    protected ExpressionBuilderPanel createExpressionPanel() {
        return new cExpressionBuilderPanel(this, 0);
    }

    /** Lists the columns, each after its table's name where it has one. */
    public void moveDataToView() {
        IColumn[] cols = m_aCols == null ? new IColumn[0] : m_aCols;
        String[] aNames = new String[cols.length];
        for (int i = 0; i < cols.length; i++)
            aNames[i] = (cols[i].getTable() == null ? "" : cols[i].getTable().getName() + ".") + cols[i].getName();
        m_builder.setColumnNames(aNames);
        if (m_sExpression != null)
            m_builder.setExpressionText(m_sExpression);
    }

    public void moveDataToStore() {
        m_sExpression = m_builder.getExpressionText();
    }

    /**
     * The builder panel of this tab.
     */
    public static class cExpressionBuilderPanel extends ExpressionBuilderPanel {

        protected ExpressionBuilderTab m_tab;

        public cExpressionBuilderPanel(ExpressionBuilderTab tab, int iMode) {
            m_tab = tab;
        }
    }
}
