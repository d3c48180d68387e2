/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

/**
 * A typed object of the metadata store: attributes are read and written with getX / setX,
 * associations are live lists (getX() or getX(boolean)) or single objects.
 */
public interface Root extends CMetadata {

    String getId() throws RemoteException;

    void setName(String name) throws RemoteException;

    String getDesc() throws RemoteException;

    void setDesc(String desc) throws RemoteException;

    void setPublicType(String publicType) throws RemoteException;

    /** The metadata type name, e.g. "PhysicalTable". */
    String getCMetadataType() throws RemoteException;

    MdObjectStore getObjectStore() throws RemoteException;

    /** True until the object is saved to the store. */
    boolean isNewObject() throws RemoteException;

    /** Saves this object, and the new objects it refers to, to the store. */
    void updateMetadataAll() throws MdException, RemoteException;

    /** Changes are written through at once, so there is no pending change to drop. */
    void removeElementFromChangeList(Root element) throws MdException, RemoteException;

    AssociationList getExtensions() throws MdException, RemoteException;

    AssociationList getProperties() throws MdException, RemoteException;

    AssociationList getProperties(boolean fetch) throws MdException, RemoteException;

    AssociationList getPropertySets() throws MdException, RemoteException;

    /** The folders that the object is a member of. */
    AssociationList getTrees() throws MdException, RemoteException;

    AssociationList getPropertySets(boolean fetch) throws MdException, RemoteException;

    Root getUsingPrototype() throws MdException, RemoteException;

    void setUsingPrototype(Root prototype) throws MdException, RemoteException;
}
