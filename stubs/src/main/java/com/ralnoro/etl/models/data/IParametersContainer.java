/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.etl.models.data;

/**
 * Marks an object whose options are kept as parameters (prompts).
 */
public interface IParametersContainer {
}
