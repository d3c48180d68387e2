package com.ralnoro.sap.shared.visual.dialogs;

import com.ralnoro.sap.shared.R3SDUtil;
import com.ralnoro.sap.shared.SAPWizardContext;
import com.ralnoro.sap.shared.dal.ITableDetailDataAccessLayer;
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
 * A dialog that can be used to display a table's data content
 */
public class TabledataDialog extends AbstractDetailDialog
{
	/**
	 * The table display
	 */
	protected WsTable m_table;

	/**
	 * The technical name of the table who's data is being display
	 */
	protected String m_tabName;

	/**
	 * The maximum number of obs that will be displayed
	 */
	protected int m_obs;

	/**
	 * Typed to the table-detail interface, so callers holding a BW detail layer can pass it here.
	 */
	private ITableDetailDataAccessLayer m_dal;

	/**
	 * Creates a new TabledataDialog object.
	 * 
	 * @param table
	 *            The technical name of the table who's data will be displayed
	 * @param parent
	 *            The owner of this dialog
	 * @param obs
	 *            The maximum number of obs that will be displayed
	 * @param dal The data access objects used to get data
	 */
	public TabledataDialog(String table, WAWizardDialog parent, int obs,
			ITableDetailDataAccessLayer dal)
	{
		super(parent, null, true);
		setTitle(bundle.formatString("TabledataDialog.title.fmt.txt", table));
		m_tabName = table;
		// Passed to getTableContent as the maximum number of rows to fetch.
		m_obs = obs;
		m_dal = dal;
		// Without a parent no help topic is set. With a parent, "SAPContext" must be present.
		if (parent != null)
		{
			SAPWizardContext ctx = (SAPWizardContext) parent
					.getWizardData("SAPContext");
			if (!ctx.isBWWizard())
			{
				setHelpTopic("r3_dia_displaycontents");
			} else
			{
				setHelpTopic("bw_dia_displaycontents");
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
		JScrollPane scrollPane = new JScrollPane(m_table,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		panel.add(scrollPane, BorderLayout.CENTER);

		super.layoutWidgets();
	}

	/**
	 * @see com.ralnoro.sap.shared.visual.dialogs.AbstractDetailDialog#initializeContent()
	 */
	protected void initializeContent() throws WsAppServerFailException,
			SQLException, RemoteException
	{

		// content[0] must be the String[] column names and content[1] the List of rows.
		Object[] content = m_dal.getTableContent(m_tabName, m_obs);
		TableModelImpl model = new TableModelImpl((List) content[1],
				(String[]) content[0]);
		m_table = new WsTable(model);
		m_table.setAutoResizeMode(0);
		m_table.setRowAutoResizeMode(6);
		m_table.setColumnAutoResizeMode(4);
	}
}
