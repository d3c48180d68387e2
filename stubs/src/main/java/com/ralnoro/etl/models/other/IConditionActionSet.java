/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.etl.models.other;

/**
 * A condition on a return code and the actions to take when it holds.
 */
public interface IConditionActionSet {

    ICondition getCondition();
}
