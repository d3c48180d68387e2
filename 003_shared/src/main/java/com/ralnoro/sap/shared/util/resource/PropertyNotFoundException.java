package com.ralnoro.sap.shared.util.resource;

/**
 * Thrown by IPropertyBundle when a key has no value (missing or empty).
 */
public class PropertyNotFoundException extends RuntimeException {
}
