package com.ralnoro.sap.r3sd.hierarchy.set;

import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsMetadataTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;

import java.util.ArrayList;

/**
 * The SetsTableModel class extends WsAbstractTableModel in order to provide for a
 * model to facilitate display of a List of Sets.
 */
public class SetsTableModel extends WsAbstractTableModel {

	/** Column index to the Set Name. */
	private static final int SETNAME_COL = 0;
	/** Column index to the Set Title. */
	private static final int SETTITLE_COL = 1;
	/** Column index to the Set Id. */
	private static final int SETID_COL = 2;
	/** The number of visible columns. */
	private static final int N_VISIBLE_COLUMNS = 2;
	/** The number of hidden columns. */
	private static final int N_HIDDEN_COLUMNS = 1;
	/** The width for the Set Name column. */
	private static final int SETNAME_WIDTH = 60;
	/** The width for the Set Title column. */
	private static final int SETTITLE_WIDTH = 300;
	/** The resource bundle to use. */
	private static WAdminResource m_bundle = new WAdminResource( SetsTableModel.class);
	
	/**
	 * Row lists from this list are added to m_lData as they are, not copied.
	 */
	private ArrayList m_data;
	
	public SetsTableModel () { 
		super();
        // Sized for visible plus hidden columns, 2 + 1 = 3, so SETID_COL (2) has a slot.
        m_aColumns = new WsAbstractTableColumn[getColumnCount() +
                                               getHiddenColumns()];
        /** The column holds the Set Name. */
        m_aColumns[SETNAME_COL] = new WsStringTableColumn( SETNAME_COL,
        		m_bundle.getString("R3SDSetSelectionPanel.Set.Setname.txt"),
                                                                         SETNAME_WIDTH);
        m_aColumns[SETNAME_COL].setEditable(false);
        
        /** The column holds the Set Title. */
        m_aColumns[SETTITLE_COL] = new WsStringTableColumn( SETTITLE_COL,
        		m_bundle.getString("R3SDSetSelectionPanel.Set.Description.txt"),
                                                                         SETTITLE_WIDTH);
        m_aColumns[SETTITLE_COL].setEditable(false);

        /** This column is a hidden column and contains the metadata information */
        m_aColumns[SETID_COL] = new WsMetadataTableColumn();
	}
	
	/**
	 * Counts only the visible columns; the set id column is counted by getHiddenColumns.
	 */
	public int getColumnCount() {
		return N_VISIBLE_COLUMNS;
	}

    public int getHiddenColumns() {
    	return N_HIDDEN_COLUMNS;
    }
    
	public void moveDataToModel(ArrayList data) {
		m_data = data;
		moveDataToModel();
	}

	@Override
	public void moveDataToModel() {
		// Old rows are removed and reported before new ones go in; both events use inclusive
		// ranges 0..n-1, so they are skipped when n is 0.
		int nRows = m_lData.size();
		if (nRows > 0) {
			m_lData.clear();
			fireTableRowsDeleted(0, nRows-1);
		}
		
		//Copy the rows into the table data
		if (m_data != null) {
			int size = m_data.size();
			for (int i = 0; i < size; i++) {
				// Every element must be an ArrayList, otherwise the cast throws
				// ClassCastException.
				ArrayList alRow = (ArrayList)m_data.get(i);
				m_lData.add(alRow);
			}
		}
		
		nRows = m_lData.size();
		if (nRows > 0) {
			fireTableRowsInserted(0, nRows-1);
		}
	}

	/**
	 * The model is display-only, so nothing is written back.
	 */
	@Override
	public void moveDataToStore() {
		
	}

	@Override
	public void populateStore() {
		
	}

	
	public String getSetName(int index)
	{
		// Column indexes 0, 1 and 2 match SETNAME_COL, SETTITLE_COL and SETID_COL; a null cell
		// throws NullPointerException.
		return getValueAt(index, 0).toString().trim();
	}

	public String getSetLabel(int index)
	{
		return getValueAt(index, 1).toString().trim();
	}

	public String getSetId(int index)
	{
		return getValueAt(index, 2).toString().trim();
	}
}
