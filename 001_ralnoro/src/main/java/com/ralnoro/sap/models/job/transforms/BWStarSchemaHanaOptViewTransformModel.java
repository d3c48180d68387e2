package com.ralnoro.sap.models.job.transforms;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.IMapping;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.metadata.remote.AbstractTransformation;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.sap.models.job.IBWStarSchemaViewTransform;
import com.ralnoro.workspace.TransformUtil;
import com.ralnoro.workspace.WAdminResource;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * BW star schema view loader that emits a SAS macro joining a fact table to its info object
 * dimensions through indexed key lookups.
 */
public class BWStarSchemaHanaOptViewTransformModel extends
		BWStarSchemaViewTransformModel implements IBWStarSchemaViewTransform {
	private static WAdminResource m_bundle = new WAdminResource(BWStarSchemaHanaOptViewTransformModel.class);

	/**
	 * BW Extended attribute value for the specific transformation type.
	 */
	private static final String BW_EXT_ATTR_STAR_SCHEMA_TRANSFORMATION = "STARVIEW_HANAOPT";

	/**
	 * The node type name of the transformation node in the BW supplier tree.
	 */
	private static final String BWSD_TREE_NODE_STAR_SCHEMA = "STARVIEW_HANAOPT";

	private static final String ARM_DISPLAY_NAME = "BWStarSchemaHanaOptView";


	/**
	 * Create a new model object instance.
	 * @param absoluteName The absolute name in the model.
	 * @param owner The owner.
	 */
	public BWStarSchemaHanaOptViewTransformModel(String absoluteName, IModel owner) {
		super(absoluteName, owner);
	}

	/**
	 * This is a abstract function that implementing class have to implement to make clear what transformation type they are.
	 * @return The class name of the transformation.  
	 */
	public String getTransformClass() {
		return "com.ralnoro.sapr3.R3Join.BWLoader";
	}

	/**
	 * This is a abstract function that implementing class have to implement to make clear what transformation type they are.
	 * @return The role of the transformation.
	 */
	public String getTransformRole() {
		return "Loader";
	} 

	/**
	 * @return The transformation type id this model is supporting.
	 */
	public static String getTransformTypeID() {
		return "com.ralnoro.sapr3.R3Join.BWLoader";
	}

	/**
	 * This is used to compare the model with other transformation models.
	 * The subclass provides/appends a transformation type to the name. 
	 * @return The transformation type.  
	 */
	public String getBWLoaderTransformationType() {
		return getBWLoaderTransformationTypeID();
	} 

	/**
	 * This is used get the full BW transformation type.
	 * It is used to create suppliers with node type id in the supplier tree.
	 * @return The BW transformation type.  
	 */
	public static String getFullBWLoaderTransformationType(){ 
		// The result is "com.ralnoro.sapr3.R3Join.BWLoader:STARVIEW_HANAOPT".
		return getTransformTypeID() + ":" + getBWLoaderTransformationTypeID();
	}

	/**
	 * This is used get the BW transformation type.
	 * It is used to create suppliers with node type id in the supplier tree.
	 * @return The BW transformation type.  
	 */
	public static String getBWLoaderTransformationTypeID() {
		return BW_EXT_ATTR_STAR_SCHEMA_TRANSFORMATION;
	}
	

	/**
	 * @return The default name for the transformation model.
	 */
	protected String getDefaultName(){
		return m_bundle.getString("BWStarSchemaViewTransformModel.Name.txt");
	}

	/**
	 * @return The display type for the transformation model.
	 */
	public String getDisplayType(){
		return m_bundle.getString("BWStarSchemaViewTransformModel.DisplayType.txt");
	}

	/**
	 * @return The display name for ARM.
	 */
	public String getAbsoluteName(){
		// This returns the fixed ARM name, not the absolute name passed to the constructor.
		return ARM_DISPLAY_NAME;
	}

	/**
	 * Save model to OMR.
	 * @param omrAd The OMR adapter.
	 * @throws MdException
	 * @throws RemoteException
	 */
	public void saveToOMR(OMRAdapter omrAd) throws MdException, RemoteException {
		// Nothing is written when the model is unchanged. The changed flag is reset only after the
		// WHERE analyzer has been saved too.
		if (!isChanged()) 
			return;
		super.saveToOMR(omrAd); 
		AbstractTransformation transformation = (AbstractTransformation) omrAd.acquireOMRObject(this);
		// The star schema name is stored under the "node type" variable with the STARVIEW_HANAOPT
		// tree node type. Loading reads it back with the same key.
		saveVariablesToOMR(omrAd, transformation, "node type", getStarSchemaName(), BWSD_TREE_NODE_STAR_SCHEMA);

		if (m_whereAnalyzer != null)
			m_whereAnalyzer.saveToOMR(omrAd);

		setChanged(false);
	}     

	/**
	 * Load model from OMR.
	 * @param omrAd The OMR adapter.
	 * @throws MdException
	 * @throws RemoteException
	 */
	public void loadFromOMR(OMRAdapter omrAd) throws MdException, RemoteException {

		super.loadFromOMR(omrAd);
		AbstractTransformation transformation = (AbstractTransformation) omrAd.acquireOMRObject(this);

		String sStarSchemaName = loadVariablesFromOMR(transformation, "node type", BWSD_TREE_NODE_STAR_SCHEMA);
		setStarSchemaName(sStarSchemaName);

		setChanged(false);
	}

	/**
	 * Generate code fragment that creates the star schema view (or table) from the fact table and its dimension tables.
	 * @param cs The code segment that is seed to fill with the needed code. This code segment is gained by the caller (higher level) which collects all needed code to make a executable program from all the needed code fragments from all transformation models.
	 * @return Generated code segment (same as the code gained as parameter, but with more code).
	 * @throws CodegenException
	 * @throws MdException
	 * @throws RemoteException
	 * @throws BadServerDefinitionException
	 * @throws BadLibraryDefinitionException
	 * @throws ServerException
	 */
	protected ICodeSegment getGeneratedCode(ICodeSegment cs) 
	throws CodegenException, MdException, RemoteException,
	BadServerDefinitionException, BadLibraryDefinitionException,
	ServerException{

		boolean foundAnyInputDimension = false;

		List<String> tmpTablesToDelete = new ArrayList<String>(10);

		// Only the first target table is used, both for the output columns and for the star view
		// itself.
		ITable[] targets = getTargetTables();
		IColumn[] columnsAL = targets[0].getColumns();

		// Get comparisson metadata
		Set<String> outputColumnsHs = new HashSet<String>(10);
		for(int i=0;i<columnsAL.length;i++) {
			outputColumnsHs.add(columnsAL[i].getName());
		}
		columnsAL = null;

		Map<String, List<IMapping>> hm_mappings = new HashMap<String, List<IMapping>>(10);

		Set<String> mappedFactTableColumnsHs = new HashSet<String>(10);

		// Group mappings by the fact table key field of their dimension, or by the fact table itself
		IMapping[] mappings = getMappings();
		for(int i=0;i<mappings.length;i++) {
			IMapping map = mappings[i];
			IColumn sourceColumn = null;
			IColumn targetColumn = null;
			ITable inTab = null;

			// Only the first source and first target column of a mapping are used. A mapping
			// missing either is skipped.
			if(map.getSourceCount()>0)
				sourceColumn = map.getSources()[0];
			if(map.getTargetCount()>0)
				targetColumn = map.getTargets()[0];

			if( sourceColumn== null || targetColumn == null)
				continue;

			inTab =  sourceColumn.getTable();
			if(inTab!=null) {
				// INFOOBJECT mappings are grouped under the fact key column named by the target's
				// SID_COLUMN_FACT attribute, and FACT mappings under the fact table ID. Tables of
				// any other TYPE, or with no TYPE, are ignored.
				String type = getExtendendedAttributeValue(inTab, "TYPE");
				if(type!=null) {
					String key = null;
					if(type.equalsIgnoreCase("INFOOBJECT"))
						key = getExtendendedAttributeValue(targetColumn, "SID_COLUMN_FACT");
					else if(type.equalsIgnoreCase("FACT")) {
						key = inTab.getID();
						mappedFactTableColumnsHs.add(sourceColumn.getName());
					}
					if(key!=null) {
						List<IMapping> mappings_other = null;
						if( !hm_mappings.containsKey(key) ) {
							mappings_other = new ArrayList<IMapping>();
							hm_mappings.put(key, mappings_other );
						} else {
							mappings_other = hm_mappings.get(key);
						}
						mappings_other.add(map);
					}
				}
			}
		}

		cs.addSourceCode("%macro etlsBW_createStarSchema;\n").indent();

		String expression = null; 
		expression = "";
		if (this.getWhereExpression() != null) 
			expression = this.getWhereExpression().getText(cs.getCurrentServer(),cs.isQuoting(),false);

		try {

			ITable[] inputTables = getSourceTables();

			boolean foundSourceFactTable = false;
			IPhysicalTable sourceFactTable = null;
			// The loop stops at the first input carrying TYPE=FACT. Every input is cast to
			// IPhysicalTable.
			for(int i=0; i<inputTables.length&&!foundSourceFactTable;i++){
				sourceFactTable = (IPhysicalTable) (inputTables[i]);
				foundSourceFactTable|=hasExtendedAttribute(sourceFactTable, "TYPE", "FACT");
			}
			if(!foundSourceFactTable){
				sourceFactTable=null;
				throw new CodegenException(m_bundle.getString("BWLoaderTransformation.Codegen.MissingFactTable.msg.txt"),this) ;
			}
			String sourceFactTableName=sourceFactTable.getFullNameQuotedAsNeeded(cs.getCurrentServer(), false, false);
			String sourceFactTableReadPasswordOption = cs.parsePasswordOption(sourceFactTable.getTableOptions(false,null), ICodeSegment.READ_PASSWORD_PATTERN);
			String sourceFactTableAlterPasswordOption = cs.parsePasswordOption(sourceFactTable.getTableOptions(false,null), ICodeSegment.ALTER_PASSWORD_PATTERN);

			IPhysicalTable starSchemaViewTable = (IPhysicalTable)targets[0];
			String outType = starSchemaViewTable.isView() ? "VIEW" : "DATA";

			// Compare dimensions in target table with dimensions from input tables. If dimension exists only in input tables, then drop dimension from result
			Set<String> dropOutHs = new HashSet<String>();
			IColumn factTableColumns[] = sourceFactTable.getColumns();
			Set<String> factTableColumnsHs = new HashSet<String>();
			for(int i=0;i<factTableColumns.length;i++)
				factTableColumnsHs.add(factTableColumns[i].getName());

			// Get information about redundant dimension-fields, that should be dropped
			Set<String> keyset = hm_mappings.keySet();
			Iterator<String> iter = keyset.iterator();
			// A dimension key is dropped from the result only when it is a fact column, is not
			// itself mapped from the fact table, and is not a target column. It is still kept on
			// input because the lookups need it.
			while(iter.hasNext()) {
				String item = iter.next();
				if(!item.equalsIgnoreCase(sourceFactTable.getID()))
					if(factTableColumnsHs.contains(item))
						if(mappedFactTableColumnsHs!=null)
							if(!mappedFactTableColumnsHs.contains(item))
								if(!outputColumnsHs.contains(item))
									dropOutHs.add(item);
			}
			keyset = null;
			factTableColumns = null;
			factTableColumnsHs = null;
			mappedFactTableColumnsHs = null;

			List<List<String>> dimensions = new ArrayList<List<String>>();

			// Take each dimension field and retrieve needed metadata of respective dimension-view
			columnsAL=sourceFactTable.getColumns();
			int factColumnSize = columnsAL.length;
			// A fact column flagged SID=X is joined to every INFOOBJECT input table whose
			// INFOOBJECT attribute matches its own. The last SID=X column of that table becomes
			// the dimension key, and a table without one is skipped.
			for(int k=0;k<factColumnSize;k++){
				if(hasExtendedAttribute(columnsAL[k], "SID", "X")) {

					// Field in fact table is a key field
					String refInfoObject = getExtendendedAttributeValue(columnsAL[k], "INFOOBJECT");
					for(int i=0; i<inputTables.length;i++){
						IPhysicalTable inputTable = (IPhysicalTable) inputTables[i];
						boolean isInfoObjectTable = false;
						isInfoObjectTable = hasExtendedAttribute(inputTable, "TYPE", "INFOOBJECT");
						if(isInfoObjectTable) {

							// Input table is info object table => Is it the respective dimension that relates to respective field in fact table
							String infoObject = getExtendendedAttributeValue(inputTable, "INFOOBJECT");
							if(infoObject.equalsIgnoreCase(refInfoObject)) {
								IColumn column = null;
								String keyFieldNameInfoObject = null;
								String keyFieldNameFactTable = columnsAL[k].getName().trim();	
								IColumn[] columns = inputTable.getColumns();
								for(int j=0;j<columns.length;j++) {
									column = columns[j];
									String sasColnm = column.getName().trim();
									// Determine key field name
									boolean isSID = hasExtendedAttribute(column, "SID", "X");
									if(isSID) {
										keyFieldNameInfoObject = sasColnm;
									}
								}
								// Dimension table found? Then put needed metadata into dimensions list
								if(keyFieldNameInfoObject!=null) {
									String libref = inputTable.getLibref(cs.getCurrentServer());
									String sasTabNm=inputTable.getSASTableName().trim(); 
									String fullSasTabNm=inputTable.getFullNameQuotedAsNeeded(cs.getCurrentServer(), false, false);
									String sasTabReadPasswordOption = cs.parsePasswordOption(inputTable.getTableOptions(false,null), ICodeSegment.READ_PASSWORD_PATTERN);
									String sasTabAlterPasswordOption = cs.parsePasswordOption(inputTable.getTableOptions(false,null), ICodeSegment.ALTER_PASSWORD_PATTERN);
									// Later code reads these entries by position, so the order is
									// fixed: 0 full name, 1 dimension key, 2 libref, 3 member
									// name, 4 read password, 5 alter password, 6 fact key column.
									List<String> adimension = new ArrayList<String>(7);
									adimension.add(fullSasTabNm);
									adimension.add(keyFieldNameInfoObject);
									adimension.add(libref);
									adimension.add(sasTabNm);
									adimension.add(sasTabReadPasswordOption);
									adimension.add(sasTabAlterPasswordOption);
									adimension.add(keyFieldNameFactTable);
									dimensions.add(adimension);
									foundAnyInputDimension = true;
								}
							}
						}
					}
				}
			}

			int dimensionSize = dimensions.size();

			// At least one matched dimension is required, otherwise the star cannot be built.
			if(!foundAnyInputDimension)
				throw new CodegenException(m_bundle.getString("BWLoaderTransformation.Codegen.InvalidDefinitionOfInputDimensions.msg.txt"),this);

			// A work table name without a libref is qualified with WORK, and the table is listed
			// for deletion at the end of the macro.
			String bwFactContentNm = TransformUtil.createWorkTableName(2);
			if(bwFactContentNm.indexOf('.')<=0)
				bwFactContentNm = "WORK."+bwFactContentNm;
			tmpTablesToDelete.add(bwFactContentNm);

			// Use the existing sort order of the fact table if it is sorted by all key fields; otherwise sort it now
			cs.addCommentLine("Check if fact table is already somehow sorted by all keyfields. If yes, use the found sort order.");
			cs.addSourceCode("%if %sysfunc(exist(").addSourceCode(sourceFactTableName);
			if(sourceFactTableReadPasswordOption.length()>0)
				cs.addSourceCode("(").addSourceCode(sourceFactTableReadPasswordOption).addSourceCode(")");
			cs.addSourceCode(",DATA)) = 1 %then %do;\n").indent();

			cs.addSourceCode("proc contents data=").addSourceCode(sourceFactTableName.trim());
			if(sourceFactTableReadPasswordOption.length()>0)
				cs.addSourceCode("(").addSourceCode(sourceFactTableReadPasswordOption).addSourceCode(")");
			cs.addSourceCode("\n").indent().addSourceCode("out="+bwFactContentNm+"(keep=name sortedby) noprint;\n").unIndent()
			.addSourceCode("quit;\n");

			cs.addSourceCode("%let sortFactBy=;\n");
			// Only key fields whose SORTEDBY position falls in 1..n are selected, in sort order,
			// so a found sequence is a leading prefix of the table's sort keys.
			cs.addSourceCode("proc sql noprint;\n").indent()
			.addSourceCode("select name into :sortFactBy separated by ' '\n").indent()
			.addSourceCode("from "+bwFactContentNm+"\n").indent()
			.addSourceCode("where name in (\n").indent();
			for(int dimi=0;dimi<dimensionSize;dimi++) { 				    
				// Names are quoted and separated by commas, with no comma after the last one.
				cs.addSourceCode("\"").addSourceCode(dimensions.get(dimi).get(6).toString()).addSourceCode(dimi<dimensionSize-1?"\",\n":"\"\n");
			}
			cs.unIndent().addSourceCode(")\n")
			.addSourceCode("and sortedby > 0\n")
			.addSourceCode("and sortedby <= "+Integer.toString(dimensionSize)+"\n")
			.addSourceCode("order by sortedby;\n").unIndent().unIndent().unIndent()
			.addSourceCode("quit;\n");

			// If the fact table is not already sorted by exactly these keys in leading positions
			// 1..n, it is sorted in place by all keys in dimension order. For example, with 3
			// dimensions the existing order is kept only when &sqlobs is 3. The sort rewrites the
			// table, so it uses the alter password.
			cs.addSourceCode("%if &sqlobs ne ").addSourceCode(Integer.toString(dimensionSize)).addSourceCode(" %then %do;\n").indent()
			.addSourceCode("%let sortFactBy=");for(int dimi=0;dimi<dimensionSize;dimi++) { 				    
				cs.addSourceCode(" ").addSourceCode(dimensions.get(dimi).get(6).toString());
			}
			cs.addSourceCode(";\n")
			.addSourceCode("proc sort data=").addSourceCode(sourceFactTableName);
			if(sourceFactTableAlterPasswordOption.length()>0)
				cs.addSourceCode("(").addSourceCode(sourceFactTableAlterPasswordOption).addSourceCode(")");
			cs.addSourceCode(";\n").indent()
			.addSourceCode("by &sortFactBy;\n").unIndent()
			.addSourceCode("run;\n")
			.addSourceCode("%rcset(&syserr);\n")
			.addSourceCode("%if &syserr > 2 %then %goto factSortErr;\n")
			.unIndent().addSourceCode("%end;\n")
			.unIndent().addSourceCode("%end;\n\n");

			String idx2createTabNm = TransformUtil.createWorkTableName(3);
			if(idx2createTabNm.indexOf('.')<=0)
				idx2createTabNm = "WORK."+idx2createTabNm;
			tmpTablesToDelete.add(idx2createTabNm);

			cs.addCommentLine("Ensure existence of required indices on dimension tables.");
			// KEY= lookups in the data step need an index on the dimension SID column. A simple
			// index is created only when PROC CONTENTS reports none for that column.
			for(int dimi=0;dimi<dimensionSize;dimi++) { 				    

				List<String> adimension = dimensions.get(dimi);

				String ds2lvl = adimension.get(0);
				String dimkeyfld = adimension.get(1);
				String libref = adimension.get(2);
				String memname = adimension.get(3);
				String dsReadPasswordOption = adimension.get(4);
				String dsAlterPasswordOption = adimension.get(5);

				cs.addSourceCode("%local numobs;\n")
				.addSourceCode("%let numobs=0;\n");
				cs.addSourceCode("proc contents data=").addSourceCode(ds2lvl);
				if(dsReadPasswordOption.length()>0)
					cs.addSourceCode("(").addSourceCode(dsReadPasswordOption).addSourceCode(")");
				cs.addSourceCode(" nodetails noprint out=").addSourceCode(idx2createTabNm)
				.addSourceCode(";\n");
				cs.addSourceCode("run;\n");

				cs.addSourceCode("proc sql noprint;\n").indent()
				.addSourceCode("select count(*) into :numobs from ")
				.addSourceCode(idx2createTabNm).addSourceCode(" where upcase(name) = '")
				.addSourceCode(dimkeyfld.toUpperCase()).addSourceCode("' and idxusage = 'SIMPLE';\n")
				.unIndent().addSourceCode("quit;\n");

				cs.addSourceCode("%if %eval(&numobs)=0 %then %do;\n").indent()
				.addSourceCode("proc datasets lib=").addSourceCode(libref).addSourceCode(" nolist;\n").indent()
				.addSourceCode("modify ").addSourceCode(memname);
				if(dsAlterPasswordOption.length()>0)
					cs.addSourceCode("(").addSourceCode(dsAlterPasswordOption).addSourceCode(")");
				cs.addSourceCode(";\n").indent()
				.addSourceCode("index create ").addSourceCode(dimkeyfld).addSourceCode(";\n")
				.unIndent().unIndent()
				.addSourceCode("quit;\n")
				.unIndent().addSourceCode("%end;\n");
			}

			cs.addCommentLine("Create Star");

			String libref = starSchemaViewTable.getLibref(cs.getCurrentServer());

			// Check if a table with the same to be created tablename currently using different type exists (View or Table)
			String outtabnm2lvl = starSchemaViewTable.getFullNameQuotedAsNeeded(cs.getCurrentServer(), false, false);

			// Determine moreover table options of target table
			String outtabTableOptions = starSchemaViewTable.getTableOptions(false, null);
			String outtabReadPasswordOption = cs.parsePasswordOption(outtabTableOptions,ICodeSegment.READ_PASSWORD_PATTERN);

			// An existing member of the other type (view versus data set) with the target name is
			// deleted first, so the new member does not clash with it.
			String droptype = (outType.equalsIgnoreCase("VIEW"))?"DATA":"VIEW";

			cs.addSourceCode("%if %sysfunc(exist(").addSourceCode(outtabnm2lvl);
			if(outtabReadPasswordOption.length()>0)
				cs.addSourceCode("(").addSourceCode(outtabReadPasswordOption).addSourceCode(")");
			cs.addSourceCode(",").addSourceCode(droptype).addSourceCode(")) = 1 %then %do;\n").indent()
			.genTableDelete(starSchemaViewTable).unIndent().addSourceCode("%end;\n\n");

			cs.addSourceCode("data ").addSourceCode(outtabnm2lvl);
			if(outtabTableOptions.length()>0)
				cs.addSourceCode("(").addSourceCode(outtabTableOptions).addSourceCode(")");
			if (outType.equalsIgnoreCase("VIEW"))
				cs.addSourceCode(" / VIEW=" + outtabnm2lvl); 

			cs.addSourceCode(";\n").indent();

			columnsAL = targets[0].getColumns();
			int lsize = columnsAL.length;
			// The ATTRIB statements come before SET, so the target column definitions fix variable
			// order and attributes.
			for (int i=0;i<lsize;i++) {
				cs.addSourceCode(columnsAL[i].getAttribStatement(cs.isQuoting(), true, true, true));
			}

			cs.addSourceCode("set ").addSourceCode(sourceFactTableName);

			List<IMapping> ioMaps = null;
			ioMaps = hm_mappings.get(sourceFactTable.getID());
	 		  
			Set<String> keys = hm_mappings.keySet();
			cs.addSourceCode("(");

			// Add password to dataset
			if(sourceFactTableReadPasswordOption!=null)
				cs.addSourceCode(sourceFactTableReadPasswordOption);

			// The keep list holds every dimension key plus each mapped fact column. Mapped fact
			// columns are then renamed to their target names.
			cs.addSourceCode(" keep=\n");
			Iterator<String> iter1 = keys.iterator();
			while(iter1.hasNext()) {
				String item = iter1.next();
				if(!item.equalsIgnoreCase(sourceFactTable.getID()))
					cs.addSourceCode(item).addSourceCode("\n");
			}
			if(ioMaps!=null)
				for(int i=0;i<ioMaps.size();i++){
					IMapping ioMap = (IMapping)ioMaps.get(i);
					IColumn sourceColumn=ioMap.getSources()[0];
					String sourceColumnName = sourceColumn.getColumnName(cs);
					cs.addSourceCode(sourceColumnName).addSourceCode("\n");
				}
			cs.addSourceCode("\n");
			if(ioMaps!=null) {
				cs.addSourceCode(" rename=(\n");
				for(int i=0;i<ioMaps.size();i++){
					IMapping ioMap = (IMapping)ioMaps.get(i);
					IColumn sourceColumn=ioMap.getSources()[0];
					IColumn targetColumn=ioMap.getTargets()[0];
					String sourceColumnName = sourceColumn.getColumnName(cs);
					String targetColumnName = targetColumn.getColumnName(cs);
					cs.addSourceCode(sourceColumnName).addSourceCode("=").addSourceCode(targetColumnName).addSourceCode("\n");
				}
				cs.addSourceCode(" )");
			} 
			cs.addSourceCode(")\n"); 
			cs.addSourceCode(";\n\n");
			

			if(!dropOutHs.isEmpty()) {
				cs.addSourceCode("drop\n").indent();
				Iterator<String> i = dropOutHs.iterator();
				while(i.hasNext())
					cs.addSourceCode(i.next()+"\n");
				cs.unIndent().addSourceCode(";\n\n");
			}

			for(int dimi=0;dimi<dimensionSize;dimi++) { 				    
				List<String> adimension = dimensions.get(dimi);

				String ds2lvl = adimension.get(0);
				String keyFieldNameInfoObject = adimension.get(1);
				String dsReadPasswordOption = adimension.get(4);

				String keyFieldNameFactTable = adimension.get(6);

				// Add mapping custom mapping information to dimension table's dataset, if any exists
				ioMaps = hm_mappings.get(keyFieldNameFactTable);

				// The dimension keeps its SID column plus the mapped columns, and renames the SID
				// to the fact key name so that KEY= matches the fact variable. The same option
				// string serves both the first lookup and the SID 0 retry.
				StringBuffer dsOptions = new StringBuffer("(");
				dsOptions.append(dsReadPasswordOption);
				dsOptions.append(" keep=\n");
				dsOptions.append(keyFieldNameInfoObject).append("\n");
				for(int i=0; ioMaps!=null && i<ioMaps.size();i++){
					IMapping ioMap = (IMapping)ioMaps.get(i);
					IColumn sourceColumn=ioMap.getSources()[0];
					String sourceColumnName = sourceColumn.getColumnName(cs);
					dsOptions.append(sourceColumnName).append("\n");
				}
				dsOptions.append("\n").append(" rename=(\n").append(keyFieldNameInfoObject).append("=").append(keyFieldNameFactTable).append("\n");
				for(int i=0;ioMaps!=null && i<ioMaps.size();i++){
					IMapping ioMap = (IMapping)ioMaps.get(i);
					IColumn sourceColumn=ioMap.getSources()[0];
					IColumn targetColumn=ioMap.getTargets()[0];
					String sourceColumnName = sourceColumn.getColumnName(cs);
					String targetColumnName = targetColumn.getColumnName(cs);
					dsOptions.append(sourceColumnName).append("=").append(targetColumnName).append("\n");
				}
				dsOptions.append(" )");
				dsOptions.append(")\n");
				
				// The retained "_0" copy holds the last key looked up, so each dimension is read
				// only when the fact key changes; this relies on the fact rows being sorted by the
				// keys. For example, key values 5, 5, 7 cause two lookups, and the second row
				// reuses the dimension values already in the PDV.
				String keyFieldNameFactTable0 = keyFieldNameFactTable+"_0";
				
				// If the key is not found, the key is set to 0 and looked up again. If SID 0 is
				// also missing (_DSENOM), the error flag is cleared and RETURN skips the explicit
				// OUTPUT, so the fact row is not written.
				cs.addSourceCode("retain "+keyFieldNameFactTable0+";\n").addSourceCode("drop " + keyFieldNameFactTable0 + ";\n")
				.addSourceCode("if "+keyFieldNameFactTable+" ne "+keyFieldNameFactTable0+" then do;\n").indent()
				.addSourceCode(keyFieldNameFactTable0+" = "+keyFieldNameFactTable+";\n")
				.addSourceCode("set "+ds2lvl+"\n").indent().addSourceCode(dsOptions)
				.addSourceCode("key="+keyFieldNameFactTable+";\n\n").unIndent()
				.addSourceCode("if _iorc_ ne 0 then do;\n").indent()
				.addSourceCode("_error_=0;\n")
				.addSourceCode(keyFieldNameFactTable+" = 0;\n")
				.addSourceCode("set " + ds2lvl+"\n").indent()
				.addSourceCode(dsOptions).addSourceCode("key="+keyFieldNameFactTable+";\n\n").unIndent()
				.addSourceCode("if _iorc_ = %sysrc(_DSENOM) then do;\n").indent()
				.addSourceCode("_error_ = 0;\n")
				.addSourceCode("return;\n").unIndent().addSourceCode("end;\n").unIndent().addSourceCode("end;\n").unIndent().addSourceCode("end;\n\n");
			}

			// Add where condition, if any
			if (expression != null && expression.length()>0)
				cs.addSourceCode("if "+expression+";\n");

			cs.addSourceCode("output;\n").unIndent().addSourceCode("run;\n");
			cs.addSourceCode("%rcset(&syserr);\n"); 
			// Any nonzero SYSERR here counts as failure, whereas the fact sort above fails only
			// above 2.
			cs.addSourceCode("%if &syserr > 0 %then %goto starErr;\n\n");

			// The WHERE log is written to the target library as "_UWC" followed by the target
			// table name.
			String whereLogNm = (libref.trim() + "._UWC" + starSchemaViewTable.getSASTableName().trim());
			codegenWriteWhereLog(cs,whereLogNm,expression,true);

			// Success and both error labels all reach %endmac, so the temporary tables are deleted
			// on every path.
			cs.addSourceCode("%goto endmac;\n\n");
			cs.addSourceCode("%factSortErr:\n").indent()
			.addSourceCode("%put ERROR: Could not sort FACT table.;\n")
			.addSourceCode("%goto endmac;\n\n").unIndent()
			.addSourceCode("%starErr:\n").indent()
			.addSourceCode("%put ERROR: Could not create Star schema.;\n")
			.addSourceCode("%goto endmac;\n\n").unIndent()
			.addSourceCode("%endmac:\n");	

			cs.genTableDelete(tmpTablesToDelete);
			cs.unIndent().addSourceCode("%mend etlsBW_createStarSchema;\n\n").addSourceCode("%etlsBW_createStarSchema;\n\n");

		} catch (Exception e) {
			// Every exception, including a CodegenException raised above, is rethrown as a
			// CodegenException carrying only its message.
			throw new CodegenException(e.getMessage(),this);
		}

		return cs;
	}

}
