package com.ralnoro.sap.shared.visual.dialogs;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.sap.shared.dal.IBWDetailDataAccessLayer;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsTable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.List;

import javax.swing.JScrollPane;

/**
 * A dialog that can be used to display a selected BW infocube or ODS objects
 * info objects
 */
public class InfoObjectsDialog extends AbstractDetailDialog
{
	/**
	 * The infocube or ODS objects technical name
	 */
	private String m_objName;

	/**
	 * Is the object specified an infocube object?
	 */
	private boolean m_isInfoCube;

	/**
	 * The table display
	 */
	private WsTable m_table;

	private IBWDetailDataAccessLayer m_dal;

	/**
	 * Creates a new InfoObjectsDialog object.
	 * 
	 * @param infoCubeOrODS The infocube or ODS objects name
	 * @param isInfoCube Is the object specified an infocube object?
	 * @param parent The owner of this dialog
	 * @param dal The data access objects used to get data
	 */
	public InfoObjectsDialog(String infoCubeOrODS, boolean isInfoCube,
			WAWizardDialog parent, IBWDetailDataAccessLayer dal)
	{
		// The title is set after super(...), because bundle cannot be used in its arguments.
		super(parent, null, true);
		if (isInfoCube)
		{
			setTitle(bundle.formatString(
					"InfoObjectsDialog.infocube.title.fmt.txt", infoCubeOrODS));
		} else
		{
			setTitle(bundle.formatString(
					"InfoObjectsDialog.ods.title.fmt.txt", infoCubeOrODS));
		}

		m_objName = infoCubeOrODS;
		m_isInfoCube = isInfoCube;
		m_dal = dal;
		setHelpTopic("bw_dia_displayinfoobjects");
	}

	/**
	 * Layout the dialog's components
	 */
	protected void layoutWidgets()
	{
		// The base layout runs first, then its main panel is replaced. m_table is null until
		// initializeContent has run.
		super.layoutWidgets();
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setViewportView(m_table);

		WAPanel mainPanel = new WAPanel();
		setMainPanel(mainPanel);
		mainPanel.setLayout(new BorderLayout());
		mainPanel.add(scrollPane);
		mainPanel.setPreferredSize(new Dimension(600, 400));

	}

	/**
	 * @see com.ralnoro.sap.shared.visual.dialogs.AbstractDetailDialog#initializeContent()
	 */
	protected void initializeContent() throws WsAppServerFailException,
			WsAppServerCodeException, SQLException, MdException,
			RemoteException
	{
		// content[0] holds the String[] column names and content[1] the List of rows. Any other
		// shape fails on the casts below.
		Object[] content =  m_dal.getListOfInfoObjects(m_objName, m_isInfoCube);
		
		TableModelImpl model = new TableModelImpl((List)(content[1]), (String[])(content[0]));
		m_table = new WsTable(model);
		m_table.setAutoResizeMode(0);
		m_table.setRowAutoResizeMode(6);
		m_table.setColumnAutoResizeMode(4);
	}
}
