/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.etl.models.job;

/**
 * A plug-in that contributes transform models to the job model.
 */
public interface JobModelTransformPluginInterface {
}
