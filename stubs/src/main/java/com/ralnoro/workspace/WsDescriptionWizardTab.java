/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.workspace;

/**
 * A wizard tab: a property tab with a description that the wizard shows above it, and a condition
 * state that picks the transition followed on Next. Before Next the wizard sets the state to
 * "NEXT", then calls validateData and onNext, which may set another state.
 */
public class WsDescriptionWizardTab extends WAPropertyTab {

    private String m_sDescription;

    private String m_sConditionState = "NEXT";

    public void setDescription(String sDescription) {
        m_sDescription = sDescription;
    }

    String getDescription() {
        return m_sDescription;
    }

    public void setConditionState(String sState) {
        m_sConditionState = sState;
    }

    String getConditionState() {
        return m_sConditionState;
    }

    /** Hook: Next was pressed and validateData passed. */
    public void onNext() {
    }

    /** Hook: Back was pressed on this tab. */
    public void onBack() {
    }

    /** Hook: the wizard was cancelled. */
    public void onParentCancel() {
    }

    /**
     * The lines this tab adds to the summary on the finish tab; null for none.
     */
    public String createFinishString() {
        return null;
    }
}
