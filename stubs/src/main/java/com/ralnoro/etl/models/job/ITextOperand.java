/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.etl.models.job;

import com.ralnoro.etl.models.IObject;

/**
 * An operand of a boolean expression that is a text expression.
 */
public interface ITextOperand extends IObject {

    void setTextExpression(ITextExpression expression);
}
