/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.workspace;

/**
 * Submitted code that the server reports as failed.
 */
public class WsAppServerCodeException extends AppServerException {

    public WsAppServerCodeException() {
    }

    public WsAppServerCodeException(String message) {
        super(message);
    }

    public WsAppServerCodeException(String message, Throwable cause) {
        super(message, cause);
    }
}
