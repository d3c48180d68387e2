/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.etl.models.job;

import com.ralnoro.etl.models.data.ILibrary;
import com.ralnoro.etl.models.other.IServer;

/**
 * What code generation for a job knows: the server the code runs on and the libraries already
 * assigned.
 */
public interface ICodeGenerationEnvironment {

    IServer getCurrentServer();

    /**
     * Whether the library's access path is already part of the generated code.
     */
    boolean isOnLibraryContextList(ILibrary library);
}
