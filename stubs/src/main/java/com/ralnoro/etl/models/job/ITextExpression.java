/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.etl.models.job;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.IPersistableObject;
import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.etl.models.other.IServer;
import com.ralnoro.metadata.remote.AbstractTransformation;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.RowSelector;

import java.rmi.RemoteException;

/**
 * An expression text (a where clause, say) whose column references are kept as tokens bound to
 * the columns, so the text follows renamed columns.
 */
public interface ITextExpression extends IPersistableObject {

    /**
     * Sets the text; each whole-word use of the name of one of the given columns becomes a token
     * bound to that column.
     */
    void setText(String sText, IObject[] aObjects);

    /**
     * The text with the column names in place of the tokens, as name literals where bQuoting and
     * the name needs it. bForDisplay is the text meant for showing rather than for code.
     */
    String getText(IServer server, boolean bQuoting, boolean bForDisplay)
            throws CodegenException, MdException, RemoteException, BadServerDefinitionException, BadLibraryDefinitionException, ServerException;

    String getText(IServer server, boolean bQuoting)
            throws CodegenException, MdException, RemoteException, BadServerDefinitionException, BadLibraryDefinitionException, ServerException;

    /**
     * The text with the token markers in place of the column names.
     */
    String getTokenizedText();

    boolean containsColumn(IColumn column);

    void setUseSQLSyntax(boolean bUseSQLSyntax);

    /**
     * The metadata object whose substitution variables bind the tokens to columns when saved.
     */
    void setSubstituteVariablesAnchor(AbstractTransformation mdoAnchor);

    /**
     * The row selector whose source code the saved text becomes.
     */
    void setSourceCodeAnchor(RowSelector mdoAnchor);

    void setTextStoreRole(String sRole);

    /**
     * Removes the expression from its model.
     */
    void delete();
}
