/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.etl.models;

import com.ralnoro.workspace.models.SimpleObject;

/**
 * An object of the job model: it has an ID, a name and a description, belongs to one model and
 * tells its notify listeners when it changes.
 */
public interface IObject extends SimpleObject {

    IModel getModel();

    void setName(String sName);

    String getDescription();

    void setDescription(String sDescription);

    void addNotifyListener(INotifyListener listener);

    void removeNotifyListener(INotifyListener listener);
}
