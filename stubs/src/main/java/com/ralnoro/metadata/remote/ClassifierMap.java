/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface ClassifierMap extends AbstractTransformation {

    /** The first of the associated row selectors, or null. */
    default RowSelector getAssociatedRowSelector() throws MdException, RemoteException {
        AssociationList list = getAssociatedRowSelectors();
        return list.isEmpty() ? null : (RowSelector)list.get(0);
    }

    AssociationList getAssociatedRowSelectors() throws MdException, RemoteException;

    AssociationList getClassifierSources() throws MdException, RemoteException;

    AssociationList getClassifierTargets() throws MdException, RemoteException;

    AssociationList getFeatureMaps() throws MdException, RemoteException;

    AssociationList getSourceSpecifications() throws MdException, RemoteException;

    AssociationList getSourceSpecifications(boolean fetch) throws MdException, RemoteException;

    void setSourceSpecifications(AssociationList specifications) throws MdException, RemoteException;
}
