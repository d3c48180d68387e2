/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.etl.models.prompts;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;

import java.rmi.RemoteException;

/**
 * The values of the prompts of a prompt group, kept in step with an owning model object.
 */
public interface IPromptModel {

    IPromptDefinitionValue[] getPromptDefinitionValues();

    /**
     * The value of the prompt with this name, or with this prompt ID; null when there is none.
     */
    Object getOptionValue(String sOptionName);

    PromptGroupInterface getPromptGroupObject();

    /**
     * Replaces the prompt group; the values are rebuilt from it and set from the model again.
     */
    void setPromptGroup(PromptGroupInterface group) throws RemoteException, MdException, ServiceException, ServerConnectionException;

    /**
     * Sets every prompt value from the owning model object.
     */
    void updateModelValues() throws RemoteException, MdException, ServiceException, ServerConnectionException;

    /**
     * While false, the model's listeners leave value changes alone.
     */
    void setListeningForChanges(boolean bListening);

    boolean isListeningForChanges();
}
