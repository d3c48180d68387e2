package com.ralnoro.sap.transforms.bwloader;

import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsBooleanTableColumn;
import com.ralnoro.workspace.WsMetadataTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Table model with two visible columns, the selection check box and the component name. Eight
 * hidden columns, indexes 2 to 9, hold status, clauses and metadata per row.
 */
public class BWWhereTableModel extends WsAbstractTableModel {
	private static WAdminResource bundle = new WAdminResource(BWWhereTableModel.class);
	
    /**
     * The <code>SELECTED_COL</code> column holds the selection check box of the row
     */
    public static final int SELECTED_COL = 0;
    /**
     * The <code>COMPONENT_STRING_COL</code> column represents the name of the component
     */
    public static final int COMPONENT_STRING_COL = 1;
    /**
     * The <code>STATUS_COL</code> column represents the status of EQUAL or NOTEQUAL 
     * based on wether or not the column values match
     */
    public static final int STATUS_COL = 2;
    /**
     * The <code>WHERE_COL</code> column represents where clause for the sub query
     */
    public static final int WHERE_COL = 3;
    /**
     * The <code>JOIN_COL</code> column represents join clause for the sub query
     */
    public static final int JOIN_COL = 4;
    /**
     * The <code>METADATA_COL</code> column represents the xpath of that component
     */
    public static final int METADATA_COL = 5;

    /**
      * The <code>COMPONENT_TYPE_COL</code> column represents the type of component
      */
     public static final int COMPONENT_TYPE_COL = 6;
     /**
      * The <code>TECHNICAL_NAME_COL</code> column represents the technical name
      */
     public static final int TECHNICAL_NAME_COL = 7;

     /**
      * Hidden warning column. Changing it redraws the visible component cell.
      */
     public static final int WARNING_COL = 8;

     /**
      * The <code>ACTION_COL</code> column represents the type of action that should be performed for specific component
      */
     public static final int ACTION_COL = 9;

    /**
     * The <code>N_VISIBLE_COLUMNS</code> field holds the number of visible
     * columns.
     */
    public static final int N_VISIBLE_COLUMNS = 2;

    /**
     * The <code>N_HIDDEN_COLUMNS</code> field holds the number of columns that are 
     * hidden in the table.
     */
    public static final int N_HIDDEN_COLUMNS = 8;

    /**
     * The <code>N_COLS</code> field holds the total number of columns including the hidden columns.
     */
    public static final int N_COLS = N_VISIBLE_COLUMNS + N_HIDDEN_COLUMNS;
    
    /**
     * Integer codes for the component kind.
     */
    public static final int FACT = 0;
    public static final int DIMENSION = 1;
    public static final int INFOOBJECT = 2;
    
    /**
     * Integer codes for the action to perform on a component.
     */
    public static final int ACTION_NONE = 0;
    public static final int ACTION_PROPAGATE = 1;
    
    /**
     * STATUS_BLANK is a single space, not an empty string.
     */
    public static final String STATUS_EQUAL = "="; //$NON-NLS-1$
    public static final String STATUS_BLANK = " "; //$NON-NLS-1$
    public static final String STATUS_NOTEQUAL = "DIFF"; //$NON-NLS-1$
    
    
    /**
     * Pixel widths of the three columns created with a header.
     */
    public static final int SELECTED_WIDTH = 60;
	public static final int COMPONENT_STRING_WIDTH = 300;
	public static final int STATUS_WIDTH=100;
	
	
	/**
	 * This field holds the data that is displayed in the table.
	 */
	protected ArrayList m_data; 
	

	public BWWhereTableModel(){
		super();
		
		// Sized visible plus hidden, 2 + 8 = 10, giving one slot for each index from SELECTED_COL
		// to ACTION_COL. A new column constant needs N_HIDDEN_COLUMNS raised, or its slot falls
		// outside the array.
		m_aColumns = new WsAbstractTableColumn[getColumnCount()+getHiddenColumns()];

        // New rows start selected.
        m_aColumns[SELECTED_COL] = new cBooleanTableColumn(SELECTED_COL,bundle.getString("BWWhereTableModel.column.header.Selected.txt"),SELECTED_WIDTH,true); //$NON-NLS-1$
        m_aColumns[COMPONENT_STRING_COL] = new WsStringTableColumn(COMPONENT_STRING_COL,bundle.getString("BWWhereTableModel.column.header.Component.txt"),COMPONENT_STRING_WIDTH);         //$NON-NLS-1$
        m_aColumns[COMPONENT_STRING_COL].setEditable(false);
        m_aColumns[STATUS_COL] = new WsStringTableColumn(STATUS_COL,bundle.getString("BWWhereTableModel.column.header.Status.txt"),STATUS_WIDTH);         //$NON-NLS-1$
        m_aColumns[STATUS_COL].setEditable(false);
        m_aColumns[WHERE_COL] = new WsMetadataTableColumn();
        m_aColumns[JOIN_COL] = new WsMetadataTableColumn();
        m_aColumns[METADATA_COL] = new WsMetadataTableColumn();
        m_aColumns[COMPONENT_TYPE_COL] = new WsMetadataTableColumn();
        m_aColumns[TECHNICAL_NAME_COL] = new WsMetadataTableColumn();
        m_aColumns[WARNING_COL] = new WsMetadataTableColumn();
        m_aColumns[ACTION_COL] = new WsMetadataTableColumn();
	}

    /**
     * Only the visible count is reported, so JTable views show columns 0 and 1. Hidden columns are
     * still reached by index through the model.
     */
    public int getColumnCount() {
		return N_VISIBLE_COLUMNS;
	}	

    public int getHiddenColumns() {
		return N_HIDDEN_COLUMNS;
	}

    public void setValueAt(Object value, int iRow, int iCol) {
        super.setValueAt(value,iRow,iCol);
        // Status and warning sit in hidden columns, so the visible name cell of that row is
        // redrawn whenever either changes.
        if ((iCol == STATUS_COL) || (iCol == WARNING_COL))
            fireTableCellUpdated(iRow,COMPONENT_STRING_COL);
    }

    /**
     * Keeps a reference to the caller's list, not a copy. The row lists themselves are shared with
     * the table.
     */
    public void moveDataToModel(ArrayList al){
		m_data = al;
		moveDataToModel();
	}


	public void moveDataToModel(){
		// Old rows are removed and announced before new ones are added. Events are skipped when
		// empty, because the range 0..-1 would be invalid.
		int nRows = m_lData.size();
		if ( nRows > 0 ){
			m_lData.clear();
			fireTableRowsDeleted( 0, nRows - 1 );
		}
		// A null list leaves the table empty.
		if(m_data != null){
			int size = m_data.size();
			for(int i = 0; i<size; i++){
				// Each element must be an ArrayList row, or the cast throws ClassCastException.
				ArrayList alRow = (ArrayList) m_data.get(i);
				m_lData.add(alRow);
			}
		}
		nRows = m_lData.size();		
		if ( nRows > 0 )
			fireTableRowsInserted( 0, nRows - 1 );		
		
	}

	public void moveDataToStore(){
		
	}
	
	public void populateStore(){
		
	}

    class cBooleanTableColumn extends WsBooleanTableColumn {
        
        /**
         * Create a simple boolean column of specified width and specified
         * default value.
         *
         * @param iModelIndex Model index of the column.
         * @param sName Header name of the column.
         * @param cxWidth Width of the column, in pixels.
         * @param bDefault Default value for new rows of this column.
         */
        public cBooleanTableColumn(int iModelIndex,String sName, int cxWidth, boolean bDefault) {
           
        	super(iModelIndex,sName,cxWidth,bDefault);
        }
        
        /**
         * A plain check-box editor for the selection column.
         */
        public TableCellEditor createCellEditor() {
        	JCheckBox checkBox = new JCheckBox();
            return new DefaultCellEditor(checkBox);
        }
        
        protected TableCellRenderer createCellRenderer() {
            return new cTableCellRenderer();
        }
        
        protected class cTableCellRenderer extends JCheckBox implements TableCellRenderer {
            
            /**
             * The one renderer component is reused for every cell, so its colors are reset on each
             * call.
             */
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                setValue(value);
                
                if (isSelected) {
                    super.setForeground(table.getSelectionForeground());
                    super.setBackground(table.getSelectionBackground());
                } else {
                    super.setForeground(table.getForeground());
                    super.setBackground(table.getBackground());
                }
                
                return this;
            }
        	
            protected void setValue(Object value) {
            	// Cells in this column must hold non-null Booleans. Unboxing null throws
            	// NullPointerException.
            	Boolean bval = (Boolean)value; 
            	setSelected(bval.booleanValue());
            }
        	
        }
            
    }	
	
	
}
