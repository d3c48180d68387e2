/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.workspace;

/**
 * A library could not be assigned or cleared.
 */
public class WsAppServerLibraryException extends AppServerException {

    public WsAppServerLibraryException() {
    }

    public WsAppServerLibraryException(String message) {
        super(message);
    }

    public WsAppServerLibraryException(String message, Throwable cause) {
        super(message, cause);
    }
}
