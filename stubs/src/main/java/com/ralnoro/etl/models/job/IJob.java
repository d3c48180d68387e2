/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.etl.models.job;

import com.ralnoro.etl.models.IComplexPersistableObject;

import java.util.List;

/**
 * A job: its transforms, the order they run in, and the tables they read and write.
 */
public interface IJob extends IComplexPersistableObject {

    /**
     * The live list of the job's transforms.
     */
    List getTransformsList();

    /**
     * The live list of the transforms in the order they run.
     */
    List getControlOrderedTransformsList();

    /**
     * The live list of the tables and other data objects the job uses.
     */
    List getDataObjectsList();

    void setCodeGenerationEnabled(boolean bEnabled);

    boolean isUsingNLSDateFormat();
}
