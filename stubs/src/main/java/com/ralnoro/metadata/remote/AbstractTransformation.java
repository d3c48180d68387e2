/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface AbstractTransformation extends Root {

    AssociationList getSubstitutionVariables() throws MdException, RemoteException;

    AssociationList getSubstitutionVariables(boolean fetch) throws MdException, RemoteException;

    AssociationList getVariables() throws MdException, RemoteException;

    AssociationList getSteps() throws MdException, RemoteException;
}
