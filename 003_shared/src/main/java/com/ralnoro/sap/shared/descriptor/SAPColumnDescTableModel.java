package com.ralnoro.sap.shared.descriptor;

import com.ralnoro.sap.shared.util.resource.IPropertyBundle;
import com.ralnoro.sap.shared.util.resource.PropertyBundleFactory;
import com.ralnoro.sap.shared.visual.swing.BooleanRenderer;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsBooleanTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;

import java.util.ArrayList;
import java.util.List;

/**
 * Table Model implementation that holds the SAP column metadata objects
 */
public class SAPColumnDescTableModel extends WsAbstractTableModel
{
  /**
   * Instance field initializers run before the constructor body, so the bundle is ready when
   * initTableColumns reads header titles.
   */
  IPropertyBundle bundle = PropertyBundleFactory.getPropertyBundle(SAPColumnDescTableModel.class);
  
  /** 
   * Default constructor
   */
  public SAPColumnDescTableModel()
  {
    super();
        
    // The columns are created before the row list. The column order here must match the value
    // order in addRowData.
    initTableColumns();    
    m_lData = new ArrayList();
  }
    
  /** 
   * Creates object and computes initial view information contents for the specified metadata descriptors 
   */
  public SAPColumnDescTableModel(SAPColumnDescriptor[] content)
  {
    this();
    // A null array throws NullPointerException.
    for (int i = 0; i < content.length; i++)
    {
      addRowData(content[i]);
    }
  }
    
  /** 
   * Creates object and computes initial view information contents for the specified metadata descriptors 
   */
  public SAPColumnDescTableModel(List content)
  {
    this();
    int cnt = content.size();
    for (int i = 0; i < cnt; i++)
    {
      // Every list element must be a SAPColumnDescriptor, otherwise ClassCastException is thrown.
      addRowData((SAPColumnDescriptor)content.get(i));
    }
  }

  /**
   * Returns the ID of the column that holds the table name
   * @return Table name column ID
   */
  public int getTableNameColumn()
  {
    // These fixed indices must stay in step with the column order built in initTableColumns and
    // addRowData.
    return 0;
  }
  
  /**
   * Returns the ID of the column that holds the SAP field name
   * @return Field name column ID
   */
  public int getFieldNameColumn()
  {
    return 1;
  }

  /**
   * Returns the ID of the column that holds the flag that marks whether the SAP field is a PK field in its table
   * @return PK flag column ID
   */
  public int getPkFlagColumn()
  {
    return 2;
  }
  
  /**
   * Reads the individual attribute information from the metadata source and adds this into the view contents
   * 
   * @param desc Metadata descriptor that supplies the required field value to fill the row's columns
   */
  private void addRowData(SAPColumnDescriptor desc)
  {
    List row = new ArrayList();
    
    row.add(desc.getTableName());
    row.add(desc.getFieldName());
    // The key flag is stored as a Boolean to suit the Boolean column at index 2.
    row.add(Boolean.valueOf(desc.isPKField()));
    row.add(desc.getDescription());
    row.add(desc.getDataType());
    row.add(desc.getInternalType());
    row.add(desc.getDecimals());
    row.add(desc.getDBLength());
    row.add(desc.getLength());
    row.add(desc.getPosition());
    row.add(desc.getAdminFlag());
    row.add(desc.getRollName());
    // Each row holds exactly twelve values, one per column created in initTableColumns.
    m_lData.add(row);
  }

  /**
   * Creates the table columns and set default column width and editability
   */
  private void initTableColumns()
  {
    // create new instance
    m_aColumns = new WsAbstractTableColumn[12];
    // Starting at -1 with pre-increment makes each column's ID equal to its array slot, 0 to 11.
    int i = -1;
    int width = 100;
    m_aColumns[++i] = new WsStringTableColumn(i, bundle.getString("SAPColumnDescriptor.tablename.header.title"), width);
    m_aColumns[++i] = new WsStringTableColumn(i, bundle.getString("SAPColumnDescriptor.fieldname.header.title"), width);
    m_aColumns[++i] = new WsBooleanTableColumn(i, bundle.getString("SAPColumnDescriptor.pkflag.header.title"), width, false, true);
    // This sets the renderer on the key flag column just created, because i still holds 2.
    m_aColumns[i].setCellRenderer(new BooleanRenderer());
    m_aColumns[++i] = new WsStringTableColumn(i, bundle.getString("SAPColumnDescriptor.desc.header.title"), width);
    m_aColumns[++i] = new WsStringTableColumn(i, bundle.getString("SAPColumnDescriptor.datatype.header.title"), width);
    m_aColumns[++i] = new WsStringTableColumn(i, bundle.getString("SAPColumnDescriptor.internaltype.header.title"), width);
    m_aColumns[++i] = new WsStringTableColumn(i, bundle.getString("SAPColumnDescriptor.decimals.header.title"), width);
    m_aColumns[++i] = new WsStringTableColumn(i, bundle.getString("SAPColumnDescriptor.dblength.header.title"), width);
    m_aColumns[++i] = new WsStringTableColumn(i, bundle.getString("SAPColumnDescriptor.length.header.title"), width);
    m_aColumns[++i] = new WsStringTableColumn(i, bundle.getString("SAPColumnDescriptor.offset.header.title"), width);
    m_aColumns[++i] = new WsStringTableColumn(i, bundle.getString("SAPColumnDescriptor.adminflag.header.title"), width);
    m_aColumns[++i] = new WsStringTableColumn(i, bundle.getString("SAPColumnDescriptor.rollname.header.title"), width);
    // disable editability for all columns
    for (i = m_aColumns.length - 1; i >= 0; i--)
    {
      m_aColumns[i].setEditable(false);
    }    
  }
   
  /**
   * @see com.ralnoro.workspace.WsAbstractTableModel#moveDataToModel()
   */
  public void moveDataToModel()
  {
  }

  /**
   * @see com.ralnoro.workspace.WsAbstractTableModel#moveDataToStore()
   */
  public void moveDataToStore()
  {
  }

  /**
   * @see com.ralnoro.workspace.WsAbstractTableModel#populateStore()
   */
  public void populateStore()
  {
  }
  
}
