/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

/**
 * Any object of the metadata store, the repository included. Its FQID is
 * "<repository id>.<object id>": for a repository the eight characters after the dot are the
 * repository id that the objects in it start with.
 */
public interface CMetadata {

    String getFQID() throws RemoteException;

    String getName() throws RemoteException;
}
