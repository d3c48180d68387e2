/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.etl.models.data;

import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.IDataTransform;
import com.ralnoro.etl.models.other.IServer;

/**
 * A table: its columns, its name in code and the transforms of its model that read it
 * (consumers) or write it (producers).
 */
public interface ITable extends IDataObject {

    String getPublicType();

    IColumn[] getColumns();

    int getColumnCount();

    /**
     * Adds the column and makes this table the column's table.
     */
    void addColumn(IColumn column);

    String getTableName();

    String getTableName(boolean bQuoteAsNeeded, boolean bEnvironmentQuoting);

    boolean isView();

    IDataTransform[] getConsumerTransforms();

    IDataTransform[] getProducerTransforms();

    /**
     * @return the table's two-level name for code, with name literals where the names need them.
     */
    String getFullNameQuotedAsNeeded(ICodeSegment codeSegment);

    String getFullNameQuotedAsNeeded(ICodeSegment codeSegment, boolean bPassthru);

    String getFullNameQuotedAsNeeded(IServer currentServer, boolean bEnvironmentQuoting);

    String getFullNameQuotedAsNeeded(IServer currentServer, boolean bEnvironmentQuoting, boolean bPassthru);

    String getFullNameQuotedAsNeeded(IServer currentServer, boolean bEnvironmentQuoting, boolean bPassthru, boolean bQuotes, String sPrefix);
}
