/*
 * Shows the targets that a BW star schema view transform's where expression could be copied to,
 * and lets the user pick them and mark them for propagation. moveDataToView asks the transform to
 * analyzeWhere, keeps the returned list of row lists in m_whereList and pushes it into the table
 * model through refreshView. The Select All, Deselect All, Propagate and Clear All listeners edit
 * those rows in place and then call refreshView again, so moveDataToView must run before any of
 * them. moveDataToStore hands the edited list back to the transform, calling clearWhere first if
 * Clear All was pressed. The Details button and the table's popup menu both open a dialog showing
 * the where and join text of one row.
 */
package com.ralnoro.sap.transforms.bwloader.visual;

import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.sap.models.job.transforms.BWStarSchemaViewTransformModel;
import com.ralnoro.sap.shared.SAPIconFactory;
import com.ralnoro.sap.transforms.bwloader.BWWhereTableModel;
import com.ralnoro.swing.visuals.util.Util;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsCompoundIcon;
import com.ralnoro.workspace.WsDefaultTableCellRenderer;
import com.ralnoro.workspace.WsPopupMenuRequestListener;
import com.ralnoro.workspace.WsTable;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.ListIterator;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Its own actionPerformed only flags the panel as changed; the buttons use their own inner
 * listener classes.
 */
public class BWWherePropagatePanel extends WAPanel implements ActionListener {

	/**
	 * Holds this instance so that inner classes and the details dialog can reach the table and
	 * read the panel's size.
	 */
	private BWWherePropagatePanel mainPanel;
	
  private JLabel propagationTargetsTableLabel;
  private BWWhereTableModel propagationTargetsTableModel;
  private WsTable propagationTargetsTable;
  private JPanel buttonPanel;
  private JButton detailsButton;
  private JButton selectAllButton;
  private JButton deselectAllButton;
  private JButton propagateButton;
  private JButton clearAllButton;
  private DisplayDetailsButtonListener detailsButtonListener;
  private SelectAllButtonListener selectAllButtonListener;
  private DeselectAllButtonListener deselectAllButtonListener;
  private PropagateButtonListener propagateButtonListener;	
  private ClearAllButtonListener clearAllButtonListener;	

  /**
   * Rows returned by analyzeWhere, each an ArrayList indexed by column: 0 holds the selection
   * Boolean, 2 the operator or status text, 3 the where text, 4 the join text, 8 the warning
   * Boolean and 9 an Integer marker. It stays null until moveDataToView, and the same list is
   * passed back to propagateWhere.
   */
  private ArrayList m_whereList = null;
  
  /**
   * Shared source of every label, tooltip and message string used by the panel and its inner
   * classes.
   */
  private static WAdminResource bundle = new WAdminResource(BWWherePropagatePanel.class);

  private BWStarSchemaViewTransformModel m_transform;	// must be set via constructor
  /**
   * Set only by the Clear All listener and reset to false on each moveDataToView; moveDataToStore
   * does not reset it.
   */
  private boolean m_clearAll;	// clear where state after next moveDataToStore

  
  public BWWherePropagatePanel(BWStarSchemaViewTransformModel transform, boolean fBorder) {
	mainPanel = this;
    m_transform = transform;
    // initialize has to run before layoutWidgets, because the layout adds the components that
    // initialize creates.
    initialize();
    layoutWidgets();
  }


  protected void initialize() {
    // The table is built first because initCompRenderer fetches a column from its column model;
    // the buttons are created here and only placed into buttonPanel by layoutWidgets.
    initPropagationTargetsTable();
    initCompRenderer();
    buttonPanel = new JPanel();
    initDisplayDetailsButton();
    initSelectAllButton();
    initDeselectAllButton();
    initPropagateButton();
    initClearAllButton();
  }

  
  /**
   * Each button initializer follows the same pattern: the resource text may carry a mnemonic
   * marker, Util strips it for the label and reports its index, and an index of -1 means the text
   * has no mnemonic, so none is set.
   */
  private void initClearAllButton()
  {
      String s = bundle.getString("BWWherePropagatePanel.Button.ClearAll.txt"); //$NON-NLS-1$

      clearAllButton = new JButton( Util.getLabelWithoutMnemonic(s));
      int i = Util.getDisplayedMnemonicIndex(s);
      if(i > -1)
      {
      	int c = Util.getDisplayedMnemonic(s);
      	clearAllButton.setMnemonic(c);
      	clearAllButton.setDisplayedMnemonicIndex(i);
      }
      clearAllButton.setToolTipText(bundle.getString("BWWherePropagatePanel.Button.ClearAll.Tooltip.txt"));  
      clearAllButtonListener = new ClearAllButtonListener();
      clearAllButton.addActionListener(clearAllButtonListener);
  }



  private void initPropagateButton()
  {
      String s = bundle.getString("BWWherePropagatePanel.Button.Propagate.txt"); //$NON-NLS-1$

      propagateButton = new JButton( Util.getLabelWithoutMnemonic(s));
      int i = Util.getDisplayedMnemonicIndex(s);
      if(i > -1)
      {
      	int c = Util.getDisplayedMnemonic(s);
      	propagateButton.setMnemonic(c);
      	propagateButton.setDisplayedMnemonicIndex(i);
      }
      propagateButton.setToolTipText(bundle.getString("BWWherePropagatePanel.Button.Propagate.Tooltip.txt"));  
      propagateButtonListener = new PropagateButtonListener();
      propagateButton.addActionListener(propagateButtonListener);
  }

  
  private void initDeselectAllButton(){
  		
      String s = bundle.getString("BWWherePropagatePanel.Button.DeselectAll.txt"); //$NON-NLS-1$

      deselectAllButton = new JButton( Util.getLabelWithoutMnemonic(s));
      int i = Util.getDisplayedMnemonicIndex(s);
      if(i > -1)
      {
      	int c = Util.getDisplayedMnemonic(s);
        deselectAllButton.setMnemonic(c);
        deselectAllButton.setDisplayedMnemonicIndex(i);
      }
      deselectAllButton.setToolTipText(bundle.getString("BWWherePropagatePanel.Button.DeselectAll.Tooltip.txt")); 
      deselectAllButtonListener = new DeselectAllButtonListener();
      deselectAllButton.addActionListener(deselectAllButtonListener);

  }

  

  private void initSelectAllButton() {
  		
      String s = bundle.getString("BWWherePropagatePanel.Button.SelectAll.txt"); //$NON-NLS-1$

      selectAllButton = new JButton( Util.getLabelWithoutMnemonic(s));
      int i = Util.getDisplayedMnemonicIndex(s);
      if(i > -1)
      {
      	int c = Util.getDisplayedMnemonic(s);
        selectAllButton.setMnemonic(c);
        selectAllButton.setDisplayedMnemonicIndex(i);
      }
      selectAllButton.setToolTipText(bundle.getString("BWWherePropagatePanel.Button.SelectAll.Tooltip.txt")); 
      selectAllButtonListener = new SelectAllButtonListener();
      selectAllButton.addActionListener(selectAllButtonListener);

  }
  
  
  /**
   * The renderer goes on view column 1, but it takes its data from model column 2 (status) and
   * model column 8 (warning) rather than from the cell's own value.
   */
  private void initCompRenderer(){
      ComponentNameCellRenderer compRenderer;
      compRenderer = new ComponentNameCellRenderer();
      compRenderer.setStatusIconVisible(true);
      compRenderer.setWarningIconVisible(true);

      TableColumn compColumn = propagationTargetsTable.getColumnModel().getColumn(1);
      compColumn.setCellRenderer(compRenderer); 
  }
  
  
  private void initDisplayDetailsButton(){
		
      String s = bundle.getString("BWWherePropagatePanel.Button.DisplayDetails.txt"); //$NON-NLS-1$

      detailsButton = new JButton( Util.getLabelWithoutMnemonic(s));
      int i = Util.getDisplayedMnemonicIndex(s);
      if(i > -1)
      {
      	int c = Util.getDisplayedMnemonic(s);
          	detailsButton.setMnemonic(c);
          	detailsButton.setDisplayedMnemonicIndex(i);
      }
      detailsButton.setToolTipText(bundle.getString("BWWherePropagatePanel.DisplayDetails.ToolTip.txt")); 
      detailsButtonListener = new DisplayDetailsButtonListener();
      detailsButton.addActionListener(detailsButtonListener);
  }


  /**
   * The custom table subclass supplies the popup menu that holds the Details action.
   */
  private void initPropagationTargetsTable(){
      propagationTargetsTableLabel = new JLabel(bundle.getString("BWWherePropagatePanel.Panel.PropagationTargets.txt"));	//$NON-NLS-1$
      
      propagationTargetsTableModel = new BWWhereTableModel();
      propagationTargetsTable = 
      	new BWWherePropagatePanelWsTable(propagationTargetsTableModel);
      
      // table modifications
      propagationTargetsTable.setRowHeaderVisible(false);
      propagationTargetsTable.setViewportPopupMenuEnabled(true);
      propagationTargetsTable.setTablePopupMenuEnabled(true);
      // Whole-row selection lets getSelectedRow feed the Details button one target row.
      propagationTargetsTable.setRowSelectionAllowed(true);
      propagationTargetsTable.setCellSelectionEnabled(false);
      // Only the last column absorbs width changes, so the earlier columns keep their sizes when
      // the panel is resized.
      propagationTargetsTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
      propagationTargetsTable.setToolTipText(bundle.getString("BWWherePropagatePanel.Panel.PropagationTargets.Tooltip.txt"));
  }


  protected void layoutWidgets()
    {

      // The label sits in grid row 0, the scroll pane in row 1 with weights of 1.0 so the table
      // takes all extra space, and the button panel in row 2, anchored south-east.
      setLayout(new GridBagLayout());
	  // title Where expression label
      add(propagationTargetsTableLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
	      , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(1, 1, 1, 1), 0,
	      0));

	  // add Where table in a scrollpane
      add(new JScrollPane(propagationTargetsTable), new GridBagConstraints(0, 1, 1, 1, 1.0, 
	      1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0,
	      5, 0), 0, 0));

	  // add button panel
	  // lay out buttons
	  buttonPanel.setLayout(new GridBagLayout());

     // Buttons go in columns 0 to 4 of a single row; the 10 and 5 pixel insets visually pair
     // Select/Deselect and Propagate/Clear All.
     buttonPanel.add(detailsButton, new GridBagConstraints(
	    0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
		GridBagConstraints.NONE, new Insets(5, 10, 5, 10), 0, 0));

      buttonPanel.add(selectAllButton, new GridBagConstraints(
	    1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
		GridBagConstraints.NONE, new Insets(5, 10, 5, 5), 0, 0));
		
      buttonPanel.add(deselectAllButton, new GridBagConstraints(
	    2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
		GridBagConstraints.NONE, new Insets(5, 5, 5, 10), 0, 0));

	  buttonPanel.add(propagateButton, new GridBagConstraints(
		3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
		GridBagConstraints.NONE, new Insets(5, 10, 5, 5), 0, 0));
		
	  buttonPanel.add(clearAllButton, new GridBagConstraints(
		4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
		GridBagConstraints.NONE, new Insets(5, 5, 5, 10), 0, 0));
      // add button panel to this panel
      add(buttonPanel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
	      , GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5),
	      0, 0));
	}
  
  
//  is called before the view layer is displayed
  public void moveDataToView() throws MdException, RemoteException {
  	// The finally block resets the changed flag even when analyzeWhere or refreshView throws
  	// MdException or RemoteException.
  	try
  	{
  		// analyze selected transform for potential where expressions
		m_whereList = m_transform.analyzeWhere();
		// if the selected transform has a where, but we found nothing to propagate with it
		// and we are in change management mode, tell the user to check out all targets;
		// otherwise, continue on without message
		try
		{
			// The notice appears only when all of these hold: the transform has non-blank where
			// text, the analysis returned a non-null but empty list, and change management is on.
			// For example, with where text "A = 1", zero rows and change management on, the
			// message appears; with change management off it does not. Server, library,
			// server-definition and codegen exceptions from reading the expression are caught with
			// no action, so the table is still refreshed.
			if ((m_transform.getWhereExpression() != null) &&
				(m_transform.getWhereExpression().getText(null, true, false).trim().length() > 0) &&
				((m_whereList != null) && (m_whereList.size() == 0)) && 
				(Workspace.getWorkspace().getChangeManagementState() == Workspace.CHANGEMANAGEMENT_ON))
			{
				MessageUtil.displayMessage(bundle.getString("BWWherePropagatePanel.checkout.all.txt"), JOptionPane.INFORMATION_MESSAGE);
			}
		}
		catch(ServerException se){
			
		}
		catch(BadLibraryDefinitionException ble){
			
		}
		catch(BadServerDefinitionException bse){
			
		}
		catch(CodegenException ce){
			
		}		
	  
	  	// Loads the freshly analyzed rows into the table before the clear-all choice is reset.
	  	refreshView();
	  
		// so far user has not elected to clear all where
		m_clearAll = false;
  	}
  	finally
  	{
  		// since the transform is not being changed in any way, this should be set to false.
  		setDataChanged(false);
  	}
  }


  /**
   * When Clear All was pressed, clearWhere runs before propagateWhere, so the propagation of the
   * current list is applied after the clear. Rows edited by the buttons are passed as they stand,
   * including their column 9 markers.
   */
  public void moveDataToStore() throws MdException, RemoteException {
  	  
	// if clearAll was the last option the user selected, clear all where 
	// in preparation for propagation of the currently selected where
	if (m_clearAll)
	{
		m_transform.clearWhere();
	}
	// call the transform and have it copy the specified where entries to selected targets
	m_transform.propagateWhere(m_whereList);
	// After storing, the panel reports no pending changes until a button edits the rows again.
	setDataChanged(false);
  }


  public boolean validateData(){
    // No validation is done, so any combination of selected rows is accepted.
    return true;
  }
  
  public void updateWorkspaceUIComponents(boolean bActive) {
	  	super.updateWorkspaceUIComponents(bActive);
  }




  /* (non-Javadoc)
   * @see com.ralnoro.workspace.WAPanel#saveSettingsAndCleanUp()
   */
  public void saveSettingsAndCleanUp()
  {
      // remove listeners and null them
      if (detailsButtonListener != null) {
	      // Each listener is removed from its button and then nulled; the null tests make a
	      // repeated cleanup call skip listeners that are already gone.
	      detailsButton.removeActionListener(detailsButtonListener);
		  detailsButtonListener = null;
      }
      if (selectAllButtonListener != null) {
	      selectAllButton.removeActionListener(selectAllButtonListener);
          selectAllButtonListener = null;
	  }
	  if (deselectAllButtonListener != null) {
	      deselectAllButton.removeActionListener(deselectAllButtonListener);
          deselectAllButtonListener = null;
	  }
	  if (propagateButtonListener != null) {
          propagateButton.removeActionListener(propagateButtonListener);
          propagateButtonListener = null;
      }
      if (clearAllButtonListener != null) {
	      clearAllButton.removeActionListener(clearAllButtonListener);
	      clearAllButtonListener = null;
      }
  }

	  
  public void actionPerformed(ActionEvent e){
      // Any action routed to the panel itself marks the data as changed.
      setDataChanged(true);
  }

/**
 	listener for the Details button; shows the details of the selected propagation target
 */
    private class DisplayDetailsButtonListener implements ActionListener {
	    public void actionPerformed(ActionEvent ae) {

			// getSelectedRow returns -1 when nothing is selected, and displayDetailsDialog then
			// shows the "no item selected" error instead of a dialog.
			int row = mainPanel.propagationTargetsTable.getSelectedRow();
			displayDetailsDialog(row);
	    }
    }
 
  private class SelectAllButtonListener implements ActionListener{
  	public void actionPerformed(ActionEvent e) {
		
		// Sets the column 0 flag of every row to TRUE. Selecting alone does not mark the panel
		// changed; only Propagate and Clear All do.
		for ( ListIterator iter = m_whereList.listIterator(); iter.hasNext(); ) { 	
			ArrayList row = (ArrayList)(iter.next());     
			row.set(0, Boolean.TRUE);   	
		}
		refreshView();
  	}
  	
  }
  
  private class DeselectAllButtonListener implements ActionListener{
	  	public void actionPerformed(ActionEvent e) {
			ListIterator iter = null;
  		
			// Mirrors Select All, but writes FALSE into column 0 of every row.
			for ( iter = m_whereList.listIterator(); iter.hasNext(); ) { 	
				ArrayList row = (ArrayList)(iter.next());     
				row.set(0, Boolean.FALSE);   	
			}
			refreshView();
	  	}
  }  


	private class PropagateButtonListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// Starts at -1 so that, when no warning is shown, choice cannot equal YES_OPTION (0)
			// by accident.
			int choice = -1;
			// A false result means the selection includes an InfoObject target, so the user must
			// confirm through a yes/no warning before the rows are changed.
			boolean noInfoObjectSelected = m_transform.validateInfoObjectSelection(m_whereList);
	    	if (!noInfoObjectSelected)
	    	{
    			String warningStr = 
    					bundle.getString("BWWherePropagatePanel.propagate.to.infoObject.warning.txt"); //$NON-NLS-1$
				choice = 
    					MessageUtil.displayMessage(warningStr, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION);
	    	}

			// Proceeds either when no confirmation was needed or when the user answered Yes;
			// answering No leaves every row untouched.
			if (noInfoObjectSelected || choice == JOptionPane.YES_OPTION)
			{			
				ListIterator iter = m_whereList.listIterator();
				while(iter.hasNext())
				{
					ArrayList row = (ArrayList)(iter.next());
					// Only rows flagged in column 0 are changed; unflagged rows keep their
					// previous marker and operator.
					if (row.get(0) == Boolean.TRUE)
					{
						// A marker of 1 in column 9 records that the row was chosen for
						// propagation; Clear All sets it back to 0.
						row.set(9, new Integer(1));
						// set operator to "=", unless no where clause and no target join for infoObject
						// in which case blank it out
						if ((row.get(3).toString().trim().length() == 0) &&
								((row.get(4) == null) || (row.get(4).toString().trim().length() == 0)))
						{
							row.set(2, new String(" "));	// $NON-NLS-1$
						}						
						else
						{
							row.set(2, new String("="));	// $NON-NLS-1$
						}
					}
				}
				refreshView();
				// Flags the change so that the edits can be written back through moveDataToStore.
				setDataChanged(true);
			}
		}
	}

	private class ClearAllButtonListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// Only records the request here; the transform itself is cleared later in
			// moveDataToStore.
			m_clearAll = true;
			// Every row, selected or not, gets marker 0 and a blank operator. The column 0
			// selection flags are left as they are, so a following Propagate reapplies the current
			// selection.
			ListIterator iter = m_whereList.listIterator();
			while(iter.hasNext())
			{
				ArrayList row = (ArrayList)(iter.next());
				row.set(9, new Integer(0));
				row.set(2, new String(" "));	// $NON-NLS-1$
			}
			refreshView();
	      	setDataChanged(true);
		}
	}
	

/**
 * Table subclass that gives both the empty viewport area and the rows the same popup menu,
 * containing the Details action.
 */
private class BWWherePropagatePanelWsTable extends WsTable
{
	private WsAbstractAction _displayDetailsAction;

	public BWWherePropagatePanelWsTable(WsAbstractTableModel model)
	{
		super(model);
	}

	public void createActions()
	{
		super.createActions();
		// The popup listener calls setEnabled on this action, so it must be created here, after
		// the superclass actions.
		_displayDetailsAction = createDisplayDetailsAction();
	}

	protected WsPopupMenuRequestListener createDefaultViewportPopupMenuRequestListener()
	{
		return new ViewportAndTablePopupMenuRequestListener();
	}
	
	protected WsPopupMenuRequestListener createDefaultTablePopupMenuRequestListener()
	{
		return new ViewportAndTablePopupMenuRequestListener();
	}

  // enable the DisplayDetails menu item
	protected class ViewportAndTablePopupMenuRequestListener implements WsPopupMenuRequestListener
	{
		public void popupMenuRequested(MouseEvent e)
		{
			JPopupMenu menu = createPopupMenu();
			if (menu.getComponentCount() != 0)
				menu.show((Component)e.getSource(), e.getX(), e.getY());
		}

		/**
		 * Builds a fresh menu on each request, enabling the action only for a real row under the
		 * pointer.
		 */
		private JPopupMenu createPopupMenu()
		{
			JPopupMenu menu = new JPopupMenu();
			int row = getPopupMenuRow();
			// For example, with 3 rows a popup on row 2 enables Details, while a click below the
			// last row, which gives -1, disables it.
			boolean enable = 0 <= row && row < getRowCount();
			_displayDetailsAction.setEnabled(enable);
            menu.add(_displayDetailsAction);
			return menu;
		}
	}

  // main popup menuItem
	protected WsAbstractAction createDisplayDetailsAction()
	{
		return new DisplayDetailsAction();
	}
	
//  when this menuItem is selected it takes the same action as the Details button
	private class DisplayDetailsAction extends WsAbstractAction
	{
		public DisplayDetailsAction()
		{
			super(bundle, "BWWherePropagatePanel.Menu.DisplayDetails.txt", 
			"BWWherePropagatePanel.Menu.DisplayDetails.mnem.txt", 
			"BWWherePropagatePanel.DisplayDetails.ToolTip.txt", false, null);
		}
		
		public void actionPerformed(ActionEvent e)
		{
			try
			{
				// Uses the row under the popup rather than the table selection; any exception is
				// shown to the user as an error message instead of propagating.
				int row = mainPanel.propagationTargetsTable.getPopupMenuRow();  
				displayDetailsDialog(row);
			}				
		    catch(Exception ex)
		    {
		      MessageUtil.displayMessage(ex.getLocalizedMessage(), 
		        JOptionPane.ERROR_MESSAGE);
		    }
		}
	}
}

  /**
   * Shows the where and join details of the given table row.
   * @param row
   */
  void displayDetailsDialog(int row){
    // A negative row, such as -1 from an empty selection, goes to the error message.
    if((row >= 0) && (row <= mainPanel.propagationTargetsTable.getRowCount())){
	   int[] rows=new int[1];
	   rows[0] = row;//first row only
	   // The view row is converted to a model index in place inside the one-element array, so a
	   // sorted table still reads the right row's where text (column 3) and join text (column 4).
	   mainPanel.propagationTargetsTable.convertRowIndexesToModel(rows);
	   String where = ((String)(mainPanel.propagationTargetsTable.getModel().getValueAt(rows[0], 3)));
	   String join  = ((String)(mainPanel.propagationTargetsTable.getModel().getValueAt(rows[0], 4)));
   		// Null texts become empty strings so the viewer panes get empty text rather than null.
   		if(where == null)where = "";
   		if(join == null)join = "";
  
       	   DisplayDetailsDialog details = new DisplayDetailsDialog(bundle.getString("BWWherePropagatePanel.Details.Title.txt"),
            where, join);
      	   details.show();
      	   details = null;
      	   
    }else{
      MessageUtil.displayMessage(bundle.getString("BWWherePropagatePanel.No.Item.Selected.txt"), 
        JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Every button edits m_whereList in place, outside the model, so each edit is followed by this
   * call to reload the whole list into the table model.
   */
  private void refreshView(){
    	propagationTargetsTableModel.moveDataToModel(m_whereList);
  }

/**
 * A render which displays an icon representing the status of the column.  This includes
 * the status of the component in relation to a change managed version, as well as if
 * a potential warning exists.
 */
private class ComponentNameCellRenderer extends WsDefaultTableCellRenderer implements TableCellRenderer
{
	/**
	 * Each icon is looked up once per renderer at 16 pixels and reused for every cell.
	 */
	private ImageIcon _iconBlank   = (ImageIcon) 
                                     SAPIconFactory.getInstance().getIcon("Blank.gif", 16);
	private ImageIcon _iconDiff    = (ImageIcon) 
                                     SAPIconFactory.getInstance().getIcon("Error.gif", 16);
	private ImageIcon _iconEqual   = (ImageIcon) 
                                     SAPIconFactory.getInstance().getIcon("CommitChanges.gif", 16);
	private ImageIcon _iconWarning = (ImageIcon) 
                                     SAPIconFactory.getInstance().getIcon("MessageWarning_16.gif", 16);

	/**
	 * Column 2 text is compared against these values to choose between the error icon, the equal
	 * icon and the blank icon.
	 */
	private String _statusDiff  = "DIFF";
	private String _statusEqual = "=";

	private int _statusColumn  = 2;	// set model indices for status and warning columns--this allows for more than one
	private int _warningColumn = 8;	// column to be a warning indicator
	private boolean _statusIconVisible  = true;		// if set to false, the status icon is not displayed; if true, it is displayed
													// if the status does not match the _statusEqual or _statusDiff string value
													// a blank icon is displayed
	private boolean _warningIconVisible = true;		// if set to false, the warning icon is not displayed; if true, either a blank
													// status icon is displayed or a warning icon is displayed depending on the
													// value of the cell
	//
	//
    //-------------------------------------------------------------------------
	//
	public ComponentNameCellRenderer()
	{
		super();
	}

    //-------------------------------------------------------------------------
	//
	public void setStatusIconVisible(boolean statusIconVisible)
	{
		_statusIconVisible = statusIconVisible;
	}
	public boolean isStatusIconVisible()
	{
		return _statusIconVisible;
	}
	public void setWarningIconVisible(boolean warningIconVisible)
	{
		_warningIconVisible = warningIconVisible;
	}
	public boolean isWarningIconVisible()
	{
		return _warningIconVisible;
	}
	public void setStatusColumnIndex(int statusColumn)
	{
		_statusColumn = statusColumn;
	}
	public int getStatusColumnIndex()
	{
		return _statusColumn;
	}
	public void setWarningColumnIndex(int warningColumn)
	{
		_warningColumn = warningColumn;
	}
	public int getWarningColumnIndex()
	{
		return _warningColumn;
	}
	public void setDiffString(String statusDiff)
	{
		_statusDiff = statusDiff;
	}
	public String getDiffString()
	{
		return _statusDiff;
	}
	public void setEqualString(String statusEqual)
	{
		_statusEqual = statusEqual;
	}
	public String getEqualString()
	{
		return _statusEqual;
	}
	
    //-------------------------------------------------------------------------
	//
 	public Component getTableCellRendererComponent
			(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        // convert from view coordinates to model coordinates
		WsAbstractTableModel model = (WsAbstractTableModel)table.getModel();
		// Model values are fetched by model index, so the view row must be converted first;
		// without this a sorted table would show another row's icons.
		row = ((WsTable)table).convertRowIndexToModel(row);

		// build the composite icon which could be either a blank icon,
		// status icon, warning icon, or status + warning composite icon
		WsCompoundIcon iconCompound = new WsCompoundIcon();
		iconCompound.setIconGap(1);
		if (isStatusIconVisible())
		{
			// For example, status "DIFF" adds the error icon, "=" adds the commit icon, and a
			// space adds the blank icon, which keeps the warning icon in the same position.
			String status = (String)model.getValueAt(row, getStatusColumnIndex());
			if (status.equals(getDiffString()))
			{
				iconCompound.addIcon(_iconDiff);
			}
			else if (status.equals(getEqualString()))
			{
				iconCompound.addIcon(_iconEqual);
			}
			else
			{
				iconCompound.addIcon(_iconBlank);
			}
		}
		if (isWarningIconVisible())
		{
			// The warning column must hold a non-null Boolean, since the value is cast and unboxed
			// without a check.
			Boolean bWarning = (Boolean)model.getValueAt(row, getWarningColumnIndex());
			iconCompound.addIcon(bWarning.booleanValue() ? _iconWarning : _iconBlank);
		}
		// With both icon kinds hidden, no icon is set, so the cell shows only its text.
		if (iconCompound.getIconCount() == 0)
		{
			setIcon(null);
		}
		else
		{
			setIcon(iconCompound);
		}
		
		// Returns the single shared renderer, which is why setIcon is called on every path, so
		// that no icon carries over from a previous cell.
		return this;
	}
}

  /**
  	dialog to present the selected details of a potential where
  */
public class DisplayDetailsDialog extends WAStandardDialog {

    protected Workspace  m_workspace;
    protected WAPanel	 m_Panel;
    private String	 _where;
    private String   _join;

  /**
   * Non-static inner dialog: it uses the enclosing panel's mainPanel to size its content.
   */
  public DisplayDetailsDialog(String title, String where, String join) {
    super(Workspace.getWorkspace(), title, true);
    
    _where = where;
    _join  = join;

	setHelpProduct("wdbr3");	// $NON-NLS-1$
	setHelpTopic("bw_dia_wheredetails");		
    
    // The viewer panel is built with the where and join texts already filled in.
    m_Panel = new WhereExpressionViewerPanel(_where, _join, false, false);
    	
    // size the panel to the full width and half the height of the propagate panel
	double h = mainPanel.getSize().getHeight();
	double w = mainPanel.getSize().getWidth();
    	
	// Full width and half height of the propagate panel, truncated to whole pixels; a 600x401
	// panel gives 600x200.
	Dimension dim = new Dimension(new Double(w).intValue(), new Double(h/2).intValue());

	m_Panel.setPreferredSize(dim);
  }

  protected void initialize() {
    // The viewer panel is handed to the standard dialog before the superclass initialization runs.
    setMainPanel(m_Panel);
    super.initialize();
  }

  protected void layoutWidgets() {
    super.layoutWidgets();
  }

  public boolean doDataExchange(boolean bSaveToModel) {

	  try {
	  	// Only the model-to-view direction does any work; exceptions are ignored and true is
	  	// returned either way, so the dialog never blocks on data exchange.
	  	if (!bSaveToModel) {  // moving data from model to view
	  		m_Panel.moveDataToView();
	  	}
	  }
	  catch( Exception e ) {
	  }

      return true;
  }

    protected boolean validateData() {
      return true;
    }
    
    private class WhereExpressionViewerPanel extends BWWhereExpressionViewerPanel
    {

		WhereExpressionViewerPanel(String where, String join, boolean fBorder, boolean fClear)
		{
			super(fBorder, fClear);
			
			// Fills the inherited where and join text panes directly after the superclass
			// constructor has created them.
			whereTextPane.setText(where);
			joinTextPane.setText(join);
		}
	}
}


}
