/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.etl.models.other.impl;

import com.ralnoro.etl.models.other.ICondition;
import com.ralnoro.etl.models.other.IConditionActionSet;
import com.ralnoro.metadata.remote.ConditionActionSet;

import java.rmi.RemoteException;

/**
 * A condition action set made from its template in the metadata store; its condition is the
 * template's, with &amp;rc naming the return code macro variable.
 */
public class BaseConditionActionSet implements IConditionActionSet, ICondition {

    private final String m_sUniqueId;
    private final String m_sName;
    private final String m_sCondition;

    public BaseConditionActionSet(ConditionActionSet mdoTemplate) throws RemoteException {
        m_sUniqueId = mdoTemplate.getUniqueId();
        m_sName = mdoTemplate.getName();
        m_sCondition = mdoTemplate.getCondition();
    }

    public String getUniqueId() {
        return m_sUniqueId;
    }

    public ICondition getCondition() {
        return this;
    }

    public String getConditionMacroCall(String sReturnCodeVariable) {
        return m_sCondition.replace("&rc", "&" + sReturnCodeVariable);
    }

    public String toString() {
        return m_sName;
    }
}
