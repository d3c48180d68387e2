/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.prompts.definitions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A prompt whose value may be any object (a library, a text...). The subclasses add the
 * constraints of text and numeric prompts. Labels and descriptions are kept per locale.
 */
public class PromptDefinition implements PromptDefinitionInterface {

    private String m_sPromptID;
    private String m_sPromptName;
    private Map<Locale, String> m_mapLabels = new HashMap<Locale, String>();
    private Map<Locale, String> m_mapDescriptions = new HashMap<Locale, String>();
    private Object m_defaultValue;
    private int m_iMinimumValueCount;
    private List<Object> m_lValues = new ArrayList<Object>();

    public PromptDefinition() {
    }

    public String getPromptID() {
        return m_sPromptID;
    }

    public void setPromptID(String sPromptID) {
        m_sPromptID = sPromptID;
    }

    public String getPromptName() {
        return m_sPromptName;
    }

    public void setPromptName(String sPromptName) {
        m_sPromptName = sPromptName;
    }

    /**
     * The label for the locale, else the label for the default locale, else the prompt name.
     */
    public String getPromptLabel(Locale locale) {
        String sLabel = m_mapLabels.get(locale);
        if (sLabel == null) sLabel = m_mapLabels.get(Locale.getDefault());
        return sLabel != null ? sLabel : m_sPromptName;
    }

    public void setPromptLabel(String sLabel, Locale locale) {
        m_mapLabels.put(locale, sLabel);
    }

    public String getPromptDescription(Locale locale) {
        String sDesc = m_mapDescriptions.get(locale);
        return sDesc != null ? sDesc : m_mapDescriptions.get(Locale.getDefault());
    }

    public void setPromptDescription(String sDescription, Locale locale) {
        m_mapDescriptions.put(locale, sDescription);
    }

    /**
     * The value a prompt model gives this prompt before the model values are set.
     */
    public Object getDefaultValue() {
        return m_defaultValue;
    }

    public void setDefaultValue(Object defaultValue) {
        m_defaultValue = defaultValue;
    }

    public void setMinimumValueCount(int iCount) {
        m_iMinimumValueCount = iCount;
    }

    /**
     * The values offered for selection; empty when any value may be entered.
     */
    public List<Object> getValues() {
        return m_lValues;
    }
}
