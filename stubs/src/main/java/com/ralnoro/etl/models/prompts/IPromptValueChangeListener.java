/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.etl.models.prompts;

import com.ralnoro.prompts.PromptValueChangeEventInterface;

/**
 * Told by a prompt model each time one of its values changes.
 */
public interface IPromptValueChangeListener {

    void promptValueChanged(PromptValueChangeEventInterface event);
}
