/*
 * Lets the user pick which columns of each chosen SAP table to keep in a wizard step.
 * doDataExchange lists the tables from wizard data "SelectedSAPTables" under a hidden tree root
 * and looks up matching repository tables for each. The first time a table is selected, its
 * columns are fetched from the data access layer, added as child nodes, and wrapped in a
 * TableModelImpl that carries an extra check-box column; that model is cached by table name and
 * shown in the grid. onNext writes the sorted names of unchecked columns back to wizard data, and
 * getInitialSelectionState reads them with a binary search when the page is built again.
 */
package com.ralnoro.sap.shared.visual.tablecolumns;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.sap.shared.R3SDUtil;
import com.ralnoro.sap.shared.WizardTabBase;
import com.ralnoro.sap.shared.dal.ITableDetailDataAccessLayer;
import com.ralnoro.sap.shared.descriptor.SAPColumnDescTableModel;
import com.ralnoro.sap.shared.descriptor.SAPColumnDescriptor;
import com.ralnoro.sap.shared.descriptor.TableDescriptor;
import com.ralnoro.sap.shared.util.resource.PropertyBundleFactory;
import com.ralnoro.sap.shared.visual.swing.BooleanRenderer;
import com.ralnoro.sap.shared.visual.swing.GenericButton;
import com.ralnoro.swing.visuals.util.Util;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsBooleanTableColumn;
import com.ralnoro.workspace.WsTable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Shows SAP tables in a tree and the table columns in a table.
 */
public class TablesAndColumnsTab extends WizardTabBase
{

	/**
	 * Column models keyed by table name; an entry exists only for tables the user has opened in
	 * the tree, and validateData and onNext treat a missing entry as an untouched table.
	 */
	protected HashMap m_tabColumns;

	protected JTree m_tree;

	/**
	 * Its model is swapped for the cached model of the selected table, so the toolbar actions
	 * always act on the table currently shown.
	 */
	protected WsTable m_table;

	/**
	 * Table name to the list of repository PhysicalTable objects with the same TableName, or null
	 * when the lookup failed.
	 */
	private HashMap m_existingTables;

	private JLabel m_header;

	/**
	 * Holds a leading label string followed by PhysicalTable entries; only the PhysicalTable
	 * entries trigger column matching.
	 */
	private JComboBox m_existingCB;

	public TablesAndColumnsTab()
	{
		super(TablesAndColumnsTab.class);

		setDescription(m_bundle.getString("Description.txt"));
		setHelpTopic("r3_win_selectcolumns");
	}

	protected void initialize()
	{
		super.initialize();

		// Both maps are created here and cleared, not recreated, by onBack and
		// saveSettingsAndCleanUp.
		m_existingTables = new HashMap(13);
		m_tabColumns = new HashMap(13);
	}

	protected void layoutWidgets()
	{
		JSplitPane splitter = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		// The tree side gets 40% of any extra width when the split pane is resized.
		splitter.setResizeWeight(0.4);

		m_header = new JLabel();
		m_table = createColumnTable();

		m_tree = createTableTree();

		JToolBar tools = new JToolBar();

		tools.setFloatable(false);

		// Select all Columns
		String tmp = m_bundle.getString("TablesColumnsTreePanel.SelectAll.txt");
		JButton button = new GenericButton(tmp, null,"selectAllColumns", this);
		Util.configureMnemonicForButton(button, tmp);
		button.setToolTipText(
			m_bundle.getString("TablesColumnsTreePanel.ToolTip.SelectAll.txt"));

		tools.add(button);
		button.setDefaultCapable(true);

		// Clear all Columns
		tmp = m_bundle.getString("TablesColumnsTreePanel.ClearAll.txt");
		button = new GenericButton(tmp, null, "clearColumnSelection", this);
		Util.configureMnemonicForButton(button, tmp);
		button.setToolTipText(
			m_bundle.getString("TablesColumnsTreePanel.ToolTip.ClearAll.txt"));

		tools.add(button);
		button.setDefaultCapable(true);

		// Invert Select columns
		tmp = m_bundle.getString("TablesColumnsTreePanel.Invert.txt");
		button = new GenericButton(tmp, null, "invertColumnSelection", this);
		Util.configureMnemonicForButton(button, tmp);
		button.setToolTipText(
			m_bundle.getString("TablesColumnsTreePanel.ToolTip.Invert.txt"));

		tools.add(button);
		button.setDefaultCapable(true);

		tools.add(initExistingTablesCB());

		WAPanel rightPanel = new WAPanel();

		rightPanel.setLayout(new BorderLayout());
		rightPanel.add(m_header, BorderLayout.NORTH);
		rightPanel.add(new JScrollPane(m_table), BorderLayout.CENTER);
		rightPanel.add(tools, BorderLayout.SOUTH);

		splitter.setLeftComponent(new JScrollPane(m_tree));
		splitter.setRightComponent(rightPanel);

		setLayout(new BorderLayout());
		add(splitter, BorderLayout.CENTER);
	}

	private WsTable createColumnTable()
	{
		// The no-argument model has no check-box column (selectCol stays -1) and only fills the
		// grid until a table is picked.
		WsTable rc = new WsTable(new TableModelImpl());

		rc.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		rc.setRowAutoResizeMode(6);
		rc.setColumnAutoResizeMode(4);
		rc.setNonEditableCellBackground(
			UIManager.getColor("TextField.inactiveBackground"));

		return rc;
	}

	private JTree createTableTree()
	{
		// The root holds a plain string and is hidden; only its children carry TableDescriptor
		// objects.
		JTree rc =
			new JTree(new DefaultTreeModel(new DefaultMutableTreeNode("ROOT")));

		rc.setShowsRootHandles(false);
		rc.setRootVisible(false);
		// Single selection keeps the lead path equal to the one table whose columns are shown.
		rc.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		rc.setEditable(false);

		rc.setCellRenderer(new TreeCellRendererImpl());

		rc.addTreeSelectionListener(
			new TreeSelectionListener() {
				public void valueChanged(TreeSelectionEvent e)
				{
					updateOnTreeSelection(e);
				}
			});

		return rc;
	}

	private JComboBox initExistingTablesCB()
	{
		m_existingCB = new WAComboBox();
		m_existingCB.setEditable(false);
		m_existingCB.setRenderer(new ComboBoxRenderer());
		m_existingCB.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e)
			{
				// Choosing the leading label string does nothing, so the user's own check marks
				// stay as they are.
				if(e.getStateChange() == ItemEvent.SELECTED &&
					m_existingCB.getSelectedItem() instanceof PhysicalTable )
				{
					matchColumnSelection((PhysicalTable)m_existingCB.getSelectedItem());
				}
			}
		});
		return m_existingCB;
	}


/**
 * Only the load direction does any work, and it always returns true. Tables are appended to the
 * root on every load, so onBack must empty the root first or the tables would appear twice.
 */
public boolean doDataExchange(boolean bSaveToModel)
{
	R3SDUtil.waitCursor(this);

	try
	{
		WAWizardDialog wizard = (WAWizardDialog)getTopLevelAncestor();
		if(!bSaveToModel)
		{
			// get the tree populated
			DefaultMutableTreeNode root = (DefaultMutableTreeNode)((m_tree.getModel()).getRoot());

			// The wizard data must hold a non-null array; a null value would throw on tabs.length.
			TableDescriptor tabs[] = (TableDescriptor[])wizard.getWizardData(
										"SelectedSAPTables");
			for (int i = 0; i < tabs.length; i++)
			{
				root.add(new DefaultMutableTreeNode(tabs[i]));
			}

			// Runs one repository query per table up front, before any table is selected.
			updateExistingTablesMap(tabs);

			((DefaultTreeModel)m_tree.getModel()).nodeStructureChanged(root);
			// Selecting the first row fires updateOnTreeSelection, which loads that table's
			// columns and caches its model.
			m_tree.setSelectionRow(0);
		}
	}
	finally
	{
		// The cursor is restored even if loading throws.
		R3SDUtil.normalCursor(this);
	}
	return true;
}

/**
 * Passes when any table is either unopened or has at least one checked column; the backward loop
 * stops at the first such table. Example: A opened with nothing checked and B never opened gives
 * true at B. With no tables at all, rc stays false and the error is shown.
 */
public boolean validateData()
{
	TreeNode root = (TreeNode)m_tree.getModel().getRoot();
	boolean rc = false;
	TableModelImpl model;

	for(int i = root.getChildCount() - 1; i >= 0 && !rc; i--)
	{
		TableDescriptor tab =
			(TableDescriptor)((DefaultMutableTreeNode)root.getChildAt(i)).getUserObject();

		model = (TableModelImpl)m_tabColumns.get(tab.getName());
		if(model == null)
		{
			// not populated means it isn't used
			rc = true;
		}
		else
		{
			rc = model.isOneColumnSelected();
		}
	}
	if(!rc)
	{
		MessageUtil.displayMessage(m_bundle.getString("TablesAndColumnsTab.NoColumns.Error.txt"),
											   JOptionPane.ERROR_MESSAGE);
	}


	return rc;
}

/**
 * handles the selection state for all of the columns for each table.
 */
public void onNext()
{
	// The map from an earlier visit is reused, so tables not opened on this visit keep their
	// earlier entries.
	HashMap unselCols =
		(HashMap)getParentDialog().getWizardData("UnSelectedTableColumns");

	if(unselCols == null)
	{
 		unselCols = new HashMap(m_tabColumns.size());
 	}

	TreeNode root = (TreeNode)m_tree.getModel().getRoot();
	TableModelImpl model;
	boolean rc = false;

	// rc stays false in this loop, so every table is visited.
	for(int i = root.getChildCount() - 1; i >= 0 && !rc; i--)
	{
		TableDescriptor tab =
			(TableDescriptor)((DefaultMutableTreeNode)root.getChildAt(i)).getUserObject();

		model = (TableModelImpl)m_tabColumns.get(tab.getName());

		if(model != null)
		{
			List names = model.getUnselectedColumnNames();
			// Null means every column is checked, so the entry is dropped and the next build
			// checks all columns by default.
			if(names == null)
			{
				unselCols.remove(tab.getName());
			}
			else
			{
				// Sorting is required because getInitialSelectionState looks names up with
				// Collections.binarySearch.
				Collections.sort(names);
				unselCols.put(tab.getName(), names);
			}
		}
	}

	getParentDialog().addWizardData("UnSelectedTableColumns", unselCols);

	// change state to NEXT
	setConditionState("NEXT");
}

/**
 * The tree and table references are dropped here, so no other method on this tab may run
 * afterwards.
 */
public void saveSettingsAndCleanUp()
{
	m_existingTables.clear();
	m_tabColumns.clear();
	((DefaultMutableTreeNode)m_tree.getModel().getRoot()).removeAllChildren();
	m_tree = null;
	m_table = null;

	super.saveSettingsAndCleanUp();
}

/**
 * Clears the tree and caches so the next doDataExchange rebuilds from current wizard data; check
 * marks changed since the last onNext are not stored.
 */
public void onBack()
{


	m_existingTables.clear();
	m_tabColumns.clear();
	((DefaultMutableTreeNode)m_tree.getModel().getRoot()).removeAllChildren();

}

	/**
	 * Select all columns for the selected element.
	 */
	public void selectAllColumns()
	{
		((TableModelImpl)m_table.getModel()).setSelectionState(true);
	}

	/**
	 * Deselect all the columns for the selected element.
	 */
	public void clearColumnSelection()
	{
		((TableModelImpl)m_table.getModel()).setSelectionState(false);
	}

	public void invertColumnSelection()
	{
		((TableModelImpl)m_table.getModel()).invertSelection();
	}

	/**
	 * Gathers the column names of the chosen repository table and checks exactly the matching grid
	 * rows.
	 */
	protected void matchColumnSelection(PhysicalTable pt)
	{
		try
		{
			AssociationList cols = pt.getColumns();

			String colnames[] = new String[cols.size()];

			// Fill order does not matter because matchSelection sorts the array.
			for(int i = colnames.length - 1; i >= 0; i--)
			{
				colnames[i] = ((Column)cols.get(i)).getName();
			}

			((TableModelImpl)m_table.getModel()).matchSelection(colnames);
		}
		catch(MdException e)
		{
			MessageUtil.displayMetadataExceptionMessage(e, "Reading");
		}
		catch(RemoteException re)
		{
			Workspace.handleRemoteException(re);
		}
	}

	protected void updateExistingTablesMap(TableDescriptor tabs[])
	{
		m_existingTables.clear();

		for(int i = tabs.length - 1; i >= 0; i--)
		{
			// The stored value is null when the lookup failed, which later disables the drop-down
			// for that table.
			m_existingTables.put(
				tabs[i].getName(),
				getTablesInRepository(tabs[i].getName()));
		}

	}

	/**
	 * Queries the repository named by wizard data "REPOSITORY" for physical tables whose TableName
	 * equals the given name; returns null after reporting an error.
	 */
	protected List getTablesInRepository(String table)
	{
		MdObjectStore store = getObjectStore();

		try
		{
			String repId = ((CMetadata)getParentDialog().getWizardData("REPOSITORY")).getFQID();

			// The templates ask for each PhysicalTable's ID, Name and TableName and each Column's
			// ID and Name; the XMLSelect limits results to one TableName.
			String sOptions = "<Templates><PhysicalTables ID=\"\" Name=\"\" TableName=\"\"/><Column ID=\"\" Name=\"\"/></Templates><XMLSelect search=\"@TableName='" + table + "'\"/>";

			return Workspace.getMdFactory().getOMIUtil().getMetadataObjectsSubset(store, repId, "PhysicalTable", 8588, sOptions);
		}
		catch(MdException e)
		{
			MessageUtil.displayMetadataExceptionMessage(e, "Reading");
		}
		catch(RemoteException re)
		{
			Workspace.handleRemoteException(re);
		}

		return null;
	}

	protected ITableDetailDataAccessLayer getDAL()
	{
		return (ITableDetailDataAccessLayer)getParentDialog().getWizardData("SAP_DataAccessLayer");
	}

	/**
	 * Pairs the fetched columns with check states restored from earlier visits.
	 */
	protected TableModelImpl createColumnTableModel(TableDescriptor table, List columns)
	{
		return new TableModelImpl(columns, getInitialSelectionState(table, columns));
	}

	/**
	 * Updates the display of the column grid, the existing tables drop down and caches the table
	 * models. The columns of a table are fetched and added to the tree the first time the
	 * table is selected.
	 * @param e - the tree selection event
	 */
	protected void updateOnTreeSelection(TreeSelectionEvent e)
	{
		// The lead path is null when the selection is cleared, and then nothing changes.
		TreePath path = e.getNewLeadSelectionPath();
		DefaultMutableTreeNode node;
		TableDescriptor tab;
		TableModelImpl model;
		try
		{
			if(path != null)
			{
				node = (DefaultMutableTreeNode)path.getLastPathComponent();

				if(node.getUserObject() instanceof TableDescriptor)
				{
					//make sure there are children, need to fetch them for the first time
					tab = (TableDescriptor)node.getUserObject();
					// A table node with no children has not been loaded yet; after the load its
					// columns are children, so the fetch and model build happen once per table.
					if(node.getChildCount() <= 0)
					{
						// The returned elements are SAPColumnDescriptor objects, as
						// getInitialSelectionState and the tree renderer expect.
						List children = getDAL().getColumnMetadata(tab.getName());
						int cnt = children.size();
						for(int i = 0; i < cnt; i++)
						{
							node.add(new DefaultMutableTreeNode(children.get(i)));
						}
						model = createColumnTableModel(tab, children);
						m_tabColumns.put(tab.getName(), model);
					}
					model = (TableModelImpl)m_tabColumns.get(tab.getName());
					// Reselecting the table already shown skips resetting the grid and drop-down.
					if(model != m_table.getModel())
					{
						m_table.setModel(model);
						// The check-box column is the model's last column; moving it to view
						// position 0 makes it the leftmost, and this is repeated after every model
						// swap.
						m_table.getColumnModel().moveColumn(
							model.getColumnCount() - 1, 0);
						// The table name column is hidden because every row in the grid belongs to
						// the table named in the header.
						m_table.hideColumn(model.getTableNameColumn());

						m_header.setText(
							m_bundle.formatString(
								"TablesColumnsTreePanel.ColHeader.fmt.txt",
								tab.getName()));


						List list = (List)m_existingTables.get(tab.getName());

						m_existingCB.removeAllItems();

						if(list == null)
						{
							m_existingCB.setEnabled(false);
						}
						else
						{
							// The label string comes first so the default entry leaves the check
							// marks unchanged.
							m_existingCB.addItem(
								m_bundle.getString("TablesColumnsTreePanel.CustomSelect.txt"));
							// Repository tables are added in reverse list order.
							for(int i = list.size() - 1; i >= 0; i--)
							{
								m_existingCB.addItem(list.get(i));
							}
							m_existingCB.setEnabled(true);
						}
					}
				}
			}
		}
		catch(Exception ex)
		{
			// Any failure, including a failed column fetch, is reported and leaves the grid on its
			// previous table.
			ex.printStackTrace();
			MessageUtil.displayMessage(ex.toString(), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * determines the default selection state for the passed in columns
	 * @param table - the table
	 * @param columns - the columns in that table
	 * @return an array of booleans the same size as the columns param true for each
	 * element to be selected for the table.
	 */
	protected boolean[] getInitialSelectionState(TableDescriptor table, List columns)
	{
		boolean rc[] = new boolean[columns.size()];
		HashMap map = (HashMap)getParentDialog().getWizardData("UnSelectedTableColumns");
		List unselCols;

		// With no stored map or no entry for this table, every column starts checked.
		if(map == null || ( unselCols = (List)map.get(table.getName())) == null)
		{
			Arrays.fill(rc, true);
		}
		else
		{
			String colname;
			for(int i = columns.size() - 1; i >= 0; i--)
			{
				colname = ((SAPColumnDescriptor)columns.get(i)).getFieldName();
				// A column starts checked unless its field name is in the sorted list. Example:
				// list [MANDT, ZZX] leaves MANDT unchecked and BUKRS checked.
				rc[i] = Collections.binarySearch(unselCols, colname) < 0;
			}
		}

		return rc;
	}

	/**
	 * Adds a Boolean check-box column after the base columns, at index equal to the base column
	 * count, and inserts its value into each row list.
	 */
	protected static class TableModelImpl extends SAPColumnDescTableModel
	{
		/**
		 * Null means every row's check box is editable; once created, the set bits mark the
		 * editable rows.
		 */
		private BitSet editableRows;

		private int selectCol = -1;

		public TableModelImpl() {
			super();
		}

		public TableModelImpl(List data, boolean selectState[])
		{
			super(data);
			// The state array must have one entry per row, because entry i is inserted into row i.
			if(selectState.length != getRowCount())
			{
				throw new IllegalArgumentException("content size and select state size mismatch");
			}

			// Copies the base column array into one that is one slot longer to hold the check-box
			// column.
			WsAbstractTableColumn tmp[] = m_aColumns;

			m_aColumns = new WsAbstractTableColumn[tmp.length + 1];
			System.arraycopy(tmp, 0, m_aColumns, 0, tmp.length);

			selectCol = tmp.length;

			m_aColumns[selectCol] =
				new WsBooleanTableColumn(
					selectCol,
					PropertyBundleFactory.getPropertyBundle(this.getClass())
						.getString("TablesColumnsTreePanel.Pick.txt"),
					30,
					false,
					true);
			m_aColumns[selectCol].setCellRenderer(new BooleanRenderer());

			for(int i = selectState.length - 1; i >= 0; i--)
			{
				List row = (List)m_lData.get(i);
				row.add(selectCol, Boolean.valueOf(selectState[i]));
			}
		}

		public int getSelectColumn()
		{
			return selectCol;
		}

		/**
		 * Only Boolean values in the check-box column are stored; edits to any other column are
		 * ignored.
		 */
		public void setValueAt(Object val, int row, int col)
		{
			if(col == selectCol && val instanceof Boolean)
			{
				((List)m_lData.get(row)).set(col, val);
				fireTableCellUpdated(row, col);
			}
		}

		public boolean isCellEditable(int row, int col)
		{
			if(col == selectCol)
			{
				return editableRows != null ? editableRows.get(row) : true;
			}

			return false;
		}

		/**
		 * Makes every row read-only, since an empty BitSet reads false for every index.
		 */
		public void disableEditing()
		{
			if(editableRows != null)
			{
				editableRows.clear();
			}
			else
			{
				editableRows = new BitSet(getRowCount());
			}
		}

		/**
		 * The first call turns the implicit all-editable state into explicit set bits before
		 * changing one row.
		 */
		public void setRowEditable(int row, boolean isEditable)
		{
			if(editableRows == null)
			{
				editableRows = new BitSet(getRowCount());
				editableRows.set(0, getRowCount());
			}
			editableRows.set(row, isEditable);
		}

		public boolean isRowEditable(int row)
		{
			return editableRows != null ? editableRows.get(row) : true;
		}

		public void populateStore()
		{
			;
		}

		public void moveDataToStore()
		{
			;
		}

		public void moveDataToModel()
		{
			;
		}

		/**
		 * Read-only rows keep their value; the update event covers every row.
		 */
		public void setSelectionState(boolean state)
		{
			if(m_aColumns.length == 0)
			{
				return;
			}
			for(int i = getRowCount() - 1; i >= 0; i--)
			{
				if(isRowEditable(i))
				{
					((List)m_lData.get(i)).set(selectCol, state);
				}
			}

			fireTableRowsUpdated(0, getRowCount() - 1);
		}

		public void invertSelection()
		{
			Boolean val;

			for(int i = getRowCount() - 1; i >= 0; i--)
			{
				if(isRowEditable(i))
				{
					val = (Boolean)getValueAt(i, selectCol);
					val = !val.booleanValue();
					((List)m_lData.get(i)).set(selectCol, val);
				}
			}

			fireTableRowsUpdated(0, getRowCount() - 1);
		}

		/**
		 * Sorts the caller's array in place, then checks editable rows whose name is found and
		 * unchecks the rest. Example: field "/BIC/X" matches a repository column "_BIC_X".
		 */
		public void matchSelection(String names[])
		{
			String name;

			Arrays.sort(names);

			for(int i = getRowCount() - 1; i >= 0; i--)
			{
				if(isRowEditable(i))
				{
					name = (String)getValueAt(i, getFieldNameColumn());
					// a column also matches when its '/' characters appear as '_'
					if( Arrays.binarySearch(names, name) >= 0 ||
					    Arrays.binarySearch(names, name.replace('/', '_')) >= 0)
					{
						((List)m_lData.get(i)).set(selectCol, Boolean.TRUE);
					}
					else
					{
						((List)m_lData.get(i)).set(selectCol, Boolean.FALSE);
					}
				}
			}

			fireTableRowsUpdated(0, getRowCount() - 1);
		}

		/**
		 * Stops at the first checked row; returns false when there are no rows.
		 */
		public boolean isOneColumnSelected()
		{
			boolean rc = false;
			for(int i = getRowCount() - 1; i >= 0 && !rc; i--)
			{
				rc = ((Boolean)((List)m_lData.get(i)).get(selectCol)).booleanValue();
			}

			return rc;
		}

		/**
		 * Returns true when the table has no key columns, or when every key column is checked.
		 */
		public boolean allKeyColumnsSelected()
		{
			boolean rc = true;
			int col = getPkFlagColumn();
			int cnt = getRowCount();

			for(int i = 0; i < cnt && rc; i++)
			{
				if(((Boolean)getValueAt(i, col)).booleanValue())
				{
					rc = ((Boolean)((List)m_lData.get(i)).get(selectCol)).booleanValue();
				}
			}

			return rc;
		}

		/**
		 * Names are collected in reverse row order; returning null for an empty result is what
		 * onNext uses to drop a table's entry.
		 */
		public List getUnselectedColumnNames()
		{
			List rc = new ArrayList(getRowCount());


			int col = getFieldNameColumn();

			for(int i = getRowCount() - 1; i >= 0; i--)
			{
				if(!((Boolean)getValueAt(i, selectCol)).booleanValue())
				{
					rc.add(getValueAt(i, col));
				}
			}

			return rc.isEmpty() ? null : rc;
		}

		/**
		 * True as soon as one checked row is not a primary key column.
		 */
		public boolean isNonPrimKeyColumnSelected()
		{
			boolean rc = false;
			int col = getPkFlagColumn();
			for(int i = getRowCount() - 1; i >= 0 && !rc; i--)
			{
				rc = !((Boolean)getValueAt(i, col)).booleanValue() &&
					((Boolean)((List)m_lData.get(i)).get(selectCol)).booleanValue();
			}

			return rc;
		}

	}

	/**
	 * Shows the FQID of a PhysicalTable and the default text of anything else, such as the leading
	 * label; if the remote call fails, the object's default text is shown.
	 */
	private static class ComboBoxRenderer extends DefaultListCellRenderer
	{
		public Component getListCellRendererComponent(
			JList list,
			Object value,
			int index,
			boolean isSelected,
			boolean cellHasFocus)
		{
			if(value instanceof PhysicalTable)
			{
				try
				{
					value = ((PhysicalTable)value).getFQID();
				}
				catch(RemoteException re)
				{
					Workspace.handleRemoteException(re);
				}
			}

			return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		}
	}
}
