/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.workspace;

public class AppServerException extends Exception {

    public AppServerException() {
    }

    public AppServerException(String message) {
        super(message);
    }

    public AppServerException(String message, Throwable cause) {
        super(message, cause);
    }
}
