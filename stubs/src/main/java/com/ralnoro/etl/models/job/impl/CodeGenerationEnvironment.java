/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.etl.models.job.impl;

import com.ralnoro.etl.models.data.ILibrary;
import com.ralnoro.etl.models.job.ICodeGenerationEnvironment;
import com.ralnoro.etl.models.job.IJob;
import com.ralnoro.etl.models.other.IServer;

import java.util.ArrayList;
import java.util.List;

/**
 * The code generation environment of one job run on one server.
 */
public class CodeGenerationEnvironment implements ICodeGenerationEnvironment {

    private IJob m_job;
    private IServer m_server;
    private List<ILibrary> m_lLibraryContext = new ArrayList<ILibrary>();

    public CodeGenerationEnvironment(IJob job, IServer server) {
        m_job = job;
        m_server = server;
    }

    public IServer getCurrentServer() {
        return m_server;
    }

    public boolean isOnLibraryContextList(ILibrary library) {
        return m_lLibraryContext.contains(library);
    }

    /**
     * Records that the library's access path has been generated.
     */
    public void addToLibraryContextList(ILibrary library) {
        if (!m_lLibraryContext.contains(library)) {
            m_lLibraryContext.add(library);
        }
    }
}
