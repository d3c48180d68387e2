/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.etl.models.job.transforms.sql;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.job.IBooleanExpression;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.etl.models.other.IServer;
import com.ralnoro.metadata.remote.MdException;

import java.rmi.RemoteException;

/**
 * The WHERE clause of a query: boolean expressions joined by their logical operators.
 */
public interface IWhere extends IObject {

    IBooleanExpression[] getBooleanExpressions();

    void addBooleanExpression(IBooleanExpression expression);

    void removeBooleanExpression(IBooleanExpression expression);

    /**
     * The number of boolean expressions.
     */
    int size();

    IQuery getParentQuery();

    String getText(IServer server, boolean bQuoting, boolean bForDisplay)
            throws CodegenException, MdException, RemoteException, BadServerDefinitionException, BadLibraryDefinitionException, ServerException;
}
