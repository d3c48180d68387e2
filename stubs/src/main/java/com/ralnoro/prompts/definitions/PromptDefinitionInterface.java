/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.prompts.definitions;

/**
 * One prompt (option) of a prompt group: a unique name, used as the option name, and an ID.
 */
public interface PromptDefinitionInterface {

    String getPromptName();

    String getPromptID();
}
