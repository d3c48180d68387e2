/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.job.ICodeGenerationEnvironment;
import com.ralnoro.etl.models.job.IJob;
import com.ralnoro.etl.models.job.impl.CodeGenerationEnvironment;
import com.ralnoro.etl.models.other.IServer;

/**
 * Makes the environment in which a job's code is generated for a server.
 */
public class CodeGenerationEnvironmentFactory {

    private static final CodeGenerationEnvironmentFactory s_instance = new CodeGenerationEnvironmentFactory();

    public static CodeGenerationEnvironmentFactory getInstance() {
        return s_instance;
    }

    public ICodeGenerationEnvironment createCodeGenerationEnvironment(IJob job, IServer server) {
        return new CodeGenerationEnvironment(job, server);
    }
}
