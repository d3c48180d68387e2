/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.etl.models.job.impl;

import com.ralnoro.etl.models.IObject;

/**
 * Code generation failed for an object of the job.
 */
public class CodegenException extends Exception {

    public CodegenException(String message) {
        super(message);
    }

    public CodegenException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * @param object the object (transform, table) whose code could not be generated
     */
    public CodegenException(String message, IObject object) {
        super(message);
    }

    /**
     * Wraps the failure that stopped code generation for the object.
     */
    public CodegenException(Throwable cause, IObject object) {
        super(cause.getMessage(), cause);
    }
}
