/*
 * Shows a list of RFC parameter descriptors in an editable Swing table on a wizard tab, with one
 * of five panel kinds chosen by an integer type (0 to 4) that picks the help topic, border title,
 * column headers, hidden columns and validation rules. Subclasses supply the rows through
 * getModelData, the other parameter lists through getParamDescsForType, and policy through the
 * remaining abstract hooks. moveDataToView builds or refreshes the model while change listening is
 * suspended, and tableChanged marks the tab dirty afterwards. validateData checks each row,
 * cross-checks table names against earlier rows and the other lists, then hands the survivors to
 * validateTableExistence. saveSettingsAndCleanUp disposes editor dialogs and drops the table,
 * model and scroller references.
 */
package com.ralnoro.sap.callrfc;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.sap.shared.R3SDUtil;
import com.ralnoro.sap.shared.util.resource.IPropertyBundle;
import com.ralnoro.sap.shared.util.resource.PropertyBundleFactory;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsDefaultTableColumnHeader;
import com.ralnoro.workspace.WsDescriptionWizardTab;
import com.ralnoro.workspace.WsDialogTableCellEditor;
import com.ralnoro.workspace.WsTable;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public abstract class CallRFCAbstractTab extends WsDescriptionWizardTab implements Constants, TableModelListener
{
	protected IPropertyBundle bundle;
	/**
	 * Panel kind, checked to be 0 to 4 in the constructor; it is spliced into resource keys, and
	 * kind 4 adds two boolean columns and uses its own validation path.
	 */
	protected int type;
	protected JScrollPane scroller;
	/**
	 * Stays null until the first moveDataToView, because initialize installs its placeholder model
	 * on the table directly; a null here forces a full rebuild.
	 */
	protected CallRFCParamTableModel tableModel;
	protected WsTable table;
	
	public CallRFCAbstractTab(int t)
	{
	    // Rejected before anything else because the title key in initialize and the help switch
	    // both assume 0 to 4.
	    if (t < 0 || t > 4)
        {
            throw new IllegalArgumentException("Invalid Panel Type specified");
           
        }
	    // The bundle and type must be set before initialize runs, since initialize builds the
	    // border title key from both.
	    bundle = PropertyBundleFactory.getPropertyBundle(this.getClass());
	    type = t;
		this.initialize();
		setHelpProduct("wdbr3");
		switch(type)
		{
		  case 0:
			  setHelpTopic("callrfc_win_inputparams");
			  break;
		  case 1:
			  setHelpTopic("callrfc_win_outputparams");
			  break;
		  case 2:
			  setHelpTopic("callrfc_win_inputtable");
			  break;
		  case 3:
			  setHelpTopic("callrfc_win_outputtable");
			  break;
		  case 4:
			  setHelpTopic("callrfc_win_selecttable");
			  break;
		}
	}
	
	protected void initialize()
	{
	  super.initialize();
	  setLayout(new GridBagLayout());
	  // Key is built from the panel kind, e.g. type 2 reads "WizardTab.title.type.2.txt".
	  TitledBorder titledBorder = new TitledBorder(bundle.getString("WizardTab.title.type." + type + ".txt"));
	  scroller = new JScrollPane();
	  scroller.setBorder(titledBorder);
	  add(scroller, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
	  // Empty placeholder model so the table can be laid out before any data is loaded;
	  // moveDataToView swaps in the real model.
	  table = new WsTable(new CallRFCParamTableModel());
	  // Replaces the header so per-column tooltips can be supplied later by moveDataToView.
	  table.setColumnHeader(new ExtendedWsColumnHeader(table.getColumnModel()));
	  scroller.setViewportView(table);
	  // Make the default preferred size a bit bigger 
	  scroller.setPreferredSize(new Dimension(200,200));
	}

	public Component getDefaultFocusComponent()
	{
		return table;
	}
	
	/**
	 * Only the load direction does work; a save request returns true unchanged. A metadata error
	 * is shown to the user and reported as false, while a RemoteException passes to the caller.
	 */
	public boolean doDataExchange(boolean saveToModel) throws MdException, RemoteException
	{
		if (!saveToModel)
		{
			try
			{
				this.moveDataToView();
			}
			catch (MdException e)
			{
				MessageUtil.displayMetadataExceptionMessage(e,	"Reading");
				return false;
			}
		}
		return true;
	}
	
	public void moveDataToView() throws MdException, RemoteException
	{
	    if (getTopLevelAncestor() != null)
        getTopLevelAncestor().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// Listening is switched off so the events fired while the model is rebuilt or refilled do
		// not reach tableChanged and mark the data dirty; the finally block restores the earlier
		// state.
		boolean l = isListeningForChanges();
		setListeningForChanges(false);
		try
		{
			// A new model is built on first use or when settings changed; otherwise the existing
			// model is refilled in place and the tab is marked changed.
			if (tableModel == null || settingsChanged())
			{
				
				// The top-level ancestor is cast to the wizard dialog and handed to the model; it
				// is null when the tab is not yet in a window.
				WAWizardDialog w = (WAWizardDialog)getTopLevelAncestor();
				// The boolean argument is true only for panel kind 4.
				tableModel = new CallRFCParamTableModel(getModelData(), (type == 4), w);
				tableModel.moveDataToModel();
				tableModel.addTableModelListener(this);
				table.setModel(tableModel);
				tableModel.setTable(table);
	            // Kind 4 needs eight tooltip slots for the extra columns 6 and 7; the other kinds
	            // fill slots 0 to 5.
	            String tips[] = new String[type == 4 ? 8 : 6];
				table.getColumnModel().getColumn(0).setHeaderValue(bundle.getString("ParamTable.param.column." + type + ".header.title"));
				// Column widths come from sample content rather than data, so each width is at
				// least what the sample string or a boolean cell needs.
				setPreferredSizeForColumn(table, 0, "LongParameterName");
				table.getColumnModel().getColumn(1).setHeaderValue(bundle.getString("ParamTable.required.column.header.title"));
				setPreferredSizeForColumn(table, 1, Boolean.TRUE);
				table.getColumnModel().getColumn(2).setHeaderValue(bundle.getString("ParamTable.value.column." + type + ".header.title"));
				setPreferredSizeForColumn(table, 2, "LongSASTableName");
				table.getColumnModel().getColumn(3).setHeaderValue(bundle.getString("ParamTable.SASlib.column.header.title"));
				setPreferredSizeForColumn(table, 3, "SASLibraryMetadata");
				table.getColumnModel().getColumn(4).setHeaderValue(bundle.getString("ParamTable.desc.column.header.title"));
				setPreferredSizeForColumn(table, 4, "A long description of the parameter");
				table.getColumnHeader().hold(0);
				table.getColumnHeader().hold(1);
				table.setNonEditableCellBackground(UIManager.getColor("TextField.inactiveBackground"));
				// When kind 0 does not treat inputs as tables, values are entered per field in
				// column 5, so the name, library and description columns are hidden and the user
				// cannot bring them back.
				if (type == 0 && !handleInParamsAsTables())
				{
				  table.getColumnModel().getColumn(5).setHeaderValue(bundle.getString("ParamTable.fields.column.header.title"));
				  // Three repetitions of a sample field list give column 5 room for several field
				  // assignments.
				  setPreferredSizeForColumn(table, 5, 
				  "RFCFLOAT=null;RFCCHAR1=null;" +
				  "RFCFLOAT=null;RFCCHAR1=null;" +
				  "RFCFLOAT=null;RFCCHAR1=null;"
				  );
				  table.hideColumn(2);
				  table.hideColumn(3);
				  table.hideColumn(4);
				  table.setColumnHidingEnabled(false);
				}
                // Kind 4 shows only the parameter, required and the two input/output flag columns;
                // columns 2 to 5 are hidden and locked.
                if (type == 4)
                {
                    table.getColumnModel().getColumn(6).setHeaderValue(
                            bundle.getString("ParamTable.tabtype.input.column.header.title"));
                    setPreferredSizeForColumn(table, 6, Boolean.TRUE);
                    table.getColumnModel().getColumn(7).setHeaderValue(
                            bundle.getString("ParamTable.tabtype.output.column.header.title"));
                    setPreferredSizeForColumn(table, 7, Boolean.TRUE);
                    table.hideColumn(2);
                    table.hideColumn(3);
                    table.hideColumn(4);
                    table.hideColumn(5);
                    table.setColumnHidingEnabled(false);
                    // Slots 6 and 7 exist only in the eight-entry array allocated for kind 4.
                    tips[6] = bundle.getString("ParamTable.tabtype.input.column.toolitp.txt");
                    tips[7] = bundle.getString("ParamTable.tabtype.output.column.toolitp.txt");
                }
				tips[0] = bundle.getString("ParamTable.param.column." + type + ".tooltip.txt");
				tips[1] = bundle.getString("ParamTable.required.column.tooltip.txt");
				tips[2] = bundle.getString("ParamTable.value.column." + type + ".tooltip.txt");
				tips[3] = bundle.getString("ParamTable.SASlib.column.tooltip.txt");
				tips[4] = bundle.getString("ParamTable.desc.column.tooltip.txt");
				tips[5] = bundle.getString("ParamTable.fields.column.tooltip.txt");
				((ExtendedWsColumnHeader)table.getColumnHeader()).setColumnToolTips(tips);
				
				
				// After a rebuild the tab is marked dirty only when the rebuild was caused by
				// changed settings, so a plain first load leaves the changed flag alone.
				if (settingsChanged())
				{
				  setDataChanged(true);
				}
			}
			else
			{
				tableModel.updateData(getModelData());
				setDataChanged(true);
			}
			// The model column index is converted to a view index because columns may be hidden or
			// moved; row 0 in the table-name column gets the selection.
			table.selectCell(0, table.convertColumnIndexToView(RFCParamDescriptor.TABNAME_COLUMN));
		}
		finally
		{
			setListeningForChanges(l);
		}
		if (getTopLevelAncestor() != null)
        getTopLevelAncestor().setCursor(null);
		// Focus is requested after the current event finishes so the tab is already showing when
		// the table asks for it.
		SwingUtilities.invokeLater(new Runnable()
		{ 
            public void run()
            {
                table.requestFocus();
            }
        });        
	}

	/**
	 * Disposes the dialogs held by dialog cell editors and detaches every editor before the
	 * references are dropped; afterwards validateData returns false and the tab needs a new table
	 * before moveDataToView can run again.
	 */
	public void saveSettingsAndCleanUp()
	{
		// Remove all components from the panel
		removeAll();
		if (tableModel != null)
		{
		  int cnt = tableModel.getColumnCount();
		  for (int i = 0; i < cnt; i++)
		  {
			TableCellEditor e = tableModel.getColumn(i).getCellEditor();
			if (e instanceof WsDialogTableCellEditor)
			{
			  WsDialogTableCellEditor de = (WsDialogTableCellEditor)e;
			  if (de.getDialog() instanceof WAStandardDialog)
			  {
				 WAStandardDialog dlg = (WAStandardDialog)de.getDialog();
				 dlg.dispose();
			  }
			  de.setDialog(null);
			}
			tableModel.getColumn(i).setCellEditor(null);
		  }
		}
		table = null;
		tableModel = null;
		scroller = null;
	}
	
	/**
	 * Events arriving while listening is suspended, as during moveDataToView, are ignored.
	 */
	public void tableChanged(TableModelEvent arg0)
	{
	  if (isListeningForChanges())
	  {
		setDataChanged(true);
	  }
	}

	/**
	 * Ends any open cell edit first so its value reaches the model; if that fails the user is told
	 * and validation stops.
	 */
	public boolean validateData()
	{
		if (table == null)
			return false;
		if (!table.stopCellEditing())
		{
			MessageUtil.displayMessage(bundle.getString("Common.EditingNotStopped.txt"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// Unchanged data is accepted without any checks.
		if (!hasDataChanged()) return true;
		boolean rc = true;
        // Kind 4 rows carry input/output flags instead of names, so they use their own rule set.
        if (type == 4) 
            return validateTableParamConfig();
		List tabsToCheck = new ArrayList();
		int cnt = table.getRowCount();
		// The loop stops at the first failing row; each failure shows a message and selects the
		// offending cell.
		for (int i = 0; i < cnt && rc; i++)
		{
			RFCParamDescriptor desc = tableModel.getRowDescriptor(i);
			String val = desc.getTableName();
			if (desc.getIsRequired() && !isValueSet(desc))
			{
				if (type == 0 && !handleInParamsAsTables()) 
					MessageUtil.displayMessage(bundle.getString("Common.no.input.value.txt"), JOptionPane.ERROR_MESSAGE);
				else 
					MessageUtil.displayMessage(bundle.getString("Common.no.value." + type + ".txt"), JOptionPane.ERROR_MESSAGE);
				table.selectCell(i, table.convertColumnIndexToView(RFCParamDescriptor.TABNAME_COLUMN));
				rc = false;
			}
			else
			{
				// In field-value mode only the required check above applies; names and libraries
				// are not examined.
				if (type == 0 && !handleInParamsAsTables()) 
				  rc = true;
			    else if (val != null && val.length() > 0)
				{
				    if (!R3SDUtil.isValidSASName(val, 1)) 
					{
						String msg = bundle.getString("Common.Invalid.SAS.Object.Name.txt");
						MessageUtil.displayMessage(msg, JOptionPane.ERROR_MESSAGE);;
						table.selectCell(i, table.convertColumnIndexToView(RFCParamDescriptor.TABNAME_COLUMN));
						rc = false;
					}
					else if (isSASLibraryRequired(desc) && desc.getSASLibrary() == null)
					{
						String msg = bundle.getString("Common.no.library.specified.txt");
						MessageUtil.displayMessage(msg, JOptionPane.ERROR_MESSAGE);
						table.selectCell(i, table.convertColumnIndexToView(RFCParamDescriptor.LIB_COLUMN));
						rc = false;
					}
					else
					{
						// Check to see if this table is used for another descriptor
						try
						{
							// The duplicate check shows its own message, so only the cell
							// selection happens here.
							if (isTableConfiguredForOtherParam(desc))
							{
								table.selectCell(i, table.convertColumnIndexToView(RFCParamDescriptor.TABNAME_COLUMN));
								rc = false;
							}
							else
							{
							  tabsToCheck.add(desc);
							}
						}
						catch (RemoteException re)
						{
							Workspace.handleRemoteException(re);
							rc = false;
						}
					}
				}
				else if (desc.getSASLibrary() != null)
				{
					String msg = bundle.getString("Common.Invalid.SAS.Object.Name.txt");
					MessageUtil.displayMessage(msg, JOptionPane.ERROR_MESSAGE);;
					table.selectCell(i, table.convertColumnIndexToView(RFCParamDescriptor.TABNAME_COLUMN));
					rc = false;
				}
			}
		}
		// Existence is checked only once every row passed the local checks, and only for rows that
		// named a table.
		if (rc && tabsToCheck.size() > 0)
		{
		  rc = validateTableExistence(tabsToCheck);
		}
		if (!rc)
		{
			table.requestFocus();
		}
		return rc;
	}

    /**
     * Maps a panel kind to its list key, e.g. 3 gives "OutTableList"; any value outside 0 to 4
     * throws.
     */
    protected final String getKeyStringForType(int paramtype)
    {
      String rc;
      switch(paramtype)
      {
        case 0:
          rc = "InParamList";
          break;
        case 1:
          rc = "OutParamList";
          break;
        case 2:
          rc = "InTableList";
          break;
        case 3:
          rc = "OutTableList";
          break;
        case 4:
            rc = "TabParamList";
            break;
        default:
          throw new IllegalArgumentException("Invalid Panel Type specified");
      }
      return rc;
    }

    /**
     * A required row with neither flag set is an error; an optional row with neither flag only
     * raises one OK/Cancel warning after the loop, and only if no error was found. For example,
     * rows required with input set and optional with no flags produce the warning, and Cancel
     * makes the result false.
     */
    protected boolean validateTableParamConfig()
    {
        boolean rc = true;
        int cnt = table.getRowCount();
        boolean warn = false;
        for (int i = 0; i < cnt && rc; i++)
        {
            RFCParamDescriptor desc = tableModel.getRowDescriptor(i);
            // If a table was marked as required check that it has been configured
            // as input or output table
            if (desc.getIsRequired().equals(Boolean.TRUE) 
                    && desc.getTableTypeInput() == false 
                    && desc.getTableTypeOutput() == false )
            {
              MessageUtil.displayMessage(bundle.getString("Common.no.value." + type + ".txt"), JOptionPane.ERROR_MESSAGE);
              table.selectCell(i, table.convertColumnIndexToView(RFCParamDescriptor.TABNAME_COLUMN));
              rc = false;
            }
            if (desc.getIsRequired() == false 
                    && desc.getTableTypeInput() == false 
                    && desc.getTableTypeOutput() == false)
            {
              warn = true;
            }
        }
        if (rc && warn)
        {
            int status = MessageUtil.displayMessage(
                    bundle.getString("WizardTab.warning.unconfigured.optional.table.txt"),
                    JOptionPane.WARNING_MESSAGE,
                    JOptionPane.OK_CANCEL_OPTION);
            if (status == JOptionPane.OK_OPTION) { rc = true; }
            else { rc = false; }
        }
        return rc;
    }
    
    protected abstract boolean validateTableExistence(List descriptors);
		
	/**
	 * Reports whether another parameter already uses the same table name (case-insensitive) in the
	 * same library (matching library IDs, or no library on both). Rows before this descriptor in
	 * the current tab are checked first, so a duplicate pair is reported once, on the later row;
	 * then the other lists are scanned through the overload, never this tab's own kind.
	 */
	protected boolean isTableConfiguredForOtherParam(RFCParamDescriptor desc) throws RemoteException
	{
		if (type == 0 && !handleInParamsAsTables()) return false;
		boolean rc = false;
		// First check against the local table view
		int cnt = tableModel.getRowCount();
		for (int i = 0; i < cnt && !rc; i++)
		{
		  RFCParamDescriptor tmp = tableModel.getRowDescriptor(i);
		  // Identity comparison: stopping at the descriptor itself limits the scan to earlier
		  // rows.
		  if (tmp == desc) break; // We only need to check if the table occures before us
		  String val = tmp.getTableName();
		  if (val != null && desc.getTableName().equalsIgnoreCase(val) 
				  && ((desc.getSASLibrary() != null && tmp.getSASLibrary() != null && desc.getSASLibrary().getID().equals(tmp.getSASLibrary().getID())) || 
				  (desc.getSASLibrary() == null && tmp.getSASLibrary() == null)) )
		  {
			  // A missing library is shown as "work" in the message.
			  String msg = bundle.formatString("Common.error.metadata.already.defined.fmt.txt", desc.getSASLibrary() == null ? "work" : desc.getSASLibrary().getName(), val);
			  MessageUtil.displayMessage(msg, JOptionPane.ERROR_MESSAGE);
			  rc = true;
          }
		} 
        // Check if we must handle input parameters as tables and if the current param is NOT an import parameter
        // and not equal to the input parameter type, then check the input param list as well
        // (this makes sure we do NOT check against us)
        if (!rc && handleInParamsAsTables() && type != 0)
        {
            rc = isTableConfiguredForOtherParam(desc, 0);
        }
        if (!rc && type != 1)
        {
            rc = isTableConfiguredForOtherParam(desc, 1);
        }
        if (!rc && type != 2)
        {
            rc = isTableConfiguredForOtherParam(desc, 2);
        }
        if (!rc && type != 3)
        {
            rc = isTableConfiguredForOtherParam(desc, 3);
        }
		return rc;
	}
	
	/**
	 * Returns the descriptors of another panel kind; null or empty means nothing to compare
	 * against.
	 */
	protected abstract List getParamDescsForType(int paramType);

	/**
	 * The type parameter shadows the field and names the list being scanned, which is walked from
	 * its end and stops at the first match. The message key carries that list index, e.g. list 2
	 * reads "Common.error.metadata.already.defined.2.fmt.txt".
	 */
	protected boolean isTableConfiguredForOtherParam(RFCParamDescriptor desc, int type) throws RemoteException
	{
	  boolean rc = false;
      {
      List list = getParamDescsForType(type);
      if (list != null && !list.isEmpty())
      {
        for (int i = list.size()-1; i >= 0 && !rc; i--)
        {
          RFCParamDescriptor tmp = (RFCParamDescriptor)list.get(i);
          String val = tmp.getTableName();
          if (val != null && desc.getTableName().equalsIgnoreCase(val) 
        		  && ((desc.getSASLibrary() != null && tmp.getSASLibrary() != null && desc.getSASLibrary().getID().equals(tmp.getSASLibrary().getID())) || 
        		  (desc.getSASLibrary() == null && tmp.getSASLibrary() == null)) )
          {
        	String msg = bundle.formatString("Common.error.metadata.already.defined." + type + ".fmt.txt", desc.getSASLibrary() == null ? "work" : desc.getSASLibrary().getName(), val);
        	MessageUtil.displayMessage(msg, JOptionPane.ERROR_MESSAGE);
        	rc = true;
          }
        }
      }
    }
		return rc;
	}

	/**
	 * In field-value mode a row counts as set when any field has a non-empty value, e.g. values
	 * null, "" and "5" give true. Otherwise a non-null, non-empty table name is required.
	 */
	protected boolean isValueSet(RFCParamDescriptor desc)
	{
	  if (type == 0 && !handleInParamsAsTables())
	  {
		  RFCColumnDescriptor f[] = desc.getFields();
		  int len = f.length;
		  for (int i = len-1; i >= 0; i--)
		  {
			  String tmp = f[i].getValue();
			  if (tmp != null && tmp.length() > 0)
			  {
			  	return true;
			  }
		  }
		  return false;
	  }
	  else
	  {
	    String name = desc.getTableName();
	    return (name == null) ? false : name.length() > 0;
	  }
	}
	
	/**
	 * Header that looks tooltips up by model index, so a tooltip follows its column when columns
	 * are moved or hidden; a view column showing model column 5 shows tips[5].
	 */
	protected static class ExtendedWsColumnHeader extends WsDefaultTableColumnHeader
	{
        private String mToolTips[];

        public ExtendedWsColumnHeader(TableColumnModel cm)
        {
            super(cm);
        }
        
        public void setColumnToolTips(String tips[])
        {
            mToolTips = tips;
        }

        public String getToolTipText(MouseEvent e)
        {
            // A position past the last column yields -1 and no tooltip.
            int p = getColumnModel().getColumnIndexAtX(e.getX());
            if (p >= 0)
            {
                p = getColumnModel().getColumn(p).getModelIndex();
                if (mToolTips != null && p < mToolTips.length)
                {
                    return mToolTips[p];
                }
                else
                {
                    return null;
                }
            }
            else
            {
                return null;
            }
        }

    }

    /**
     * Sets the preferred width to the larger of the header text width and the sample cell width,
     * both measured by the current renderers. The header value must be set before this is called,
     * since its text is what gets measured.
     */
    protected void setPreferredSizeForColumn(WsTable table, int columnIndex, Object sampleContent)
    {
        // Get the header's default renderer.
        TableCellRenderer tableCellRenderer = table.getTableHeader()
                .getDefaultRenderer();
        TableColumn column = table.getColumnModel().getColumn(columnIndex);
        // Ask the header renderer to determine size for header
        // value in table's font with further padding
        java.awt.Component component = tableCellRenderer
                .getTableCellRendererComponent(table, column.getHeaderValue(),
                        false, false, 0, columnIndex);
        int headerWidth = component.getPreferredSize().width;

        // Get table cell renderer to determine size needed for
        // cell content and further padding
        component = table.getDefaultRenderer(
                table.getModel().getColumnClass(columnIndex))
                .getTableCellRendererComponent(table,
                        sampleContent, false, false, 0, columnIndex);
        int cellWidth = component.getPreferredSize().width;

        // set width to be max of header and largest cell
        column.setPreferredWidth(Math.max(headerWidth, cellWidth));
    }

    /**
     * Supplies the rows for this tab; moveDataToView calls it on every load, whether it rebuilds
     * or refills.
     */
    protected abstract List getModelData() throws MdException, RemoteException;
    
    /**
     * When false, kind 0 switches to field-value mode, which changes visible columns, required
     * checks and duplicate checks.
     */
    protected abstract boolean handleInParamsAsTables();
    
    /**
     * True forces moveDataToView to build a new model and mark the tab changed.
     */
    protected abstract boolean settingsChanged();

    protected abstract boolean isSASLibraryRequired(RFCParamDescriptor desc);    
    
}
