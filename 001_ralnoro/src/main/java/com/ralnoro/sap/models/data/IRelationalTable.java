package com.ralnoro.sap.models.data;

import com.ralnoro.etl.models.data.ITable;

/**
 * Logical interface for data described in the SAP RelationalTable class. IRelationalTable
 * extends ITable.
 *
 */
public interface IRelationalTable extends  ITable
{

}
