/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.etl.models.job;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.etl.models.other.IServer;
import com.ralnoro.metadata.remote.MdException;

import java.rmi.RemoteException;

/**
 * One condition of a where clause: [logical operator] (left operator right), with parentheses.
 */
public interface IBooleanExpression extends IObject {

    void setLogicalOperator(String sOperator);

    void setLeftOperand(ITextOperand operand);

    void setOperator(String sOperator);

    void setOpenParenthesisCount(int iCount);

    void setClosedParenthesisCount(int iCount);

    String getText(IServer server, boolean bQuoting, boolean bForDisplay)
            throws CodegenException, MdException, RemoteException, BadServerDefinitionException, BadLibraryDefinitionException, ServerException;
}
