/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.prompts.definitions;

/**
 * A prompt whose value is a number.
 */
public class DoubleDefinition extends PromptDefinition {

    public DoubleDefinition() {
    }
}
