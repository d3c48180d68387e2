package com.ralnoro.sap.shared.visual.dialogs;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.sap.shared.R3SDUtil;
import com.ralnoro.sap.shared.dal.IBWDetailDataAccessLayer;
import com.ralnoro.sap.shared.visual.swing.GenericMenuItem;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsTable;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * A dialog that can be used to display a BW infocube multicube's info cubes
 */
public class InfoCubeTablesDialog extends AbstractDetailDialog
{
	/**
	 * The multicubes technical name
	 */
	protected String m_infoCube;

	/**
	 * The table display
	 */
	protected WsTable m_table;

	private IBWDetailDataAccessLayer m_dal;

	/**
	 * Creates a new InfoCubeTablesDialog object.
	 * 
	 * @param infoCube
	 *            The multicube's technical name
	 * @param parent
	 *            The owner of this dialog
	 * @param dal The data access objects used to get data
	 */
	public InfoCubeTablesDialog(String infoCube, WAWizardDialog parent,
			IBWDetailDataAccessLayer dal)
	{
		super(parent, null, true);

		// bundle cannot be used in the super(...) call, so the title is set here.
		setTitle(bundle.formatString("InfoCubeTablesDialog.title.fmt.txt",
				infoCube));
		m_infoCube = infoCube;
		m_dal = dal;
		setHelpTopic("bw_dia_displaytables");
	}

	/**
	 * Layout the dialog's components
	 */
	protected void layoutWidgets()
	{
		WAPanel panel = getMainPanel();
		panel.setPreferredSize(R3SDUtil.getRequestedSize(0.5, 0.33));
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
			WsAppServerCodeException, SQLException, MdException,
			RemoteException
	{

		// content[0] must be the String[] column names and content[1] the List of rows. Any other
		// shape fails on the casts below.
		Object[] content =  m_dal.getListOfTables(m_infoCube, true);

		TableModelImpl model = new TableModelImpl((List)(content[1]), (String[])(content[0]));
		m_table = new WsTable(model);
		m_table.setAutoResizeMode(0);
		m_table.setRowAutoResizeMode(6);
		m_table.setColumnAutoResizeMode(4);
		m_table.setRowSelectionAllowed(true);
		// WsTable's built-in popup is turned off so it does not compete with the menu attached
		// below.
		m_table.setTablePopupMenuEnabled(false);
		m_table.addMouseListener(new PopupHandler(createPopupMenu()));
	}

	/**
	 * Creates a popup menu
	 * 
	 * @return The new popup menu
	 */
	private JPopupMenu createPopupMenu()
	{
		JPopupMenu rc = new JPopupMenu();
		// The action names "displayProperty" and "displayData" match the public methods of this
		// class, which nothing else here calls. Keep the names in step when renaming.
		GenericMenuItem displayProperty = new GenericMenuItem(bundle
				.getString("InfoCubeTablesDialog.DisplayProperty.txt"),
				"displayProperty", this);
		displayProperty.setToolTipText(bundle
				.getString("InfoCubeTablesDialog.DisplayProperty.Tooltip.txt"));
		rc.add(displayProperty);

		GenericMenuItem displayData = new GenericMenuItem(bundle
				.getString("InfoCubeTablesDialog.DisplayData.txt"),
				"displayData", this);
		displayData.setToolTipText(bundle
				.getString("InfoCubeTablesDialog.DisplayData.Tooltip.txt"));
		rc.add(displayData);
		return rc;
	}

	/**
	 * Display the metadata for the selected row
	 */
	public void displayProperty()
	{
		int row = m_table.getSelectedRow();
		// A negative row means nothing is selected, so there is nothing to show.
		if (row < 0)
		{
			return;
		}
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// Column 0 is taken as the table name and must hold a String. The dal is passed on as an
		// ITableDetailDataAccessLayer.
		TableMetadataDialog pdlg = new TableMetadataDialog((String) m_table
				.getValueAt(row, 0), (WAWizardDialog) getParent(), m_dal);
		// The detail dialog is modal, so show() returns only after it closes. dispose and the
		// cursor reset then follow.
		pdlg.show();
		pdlg.dispose();
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Display the data for the selected row
	 */
	public void displayData()
	{
		int row = m_table.getSelectedRow();
		if (row < 0)
		{
			return;
		}
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		TabledataDialog pdlg = new TabledataDialog((String) m_table
				.getValueAt(row, 0), (WAWizardDialog) getParent(), 100, m_dal);
		pdlg.show();
		pdlg.dispose();
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * PopupHandler used to display the popup menu
	 */
	protected static class PopupHandler extends MouseAdapter
	{
		JPopupMenu m_popup;

		/**
		 * Creates a new PopupHandler object for use with the specified
		 * JPopupMenu
		 * 
		 * @param popup
		 *            The menu that this popup handler works with
		 */
		public PopupHandler(JPopupMenu popup)
		{
			m_popup = popup;
		}

		/*
		 * @see MouseListener#mousePressed(MouseEvent)
		 */
		public void mousePressed(MouseEvent e)
		{
			// The popup trigger comes on press on some platforms and on release on others, so both
			// events are checked.
			showPopupMenu(e);
		}

		/* @see MouseListener#mouseReleased(MouseEvent) */
		public void mouseReleased(MouseEvent e)
		{
			showPopupMenu(e);
		}

		/**
		 * Display the popup menu attached to this object
		 * 
		 * @param e
		 *            The mouse event caused by the selection. Before the real
		 *            popup is triggered, select the row the mouse clicked on
		 */
		public void showPopupMenu(MouseEvent e)
		{
			if (e.isPopupTrigger())
			{
				if (e.getSource() instanceof JTable)
				{
					JTable tab = (JTable) e.getSource();
					int row = tab.rowAtPoint(e.getPoint());
					// A click below the last row gives -1. Then no row is selected and no menu
					// appears.
					if (row >= 0)
					{
						tab.setRowSelectionInterval(row, row);
						m_popup.show(e.getComponent(), e.getX(), e.getY());
					}
				}
			}
		}
	}
}
