/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.job.IDataTransform;
import com.ralnoro.workspace.WAPropertyTab;

/**
 * The studio's "Precode and Postcode" tab of a transform; the stand-in shows it empty.
 */
public class PrePostCodeTab extends WAPropertyTab {

    public PrePostCodeTab(IDataTransform transform) {
        setName("Precode and Postcode");
    }
}
