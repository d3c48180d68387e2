/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.etl.models.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IObjectFactory;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IKey;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.impl.BaseColumn;
import com.ralnoro.etl.models.data.impl.BaseKey;
import com.ralnoro.etl.models.data.impl.BasePhysicalTable;
import com.ralnoro.etl.models.job.IBooleanExpression;
import com.ralnoro.etl.models.job.IJob;
import com.ralnoro.etl.models.job.ITextExpression;
import com.ralnoro.etl.models.job.ITextOperand;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.etl.models.job.impl.BaseJob;
import com.ralnoro.etl.models.job.impl.BaseRowSelector;
import com.ralnoro.etl.models.job.impl.BaseTextExpression;
import com.ralnoro.etl.models.job.transforms.splitter.IRowSelector;
import com.ralnoro.etl.models.job.transforms.sql.IQuery;
import com.ralnoro.etl.models.job.transforms.sql.IWhere;
import com.ralnoro.etl.models.other.IExtendedAttribute;
import com.ralnoro.etl.models.other.impl.BaseExtendedAttribute;

import java.util.ArrayList;
import java.util.List;

/**
 * The object factory of a BaseModel. Transforms come from the transformation factory plug-ins the
 * host has registered, asked in the order they were registered.
 */
public class BaseObjectFactory implements IObjectFactory {

    private static List s_lTransformationPlugins = new ArrayList();

    private IModel m_model;

    public BaseObjectFactory(IModel model) {
        m_model = model;
    }

    /**
     * Called by the host for each transformation factory plug-in it loads.
     */
    public static void addTransformationPlugin(TransformationObjectFactoryPluginInterface plugin) {
        if (!s_lTransformationPlugins.contains(plugin)) {
            s_lTransformationPlugins.add(plugin);
        }
    }

    private String newID(String sContainerID) {
        return m_model.createIDForNewObject(sContainerID);
    }

    public IPhysicalTable createNewPhysicalTable(String sContainerID) {
        return new BasePhysicalTable(newID(sContainerID), m_model);
    }

    public IColumn createNewColumn(String sContainerID) {
        return new BaseColumn(newID(sContainerID), m_model);
    }

    public IKey createNewKey(String sContainerID) {
        return new BaseKey(newID(sContainerID), m_model);
    }

    public IExtendedAttribute createNewExtendedAttribute(String sContainerID) {
        return new BaseExtendedAttribute(newID(sContainerID), m_model);
    }

    public ITransform createNewTransform(String sTransformType, String sContainerID) {
        return createTransform(sTransformType, newID(sContainerID), m_model);
    }

    /** A transform of the type with that id, made by the first plug-in that knows the type; else null. */
    static ITransform createTransform(String sTransformType, String sID, IModel model) {
        for (int i = 0; i < s_lTransformationPlugins.size(); i++) {
            ITransform transform = ((TransformationObjectFactoryPluginInterface)s_lTransformationPlugins.get(i))
                    .createTransformation(sTransformType, sID, model);
            if (transform != null) {
                return transform;
            }
        }
        return null;
    }

    public IJob createNewJob(String sContainerID) {
        return new BaseJob(newID(sContainerID), m_model);
    }

    public IRowSelector createNewRowSelector(String sContainerID) {
        return new BaseRowSelector(newID(sContainerID), m_model);
    }

    /**
     * The job model has no SQL boolean expression class yet.
     */
    public IBooleanExpression createNewSQLBooleanExpression(String sContainerID, IWhere where) {
        throw new UnsupportedOperationException("no SQL boolean expression class in the job model");
    }

    /**
     * The job model has no SQL text operand class yet.
     */
    public ITextOperand createNewSQLTextOperand(String sContainerID, IQuery query) {
        throw new UnsupportedOperationException("no SQL text operand class in the job model");
    }

    /**
     * A plain text expression; the caller switches it to SQL syntax. The query is not kept.
     */
    public ITextExpression createNewSQLTextExpression(String sContainerID, IQuery query) {
        return new BaseTextExpression(newID(sContainerID), m_model);
    }

    public ITextExpression createNewTextExpression(String sContainerID) {
        return new BaseTextExpression(newID(sContainerID), m_model);
    }
}
