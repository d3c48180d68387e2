/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.etl.models.job.transforms.splitter;

import com.ralnoro.etl.models.IPersistableObject;
import com.ralnoro.etl.models.job.ITextExpression;

/**
 * Selects the rows of a classifier map (a transform) by a where expression.
 */
public interface IRowSelector extends IPersistableObject {

    ITextExpression getExpression();

    void setExpression(ITextExpression expression);

    /**
     * The metadata ID of the classifier map the row selector belongs to.
     */
    void setClassifierMapID(String sID);
}
