/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.metadata.remote;

public class MdException extends Exception {
    private static final long serialVersionUID = 1L;

    public MdException(String message) {
        super(message);
    }

    public MdException(Throwable cause) {
        super(cause);
    }
}
