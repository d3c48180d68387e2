/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.job.IDataTransform;
import com.ralnoro.etl.models.job.IMapping;
import com.ralnoro.workspace.WAPropertyTab;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The column mappings of a transform: each target column with the source columns mapped to it.
 */
public class MappingsTab extends WAPropertyTab {

    private IDataTransform m_transform;

    private Configuration m_config;

    private DefaultTableModel m_model = new DefaultTableModel(new Object[] { "Target column", "Source columns" }, 0) {
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };

    public MappingsTab(IDataTransform transform, Configuration config) {
        m_transform = transform;
        m_config = config;
        setName("Mappings");
        setLayout(new BorderLayout());
        add(new JScrollPane(new JTable(m_model)), BorderLayout.CENTER);
    }

    public void moveDataToView() {
        m_model.setRowCount(0);
        for (IMapping mapping : m_transform.getMappings()) {
            StringBuilder sources = new StringBuilder();
            for (IColumn source : mapping.getSources())
                sources.append(sources.length() > 0 ? ", " : "").append(source.getName());
            for (IColumn target : mapping.getTargets())
                m_model.addRow(new Object[] { target.getName(), sources.toString() });
        }
    }

    /**
     * How a mappings tab looks and behaves.
     */
    public static class Configuration {

        private boolean m_bExpressionActionsVisible = true;

        private boolean m_bMultipleSourceTablesEnabled;

        private boolean m_bDragMultipleSourceColumnsEnabled;

        private int[] m_aHiddenSourceColumns = new int[0];

        private int[] m_aHiddenTargetColumns = new int[0];

        private String m_sSettingsKeyPrefix;

        public void setExpressionActionsVisible(boolean bVisible) {
            m_bExpressionActionsVisible = bVisible;
        }

        public void setMultipleSourceTablesEnabled(boolean bEnabled) {
            m_bMultipleSourceTablesEnabled = bEnabled;
        }

        public void setDragMultipleSourceColumnsEnabled(boolean bEnabled) {
            m_bDragMultipleSourceColumnsEnabled = bEnabled;
        }

        public void setHiddenColumnsInSourceColumnsTable(int[] aColumns) {
            m_aHiddenSourceColumns = aColumns;
        }

        public void setHiddenColumnsInTargetColumnsTable(int[] aColumns) {
            m_aHiddenTargetColumns = aColumns;
        }

        public void setSettingsKeyPrefix(String sPrefix) {
            m_sSettingsKeyPrefix = sPrefix;
        }
    }
}
