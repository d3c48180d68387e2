/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface RowSelector extends AbstractTransformation {

    Root getSourceCode() throws MdException, RemoteException;

    void setSourceCode(Root sourceCode) throws MdException, RemoteException;
}
