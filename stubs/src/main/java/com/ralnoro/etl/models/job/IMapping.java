/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.etl.models.job;

import com.ralnoro.etl.models.IPersistableObject;
import com.ralnoro.etl.models.data.IColumn;

/**
 * A column mapping of a data transform: source columns feeding target columns.
 */
public interface IMapping extends IPersistableObject {

    IColumn[] getSources();

    IColumn[] getTargets();

    int getSourceCount();

    int getTargetCount();

    boolean containsInTargets(IColumn column);
}
