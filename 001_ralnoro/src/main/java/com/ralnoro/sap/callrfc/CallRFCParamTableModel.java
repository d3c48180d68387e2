package com.ralnoro.sap.callrfc;

import com.ralnoro.sap.shared.util.resource.IPropertyBundle;
import com.ralnoro.sap.shared.util.resource.PropertyBundleFactory;
import com.ralnoro.sap.shared.visual.swing.BooleanRenderer;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsBooleanTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;
import com.ralnoro.workspace.WsTable;

import java.util.List;

/**
 * SAP Call RFC transform - table data model
 */
public class CallRFCParamTableModel extends WsAbstractTableModel {
	private WAWizardDialog m_wizard = null;
	private WsTable m_table = null;
private IPropertyBundle bundle;

	/** Default constructor
     */
    public CallRFCParamTableModel() {
        // Leaves the model with no columns; the bundle stays null on this path, and getToolTipAt
        // loads it when first needed.
        m_aColumns = new WsAbstractTableColumn[0];
    }

	/**
	 * Save a reference to the table which is used to display this data
	 * @param table the table to save
	 */
	public void setTable(WsTable table) {
		m_table = table;
	}

    /**
     * Constructor
     * @param dataList the data for populating the model upon creation
     * @param pickCol determines whether to add extra columns used in the Pick transform
     * @param wizard used to access the SAS library wizard data for SAS library specification
     */
    public CallRFCParamTableModel(List dataList, boolean pickCol,
                                  WAWizardDialog wizard) {
        /* to minimize the number of get property bundle calls, store it in a field */
bundle = PropertyBundleFactory.getPropertyBundle(getClass());
        // Must be set before createColumnDefinitions, which hands it to the table and library
        // columns.
        m_wizard = wizard;
        createColumnDefinitions(pickCol); /* Call the utility method to create all the columns of the table model */
        // Columns are defined first so that the row insertion fired by updateData reaches a model
        // that already has its columns.
        updateData(dataList); /* Copy the values of the Data list into the model */
    }

    /**
     * createColumnDefinitions() creates an array of columns that the tables reuqires.
     * @param pickCol determines whether to add extra columns used in the Pick transform
     */
    protected void createColumnDefinitions(boolean pickCol) {

        /* Create the array of columns for this model */
        m_aColumns = new WsAbstractTableColumn[pickCol ? 8 : 5];

        /* Create each column that data will go into */
        /* Column 0 is the parameter column */
        m_aColumns[0] = new WsStringTableColumn(0, "PARAM_COL", 90);
        m_aColumns[1] = new WsBooleanTableColumn(1, "REQUIRED_COL", 55, false, true);
        m_aColumns[2] = new SASTableTableColumn(2, "VALUE_COL", 90, m_wizard);
        m_aColumns[3] = new SASLibTableColumn(3, "LIB_COL", 90, m_wizard);
        m_aColumns[4] = new WsStringTableColumn(4, "DESC_COL", 150);
        if (pickCol) {
        	// This column is created with a width of 0, unlike the other columns.
        	m_aColumns[5] = new WsStringTableColumn(5, "FIELDS_COL", 0);
            m_aColumns[6] = new WsBooleanTableColumn(6, "IN_TAB_COL", 55, false, true);
            m_aColumns[7] = new WsBooleanTableColumn(7, "OUT_TAB_COL", 55, false, true);
        }

        // Only the parameter name and required flag are made read-only here.
        m_aColumns[0].setEditable(false);
        m_aColumns[1].setEditable(false);
        m_aColumns[1].setCellRenderer(new BooleanRenderer());
    }

    /**
     * This method should be overridden to populate the store (lazy, when necessary, etc).
     */
    public void populateStore() {
        if (isStorePopulated()) {
            return;
        }
        setStorePopulated(true);
    }

    /**
     * This method should be overridden to move the transient rows from the store to the table model.
     */
    public void moveDataToModel() {
        // A range of 0 to -1 is not a valid insertion, so nothing is fired when there are no rows.
        int nRows = m_lData.size();
        if (nRows > 0) {
            fireTableRowsInserted(0, nRows - 1);
        }
        m_nRowInstances = nRows;
    }

    /**
     * This method should be overridden to move the transient rows from the table model to the store.
     */
    public void moveDataToStore() {
    }

    /**
     * Bulk update to the underlying data store
     *
     * @param newData holds the data that should be put into the model.  This data must match
     *                the model's underlying object type.
     */
    public void updateData(List newData) {
        // Clearing first makes this a replacement of all rows, not an append.
        clear();
        m_lData.addAll(newData);
        fireTableRowsInserted(0, m_lData.size() - 1);
        m_nRowInstances = m_lData.size();
    }

    /**
     * Get the underlying object at the specified row
     * @param row the row whose data is requested
     * @return the descriptor for the row
     */
    public RFCParamDescriptor getRowDescriptor(int row) {
        // The data list must hold RFCParamDescriptor objects, or this cast throws.
        return (RFCParamDescriptor)m_lData.get(row);
    }

    /**
     * Retrieve the tooltip for a cell of the model.
     * @param row the row of the cell
     * @param column the column of the cell
     * @return the tooltip for the cell.    null if no tooltip is available.
     */
    public String getToolTipAt(int row, int column) {
        String tooltip = null;
        // The default constructor never loads the bundle.
        if (bundle == null) {
            bundle = PropertyBundleFactory.getPropertyBundle(getClass());
        }

        int modelColumn = column;
        int modelRow = row;
        // With a table set, the view indices are mapped to model indices, so tooltips follow the
        // model column even when columns are reordered or rows sorted.
        if (m_table != null) {
        	modelColumn = m_table.convertColumnIndexToModel(column);
        	modelRow = m_table.convertRowIndexToModel(row);
        }
        if (modelColumn == RFCParamDescriptor.TABNAME_COLUMN) {
            tooltip = bundle.getString("ParamTable.select.table.tooltip.txt");
        }
        else if (modelColumn == RFCParamDescriptor.LIB_COLUMN) {
            tooltip = bundle.getString("ParamTable.select.library.tooltip.txt");
        }
        else {
            // Every column other than table and library shows the row's description (model column
            // 4) as its tooltip.
            tooltip = (String) getValueAt(modelRow, RFCParamDescriptor.DESC_COLUMN);
        }

        return tooltip;
    }
}
