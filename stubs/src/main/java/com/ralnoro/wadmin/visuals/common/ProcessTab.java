/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.job.IDataTransform;
import com.ralnoro.workspace.WAPropertyTab;

/**
 * The studio's "Process" tab of a transform; the stand-in shows it empty.
 */
public class ProcessTab extends WAPropertyTab {

    public ProcessTab(IDataTransform transform, boolean bShowCodeOptions, boolean bReadOnly) {
        setName("Process");
    }
}
