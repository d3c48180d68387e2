/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.etl.models.data;

public class BadLibraryDefinitionException extends Exception {

    public BadLibraryDefinitionException() {
    }

    public BadLibraryDefinitionException(String message) {
        super(message);
    }

    public BadLibraryDefinitionException(String message, Throwable cause) {
        super(message, cause);
    }
}
