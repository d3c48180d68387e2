/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.etl.models.other;

/**
 * The condition of a condition action set.
 */
public interface ICondition {

    /**
     * @return the macro code that tests the condition on the named return code macro variable.
     */
    String getConditionMacroCall(String sReturnCodeVariable);
}
