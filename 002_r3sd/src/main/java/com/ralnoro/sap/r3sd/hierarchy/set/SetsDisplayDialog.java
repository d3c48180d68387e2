package com.ralnoro.sap.r3sd.hierarchy.set;

import com.ralnoro.sap.shared.R3SDUtil;
import com.ralnoro.workspace.HelpClassLoader;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsTable;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;

/**
 * Panel used to display the Sets in a dialog
 */

public class SetsDisplayDialog extends WAStandardDialog {

	/** The table containing the named set list. */
	private WsTable m_setTable;

	/** The table model for the table containing the named set list. */
	private SetsTableModel m_setTableModel;

	/**
	 * Each element is one row ArrayList with the set name, label and id in columns 0, 1 and 2, as
	 * SetsTableModel reads them.
	 */
	private ArrayList m_listOfSets;

	private WAdminResource m_bundle = new WAdminResource(SetsDisplayDialog.class);

	/** Actual selected SetLabel  */
	private String m_setLabel = null;
	
	/** Actual selected SetId  */
	private String m_setID = null;
	
	/** Actual selected SetName  */
	private String m_setName = null;
	
	/* BLANK */
	private static final String blank = "";

	/**
	 * The list is only stored here; rows reach the table in doDataExchange(false).
	 */
	public SetsDisplayDialog (ArrayList listOfSets) {
		super(Workspace.getWorkspace(), true);
		setTitle(m_bundle.getString("R3SDSetSelectionPanel.Ok.txt"));
		m_listOfSets = listOfSets;
	}

	/**
	 * Creates the table and its model after the base widgets.
	 */
	@Override
	protected void initialize() {
		super.initialize();

		// layoutWidgets wraps m_setTable in a scroll pane, so the table must already exist when it
		// runs.
		m_setTableModel = new SetsTableModel();
		m_setTable = new WsTable(m_setTableModel);
		m_setTable.setEditable(false);
		m_setTable.setRowHeaderVisible(false);
		m_setTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		m_setTable.setRowSelectionAllowed(true);
		m_setTable.setCellSelectionEnabled(false);
	}

	/**
	 * This routine overides the layoutWidgets method so that
	 * we can layout the panel that we are creating. The table
	 * is placed in the center of a BorderLayout.
	 */
	@Override
	protected void layoutWidgets() {
		WAPanel pnlTable = new WAPanel();
		setMainPanel(pnlTable);
		pnlTable.setHelpProduct("wdbr3");
		pnlTable.setHelpTopic("r3_dia_selectset");
		pnlTable.setPreferredSize(R3SDUtil.getRequestedSize(.5, .33));
		pnlTable.setLayout(new BorderLayout());
		pnlTable.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), (String)null));		
		pnlTable.add(new JScrollPane(m_setTable), BorderLayout.CENTER);
		super.layoutWidgets();
	}

	public ClassLoader getHelpClassLoader() {
		return HelpClassLoader.getInstance(this.getClass());
	}

	public boolean doDataExchange(boolean bSaveToModel) {
		// false loads the list into the table; true captures the current selection.
		if (bSaveToModel == false) {
			m_setTableModel.moveDataToModel(m_listOfSets);
		} else {
		    int index = -1, row = m_setTable.getSelectedRow();
		    
		    // Reset first so a save with no row selected makes the getters return blanks, not an
		    // earlier choice.
		    m_setLabel = null;
			m_setID = null;
			m_setName = null;
		    if(row>=0)
		    {
		        // getSelectedRow is a view index; converting it keeps the right model row when the
		        // view order differs.
		        index = m_setTable.convertRowIndexToModel(row);
		        if(index>=0)
		        {
		        	m_setLabel = m_setTableModel.getSetLabel(index);
		        	m_setID = m_setTableModel.getSetId(index);
		        	m_setName = m_setTableModel.getSetName(index);
		        }
		    }
		}
		return true;
	}

	public boolean validateData() {
		return true;
	}
	

	/**
	 * None of the getters returns null; an empty string means nothing was selected.
	 */
	public String getSelectedSetName() {
		if(m_setName == null)
			return blank;
		else
			return m_setName;
	}

	public String getSelectedSetID() {
		if(m_setID == null)
			return blank;
		else
			return m_setID;
	}

	public String getSelectedSetLabel() {
		if(m_setLabel == null)
			return blank;
		else
			return m_setLabel;
	}
}
