/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.prompts;

import com.ralnoro.prompts.definitions.PromptDefinitionInterface;

/**
 * Tells a prompt value change listener which prompt got which value.
 */
public interface PromptValueChangeEventInterface {

    PromptDefinitionInterface getPromptDefinition();

    Object getNewValue();
}
