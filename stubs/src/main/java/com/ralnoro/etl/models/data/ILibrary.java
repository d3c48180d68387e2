/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.etl.models.data;

import com.ralnoro.etl.models.IComplexPersistableObject;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.metadata.remote.MdException;

import java.rmi.RemoteException;

/**
 * A library: a libref with an engine, over a database schema.
 */
public interface ILibrary extends IComplexPersistableObject {

    String getLibref();

    String getEngine();

    /**
     * @return the product name of the library's DBMS (for example SAPR3), or null.
     */
    String getDBMSProductName() throws BadLibraryDefinitionException;

    IDatabaseSchema getDatabaseSchema();

    /**
     * Generates the LIBNAME statement that assigns the library.
     */
    void genAccessPath(ICodeSegment codeSegment) throws MdException, RemoteException, BadServerDefinitionException, BadLibraryDefinitionException;
}
