/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.etl.models.job.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.impl.AbstractPersistableObject;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.job.ITextExpression;
import com.ralnoro.etl.models.job.transforms.splitter.IRowSelector;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.RowSelector;

import java.rmi.RemoteException;

/**
 * The row selector of a classifier map. Its expression is saved by the owner, which anchors it
 * to the row selector's source code and to the classifier map's substitution variables.
 */
public class BaseRowSelector extends AbstractPersistableObject implements IRowSelector {

    private ITextExpression m_expression;
    private String m_sClassifierMapID;

    public BaseRowSelector(String sID, IModel model) {
        super(sID, model);
    }

    public String getOMRType() {
        return "RowSelector";
    }

    public ITextExpression getExpression() {
        return m_expression;
    }

    public void setExpression(ITextExpression expression) {
        if (m_expression == expression) {
            return;
        }
        m_expression = expression;
        fireModelChangedEvent("RowSelector:ExpressionChanged", expression);
    }

    public void setClassifierMapID(String sID) {
        m_sClassifierMapID = sID;
    }

    /**
     * A row selector without an expression keeps no source code.
     */
    public void saveToOMR(OMRAdapter omr) throws MdException, RemoteException {
        super.saveToOMR(omr);
        if (m_expression == null) {
            ((RowSelector) omr.acquireOMRObject(this)).setSourceCode(null);
        }
    }

    /**
     * The expression is read from the source code; its tokens are bound through the substitution
     * variables of the classifier map set by setClassifierMapID.
     */
    public void loadFromOMR(OMRAdapter omr) throws MdException, RemoteException {
        super.loadFromOMR(omr);
        RowSelector mdoRowSelector = (RowSelector) omr.acquireOMRObject(this);
        Root mdoSourceCode = mdoRowSelector.getSourceCode();
        m_expression = null;
        if (mdoSourceCode != null) {
            BaseTextExpression expression = new BaseTextExpression(mdoSourceCode.getFQID(), getModel());
            if (m_sClassifierMapID != null) {
                expression.setSubstituteVariablesAnchor((ClassifierMap) omr.acquireOMRObject(m_sClassifierMapID, "ClassifierMap"));
            }
            omr.populateFor(expression);
            expression.loadFromOMR(omr);
            m_expression = expression;
        }
        setChanged(false);
    }
}
