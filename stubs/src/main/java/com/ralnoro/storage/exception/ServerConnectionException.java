/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.storage.exception;

public class ServerConnectionException extends Exception {

    public ServerConnectionException() {
    }

    public ServerConnectionException(String message) {
        super(message);
    }

    public ServerConnectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
