/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.prompts.groups;

import com.ralnoro.prompts.definitions.PromptDefinitionInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The plain prompt group: prompts and subgroups in the order they were added.
 */
public class PromptGroup implements PromptGroupInterface {

    private String m_sName;
    private List<PromptDefinitionInterface> m_lDefinitions = new ArrayList<PromptDefinitionInterface>();
    private List<PromptGroupInterface> m_lSubgroups = new ArrayList<PromptGroupInterface>();
    private Map<Locale, String> m_mapLabels = new HashMap<Locale, String>();
    private Map<Locale, String> m_mapDescriptions = new HashMap<Locale, String>();

    public PromptGroup(String sName) {
        m_sName = sName;
    }

    public String getName() {
        return m_sName;
    }

    public List getPromptSubgroups(boolean bRecursive) {
        List<PromptGroupInterface> lGroups = new ArrayList<PromptGroupInterface>();
        for (PromptGroupInterface group : m_lSubgroups) {
            lGroups.add(group);
            if (bRecursive) lGroups.addAll(group.getPromptSubgroups(true));
        }
        return lGroups;
    }

    public void addPromptSubgroup(PromptGroupInterface group) {
        m_lSubgroups.add(group);
    }

    public void addPromptDefinition(PromptDefinitionInterface definition) {
        m_lDefinitions.add(definition);
    }

    /**
     * The prompts of this group; with bRecursive, followed by those of each subgroup in turn.
     */
    public List<PromptDefinitionInterface> getPromptDefinitions(boolean bRecursive) {
        List<PromptDefinitionInterface> lDefinitions = new ArrayList<PromptDefinitionInterface>(m_lDefinitions);
        if (bRecursive) {
            for (PromptGroupInterface group : m_lSubgroups) {
                lDefinitions.addAll(((PromptGroup) group).getPromptDefinitions(true));
            }
        }
        return lDefinitions;
    }

    public PromptDefinitionInterface getPromptDefinition(String sPromptName, boolean bRecursive) {
        for (PromptDefinitionInterface definition : getPromptDefinitions(bRecursive)) {
            if (definition.getPromptName() != null && definition.getPromptName().equalsIgnoreCase(sPromptName)) {
                return definition;
            }
        }
        return null;
    }

    public String getPromptGroupLabel(Locale locale) {
        String sLabel = m_mapLabels.get(locale);
        return sLabel != null ? sLabel : m_sName;
    }

    public void setPromptGroupLabel(String sLabel, Locale locale) {
        m_mapLabels.put(locale, sLabel);
    }

    public void setPromptGroupDescription(String sDescription, Locale locale) {
        m_mapDescriptions.put(locale, sDescription);
    }
}
