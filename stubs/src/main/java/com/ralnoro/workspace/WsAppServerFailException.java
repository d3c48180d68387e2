/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.workspace;

/**
 * The server, or its session or connection, failed.
 */
public class WsAppServerFailException extends AppServerException {

    public WsAppServerFailException() {
    }

    public WsAppServerFailException(String message) {
        super(message);
    }

    public WsAppServerFailException(String message, Throwable cause) {
        super(message, cause);
    }
}
