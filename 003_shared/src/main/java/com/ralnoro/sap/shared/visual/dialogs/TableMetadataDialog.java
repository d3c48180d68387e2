package com.ralnoro.sap.shared.visual.dialogs;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.sap.shared.R3SDUtil;
import com.ralnoro.sap.shared.SAPWizardContext;
import com.ralnoro.sap.shared.dal.ITableDetailDataAccessLayer;
import com.ralnoro.sap.shared.descriptor.SAPColumnDescTableModel;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsTable;

import java.awt.BorderLayout;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.List;

import javax.swing.JScrollPane;

/**
 * A dialog that can be used to display the metadata for a table
 */
public class TableMetadataDialog extends AbstractDetailDialog
{
	private ITableDetailDataAccessLayer m_dal;

	/**
	 * The table display
	 */
	private WsTable m_table;

	/**
	 * The technical name of the table who's metadata is being display
	 */
	protected String m_tabName;

	/**
	 * Creates a new TableMetadataDialog object.
	 * 
	 * @param table
	 *            The technical name of the table who's metadata will be
	 *            displayed
	 * @param parent
	 *            The owner of this dialog
	 * @param dal The data access objects used to get data
	 */
	public TableMetadataDialog(String table,
			WAWizardDialog parent, ITableDetailDataAccessLayer dal)
	{
		// The empty title is replaced below once bundle is available.
		super(parent, "", true);
		setTitle(bundle.formatString("TableMetadataDialog.Title.fmt.txt",
				table));
		m_tabName = table;
		m_dal = dal;

		// Without a parent no help topic is set. With a parent, "SAPContext" must be present, or
		// the isBWWizard call fails.
		if (parent != null)
		{
			SAPWizardContext ctx = (SAPWizardContext) parent
					.getWizardData("SAPContext");
			// The help topic depends on whether the table is shown within the BW wizard or not.
			if (!ctx.isBWWizard())
			{
				setHelpTopic("r3_dia_displaymetadata");
			} else
			{
				setHelpTopic("bw_dia_displaymetadata");
			}
		}
	}

	/**
	 * Layout the dialog's components
	 */
	protected void layoutWidgets()
	{
		WAPanel panel = getMainPanel();
		panel.setPreferredSize(R3SDUtil.getRequestedSize(0.6, 0.5));
		panel.setLayout(new BorderLayout());
		panel.add(new JScrollPane(m_table), BorderLayout.CENTER);
		super.layoutWidgets();
	}

	/**
	 * @see com.ralnoro.sap.shared.visual.dialogs.AbstractDetailDialog#initializeContent()
	 */
	protected void initializeContent() throws WsAppServerFailException,
			SQLException, MdException, RemoteException
	{

		// Each list entry becomes one row of column metadata.
		List content = m_dal.getColumnMetadata(m_tabName);
		SAPColumnDescTableModel model = new SAPColumnDescTableModel(content);
		m_table = new WsTable(model);
		m_table.setAutoResizeMode(0);
		m_table.setRowAutoResizeMode(6);
		m_table.setColumnAutoResizeMode(4);
		// The table name column is hidden, since the dialog title already names the table.
		m_table.hideColumn(model.getTableNameColumn());
	}
}
