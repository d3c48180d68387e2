/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.workspace;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.Variable;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Turns expression texts with column names into tokenized texts, where each column is a marker
 * such as [COLUMN1], and back. Names are matched as whole words, ignoring case, outside quoted
 * strings and after no macro sign (& or %).
 */
public class ExpressionParser {

    private static final String MARKER_PREFIX = "[COLUMN";

    private static final String MARKER_SUFFIX = "]";

    private ExpressionParser() {
    }

    /** Puts back, for each marker, the text at the same position in the texts. */
    public static String detokenizeString(String sText, Vector vMarkers, Vector vTexts) {
        if (sText == null)
            return null;
        for (int i = 0; i < vMarkers.size() && i < vTexts.size(); i++)
            sText = sText.replace(String.valueOf(vMarkers.get(i)), String.valueOf(vTexts.get(i)));
        return sText;
    }

    /**
     * Puts back the name of the object each marker stands for: the substitution variables of
     * the map give the markers and their objects.
     *
     * @param bQuoting kept; the stand-in writes the names as they are
     */
    public static String detokenizeString(String sText, ClassifierMap map, boolean bQuoting) throws MdException, RemoteException {
        if (sText == null)
            return null;
        AssociationList lVariables = map.getSubstitutionVariables();
        for (int i = 0; i < lVariables.size(); i++) {
            Variable variable = (Variable) lVariables.get(i);
            Root object = variable.getAssociatedObject();
            if (variable.getMarker() != null && object != null)
                sText = sText.replace(variable.getMarker(), object.getName());
        }
        return sText;
    }

    /**
     * Replaces each use of the name of one of the columns by a marker, numbered from 1 in the
     * order the columns are first used, and adds the used columns to lUsedColumns.
     *
     * @param bQuoting kept; the stand-in reads names as they are
     * @param bMacros kept; names after a macro sign are never replaced
     */
    public static String tokenizeString(String sText, AssociationList lColumns, ArrayList lUsedColumns, boolean bQuoting, boolean bMacros)
        throws MdException, RemoteException {
        if (sText == null)
            return null;
        List lMarked = new ArrayList();
        StringBuilder sb = new StringBuilder();
        int iLength = sText.length();
        int i = 0;
        while (i < iLength) {
            char c = sText.charAt(i);
            if (c == '\'' || c == '"') {
                int iEnd = sText.indexOf(c, i + 1);
                iEnd = iEnd < 0 ? iLength : iEnd + 1;
                sb.append(sText, i, iEnd);
                i = iEnd;
            } else if (Character.isLetter(c) || c == '_') {
                int iEnd = i + 1;
                while (iEnd < iLength && (Character.isLetterOrDigit(sText.charAt(iEnd)) || sText.charAt(iEnd) == '_'))
                    iEnd++;
                String sWord = sText.substring(i, iEnd);
                boolean bMacro = i > 0 && (sText.charAt(i - 1) == '&' || sText.charAt(i - 1) == '%');
                Root column = bMacro ? null : findColumn(sWord, lColumns);
                if (column == null) {
                    sb.append(sWord);
                } else {
                    if (!lMarked.contains(column))
                        lMarked.add(column);
                    if (lUsedColumns != null && !lUsedColumns.contains(column))
                        lUsedColumns.add(column);
                    sb.append(MARKER_PREFIX).append(lMarked.indexOf(column) + 1).append(MARKER_SUFFIX);
                }
                i = iEnd;
            } else {
                sb.append(c);
                i++;
            }
        }
        return sb.toString();
    }

    private static Root findColumn(String sName, AssociationList lColumns) throws RemoteException {
        for (int i = 0; lColumns != null && i < lColumns.size(); i++) {
            Root column = (Root) lColumns.get(i);
            if (sName.equalsIgnoreCase(column.getName()))
                return column;
        }
        return null;
    }
}
