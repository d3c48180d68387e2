/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.job.IDataTransform;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;
import com.ralnoro.workspace.WAPropertyTab;

import java.awt.BorderLayout;
import java.util.Arrays;

import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * The condition action sets of a transform.
 */
public class ConditionActionsTab extends WAPropertyTab {

    private IDataTransform m_transform;

    private JList m_lstSets = new JList();

    public ConditionActionsTab(IDataTransform transform) {
        m_transform = transform;
        setName("Status Handling");
        setLayout(new BorderLayout());
        add(new JScrollPane(m_lstSets), BorderLayout.CENTER);
    }

    public void moveDataToView() {
        if (m_transform instanceof AbstractDataTransform)
            m_lstSets.setListData(((AbstractDataTransform)m_transform).getConditionActionSets());
    }
}
