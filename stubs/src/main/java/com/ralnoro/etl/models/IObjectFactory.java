/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.etl.models;

import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IKey;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.job.IBooleanExpression;
import com.ralnoro.etl.models.job.IJob;
import com.ralnoro.etl.models.job.ITextExpression;
import com.ralnoro.etl.models.job.ITextOperand;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.etl.models.job.transforms.splitter.IRowSelector;
import com.ralnoro.etl.models.job.transforms.sql.IQuery;
import com.ralnoro.etl.models.job.transforms.sql.IWhere;
import com.ralnoro.etl.models.other.IExtendedAttribute;

/**
 * Creates new objects in a model. Each create call gives the new object an ID from
 * IModel.createIDForNewObject for the container ID passed in.
 */
public interface IObjectFactory {

    IPhysicalTable createNewPhysicalTable(String sContainerID);

    IColumn createNewColumn(String sContainerID);

    IKey createNewKey(String sContainerID);

    IExtendedAttribute createNewExtendedAttribute(String sContainerID);

    IJob createNewJob(String sContainerID);

    /**
     * @return the transform made by the first transformation factory plug-in that knows the type,
     *         or null.
     */
    ITransform createNewTransform(String sTransformType, String sContainerID);

    IRowSelector createNewRowSelector(String sContainerID);

    IBooleanExpression createNewSQLBooleanExpression(String sContainerID, IWhere where);

    ITextOperand createNewSQLTextOperand(String sContainerID, IQuery query);

    ITextExpression createNewSQLTextExpression(String sContainerID, IQuery query);

    ITextExpression createNewTextExpression(String sContainerID);
}
