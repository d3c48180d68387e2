/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.etl.models.prompts;

import com.ralnoro.prompts.definitions.PromptDefinitionInterface;

/**
 * A prompt of a prompt model together with its current value.
 */
public interface IPromptDefinitionValue {

    PromptDefinitionInterface getDefinition();

    /**
     * The prompt name, which is also the option name.
     */
    String getName();
}
