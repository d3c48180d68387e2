/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.etl.models.job.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IOMRPersistable;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.impl.AbstractPersistableObject;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.job.ITextExpression;
import com.ralnoro.etl.models.other.IServer;
import com.ralnoro.metadata.remote.AbstractTransformation;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.RowSelector;
import com.ralnoro.metadata.remote.TextStore;
import com.ralnoro.metadata.remote.Variable;

import java.rmi.RemoteException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An expression text whose column references are tokens. setText replaces each whole-word use of
 * a column name (outside string literals, and 'name'n literals) by a marker such as [COLUMN1]
 * bound to the column; getText puts the current column names back. The expression is saved as a
 * text store holding the tokenized text, with one substitution variable per marker (marker and
 * associated column) on the variables anchor.
 */
public class BaseTextExpression extends AbstractPersistableObject implements ITextExpression {

    private static final String MARKER_PREFIX = "[COLUMN";
    private static final String MARKER_SUFFIX = "]";

    private String m_sTokenizedText = "";
    private Map<String, IObject> m_mapTokenObjects = new LinkedHashMap<String, IObject>();
    private boolean m_bUseSQLSyntax;
    private AbstractTransformation m_mdoVariablesAnchor;
    private RowSelector m_mdoSourceCodeAnchor;
    private String m_sTextStoreRole;

    public BaseTextExpression(String sID, IModel model) {
        super(sID, model);
    }

    public String getOMRType() {
        return "TextStore";
    }

    public void setText(String sText, IObject[] aObjects) {
        m_mapTokenObjects.clear();
        StringBuilder tokenized = new StringBuilder();
        String sSource = sText == null ? "" : sText;
        int iLength = sSource.length();
        int i = 0;
        while (i < iLength) {
            char c = sSource.charAt(i);
            if (c == '\'' || c == '"') {
                int iEnd = i + 1;
                while (iEnd < iLength && (sSource.charAt(iEnd) != c || (iEnd + 1 < iLength && sSource.charAt(iEnd + 1) == c))) {
                    iEnd += sSource.charAt(iEnd) == c ? 2 : 1;
                }
                iEnd = Math.min(iEnd, iLength - 1);
                boolean bNameLiteral = iEnd + 1 < iLength && Character.toLowerCase(sSource.charAt(iEnd + 1)) == 'n'
                        && (iEnd + 2 >= iLength || !Character.isLetterOrDigit(sSource.charAt(iEnd + 2)));
                IObject object = bNameLiteral ? findObject(sSource.substring(i + 1, iEnd), aObjects) : null;
                if (object != null) {
                    tokenized.append(markerFor(object));
                    i = iEnd + 2;
                } else {
                    tokenized.append(sSource, i, iEnd + 1);
                    i = iEnd + 1;
                }
            } else if (Character.isLetter(c) || c == '_') {
                int iEnd = i + 1;
                while (iEnd < iLength && (Character.isLetterOrDigit(sSource.charAt(iEnd)) || sSource.charAt(iEnd) == '_')) {
                    iEnd++;
                }
                String sWord = sSource.substring(i, iEnd);
                boolean bMacro = i > 0 && (sSource.charAt(i - 1) == '&' || sSource.charAt(i - 1) == '%');
                IObject object = bMacro ? null : findObject(sWord, aObjects);
                tokenized.append(object != null ? markerFor(object) : sWord);
                i = iEnd;
            } else {
                tokenized.append(c);
                i++;
            }
        }
        m_sTokenizedText = tokenized.toString();
        fireModelChangedEvent("TextExpression:TextChanged", null);
    }

    public String getText(IServer server, boolean bQuoting, boolean bForDisplay) {
        String sText = m_sTokenizedText;
        for (Map.Entry<String, IObject> entry : m_mapTokenObjects.entrySet()) {
            IObject object = entry.getValue();
            String sName = object instanceof IColumn ? ((IColumn) object).getColumnName(bQuoting) : object.getName();
            sText = sText.replace(entry.getKey(), sName);
        }
        return sText;
    }

    public String getText(IServer server, boolean bQuoting) {
        return getText(server, bQuoting, false);
    }

    public String getTokenizedText() {
        return m_sTokenizedText;
    }

    /**
     * The objects the markers stand for, by marker; a copy.
     */
    public Map getTokenObjects() {
        return new LinkedHashMap<String, IObject>(m_mapTokenObjects);
    }

    public boolean containsColumn(IColumn column) {
        return m_mapTokenObjects.containsValue(column);
    }

    public void setUseSQLSyntax(boolean bUseSQLSyntax) {
        m_bUseSQLSyntax = bUseSQLSyntax;
    }

    public void setSubstituteVariablesAnchor(AbstractTransformation mdoAnchor) {
        m_mdoVariablesAnchor = mdoAnchor;
    }

    public void setSourceCodeAnchor(RowSelector mdoAnchor) {
        m_mdoSourceCodeAnchor = mdoAnchor;
    }

    public void setTextStoreRole(String sRole) {
        m_sTextStoreRole = sRole;
    }

    /**
     * Takes the expression out of its model.
     */
    public void delete() {
        try {
            deleteFromOMR(null);
        } catch (MdException e) {
            throw new IllegalStateException(e);
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }

    public void saveToOMR(OMRAdapter omr) throws MdException, RemoteException {
        super.saveToOMR(omr);
        TextStore mdoText = (TextStore) omr.acquireOMRObject(this);
        mdoText.setStoredText(m_sTokenizedText);
        if (m_mdoSourceCodeAnchor != null) {
            m_mdoSourceCodeAnchor.setSourceCode(mdoText);
        }
        if (m_mdoVariablesAnchor != null) {
            AssociationList lVariables = m_mdoVariablesAnchor.getSubstitutionVariables(false);
            for (Map.Entry<String, IObject> entry : m_mapTokenObjects.entrySet()) {
                if (!(entry.getValue() instanceof IOMRPersistable)) continue;
                Variable mdoVariable = findVariable(lVariables, entry.getKey());
                if (mdoVariable == null) {
                    mdoVariable = (Variable) omr.acquireOMRObject(createIDForNewObject(), "Variable");
                    mdoVariable.setName(entry.getKey());
                    mdoVariable.setMarker(entry.getKey());
                    lVariables.add(mdoVariable);
                }
                mdoVariable.setAssociatedObject(omr.acquireOMRObject((IOMRPersistable) entry.getValue()));
            }
        }
    }

    /**
     * Reads the tokenized text; each marker is bound to the model's object for the associated
     * object of the anchor's variable with that marker.
     */
    public void loadFromOMR(OMRAdapter omr) throws MdException, RemoteException {
        super.loadFromOMR(omr);
        TextStore mdoText = (TextStore) omr.acquireOMRObject(this);
        m_sTokenizedText = mdoText.getStoredText() != null ? mdoText.getStoredText() : "";
        m_mapTokenObjects.clear();
        if (m_mdoVariablesAnchor != null) {
            AssociationList lVariables = m_mdoVariablesAnchor.getSubstitutionVariables();
            for (int i = 0; i < lVariables.size(); i++) {
                Variable mdoVariable = (Variable) lVariables.get(i);
                String sMarker = mdoVariable.getMarker();
                if (sMarker == null || !m_sTokenizedText.contains(sMarker) || mdoVariable.getAssociatedObject() == null) continue;
                IOMRPersistable object = omr.acquireObject(mdoVariable.getAssociatedObject());
                if (object instanceof IObject) {
                    m_mapTokenObjects.put(sMarker, (IObject) object);
                }
            }
        }
        setChanged(false);
    }

    private static Variable findVariable(AssociationList lVariables, String sMarker) throws RemoteException {
        for (int i = 0; i < lVariables.size(); i++) {
            Variable mdoVariable = (Variable) lVariables.get(i);
            if (sMarker.equalsIgnoreCase(mdoVariable.getMarker())) {
                return mdoVariable;
            }
        }
        return null;
    }

    private static IObject findObject(String sName, IObject[] aObjects) {
        for (int i = 0; aObjects != null && i < aObjects.length; i++) {
            if (aObjects[i] != null && sName.equalsIgnoreCase(aObjects[i].getName())) {
                return aObjects[i];
            }
        }
        return null;
    }

    private String markerFor(IObject object) {
        for (Map.Entry<String, IObject> entry : m_mapTokenObjects.entrySet()) {
            if (entry.getValue() == object) return entry.getKey();
        }
        String sMarker = MARKER_PREFIX + (m_mapTokenObjects.size() + 1) + MARKER_SUFFIX;
        m_mapTokenObjects.put(sMarker, object);
        return sMarker;
    }
}
