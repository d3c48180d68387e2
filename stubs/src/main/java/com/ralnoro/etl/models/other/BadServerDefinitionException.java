/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.etl.models.other;

public class BadServerDefinitionException extends Exception {

    public BadServerDefinitionException() {
    }

    public BadServerDefinitionException(String message) {
        super(message);
    }

    public BadServerDefinitionException(String message, Throwable cause) {
        super(message, cause);
    }
}
