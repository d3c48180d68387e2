/*
 * Reads a JDBC result set on a low-priority background thread into a read-only Swing table model
 * and reports progress to registered listeners on the event dispatch thread. Callers add
 * listeners, then call loadModel once. The run method first reports the empty model, then appends
 * rows in batches of 25, and finally reports completion or failure and closes the result set.
 */
package com.ralnoro.sap.shared.visual.swing;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsDateTableColumn;
import com.ralnoro.workspace.WsIntegerTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * 
 * This class loads result from SQL into an Abstract Table Model
 * 
 */
public class JdbcResultModelLoaderImpl extends Thread implements
		JdbcResultModelLoader {
	private List mListener;

	private ResultSet mResult;

	public JdbcResultModelLoaderImpl() {
		super();
		// Thread.MIN_PRIORITY is 1, so the loader runs at priority 3.
		setPriority(Thread.MIN_PRIORITY + 2);
		mListener = new ArrayList();
	}

	public void addLoadStateListener(LoadStateListener listener) {
		if (!mListener.contains(listener)) {
			mListener.add(listener);
		}
	}

	public void loadModel(ResultSet resultSet) {
		mResult = resultSet;
		// A Thread can be started only once, so each loader instance can load only one result set.
		start();
	}

	public void run() {
		try {
			final ResultTableModel model;
			model = new ResultTableModel(mResult.getMetaData());
			int cols;

			cols = model.getColumnCount();
			boolean done = false;
			// Listeners receive the model before any rows, so a table can show rows as they
			// arrive.
			notifyListener(model, null);
			while (!done) {
				List rows[] = new List[25];
				try {
					for (int j = 0; j < rows.length; j++) {
						if (!mResult.next()) {
							done = true;
							break;
						}
						// Each row is a list of getObject values for result columns 1 to cols, in
						// column order.
						rows[j] = new ArrayList(cols);
						for (int i = 1; i <= cols; i++) {
							rows[j].add(mResult.getObject(i));
						}
					}
				} catch (SQLException sql) {
					done = true;
					// Rows read before the error stay in the batch and are still added below.
					notifyListener(null, sql);
				}
				// The last batch may hold null slots after the result set runs out; addRows skips
				// them.
				model.addRows(rows);
			}
			notifyListener(null, null);

		} catch (SQLException t) {
			notifyListener(null, t);
		} catch (Throwable t) {
			notifyListener(null, new Exception(t));
		} finally {
			try {
				if (mResult != null) {
					mResult.close();
				}
			} catch (SQLException sqlw) {
				// do nothing
			}
			// Clearing the field after closing means later code never uses a closed result set.
			mResult = null;
		}
	}

	private void notifyListener(final ResultTableModel model, final Exception e) {
		if (mListener.size() > 0) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					// Listeners are called in reverse order of registration.
					for (int i = mListener.size() - 1; i >= 0; i--) {
						if (model != null) {
							((JdbcResultModelLoader.LoadStateListener) mListener
									.get(i)).modelCreated(model);
						} else if (e != null) {
							((JdbcResultModelLoader.LoadStateListener) mListener
									.get(i)).notifyFailure(e);
						} else {
							((JdbcResultModelLoader.LoadStateListener) mListener
									.get(i)).modelComplete();
						}
					}
					// A notification without a model is terminal, so the list is cleared.
					// Callbacks queued after it, such as completion after a failure, run later and
					// find no listeners.
					if (model == null) {
						mListener.clear();
					}
				}
			});
		}
	}

	public static class ResultTableModel extends WsAbstractTableModel {

		public ResultTableModel(ResultSetMetaData meta) throws SQLException {
			super();
			createColumns(meta);
		}

		public boolean isCellEditable(int row, int col) {
			return false;
		}

		/**
		 * Rows arrive only through addRows, so populating just sets the flag, and the move methods
		 * do nothing.
		 */
		public void populateStore() throws MdException, RemoteException {
			if (isStorePopulated()) {
				return;
			}
			setStorePopulated(true);
		}

		public void moveDataToModel() throws MdException, RemoteException {
			return;
		}

		public void moveDataToStore() throws MdException, RemoteException {
			return;
		}

		public void addRows(final List rowData[]) {
			if (rowData == null || rowData.length == 0)
				return;
			// Calls from other threads are re-queued onto the event dispatch thread, so the row
			// list changes only there.
			if (!SwingUtilities.isEventDispatchThread()) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						addRows(rowData);
					}
				});
				return;
			}
			int startRow = 0;
			int endRow = getRowCount() - 1;
			// Example: with 10 rows and a batch of 25 holding 7 rows, startRow is 10 and endRow
			// ends at 16.
			startRow = endRow + 1;
			for (int i = 0; i < rowData.length; i++) {
				if (rowData[i] == null || rowData[i].size() == 0) {
					continue;
				}
				m_lData.add(rowData[i]);
				endRow++;
			}
			if (startRow <= endRow) {
				fireTableRowsInserted(startRow, endRow);
			}

		}

		protected void createColumns(ResultSetMetaData meta) throws SQLException {
			m_aColumns = new WsAbstractTableColumn[meta.getColumnCount()];
			for (int i = m_aColumns.length - 1; i >= 0; i--) {
				// Metadata is 1-based, while the column indexes are 0-based. Only INTEGER and DATE
				// get typed columns; every other type is shown as a string.
				switch (meta.getColumnType(i + 1)) {
				case Types.INTEGER:
					m_aColumns[i] = new WsIntegerTableColumn(i);
					break;
				case Types.DATE:
					m_aColumns[i] = new WsDateTableColumn(i);
					break;
				case Types.CHAR:
				case Types.VARCHAR:
					m_aColumns[i] = new WsStringTableColumn(i);

					break;
				case Types.DECIMAL:
				case Types.DOUBLE:
				case Types.FLOAT:
				case Types.NUMERIC:
					m_aColumns[i] = new WsStringTableColumn(i);

					break;
				case Types.TIME: 
				case Types.TIMESTAMP:
				default:
					m_aColumns[i] = new WsStringTableColumn(i);
					break;
				}
				m_aColumns[i].setName(meta.getColumnName(i + 1));
				m_aColumns[i].setEditable(false);
			}
		}
	}
}
