/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface Property extends Root {

    String getPropertyName() throws RemoteException;

    void setPropertyName(String name) throws RemoteException;

    void setPropertyRole(String role) throws RemoteException;

    String getDefaultValue() throws RemoteException;

    void setDefaultValue(String value) throws RemoteException;

    int getIsRequired() throws RemoteException;

    void setIsRequired(int required) throws RemoteException;

    void setSQLType(int sqlType) throws RemoteException;

    void setDelimiter(String delimiter) throws RemoteException;

    void setUseValueOnly(String useValueOnly) throws RemoteException;

    void setUseValueOnly(int useValueOnly) throws RemoteException;

    void setIsExpert(String expert) throws RemoteException;

    void setIsLinked(String linked) throws RemoteException;

    void setIsUpdateable(String updateable) throws RemoteException;

    AssociationList getKeywords() throws MdException, RemoteException;

    AssociationList getKeywords(boolean fetch) throws MdException, RemoteException;

    AssociationList getOwningTypes() throws MdException, RemoteException;

    AssociationList getUsingPrototypes(boolean fetch) throws MdException, RemoteException;

    /** The prototype that the property uses: the first of its UsingPrototypes; null for none. */
    default Root getUsingPrototype() throws MdException, RemoteException {
        AssociationList lPrototypes = getUsingPrototypes(false);
        return lPrototypes.isEmpty() ? null : (Root) lPrototypes.get(0);
    }
}
