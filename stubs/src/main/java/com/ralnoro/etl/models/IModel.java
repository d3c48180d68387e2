/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.etl.models;

/**
 * The model that owns job objects: finds them by ID, creates new ones through its object factory,
 * hands out IDs for new objects, sends model events to its listeners and keeps undo.
 */
public interface IModel {

    IObjectFactory getObjectFactory();

    /**
     * @return the object of the model with this ID, or null.
     */
    IObject getObject(String sID);

    /**
     * @return a new ID, unique in this session, for an object created inside the container.
     */
    String createIDForNewObject(String sContainerID);

    boolean isUndoSupported();

    void setUndoSupported(boolean bSupported);

    boolean isModelEventsEnabled();

    void setModelEventsEnabled(boolean bEnabled);

    /**
     * Edits posted until the matching endCompoundUndoable form one undo step. Calls may nest.
     */
    void startCompoundUndoable();

    void endCompoundUndoable();

    void addModelListener(IModelListener listener);

    void removeModelListener(IModelListener listener);
}
