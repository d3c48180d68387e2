/*
 * Writes repository metadata for a set of selected SAP tables. writeMetadata turns off undo and
 * model events, opens an OMRAdapter, assigns the engine and meta libraries on the application
 * server, and builds a per-table map of key field names with one SQL query. It then turns each
 * TableDescriptor into a physical table with columns and an optional primary key, and saves
 * everything through the adapter. m_omr exists only while writeMetadata runs, and m_pkMap must be
 * filled before any table is built; server failures for one table become warnings and skip that
 * table.
 */
package com.ralnoro.sap.shared;

import com.ralnoro.etl.models.IComplexPersistableObject;
import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IFolder;
import com.ralnoro.etl.models.data.IKey;
import com.ralnoro.etl.models.data.ILibrary;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.impl.BaseModel;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.other.IExtendedAttribute;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.PropertySet;
import com.ralnoro.metadata.remote.PropertyType;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.sap.shared.descriptor.TableDescriptor;
import com.ralnoro.sap.shared.util.resource.IPropertyBundle;
import com.ralnoro.sap.shared.util.resource.PropertyBundleFactory;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsAppServerLibraryException;
import com.ralnoro.workspace.metadata.WsMetadataNameUtil;
import com.ralnoro.workspace.metadata.WsMetadataUtil;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SAPMetadataWriter
{


  /**
   * These "1" and "0" strings are the flag values written onto the KEYFIELD property in
   * setSAPKeyProperty.
   */
  protected final String g_on = "1";
  protected final String g_off = "0";
  protected IPropertyBundle m_bundle;
  protected WsAppServer m_appServer;
  protected SAPWizardContext m_ctx;
  protected MdObjectStore m_store;
  protected String m_reposID;
  protected Tree m_treeGroup = null;
  /**
   * Maps a table name to a List of column names to leave out of that table; a table with no entry
   * gets a null list, which isExcludeColumn treats as excluding nothing.
   */
  protected HashMap m_unselCols;
  protected TableDescriptor[] m_tabs;
  /**
   * Maps each selected table name to a List of its key field names, with every '/' replaced by
   * '_'; it is filled by initializePrimaryKeyMap.
   */
  protected HashMap m_pkMap;
  /**
   * Stays null until the first warning is recorded, so getWarnings returns null when every table
   * succeeded.
   */
  private List m_warnings;
  protected IModel m_model;
  protected OMRAdapter m_omr;

  public SAPMetadataWriter(WsAppServer server, MdObjectStore store, SAPWizardContext ctx, CMetadata repository, Tree treeGroup, TableDescriptor[] selTabs, HashMap unselColMap) throws RemoteException {
    super();
    m_bundle =
      PropertyBundleFactory.getPropertyBundle(SAPMetadataWriter.class);
    m_appServer = server;
    m_store = store;
    m_ctx = ctx;
    // Takes the eight characters at index 9 through 16 of the repository's FQID and uses them as
    // the repository id for every object created here; a shorter FQID throws
    // StringIndexOutOfBoundsException.
    m_reposID = repository.getFQID().substring(9, 17);
    m_treeGroup = treeGroup;
    m_tabs = selTabs;
    m_unselCols = unselColMap;
    m_model = new BaseModel();
    // Substituting an empty map lets createISAPSourceTable call get without a null check.
    if (m_unselCols == null) 
      m_unselCols = new HashMap();
  }

  public void writeMetadata() throws WsAppServerFailException,
                                     WsAppServerCodeException,
                                     WsAppServerLibraryException, 
                                     MdException,
                                     RemoteException, 
                                     SQLException {

    boolean bUndoSupported = true;
    boolean bModelEventsEnabled = true;
    // Rejects BW extraction before any model flag is changed.
    if (m_ctx.isBWWizard())
      throw new IllegalStateException("method non-BW metadata writer is invoked for BW extraction");
    try 
    {
      // The previous flags are saved so the finally block can restore them; while they are off,
      // the objects built here are not recorded for undo and fire no model events.
      bUndoSupported = m_model.isUndoSupported();
      bModelEventsEnabled = m_model.isModelEventsEnabled();
      m_model.setUndoSupported(false);
      m_model.setModelEventsEnabled(false);
      m_omr = new OMRAdapter(m_model, Workspace.getMdFactory(), "Save Table Metadata");
      assignSAPLibraries();
      initializePrimaryKeyMap();
      // Tables are processed from the last descriptor to the first.
      for (int i=m_tabs.length-1; i >= 0; i--) 
      {
        Workspace.getDefaultLogger().debug("Working on Table = " + m_tabs[i]);
        
        // The folder is acquired again on every pass, so m_treeGroup must be non-null.
        Tree mdoFolder = (Tree)m_omr.acquireOMRObject(m_treeGroup.getId(), "Tree");
        IPhysicalTable sourceTable = createISAPSourceTable(m_tabs[i], (IFolder)m_omr.acquireObjectUsingTemplate(mdoFolder));
        // A null result means proc contents or the SQL query failed for this table; a warning was
        // already recorded and the loop moves on.
        if (sourceTable != null)
        { 
          Workspace.getDefaultLogger().debug("Done with table " + m_tabs[i]);
          sourceTable.saveToOMR(m_omr);
          WsMetadataUtil.updateModifiedByFor(m_omr.acquireOMRObject(sourceTable));
        }
      }
      // One save commits all tables together; if an exception escapes first, nothing is saved and
      // the adapter is still disposed.
      m_omr.save();
    } finally {
      m_model.setUndoSupported(bUndoSupported);
      m_model.setModelEventsEnabled(bModelEventsEnabled);
      // m_omr is set back to null so that it is only usable inside writeMetadata.
      if (m_omr != null)
      {
        m_omr.dispose();
        m_omr = null;
      }
    }
  }

  /**
   * Drops the references and disposes the store; the writer cannot run writeMetadata afterwards. A
   * RemoteException from dispose goes to the workspace handler, and the store is still cleared.
   */
  public void cleanup()  {
    m_bundle = null;
    m_appServer = null;
    m_ctx = null;
    m_reposID = null;
    m_treeGroup = null;
    m_unselCols = null;
    m_tabs = null;
    try {
      m_store.dispose();
    } catch (RemoteException e) {
      Workspace.handleRemoteException(e);
    }
    m_store = null;
  }

  protected void addWarning(Exception e)
  {
    if (m_warnings == null) {
      m_warnings = new ArrayList();
    }
    m_warnings.add(e);
  }

  /**
   * Returns the live list of recorded exceptions, or null if none were added.
   */
  public List getWarnings()
  {
    return m_warnings;
  }

  /**
   * Each libref is cleared before its library is assigned, so an earlier assignment under the same
   * libref is replaced. The engine library is handled first, then the meta library.
   */
  protected void assignSAPLibraries() throws WsAppServerFailException,
                                             WsAppServerCodeException,
                                             WsAppServerLibraryException, 
                                             MdException, 
                                             RemoteException
  {
    m_appServer.clearLibref(m_ctx.getSAPEngineLibrary().getLibref());
    m_appServer.assignLibref(m_ctx.getSAPEngineLibrary());
    m_appServer.clearLibref(m_ctx.getSAPMetaLibrary().getLibref());
    m_appServer.assignLibref(m_ctx.getSAPMetaLibrary());
  }


  /**
   * With meta tables available, the query reads the meta library's fields table. Otherwise it
   * reads dd03l in the engine library, limited to active local rows with a non-empty ROLLNAME.
   * Both paths drop '.INCLUDE' rows and keep only keyflag 'X'. For tables MARA and /BIC/X the
   * query ends "in ('MARA','/BIC/X') order by p.tabname;". m_tabs must have at least one entry.
   */
  protected void initializePrimaryKeyMap() throws WsAppServerFailException, SQLException, RemoteException {
    m_pkMap = new HashMap(m_tabs.length);
    StringBuffer stmt = new StringBuffer();
    if (m_ctx.isMetadataAvailable()) {
      stmt.append("Select tabname, fldname as fieldName ");
      stmt.append("from ").append(m_ctx.getSAPMetaLibref()).append(".fields as p ");
      stmt.append("where p.fldname ne '.INCLUDE' ");  // exclude structures
    } else {
      stmt.append("Select p.tabname, p.fieldname ");
      stmt.append("from ").append(m_ctx.getSAPEngineLibref()).append(".dd03l as P ");
      stmt.append("where p.as4local = 'A' and P.ROLLNAME ne ''  "); //only local active fields are of interest to us
      stmt.append("and p.fieldname ne '.INCLUDE' "); //  exclude structures
    }
    stmt.append("and keyflag = 'X' ");
    stmt.append("and p.tabname in (");
    stmt.append('\'').append(m_tabs[0].getName()).append('\'');
    // Every selected table gets an empty list, including tables with no key rows, so later lookups
    // return an empty list rather than null.
    m_pkMap.put(m_tabs[0].getName(), new ArrayList());
    for (int i=1; i < m_tabs.length; i++) {
      stmt.append(',');
      stmt.append('\'').append(m_tabs[i].getName()).append('\'');
      m_pkMap.put(m_tabs[i].getName(), new ArrayList());
    }
    stmt.append(") order by p.tabname;");

    ResultSet rs = null;
    try {
      rs = m_appServer.submitSQLStatement(stmt.toString());
      while (rs.next()) {
        // The trimmed table name must equal a descriptor name for the map lookup to find its list.
        // Slashes in field names become underscores, so "/BIC/F1" is stored as "_BIC_F1", the same
        // form that addColumnMetadata compares against.
        String tabname = rs.getString(1).trim();
        ((List)m_pkMap.get(tabname)).add(rs.getString(2).trim().replace('/','_'));
      }
      } finally {
        // The result set is closed even when reading fails.
        R3SDUtil.closeResultSet(rs);
      }
  }
  
  protected void setTreeGroup(IComplexPersistableObject complexObject) throws MdException, RemoteException {
    // Places the object in the writer's own tree group.
    setTreeGroup(complexObject, m_treeGroup);
  }
  
  protected void setTreeGroup(IComplexPersistableObject complexObject, Tree group) throws RemoteException, 
      MdException {
    if (group != null) {
      // A folder already loaded in the model is reused by FQID; otherwise it is fetched through
      // m_omr, which exists only while writeMetadata runs. A null group leaves the folder
      // unchanged.
      Object object = m_model.getObject(group.getFQID());
      if (object == null)
      {
          Tree mdoFolder = (Tree)m_omr.acquireOMRObject(group.getId(), "Tree");
          object = (IFolder)m_omr.acquireObjectUsingTemplate(mdoFolder);
      }
      complexObject.setFolder((IFolder)object);
    }
  }
  
  protected void setTreeGroup(IComplexPersistableObject complexObject, IFolder group) throws RemoteException, 
  MdException {
      if (group != null) {
      complexObject.setFolder(group);
      }
  }


  /**
   * The descriptor's toString becomes the object name and getName becomes the SAS table name.
   * Server failures while reading columns record a warning and return null, so writeMetadata skips
   * saving this table.
   */
  protected IPhysicalTable createISAPSourceTable(TableDescriptor tab,
                                               IFolder folder) throws MdException,
                                                                          RemoteException, 
                                                                          SQLException {
    IKey key;
    boolean colWithinAtoZ = true;
    ArrayList   keyColumns = new ArrayList();
    List        unselCols = (List) m_unselCols.get(tab.getName());
    IPhysicalTable table = createIPhysicalTable(tab.toString(), tab.getName(),
                                    tab.getName(), tab.getDescription(),
                                    "SAP", "DATA", folder);
    // The engine library is taken from the model when already loaded, otherwise acquired from the
    // repository, so every table shares one library object.
    ILibrary library = (ILibrary)m_model.getObject(m_ctx.getSAPEngineLibrary().getFQID());
    if (library == null)
    {
      SASLibrary mdoLibrary = (SASLibrary)m_omr.acquireOMRObject(m_ctx.getSAPEngineLibrary().getFQID(), "SASLibrary");
      library = (ILibrary)m_omr.acquireObjectUsingTemplate(mdoLibrary);
    }
    
    table.setLibrary(library);
    
    // The primary key name comes from a bundle format string filled with the table name.
    String tmp =
      m_bundle.formatString("R3SDWriteMetadata.md.primaryKeyPlusTableName.fmt.txt",
                            tab.getName());

    try {
      colWithinAtoZ = addColumnMetadata(tab, table, keyColumns, unselCols);
      // A key is created only when at least one read column matched m_pkMap; its columns follow
      // proc contents variable order.
      if (keyColumns.size() > 0) 
      {
        key = m_model.getObjectFactory().createNewKey(table.getID());
        key.setName(tmp);
        key.setDescription("");
        key.setPrimary(true);
        for (int i=0; i < keyColumns.size(); i++)
        {
          key.getColumnsList().add(keyColumns.get(i));
        }
        table.getKeysList().add(key);
      }
    } catch (WsAppServerFailException e) {
      Workspace.getDefaultLogger().debug("Error during proc contents for " + tab.getName());
      Workspace.getDefaultLogger().debug(e.toString());
      addWarning(e);
      return null;
    } catch (WsAppServerCodeException e) {
      Workspace.getDefaultLogger().debug("Error during proc contents for " + tab.getName());
      Workspace.getDefaultLogger().debug(e.toString());
      addWarning(e);
      return null;
    }
    
    // The table is marked case sensitive when its name is not a valid SAS name, and as having
    // special characters when any kept column name failed that check.
    table.setCaseSensitive(!R3SDUtil.isValidSASName(tab.getName()));
    table.setSpecialCharacters(! colWithinAtoZ);
    
    //Set the DBMS type on the underlying OMR PhysicalTable object
    PhysicalTable      mdoTable = (PhysicalTable) m_omr.acquireOMRObject(table);
    // The DBMS type is set directly on the repository object acquired for this table.
    mdoTable.setDBMSType("SAP");
    
    return table;
  }
  
//Creates IPhysicalTable object and sets BasicProperties
  protected IPhysicalTable createIPhysicalTable(String objName, String tabName,
                           String sasTabName, String desc, String dbmsType,
                           String memberType, IFolder folder) throws  RemoteException, 
                                                                      MdException {
  
      IPhysicalTable table = m_model.getObjectFactory().createNewPhysicalTable(m_reposID);
      // The name is checked against the folder's existing PhysicalTable names; if no valid name
      // results, a generated unique name is used.
      objName = WsMetadataNameUtil.getValidName(objName, (Tree)m_omr.acquireOMRObject(folder), "PhysicalTable");
      if (objName == null)
          objName = WsMetadataNameUtil.getUniqueNameForType("PhysicalTable");
      table.setName(objName);
      table.setDescription(desc);
      table.setSASTableName(sasTabName);
      // Only the member type "VIEW" marks the table as a view; createISAPSourceTable passes
      // "DATA".
      table.setView(memberType.equals("VIEW"));
      table.setFolder(folder);
  
      return table;
  }
  
//Creates IColumn object and sets BasicProperties
  protected IColumn createIColumn(String sasColName, String desc, int colLength, 
                int sasColLength, int sqlType, String sasType,
                String formatType, int formatLength, int formatDecs, 
                String inFormat) throws RemoteException {
  
      IColumn col = m_model.getObjectFactory().createNewColumn(m_reposID);
      col.setName(sasColName);
      col.setDescription(desc);
      col.setLength(colLength);
      // "C" becomes type 0 and any other value becomes 1.
      col.setType(sasType.equals("C") ? 0 : 1);
      col.setNullable(true);
      // Format type "BEST", length 12 and 0 decimals give "BEST12."; with 2 decimals they give
      // "BEST12.2".
      if (formatDecs == 0)
          col.setFormat(formatType + formatLength + ".");
      else
          col.setFormat(formatType + formatLength + "." + formatDecs);
      col.setInformat(inFormat);
      return col;
  }
  
  protected boolean addColumnMetadata(TableDescriptor tab, IPhysicalTable ptab,
                                    List keyColumns,
                                    List exclCols) throws WsAppServerFailException, 
                                                          WsAppServerCodeException, 
                                                          SQLException, RemoteException {
      boolean      rc = true;
      String       tableName = tab.getName();
      // A table name containing '/' is written as a quoted name literal, so /BIC/AZ becomes
      // '/BIC/AZ'n in the proc contents statement.
      tableName = tableName.indexOf('/') >= 0 ? "\'" +tableName + "\'n" : tableName;
      StringBuffer stmtbuf = new StringBuffer(200);
      stmtbuf.append("proc contents data=").append(m_ctx.getSAPEngineLibref())
             .append('.').append(tableName)
             .append(" out=work.outCont noprint nodetails;\n").append("run;\n");
      String stmt = stmtbuf.toString();
      Workspace.getDefaultLogger().debug(" Submitting Source: " + stmt);
      // proc contents writes one row per variable into work.outCont, and the query below reads it
      // back in variable order.
      m_appServer.submitSASCode(stmt);    
      stmtbuf = new StringBuffer(200);
      stmtbuf.append("select name, type, length, label, format, formatl, formatd, informat")
              .append(" from work.outCont order by varnum");
      ResultSet rs = null;
      try {
      rs = m_appServer.submitSQLStatement(stmtbuf.toString());
      while (rs.next()) {
          String name = rs.getString("NAME").trim();
          if (isExcludeColumn(exclCols, name))
              continue;
          // PROC CONTENTS reports TYPE 1 for numeric variables, mapped to "N"; every other value
          // is mapped to "C".
          IColumn col = createIColumn(name,
                         rs.getString("LABEL").trim(),
                         rs.getInt("LENGTH"),
                         rs.getInt("LENGTH"),
                         12,//SQL type VARCHAR
                         rs.getInt("TYPE") == 1  ? "N" : "C",
                         rs.getString("FORMAT").trim(),
                         rs.getInt("FORMATL"),
                         rs.getInt("FORMATD"),
                         rs.getString("INFORMAT").trim());
          // Once a name fails the check, rc stays false, so the method returns true only if every
          // kept column has a valid SAS name.
          if (rc) {
              rc = R3SDUtil.isValidSASName(name);
          }
          try {
              // The name is compared with '/' replaced by '_', matching how
              // initializePrimaryKeyMap stored key fields.
              if (((List)m_pkMap.get(tab.getName())).contains(name.replace('/','_'))) 
              {
                  // The column joins the key before its property is attached, so an MdException
                  // from setSAPKeyProperty records a warning but the column stays in the key.
                  keyColumns.add(col);
                  setSAPKeyProperty(col);
              }
          } catch (MdException e) {
              Workspace.getDefaultLogger().debug("Error during primary key creation for " + tab.getName());
              Workspace.getDefaultLogger().debug(e.toString());
              addWarning(e);
          } catch (RemoteException re) {
              Workspace.handleRemoteException(re);
          }
          // Every kept column is attached to the table, whether or not it is a key column.
          col.setTable(ptab);
        }
      }
      finally
      {
        R3SDUtil.closeResultSet(rs);
      }
      return rc;
  }
  
  /**
   * Both names have '/' mapped to '_' and are compared ignoring case, so "/bic/zf" is excluded by
   * "_BIC_ZF". The loop stops at the first match.
   */
  protected boolean isExcludeColumn(List exclCols, String colName) {
      if (exclCols == null)
          return false;
      boolean rc = false;
      colName = colName.replace('/','_');
      for (int i = exclCols.size() - 1; i >= 0 && !rc; i--) {
          String name = ((String)exclCols.get(i)).replace('/','_');
          rc = name.equalsIgnoreCase(colName);
      }
      return rc;
  }
  
  /**
   * Attaches a SAP property set with a KEYFIELD property to the column.
   * 
   * @param aColumn
   * @throws MdException
   * @throws RemoteException
   */
  private void setSAPKeyProperty(IColumn aColumn) throws MdException, RemoteException
  {
	// Builds a property set with role ATTRIBUTES that holds one KEYFIELD property with default
	// value "1" and a property type of SQL type 12. The objects are created in m_store rather than
	// through m_omr, and the column refers to the set by name and id.
	String name;
    PropertySet propertySet = (PropertySet) Workspace.getMdFactory().createComplexMetadataObject(m_store, "SAP", "PropertySet", m_reposID);
    propertySet.setSetRole("ATTRIBUTES");
    propertySet.setDesc(m_bundle.getString("R3SDWriteMetadata.SAPPropertySet.Desc.txt"));
    name = "KEYFIELD";
    Property property = (Property)Workspace.getMdFactory().createComplexMetadataObject(m_store, name, "Property", m_reposID); 
    property.setName(name);
    property.setPropertyName(name);
    property.setPropertyRole("INPUT");
    property.setDefaultValue(g_on);
    property.setUseValueOnly(g_on);
    property.setIsExpert(g_on);
    property.setIsLinked(g_off);
    property.setIsUpdateable(g_off);
    property.setDelimiter("\"\"");
    
    property.setDesc(m_bundle.getString("R3SDWriteMetadata.SAPColumnProperty.Key.Desc.txt"));
    PropertyType propertyType = (PropertyType) Workspace.getMdFactory().createComplexMetadataObject(m_store, m_bundle.getString("R3SDWriteMetadata.PropertyTypeNameString.txt"), "PropertyType", m_reposID);
    propertyType.setSQLType(12);
    property.getOwningTypes().add(propertyType);
    propertySet.getProperties().add(property);
    aColumn.setUserProperty(propertySet.getName(), propertySet.getId());
  }
  
  protected void addExtension(String name, String value, String desc,
                            IComplexPersistableObject complexObject) throws RemoteException  {
    // The attribute is created with the owner's ID and appended to that owner's extended attribute
    // list.
    IExtendedAttribute extAttr = m_model.getObjectFactory().createNewExtendedAttribute(complexObject.getID());
    extAttr.setName(name);
    extAttr.setValue(value);
    extAttr.setDescription(desc);
    complexObject.getExtendedAttributesList().add(extAttr);
  }  
}
