/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.etl.models.job.transforms.sql;

import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.metadata.remote.MdException;

import java.rmi.RemoteException;

/**
 * Something a query reads from: a table or a join of sources.
 */
public interface ISQLSource {

    /**
     * Adds the FROM text of the source; bPassThru is true when the query is passed to the
     * database as it is.
     */
    ICodeSegment getGeneratedCode(ICodeSegment cs, boolean bPassThru)
            throws CodegenException, MdException, RemoteException, BadServerDefinitionException, BadLibraryDefinitionException, ServerException;
}
