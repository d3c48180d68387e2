/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.etl.models;

import com.ralnoro.etl.models.impl.ModelEvent;

public interface IModelListener {

    void modelChanged(ModelEvent ev);
}
