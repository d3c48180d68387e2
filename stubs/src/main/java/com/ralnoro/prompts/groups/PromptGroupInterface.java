/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.prompts.groups;

import com.ralnoro.prompts.definitions.PromptDefinitionInterface;

import java.util.List;
import java.util.Locale;

/**
 * A group of prompts and of nested prompt groups.
 */
public interface PromptGroupInterface {

    /**
     * The subgroups of this group; with bRecursive, those of the subgroups as well.
     */
    List getPromptSubgroups(boolean bRecursive);

    void addPromptSubgroup(PromptGroupInterface group);

    void addPromptDefinition(PromptDefinitionInterface definition);

    /**
     * The prompt with this name (ignoring case), searched in the subgroups too when bRecursive;
     * null when there is none.
     */
    PromptDefinitionInterface getPromptDefinition(String sPromptName, boolean bRecursive);

    void setPromptGroupLabel(String sLabel, Locale locale);

    void setPromptGroupDescription(String sDescription, Locale locale);
}
