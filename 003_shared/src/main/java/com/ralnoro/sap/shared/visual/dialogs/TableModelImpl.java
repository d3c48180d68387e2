/*
 * Read-only table model that shows a given list of rows under given column names; the detail
 * dialogs pass it the row list and header array from their data access layer, so the store hooks
 * below do nothing.
 */
package com.ralnoro.sap.shared.visual.dialogs;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsStringTableColumn;

import java.rmi.RemoteException;
import java.util.List;

class TableModelImpl extends WsAbstractTableModel
{
	public TableModelImpl(List data, String[] colNames)
	{
		m_lData = data;
		m_aColumns = new WsAbstractTableColumn[colNames.length];
		// Builds one string column per name, keyed by its index; an empty name array gives a model
		// with no columns.
		for ( int i = colNames.length-1; i >= 0; --i )
		{
			m_aColumns[i] = new WsStringTableColumn(i, colNames[i], 100);
			m_aColumns[i].setEditable(false);
		}
	}

	public boolean isCellEditable(int row, int col)
	{
		return false;
	}

	public void populateStore() throws MdException, RemoteException
	{
	}

	public void moveDataToModel() throws MdException, RemoteException
	{
	}

	public void moveDataToStore() throws MdException, RemoteException
	{
	}
}
