/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.prompts.definitions;

/**
 * A prompt whose value is a whole number within a range.
 */
public class IntegerDefinition extends PromptDefinition {

    private int m_iMinimum = Integer.MIN_VALUE;
    private int m_iMaximum = Integer.MAX_VALUE;

    public IntegerDefinition() {
    }

    public void setMinimum(int iMinimum) {
        m_iMinimum = iMinimum;
    }

    public void setMaximum(int iMaximum) {
        m_iMaximum = iMaximum;
    }
}
