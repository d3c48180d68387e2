package com.ralnoro.sap.r3sd.hierarchy;

import com.ralnoro.etl.models.IComplexPersistableObject;
import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IOMRPersistable;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IFolder;
import com.ralnoro.etl.models.data.ILibrary;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.impl.BaseModel;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.job.IJob;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.sap.models.data.ISAPLibrary;
import com.ralnoro.sap.models.data.impl.SAPLibrary;
import com.ralnoro.sap.models.job.ISAPHierarchyLoaderTransform;
import com.ralnoro.sap.models.job.transforms.SAPHierarchyLoaderTransformModel;
import com.ralnoro.sap.r3sd.IHierarchyColumnsDescriptor;
import com.ralnoro.sap.r3sd.ISAPHierarchyDataAccessLayer;
import com.ralnoro.sap.shared.SAPWizardContext;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.metadata.WsMetadataUtil;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.HashMap;

/**
 * Wizard Utility class to take the selections made in the wizard and create the necessary metadata objects for table, column and transformations.
 *
 */

public class R3HierarchyMetadataWriter {

    private WAdminResource m_bundle = new WAdminResource(R3HierarchyMetadataWriter.class);
  
    /** The sap wizard context. */
    private SAPWizardContext m_ctx; 

    // The following properties hold the data collected in the wizard. These will be used to generate the SAP target table and load the table.
    private SASLibrary m_r3LibnameEngine;

	private Tree m_TreeGroup  = null;
    private String m_hierarchyType;
    private PhysicalTable m_table;
    private SASLibrary m_physicalStorageLibrary;
    private String m_setID;
    private String m_setLabel;
    private String m_chartOfAccounts;
    private String m_controllingArea;
    private boolean m_useCurrentDate;
    private boolean m_useCurrentToDate;
    private boolean m_allControllingAreas;
    private String m_rootNodeID;
    private String m_fromDate;
    private String m_toDate;
    private boolean m_addParentChildRelationship;
    private boolean m_addSourceSystemID;    
    private WAWizardDialog m_wizard;
    

    // Model and repository for the objects to be created.
    private String m_sRepositoryID;
    private IModel m_model;
    private ISAPHierarchyLoaderTransform m_sapHierarchyLoader;
    private IPhysicalTable m_targetTable;
    
    // Constants
    private static final String STRING_OPTION_TRUE = "Yes";
    /**
     * Only the exact string "Yes" turns an option on. The match is case-sensitive, so "yes", null
     * or any other value reads as false.
     */
    private static final String STRING_OPTION_FALSE = "No";

    // Localization support
    private HashMap setidMap = new HashMap();

	/**
	 * Instantiates a new r3 hierarchy metadata writer.
	 *
	 * @param ctx the sap context preferences
	 */
	public R3HierarchyMetadataWriter(WAWizardDialog wizard,
                                    SAPWizardContext ctx, 
                                    String hierarchyType,
                                    PhysicalTable table,
                                    SASLibrary physicalStorageLibrary,
                                    Tree treeGroup,
                                    String setID, 
                                    String setLabel, 
                                    String chartOfAccounts, 
                                    String controllingArea, 
                                    String useCurrentDate, 
                                    String useCurrentToDate, 
                                    String allControllingAreas, 
                                    String rootNodeID, 
                                    String fromDate, 
                                    String toDate, 
                                    boolean addParentChildRelationship,
                                    boolean addSourceSystemID) throws RemoteException 
    {
        m_ctx = ctx;
        
        m_hierarchyType = hierarchyType;
        m_table = table;
        m_physicalStorageLibrary = physicalStorageLibrary;
        m_r3LibnameEngine = m_ctx.getSAPEngineLibrary();
        
        m_TreeGroup = treeGroup;
        
        // Null strings become empty strings, so the transform setters in writeJob never get null
        // for these options.
        m_setID = setID == null ? "" :setID;
        m_setLabel = setLabel == null ? "": setLabel;
        m_chartOfAccounts = chartOfAccounts == null ? "" : chartOfAccounts;
        m_controllingArea = controllingArea == null ? "" : controllingArea;
        m_useCurrentDate = STRING_OPTION_TRUE.equals(useCurrentDate);
        m_useCurrentToDate = STRING_OPTION_TRUE.equals(useCurrentToDate);
        m_allControllingAreas = STRING_OPTION_TRUE.equals(allControllingAreas);
        m_rootNodeID = rootNodeID == null ? "" : rootNodeID;
        m_fromDate = fromDate == null ? "" : fromDate;
        m_toDate = toDate == null ? "" : toDate;
        m_addParentChildRelationship = addParentChildRelationship;
        m_addSourceSystemID = addSourceSystemID;
        m_wizard = wizard;

		CMetadata repos = (CMetadata) m_wizard.getWizardData( "REPOSITORY" );
		// The repository ID is read once and used for the new table, its columns' parent and the
		// job.
		m_sRepositoryID = repos.getFQID();
        m_model = new BaseModel();
        
    }

	/**
     * Write the metadata objects for tables, column descriptions and transformations.
     *
     * @throws WsAppServerFailException
     * @throws WsAppServerCodeException
     * @throws SQLException
     * @throws MdException 
     * @throws RemoteException 
     */
    public void writeMetadata() throws WsAppServerFailException, WsAppServerCodeException, SQLException, MdException, RemoteException {
        // Must run first: createColumns reads setidMap for the setID and parent column
        // descriptions.
        populateMaps();
        
        OMRAdapter omr = new OMRAdapter(m_model, Workspace.getMdFactory(), "save job");
        
        // The table is written before the job because writeJob uses m_targetTable for the job name
        // and data target. save is reached only if both writes succeed; dispose runs either way.
        try{
            //Write the target table metadata object
            writeTargetTable(omr);
            
            //Write the job metadata object
            writeJob(omr);

			// Commit to repository
			omr.save();
        }finally{
			omr.dispose();
        }        

    }

    /**
     * Creates the target table metadata object with its library, folder and columns.
     *
     * @throws WsAppServerFailException
     * @throws WsAppServerCodeException
     * @throws SQLException
     * @throws RemoteException
     * @throws MdException 
     */
    private void writeTargetTable(OMRAdapter omr) throws WsAppServerFailException, WsAppServerCodeException, SQLException, MdException, RemoteException {
          
        //Create blank table metadata object
        m_targetTable = m_model.getObjectFactory().createNewPhysicalTable(m_sRepositoryID);
        
        //Set the table metadata object properties based on wizard selections
        m_targetTable.setName(m_table.getName());
        // The name, SAS table name and description come from the table edited on the storage and
        // general property tabs.
        m_targetTable.setSASTableName(m_table.getSASTableName());
        m_targetTable.setDescription(m_table.getDesc());
        
        PhysicalTable mdoTable = (PhysicalTable)omr.acquireOMRObject(m_targetTable);
        mdoTable.setPublicType("Table");
        
		// set the library
		ILibrary library = (ILibrary) m_model.getObject(m_physicalStorageLibrary.getFQID());
		// Reuse the library if the model already holds it; otherwise load it by ID so the model
		// keeps one object for it.
		if( library == null ){
			SASLibrary mdoLibrary = (SASLibrary)omr.acquireOMRObject(m_physicalStorageLibrary.getId(), "SASLibrary");
			library = (ILibrary) omr.acquireObjectUsingTemplate(mdoLibrary);
		}
     	m_targetTable.setLibrary(library);
		  
		// Add folder from wizard selection
		setTreeGroup(omr, m_targetTable);
     	
		// Create column objects and add to table objects
		createColumns(omr);    	    	

		//Save in model
		m_targetTable.saveToOMR(omr);

		// Runs after saveToOMR so the modified-by stamp goes on the saved object.
		WsMetadataUtil.updateModifiedByFor(omr.acquireOMRObject(m_targetTable));
    }
    
    private ISAPHierarchyDataAccessLayer getDAL()
    {
    	return (ISAPHierarchyDataAccessLayer) m_wizard.getWizardData("SAP_DataAccessLayer");
    }
    
    /** 
     * Create column objects to represent the columns in the target table.
     * @param omr 
     *
     * @throws WsAppServerFailException
     * @throws WsAppServerCodeException
     * @throws SQLException
     * @throws RemoteException
     * @throws MdException 
     */
    private void createColumns(OMRAdapter omr) throws WsAppServerFailException, WsAppServerCodeException, SQLException, MdException, RemoteException {
	    // The column names, labels, formats, lengths and types come from the data access layer
	    // stored under "SAP_DataAccessLayer".
	    IHierarchyColumnsDescriptor coldesc = getDAL().getColumnDescription();
	    
        //Add levelColumn column object to the target table 
		IColumn target_column = m_model.getObjectFactory().createNewColumn(m_targetTable.getID());
        // Columns are added in a fixed order: level, N, setID, description, type, then controlling
        // area, parent and source system ID when they apply. Every column is marked not nullable.
        target_column.setName(coldesc.getLevelColumnName());
        target_column.setDescription(coldesc.getLevelColumnLabel());
        target_column.setFormat(coldesc.getLevelColumnSASFormat());
        target_column.setLength(coldesc.getLevelColumnSASLength());
        target_column.setType(coldesc.getLevelColumnSASType());
        target_column.setNullable(false);
        
		//Save column object
        m_targetTable.addColumn(target_column);
        // The link is set both ways: the column is in the table's list and points back at the
        // table.
        target_column.setTable(m_targetTable);

        //Add N column to the target table 
		target_column = m_model.getObjectFactory().createNewColumn(m_targetTable.getID());
        target_column.setName(coldesc.getNColumnName());
        target_column.setDescription(coldesc.getNColumnLabel());
        target_column.setFormat(coldesc.getNColumnSASFormat());
        target_column.setLength(coldesc.getNColumnSASLength());
        target_column.setType(coldesc.getNColumnSASType());
        target_column.setNullable(false);
        
		//Save column object
        m_targetTable.addColumn(target_column);
        target_column.setTable(m_targetTable);
        
        // Add setID column to the target table 
		target_column = m_model.getObjectFactory().createNewColumn(m_targetTable.getID()); 
        target_column.setName(coldesc.getSetIDColumnName());
        // The description is the localized label for the hierarchy type; a type not listed in
        // populateMaps gives null here.
        target_column.setDescription((String)setidMap.get(m_hierarchyType));
        target_column.setFormat(coldesc.getSetIDColumnSASFormat());
        target_column.setLength(coldesc.getSetIDColumnSASLength());
        target_column.setType(coldesc.getSetIDColumnSASType());
        target_column.setNullable(false);
        
		//Save column object
        m_targetTable.addColumn(target_column);
        target_column.setTable(m_targetTable);
            
        // Add description column to the target table 
		target_column = m_model.getObjectFactory().createNewColumn(m_targetTable.getID());
        target_column.setName(coldesc.getDescriptionColumnName());
        target_column.setDescription(coldesc.getDescriptionColumnLabel());
        target_column.setFormat(coldesc.getDescriptionColumnSASFormat());
        target_column.setLength(coldesc.getDescriptionColumnSASLength());
        target_column.setType(coldesc.getDescriptionColumnSASType());
        target_column.setNullable(false);
        
		//Save column object
        m_targetTable.addColumn(target_column);
        target_column.setTable(m_targetTable);

        //Add type column to the target table 
		target_column = m_model.getObjectFactory().createNewColumn(m_targetTable.getID());
        target_column.setName(coldesc.getTypeColumnName());
        target_column.setDescription(coldesc.getTypeColumnLabel());
        target_column.setFormat(coldesc.getTypeColumnSASFormat());
        target_column.setLength(coldesc.getTypeColumnSASLength());
        target_column.setType(coldesc.getTypeColumnSASType());
        target_column.setNullable(false);
        
		//Save column object
        m_targetTable.addColumn(target_column);
        target_column.setTable(m_targetTable);
        
        // Type "0109" gets no controlling area column; every other type gets one.
        if(!"0109".equals(m_hierarchyType)) {
            //Add controlling column to the target table 
    		target_column = m_model.getObjectFactory().createNewColumn(m_targetTable.getID());
            target_column.setName(coldesc.getControllingAreaColumnName());
            target_column.setDescription(coldesc.getControllingAreaColumnLabel());
            target_column.setFormat(coldesc.getControllingAreaColumnSASFormat());
            target_column.setLength(coldesc.getControllingAreaColumnSASLength());
            target_column.setType(coldesc.getControllingAreaColumnSASType());
            target_column.setNullable(false);
            
    		//Save column object
            m_targetTable.addColumn(target_column);
            target_column.setTable(m_targetTable);
        }

        // Conditionally add parentColumn column to the target table 
        if (m_addParentChildRelationship) {
            //Add PC column to the target table 
    		target_column = m_model.getObjectFactory().createNewColumn(m_targetTable.getID());
            target_column.setName(coldesc.getParentColumnName());
            // The parent description wraps the same type label in the Parent format string.
            target_column.setDescription(m_bundle.formatString("WriteR3HierarchyMetadata.Parent.fmt.txt", (String)setidMap.get(m_hierarchyType)));
            target_column.setFormat(coldesc.getParentColumnSASFormat());
            target_column.setLength(coldesc.getParentColumnSASLength());
            target_column.setType(coldesc.getParentColumnSASType());
            target_column.setNullable(false);
            
    		//Save column object
            m_targetTable.addColumn(target_column);
            target_column.setTable(m_targetTable);   
        }

        // Conditionally add source system id column to the target table
        if (m_addSourceSystemID) {
            // Add source system id column to the target table 
    		target_column = m_model.getObjectFactory().createNewColumn(m_targetTable.getID());
            target_column.setName(coldesc.getSourceSystemIDColumnName());
            target_column.setDescription(coldesc.getSourceSystemIDColumnLabel());
            target_column.setFormat(coldesc.getSourceSystemIDColumnSASFormat());
            target_column.setLength(coldesc.getSourceSystemIDColumnSASLength());
            target_column.setType(coldesc.getSourceSystemIDColumnSASType());
            target_column.setNullable(false);
            
    		//Save column object
            m_targetTable.addColumn(target_column);
            target_column.setTable(m_targetTable);
        }
    }

    /**
     * This method creates the job with the transformation that loads the target table.
     * 
     * @throws RemoteException
     * @throws MdException 
     */
    private void writeJob(OMRAdapter omr) throws MdException, RemoteException {
        
        //Create a new job object
        IJob job = m_model.getObjectFactory().createNewJob(m_sRepositoryID);
        // The job name is the LoadHierarchy pattern with the target table name filling {0}.
        job.setName(getFormattedString( "WriteR3HierarchyMetadata.LoadHierarchy.fmt.txt", m_targetTable.getName()));
        job.setDescription(m_bundle.getString("WriteR3HierarchyMetadata.LoadHierarchy.desc.txt"));

		Job mdoJob = (Job)omr.acquireOMRObject(job);
		mdoJob.setPublicType("Job");
		  
		// Add folder from wizard selection
		setTreeGroup(omr, job);

		//Create SAP Hierarchy Loader transformation based on transformation model
        m_sapHierarchyLoader = (ISAPHierarchyLoaderTransform) m_model.getObjectFactory().createNewTransform(SAPHierarchyLoaderTransformModel.getTransformTypeID(), m_sRepositoryID);
        m_sapHierarchyLoader.addDataTarget(m_targetTable);
        // The target is registered both as the transform's data target and in the job's data
        // objects.
        job.getDataObjectsList().add(m_targetTable);
        
		// create ISAPLibrary and assign it as the engine param.
        ISAPLibrary library = (ISAPLibrary) m_model.getObject(m_r3LibnameEngine.getFQID());
		// Same lookup as for the storage library. A new SAPLibrary has populateFor called before
		// loadFromOMR, so the load has the repository object to read from.
		if( library == null ){
			// create and populate from OMR
			library = new SAPLibrary(m_r3LibnameEngine.getFQID(), m_model);
        	omr.populateFor((IOMRPersistable) library);
			library.loadFromOMR( omr);
		}
		m_sapHierarchyLoader.setSapLibrary(library);
		// The transform goes in both the transforms list and the control-ordered list.
		job.getTransformsList().add(m_sapHierarchyLoader);
		job.getControlOrderedTransformsList().add(m_sapHierarchyLoader);        
        
        //User options
        //Assign the user options to the transformation
        m_sapHierarchyLoader.setHierarchyType(m_hierarchyType);
        m_sapHierarchyLoader.setSetID(m_setID);
        m_sapHierarchyLoader.setSetLabel(m_setLabel);
        m_sapHierarchyLoader.setChartOfAccounts(m_chartOfAccounts);
        m_sapHierarchyLoader.setControllingArea(m_controllingArea);
        m_sapHierarchyLoader.setUseCurrentFromDate(m_useCurrentDate);
        m_sapHierarchyLoader.setUseCurrentToDate(m_useCurrentToDate);
        m_sapHierarchyLoader.setAllControllingAreas(m_allControllingAreas);
        m_sapHierarchyLoader.setRootNodeID(m_rootNodeID);
        m_sapHierarchyLoader.setFromDate(m_fromDate);
        m_sapHierarchyLoader.setToDate(m_toDate);
        job.setCodeGenerationEnabled(true);

		//Write this metadata object to the repository
		job.saveToOMR(omr);

		WsMetadataUtil.updateModifiedByFor(omr.acquireOMRObject(job));
    }

    private String getFormattedString(String propertyString, String arg)
    {
            // The single argument fills {0}; for example, a pattern "Load {0}" with "HIER" gives
            // "Load HIER".
            Object[] args = new Object[1];
                  
            args[0] = arg;
            MessageFormat message = new MessageFormat(m_bundle.getString(propertyString));
              
            return message.format(args);
    }

    private void populateMaps() {
        // Keys are hierarchy type codes as held in m_hierarchyType, each mapped to its localized
        // label.
        setidMap.put("0109", m_bundle.getString("WriteR3HierarchyMetadata.GL.Account.txt"));
        setidMap.put("0105", m_bundle.getString("WriteR3HierarchyMetadata.Activity.Type.txt"));
        setidMap.put("0107", m_bundle.getString("WriteR3HierarchyMetadata.Business.Process.Number.txt"));
        setidMap.put("0101", m_bundle.getString("WriteR3HierarchyMetadata.Cost.Center.txt"));
        setidMap.put("0102", m_bundle.getString("WriteR3HierarchyMetadata.Cost.Element.txt"));
        setidMap.put("0108", m_bundle.getString("WriteR3HierarchyMetadata.Cost.Object.txt"));
        setidMap.put("0103", m_bundle.getString("WriteR3HierarchyMetadata.Order.Number.txt"));
        setidMap.put("0106", m_bundle.getString("WriteR3HierarchyMetadata.Profit.Center.txt"));
        setidMap.put("0104", m_bundle.getString("WriteR3HierarchyMetadata.Statistical.Key.Figure.txt"));
    }
	
	/**
	 * Sets the objects parent folder
	 * @param omr
	 * @param complexObject
	 */
	private void setTreeGroup( OMRAdapter omr, IComplexPersistableObject complexObject)
		throws MdException, RemoteException
	{
		// With no tree group the object gets no folder. This is called for the table and then the
		// job, so the second call finds the folder already in the model.
		if( m_TreeGroup != null ){
			Object object = m_model.getObject(m_TreeGroup.getFQID());
			if( object == null ){
				Tree mdoFolder = (Tree)omr.acquireOMRObject(m_TreeGroup.getFQID(), "Tree");
				object = (IFolder) omr.acquireObjectUsingTemplate( mdoFolder);
			}
			complexObject.setFolder((IFolder)object);
		}
	}
}
