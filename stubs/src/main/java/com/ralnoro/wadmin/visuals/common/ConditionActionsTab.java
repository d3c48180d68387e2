/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.job.IDataTransform;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;
import com.ralnoro.etl.models.other.IConditionActionSet;
import com.ralnoro.workspace.WAPropertyTab;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * The condition action sets of a transform: the templates it offers, the chosen ones selected.
 */
public class ConditionActionsTab extends WAPropertyTab {

    private IDataTransform m_transform;

    private JList m_lstSets = new JList();

    public ConditionActionsTab(IDataTransform transform) {
        m_transform = transform;
        setName("Status Handling");
        setLayout(new BorderLayout());
        m_lstSets.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        add(new JScrollPane(m_lstSets), BorderLayout.CENTER);
    }

    public void moveDataToView() {
        if (!(m_transform instanceof AbstractDataTransform))
            return;
        AbstractDataTransform transform = (AbstractDataTransform)m_transform;
        List<IConditionActionSet> lTemplates = transform.getConditionActionSetTemplates();
        m_lstSets.setListData(lTemplates.toArray());
        m_lstSets.clearSelection();
        for (IConditionActionSet set : transform.getConditionActionSetsList())
            m_lstSets.addSelectionInterval(lTemplates.indexOf(set), lTemplates.indexOf(set));
    }

    public void moveDataToStore() {
        if (!(m_transform instanceof AbstractDataTransform))
            return;
        AbstractDataTransform transform = (AbstractDataTransform)m_transform;
        List chosen = m_lstSets.getSelectedValuesList();
        if (chosen.equals(transform.getConditionActionSetsList()))
            return;
        transform.getConditionActionSetsList().clear();
        transform.getConditionActionSetsList().addAll(chosen);
        transform.setChanged(true);
    }
}
