/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.job.IDataTransform;
import com.ralnoro.etl.models.job.IMapping;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;
import com.ralnoro.etl.models.job.impl.BaseMapping;
import com.ralnoro.workspace.WAPropertyTab;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The column mappings of a transform: each target column with the source columns mapped to it.
 * Choosing a source column for a target column (or none) maps it one to one; "Map by name" maps
 * each unmapped target column to the source column of the same name. Changes go to the model at
 * once.
 */
public class MappingsTab extends WAPropertyTab {

    private IDataTransform m_transform;

    private Configuration m_config;

    /** The target column of each row. */
    private List<IColumn> m_lTargets = new ArrayList<IColumn>();

    private JComboBox m_cbSources = new JComboBox();

    private DefaultTableModel m_model = new DefaultTableModel(new Object[] { "Target column", "Source columns" }, 0) {
        public boolean isCellEditable(int row, int column) {
            return column == 1;
        }

        public void setValueAt(Object value, int row, int column) {
            super.setValueAt(value, row, column);
            if (column == 1 && row < m_lTargets.size())
                map(m_lTargets.get(row), sourceNamed((String) value));
        }
    };

    public MappingsTab(IDataTransform transform, Configuration config) {
        m_transform = transform;
        m_config = config;
        setName("Mappings");
        setLayout(new BorderLayout());
        JTable table = new JTable(m_model);
        table.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(m_cbSources));
        add(new JScrollPane(table), BorderLayout.CENTER);
        JButton btnMapByName = new JButton("Map by name");
        btnMapByName.addActionListener(e -> mapByName());
        add(btnMapByName, BorderLayout.SOUTH);
    }

    public void moveDataToView() {
        m_lTargets.clear();
        m_model.setRowCount(0);
        m_cbSources.removeAllItems();
        m_cbSources.addItem("");
        for (ITable table : m_transform.getSourceTables())
            for (IColumn column : table.getColumns())
                m_cbSources.addItem(table.getName() + "." + column.getName());
        for (ITable table : m_transform.getTargetTables()) {
            for (IColumn target : table.getColumns()) {
                StringBuilder sources = new StringBuilder();
                for (IMapping mapping : m_transform.getMappings())
                    if (mapping.containsInTargets(target))
                        for (IColumn source : mapping.getSources())
                            sources.append(sources.length() > 0 ? ", " : "").append(source.getTable().getName() + "." + source.getName());
                m_lTargets.add(target);
                m_model.addRow(new Object[] { target.getName(), sources.toString() });
            }
        }
    }

    /** Maps each target column that has no mapping to the first source column of the same name. */
    public void mapByName() {
        for (IColumn target : m_lTargets) {
            boolean bMapped = false;
            for (IMapping mapping : m_transform.getMappings())
                bMapped |= mapping.containsInTargets(target);
            for (ITable table : m_transform.getSourceTables())
                for (IColumn source : table.getColumns())
                    if (!bMapped && source.getName().equalsIgnoreCase(target.getName())) {
                        map(target, source);
                        bMapped = true;
                    }
        }
        moveDataToView();
    }

    /** Makes source (null for none) the only column mapped to target. */
    private void map(IColumn target, IColumn source) {
        for (IMapping mapping : m_transform.getMappings())
            if (mapping.containsInTargets(target))
                ((AbstractDataTransform) m_transform).removeMapping(mapping);
        if (source == null)
            return;
        BaseMapping mapping = new BaseMapping(m_transform.getModel().createIDForNewObject(m_transform.getID()), m_transform.getModel());
        mapping.addSource(source);
        mapping.addTarget(target);
        ((AbstractDataTransform) m_transform).addMapping(mapping);
    }

    private IColumn sourceNamed(String sName) {
        for (ITable table : m_transform.getSourceTables())
            for (IColumn column : table.getColumns())
                if ((table.getName() + "." + column.getName()).equals(sName))
                    return column;
        return null;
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
