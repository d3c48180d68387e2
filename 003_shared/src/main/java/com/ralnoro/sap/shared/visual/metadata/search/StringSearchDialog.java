/*
 * Modal dialog that gathers a metadata text search and packs it into a SearchUserInput.
 * layoutWidgets builds the form, and addTablesColumns fills a check tree of source groups, each
 * holding field leaves, with a different set for BW and non-BW mode. When a previous search is
 * given, "search within results" copies its settings and narrows the tree to the source kinds it
 * used; unticking it resets the form. validateData stores recent search strings in the workspace
 * defaults file. Callers then read the choices through getSearchUserInput and the getters it
 * calls.
 */
package com.ralnoro.sap.shared.visual.metadata.search;

import com.ralnoro.sap.shared.SAPIconFactory;
import com.ralnoro.sap.shared.visual.swing.CheckTree;
import com.ralnoro.sap.shared.visual.swing.CheckTreeNode;
import com.ralnoro.sap.shared.visual.swing.GenericButton;
import com.ralnoro.swing.visuals.util.Util;
import com.ralnoro.workspace.HelpClassLoader;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class StringSearchDialog
  extends WAStandardDialog
{
	/**
	 * Mode flag set once in the constructor; it picks the tree contents, the help topic and which
	 * group resetSourceTree leaves unticked.
	 */
	private boolean isBW = false;

	private WAComboBox m_srchStringWCB;

	private JCheckBox m_caseSensitiveCB;

	private WAComboBox m_srchTypeWCB;

	private JCheckBox m_limitResultsCB;

	private WAComboBox m_limitResultsWCB;

	private JCheckBox m_srchWithinRslts;

	/**
	 * Check tree of source groups and fields; its root holds a plain "Root" string, and every node
	 * below it holds a SearchPartDescriptor.
	 */
	private CheckTree m_sourceTree;

	private JButton m_resetBtn;

	/**
	 * Search to narrow; when null, "search within results" is disabled and getSearchUserInput
	 * attaches no parent search.
	 */
	protected SearchUserInput m_prevSearch;

	protected WAdminResource bundle;
	
	public StringSearchDialog(final boolean isBWWizard)
	{
		this(null, isBWWizard);
	}

	/**
	 * Java allows no instance code before the super call, so the dialog starts with an empty title
	 * and sets the localized one once the bundle exists.
	 */
	public StringSearchDialog(final SearchUserInput prevSearch, final boolean isBWWizard)
	{
		// The resource bundle is created after the super call, so the super call only receives an
		// empty title here.
		super(Workspace.getWorkspace(), "", true);
		bundle = new WAdminResource(StringSearchDialog.class);
		setTitle(bundle.getString("StringSearchDialog.title.txt"));
		setMainPanel(new WAPanel());
		setHelpProduct("wdbr3");
		isBW = isBWWizard;
		this.m_prevSearch = prevSearch;
		setHelpTopic(isBW ? "bw_dia_searchmetadatastring" : "r3_dia_searchmetadatastring");		
	}

	protected void initialize()
	{
		super.initialize();
	}

	/**
	 * Grid layout: row 0 holds the search string and case box, row 1 the match type and row limit,
	 * row 2 the search-within box, rows 3 to 7 the tree label and the tree, and row 8 the reset
	 * button.
	 */
	protected void layoutWidgets()
	{
		super.layoutWidgets();
		final WAPanel pnl = getMainPanel();
		pnl.setLayout(new GridBagLayout());
		String item = bundle.getString("StringSearchDialog.SearchInput.Label.txt");
		JLabel label = createLabel(item);
		// Seeded with the recent strings saved by validateData, kept unsorted so the newest string
		// stays first.
		this.m_srchStringWCB =
		    new WAComboBox(readFromAppDefaultsFile("LastR3SrchString", false));
		this.m_srchStringWCB.setToolTipText(bundle.getString("StringSearchDialog.SearchInput.tooltip.txt"));
		this.m_srchStringWCB.setEditable(true);
		this.m_srchStringWCB.setPreferredSize(new Dimension(150, 20));
		label.setLabelFor(this.m_srchStringWCB);
		pnl
		    .add(label, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
		        GridBagConstraints.NONE, new Insets(10, 5, 5, 0), 0, 0));
		pnl
		    .add(this.m_srchStringWCB, new GridBagConstraints(1, 0, 3, 1, 1.0, 1.0,
		        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
		item = bundle.getString("StringSearchDialog.CaseSensitive.txt");
		this.m_caseSensitiveCB = new JCheckBox(Util.getLabelWithoutMnemonic(item), false);
		this.m_caseSensitiveCB.setToolTipText(bundle.getString("StringSearchDialog.CaseSensitive.tooltip.txt"));
		// The mnemonic is applied only when the label text yields a non-negative mnemonic index;
		// other text is shown unchanged.
		int index = Util.getDisplayedMnemonicIndex(item);
		if (index >= 0)
		{
			this.m_caseSensitiveCB.setDisplayedMnemonicIndex(index);
			index = Util.getDisplayedMnemonic(item);
			this.m_caseSensitiveCB.setMnemonic(index);
		}
		pnl
		    .add(this.m_caseSensitiveCB, new GridBagConstraints(4, 0, 2, 1, 1.0, 1.0,
		        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
		item = bundle.getString("StringSearchDialog.SearchInput.type.txt");
		label = createLabel(item);
		this.m_srchTypeWCB = new WAComboBox();
		// The order of these three items fixes the indices 0, 1 and 2 that getSearchUserInput
		// switches on and that modifyForSearchWithin restores from SearchUserInput.getSearchType.
		this.m_srchTypeWCB.addItem(bundle.getString("StringSearchDialog.SearchInputContainedIn.txt"));
		this.m_srchTypeWCB.addItem(bundle.getString("StringSearchDialog.SearchInputBeginswith.txt"));
		this.m_srchTypeWCB.addItem(bundle.getString("StringSearchDialog.SearchInputMatches.txt"));
		this.m_srchTypeWCB.setSelectedIndex(0);
		label.setLabelFor(this.m_srchTypeWCB);
		this.m_srchTypeWCB.setToolTipText(bundle.getString("StringSearchDialog.SearchInput.type.tooltip.txt"));
		pnl
		    .add(label, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
		        GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
		pnl
		    .add(this.m_srchTypeWCB, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0,
		        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
		item = bundle.getString("StringSearchDialog.LimitResults.txt");
		this.m_limitResultsCB = new JCheckBox(Util.getLabelWithoutMnemonic(item), false);
		index = Util.getDisplayedMnemonicIndex(item);
		if (index >= 0)
		{
			this.m_limitResultsCB.setDisplayedMnemonicIndex(index);
			index = Util.getDisplayedMnemonic(item);
			this.m_limitResultsCB.setMnemonic(index);
		}
		this.m_limitResultsCB.setToolTipText(bundle.getString("StringSearchDialog.LimitResults.tooltip.txt"));
		pnl
		    .add(this.m_limitResultsCB, new GridBagConstraints(4, 1, 1, 1, 1.0, 1.0,
		        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
		// Saved limits are sorted as strings, so "100" comes before "20".
		this.m_limitResultsWCB = new WAComboBox(readFromAppDefaultsFile("LastR3SrchLimitRslts", true));
		this.m_limitResultsWCB.setToolTipText(bundle.getString("StringSearchDialog.LimitResults.entry.tooltip.txt"));
		this.m_limitResultsWCB.setEditable(true);
		// An empty defaults entry gives no items, and setSelectedIndex(0) on an empty combo would
		// throw.
		if( this.m_limitResultsWCB.getItemCount() > 0 )
		{
			this.m_limitResultsWCB.setSelectedIndex(0);  
		}
		this.m_limitResultsWCB.setPreferredSize(new Dimension(100, 20));
		pnl
		    .add(this.m_limitResultsWCB, new GridBagConstraints(5, 1, 1, 1, 1.0, 1.0,
		        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 0), 0,
		        0));
		item = bundle.getString("StringSearchDialog.SearchWithin.txt");
		this.m_srchWithinRslts = new JCheckBox(Util.getLabelWithoutMnemonic(item));
		this.m_srchWithinRslts.setToolTipText(bundle.getString("StringSearchDialog.SearchWithin.tooltip.txt"));
		index = Util.getDisplayedMnemonicIndex(item);
		if (index >= 0)
		{
			this.m_srchWithinRslts.setDisplayedMnemonicIndex(index);
			index = Util.getDisplayedMnemonic(item);
			this.m_srchWithinRslts.setMnemonic(index);
		}
		// Usable only when there is a previous search to narrow; doDataExchange applies the same
		// rule again when the dialog loads.
		this.m_srchWithinRslts.setEnabled(this.m_prevSearch != null);
		this.m_srchWithinRslts.addActionListener(new ActionListener()
		{
			public void actionPerformed(final ActionEvent e)
			{
				modifyForSearchWithin();
			}
		});
		pnl
		    .add(this.m_srchWithinRslts, new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0,
		        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
		item = bundle.getString("StringSearchDialog.SourcesFields.txt");
		label = createLabel(item);
		// The tree is filled before the CheckTree is built, so the model already holds every group
		// when it is first shown.
		final CheckTreeNode root = new CheckTreeNode("Root");
		addTablesColumns(root, isBW);
		this.m_sourceTree = new CheckTree(root);
		this.m_sourceTree.setEditable(true);
		this.m_sourceTree.setCellRenderer(new TreeCellRendererImpl());
		this.m_sourceTree.setEditorRenderer(new TreeCellRendererImpl());
		this.m_sourceTree.setRootVisible(false);
		this.m_sourceTree.setShowsRootHandles(true);
		label.setLabelFor(this.m_sourceTree);
		final JScrollPane sp = new JScrollPane(this.m_sourceTree);
		sp.setPreferredSize(new Dimension(160, 200));
		pnl
		    .add(label, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
		        GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
		// The tree spans all six columns and rows 4 to 7 and fills both directions, so it takes
		// the extra space when the dialog grows.
		pnl
		    .add(sp, new GridBagConstraints(0, 4, 6, 4, 1.0, 1.0, GridBagConstraints.WEST,
		        GridBagConstraints.BOTH, new Insets(5, 5, 5, 0), 0, 0));
		item = bundle.getString("StringSearchDialog.Reset.txt");
		// The method name resetUI is passed as a string with this dialog as target, so keep the
		// string in step if that method is renamed.
		this.m_resetBtn = new GenericButton(item, null, "resetUI", this);
		Util.configureMnemonicForButton(this.m_resetBtn, item);
		this.m_resetBtn.setToolTipText(bundle.getString("StringSearchDialog.Reset.tooltip.txt"));
		pnl
		    .add(this.m_resetBtn, new GridBagConstraints(0, 8, 1, 1, 1.0, 1.0,
		        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
	}

	public ClassLoader getHelpClassLoader()
	{
		return HelpClassLoader.getInstance(this.getClass());
	}

	/**
	 * The search string combo gets focus first.
	 */
	public Component getDefaultFocusComponent()
	{
		return this.m_srchStringWCB;
	}

	/**
	 * Builds a label whose mnemonic is set only as a displayed hint; the field it points to is
	 * linked later through setLabelFor.
	 */
	private JLabel createLabel(final String item)
	{
		final JLabel label = new JLabel(Util.getLabelWithoutMnemonic(item));
		int index = Util.getDisplayedMnemonicIndex(item);
		if (index >= 0)
		{
			label.setDisplayedMnemonicIndex(index);
			index = Util.getDisplayedMnemonic(item);
			label.setDisplayedMnemonic(index);
		}
		return label;
	}

	/**
	 * Restores the defaults built in layoutWidgets and unticks search within; it does not clear
	 * the combo item lists.
	 */
	public void resetUI()
	{
		this.m_caseSensitiveCB.setSelected(false);
		this.m_srchTypeWCB.setSelectedIndex(0);
		this.m_limitResultsCB.setSelected(false);
		this.m_limitResultsWCB.setSelectedItem("");
		this.m_srchWithinRslts.setSelected(false);
		this.m_srchStringWCB.setSelectedItem("");
		resetSourceTree();
	}

	/**
	 * Walks only the top-level groups: each is re-enabled, undoing modifyForSearchWithin, and
	 * ticked, except the non-BW Columns group, which starts unticked as it does in
	 * addTablesColumns.
	 */
	protected void resetSourceTree()
	{
		Object o;
		CheckTreeNode n;
		for (final Enumeration iter =
		    ((CheckTreeNode)this.m_sourceTree.getModel().getRoot()).children(); iter
		    .hasMoreElements();)
		{
			if ((o = iter.nextElement()) instanceof CheckTreeNode)
			{
				n = (CheckTreeNode)o;
				// The Columns group is found by comparing its localized label text, so it must use
				// the same bundle key as in addTablesColumns.
				if (!isBW
				    && (o = n.getUserObject()) instanceof SearchPartDescriptor
				    && ((SearchPartDescriptor)o).getText().equals(
				        bundle.getString("StringSearchDialog.Columns.label.txt")))
				{
					n.setSelected(false);
				}
				else
				{
					n.setSelected(true);
				}
				n.setEnabled(true);
			}
		}
		((DefaultTreeModel)this.m_sourceTree.getModel())
		    .nodeChanged((CheckTreeNode)this.m_sourceTree.getModel().getRoot());
	}

	/**
	 * Breadth-first, so the list starts with the invisible root, then the groups, then their
	 * fields.
	 */
	protected List getAllNodes()
	{
		final List rc = new ArrayList();
		for (final Enumeration iter =
		    ((CheckTreeNode)this.m_sourceTree.getModel().getRoot()).breadthFirstEnumeration(); iter
		    .hasMoreElements();)
		{
			rc.add(iter.nextElement());
		}
		return rc;
	}

	/**
	 * Applies the previous search to the form. Case, match type, limit flag, string and row limit
	 * are copied, and a string or limit not yet in its combo is added first. In the tree, each
	 * group whose main type appears in the previous search's id rows gets its fields ticked from
	 * that row. A group with no row is unticked and disabled, so the narrowed search cannot take
	 * in a source kind the previous one did not use.
	 */
	protected void modifyForSearchWithin()
	{
		SearchUserInput psn;
		if (this.m_srchWithinRslts.isSelected())
		{
			// With no previous search there is nothing to copy, so the form is left as it is.
			if ((psn = getPreviousSearch()) == null)
			{
				return;
			}
			this.m_caseSensitiveCB.setSelected(psn.isCaseSensitive());
			this.m_srchTypeWCB.setSelectedIndex(psn.getSearchType());
			this.m_limitResultsCB.setSelected(psn.isLimited());
			this.m_limitResultsCB.setSelected(psn.isLimited());
			// Only missing values are added, which keeps each string once in the list.
			if (this.m_srchStringWCB.getIndexOf(psn.getSearchString()) < 0)
			{
				this.m_srchStringWCB.addItem(psn.getSearchString());
			}
			this.m_srchStringWCB.setSelectedItem(psn.getSearchString());
			if (this.m_limitResultsWCB.getIndexOf("" + psn.getRowLimit()) < 0)
			{
				this.m_limitResultsWCB.addItem("" + psn.getRowLimit());
			}
			this.m_limitResultsWCB.setSelectedItem("" + psn.getRowLimit());
			// Each row comes from getSelectedSearchPartIds: index 0 holds a group's main type and
			// the rest hold the sub types of its ticked fields.
			final short[][] selectedIds = psn.getSearchNodeIds();
			CheckTreeNode node;
			final CheckTreeNode root =
			    (CheckTreeNode)this.m_sourceTree.getModel().getRoot();
			for (int j, i = root.getChildCount() - 1; i >= 0; i--)
			{
				node = (CheckTreeNode)root.getChildAt(i);
				SearchPartDescriptor obj = (SearchPartDescriptor)node.getUserObject();
				final short val = obj.getMainType();
				short[] sels = null;
				// Scans rows from the end and stops at the first match, so if two rows share a
				// main type, the later row is used.
				for (j = selectedIds.length - 1; j >= 0; j--)
				{
					if (val == selectedIds[j][0])
					{
						sels = selectedIds[j];
						break;
					}
				}
				if (sels != null)
				{
					for (int k = node.getChildCount() - 1; k >= 0; k--)
					{
						final CheckTreeNode child = (CheckTreeNode)node.getChildAt(k);
						obj = (SearchPartDescriptor)child.getUserObject();
						// Stops at j == 1, so index 0, the main type, is never compared with a sub
						// type. For row [0, 11, 10] and a field with sub type 12, j runs 2, 1 and
						// ends at 0, so that field is unticked.
						for (j = sels.length - 1; j > 0; j--)
						{
							if (sels[j] == obj.getSubType())
							{
								break;
							}
						}
						// j stays above 0 only when the inner loop broke on a match.
						child.setSelected(j > 0);
					}
				}
				else
				{
					// Disabling the group stops the user from ticking it while search within is
					// on; resetSourceTree enables it again.
					node.setSelected(false);
					node.setEnabled(false);
				}
			}
		}
		else
		{
			// Unticking search within resets the whole form, including the tree.
			resetUI();
		}
		repaint();
	}

	/**
	 * Subclasses can override this to supply a previous search other than the one given to the
	 * constructor.
	 */
	protected SearchUserInput getPreviousSearch()
	{
		return this.m_prevSearch;
	}

	/**
	 * Each group node gets a main type and sub type -1, and each field leaf gets its group's main
	 * type plus its own sub type. These pairs are what getSelectedSearchPartIds reports and what
	 * modifyForSearchWithin matches against. The variable column stays null, so field leaves are
	 * built with a null icon.
	 */
	protected void addTablesColumns(final DefaultMutableTreeNode root, final boolean isBW)
	{
		ImageIcon column = null;
		if (isBW)
		{
			final ImageIcon infoCube =
			    (ImageIcon)SAPIconFactory.getInstance().getIcon("OLAPCube.gif", 16);
			final ImageIcon ods =
			    (ImageIcon)SAPIconFactory.getInstance().getIcon("Table_physical.gif", 16);
			final ImageIcon infoObject =
			    (ImageIcon)SAPIconFactory.getInstance().getIcon("OLAPMember.gif", 16);
			// The BW branch builds three groups, with main types 5, 6 and 7, and each holds a name
			// field (10) and a description field (11).
			CheckTreeNode node =
			    new CheckTreeNode(new SearchPartDescriptor(bundle.getString("StringSearchDialog.InfoCubes.label.txt"),
			        infoCube, (short)5, (short)-1));
			node.add(new CheckTreeNode(new SearchPartDescriptor(bundle.getString("StringSearchDialog.InfoCube.Name.label.txt"),
			    column, (short)5, (short)10)));
			node
			    .add(new CheckTreeNode(new SearchPartDescriptor(bundle.getString("StringSearchDialog.InfoCube.LongDescription.label.txt"),
			        column, (short)5, (short)11)));
			root.add(node);
			node =
			    new CheckTreeNode(new SearchPartDescriptor(bundle.getString("StringSearchDialog.ODS.label.txt"),
			       ods, (short)6, (short)-1));
			node.add(new CheckTreeNode(new SearchPartDescriptor(bundle.getString("StringSearchDialog.ODS.Name.label.txt"),
			    column, (short)6, (short)10)));
			node.add(new CheckTreeNode(new SearchPartDescriptor(bundle.getString("StringSearchDialog.ODS.LongDescription.label.txt"),
			    column, (short)6, (short)11)));
			root.add(node);
			node =
			    new CheckTreeNode(new SearchPartDescriptor(
			        bundle.getString("StringSearchDialog.InfoObjects.label.txt"), infoObject,
			        (short)7, (short)-1));
			node.add(new CheckTreeNode(new SearchPartDescriptor(bundle.getString("StringSearchDialog.InfoObjects.Name.label.txt"),
			    column, (short)7, (short)10)));
			node.add(new CheckTreeNode(new SearchPartDescriptor(bundle.getString("StringSearchDialog.InfoObjects.Description.label.txt"),
			    column, (short)7, (short)11)));
			root.add(node);
		}
		else
		{
			final ImageIcon tableIcon =
			    (ImageIcon)SAPIconFactory.getInstance().getIcon("Table_physical.gif", 16);
			final ImageIcon columnIcon =
			    (ImageIcon)SAPIconFactory.getInstance().getIcon("Column.gif", 16);
			final ImageIcon dataModelIcon =
			    (ImageIcon)SAPIconFactory.getInstance().getIcon("DataModelComparison.gif", 16);
			final ImageIcon entityIcon =
			    (ImageIcon)SAPIconFactory.getInstance().getIcon("Tables_metadata_view.gif", 16);
			CheckTreeNode node =
			    new CheckTreeNode(new SearchPartDescriptor(bundle.getString("StringSearchDialog.Tables.label.txt"),
			        tableIcon, (short)0, (short)-1));
			node.add(new CheckTreeNode(new SearchPartDescriptor(bundle.getString("StringSearchDialog.Table.Name.label.txt"),
			    column, (short)0, (short)10)));
			node.add(new CheckTreeNode(new SearchPartDescriptor(bundle.getString("StringSearchDialog.Table.Description.label.txt"),
			    column, (short)0, (short)11)));
			root.add(node);
			node =
			    new CheckTreeNode(new SearchPartDescriptor(bundle.getString("StringSearchDialog.DataModel.label.txt"),
			        dataModelIcon, (short)3, (short)-1));
			node.add(new CheckTreeNode(new SearchPartDescriptor(bundle.getString("StringSearchDialog.DataModel.ID.label.txt"),
			    column, (short)3, (short)10)));
			node.add(new CheckTreeNode(new SearchPartDescriptor(bundle.getString("StringSearchDialog.Description.label.txt"),
			    column, (short)3, (short)11)));
			root.add(node);
			node =
			    new CheckTreeNode(new SearchPartDescriptor(bundle.getString("StringSearchDialog.Entity.label.txt"),
			        entityIcon, (short)4, (short)-1));
			node.add(new CheckTreeNode(new SearchPartDescriptor(bundle.getString("StringSearchDialog.Entity.ID.label.txt"),
			    column, (short)4, (short)10)));
			node.add(new CheckTreeNode(new SearchPartDescriptor(bundle.getString("StringSearchDialog.Description.label.txt"),
			    column, (short)4, (short)11)));
			root.add(node);
			node =
			    new CheckTreeNode(new SearchPartDescriptor(bundle.getString("StringSearchDialog.TablesWithColumns.label.txt"),
			        tableIcon, (short)2, (short)-1));
			node.add(new CheckTreeNode(new SearchPartDescriptor(bundle.getString("StringSearchDialog.Table.Name.label.txt"),
			    column, (short)2, (short)12)));
			node.add(new CheckTreeNode(new SearchPartDescriptor(bundle.getString("StringSearchDialog.Column.Name.label.txt"),
			    column, (short)2, (short)10)));
			node.add(new CheckTreeNode(new SearchPartDescriptor(bundle.getString("StringSearchDialog.Column.DataElement.label.txt"),
			    column, (short)2, (short)13)));
			node.add(new CheckTreeNode(new SearchPartDescriptor(bundle.getString("StringSearchDialog.Column.Description.label.txt"),
			    column, (short)2, (short)11)));
			root.add(node);
			// Of all the groups, only Columns and its leaves are built with false, which matches
			// its unticked state in resetSourceTree.
			node =
			    new CheckTreeNode(new SearchPartDescriptor(bundle.getString("StringSearchDialog.Columns.label.txt"),
			        columnIcon, (short)1, (short)-1),
			        false);
			node.add(new CheckTreeNode(new SearchPartDescriptor(bundle.getString("StringSearchDialog.Table.Name.label.txt"),
			    column, (short)1, (short)12),
			    false));
			node.add(new CheckTreeNode(new SearchPartDescriptor(bundle.getString("StringSearchDialog.Column.Name.label.txt"),
			    column, (short)1, (short)10),
			    false));
			node.add(new CheckTreeNode(new SearchPartDescriptor(bundle.getString("StringSearchDialog.Column.DataElement.label.txt"),
			    column, (short)1, (short)13),
			    false));
			node.add(new CheckTreeNode(new SearchPartDescriptor(bundle.getString("StringSearchDialog.Column.Description.label.txt"),
			    column, (short)1, (short)11),
			    false));
			root.add(node);
		}
	}

	/**
	 * Only the load direction does work: it syncs the search-within box with m_prevSearch, applies
	 * the previous search when there is one, and selects the first group. Saving does nothing, and
	 * the method always returns true.
	 */
	public boolean doDataExchange(final boolean saveToModel)
	{
		if (!saveToModel)
		{
			this.m_srchWithinRslts.setEnabled(this.m_prevSearch != null);
			// The box starts ticked whenever a previous search exists, so the dialog opens already
			// narrowed to it.
			this.m_srchWithinRslts.setSelected(this.m_prevSearch != null);
			if (this.m_prevSearch != null)
			{
				modifyForSearchWithin();
			}
			// Selecting the first group gives the tree a visible selection when the dialog opens.
			final TreeNode root = (TreeNode)this.m_sourceTree.getModel().getRoot();
			if (root != null && root.getChildCount() > 0)
			{
				final DefaultMutableTreeNode node =
				    (DefaultMutableTreeNode)root.getChildAt(0);
				this.m_sourceTree.setSelectionPath(new TreePath(node.getPath()));
			}
		}
		return true;
	}

	/**
	 * Rejects a blank or whitespace-only string. An accepted string is put at the top of the combo
	 * and saved as the first recent entry.
	 */
	public boolean validateData()
	{
		if (this.m_srchStringWCB.getSelectedItem().toString().trim().length() == 0)
			return false;
		// The entry is inserted at index 0 even if it is already in the list;
		// writeToAppDefaultsFile then drops the later duplicate, so the string moves to the front.
		this.m_srchStringWCB.insertItemAt(this.m_srchStringWCB.getSelectedItem(), 0);
		writeToAppDefaultsFile("LastR3SrchString", this.m_srchStringWCB);
		return true;
	}

	/**
	 * Helper method for retrieving the previous searches.
	 * 
	 * @param key
	 * @param sorted
	 * @return the previous search strings. Sorted by sorted flag.
	 */
	private static String[] readFromAppDefaultsFile(final String key, final boolean sorted)
	{
		// The stored value is one string of entries joined by separators.
		final String srchString =
		    Workspace.getWorkspace().getAppDefaultsFile().getPropertyString(key);

		// StringTokenizer treats "~", newline and carriage return alike and skips empty runs, so
		// "abc~~def~" yields ["abc", "def"].
		final String separators = "~\n\r";
		final StringTokenizer st = new StringTokenizer(srchString, separators);
		final String[] values = new String[st.countTokens()];
		for (int i = 0; i < values.length; i++)
		{
			values[i] = st.nextToken();
		}

		// When sorted, the order is plain lexical String order, not numeric order.
		if (sorted)
		{
			Arrays.sort(values);
		}

		return values;
	}

	/**
	 * Helper method for writing the search out to the file.
	 * 
	 * @param key
	 * @param cb
	 */
	private static void writeToAppDefaultsFile(final String key, final JComboBox cb)
	{
		// Keeps at most five distinct items in combo order, so the most recent strings, which
		// validateData puts first, survive. Items a,b,a,c,d,e,f are stored as "a~b~c~d~e~", with f
		// dropped.
		final StringBuffer buf = new StringBuffer();
		final int cnt = cb.getItemCount();
		final List list = new ArrayList(cnt);
		for (int i = 0; i < cnt && list.size() < 5; i++)
		{
			// Duplicates are found with equals, so "abc" and "abc " count as different entries.
			if (!list.contains(cb.getItemAt(i)))
			{
				list.add(cb.getItemAt(i));
				buf.append(cb.getItemAt(i)).append('~');
			}
		}
		final WorkspaceFile wf = Workspace.getWorkspace().getAppDefaultsFile();
		wf.setPropertyString(key, buf.toString());
		// The property is written to the workspace defaults file right away, on each successful
		// validation.
		wf.saveExisting();
	}

	/**
	 * The trimmed text, as it goes into the result label; the data access layer escapes it.
	 */
	public String getSearchString()
	{
		// Leading and trailing blanks are dropped, which matches the check in validateData.
		return ((String)this.m_srchStringWCB.getSelectedItem()).trim();
	}

	public boolean isCaseSensitive()
	{
		return this.m_caseSensitiveCB.isSelected();
	}

	public int getSearchType()
	{
		return this.m_srchTypeWCB.getSelectedIndex();
	}

	public boolean isLimitResults()
	{
		return this.m_limitResultsCB.isSelected();
	}

	public boolean isSearchWithin()
	{
		return this.m_srchWithinRslts.isSelected();
	}

	/**
	 * Returns -1 when the limit box is unticked or the text is not an integer; otherwise it
	 * returns the parsed value, so " 25 " gives 25 and "abc" gives -1.
	 */
	public int getLimitRowsValue()
	{
		if (this.m_limitResultsCB.isSelected())
		{
			final String val = String.valueOf(this.m_limitResultsWCB.getSelectedItem()).trim();
			try
			{
				return Integer.parseInt(val);
			}
			catch (final NumberFormatException e)
			{
				return -1;
			}
		}
		return -1;
	}

	/**
	 * Depth-first enumeration visits children before their parent; only ticked nodes whose
	 * descriptor reports isParent are kept. The root holds a String, so the instanceof check skips
	 * it.
	 */
	public SearchPartDescriptor[] getSelectedParentSearchParts()
	{
		Object obj;
		final List list = new ArrayList();
		for (final Enumeration iter =
		    ((DefaultMutableTreeNode)this.m_sourceTree.getModel().getRoot())
		        .depthFirstEnumeration(); iter.hasMoreElements();)
		{
			final CheckTreeNode tn = (CheckTreeNode)iter.nextElement();
			if (tn.isSelected())
			{
				if ((obj = tn.getUserObject()) instanceof SearchPartDescriptor
				    && ((SearchPartDescriptor)obj).isParent())
				{
					list.add(obj);
				}
			}
		}

		return (SearchPartDescriptor[])list.toArray(new SearchPartDescriptor[list.size()]);
	}

	/**
	 * Makes one row for each ticked group, scanned from the last group to the first: the group's
	 * main type, then the sub types of its ticked fields in reverse child order. With the non-BW
	 * Tables group and both its fields ticked, the row is [0, 11, 10].
	 */
	public short[][] getSelectedSearchPartIds()
	{
		final List rc = new ArrayList();
		CheckTreeNode node, child;
		final CheckTreeNode root =
		    (CheckTreeNode)this.m_sourceTree.getModel().getRoot();
		for (int j, i = root.getChildCount() - 1; i >= 0; i--)
		{
			node = (CheckTreeNode)root.getChildAt(i);
			if (node.isSelected())
			{
				// Sized for the main type plus every field, then cut down below when some fields
				// are unticked.
				short[] sels = new short[node.getChildCount() + 1];
				sels[0] = ((SearchPartDescriptor)node.getUserObject()).getMainType();
				int k = 1;
				for (j = node.getChildCount() - 1; j >= 0; j--)
				{
					child = (CheckTreeNode)node.getChildAt(j);
					if (child.isSelected())
					{
						sels[k] = ((SearchPartDescriptor)child.getUserObject()).getSubType();
						k++;
					}
				}
				// k counts the used slots, including the main type. If no field is ticked, the row
				// is just the main type, for example [0].
				if (k < sels.length)
				{
					final short[] tmp = new short[k];
					System.arraycopy(sels, 0, tmp, 0, tmp.length);
					sels = tmp;
				}
				rc.add(sels);
			}
		}
		return (short[][])rc.toArray(new short[rc.size()][]);
	}

	/**
	 * Builds the result label from the localized format for the match type. In search-within mode,
	 * the previous label is joined in front of it, so a previous text "P" and a new label "L" give
	 * "P + L". The previous search is attached only in that mode.
	 */
	public SearchUserInput getSearchUserInput()
	{
		String label;
		switch (getSearchType())
		{
		case 0:
			label =
			    bundle.formatString("StringSearchDialog.SearchResultContains.fmt.txt",
			        getSearchString());
			break;
		case 1:
			label =
			    bundle.formatString("StringSearchDialog.SearchResultBegins.fmt.txt",
			        getSearchString());
			break;
		case 2:
			label =
			    bundle.formatString("StringSearchDialog.SearchResultMatches.fmt.txt",
			        getSearchString());
			break;
		// Any other index, such as -1 when nothing is selected, uses the bare search string as the
		// label.
		default:
			label = getSearchString();
		}
		if (isSearchWithin())
		{
			// Search within can only be ticked when a previous search was given, so
			// getPreviousSearch is expected to be non-null here.
			label = getPreviousSearch().getText() + " + " + label;
		}
		// The row limit is -1 when limiting is off, as getLimitRowsValue decides.
		return new SearchUserInput(getSearchString(), isCaseSensitive(), getSearchType(),
		    getLimitRowsValue(), isSearchWithin(), getSelectedSearchPartIds(),
		    isSearchWithin() ? getPreviousSearch() : null, label);
	}

	/**
	 * Tree renderer that swaps in a descriptor's own icon and text whenever the value it is given
	 * is a SearchPartDescriptor.
	 */
	protected final static class TreeCellRendererImpl
	    extends DefaultTreeCellRenderer
	{
		public TreeCellRendererImpl()
		{
			super();
		}

		public Component getTreeCellRendererComponent(final JTree tree, final Object value,
		    final boolean selected, final boolean expanded, final boolean leaf, final int row,
		    final boolean hasFocus)
		{
			// The super call sets the default colors, border and icon first; the branch below then
			// changes only the icon and text.
			super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row,
			    hasFocus);
			// Any other value type, such as the tree node itself, keeps the default rendering from
			// the super call.
			if (value instanceof SearchPartDescriptor)
			{
				final SearchPartDescriptor node = (SearchPartDescriptor)value;
				this.setIcon(node.getIcon());
				this.setText(node.getText());
			}
			return this;
		}
	}
	
}
