/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.prompts.definitions;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A prompt whose value is text.
 */
public class TextDefinition extends PromptDefinition {

    private boolean m_bAllowUserValues = true;
    private boolean m_bAllowMultipleLines;
    private boolean m_bSelectionOrdered;
    private int m_iMaximumLength = Integer.MAX_VALUE;
    private int m_iMinimumLength;
    private Map<Locale, String> m_mapHints = new HashMap<Locale, String>();

    public TextDefinition() {
    }

    public void setAllowUserValues(boolean bAllow) {
        m_bAllowUserValues = bAllow;
    }

    public void setAllowMultipleLines(boolean bAllow) {
        m_bAllowMultipleLines = bAllow;
    }

    public void setSelectionOrdered(boolean bOrdered) {
        m_bSelectionOrdered = bOrdered;
    }

    public void setMaximumLength(int iLength) {
        m_iMaximumLength = iLength;
    }

    public void setMinimumLength(int iLength) {
        m_iMinimumLength = iLength;
    }

    public void setHint(String sHint, Locale locale) {
        m_mapHints.put(locale, sHint);
    }
}
