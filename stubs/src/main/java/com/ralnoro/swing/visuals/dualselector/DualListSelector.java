/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.swing.visuals.dualselector;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListModel;

/**
 * A dual selector between two lists.
 */
public class DualListSelector extends AbstractDualSelector {

    private boolean m_bTargetControlsVisible = true;

    public DualListSelector() {
        super(new JList(new DefaultListModel()), new JList(new DefaultListModel()));
    }

    public void setModel(DefaultListModel model) {
        ((JList)getSourceComponent()).setModel(model);
    }

    public ListModel getModel() {
        return ((JList)getSourceComponent()).getModel();
    }

    public void setTargetModel(DefaultListModel model) {
        ((JList)getTargetComponent()).setModel(model);
    }

    public ListModel getTargetModel() {
        return ((JList)getTargetComponent()).getModel();
    }

    /** Kept only: the stand-in has no controls of its own on the target side. */
    public void setTargetControlsVisible(boolean bVisible) {
        m_bTargetControlsVisible = bVisible;
    }
}
