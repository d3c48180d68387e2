/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.services.information.browse;

import java.rmi.RemoteException;

/**
 * A search hit as shown in a browser: name, description and repository id (FQID).
 */
public interface BrowseMetadataInterface {

    String getName() throws RemoteException;

    String getDescription() throws RemoteException;

    String getReposId() throws RemoteException;
}
