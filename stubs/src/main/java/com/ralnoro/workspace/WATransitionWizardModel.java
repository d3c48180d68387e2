/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.workspace;

import java.util.ArrayList;
import java.util.List;

/**
 * The transitions of a wizard: from a tab, under a condition state, to a tab (tabs by name).
 */
public class WATransitionWizardModel {

    private List<String[]> m_transitions = new ArrayList<String[]>();

    public void addTransition(String sFromTab, String sCondition, String sToTab) {
        m_transitions.add(new String[] { sFromTab, sCondition, sToTab });
    }

    /** Each row is { from tab, condition, to tab }. */
    public void addTransitions(String[][] transitions) {
        for (int i = 0; i < transitions.length; i++)
            addTransition(transitions[i][0], transitions[i][1], transitions[i][2]);
    }

    /** The tab reached from the tab under the condition; null when there is no such transition. */
    String getTargetTab(String sFromTab, String sCondition) {
        for (String[] t : m_transitions) {
            if (t[0].equals(sFromTab) && t[1].equals(sCondition))
                return t[2];
        }
        return null;
    }

    /** True when some transition leaves the tab. */
    boolean hasTransitionFrom(String sFromTab) {
        for (String[] t : m_transitions) {
            if (t[0].equals(sFromTab))
                return true;
        }
        return false;
    }
}
