/*
 * Works out how the WHERE filter of a star-schema-view loader transform can be pushed upstream to
 * the fact, dimension and info-object tables that feed it, and writes the chosen filters back.
 * analyze traces every column placeholder in the tokenized filter back through producer mappings
 * to the table it comes from (analyzeSourceColumn). It parses the filter and, for each candidate
 * upstream table, keeps only the AND-parts whose tables that table's join can reach, adding INNER
 * JOIN text built by updateJoinCondition. Each result becomes a ten-slot row compared against what
 * the table's consumer transform already stores; propagate writes selected rows back, and
 * clearSubset and clearAll remove them. Per-analysis state sits in m_hmSourceTables and the two
 * key maps, which analyze clears and refills, while m_hmJobs collects upstream jobs loaded on the
 * way so isChanged and saveToOMR cover them.
 */
package com.ralnoro.sap.transforms.bwloader;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.job.IBooleanExpression;
import com.ralnoro.etl.models.job.ICodeGenerationEnvironment;
import com.ralnoro.etl.models.job.IDataTransform;
import com.ralnoro.etl.models.job.IJob;
import com.ralnoro.etl.models.job.IMapping;
import com.ralnoro.etl.models.job.ITextExpression;
import com.ralnoro.etl.models.job.ITextOperand;
import com.ralnoro.etl.models.job.impl.BaseTextExpression;
import com.ralnoro.etl.models.job.impl.CodeSegment;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.job.transforms.sql.IAliasColumn;
import com.ralnoro.etl.models.job.transforms.sql.IQuery;
import com.ralnoro.etl.models.job.transforms.sql.ISQLSource;
import com.ralnoro.etl.models.job.transforms.sql.ISQLTransform;
import com.ralnoro.etl.models.job.transforms.sql.IWhere;
import com.ralnoro.etl.models.job.transforms.sql.impl.ClauseType;
import com.ralnoro.etl.models.job.transforms.sql.impl.SQLJoinTransformModel;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.etl.models.other.IExtendedAttribute;
import com.ralnoro.etl.models.other.IServer;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.ServerContext;
import com.ralnoro.metadata.remote.TransformationActivity;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.query.Query;
import com.ralnoro.query.QueryException;
import com.ralnoro.query.datasources.Function;
import com.ralnoro.query.models.CompoundExpression;
import com.ralnoro.query.models.Expression;
import com.ralnoro.query.models.ExpressionList;
import com.ralnoro.query.models.ParenExpression;
import com.ralnoro.query.models.UnparsedExpression;
import com.ralnoro.query.parser.Parser;
import com.ralnoro.query.parser.Token;
import com.ralnoro.query.parser.TokenList;
import com.ralnoro.query.parser.Tokenizer;
import com.ralnoro.query.wa.WAdminDataSource;
import com.ralnoro.rio.MVAResultSet;
import com.ralnoro.sap.models.data.IDimensionMapping;
import com.ralnoro.sap.models.job.IBWDimensionLoaderTransform;
import com.ralnoro.sap.models.job.IBWFactTableLoaderTransform;
import com.ralnoro.sap.models.job.IBWLoaderWhereTransform;
import com.ralnoro.sap.models.job.IBWStarSchemaViewTransform;
import com.ralnoro.sap.models.job.transforms.BWDimensionLoaderTransformModel;
import com.ralnoro.sap.models.job.transforms.BWFactTableLoaderTransformModel;
import com.ralnoro.sap.models.job.transforms.BWLoaderTransformModel;
import com.ralnoro.sap.models.job.transforms.BWStarSchemaViewTransformModel;
import com.ralnoro.sap.shared.R3SDUtil;
import com.ralnoro.sap.shared.SASLogDialog;
import com.ralnoro.wadmin.visuals.common.CodeGenerationEnvironmentFactory;
import com.ralnoro.workspace.ExpressionParser;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Each instance analyzes one transform: construction reads the editable jobs once, and the parser,
 * query and application-server connection are kept and reused across later analyze calls.
 */
public class BWWhereAnalyzer {

	// Properties
	private WAdminResource bundle = new WAdminResource(BWWhereAnalyzer.class);
	/**
	 * Static, so one context set through setServerContext is shared by every instance of the
	 * analyzer.
	 */
	private static ServerContext _serverContext;
	/**
	 * Static and assigned in the constructor, so getDiffString and getEqualString return null
	 * until an instance exists; rows compare their status against these exact objects by
	 * reference.
	 */
	private static String _statusDiff,
			_statusEqual;
	/**
	 * Name stamped on the boolean expression that propagate adds to an info-object SQL join;
	 * clearSubset, getPropagatedSQLWhere and getOriginalSQLWhere find that expression again by
	 * this name, ignoring case.
	 */
	private static String SQLJoinPropagatedFilter = "PropagatedFilter"; 
    /**
     * Upper bound on the tables one generated join may use; analyze drops candidate tables from
     * the end of its list until usedTables fits, so 17 used tables forces another pass with one
     * candidate fewer.
     */
    private final int maxNumOfTablesInJoin = 16;
    /**
     * Data source, query and parser are created once in the constructor and shared by the
     * tokenizing, parsing and SQL generation of every analyze call.
     */
    private WAdminDataSource _dataSource;
	private Query _query;
	private Parser _parser;
    /**
     * Maps each placeholder marker of the tokenized filter to the c_tables trace built for its
     * column; analyze clears and refills it, and most helpers read it to turn markers into tables.
     */
    private HashMap m_hmSourceTables = new HashMap();
    /**
     * Key is the trimmed sid table ID directly followed by the trimmed SAP dimension table ID;
     * value is the dimension's SID column taken from a dimension mapping, read back by
     * getSidKeyNameForDimensionTable.
     */
    private HashMap m_hmSidDimensionKeys = new HashMap();
    /**
     * Trimmed sid table ID to the distinct fact column names, taken from SID_COLUMN_FACT
     * attributes, that lead to it; only the isFactOfHanaOptimizedCube branch of
     * updateJoinCondition reads it, emitting one join per name.
     */
    private HashMap m_hmSidFactKeys = new HashMap();
    private IBWStarSchemaViewTransform m_transform;
    /**
     * IDs of editable jobs found by getValidJobs at construction; loadProducerJob loads only jobs
     * whose ID is in this list.
     */
    private ArrayList m_validJobs = new ArrayList();
    /**
     * Jobs loaded by loadProducerJob, keyed by job ID so a job reached through several tables is
     * stored once; getJobs reads it for isChanged and saveToOMR.
     */
    private HashMap m_hmJobs;
    /**
     * Opened lazily by getWsAppServer; acquireModelForSASAppServer and dispose dispose it and set
     * it back to null, after which the next request opens a new one.
     */
    private WsAppServer m_defaultAppServer;
    /**
     * Placeholder marker to model object, taken from the where expression in analyze;
     * getListOfColumnMarkersForExpression searches leaf text for these keys, so it must be set
     * before any expression is examined.
     */
    private Map m_tokenObjects = null;
    
	/**
	 * One candidate filter for a single upstream table: whereStr is still in marker form, joinStr
	 * is filled by updateJoinCondition, and usedTables and usedColumns are copies of what
	 * getWhereClauseForTables collected for this table.
	 */
	private class c_where {
		IPhysicalTable table;
		String whereStr;
		String joinStr;
		ArrayList usedTables = new ArrayList();
		ArrayList usedColumns = new ArrayList();
	}
	
	/**
	 * Trace of one filter column: path lists tables from the column's own table back through each
	 * producer mapping, and join lists the tables a filter on it must reach, namely SAP dimension
	 * tables met on the way, the sid partner of a master table, then the final table.
	 */
	private class c_tables {
		public ArrayList path = new ArrayList(4);
		public ArrayList join = new ArrayList(4);
		public IColumn sapSourceColumn;
		public IColumn dimsidColumn;
		public ITable sapDimensionTable;
		public ITable sidTable;
		/**
		 * Starts as an empty string; analyzeSourceColumn sets it only when a mapped target column
		 * carries a SID_COLUMN_FACT attribute.
		 */
		public String factSidColumnName = "";
	
		/**
		 * Two traces match when their source columns are both null or have IDs equal ignoring
		 * case, and their paths have the same length with table IDs equal position by position,
		 * also ignoring case.
		 */
		public boolean equalsPath(c_tables compare) throws RemoteException {
			boolean isEqual = false;
			
			if ((compare.sapSourceColumn == null) && (this.sapSourceColumn == null)) {
				isEqual = true;
			}
			else if ((compare.sapSourceColumn != null) && (this.sapSourceColumn != null)) {
				if (compare.sapSourceColumn.getID().equalsIgnoreCase(this.sapSourceColumn.getID())) {
					isEqual = true;
				}
			}
			
			if (isEqual) {
				ArrayList comparePath = compare.path;
				// A length mismatch alone decides the result; the loop below then ends at once
				// because it also tests isEqual.
				if (comparePath.size() != this.path.size()) {
					isEqual = false;
				}
				
				// Stops at the first pair of tables whose IDs differ, so only a full run over
				// equal IDs keeps isEqual true.
				for (int i = 0; i < comparePath.size() && i < this.path.size() && isEqual; i++) {
					ITable compareTable = (ITable) comparePath.get(i);
					ITable baseTable = (ITable) this.path.get(i);

					if (!compareTable.getID().equalsIgnoreCase(baseTable.getID())) {
						isEqual = false;
					}
				}
			}
			
			return isEqual;
		}
	}

	// Constants
	private final byte INFOOBJECT_SID_AND_MASTER = 0x01; // 00000001
	/**
	 * Bit flags for wherePolicy; each uses a distinct bit, so adding them, as the default below
	 * does, gives the same value as a bitwise OR.
	 */
	private final byte INFOOBJECT_INCLUDE_PEERS_USING_FACT = 0x02; // 00000010
	private final byte INFOOBJECT_INCLUDE_PEERS_USING_DIMENSIONS = 0x04; // 00000100

	private final byte FACT_ONLY = 0x08; // 00001000
	private final byte FACT_INCLUDE_DIMENSIONS_AND_INFOOBJECTS = 0x10; // 00010000

	private final byte DIMENSION_INCLUDE_INFOOBJECTS = 0x20; // 00100000
	/**
	 * The default wherePolicy is 0x20 + 0x10 + 0x01 = 0x31: both INFOOBJECT_INCLUDE_PEERS bits and
	 * this flag are clear, so analyze uses the plain table-plus-sid case for info-object tables
	 * and the info-object-collecting case for SAP dimension tables.
	 */
	private final byte DIMENSION_INCLUDE_PEERS_USING_FACT = 0x40; // 01000000
	
	// Default policy for creating temporary joins.
	private byte wherePolicy = (DIMENSION_INCLUDE_INFOOBJECTS +
								FACT_INCLUDE_DIMENSIONS_AND_INFOOBJECTS +
								INFOOBJECT_SID_AND_MASTER);
	
	/**
	 * Values of startWith in updateJoinCondition; DIMENSION also fills slot 6 of info-object rows,
	 * which is why those rows carry kind 2 while SAP dimension rows carry a literal 1 and fact
	 * rows 0.
	 */
	private final int FACT = 1;
	private final int DIMENSION = 2;

	/**
	 * Must run before the status getters return anything, since it assigns the shared status
	 * strings. m_validJobs is already created by its field initializer when getValidJobs fills it
	 * here, so the editable-job set is fixed for the instance's life; m_hmJobs starts empty and is
	 * filled later.
	 */
	public BWWhereAnalyzer(IBWStarSchemaViewTransform transform) throws MdException, RemoteException, QueryException {
		super();
		_statusDiff = "DIFF";
		_statusEqual = "=";
		_dataSource = new WAdminDataSource();
		_query = new Query(_dataSource);
		_parser = new Parser();
		m_transform = transform;
		getValidJobs();
		m_hmJobs = new HashMap();
	}

	/**
	 * Both return the shared objects that row slot 2 holds, so callers may compare a status
	 * against them by reference, as validateAppliedWhereClauses does.
	 */
	public static String getDiffString() { return _statusDiff; }
	public static String getEqualString() { return _statusEqual; }
	
	
    /**
     * Closes and disposes a cached application server; afterwards m_validJobs and m_hmJobs are
     * null, so analyze, isChanged and saveToOMR, which read them, must not be called on this
     * instance again.
     */
    public void dispose()
    {
        if(m_defaultAppServer != null)
        {
            m_defaultAppServer.close();
            m_defaultAppServer.dispose();
            m_defaultAppServer = null;
        }
        
        m_validJobs = null;
        m_hmJobs = null;
    }
    
    
    /**
     * Fills whereList with one row per upstream table that can take part of the filter; when
     * includingWhereClausesToBeCleared is true, every upstream table is considered and tables
     * receiving nothing get entries meant to blank their stored filter. The list stays empty when
     * the transform has no filter or server validation fails.
     */
    public void analyze(ArrayList whereList, boolean includingWhereClausesToBeCleared) throws CodegenException, MdException, RemoteException, BadServerDefinitionException, BadLibraryDefinitionException, ServerException, SQLException, WsAppServerFailException {
    	if (whereList == null) {
    	 	whereList = new ArrayList();
    	}
    	
    	// Clearing the maps first makes each call rebuild the column traces from the current
    	// filter instead of adding to those of a previous analysis.
    	whereList.clear();
    	m_hmSourceTables.clear();
    	m_hmSidDimensionKeys.clear();
    	m_hmSidFactKeys.clear();
    	String whereTextWithTokens = null;
    	// tokenids collects each column marker and sourceColumnsText the readable name found for
    	// it; both are later passed to ExpressionParser.detokenizeString when the per-table text
    	// is built.
    	Vector sourceColumnsText = new Vector();
    	Vector tokenids = new Vector();

    	ArrayList whereClausesToApply = new ArrayList();

    	// Without a where expression there is nothing to analyze, and whereList is left cleared.
    	if (m_transform.getWhereExpression() ==null) return;
    	// The generated text is what gets validated on the server; the tokenized text read further
    	// down is what gets parsed, so columns stay as markers until each row is detokenized.
    	String whereText = m_transform.getWhereExpression().getText(null, true, false);  // get generated text for where clause
        ITable[] sourceTables = m_transform.getSourceTables();
        ITable[] targetTables = m_transform.getTargetTables();
        boolean isHanaOptimizedCube = false;
        
        // When any source table leads to a fact table passing isFactOfHanaOptimizedCube, the
        // filter is validated against the transform's target tables instead of its sources, and a
        // failed check ends the analysis.
        for (int i = 0; i < sourceTables.length; i++) {
        	if (isFactOfHanaOptimizedCube(sourceTables[i])) {
        		isHanaOptimizedCube = true;
        		if (!isWhereClauseValid(whereText, targetTables)) {
        			return;
        		}  		
        	}
        }
        
    	// In every other case the check runs against the source tables; an invalid filter likewise
    	// ends the analysis with an empty list.
    	if (!isHanaOptimizedCube && !isWhereClauseValid(whereText, sourceTables)) {
    		return;
    	}
    	
    	whereTextWithTokens = m_transform.getWhereExpression().getTokenizedText();

    	// Drops the token map of any earlier call so a stale map is never reused when the
    	// expression is not a BaseTextExpression.
    	if(m_tokenObjects != null) {
    		m_tokenObjects.clear();
    		m_tokenObjects = null;
    	}
        
        ITextExpression whereExpression = m_transform.getWhereExpression();
        // Only a BaseTextExpression exposes the marker-to-object map; for other expression types
        // m_tokenObjects stays null and no column traces are built.
        if (whereExpression instanceof BaseTextExpression) {
        	m_tokenObjects = ((BaseTextExpression)whereExpression).getTokenObjects();
        }

        if ((whereText != null) && (whereText.length() > 0)) {
        	// A filter text with no token objects gets its tokens rebuilt: setting the text to
        	// empty and back, with every mapping source column offered as a candidate, makes the
        	// expression tokenize again.
        	if ((m_tokenObjects == null) || (m_tokenObjects.isEmpty())) {
        		// we are here if we have a where clause but the token objects are empty.
        		// clear the where and set it again so that the tokens are rebuilt.

        		IMapping[] maps = m_transform.getMappings();
        		// Each mapping source column is added once, so a column feeding several mappings
        		// is offered a single time.
        		List lColumns = new ArrayList();

        		for(int i = 0; i < maps.length; i++)
        		{
        			IColumn[] cols = maps[i].getSources();
        			for (int j = 0; j < cols.length; j++) {
        				if (!lColumns.contains(cols[j]))
        					lColumns.add(cols[j]);
        			}
        		}

        		IColumn[] aCols = (IColumn[]) lColumns.toArray(new IColumn[0]);

        		m_transform.getWhereExpression().setText("", aCols);
        		m_transform.getWhereExpression().setText(whereText, aCols);

        		m_tokenObjects = ((BaseTextExpression)whereExpression).getTokenObjects();
        		whereTextWithTokens = m_transform.getWhereExpression().getTokenizedText();
        	}
         }

		// get the symbol table. this has source columns for all the placeholders
    	if (m_tokenObjects != null) {
    		// Every placeholder whose object is a column is traced upstream; the trace is stored
    		// per marker in m_hmSourceTables even when no final source column was reached.
    		Iterator iterKeys = m_tokenObjects.keySet().iterator();
    		while (iterKeys.hasNext()) { 
    			String marker = (String) iterKeys.next();

    			IObject obj = (IObject) m_tokenObjects.get(marker);
    			if (obj instanceof IColumn) {
    				IColumn sourceColumn = (IColumn) obj;
    				c_tables newElement = new c_tables();

    				// analyzeSourceColumn fills newElement in place, following producer mappings
    				// until no mapping leads further.
    				analyzeSourceColumn(sourceColumn, newElement);

    				if (newElement.sapSourceColumn != null) {
    					String colname = null;
    					// Readable name for detokenizing: a column of a fact table is written
    					// FACT.column to match the FACT alias that updateJoinCondition emits,
    					// other physical tables give table.column, and non-physical tables just
    					// the column name.
    					if (newElement.sapSourceColumn.getTable() instanceof IPhysicalTable) {
    						ITable tmptab = newElement.sapSourceColumn.getTable();
    						String tmptabName=null;
    						if (isFact(tmptab)) { //this is fact column
    							tmptabName = "FACT";
    						} else {
    							tmptabName = tmptab.getTableName(true, false);
    						}
    						colname = tmptabName+"."+newElement.sapSourceColumn.getColumnName(true, false);
    					} else {
    						colname = newElement.sapSourceColumn.getColumnName(true, false);
    					}
    					sourceColumnsText.add(colname);
    				}

    				// Stored even for traces without a final source column, because
    				// getListOfTablesForExpression treats a marker missing from this map as
    				// unresolved and returns no tables at all.
    				m_hmSourceTables.put(marker, newElement);

   					// Recorded only when the trace crossed a dimension mapping; the stored column
   					// becomes the left side of the ON clause joining DIMn to SIDm in
   					// updateJoinCondition.
   					if (newElement.sidTable != null && newElement.sapDimensionTable != null && newElement.dimsidColumn != null) {
    					m_hmSidDimensionKeys.put(newElement.sidTable.getID().trim() + newElement.sapDimensionTable.getID().trim(),newElement.dimsidColumn);
    				}
    				
   					//from fact column we get to sidTable. Plus we need to remember key col.
    				if (newElement.sidTable != null && newElement.factSidColumnName !=null) {
    					// Several fact columns can lead to the same sid table, so names are kept
    					// in one list per sid table ID without repeats; two fact columns pointing
    					// at one sid table give a two-entry list and later two joins.
    					ArrayList sidKeyList;
    					if (m_hmSidFactKeys.containsKey(newElement.sidTable.getID().trim())) {
    						sidKeyList = (ArrayList) m_hmSidFactKeys.get(newElement.sidTable.getID().trim());
    					} else {
    						sidKeyList = new ArrayList();
    						m_hmSidFactKeys.put(newElement.sidTable.getID().trim(),sidKeyList);
    					}
    					if (!sidKeyList.contains(newElement.factSidColumnName)) {
    						sidKeyList.add(newElement.factSidColumnName);
    					}
    				}    				
    				
    				// Added for every column marker, in the same iteration order as the key set of
    				// m_tokenObjects.
    				tokenids.add(marker);
    			}
    		} 
    	}

	   	// Tokenizes the marker text so the & and | operators can be rewritten as AND and OR before
	   	// parsing.
	   	Tokenizer tokenizer = new Tokenizer(_dataSource, whereTextWithTokens, _query.getMessageHandler());
	   	TokenList tokenList = tokenizer.getTokens();
	   	// Walks tokens from last to first, so rewriting a later token never shifts the recorded
	   	// start and end offsets of earlier ones; the token at index 0 is never examined because
	   	// the loop stops at i > 0.
	   	for(int i=tokenList.size()-1; i>0; i--) {
	   		Token token = tokenList.elementAt(i);
	   		if (token.isOperator("&") || (token.getType() == 13 && token.getSubType()==34)) {

	   			//check to see if next token starts immediatly after current token 
	   			boolean replaceIt = false;
	   			// replaceIt stays false when the next token starts exactly where this one ends, so
	   			// 'A & B' becomes 'A AND B' (the & at offset 2, next token at offset 4), while 'A
	   			// &B' is left unchanged.
	   			if (tokenList.size() >= i) {
	   				Token nextToken = tokenList.elementAt(i+1);
	   				if (nextToken != null) {
	   					if (nextToken.getStart() != token.getEnd())
	   						replaceIt = true;   					
	   				}
	   			}
	   			
	   			// The text is rebuilt around the token's start and end offsets, replacing only
	   			// that token's span.
	   			if (replaceIt)
	   				whereTextWithTokens = whereTextWithTokens.substring(0, token.getStart()) + "AND" + whereTextWithTokens.substring(token.getEnd());	   			
	   		}
	   		else if (token.isOperator("|"))
	   			whereTextWithTokens = whereTextWithTokens.substring(0, token.getStart()) + "OR" + whereTextWithTokens.substring(token.getEnd());	   					
	   	}
     
    	// Parsed once; the same expression tree is reused for every candidate table below.
    	Expression expression = _parser.parseExpression(_query, whereTextWithTokens);
    	ArrayList sapTablesToSubset = null;
    	
    	// Clearing mode considers every SAP table reachable upstream so tables whose filter no
    	// longer applies can be blanked; otherwise only tables the filter touches are considered.
    	if (includingWhereClausesToBeCleared) {
    		sapTablesToSubset = getAllSourceSapTables();
    	} else {
        	
    		int lastIndex = 0;
    		Collection collSourceTables = m_hmSourceTables.values();
    		// Starts with the final table of each referenced column's join list, then adds the
    		// last table of every path, the SAP dimension table linked to each path's first table
    		// when that table is a dimension loader output, and finally the fact table behind the
    		// view.
    		sapTablesToSubset = getListOfTablesForExpression(expression, false, false);
            
            Iterator iterator = collSourceTables.iterator();
            ArrayList tmplist;
            ArrayList dimensionTablesSeen = new ArrayList();
            while (iterator.hasNext()) {
                tmplist = ((c_tables) iterator.next()).path;
                lastIndex = tmplist.size() - 1;
                if (lastIndex >= 0) {
                    ITable table = (ITable) tmplist.get(lastIndex);
                    if (!sapTablesToSubset.contains(table))
                        sapTablesToSubset.add(table);
                    // add possible sap dimension table
                    ITable sasDimensionOrFactTable = (ITable) tmplist.get(0);
                    // dimensionTablesSeen skips repeating the dimension lookup for a first table
                    // shared by several column traces.
                    if (!dimensionTablesSeen.contains(sasDimensionOrFactTable)) {
                        if (isSasDimensionTable(sasDimensionOrFactTable)) {
                            ITable sapDimensionTable = getAssociatedDimensionTable(sasDimensionOrFactTable);
                            if ((sapDimensionTable != null) && !sapTablesToSubset.contains(sapDimensionTable)) {
                                sapTablesToSubset.add(sapDimensionTable);
                            }
                        }
                        dimensionTablesSeen.add(sasDimensionOrFactTable);
                    }
                }
            }
            dimensionTablesSeen = null;
         
            // getSAPFactTable yields null when the transform is not a star view or no upstream
            // fact table is found.
            ITable sapFactTable = getSAPFactTable();

            if (!sapTablesToSubset.contains(sapFactTable)) {
                sapTablesToSubset.add(sapFactTable);
            }
        }    	

    	ArrayList tablesToUse = null;
    	ArrayList usedTables = new ArrayList();
    	ArrayList usedColumns = new ArrayList();
    	String whereStr = null;
    	// Copying to an array fixes the order; every table gets its own whereStr, and usedTables
    	// and usedColumns are refilled by each getWhereClauseForTables call, so they describe only
    	// the latest attempt.
    	ITable[] sapTables = (ITable[]) sapTablesToSubset.toArray(new ITable[0]);

    	for (int i = 0; i < sapTables.length; i++) {
    		ITable table = (ITable) sapTables[i];
    		whereStr = null;

    		// For a fact table the candidate list holds every SAP dimension, sid and final table
    		// on the join lists of all filter columns, so parts of the filter over any of them can
    		// be kept and joined in.
    		if (isFact(table)) {
    			// if there are too many tables in join (over the threshold) then
    			// drop tables from the end of the list until the join fits
    			tablesToUse = getListOfTablesForExpression(expression, true, true);
    			if (tablesToUse != null && !tablesToUse.isEmpty()) {
    				int lastIndex = 0;
    				int numberOfTablesInJoin;
    				// Retries with the last candidate removed while the join still uses more than
    				// maxNumOfTablesInJoin tables; for example 17 used tables and 9 candidates
    				// remove candidate 8 and try again. The loop ends once the join fits or no
    				// candidate remains to remove.
    				do {
    					whereStr = getWhereClauseForTables(expression, tablesToUse, usedTables, usedColumns, true, true);
    					numberOfTablesInJoin = usedTables.size();
                        if (numberOfTablesInJoin > maxNumOfTablesInJoin) {
                            lastIndex = tablesToUse.size() - 1;
                            if (lastIndex >= 0)
                                tablesToUse.remove(lastIndex);
                            whereStr = null;
                        }
                        
    				} while ((numberOfTablesInJoin > maxNumOfTablesInJoin) && (lastIndex >= 0));
    			}
    		}
    		else {
    			// isMasterTable already rules out sid tables, so it is evaluated only when the
    			// table is not one.
    			boolean isSidTable = isSidTable(table);
                boolean isMasterTable = false;
                boolean includeDimensionTables = false;

                if (!isSidTable) {
                    isMasterTable = isMasterTable(table);
                }

                // tablesToUse carries over from earlier iterations of this loop, so it is emptied
                // or created before the list for this info-object table is built.
                if ((isSidTable) || (isMasterTable)) {
                    if (tablesToUse != null)
                        tablesToUse.clear();
                    else
                        tablesToUse = new ArrayList();

                    // Runs only when the policy asks for peers reached through dimensions but not
                    // through the fact, which the default 0x31 policy does not.
                    if ((wherePolicy & INFOOBJECT_INCLUDE_PEERS_USING_FACT) == 0 &&
                       (wherePolicy & INFOOBJECT_INCLUDE_PEERS_USING_DIMENSIONS) != 0) {
                    	
                        tablesToUse.clear();
                        
                        Collection collSourceTables = m_hmSourceTables.values();
                        Iterator iterator = collSourceTables.iterator();
                        ArrayList tmplist;
                        ITable sasdimtab = null;

                        // Finds the first column trace whose path ends at this table and takes
                        // that path's first table as the dimension output it was reached through.
                        while ((iterator.hasNext()) && (sasdimtab == null)) {
                            tmplist = ((c_tables) iterator.next()).path;
                            int lastIndex = tmplist.size() - 1;
                            if (lastIndex >= 0) {
                                if (tmplist.get(lastIndex).equals(table)) {
                                    sasdimtab = (ITable) tmplist.get(0);
                                }
                            }
                            tmplist = null;
                        }
                        iterator = null;

                        // Collects the other info-object tables reached through the same first
                        // table, each with its sid partner when it is a master table; the current
                        // table is skipped here and added afterwards.
                        if (sasdimtab != null) {
                            collSourceTables = m_hmSourceTables.values();
                            iterator = collSourceTables.iterator();

                            while (iterator.hasNext()) {
                                tmplist = ((c_tables) iterator.next()).path;
                                int lastIndex = tmplist.size() - 1;

                                if (lastIndex >= 0) {
                                    if (sasdimtab.equals(tmplist.get(0))) {
                                        // LookupDimension table
                                        lastIndex = tmplist.size() - 1;
                                        if (lastIndex >= 0) {
                                            ITable iotab = (ITable) tmplist.get(lastIndex);

                                            // Exclude the original
                                            // infoobject
                                            if (!iotab.equals(table) && !tablesToUse.contains(iotab)) {
                                                tablesToUse.add(iotab);
                                                if (isMasterTable(iotab)) {
                                                    ITable sidtab = getAssociatedSidOrMasterTable(iotab);
                                                    if (!tablesToUse.contains(sidtab)) {
                                                        tablesToUse.add(sidtab);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                
                            }
                            iterator = null;

                            // The SAP dimension table is added only when peers were found, since
                            // only then does the filter need to join through it.
                            if (tablesToUse.size() > 0) {
                                // found some tables. Add the
                                // dimension.
                                ITable sapdimtab = getAssociatedDimensionTable(sasdimtab);
                                if ((sapdimtab != null) && !tablesToUse.contains(sapdimtab))
                                    tablesToUse.add(sapdimtab);
                            }
                        }

                        // includeDimensionTables becomes true only when peers were collected,
                        // letting usedTables count the dimension tables on the join lists.
                        if (!tablesToUse.isEmpty()) {
                            includeDimensionTables = true;
                        }

                        // Add the current table
                        if (!tablesToUse.contains(table))
                            tablesToUse.add(table);

                        if (isMasterTable) {
                            ITable sidtab = getAssociatedSidOrMasterTable(table);

                            if ((sidtab != null) && !tablesToUse.contains(sidtab)) {
                                tablesToUse.add(sidtab);
                            }
                        }
                        // Get where clause
                        whereStr = getWhereClauseForTables(expression, tablesToUse, usedTables, usedColumns, includeDimensionTables, true);
                        // A join larger than maxNumOfTablesInJoin empties the list, which sends
                        // this table to the plain case below instead.
                        int numberOfTablesInJoin = usedTables.size();
                        if (numberOfTablesInJoin > maxNumOfTablesInJoin) {
                            tablesToUse.clear();
                        }
                    }
				
                    // Plain info-object case and the default path: the table alone, plus its sid
                    // partner when it is a master table, with dimension tables left out of
                    // usedTables; a master table M with sid table S gives [M, S].
                    if ((tablesToUse.isEmpty() && ((wherePolicy & INFOOBJECT_SID_AND_MASTER) != 0))) {
                         
                        tablesToUse.add(table);

                        if (isMasterTable) {
                            ITable sidtab = getAssociatedSidOrMasterTable(table);

                            if ((sidtab != null) && !tablesToUse.contains(sidtab)) {
                                tablesToUse.add(sidtab);
                            }
                        }
                        
                        whereStr = getWhereClauseForTables(expression, tablesToUse, usedTables, usedColumns, false, true);
                    }
                } else if (isSapDimensionTable(table)) {
                    // SAP dimension tables use the info-object-collecting case when the
                    // dimension-peers bit is clear and DIMENSION_INCLUDE_INFOOBJECTS is set, which
                    // holds under the default policy.
                    if (((wherePolicy & DIMENSION_INCLUDE_PEERS_USING_FACT) == 0)) {
                        if ((wherePolicy & DIMENSION_INCLUDE_INFOOBJECTS) != 0) {
                            if (tablesToUse != null)
                                tablesToUse.clear();
                            else
                                tablesToUse = new ArrayList();

                            int lastIndex = 0;

                            tablesToUse.add(table);

                            // Add the infoobject tables
                            ITable sasdimtab = getAssociatedDimensionTable(table);
                            // Gathers every info-object table whose trace starts at the dimension
                            // output linked to this SAP dimension, with the sid partner of each
                            // master table; a one-table path (lastIndex 0) is skipped because no
                            // mapping led from it.
                            Collection collSourceTables = m_hmSourceTables.values();
                            Iterator iterator = collSourceTables.iterator();
                            ArrayList tmplist;

                            // Collect all the infoobject tables
                            while (iterator.hasNext()) {
                                tmplist = ((c_tables) iterator.next()).path;
                                if (tmplist.size() > 0) {
                                    if (sasdimtab.equals(tmplist.get(0))) {
                                        lastIndex = tmplist.size() - 1;
                                        if (lastIndex > 0) {
                                            ITable sidtab = null;
                                            ITable iotab = (ITable) tmplist.get(lastIndex);

                                            if (isMasterTable(iotab)) {
                                                sidtab = getAssociatedSidOrMasterTable(iotab);
                                            }
                                            else {
                                                sidtab = null;
                                            }

                                            if ((sidtab != null) && (!tablesToUse.contains(sidtab))) {
                                                tablesToUse.add(sidtab);
                                            }
                                            
                                            if ((iotab != null) && (!tablesToUse.contains(iotab))) {
                                                tablesToUse.add(iotab);
                                            }
                                        }
                                    }
                                }
                                tmplist = null;
                            }
                            
                            int numberOfTablesInJoin;
                            // Same shrinking loop as for the fact table: while the join exceeds
                            // maxNumOfTablesInJoin, the last collected table is removed and the
                            // text recomputed.
                            do {
	                            whereStr = getWhereClauseForTables(expression, tablesToUse, usedTables, usedColumns, true, true);
	                            numberOfTablesInJoin = usedTables.size();
	                            if (numberOfTablesInJoin > maxNumOfTablesInJoin) {
	                                lastIndex = tablesToUse.size() - 1;
	                                if (lastIndex >= 0)
	                                    tablesToUse.remove(lastIndex);
	                                whereStr = null;
	                            }
                            } while ((numberOfTablesInJoin > maxNumOfTablesInJoin) && (lastIndex >= 0));                            
                        }
                    }
                }
			}

    		// A table that received some part of the filter becomes a c_where with join text; in
    		// clearing mode a table that received nothing still gets an entry with empty where and
    		// join text so its row can blank the stored values.
    		if (whereStr != null) {
                c_where where = new c_where();

                where.table = (IPhysicalTable) table;
                where.whereStr = whereStr;
                where.usedTables.addAll(usedTables);
                where.usedColumns.addAll(usedColumns);

                // May also extend whereStr with the original filters of master tables, which
                // updateJoinCondition appends after the marker filter.
                updateJoinCondition(where);
                whereClausesToApply.add(where);
            }
    		else if(includingWhereClausesToBeCleared) {
    		     // No updateJoinCondition call here, since an empty filter needs no join.
    		     c_where where = new c_where();
                 where.table = (IPhysicalTable) table;
                 where.whereStr = "";
                 where.joinStr = "";
                 whereClausesToApply.add(where);
            }
    	}

        //
        // build the rows for the where clauses to apply and compare them
        // with the existing where clauses
        //
        HashMap subsetTables = new HashMap();
        // Each candidate is turned into rows: its marker text is made readable, then compared with
        // what the table's consumer transform already stores.
        int iSize = whereClausesToApply.size();
        for (int i = 0; i < iSize; i++) {
            c_where where = (c_where) whereClausesToApply.get(i);
            IPhysicalTable phtab = where.table;
            String whereTokensForTable = where.whereStr;
            // tokenids and sourceColumnsText are the lists built while tracing columns in this
            // call, so markers map to the names gathered for them above.
            String whereTextForTable = ExpressionParser.detokenizeString(whereTokensForTable, tokenids, sourceColumnsText);
            String joinText = where.joinStr;
            boolean isFactTable = false;
            boolean isSapDimensionTable = false;
            boolean isSidTable = false;
            boolean isMasterTable = false;
            String componentName = null;
            String status;

            // The assignments inside the condition record which kind matched; isSapDimensionTable
            // is only evaluated when the table is not a fact.
            if (((isFactTable = isFact(phtab)) == true)
                 || ((isSapDimensionTable = isSapDimensionTable(phtab)) == true)) {
                String storedWhereText = null;
                String storedJoinText = null;
                status = " ";
                
                // Both stored values come from the table's first consumer and are empty strings
                // when it is no fact or dimension loader or has no expression.
                storedWhereText = getStoredWhereText(phtab);
                storedJoinText = getStoredJoinText(phtab);

                // Status rule: blank when nothing is stored, = when stored where and join both
                // equal the new ones exactly, DIFF otherwise; so a stored join with an empty
                // stored where gives DIFF, and an empty store gives blank even when a new filter
                // exists.
                if ((storedWhereText.equalsIgnoreCase("") && ((storedJoinText.equalsIgnoreCase("")))))
                    status = " ";
                else if ((storedWhereText.equals(whereTextForTable) && storedJoinText.equals(joinText))) 
                    status = _statusEqual;
                else 
                    status = _statusDiff;
                
                // A row appears when there is a non-blank new filter or the stored one differs;
                // the reference test works because a DIFF status always holds the shared
                // _statusDiff object.
                if (!((whereTextForTable==null) || (whereTextForTable.trim().length()<=0)) || (status == _statusDiff)) {

                    // Row layout by index: 0 selected flag, 1 display name, 2 status, 3 readable
                    // where text, 4 join text, 5 table, 6 kind (0 fact, 1 dimension, 2 info
                    // object), 7 info-object name, 8 whether an OR spans more than one table, 9
                    // left null.
                    ArrayList row = new ArrayList(10);
                    Object rowArray[] = new Object[10];

                    // Fact and dimension rows start selected whatever their status.
                    rowArray[0] = Boolean.TRUE;
                    rowArray[2] = status;
                    
                    // This is the default for a sap table
                    if (isSapDimensionTable) {
                        String dimensionName = getDimensionName(phtab);
                        if (dimensionName == null) {
                            dimensionName = "";
                        }
                        componentName = bundle.formatString("BWWherePropagatePanel.Dimension.fmt.txt", dimensionName);
                    }
                    else if (isFactTable) {
                        componentName = bundle.getString("BWWherePropagatePanel.Fact.txt");
                    }

                    rowArray[1] = componentName;
                    rowArray[3] = whereTextForTable;
                    rowArray[4] = joinText;
                    rowArray[5] = phtab;
                    // Slot 6 decides how propagate writes the row back: 0 and 1 go to loader
                    // transforms, 2 to an info-object SQL join.
                    if (isSapDimensionTable)
                        rowArray[6] = new Integer(1);
                    else if (isFactTable)
                        rowArray[6] = new Integer(0);
                    
                    rowArray[7] = "????";

                    // Checked on the marker form, because tables are found from markers and not
                    // from the readable column names.
                    if (containsOrWithMoreThanOneTable(whereTokensForTable)) {
                        rowArray[8] = Boolean.TRUE;
                    }
                    else {
                        rowArray[8] = Boolean.FALSE;
                    }

                    for (int ii = 0; ii < 10; ++ii)
                        row.add(rowArray[ii]);

                    whereList.add(row);
                    // Remembered by display name so later info-object rows sharing a name can be
                    // recognised.
                    subsetTables.put(componentName, row);
                }
            }
            else if(((isSidTable = isSidTable(phtab)) == true)
                    || ((isMasterTable = isMasterTable(phtab)) == true)) {
                status = " ";
                
                // Info-object rows are compared with the filter propagated earlier into the
                // table's first consumer, that is the text inside the outer parentheses of its
                // PropagatedFilter expression, using an exact case-sensitive comparison.
                String propagatedWhere = getPropagatedSQLWhere(phtab);
                if (propagatedWhere.length()==0) {
                    status = " ";
                }
                else if (propagatedWhere.compareTo(whereTextForTable)==0) {
                    status = _statusEqual;
                }
                else {
                    status = _statusDiff;
                }
                
                if (!((whereTextForTable==null) || (whereTextForTable.trim().length()<=0)) || (status == _statusDiff)) {

                    ArrayList row = new ArrayList(10);
                    Object rowArray[] = new Object[10];

                    // Unlike fact and dimension rows, info-object rows start selected only when
                    // their status is DIFF.
                    if (status == _statusDiff)
                        rowArray[0] = Boolean.TRUE;
                    else 
                        rowArray[0] = Boolean.FALSE;
                    
                    rowArray[2] = status;
                    String infoObjectName = getInfoObjectName(phtab);
                    if (infoObjectName == null) {
                        infoObjectName = "";
                    }
                    componentName = bundle.formatString("BWWherePropagatePanel.InfoObject.fmt.txt", infoObjectName);
                
                    rowArray[1] = componentName;
                    rowArray[3] = whereTextForTable;
                    // Info-object rows carry no join text; their filter goes into the SQL join's
                    // own WHERE clause.
                    rowArray[4] = null;
                    rowArray[5] = phtab;
                    rowArray[6] = new Integer(DIMENSION);
                    rowArray[7] = infoObjectName;
     
                    if (containsOrWithMoreThanOneTable(whereTokensForTable)) {
                        rowArray[8] = Boolean.TRUE;
                    }
                    else {
                        rowArray[8] = Boolean.FALSE;
                    }
                                    
                    for (int ii = 0; ii < 10; ++ii)
                        row.add(rowArray[ii]);

                    // A sid table and its master table give the same info-object name; the first
                    // row kept wins, except that a master table's row replaces an earlier sid
                    // table row in both whereList and subsetTables.
                    if (!subsetTables.containsKey(componentName)) {
                        whereList.add(row);
                        subsetTables.put(componentName, row);
                    }
                    else if (isMasterTable){ // Give precedence to master over sid tables
                        whereList.add(row);
                        ArrayList rowToDelete = (ArrayList) subsetTables.get(componentName);
                        whereList.remove(rowToDelete);
                        subsetTables.put(componentName, row); 
                    }
                }
            }            
        }
    }

    /**
     * Returns false as soon as a selected row of info-object kind (slot 6 equal to DIMENSION)
     * carries non-blank filter text; unselected rows and other kinds are ignored, and an empty
     * list gives true.
     */
    public boolean validateInfoObjectSelection(ArrayList whereList) {
        ListIterator iter = whereList.listIterator();
        ArrayList row;
        while (iter.hasNext()) {
            row = (ArrayList) iter.next();
            if (row.get(0) == Boolean.TRUE) {
                Integer  componentType = (Integer) row.get(6);
                int componentTypeInt = componentType.intValue();
                if (componentTypeInt == DIMENSION) {
                    String userDefinedWhereText = (String) row.get(3);
                    if ((userDefinedWhereText!=null) && (userDefinedWhereText.trim().length()>0)) {
                        return false;
                    }
                }
            }   
        }
        return true;
    }
    
    /**
     * Collects the table in slot 5 of every row whose status is the shared DIFF string, compared
     * by reference; a table appearing in two such rows is added twice.
     */
    public ArrayList validateAppliedWhereClauses(ArrayList whereList) throws MdException {
        ArrayList al = new ArrayList();
        ITable table = null;
        int size = whereList.size();
        ArrayList row;
        for (int i = 0; i < size; i++) {
            row = (ArrayList) whereList.get(i);
            // Only a status set to _statusDiff itself matches, as analyze does; an equal string
            // held in another object would not.
            if (row.get(2) == _statusDiff) {
                table = (ITable) row.get(5);
                al.add(table);
            }
        }
        return al;    
    }
    
    
	/**
	 * Writes selected rows back to the transforms that consume each table; the row kind in slot 6
	 * chooses between loader transforms and info-object SQL joins.
	 */
	public void propagate(ArrayList whereList) throws MdException, RemoteException {

		ListIterator iter = null;
		String whereText = null;
        String joinText = null;
		ITable table = null;
		iter = whereList.listIterator();

		while (iter.hasNext()) {
			ArrayList row = (ArrayList) iter.next();
			// Only rows whose slot 9 equals Integer 1 are written; analyze leaves slot 9 null, so
			// that slot has to be set on a row before propagate acts on it.
			if(new Integer(1).equals(row.get(9))) {
			
				Integer  componentType = (Integer) row.get(6);
                int componentTypeInt = componentType.intValue();
                // Fact and dimension rows go to the first consumer of the table, which the cast
                // below expects to be a loader with a where expression.
                if ((componentTypeInt == 0) || (componentTypeInt == 1)) {
                	table = (ITable) row.get(5);
                	whereText = (String) row.get(3);
                	joinText = (String) row.get(4);
                	if ((table != null) && (whereText != null))  {
                		IDataTransform[] consumers = table.getConsumerTransforms();
                		if (consumers.length > 0) {
                			IDataTransform consumer = consumers[0];
                			
                			// Blank text clears both where and join through clearSubset; other
                			// text replaces the where expression.
                			if (whereText.trim().length() <= 0) {
                				clearSubset(consumer);
                			} else {
                				setWhere((IBWLoaderWhereTransform) consumer, whereText);
                			}

		                    // A non-null join text is then set on the loader, so after a clear the
		                    // join comes back from the row; the loader model class is chosen by
		                    // isFact.
		                    if (joinText != null) {
		                        if (isFact(consumer)) {
		                            ((BWFactTableLoaderTransformModel) consumer).setJoin(joinText);
		                        }
		                        else {
		                            ((BWDimensionLoaderTransformModel) consumer).setJoin(joinText);
		                        }
		                    }
                		}
                        // The row is marked = even when the table had no consumer to write to.
                        ArrayList modifiedRow;
                        modifiedRow = (ArrayList) row;
                        modifiedRow.set(2, getEqualString());
                	}
                }
                else if (componentTypeInt == 2) { // infoobject selection
                    ITable infoObjectInputTable = (ITable) row.get(5);                    
                    String userDefinedWhereText = (String) row.get(3);
  
                    if (infoObjectInputTable != null) {
                        ISQLTransform sqlTransform = null;                        
                        IDataTransform[] consumers = infoObjectInputTable.getConsumerTransforms();
                        // Only a SQL join as first consumer can take the filter; otherwise the row
                        // is skipped without change.
                        if (consumers.length > 0 && isSQLJoin(consumers[0])) {
                            sqlTransform = (ISQLTransform) consumers[0];
                        }
                        
                        if (sqlTransform != null) {
                        	
                            // Remove all previous applied filters from the subset window                            
                           
                            clearSubset(sqlTransform);
                                                   
                            // Apply the new filter
                                                  if (userDefinedWhereText!=null && userDefinedWhereText.length()>0) {
                                                      //  add the filter to the where clause
                                                     IWhere where = (IWhere) sqlTransform.getClause(ClauseType.WHERE);
                                                      // The WHERE clause is created when the join has
                                                      // none, so the new expression always has a clause to
                                                      // go into.
                                                      if (where==null) {
                                                         where = (IWhere) sqlTransform.addClause(ClauseType.WHERE);
                                                      }                        
                                                      // The filter becomes one boolean expression whose
                                                      // left operand is a SQL text expression, created
                                                      // through the model's object factory for this
                                                      // clause.
                                                      IBooleanExpression boolExpression = (IBooleanExpression) m_transform.getModel().getObjectFactory().createNewSQLBooleanExpression(where.getID(), where);
  
  
                                                      /* assign logical operator */
                                                      if (where.size() > 0) {
                                                       // Connects to earlier expressions with 'and' only
                                                       // when the clause already holds some; a first
                                                       // expression gets no connector.
                                                       boolExpression.setLogicalOperator("and");
                                                      }
                              
                              
                                                      /* assign left side of expression*/
                                                      ITextOperand operand = (ITextOperand) m_transform.getModel().getObjectFactory().createNewSQLTextOperand(
                                                             where.getID(), where.getParentQuery());
                                                      ITextExpression textExpression = m_transform.getModel().getObjectFactory().createNewSQLTextExpression(
                                                             where.getID(), where.getParentQuery());
                                                      textExpression.setUseSQLSyntax(true);
                                                      // Text is set without token objects, so the stored
                                                      // filter is plain SQL text.
                                                      textExpression.setText(userDefinedWhereText, new IObject[0]);
                                                      operand.setTextExpression(textExpression);
                                                      boolExpression.setLeftOperand(operand);
                              
                              
                                                      /* assign operator */
                                                      boolExpression.setOperator("");
                              
                                                      /* assign parens */
                                                      boolExpression.setOpenParenthesisCount(1);
                                                      // One opening and one closing parenthesis wrap the
                                                      // filter; getPropagatedSQLWhere later reads the text
                                                      // between the outermost pair.
                                                      boolExpression.setClosedParenthesisCount(1);
                                                      // The tag lets clearSubset remove exactly this
                                                      // expression on the next propagation while leaving
                                                      // filters entered directly on the join.
                                                      boolExpression.setName(SQLJoinPropagatedFilter);
                                                      where.addBooleanExpression(boolExpression);
                                                     
                                                 
                                   }
                        }
                    }
                }
			}
		}
	}

	
	/**
	 * Clears the given transform, then walks upstream through every producer of every source table
	 * and clears each one; a transform reached along two paths is simply cleared twice.
	 */
	public void clearAll(IDataTransform transform) throws MdException, RemoteException {
		// Here we will traverse backwards through the datamap and remove the where
		// clauses for fact and dimensions.
		
		// clear where expression and join statement
		clearSubset(transform);
		
		// Get sources for the transform
		ITable[] sourceTables = transform.getSourceTables();
		
		// Recursion follows producer transforms, so each level handles the tables one step further
		// upstream.
		for (int i = 0; i < sourceTables.length; i++) {
			// Get producers for all source tables
			IDataTransform[] producers = sourceTables[i].getProducerTransforms();
			for (int j = 0; j < producers.length; j++) {
				clearAll(producers[j]);
			}
		}
	}
	
	/**
	 * Resets whatever propagate may have written: where and join text on fact or dimension
	 * loaders, tagged filter expressions on info-object SQL joins; other transforms are left
	 * alone.
	 */
	public void clearSubset(IDataTransform transform) throws MdException, RemoteException {
		// The casts below rely on isFact and isDimension having matched the loader type and
		// subtype first.
		if (isFact(transform) || isDimension(transform)) {
			IBWLoaderWhereTransform whereTransform = (IBWLoaderWhereTransform) transform;
			setWhere(whereTransform, "");

			if (isFact(transform)) {
				BWFactTableLoaderTransformModel factTransform = (BWFactTableLoaderTransformModel) transform; 
				factTransform.setJoin("");
			}
			else {
				BWDimensionLoaderTransformModel dimensionTransform = (BWDimensionLoaderTransformModel) transform; 
				dimensionTransform.setJoin("");				
			}
		}
		else if ((isInfoObject(transform)) && (isSQLJoin(transform))) { 
			// For a SQL join loading an info object, only expressions tagged PropagatedFilter are
			// removed, so filters entered on the join directly stay in place.
			ISQLTransform sqlTransform = (ISQLTransform) transform;
			IWhere where = (IWhere) sqlTransform.getClause(ClauseType.WHERE);
			// Remove all applied boolean (filter) expressions from where clause which are tagged by prop filter name
			if (where!= null) {
				// The expressions are read once into an array, so removing some inside the loop
				// does not change what is iterated.
				IBooleanExpression[] expressions = where.getBooleanExpressions();
				for (int i = 0; i < expressions.length; i++) {
					IBooleanExpression expression = expressions[i];
					if (expression.getName().equalsIgnoreCase(SQLJoinPropagatedFilter)) {
       					where.removeBooleanExpression(expression);
      				}
      			}

                // Remove the where clause if it is empty
    			if (where.getBooleanExpressions().length==0) {
                    // A WHERE clause left with no expressions is removed from the join altogether.
                    sqlTransform.removeClause(where);
                }
			}
		}
	}
	
	
	/**
	 * Saves every upstream job loaded during analysis except the analyzed transform's own job,
	 * which getJobs leaves out.
	 */
	public void saveToOMR(OMRAdapter omr) throws MdException, RemoteException {
		IJob[] jobs = getJobs();
		for (int i = 0; i < jobs.length; i++) {
			jobs[i].saveToOMR(omr);
		}
	}
	
	/**
	 * True as soon as one loaded upstream job reports a change; with no loaded jobs it is false.
	 */
	public boolean isChanged() {
		IJob[] jobs = getJobs();
		for (int i = 0; i < jobs.length; i++) {
			if (jobs[i].isChanged()) return true;
		}
		return false;
	}
	
	
	/**
	 * A null transform is ignored. The text is set without token objects, so markers are not
	 * resolved.
	 */
	private void setWhere(IBWLoaderWhereTransform whereTransform, String whereText) {
		if (whereTransform == null) return;
		
		ITextExpression expr = whereTransform.getWhereExpression();
	    // A loader without a where expression gets a new one from the model's object factory
	    // before the text is set.
	    if (null==expr)
	    	expr = m_transform.getModel().getObjectFactory().createNewTextExpression(whereTransform.getID());

		expr.setText(whereText, new IObject[0]);
	    whereTransform.setWhereExpression(expr);
	}

	/**
	 * Builds the FROM-side join text for a fact or SAP dimension table from the traces of the
	 * columns its filter uses, and appends the original filters of master tables to whereStr;
	 * other table kinds are left unchanged. It always returns true.
	 */
	private boolean updateJoinCondition(c_where where) throws CodegenException, MdException, RemoteException, BadServerDefinitionException, BadLibraryDefinitionException, ServerException {
        int startWith = 0;
        boolean b_isFactOfHanaOptimizedCube = false;
        
        // startWith stays 0 for anything but a fact or SAP dimension table, which skips all join
        // building.
        if (isFact(where.table)) {
        	startWith = FACT;
            b_isFactOfHanaOptimizedCube = isFactOfHanaOptimizedCube(where.table);
        }
        else if (isSapDimensionTable(where.table)) {
            startWith = DIMENSION;
        }

        if (startWith > 0) {

            // joinMap keeps insertion order, so aliases DIM1, DIM2 and SID1, SID2 follow the order
            // of columns in usedColumns. Keys are SAP dimension tables mapped to an ordered map of
            // sid table to master table (null for a sid column), or, for traces without a
            // dimension, sid tables directly.
            LinkedHashMap joinMap = new LinkedHashMap();
            LinkedHashMap dimMap = null;
            IPhysicalTable sidTable = null;
	        StringBuffer joinBuffer = new StringBuffer();
	        StringBuffer whereBuffer = new StringBuffer();
	        int size = where.usedColumns.size();
	        for (int i = 0; i < size; i++) {
	            String columnMarker = (String) where.usedColumns.get(i);
	            Object tablistObj = m_hmSourceTables.get(columnMarker);
		        if (tablistObj instanceof c_tables) {
			        ArrayList tablist = ((c_tables) tablistObj).path;

			        // Walks each used column's path in order; a dimension output met first selects
			        // the nested map that later sid and master tables go into, and dimMap and
			        // sidTable are reset for every column.
			        if (!tablist.isEmpty()) {
				        dimMap = null;
				        sidTable= null;
                        int jsize = tablist.size();

                        for (int j = 0; j < jsize; j++) {
                            ITable dataTable = (ITable) tablist.get(j);
                            
                            if (dataTable instanceof IPhysicalTable) {
                                IPhysicalTable phtab = (IPhysicalTable) dataTable;

                                // Several columns under the same SAP dimension share one nested
                                // map, so each dimension is joined once.
                                if (isSasDimensionTable(phtab)) {
                                    // Get sap dimension table
                                    IPhysicalTable sapDimensionTable = (IPhysicalTable) getAssociatedDimensionTable(phtab);
    
                                    if (!joinMap.containsKey(sapDimensionTable)) {
                                        joinMap.put(sapDimensionTable, new LinkedHashMap()) ;
                                    }
                                    
                                    dimMap = (LinkedHashMap) joinMap.get(sapDimensionTable);
                                }
                                else if (isSidTable(phtab)) {
                                    // A sid table is only added when not yet present, so a master
                                    // entry already stored under it is kept.
                                    sidTable = phtab;
        
                                    if ((dimMap != null) && !dimMap.containsKey(sidTable)) {
                                        dimMap.put(sidTable, null);
                                    }
                                    else if ((dimMap == null) && !joinMap.containsKey(sidTable)) {
                                        joinMap.put(sidTable, null) ;
                                    }
                                }
                                else if (isMasterTable(phtab)) {
                                    // A master table is stored under its sid partner and
                                    // overwrites a null entry left by a sid column of the same
                                    // info object, so the master's own join and filter are
                                    // included.
                                    sidTable = (IPhysicalTable) getAssociatedSidOrMasterTable(phtab);
    
                                    if (dimMap != null) {
                                        dimMap.put(sidTable, phtab);
                                    }
                                    else {
                                        joinMap.put(sidTable, phtab);
                                    }
                                }
                            }                            
                        }
    		        }
	            }
	        }
            Set joinKeySet = joinMap.keySet();
            Iterator joinKeyIterator = joinKeySet.iterator();
            int dimAliasCount = 0;
            int ioAliasCount = 0;
            // The non-Hana branch treats each key as a SAP dimension table and joins its sid
            // tables through it.
            if (!b_isFactOfHanaOptimizedCube) {
	            // The FACT alias is emitted only when something is joined, matching the FACT.
	            // prefix used in readable column names.
	            if ((startWith == FACT) && (!joinKeySet.isEmpty())) {
	            	joinBuffer.append(" AS FACT");
	            }
	            
	            while (joinKeyIterator.hasNext()) {
	                IPhysicalTable dimTab = (IPhysicalTable) joinKeyIterator.next();
	                // For a fact table with dimension D holding sid S and master M this gives ' AS
	                // FACT INNER JOIN D AS DIM1 ON FACT.<fact key> = DIM1.DIMID INNER JOIN S AS
	                // SID1 ON DIM1.<sid column> = SID1.SID', followed by M's own join.
	                String dimAlias = "DIM" + ++dimAliasCount;
	                String dimensionKeyNameInFact = getDimensionKeyNameForFactTable(dimTab);
	                String dimensionKeyNameInDimension = getDimensionKeyNameForDimensionTable(dimTab);
                        
	                if (startWith == FACT) {
	                    joinBuffer.append(" INNER JOIN ");
	                    // The server object is fetched for each join so the table name can be
	                    // quoted as that server needs.
	                    IServer server = acquireModelForSASAppServer(m_transform);
	                    joinBuffer.append(dimTab.getFullNameQuotedAsNeeded(server, true, false));
	                    joinBuffer.append(" AS ");
	                    joinBuffer.append(dimAlias);
	                    joinBuffer.append(" ON FACT.");
	                    joinBuffer.append(dimensionKeyNameInFact);
	                    joinBuffer.append(" = ");
	                    joinBuffer.append(dimAlias);
	                    joinBuffer.append(".");
	                    joinBuffer.append(dimensionKeyNameInDimension);
	                }
	                else if (startWith == DIMENSION) {
	                    // For a SAP dimension table the table itself is the FROM table, so only
	                    // its alias is emitted.
	                    joinBuffer.append(" AS ");
	                    joinBuffer.append(dimAlias);
	                }
		            
	                // Each key is expected to carry a nested map here, since only dimension keys
	                // get one.
	                dimMap = (LinkedHashMap) joinMap.get(dimTab);
	                Set dimKeySet = dimMap.keySet();
	                Iterator dimKeyIterator = dimKeySet.iterator();
                        
	                while (dimKeyIterator.hasNext()) {
	                    IPhysicalTable sidTab = (IPhysicalTable) dimKeyIterator.next();
	                    String sidAlias = "SID" + ++ioAliasCount;
	                    IPhysicalTable masterTab = (IPhysicalTable) dimMap.get(sidTab);
	                    // The left side is the dimension's SID column recorded in
	                    // m_hmSidDimensionKeys, the right side the fixed SID column of the sid
	                    // table.
	                    String sidKeyNameInDimension = getSidKeyNameForDimensionTable(sidTab, dimTab);
	                    String sidKeyNameInSid = getSidKeyNameForSidTable(sidTab);
                        
		                joinBuffer.append(" INNER JOIN ");
		                IServer server = acquireModelForSASAppServer(m_transform);
		                joinBuffer.append(sidTab.getFullNameQuotedAsNeeded(server, true, false));
		                joinBuffer.append(" AS ");
		                joinBuffer.append(sidAlias);
		                joinBuffer.append(" ON ");
		                joinBuffer.append(dimAlias);
		                joinBuffer.append(".");
		                joinBuffer.append(sidKeyNameInDimension);
		                joinBuffer.append(" = ");
		                joinBuffer.append(sidAlias);
		                joinBuffer.append(".");
		                joinBuffer.append(sidKeyNameInSid);
                        
		                if (masterTab != null) {
		                	
		                	// A master table adds the FROM source of its own SQL join and the part
		                	// of its WHERE clause that was not propagated, so the pushed-down
		                	// filter keeps the conditions the info-object load already applies.
		                	String originalWhere = getOriginalSQLWhere(masterTab);
		                	String joinStmt = getSQLJoinStmt(masterTab);
		                	if (joinStmt.length() > 0) {
		                		StringBuffer buf = new StringBuffer(joinStmt);
		                		// Drops everything through the first ' JOIN ' so the joined table
		                		// follows the new INNER JOIN: 'X LEFT JOIN Y ON c' gives pos 6 and
		                		// leaves 'Y ON c'; a match at position 0 or none keeps the text
		                		// whole.
		                		int pos = joinStmt.toUpperCase().indexOf(" JOIN ");
		                		if (pos > 0) {
		                			buf.replace(0, pos+6, "");
		                		}
		                		joinBuffer.append(" INNER JOIN ");
		                		joinBuffer.append(buf);
		                	}
		                	
		                	// Each master filter is parenthesised and ANDed onto those already
		                	// collected.
		                	if (originalWhere.length() > 0) {
			                	if (whereBuffer.length() > 0) {
			                        whereBuffer.append(" AND ");
			                	}
			                	whereBuffer.append("(");
			                	whereBuffer.append(originalWhere);
			                	whereBuffer.append(")");
		                	}
		                }
	                }
	            }
	        }
	        
	        // hana optimmized cube
	        else {
	            // The Hana-optimized branch has no dimension tables: sid tables are joined
	            // straight to the fact.
	            if (!joinKeySet.isEmpty()) {
	                joinBuffer.append(" AS FACT");
	            }
	            
	            while (joinKeyIterator.hasNext()) {
	            	// Each key is a sid table whose value is its master table or null.
	            	IPhysicalTable sidTab = (IPhysicalTable) joinKeyIterator.next();
	            	IPhysicalTable masterTab = (IPhysicalTable) joinMap.get(sidTab);
	            	// One join per fact column pointing at this sid table: two such columns give
	            	// aliases SID1 and SID2, two joins of the same table on different fact
	            	// columns.
	            	ArrayList sidKeyList = (ArrayList) m_hmSidFactKeys.get(sidTab.getID().trim());
                    String sidKeyNameInSid = getSidKeyNameForSidTable(sidTab);
            		for (int i=0; i<sidKeyList.size(); i++) {	            	
	            		String sidAlias = "SID" + ++ioAliasCount;
	            		joinBuffer.append(" INNER JOIN ");
	            		IServer server = acquireModelForSASAppServer(m_transform);
	            		joinBuffer.append(sidTab.getFullNameQuotedAsNeeded(server, true, false));
	            		joinBuffer.append(" AS ");
	            		joinBuffer.append(sidAlias);
	            		joinBuffer.append(" ON FACT.");
	            		joinBuffer.append(sidKeyList.get(i));
	            		joinBuffer.append(" = ");
	            		joinBuffer.append(sidAlias);
	            		joinBuffer.append(".");
	            		joinBuffer.append(sidKeyNameInSid);
	                
	            		if (masterTab != null) {
	            			String originalWhere = getOriginalSQLWhere(masterTab);
	            			String joinStmt = getSQLJoinStmt(masterTab);
	            			if (joinStmt.length() > 0) {
	            				StringBuffer buf = new StringBuffer(joinStmt);
	            				int pos = joinStmt.toUpperCase().indexOf(" JOIN ");
	            				if (pos > 0) {
	            					buf.replace(0, pos+6, "");
	            				}
	            				joinBuffer.append(" INNER JOIN ");
	            				joinBuffer.append(buf);
	            			}

	            			if (originalWhere.length() > 0) {
	            				if (whereBuffer.length() > 0) {
	            					whereBuffer.append(" AND ");
	            				}
	            				whereBuffer.append("(");
	            				whereBuffer.append(originalWhere);
	            				whereBuffer.append(")");
	            			}
	            		}
            		
	            	}
	            }
	        }
        
	        // Master filters follow the parenthesised marker filter, so 'a=1' and '(m=2)' become
	        // '(a=1) AND (m=2)'; with no marker filter the master filters are used alone.
	        if (whereBuffer.length() > 0) {
	        	if ((where.whereStr != null) && (where.whereStr.length() > 0)) {
	        		where.whereStr = "(" + where.whereStr + ") AND " + whereBuffer.toString();
	        	}
	        	else {
	        		where.whereStr = whereBuffer.toString();
	        	}
	        }
	        
	        where.joinStr = joinBuffer.toString();
	    }
        
        // The result is always true, whether or not a join was built.
        return true;
	}

	/**
	 * Parses marker text again so the OR check can resolve markers to tables.
	 */
	private boolean containsOrWithMoreThanOneTable(String whereClause) throws MdException, RemoteException, BadLibraryDefinitionException {
		Expression expression = _parser.parseExpression(_query, whereClause);
		return containsOrWithMoreThanOneTable(expression);
	}
	
	/**
	 * True when some OR node with exactly two operands has operands that are not both limited to
	 * one and the same table: 'X.a=1 OR X.b=2' gives false, 'X.a=1 OR Y.b=2' or an operand with no
	 * resolved table gives true. An OR with another operand count returns false without looking
	 * further down.
	 */
	private boolean containsOrWithMoreThanOneTable(Expression exp) throws MdException, RemoteException, BadLibraryDefinitionException {
		if (exp instanceof CompoundExpression) {
		    CompoundExpression cexp = (CompoundExpression) exp;
			Function f = cexp.getCurrentFunction();
			String functionName = f.getFunctionName();
			ExpressionList expl = cexp.getParameters();
			// Other functions and parentheses are searched recursively, so an OR nested in an AND
			// is still found.
			if (functionName.equalsIgnoreCase("OR")) {
				if (expl.size() != 2)
					return false;
				
				ArrayList al1 = getListOfTablesForExpression(expl.elementAt(0), false, false);
				ArrayList al2 = getListOfTablesForExpression(expl.elementAt(1), false, false);
				if ((al1.size() == 1) && (al2.size() == 1)) {
					if (al1.get(0).equals(al2.get(0)))
						return false;
				}
					
				return true;
			}
			else {
				int iSize = expl.size();

				for (int i = 0; i < iSize; i++) {
					if (containsOrWithMoreThanOneTable(expl.elementAt(i)))
						return true;
				}
			}
		}
		else if (exp instanceof ParenExpression) {
			ParenExpression pexp = (ParenExpression) exp;
			return containsOrWithMoreThanOneTable(pexp.getExpression());
		}
		
		return false;
	}

	/**
	 * Passes null collectors, so no used tables or columns are gathered and nothing is cleared.
	 */
	private String getWhereClauseForTables(Expression exp, ArrayList tables) 
		throws MdException, RemoteException, BadLibraryDefinitionException {
			return getWhereClauseForTables0(exp, tables, null, null, false, false);
	}

	/**
	 * Clears the collectors first, because getWhereClauseForTables0 only appends to them as it
	 * recurses.
	 */
	private String getWhereClauseForTables(Expression exp, ArrayList tables, ArrayList usedTables, ArrayList usedColumns, boolean includeDimensionTables, boolean includeSidTables) 
		throws MdException, RemoteException, BadLibraryDefinitionException {
			if (usedTables != null)
				usedTables.clear();
			
			if (usedColumns != null)
				usedColumns.clear();
			
			return getWhereClauseForTables0(exp, tables, usedTables, usedColumns, includeDimensionTables, includeSidTables);
		}
	
	/**
	 * Returns the SQL of the whole expression when every table it references (the final table of
	 * each column) is in tables; otherwise splits two-operand ANDs and parentheses and keeps the
	 * parts that qualify, or returns null. With tables [F], '(F.a=1 AND D.b=2)' gives '(F.a=1)',
	 * and an OR mixing a listed and an unlisted table is dropped whole.
	 */
	private String getWhereClauseForTables0(Expression exp, ArrayList tables, ArrayList usedTables, ArrayList usedColumns, boolean includeDimensionTables, boolean includeSidTables) 
		throws MdException, RemoteException, BadLibraryDefinitionException {
			ArrayList al = new ArrayList();
			String result = null;
			
			al = getListOfTablesForExpression(exp, false, false);
			// An expression with no resolved table, such as a literal-only leaf or one naming an
			// unknown marker, never qualifies by itself and is only split further.
			if ((al != null) && !al.isEmpty()) {
				boolean allUsedTablesAreListed = true;
				int iSize = al.size();
				
				for (int i = 0; (i < iSize) && allUsedTablesAreListed; i++) {
					Object element = al.get(i);
					if (!tables.contains(element)) {
						allUsedTablesAreListed = false;
					}
				}
	
				if (allUsedTablesAreListed) {
					if (usedTables != null) {
						// usedTables may be widened by the flags to the SAP dimension and sid
						// tables on each column's join list, which is what the join-size checks
						// count.
						al = getListOfTablesForExpression(exp, includeDimensionTables, includeSidTables);
						int jSize = al.size();
						Object obj;

						for (int j = 0; j < jSize; j++) {
							obj = al.get(j);
							if (!usedTables.contains(obj)) {
								usedTables.add(obj);
							}
						}
					}
					
					if (usedColumns != null) {
						al = getListOfColumnMarkersForExpression(exp);
						int jSize = al.size();
						Object obj;
						
						for (int j = 0; j < jSize; j++) {
							obj = al.get(j);
							if (!usedColumns.contains(obj)) {
								usedColumns.add(obj);
							}
						}
					}
					
					// Generated through the shared query's SQL logic, so markers stay in the text
					// and are detokenized later.
					result = exp.generateSQL(_query.getSqlLogic(), 0);
					return result;
				}
			}
						
			if (exp instanceof CompoundExpression) {
			    CompoundExpression cexp = (CompoundExpression) exp;
				Function f = cexp.getCurrentFunction();
				String functionName = f.getFunctionName();
				if (functionName.equalsIgnoreCase("AND")) {
					ExpressionList expl = cexp.getParameters();
					if (expl.size() != 2)
						return null;
					
					String str0 = getWhereClauseForTables0(expl.elementAt(0), tables, usedTables, usedColumns, includeDimensionTables, includeSidTables);
					String str1 = getWhereClauseForTables0(expl.elementAt(1), tables, usedTables, usedColumns, includeDimensionTables, includeSidTables);
					
					// Parts that qualify are joined with AND; if only one side qualifies it is
					// returned alone, and null when neither does.
					if (str0 != null)
						if (str1 != null)
							return str0 + " AND " + str1;
						else
							return str0;
					
					return str1;
				}
			}
			else if (exp instanceof ParenExpression) {
				ParenExpression pexp = (ParenExpression) exp;
				String str0 = getWhereClauseForTables0(pexp.getExpression(), tables, usedTables, usedColumns, includeDimensionTables, includeSidTables);
				if (str0 != null)
					return "(" + str0 + ")";
			}
			
			return null;
		}
	

    /**
     * Collects in first-found order every table for which isSapTable holds, from the given table
     * back through the sources of all its producers.
     */
    private ArrayList getAllSourceSapTables(ITable table) throws MdException, RemoteException, BadLibraryDefinitionException {
        ArrayList list = new ArrayList();
        getAllSourceSapTables(table, list);
        return list;
    }
    
    
    private void getAllSourceSapTables(ITable table, ArrayList list) throws MdException, RemoteException, BadLibraryDefinitionException {
        if (list == null) list = new ArrayList();
        
        if (isSapTable(table) && !list.contains(table))
            list.add(table);
        
        // Runs before the table's producers are read, so jobs loaded here are in place when
        // getProducerTransforms is called.
        loadProducerJob(table);
        
        IDataTransform[] producers = table.getProducerTransforms();
        for (int i = 0; i < producers.length; i++) {
            ITable[] sourceTables = producers[i].getSourceTables(); 
            for (int j = 0; j < sourceTables.length; j++) {
                getAllSourceSapTables(sourceTables[j], list);
            }
        }
    }

    /**
     * Null when there is no transform; otherwise SAP tables found upstream of every source table,
     * each listed once.
     */
    private ArrayList getAllSourceSapTables() throws MdException, RemoteException, BadLibraryDefinitionException {
        if (m_transform == null)
            return null;
                
        ArrayList list = new ArrayList();
        ITable[] sourceTables = m_transform.getSourceTables();
        for (int i = 0; i < sourceTables.length; i++) {
            getAllSourceSapTables(sourceTables[i], list);
        }
        return list;
    }
    
	/**
	 * Turns the expression's markers into tables through each marker's join list. Without flags
	 * only the last join entry counts; with flags an entry is kept when includeDimensionTables is
	 * set or it is a SAP dimension table, and when includeSidTables is set or it is a non-final
	 * sid table, so both flags keep every entry.
	 */
	private ArrayList getListOfTablesForExpression(Expression exp, boolean includeDimensionTables, boolean includeSidTables) throws MdException, RemoteException, BadLibraryDefinitionException {
		ArrayList alTables = new ArrayList();
		ArrayList alColumns = getListOfColumnMarkersForExpression(exp);
		int iSize = alColumns.size();
		
		for(int i = 0; i < iSize; i++) {
			String marker = (String) alColumns.get(i);
            Object c_table = m_hmSourceTables.get(marker);
            
            // A marker with no trace empties the whole result, so callers treat the expression as
            // tied to no table.
            if (c_table == null) {
                alTables.clear();
                return alTables;
            }
            else if (c_table instanceof c_tables) {
                ArrayList tmpList = ((c_tables) c_table).join;
                
                if (!tmpList.isEmpty()) {
                    // The result keeps each table once, in the order first met across markers and
                    // join lists.
                    if (includeDimensionTables || includeSidTables) {
                        int jSize = tmpList.size();
                        for (int j = 0; j < jSize; j++) {
                            Object element = tmpList.get(j);
                            if (!alTables.contains(element)) {
                                if ((element instanceof ITable) &&
                                    (includeDimensionTables || isSapDimensionTable((ITable) element)) &&
                                    (includeSidTables || ((j != jSize - 1) && isSidTable((ITable)element))))
                                    alTables.add(element);
                            }
                        }
                    }
                    else {
                        // The last join entry is always the table the column finally comes from.
                        Object element = tmpList.get(tmpList.size() - 1);
                        
                        if (!alTables.contains(element)) {
                            alTables.add(element);
                        }
                    }
                    
                }
            }
        }
		
		return alTables;
	}

	/**
	 * Collects, in first-seen order and without repeats, every token marker whose text occurs
	 * inside an unparsed leaf; compound and parenthesised nodes are searched recursively.
	 */
	private ArrayList getListOfColumnMarkersForExpression(Expression exp) {
		ArrayList al = new ArrayList();
		if (exp instanceof CompoundExpression) {
		    CompoundExpression cexp = (CompoundExpression) exp;
			ExpressionList expl = cexp.getParameters();
			int iSize = expl.size();
			
			for (int i = 0; i < iSize; i++) {
				Expression exp0 = expl.elementAt(i);
				ArrayList al0 = getListOfColumnMarkersForExpression(exp0);
				int jSize = al0.size();
				
				for (int j = 0; j < jSize; j++) {
					Object element = al0.get(j);
					if (!al.contains(element)) 
						al.add(element);
				}
			}
		}
		else if (exp instanceof ParenExpression) {
			ParenExpression pexp = (ParenExpression) exp;
			ArrayList al1 = getListOfColumnMarkersForExpression(pexp.getExpression());
			int jSize = al1.size();
			
			for (int j = 0; j < jSize; j++) {
				Object element = al1.get(j);
				if (!al.contains(element)) 
					al.add(element);
			}
			
		}
		else if (exp instanceof UnparsedExpression) {
			// Leaves are matched by searching their text for each marker string, so a leaf naming
			// two columns yields both markers.
			UnparsedExpression uexp = (UnparsedExpression) exp;
			StringBuilder strB = new StringBuilder(uexp.toString());

			if(m_tokenObjects != null) {
	    		Iterator iterKeys = m_tokenObjects.keySet().iterator();
	    		while (iterKeys.hasNext()) {
	    			String marker = (String) iterKeys.next();
					// Substring search over the leaf's text; any marker contained in it counts.
					if (strB.indexOf(marker) >= 0 && !al.contains(marker)) {
						al.add(marker);
					}
	    		}
			}
		}

		return al;
	}
	
	
    /**
     * A table qualifies only when it is physical, has a library, and that library reports the DBMS
     * product name SAPR3, ignoring case.
     */
    private boolean isSapTable(ITable table) throws MdException, RemoteException, BadLibraryDefinitionException {
        if ((table instanceof IPhysicalTable) && (((IPhysicalTable) table).getLibrary() != null)) {
            String dbmsProductName = ((IPhysicalTable) table).getLibrary().getDBMSProductName();
            if (dbmsProductName != null && dbmsProductName.equalsIgnoreCase("SAPR3")) {
                return true;
            }
        }
        return false;
    }
	
	/*
	 * Check whether infoobject physical table is SID table. The engine
	 * handles this one differently.
	 * 
	 */
    private boolean isSidTable(ITable table) throws MdException, RemoteException, BadLibraryDefinitionException {
        // Return false if table is null
        if (table == null)
            return false;
        
        // Return false if not sap table
        if (!isSapTable(table))
            return false;

        // Get info object
        ITable targetTable = getTransformationTarget(table);
        // Follows first-consumer targets past intermediate tables of public type WorkTable until
        // reaching a table of another type, or none.
        while ((targetTable != null) && (targetTable.getPublicType().equals("WorkTable"))) {
            targetTable = getTransformationTarget(targetTable);
        }
        
        // Return false if it is not an infoobject
        if (isInfoObject(targetTable)) {
            // A table feeding an info object counts as a sid table when one of its columns matches
            // the name getSidKeyNameForSidTable returns, ignoring case.
            IColumn columns[] = table.getColumns();
            for (int i = 0; i < columns.length; i++) {
                if (columns[i].getColumnName(false, false).equalsIgnoreCase(getSidKeyNameForSidTable(null))) {
                    return true;
                }
            }
        }
        return false;    
    }

    /*
     * Check whether sap physical table is Master table. The engine
     * handles this one differently.
     * 
     */
    private boolean isMasterTable(ITable table) throws MdException, RemoteException, BadLibraryDefinitionException {
        // Return false if table is null
        if (table == null)
            return false;
        
        // Return false if not sap table
        if (!isSapTable(table))
            return false;

        // Get info object
        ITable targetTable = getTransformationTarget(table);
        // Same walk past WorkTable tables as isSidTable; any other SAP table feeding an info
        // object that is not a sid table counts as a master table.
        while ((targetTable != null) && (targetTable.getPublicType().equals("WorkTable"))) {
            targetTable = getTransformationTarget(targetTable);
        }
        
        // Return false if it is not an infoobject
        if (isInfoObject(targetTable)) {
            // Check that it is not a SID table
            return !isSidTable(table);
        }
        return false;    
    }

    /**
     * First target of the first consumer that has any targets; null for a null table or when no
     * consumer has one.
     */
    private ITable getTransformationTarget(ITable table) throws MdException, RemoteException {
        if (table == null)
            return null;
        IDataTransform[] consumers = table.getConsumerTransforms();
        for (int i = 0; i < consumers.length; i++) {
            ITable[] targets = consumers[i].getTargetTables();
            if (targets.length > 0) {
                return targets[0];
            }
        }
        return null;
    }
	
	/**
	 * A table is an info object when it has an extended attribute TYPE with value INFOOBJECT, both
	 * compared ignoring case.
	 */
	private boolean isInfoObject(ITable table) throws MdException, RemoteException {
        // Return false if table is null
        if (table == null) return false;
        
        IExtendedAttribute[] attr = table.getExtendedAttributes();
        for (int i = 0; i < attr.length; i++) {
            if (attr[i].getName().equalsIgnoreCase("TYPE") && attr[i].getValue().equalsIgnoreCase("INFOOBJECT")) {
                return true;
            }
        }
        return false;            
	}
	
    /**
     * True when any target of the transform is an info-object table.
     */
    private boolean isInfoObject(IDataTransform transform) throws MdException, RemoteException {
        if (transform == null)
            return false;        
        
        // If transform is loading an infoobject we return true
        ITable[] targetTables = transform.getTargetTables();
        for (int i = 0; i < targetTables.length; i++) {
            if (isInfoObject(targetTables[i])) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * First name from getInfoObjectNames, or null when there is none.
     */
    private String getInfoObjectName(ITable table) throws MdException, RemoteException, BadLibraryDefinitionException {
        ArrayList al = getInfoObjectNames(table);
        
        if ((al != null) && (al.size() > 0)) {
            return (String) al.get(0);
        }
        return null;
    }

    /**
     * Sid and master tables are resolved to the info object they load, past WorkTable tables, and
     * asked again.
     */
    private ArrayList getInfoObjectNames(ITable table) throws MdException, RemoteException, BadLibraryDefinitionException {
        ArrayList al = null;
        
        if ((isSidTable(table)) || (isMasterTable(table))) {
            ITable  iotab = getTransformationTarget(table);
            while ((iotab != null) && (iotab.getPublicType().equals("WorkTable"))) {
                iotab = getTransformationTarget(iotab);
            }
            return getInfoObjectNames(iotab);
        } 
        else if (isInfoObject(table)) {
            // An info-object table yields the values of all its INFOOBJECT attributes; any other
            // table gives null.
            IExtendedAttribute[] attr = table.getExtendedAttributes();
            for (int i = 0; i < attr.length; i++) {
                if (attr[i].getName().equalsIgnoreCase("INFOOBJECT")) {
                    if (al == null)
                        al = new ArrayList(1);
                    al.add(attr[i].getValue());
                }
            }
        }
        return al;
    }
    
	/**
	 * True for a loader transform whose loader subtype is the dimension loader; the cast relies on
	 * the type check that comes first.
	 */
	private boolean isDimension(IDataTransform transform) throws MdException, RemoteException {
		if (transform == null)
			return false;
		
		if (transform.getType().equalsIgnoreCase(BWLoaderTransformModel.getTransformTypeID()) 
			&& (((BWLoaderTransformModel) transform).getBWLoaderTransformationType()).equalsIgnoreCase(BWDimensionLoaderTransformModel.getBWLoaderTransformationTypeID())) {
				return true;
		}
		return false;
	}
	
	/**
	 * A table counts as a dimension output when any producer is a dimension loader.
	 */
	private boolean isSasDimensionTable(ITable table) throws MdException, RemoteException{
		if (table == null)
			return false;
		
		IDataTransform[] producers = table.getProducerTransforms();
		for (int i = 0; i < producers.length; i++) {
			if (producers[i].getType().equalsIgnoreCase(BWLoaderTransformModel.getTransformTypeID())
				&& (((BWLoaderTransformModel) producers[i]).getBWLoaderTransformationType()).equalsIgnoreCase(BWDimensionLoaderTransformModel.getBWLoaderTransformationTypeID())) {
				return true;
			}
		}
		return false;
	}
	
    /**
     * A SAP dimension table is recognised solely by its TYPE attribute having the value
     * SAPDIMENSION, ignoring case.
     */
    private boolean isSapDimensionTable(ITable table) throws MdException, RemoteException {
        // Return false if it is a null table reference
        if (table == null)
            return false;
                
        IExtendedAttribute[] attr = table.getExtendedAttributes();
        
        for (int i = 0; i < attr.length; i++) {
            if (attr[i].getName().equalsIgnoreCase("TYPE") && attr[i].getValue().equalsIgnoreCase("SAPDIMENSION")) {
                return true;
            }
        }
        return false;
    }
	
	/**
	 * Same test as isDimension, against the fact loader subtype.
	 */
	private boolean isFact(IDataTransform transform) throws MdException, RemoteException {
		if (transform == null)
			return false;
		
		if (transform.getType().equalsIgnoreCase(BWLoaderTransformModel.getTransformTypeID()) 
			&& (((BWLoaderTransformModel) transform).getBWLoaderTransformationType()).equalsIgnoreCase(BWFactTableLoaderTransformModel.getBWLoaderTransformationTypeID())) {
				return true;
		}
		return false;
	}
	
    /**
     * A table counts as fact when its TYPE attribute is FACT, ignoring case, or when it feeds a
     * fact loader.
     */
    private boolean isFact(ITable table) throws MdException, RemoteException {
        if (table == null)
            return false;
        IExtendedAttribute[] attr = table.getExtendedAttributes();
        for (int i = 0; i < attr.length; i++) {
            if (attr[i].getName().equalsIgnoreCase("TYPE") && attr[i].getValue().equalsIgnoreCase("FACT")) {
                return true;
            }
        }
        // check the consumers
        IDataTransform[] consumers = table.getConsumerTransforms();
        // Checking consumers makes the input of a fact loader count as fact even without the TYPE
        // attribute.
        for (int i = 0; i < consumers.length; i++) {
            if (isFact(consumers[i])) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Needs TYPE FACT, INFOCUBE_CUBETYPE B and INFOCUBE_CUBESUBTYPE F on the table, ignoring case;
     * otherwise every target of every consumer is searched downstream recursively.
     */
    private boolean isFactOfHanaOptimizedCube(ITable table) throws MdException, RemoteException {
        if (table == null)
            return false;
        
        String type = "";
        String cubeType = "";
        String cubeSubType = "";
        
        // When an attribute name appears more than once, the last value read wins.
        IExtendedAttribute[] attr = table.getExtendedAttributes();
        for (int i = 0; i < attr.length; i++) {
            if (attr[i].getName().equalsIgnoreCase("TYPE")) {
                type = attr[i].getValue();
            }
            
            if (attr[i].getName().equalsIgnoreCase("INFOCUBE_CUBETYPE")) {
                cubeType = attr[i].getValue();
            }

            if (attr[i].getName().equalsIgnoreCase("INFOCUBE_CUBESUBTYPE")) {
                cubeSubType = attr[i].getValue();
            }
        }
            
        if ((type.equalsIgnoreCase("FACT")) && (cubeType.equalsIgnoreCase("B")) && (cubeSubType.equalsIgnoreCase("F"))) {
            return true;
        }
       
        IDataTransform[] consumers = table.getConsumerTransforms();
        for (int i = 0; i < consumers.length; i++) {
            ITable[] targetTables = consumers[i].getTargetTables();
            for (int j = 0; j < targetTables.length; j++)
                if (isFactOfHanaOptimizedCube(targetTables[j])) {
                    return true;
                }
        }
        return false;
    }
    
	/**
	 * True for a loader transform whose subtype is the star schema view.
	 */
	private boolean isStarView(IDataTransform transform) throws MdException, RemoteException {
		if (transform == null)
			return false;
		
		if (transform.getType().equalsIgnoreCase(BWLoaderTransformModel.getTransformTypeID()) 
			&& (((BWLoaderTransformModel) transform).getBWLoaderTransformationType()).equalsIgnoreCase(BWStarSchemaViewTransformModel.getBWLoaderTransformationTypeID())) {
				return true;
		}
		return false;
	}

	
	/**
	 * Tested by transform type alone.
	 */
	private boolean isSQLJoin(IDataTransform transform) throws MdException, RemoteException {
		if (transform == null)
			return false;
		
		if (transform.getType().equalsIgnoreCase(SQLJoinTransformModel.getTransformTypeID())) {
				return true;
		}
		return false;
	}
	
	/**
	 * Returns the first source of any consumer whose ID differs from this table's, that is another
	 * input of the join the table feeds; this class uses it to find a master table's sid partner.
	 * Null when there is none.
	 */
	private ITable getAssociatedSidOrMasterTable(ITable table) throws MdException, RemoteException {
        // Return null if the table is null
        if (table == null)
            return null;
        
        IDataTransform[] consumers = table.getConsumerTransforms();
        for (int i = 0; i < consumers.length; i++) {
            ITable[] sourceTables = consumers[i].getSourceTables();
            for (int j = 0; j < sourceTables.length; j++) {
                if (!sourceTables[j].getID().equals(table.getID())) {
                    return sourceTables[j];
                }
            }
        }
        return null;
    }
    
  /**
   * Works in both directions: from a dimension output back to the SAP dimension table among its
   * producers' sources, or from a SAP dimension table forward to the dimension output among its
   * consumers' targets.
   */
  private ITable getAssociatedDimensionTable(ITable table) throws MdException, RemoteException {
        // Return null if the table is null
        if (table == null)
            return null;

        // Get SAP dimension table associated with the sas dimension table
        if (isSasDimensionTable(table)) {
            // In this case table is a sas dimension table. We are trying to find the sap table in the 
            // producer(s) of this sas dimension table
            IDataTransform[] producers = table.getProducerTransforms();
            // The first SAP dimension table among the sources wins.
            for (int i = 0; i < producers.length; i++) {
                ITable[] sourceTables = producers[i].getSourceTables();
                for (int j = 0; j < sourceTables.length; j++) {
                    if (isSapDimensionTable(sourceTables[j]))
                        return sourceTables[j];
                }
            }
        } else if (isSapDimensionTable(table)) {
            // In this case table is a SAP dimension. We are trying to find the matched sas dimension table in the 
            // consumer(s) of this SAP dimension table
            IDataTransform[] consumers = table.getConsumerTransforms();
            // The first dimension output among the targets wins; null when neither direction finds
            // one.
            for (int i = 0; i < consumers.length; i++) {
                ITable[] targetTables = consumers[i].getTargetTables();
                for (int j = 0; j < targetTables.length; j++) {
                    if (isSasDimensionTable(targetTables[j]))
                        return targetTables[j];
                }
            }
        }
        return null;
    }	
	
	/**
	 * Empty text when the transform is not a dimension loader or has no SAP dimension source.
	 */
	private String getDimensionName(IDataTransform transform) throws MdException, RemoteException {
		if (transform == null)
			return "";
		
		if (transform.getType().equalsIgnoreCase(BWLoaderTransformModel.getTransformTypeID()) 
		 && (((BWLoaderTransformModel) transform).getBWLoaderTransformationType()).equalsIgnoreCase(BWDimensionLoaderTransformModel.getBWLoaderTransformationTypeID())) {
		 
			ITable[] sources = transform.getSourceTables();
			for (int i = 0; i < sources.length; i++) {
				if (isSapDimensionTable(sources[i])) {
					return getDimensionName(sources[i]);
				}
			}
			
			return "";
		}
		return "";
	}
	
    /**
     * Value of the DIMENSION attribute, or empty text for any other table or a missing attribute;
     * it never returns null.
     */
    private String getDimensionName(ITable table) throws MdException, RemoteException {
        if (!isSapDimensionTable(table))
            return "";
                
        IExtendedAttribute[] attr = table.getExtendedAttributes();
        
        for (int i = 0; i < attr.length; i++) {
            if (attr[i].getName().equalsIgnoreCase("DIMENSION")) {
                return attr[i].getValue();
            }
        }
        return "";
    }
    
    /**
     * Text of the PropagatedFilter expression (the last one when several exist) with its outermost
     * parentheses stripped and trimmed, so '( X = 1 )' gives 'X = 1'.
     */
    private String getPropagatedSQLWhere(IDataTransform transform) throws CodegenException, MdException, RemoteException, BadServerDefinitionException, BadLibraryDefinitionException, ServerException {
        String propagatedWhere = "";
        
        if (isSQLJoin(transform)) {
            IWhere where = (IWhere) ((ISQLTransform) transform).getClause(ClauseType.WHERE);
            if (where != null) {
                IBooleanExpression[] expressions = where.getBooleanExpressions();
                for (int i = 0; i < expressions.length; i++) {
                    IBooleanExpression expression = expressions[i];
                    if (expression.getName().equalsIgnoreCase(SQLJoinPropagatedFilter)) {
                        // Take the text of the expression tagged by the prop filter name
                        propagatedWhere = expression.getText(null, true, false);
                        
                        // Get the propagated filter from between the parentheses.
                        StringBuffer buf = new StringBuffer(propagatedWhere);
                        int posOpeningParenthesis = buf.indexOf("(");
                        int posClosingParenthesis = buf.lastIndexOf(")");
                        
                        // Without both parentheses the whole expression text is kept.
                        if ((posOpeningParenthesis >=0) && (posClosingParenthesis>=1)) {
                            propagatedWhere = buf.substring(posOpeningParenthesis+1, posClosingParenthesis).toString().trim();
                        }
                    }    
                }
            }
        }
        return propagatedWhere;
    }
    
    /**
     * Reads only the table's first consumer; empty text when there is none.
     */
    private String getPropagatedSQLWhere(ITable table) throws CodegenException, MdException, RemoteException, BadServerDefinitionException, BadLibraryDefinitionException, ServerException {
        String propagatedWhere = "";

        IDataTransform[] consumers = table.getConsumerTransforms();
        if (consumers.length > 0) {
            propagatedWhere = getPropagatedSQLWhere(consumers[0]);            
        }        
        return propagatedWhere;
    } 

    
    /**
     * Full WHERE text of a SQL join with the PropagatedFilter expression text cut out together
     * with the one character after it; a propagated text of 8 characters found at offset 5 removes
     * offsets 5 to 13. Without a tagged expression the full text is returned.
     */
    private String getOriginalSQLWhere(IDataTransform transform) throws CodegenException, MdException, RemoteException, BadServerDefinitionException, BadLibraryDefinitionException, ServerException {
        String propagatedStr = "";
        String originalStr = "";
        
        if (isSQLJoin(transform)) {
            IWhere where = (IWhere) ((ISQLTransform) transform).getClause(ClauseType.WHERE);
            if (where != null) {
                
                IBooleanExpression[] expressions = where.getBooleanExpressions();
                for (int i = 0; i < expressions.length; i++) {
                    IBooleanExpression expression = expressions[i];
                    if (expression.getName().equalsIgnoreCase(SQLJoinPropagatedFilter)) {
                        // Take the text of the expression tagged by the prop filter name
                        propagatedStr = expression.getText(null, true, false);
                    }    
                }
                
                // Remove the propagated (filter) where string part
                StringBuffer fullStrBuf = new StringBuffer(where.getText(null, true, false));
                // Only the first occurrence of the propagated text is removed.
                if (propagatedStr.length()>0) {
                    int pos = fullStrBuf.indexOf(propagatedStr);
                    if (pos>=0) {
                        fullStrBuf.replace(pos, pos + propagatedStr.length()+1, "");
                    }
                }
                originalStr = fullStrBuf.toString();
            }
        }
        return originalStr;        
    }

    
    private String getOriginalSQLWhere(ITable table) throws CodegenException, MdException, RemoteException, BadServerDefinitionException, BadLibraryDefinitionException, ServerException {
        String originalWhere = "";

        IDataTransform[] consumers = table.getConsumerTransforms();
        if (consumers.length > 0) {
            originalWhere = getOriginalSQLWhere(consumers[0]);            
        }        
        return originalWhere;
    } 
    
    /**
     * Generated code for the FROM source of the SQL join's query, with quoting on; empty text when
     * the transform is no SQL join.
     */
    private String getSQLJoinStmt(IDataTransform transform) throws CodegenException, MdException, RemoteException, BadServerDefinitionException, BadLibraryDefinitionException, ServerException {
        String joinStatement = "";
        
        if (isSQLJoin(transform)) {
        	ISQLTransform sqlTransform = (ISQLTransform) transform;
        	IQuery joinQuery = sqlTransform.getQuery();
            // The code segment is built with an environment for the analyzed transform's job and
            // the application server, as getCGEnvironment provides.
            CodeSegment cs = new CodeSegment(getCGEnvironment(), m_transform);
            cs.setQuoting(true);   
            IObject ob = joinQuery.getSourceOfFrom();
	     	ISQLSource source = (ISQLSource)ob;
	     	source.getGeneratedCode(cs, ((ISQLTransform)transform).isPassThru());	        
	        joinStatement = cs.toString();
	        cs = null;
        }
        return joinStatement;  
    }
    
    /**
     * Reads only the table's first consumer, as the other table-based lookups do.
     */
    private String getSQLJoinStmt(ITable table) throws CodegenException, MdException, RemoteException, BadServerDefinitionException, BadLibraryDefinitionException, ServerException {
        String joinStatement = "";

        IDataTransform[] consumers = table.getConsumerTransforms();
        if (consumers.length > 0) {
            joinStatement = getSQLJoinStmt(consumers[0]);            
        }        
        return joinStatement;
    } 
    
    /**
     * Stored where text of the table's first consumer, or empty text when there is no consumer.
     */
    private String getStoredWhereText(ITable table) throws CodegenException, MdException, RemoteException, BadServerDefinitionException, BadLibraryDefinitionException, ServerException {
        IDataTransform[] consumers = table.getConsumerTransforms();
        if (consumers.length > 0) {
            return getStoredWhereText(consumers[0]);
        }
        return "";
    }
    	
    /**
     * Empty text unless the transform is a fact or dimension loader with a where expression.
     */
    private String getStoredWhereText(IDataTransform transform) throws CodegenException, MdException, RemoteException, BadServerDefinitionException, BadLibraryDefinitionException, ServerException {
        if (isFact(transform) || isDimension(transform)) {
	        IBWLoaderWhereTransform whereTransform = (IBWLoaderWhereTransform) transform;
	        if (whereTransform.getWhereExpression() != null) {
	            return whereTransform.getWhereExpression().getText(null, true, false);
	        }
	    }
	    return "";
    }
    
    /**
     * Stored join text of the table's first consumer, or empty text.
     */
    private String getStoredJoinText(ITable table) throws MdException, RemoteException {
        IDataTransform[] consumers = table.getConsumerTransforms();
        if (consumers.length > 0) {
            return getStoredJoinText(consumers[0]);
        }
        return "";
    }
        
    /**
     * The join is read through the fact or dimension loader interface chosen by isFact and
     * isDimension; other transforms give empty text.
     */
    private String getStoredJoinText(IDataTransform transform) throws MdException, RemoteException {
        if (isFact(transform)) {
            IBWFactTableLoaderTransform factTransform = (IBWFactTableLoaderTransform) transform;
            return factTransform.getJoin();
        }
        else if (isDimension(transform)) {
        	IBWDimensionLoaderTransform factTransform = (IBWDimensionLoaderTransform) transform;
        	return factTransform.getJoin();
        }
        return "";
    }    

    /**
     * Takes the first fact table among the star view's sources, then the first fact table among
     * the sources of its producers; null when the transform is no star view or nothing is found.
     */
    private ITable getSAPFactTable() throws MdException, RemoteException {
        // Return null if not star schema view
        if (!isStarView(m_transform))
            return null;
            
        ITable sasFactTable = null;
        ITable sourceTables[] = m_transform.getSourceTables();
        for (int i = 0; i < sourceTables.length && sasFactTable == null; i++) {
            if (isFact(sourceTables[i])) {
                sasFactTable = sourceTables[i];
            }
        }        
        // A source table found without producers also gives null.
        if (sasFactTable != null) {
            IDataTransform[] producers = sasFactTable.getProducerTransforms();
            for (int i = 0; i < producers.length; i++) {
                sourceTables = producers[i].getSourceTables();
                for (int j = 0; j < sourceTables.length; j++) {
                    if (isFact(sourceTables[j])) {
                        return sourceTables[j];
                    }
                }
            }        
        }
        return null;
    }
    
    /**
     * Builds KEY_ plus the dimension name; for a name of the form /A/B the third part is used, so
     * '/NS/DIM1' gives KEY_DIM1, 'DIM1' stays KEY_DIM1, and '/A/B/C' gives KEY_B/C because the
     * split stops at three parts.
     */
    private String getDimensionKeyNameForFactTable(ITable sapDimensionTable) throws MdException, RemoteException {
        String dimensionName = getDimensionName(sapDimensionTable);
        String dimensionKeyName = null;
        if (dimensionName != null) {
            dimensionKeyName = "KEY_" + dimensionName;
            
            // The first part must be empty, meaning the name begins with a slash, before the short
            // form is used.
            String[] nameParts = dimensionName.trim().split("/", 3);
            if ((nameParts.length == 3) && (nameParts[0].length() == 0)) {
                dimensionKeyName = "KEY_" + nameParts[2];
            }            
            // The key name is then passed through R3SDUtil.createSASName before use in the ON
            // clause.
            dimensionKeyName = R3SDUtil.createSASName (dimensionKeyName, 2); 
        }
        return dimensionKeyName; 
    }

    /**
     * Every dimension table is joined on the same fixed column name, whatever table is passed.
     */
    private String getDimensionKeyNameForDimensionTable(ITable sapDimensionTable) {
        return "DIMID";
    }

    /**
     * Looks up the column recorded in m_hmSidDimensionKeys under the concatenated trimmed IDs;
     * null when no dimension mapping was seen for that pair.
     */
    private String getSidKeyNameForDimensionTable(ITable sidTable, ITable sapDimensionTable) throws MdException, RemoteException {
        String key = sidTable.getID().trim() + sapDimensionTable.getID().trim();
        String sidKeyName = null;
        IColumn dimSidKey = (IColumn) m_hmSidDimensionKeys.get(key);
        if (dimSidKey != null) {
            sidKeyName = dimSidKey.getColumnName(true, false);
        }
        return sidKeyName;
    }

    /**
     * Fixed name; isSidTable also relies on it, passing null.
     */
    private String getSidKeyNameForSidTable(ITable sidTable) throws MdException {
        return "SID";
    }

	/**
	 * Replaces the context shared by every instance.
	 */
	static public void setServerContext(ServerContext serverContext) {
		_serverContext = serverContext;
	}
	
	
	/**
	 * Follows a column upstream one producer mapping at a time and fills element. When no mapping
	 * leads further, the column is the end of the trace: it becomes sapSourceColumn and its table,
	 * preceded by the sid partner of a master table, closes the join list. A view column from a
	 * dimension output fed by a master table gives path [dimension output, master] and join [SAP
	 * dimension, sid, master].
	 */
	private void analyzeSourceColumn(IColumn column, c_tables element) throws MdException, RemoteException, BadLibraryDefinitionException {
		if (element == null) {
			element = new c_tables();
		}
		
		// An alias column is replaced by the column it stands for, so the trace follows the real
		// table.
		if (column instanceof IAliasColumn) {
			column = ((IAliasColumn)column).getAliasedColumn();
		}
		
		ITable table = column.getTable();
		
		// Producer jobs of the table are loaded before its producers are read below.
		loadProducerJob(table);
		
		// Each table enters the path once.
		if (!element.path.contains(table))
			element.path.add(table);

		// Passing through a dimension output records its SAP dimension table, which later selects
		// the nested join map in updateJoinCondition.
		if (isSasDimensionTable(table)) {
			element.sapDimensionTable = getAssociatedDimensionTable(table);
			element.join.add(element.sapDimensionTable);
		}
		
		// Only physical tables are followed further; other tables end the trace here.
		if (table instanceof IPhysicalTable) {
			IDataTransform[] producer = ((IPhysicalTable)table).getProducerTransforms();
			for (int i = 0; i<producer.length ; i++) {
				IMapping[] mappings = producer[i].getMappings();
				for (int j = 0; j < mappings.length; j++)  {
					if (mappings[j].containsInTargets(column)) {
						// Found column mapping
						IColumn[] sourceColumns = mappings[j].getSources();
						for (int sourceIndex = 0; sourceIndex < sourceColumns.length; sourceIndex++) {
    						// When the mapping source sits in an info-object table, the SID link
    						// is recorded: the dimension SID column of a dimension mapping, or
    						// else the SID_COLUMN_FACT attribute of the mapped target columns, the
    						// last one found winning.
    						if (isInfoObject(sourceColumns[sourceIndex].getTable())) {
							    if (mappings[j] instanceof IDimensionMapping) {
								    // Found SID key is a dimension mapping
								    element.dimsidColumn = ((IDimensionMapping)mappings[j]).getDimensionSIDColumn();
							    }
							    else {
							        IColumn targetColumns[] = mappings[j].getTargets();
							        for (int targetIndex = 0; targetIndex < targetColumns.length; targetIndex++) {
							            IExtendedAttribute attr[] = targetColumns[targetIndex].getExtendedAttributes();
							            for (int attrIndex = 0; attrIndex < attr.length; attrIndex++) {
							                if (attr[attrIndex].getName().equalsIgnoreCase("SID_COLUMN_FACT")) {
							                    element.factSidColumnName = attr[attrIndex].getValue();
							                }
							            }
							        }
							    }    							    
						    }
							
							// Recurse to get the actual column
							analyzeSourceColumn(sourceColumns[sourceIndex], element);
							// Only the first source column of the first matching mapping is
							// followed; returning keeps the end-of-trace code below from running
							// again at this level.
							return;
							
						}
					}
				}
			}
		}
		// Reached only when no producer mapping targets the column, so this is the furthest column
		// the trace could reach.
		element.sapSourceColumn = column;
        
		// A master table pulls in its sid partner ahead of itself on the join list.
		if (isMasterTable(table)) {
			// Found master table
			element.sidTable = getAssociatedSidOrMasterTable(table);
			element.join.add(element.sidTable);
		}
		else if (isSidTable(table)) {
			// Found sid table
			element.sidTable = table;
		}
		
		// The final table is always the last join entry, which getListOfTablesForExpression relies
		// on when no flags are given.
		element.join.add(table);
	}
    
    
	/**
	 * Walks this job's steps to their activities, the jobs containing those activities, and those
	 * jobs' own activities and steps, recording the ID of every job among the step transformations
	 * that the workspace reports as editable.
	 */
	private void getValidJobs() throws MdException, RemoteException {
		m_validJobs.clear();
		// Without a transform the list stays empty, so loadProducerJob loads nothing.
		if (m_transform == null)
			return;
		// validJobs will have a list of job IDs. A job is valid for reading if it is editable.
		IJob job = m_transform.getJob();
	
        OMRAdapter omr = new OMRAdapter(m_transform.getModel(), Workspace.getMdFactory(), "Read list of job");
        try {
        	Job thisJob = (Job) omr.acquireOMRObject(job);
			List steps = thisJob.getSteps();
			for (int stepIndex = 0; stepIndex < steps.size(); stepIndex++) {
				TransformationStep step = (TransformationStep) steps.get(stepIndex);
				List activities = step.getActivities();
				for (int activityIndex = 0; activityIndex < activities.size(); activityIndex++) {
					TransformationActivity activity = (TransformationActivity ) activities.get(activityIndex);
					List jobs = activity.getJobs();
					for (int jobIndex = 0; jobIndex < jobs.size(); jobIndex++) {
						Job containingJob = (Job) jobs.get(jobIndex);
						List jobActivities = containingJob.getJobActivities();
						for (int jobActivityIndex = 0; jobActivityIndex < jobActivities.size(); jobActivityIndex++) {
							TransformationActivity jobActivity = (TransformationActivity) jobActivities.get(jobActivityIndex);
							List jobSteps = jobActivity.getSteps();
							for (int jobStepIndex = 0; jobStepIndex < jobSteps.size(); jobStepIndex++) {
								TransformationStep jobStep = (TransformationStep) jobSteps.get(jobStepIndex);
								List transformations = jobStep.getTransformations();
								for (int transformationIndex = 0; transformationIndex < transformations.size(); transformationIndex++) {
									if (transformations.get(transformationIndex) instanceof Job) {
								       Job siblingJob = (Job) transformations.get(transformationIndex);
									   
									   // Only editable jobs are recorded, so later loading never
									   // pulls in jobs that cannot be changed.
									   if (Workspace.getWorkspace().isObjectEditable((Job) transformations.get(transformationIndex))) {
										 m_validJobs.add(siblingJob.getId());
									   }
									}
								}
							}
						}
					}
				}
			}            
		} finally {
			// The metadata adapter is disposed even when the walk throws.
			if (omr != null) {
				omr.dispose();
			}
		}
	}
	
	/**
	 * Leaves out the job that owns the analyzed transform, so it is not saved or checked a second
	 * time as a separately loaded instance.
	 */
	private IJob[] getJobs() {
		Iterator iterKeys = m_hmJobs.keySet().iterator();
		ArrayList al = new ArrayList();
		while (iterKeys.hasNext()) {
			String key = (String) iterKeys.next();
			IObject obj = (IObject) m_hmJobs.get(key);
			// Do not create second instance of corresponding job
			if (!obj.getID().equalsIgnoreCase(m_transform.getJob().getID())){
				al.add(obj);
			}
		}
		return (IJob[]) al.toArray(new IJob[0]);
	}
	
	
	/**
	 * Adds to m_hmJobs every editable job that reads this table, found through its target
	 * transformations and through the activities of its target classifier maps.
	 */
	private void loadProducerJob(ITable table) throws MdException, RemoteException {
		boolean bUndoSupported = m_transform.getModel().isUndoSupported();
		m_transform.getModel().setUndoSupported(false);

		OMRAdapter omr = new OMRAdapter(m_transform.getModel(), Workspace.getMdFactory(), "Read job");

		try {
			PhysicalTable phtab = (PhysicalTable) omr.acquireOMRObject(table);
			AssociationList alTargetTransformations = phtab.getTargetTransformations();		
			AssociationList alTargetCM = phtab.getTargetClassifierMaps(true);

            TransformationActivity mdoActivity = null;
            
			for(int j = 0; j < alTargetTransformations.size(); j++) {
				mdoActivity = (TransformationActivity)alTargetTransformations.get(j);
				AssociationList alJobs = mdoActivity.getJobs();
				for(int k = 0; k < alJobs.size(); k++) {
					Job mdoJob = (Job)alJobs.get(k);
					if (m_validJobs.contains(mdoJob.getId())) {
						// A job already in the model is reused; otherwise it is read from metadata
						// and built from that template.
						IJob job = (IJob) m_transform.getModel().getObject(mdoJob.getFQID());
						if (job == null) {
							mdoJob = (Job) omr.acquireOMRObject(mdoJob.getFQID(), "Job");
							job = (IJob) omr.acquireObjectUsingTemplate(mdoJob);
						}
						m_hmJobs.put(job.getID(), job);
					}
				}
			}
			// check for classifier maps
			for(int j = 0; j < alTargetCM.size(); j++) {
				
				ClassifierMap mdoCM = (ClassifierMap)alTargetCM.get(j);
				AssociationList alSteps = mdoCM.getSteps();
	            mdoActivity = null;
				// For each classifier map only the first activity of its last step is kept.
				for(int stepIndex = 0; stepIndex < alSteps.size() ; stepIndex++) {
					TransformationStep mdoStep = (TransformationStep)alSteps.get(stepIndex);
					AssociationList alActivities = mdoStep.getActivities();
					mdoActivity = (TransformationActivity)alActivities.get(0);
				}
				
				if (mdoActivity != null) {
					AssociationList alJobs = mdoActivity.getJobs();
					for(int k = 0; k < alJobs.size(); k++) {
						Job mdoJob = (Job)alJobs.get(k);
						if (m_validJobs.contains(mdoJob.getId())) {
							IJob job = (IJob) m_transform.getModel().getObject(mdoJob.getFQID());
							if (job == null) {
								mdoJob = (Job) omr.acquireOMRObject(mdoJob.getFQID(), "Job");
								job = (IJob) omr.acquireObjectUsingTemplate(mdoJob);
							}
							m_hmJobs.put(job.getID(), job);
						}
					}
				}
			}
		} finally {
			// Undo recording, turned off while objects load, is restored here together with
			// disposing the adapter, even when loading throws.
			m_transform.getModel().setUndoSupported(bUndoSupported);	
			if(omr != null) {
				omr.dispose();
			}

		}
		

	}


	//
	// SAS validation of where clause 
	// 
	private boolean isWhereClauseValid(String sWhere, ITable[] aTables) 
	throws WsAppServerFailException, SQLException {
		// nothing to validate for an empty where clause
		if ((sWhere == null ) || (sWhere.length() == 0)) {
			// An empty filter counts as valid without contacting the server.
			return true;
		}

		// generate test sql
		StringBuffer sasStmt = new StringBuffer();
		// Builds one empty work table per given table with the same column attributes; each DATA
		// step stops before writing any row.
		sasStmt.append("\n");
		for (int i = 0 ; i<aTables.length ; i++) {
			sasStmt.append("data work.").
			append(aTables[i].getTableName(true,true)).append(";\n");
			IColumn[] aColumns = aTables[i].getColumns();
			for (int j = 0; j < aColumns.length; j++) {
				sasStmt.append(aColumns[j].getAttribStatement(true, true, false, false, false));
			}
			
			sasStmt	.append("stop;\n")
					.append("run;\n");
		}
		// PROC SQL VALIDATE checks a select over all work tables with the filter without running
		// it.
		sasStmt	.append("proc sql noprint;\n")
				.append("   validate \n")
				.append("   select * from ");

		for (int i = 0 ; i<aTables.length ; i++) {
			if (i>0) {
				sasStmt.append(",");
			}
			sasStmt.append("work.").append(aTables[i].getTableName(true,true));
		}
		// The SQL return code is copied into work.etlssap_retcode so it can be read back after
		// submission.
		sasStmt	.append("\n")
				.append("   where ").append(sWhere).append(";\n")
				.append("quit;\n")
				.append("data work.etlssap_retcode;\n")
				.append("   retcode = \"&sqlrc\";\n")
				.append("run;\n");
		
		// submit test sql
		if (getWsAppServer() != null)
		{
			try
			{
				// Code errors are ignored here because the outcome is taken from the return-code
				// table instead.
				getWsAppServer().submitSASCode(sasStmt.toString());				
			}
			catch (WsAppServerCodeException e)			
			{
				// ignore
			}
		}
		else
		{
			// Without an application server the filter cannot be checked and counts as invalid.
			return false;
		}
		// Validate test sql results
		StringBuffer selectStmt = new StringBuffer();
        // Starts as '0', so a result set with no row lets the filter count as valid.
        String returnCode="0";
        selectStmt.append("select retcode from work.etlssap_retcode");
        Workspace.getDefaultLogger().debug(selectStmt);
        MVAResultSet rsltSet = getWsAppServer().submitSQLStatement(selectStmt.toString());
        try{
            while(rsltSet.next())
            {
                // The last row read wins.
                returnCode = rsltSet.getString("RETCODE").trim();
            }
            if (returnCode.equals("0"))   // 0 == success
            {
                return true;
            }
            
            // Show error dialog
  			String[] msg = {bundle.getString("BWWhereAnalyzer.Invalid.Syntax.txt")};
  	        // A non-zero code shows the server log in a dialog, and the method then returns false.
  	        SASLogDialog.showLogDialog(Workspace.getWorkspace(), getWsAppServer(), 
  					  2, msg, bundle.getString("BWWhereAnalyzer.Validation.title.txt"), bundle.getString("BWWhereAnalyzer.SASLog.Title.txt"));

        } finally {
            // The result set is closed and the server log read whether or not the check passed; a
            // failure reading the log is only logged.
            rsltSet.close(); 
            try
            {
                if( getWsAppServer() != null ) getWsAppServer().getLog();
            }
            catch (WsAppServerFailException e)
            {
                Workspace.getDefaultLogger().error("WsAppServerFailException", e);
            }

        }
        return false;
	}
	
	/**
	 * Returns the server object for the default application server's FQID from the model when
	 * present, else loads it from metadata with undo off. On that loading path the finally block
	 * disposes the application server and clears m_defaultAppServer, so the next getWsAppServer
	 * call opens a new one.
	 */
	private IServer acquireModelForSASAppServer(IObject object)
    {
    	IModel model = object.getModel();
        boolean bUndoSupported = model.isUndoSupported();
    	String sID = getWsAppServer().getServerFQID();
        
        // A server already in the model is returned at once, leaving the application server open.
        IServer server = (IServer)model.getObject(sID); //first try to return server, if already created
        if(server != null)
            return server;
    	
    	server = null;
        
        try
        {
            OMRAdapter omr = new OMRAdapter(model, Workspace.getMdFactory(), "acquireServer");
            model.setUndoSupported(false);
            try
            {
                ServerContext mdoServer = (ServerContext)omr.acquireOMRObject(sID, "ServerContext");
                server = (IServer)omr.acquireObjectUsingTemplate(mdoServer);
                return server;
            }
            catch(MdException ex)
            {
                MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
            }
            finally
            {
                // Metadata errors are shown to the user and give null; remote errors go to the
                // workspace handler and also give null.
                model.setUndoSupported(bUndoSupported);
                omr.dispose();
                if( getWsAppServer() != null )
                {
                    getWsAppServer().dispose();                    
                    m_defaultAppServer = null;
                }                
            }
            
        }
        catch(RemoteException ex)
        {
            Workspace.handleRemoteException(ex);
        }
        return null;
    }

    /**
     * Pairs the analyzed transform's job with the application server's model object, as
     * getSQLJoinStmt needs for generating code.
     */
    private ICodeGenerationEnvironment getCGEnvironment()
    {
    	IServer server = acquireModelForSASAppServer(m_transform);
        CodeGenerationEnvironmentFactory factory = CodeGenerationEnvironmentFactory.getInstance(); 
        return factory.createCodeGenerationEnvironment(m_transform.getJob(), server);
    }			

    /**
     * Opens the default application server once and caches it. When none can be created an error
     * message is shown and null returned; a failed open disposes it and returns null, so the next
     * call tries again.
     */
    private WsAppServer getWsAppServer() 
    {
        if(m_defaultAppServer != null)
            return m_defaultAppServer;
        
        m_defaultAppServer = WsAppServer.createDefaultAppServer(true);
        if(m_defaultAppServer == null)
        {
            MessageUtil.displayMessage(bundle.getString("BWWhereAnalyzer.NoAppserverError.txt"), bundle.getString("BWWhereAnalyzer.AppserverError.title.txt"), JOptionPane.ERROR_MESSAGE);
            return null;
        }
        
        try
        {
            // Opened before caching is confirmed, so a returned server is always open.
            m_defaultAppServer.open();
        }
        catch(WsAppServerFailException failException)
        {
            m_defaultAppServer.dispose();
            m_defaultAppServer = null;
            return null;
        }
        return m_defaultAppServer;
    }

}
