package com.ralnoro.sap.models.job.transforms;

import com.ralnoro.etl.models.IComplexPersistableObject;
import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.metadata.remote.AbstractTransformation;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Variable;
import com.ralnoro.query.QueryException;
import com.ralnoro.sap.models.job.IBWStarSchemaViewTransform;
import com.ralnoro.sap.transforms.bwloader.BWWhereAnalyzer;
import com.ralnoro.workspace.TransformUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAppServerFailException;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class BWStarSchemaViewTransformModel extends BWLoaderWhereTransformModel implements IBWStarSchemaViewTransform
{
	
	/** External Attribute wrt Transform Type */
    private static final String BW_EXT_ATTR_STAR_SCHEMA_TRANSFORMATION = "STARVIEW";
	/** Substitution Variable wrt Transform Type */
    private static final String BWSD_TREE_NODE_STAR_SCHEMA = "STARVIEW";
    
	/** Transform custom display name */
    private static final String ARM_DISPLAY_NAME = "BWStarSchemaView";
	/** Resource bundle for messages */
	private static WAdminResource m_bundle =
		new WAdminResource(BWStarSchemaViewTransformModel.class);
	/**
	 * The name of the Star Schema.
	 */
	protected String m_starSchemaName = "";
	protected BWWhereAnalyzer m_whereAnalyzer;

	///////////////////////////////////////////////////////////////////////////
	// Methods
	///////////////////////////////////////////////////////////////////////////
		/**
	 * Initializes a newly created <code>BWStarSchemaViewTransformModel</code> object
	 * so that it represents an BW Star Schema Transformation in which the caller
	 * can set the star schema name and all other source and target tables and
	 * options.
	 * <p>
	 * The default star schema name is an empty String.
	 *
	 * @param id the id of the model
	 * @param model the model that owns this model
	 */
	public BWStarSchemaViewTransformModel( String id, IModel model )
	{
		super( id, model );
	}
	
	public String getTransformClass()
	{
		return "com.ralnoro.sapr3.R3Join.BWLoader";
	}

	public String getTransformRole()
	{
		return "Loader";
	}
	
	public static String getTransformTypeID()
	{
		return "com.ralnoro.sapr3.R3Join.BWLoader";
	}
	/**
	 * Returns the BWLoader Transformation Type ID of this transform, as
	 * returned by getBWLoaderTransformationTypeID().
	 * 
	 * @return TransformationType identifier for this BW Transform
	 */
	public String getBWLoaderTransformationType()
	{
		return BWStarSchemaViewTransformModel.getBWLoaderTransformationTypeID();
	}

	/**
	 * Returns the Full BWLoader Transformation Type ID in the format
	 * <p>
	 * <b>formated-transform-id</b> := <i>transform_type_id</i> ":"
	 * <i>bwloader_transform_type</i>
	 * <p>
	 * where,
	 * <dl> 
	 * 	<dt> <code><b>transform_type_id</b></code> <dd> the value of getTransformTypeID()
	 *  <dt> <code>:</code> <dd> 'symbol of colon'
	 *  <dt> <code><b>bwloader_transform_type</b></code> <dd> the value of getBWLoaderTransformationTypeID()
	 * </dl>
	 * 
	 * @return Full TransformationType identifier for this BW Transform
	 */
	public static String getFullBWLoaderTransformationType()
	{
		// The left operand is a String, so the char colon is appended as text, giving
		// "com.ralnoro.sapr3.R3Join.BWLoader:STARVIEW".
		return getTransformTypeID()+':'+getBWLoaderTransformationTypeID();
	}
	
	public static String getBWLoaderTransformationTypeID()
	{
		return BW_EXT_ATTR_STAR_SCHEMA_TRANSFORMATION;
	}
	
	public String getWhereClauseChangedEventString()
	{
		return "BWStarSchemaViewTransform:WhereClauseChanged"; //$NON-NLS-1$
	}
	
	protected int getMaximumDataSourceCount()
	{
		// No upper limit: the fact table and any number of dimension tables may all be sources.
		return Integer.MAX_VALUE;
	}	
	
    protected String getDefaultName()
    {
        return m_bundle.getString("BWStarSchemaViewTransformModel.Name.txt");
    }
    
    public String getDisplayType()
    {
        return m_bundle.getString("BWStarSchemaViewTransformModel.DisplayType.txt");
    }

    public boolean isChanged()
    {
        // The where analyzer keeps its own dirty state, so unsaved where selections alone make the
        // transform count as changed.
        if (m_whereAnalyzer != null)
            if( m_whereAnalyzer.isChanged() )
                return true;
        return super.isChanged();
    }
    
	public String getAbsoluteName()
	{
		return ARM_DISPLAY_NAME;
	}
    
	/**
	 * Sets the name of the Star Schema.
	 *
	 * @param starSchemaName the new name for the star schema
	 */
	public void setStarSchemaName( String starSchemaName )
	{
		// Comparing before the null check means setting the current value again fires no change
		// event. m_starSchemaName is never null, because it starts as "" and null is rejected
		// below.
		if( m_starSchemaName.equals( starSchemaName ) )
			return;

		if( starSchemaName == null )
			throw new NullPointerException( "Star Schema name must not be null" );

		m_starSchemaName = starSchemaName;

		fireModelChangedEvent( "BWStarSchemaViewTransform:StarSchemaNameChanged", null );
	}

	/**
	 * Returns the name of the Star Schema.
	 *
	 * @return the name of the Star Schema
	 */
	public String getStarSchemaName()
	{
		return m_starSchemaName;
	}
	
    /** 
	 * Saves the model to the given OMR Transaction.
	 *
	 * @param omrTransaction the OMR Transaction for persistence
	 * @throws MdException when a metadata exception occurs
	 * @throws RemoteException when a Remoting Exception occurs
	 */
	public void saveToOMR( OMRAdapter omrTransaction ) throws MdException, RemoteException
	{
		// This relies on isChanged above, so pending where-analyzer changes are enough to force a
		// save.
		if( !isChanged() )
			return;
		
		super.saveToOMR( omrTransaction );

		saveVariablesToOMR(omrTransaction,
						   (AbstractTransformation) omrTransaction.acquireOMRObject(this),
			   "node type",
						   this.getStarSchemaName(),
			   BWSD_TREE_NODE_STAR_SCHEMA);
						   
		if( m_whereAnalyzer != null )
			m_whereAnalyzer.saveToOMR( omrTransaction );

		// This is cleared only after the base class, the substitution variable and the analyzer
		// have all been written.
		setChanged(false);

	}

	
	public void loadFromOMR( OMRAdapter omrTransaction ) throws MdException, RemoteException
	{
		super.loadFromOMR( omrTransaction );

		// If no "node type" variable exists, the default "STARVIEW" comes back and becomes the
		// star schema name.
		String sStarSchemaName = loadVariablesFromOMR(
						   (AbstractTransformation) omrTransaction.acquireOMRObject(this),
			   "node type",
			   BWSD_TREE_NODE_STAR_SCHEMA);
		// The setter may raise a change event, so the changed flag is reset afterwards and a
		// freshly loaded model does not report unsaved changes.
		this.setStarSchemaName(sStarSchemaName);
		
		setChanged(false);

	}
	
	/**
	 * Load a Variable List from the OMR
	 * 
	 * @param mdoAnchor MdObject to anchor the Vars
	 * @param name
	 *            type of variable name
	 * @param defaultValue
	 *            default value to return if no value is found
	 * @return marker for the specified Variable
	 * @throws MdException
	 * @throws RemoteException
	 */
    protected String loadVariablesFromOMR(
    		AbstractTransformation mdoAnchor,
    		String name,
	    String defaultValue)
		throws MdException, RemoteException
    {
	    //Load Variables
		List lVars = mdoAnchor.getSubstitutionVariables();
		
		String retValue = null;
			
		//Parse list of Variables for parameter var and value
		for (int i = 0; i < lVars.size() && retValue == null; i++)
			{
				// Get Variable from List
			Variable var = (Variable)lVars.get(i);
			if (var.getName().equalsIgnoreCase(name))
				{
					retValue = var.getMarker();
			}
		}
		
		// Set the return marker to the default if not found
		if (retValue == null)
		{
			// A missing variable yields defaultValue, never null, unless defaultValue itself is
			// null.
			retValue = defaultValue;
		}
		
	    return retValue; 	
	}

	
	public boolean validateInfoObjectSelection(ArrayList whereList)
	{
		// With no analyzer yet, every selection is accepted.
		if(m_whereAnalyzer == null)
			return true;
		return m_whereAnalyzer.validateInfoObjectSelection(whereList);
	}

	public void clearWhere() 
		throws MdException, RemoteException
	{
		if(m_whereAnalyzer == null)
			return;
		m_whereAnalyzer.clearAll(this);
	}
	
	public void propagateWhere(ArrayList whereList)
		throws MdException, RemoteException
	{
		if(m_whereAnalyzer == null)
			return;
		m_whereAnalyzer.propagate(whereList);
	}

	/**
	 * The analyzer is created lazily on first use. If its constructor throws one of the caught
	 * exceptions, null is returned. If analyze throws, the list is returned as far as it was
	 * filled.
	 */
	public ArrayList analyzeWhere()
	{
		ArrayList whereList = null;
		
		try {
			if(m_whereAnalyzer == null) 
			{
				m_whereAnalyzer = new BWWhereAnalyzer(this);
			}
			
			whereList = new ArrayList();
			m_whereAnalyzer.analyze(whereList, true);
		}
		catch (WsAppServerFailException se) {
		}
		catch (SQLException sqle) {
		}
		catch (RemoteException re) { 
		}
		catch (QueryException qe) {
		}
		catch (MdException me) {
		}
		catch (BadLibraryDefinitionException ble) {
		}
		catch (BadServerDefinitionException bse) {
		}
		catch (ServerException se) {
		} catch (CodegenException e) {
		}
		return whereList;
	}
	
	public void dispose()
	{
		if(m_whereAnalyzer != null)
			m_whereAnalyzer.dispose();
		super.dispose();
	}
	
	/**
	 * Get the generated SAS Code for the BW Star Schema View Transform.
	 * 
	 * @param cs
	 *            the SAS code generated so far.
	 * @return the SAS code for this transform
	 * @throws CodegenException
	 *             if the code generation fails.
	 */
	protected ICodeSegment getGeneratedCode(ICodeSegment cs)
		throws CodegenException, MdException, RemoteException, BadServerDefinitionException, BadLibraryDefinitionException, ServerException
	{
		/*
		 * Handle general code.
		 */
		super.getGeneratedCode(cs);

		/*
		 * Handle Star Schema View Transform specific code.
		 */
		boolean foundAnyInputDimension = false;
		
        //Array holding AL of temp tables to be deleted
        final ArrayList tmpTablesToDelete = new ArrayList(10);
        // Each call to createWorkTableName below takes the next number, so the two work tables get
        // numbers 2 and 3.
        int tmpTabNum = 2;

        //Get output table
        final ITable[] targets = getTargetTables();

        //Create a Starschema
        cs.addSourceCode("%macro etlsBW_createStarSchema;\n").indent();

        String expression = null;
        HashSet usedColumnsInWhere = null;

		expression = "";
		if (this.getWhereExpression() != null)
            expression = this.getWhereExpression().getText(cs.getCurrentServer(), cs.isQuoting(), false);

		final ITable[] sourceTables = getSourceTables();
		
		final ArrayList allColumns = new ArrayList(20);
		for( int i = 0; i < sourceTables.length; i++ )
		{
			final ITable tempTable = sourceTables[i];
			for( int j = 0; j < tempTable.getColumnCount(); j++ )
				allColumns.add(tempTable.getColumns()[j]);
		}
		final ArrayList usedColumns = new ArrayList();
		for (int i = 0; i < allColumns.size() && this.getWhereExpression() != null; i++)
			if (this.getWhereExpression().containsColumn((IColumn)allColumns.get(i)))
				usedColumns.add(((IColumn)allColumns.get(i)).getName());

		// Source columns used in the where clause are kept until output, so the where can test them.
		usedColumnsInWhere = new HashSet(usedColumns);
		
		/*
		 * Get the input tables and look for the fact table.
		 */
		try {
			ITable[] inputTables = this.getSourceTables();

			boolean foundSourceFactTable = false;
			IPhysicalTable sourceFactTable = null;
			// The first source with extended attribute TYPE=FACT is taken as the fact table. Every
			// source must be an IPhysicalTable or the cast fails.
			for( int i = 0; i < inputTables.length && !foundSourceFactTable; i++ )
			{
				sourceFactTable = (IPhysicalTable) inputTables[i];
				foundSourceFactTable = hasExtendedAttribute( sourceFactTable, "TYPE", "FACT");
			}
			if(foundSourceFactTable == false)
			{
				sourceFactTable = null;
				throw new CodegenException(
						m_bundle.getString( "BWLoaderTransformation.Codegen.MissingFactTable.msg.txt" ),
						this );
			}

			final String sourceFactTableName = sourceFactTable.getFullNameQuotedAsNeeded( cs.getCurrentServer(), false, false);
			final String sourceFactTableReadPasswordOption = cs.parsePasswordOption(
				sourceFactTable.getTableOptions(false, null),
				ICodeSegment.READ_PASSWORD_PATTERN);
			final String sourceFactTableAlterPasswordOption = cs.parsePasswordOption(
				sourceFactTable.getTableOptions(false, null),
				ICodeSegment.ALTER_PASSWORD_PATTERN);
			
			
			//Get Output type from target table
            IPhysicalTable starSchemaViewTable = (IPhysicalTable) targets[0];
			boolean isView = starSchemaViewTable.isView();
			String outType = isView ? "VIEW" : "DATA";
			
			//Initialize column lists, hash sets for fact, fact drop in (fKeys), fact drop out, target table
			//Get Output Columns and store in HashSet
			IColumn[] columnsAL = targets[0].getColumns();
			final int outputColumnSize = columnsAL.length;
			final HashSet outputColumnsHs = new HashSet();
			for (int outputColumnIndex = 0; outputColumnIndex < outputColumnSize; outputColumnIndex++)
				outputColumnsHs.add(columnsAL[outputColumnIndex].getName());

			columnsAL = sourceFactTable.getColumns();
			final HashSet factColumnsHs = new HashSet();
			final HashSet dropOutHs = new HashSet();
			final HashSet factDropInHs = new HashSet();
			final int factColumnsSize = columnsAL.length;

			//Compare fact column to output columns
			for (int factColumnIndex = 0; factColumnIndex < factColumnsSize; factColumnIndex++)
			{
				final String sascolnm = columnsAL[factColumnIndex].getName();
				factColumnsHs.add(sascolnm);
				// Fact columns absent from the output are dropped as they are read (drop= on the
				// set). Columns in dropOutHs are instead read and dropped only at output time, so
				// the step can still use them.
				if (!outputColumnsHs.contains(sascolnm))
				{
					if (usedColumnsInWhere != null && usedColumnsInWhere.contains(sascolnm))
						dropOutHs.add(sascolnm);
					else
						factDropInHs.add(sascolnm);
				}
			}
			columnsAL = null;


			//Get input dimensions
			/*
			 * Create a list of literal arrays, one for each dimension.
			 * The arrays hold all parts that are necessary for further processing:
			 * fullname, key fieldname, drop in fields, libref, SAS tabname and password options.
			 */
			final ArrayList dimensions = new ArrayList();

			for (int inputIndex = 0; inputIndex < inputTables.length; inputIndex++)
			{
				final IPhysicalTable inputTable = (IPhysicalTable) inputTables[inputIndex];

				boolean isFactTable = false;
				isFactTable = hasExtendedAttribute( inputTable, "TYPE", "FACT");
					
				if (!isFactTable)
					{
						IColumn column = null;
						String keyFieldName = null;
						ArrayList dimDropIn = null;
						
						/*
						 * Check each candidate for input table for the TYPE=DIMENSIONKEY
						 * extended attribute, which marks a column as key field.
						 * If it is found and it is contained in the fact table,
						 * it is a dimension table. Otherwise skip this.
						 */
						final IColumn[] columns = inputTable.getColumns();
						// A DIMENSIONKEY column that is not in the fact table ends the scan of
						// this table. A key found earlier in the scan is kept, and if several keys
						// match, the last one wins.
						for (int j = 0; j < columns.length; j++)
						{
							column = columns[j];
							final String sasColnm = column.getName().trim();
							
							boolean isDimKey = hasExtendedAttribute( column, "TYPE", "DIMENSIONKEY");
							if (isDimKey)
							{
								//It is a dimension table then
								// If the key field is not in the fact table, it is not for us.
								if( !factColumnsHs.contains(sasColnm))
								  break;

								//Store this fieldname as a keyfield
								keyFieldName = sasColnm;
								
								//Any tracking necessary?
								if (factDropInHs.contains(sasColnm))
								{
									// The key must be read from the fact table to drive the key=
									// lookup, so it moves from drop-on-read to drop-on-output.
									factDropInHs.remove(sasColnm);
									dropOutHs.add(sasColnm);
								}
							}
							else
							{
								//Check it the field is also in the output
								if (!outputColumnsHs.contains(sasColnm))
								{
									if (usedColumnsInWhere != null && usedColumnsInWhere.contains(sasColnm))
									{
										//Is in Where Clause so track it.
										dropOutHs.add(sasColnm);
									}
									else //Not any tracking necessary?
									{
										//add column to drop in list
										if (dimDropIn == null)
										{
											dimDropIn = new ArrayList();
										}
										dimDropIn.add(sasColnm);
									}
								}
							}
						}

						/*
						 * If a keyfield has been found, add the corresponding table to the list
						 * of input dimension tables.
						 */
						if( keyFieldName != null )
						{
							final String libref = inputTable.getLibref(cs.getCurrentServer());
							final String sasTabNm = inputTable.getSASTableName().trim();
							final String fullSasTabNm = inputTable.getFullNameQuotedAsNeeded( cs.getCurrentServer(), false, false);
							
							//									 	Check for password in options						
							final String sasTabReadPasswordOption = cs.parsePasswordOption(
								inputTable.getTableOptions(false, null),
								ICodeSegment.READ_PASSWORD_PATTERN);
							final String sasTabAlterPasswordOption = cs.parsePasswordOption(
								inputTable.getTableOptions(false, null),
								ICodeSegment.ALTER_PASSWORD_PATTERN);
							
							// The positions are fixed and read back by index later: 0 full name, 1
							// key field, 2 drop-in list or null, 3 libref, 4 member name, 5 read
							// password option, 6 alter password option.
							final ArrayList adimension = new ArrayList( 3 );
							adimension.add( fullSasTabNm );  
							adimension.add( keyFieldName );  
							adimension.add( dimDropIn ); // might contain null
							adimension.add( libref );  
							adimension.add( sasTabNm );  
							adimension.add( sasTabReadPasswordOption );  
							adimension.add( sasTabAlterPasswordOption );  

							/*
							 * Add a tuple of the needed information in one list element
							 */
							dimensions.add( adimension ); 
							foundAnyInputDimension = true;
						}
					}
			}
			final int dimensionSize = dimensions.size();
			
			//Was any dimension table with key field found?
			if (!foundAnyInputDimension)
			{
				throw new CodegenException(
						m_bundle.getString("BWLoaderTransformation.Codegen.InvalidDefinitionOfInputDimensions.msg.txt"),
						this );  
			}

			/*
			 * Make sure that the SAS Sorted By attribute is set for each key field 
			 * in the fact table. If not, do it now.
			 */

			/*
			 * Find an unused tablename for later usage (in PROC CONTENTS).
			 */
			String bwFactContentNm = TransformUtil.createWorkTableName( tmpTabNum++ );
			
			// No dot, or a leading dot, means an unqualified name, so WORK is prefixed. For
			// example "ETLS_2" becomes "WORK.ETLS_2".
			if( bwFactContentNm.indexOf( '.' ) <= 0 )
				bwFactContentNm = "WORK." + bwFactContentNm;
			tmpTablesToDelete.add( bwFactContentNm );
			
			// Determine the sorted by variables for the fact table 

			// Check if fact table is already somehow sorted by all keyfields. If yes, use the found sort order. 

			cs.addCommentLine("Check if fact table is already somehow sorted by all keyfields. If yes, use the found sort order.");
			// The sort check runs only if the fact table exists as a DATA member. A view is never
			// sorted.
			cs.addSourceCode("%if %sysfunc(exist(").addSourceCode( sourceFactTableName );
			if(sourceFactTableReadPasswordOption.length() > 0)				
				cs.addSourceCode("(").addSourceCode(sourceFactTableReadPasswordOption).addSourceCode(")");
			cs.addSourceCode(",DATA)) = 1 %then %do;\n").indent();
			cs.addSourceCode("proc contents data=").addSourceCode( sourceFactTableName.trim() );
			if(sourceFactTableReadPasswordOption.length() > 0)				
				cs.addSourceCode("(").addSourceCode(sourceFactTableReadPasswordOption).addSourceCode(")");
			cs.addSourceCode("\n").indent();
			cs.addSourceCode("out=" + bwFactContentNm + "(keep=name sortedby) noprint;\n").unIndent();
			cs.addSourceCode("quit;\n");
	        cs.addSourceCode("%let sortFactBy=;\n");
	        cs.addSourceCode("proc sql noprint;\n").indent();
	        cs.addSourceCode("select name into :sortFactBy separated by ' '\n").indent();
	        cs.addSourceCode("from " + bwFactContentNm + "\n").indent();
	        cs.addSourceCode("where name in (\n").indent();
			for( int dimi = 0; dimi < dimensionSize; dimi++) {
				ArrayList adimension = (ArrayList)dimensions.get(dimi);
				String dimkeyfld = adimension.get(1).toString();
				cs.addSourceCode("\"").addSourceCode(dimkeyfld).addSourceCode((dimi < (dimensionSize-1))? "\",\n" : "\"\n");
			}
			cs.unIndent().addSourceCode(")\n");
			cs.addSourceCode("and sortedby > 0\n");
			// The generated query counts key fields whose sortedby position lies between 1 and the
			// dimension count. With 3 dimensions, the fact table counts as sorted only if all 3
			// keys occupy sort positions 1 to 3.
			cs.addSourceCode("and sortedby <= " + Integer.toString(dimensionSize) + "\n");
			cs.addSourceCode("order by sortedby;\n");
			cs.unIndent().unIndent().unIndent();
			cs.addSourceCode("quit;\n");
	        // On a mismatch, sortFactBy is rebuilt in dimension order. The fact table is then
	        // sorted in place, which needs the alter password. The selected names only feed the
	        // count.
	        cs.addSourceCode("%if &sqlobs ne ").addSourceCode(Integer.toString(dimensionSize)).addSourceCode(" %then %do;\n").indent();
			cs.addSourceCode("%let sortFactBy=");
	        for (int dimi = 0; dimi < dimensionSize; dimi++)
			cs.addSourceCode(" ").addSourceCode(((ArrayList)dimensions.get(dimi)).get(1).toString());
			cs.addSourceCode(";\n");
			cs.addSourceCode("proc sort data=").addSourceCode(sourceFactTableName);
			if(sourceFactTableAlterPasswordOption.length() > 0)				
				cs.addSourceCode("(").addSourceCode(sourceFactTableAlterPasswordOption).addSourceCode(")");
			cs.addSourceCode(";\n").indent();
			cs.addSourceCode("by &sortFactBy;\n").unIndent();
			cs.addSourceCode("run;\n");
			cs.addSourceCode("%rcset(&syserr);\n");
			// Sort return codes up to 2 are tolerated here, unlike the star step below, which
			// fails on any nonzero &syserr.
			cs.addSourceCode("%if &syserr > 2 %then %goto factSortErr;\n").unIndent();
			cs.addSourceCode("%end;\n").unIndent();
			cs.addSourceCode("%end;\n").addSourceCode("\n");
			

			//Find an unused tablename for later usage (in PROC CONTENTS).
			/*
			 * Find an unused tablename for later usage (in PROC CONTENTS).
			 */
			String idx2createTabNm = TransformUtil.createWorkTableName( tmpTabNum++ );
			
			if( idx2createTabNm.indexOf( '.' ) <= 0 )
				idx2createTabNm = "WORK." + idx2createTabNm;
			tmpTablesToDelete.add( idx2createTabNm );
			
			// Ensure existence of required indices on dimension tables.

			cs.addCommentLine("Ensure existence of required indices on dimension tables.");
			for( int dimi = 0; dimi < dimensionSize; dimi++)
			{
				final ArrayList adimension = (ArrayList)dimensions.get(dimi);
				final String ds2lvl = (String)adimension.get(0);
				final String dimkeyfld = (String)adimension.get(1);
				final ArrayList dimDropIn = (ArrayList)adimension.get(2);
				
				final String libref = (String)adimension.get(3);
				final String memname = (String)adimension.get(4);
				final String dsReadPasswordOption = (String)adimension.get(5);
				final String dsAlterPasswordOption = (String)adimension.get(6);

				/*
				 * Look for indices on the key field. 
				 */
				cs.addSourceCode("%local numobs;\n");
				cs.addSourceCode("%let numobs=0;\n");

				cs.addSourceCode("proc contents data=").addSourceCode( ds2lvl );
				if(dsReadPasswordOption.length() > 0)
					cs.addSourceCode("(").addSourceCode(dsReadPasswordOption).addSourceCode(")");
				cs.addSourceCode(" nodetails noprint out=").addSourceCode(idx2createTabNm).addSourceCode(";\n");
				cs.addSourceCode("run;\n");

				cs.addSourceCode("proc sql noprint;\n").indent();
				// key= lookups need an index on the key field, so a simple index is created when
				// PROC CONTENTS shows none.
				cs.addSourceCode("select count(*) into :numobs from ").addSourceCode(idx2createTabNm).addSourceCode(" where upcase(name) = '").addSourceCode(dimkeyfld.toUpperCase()).addSourceCode("' and idxusage = 'SIMPLE';\n").unIndent();
				cs.addSourceCode("quit;\n");

				cs.addSourceCode("%if %eval(&numobs)=0 %then %do;\n").indent();
				cs.addSourceCode("proc datasets lib=").addSourceCode(libref).addSourceCode(" nolist;\n").indent();
				cs.addSourceCode("modify ").addSourceCode(memname);
				if(dsAlterPasswordOption.length() > 0)
					cs.addSourceCode("(").addSourceCode(dsAlterPasswordOption).addSourceCode(")");
				cs.addSourceCode(";\n").indent();
				cs.addSourceCode("index create ").addSourceCode(dimkeyfld).addSourceCode(";\n").unIndent().unIndent();
				cs.addSourceCode("quit;\n").unIndent();
				cs.addSourceCode("%end;\n");
			}

			cs.addCommentLine("Create Star");
		
			final String libref = starSchemaViewTable.getLibref(cs.getCurrentServer());
			final String outtabnm2lvl = starSchemaViewTable.getFullNameQuotedAsNeeded( cs.getCurrentServer(), false, false);

			// Check for existing output table (also considering the password).
			// Drop output table, if presence is detected.

			final String outtabTableOptions = starSchemaViewTable.getTableOptions(false, null);
			final String outtabReadPasswordOption = cs.parsePasswordOption(
				outtabTableOptions,
				ICodeSegment.READ_PASSWORD_PATTERN);

			//Remember drop type
			final String droptype = outType.equalsIgnoreCase("VIEW") ? "DATA" : "VIEW";
			
	        cs.addSourceCode("%if %sysfunc(exist(").addSourceCode(outtabnm2lvl);
			if(outtabReadPasswordOption.length() > 0)
				cs.addSourceCode("(").addSourceCode(outtabReadPasswordOption).addSourceCode(")");
	        cs.addSourceCode(",").addSourceCode((droptype)).addSourceCode(")) = 1 %then %do;\n").indent();

	        //Generate the delete code for the existing output table
	        cs.genTableDelete(starSchemaViewTable).unIndent();
	        
			cs.addSourceCode("%end;\n").addSourceCode("\n");

			
	        cs.addSourceCode("data ").addSourceCode(outtabnm2lvl);
			if(outtabTableOptions.length() > 0)
				cs.addSourceCode("(").addSourceCode(outtabTableOptions).addSourceCode(")");
			if (outType.equalsIgnoreCase("VIEW")) 
				cs.addSourceCode(" / VIEW=" + outtabnm2lvl);
			cs.addSourceCode(";\n").indent();
			
			cs.addSourceCode("set ").addSourceCode(sourceFactTableName);
			// Parentheses are emitted only when there are options to put in them, so a bare table
			// name stays unbracketed.
			if ((!factDropInHs.isEmpty()) || (sourceFactTableReadPasswordOption.length() > 0))
				cs.addSourceCode("(");
			if(sourceFactTableReadPasswordOption != null)
				cs.addSourceCode(sourceFactTableReadPasswordOption);
			if(!factDropInHs.isEmpty())
			{
				cs.addSourceCode( " drop=\n" ).indent();
				for ( Iterator factDropInIterator = factDropInHs.iterator(); factDropInIterator.hasNext() ;)
				{
					cs.addSourceCode( factDropInIterator.next() + "\n" );
				}
				cs.unIndent();
			}
			if ((!factDropInHs.isEmpty() ) || (sourceFactTableReadPasswordOption.length() > 0))
				cs.addSourceCode(")");
			cs.addSourceCode(";\n\n");
			// These columns stay in the program data vector for the lookups and the where test,
			// and are removed only from the output.
			if(!dropOutHs.isEmpty())
			{
				cs.addSourceCode( "drop\n" ).indent();
				for ( Iterator dropOutIterator = dropOutHs.iterator(); dropOutIterator.hasNext() ;)
				{
					cs.addSourceCode( dropOutIterator.next() + "\n" );
				}
				cs.unIndent().addSourceCode(";\n\n");
			}
			for( int dimi = 0; dimi < dimensionSize; dimi++) {
				final ArrayList adimension = (ArrayList)dimensions.get(dimi);
				final String ds2lvl = (String)adimension.get(0);
				final String dimkeyfld = (String)adimension.get(1);
				final ArrayList dimDropIn = (ArrayList)adimension.get(2);
				
				//									 	Check for password in options						
				final String dsReadPasswordOption = (String)adimension.get(5);
				
				final StringBuffer dsOptions = new StringBuffer( "(" );
				dsOptions.append( dsReadPasswordOption );
				final int fields2drop = ( dimDropIn == null ) ? 0 : dimDropIn.size();
				
				if( fields2drop > 0 )
				{
					dsOptions.append( " drop=\n" );
					for( int dropi = 0; dropi < fields2drop; dropi++ )
					{
						dsOptions.append( dimDropIn.get( dropi ) + "\n" );
					}
				}
				dsOptions.append(")\n");
				
				// <key>_0 keeps the last looked-up key across rows, so the dimension is read only
				// when the key changes. Values read by set are retained between rows, so rows that
				// repeat a key reuse the previous dimension values.
				final String dimkeyfld0 = dimkeyfld+"_0";
				cs.addSourceCode("retain " + dimkeyfld0 + ";\n");
				cs.addSourceCode("drop " + dimkeyfld0 + ";\n");
				cs.addSourceCode("if " + dimkeyfld + " ne " + dimkeyfld0 + " then do;\n").indent();
				cs.addSourceCode(dimkeyfld0 + " = " + dimkeyfld + ";\n");

				cs.addSourceCode("set " + ds2lvl + "\n").indent();
				cs.addSourceCode(dsOptions);
				cs.addSourceCode("key=" + dimkeyfld + ";\n\n").unIndent();

				// If the key is not found, _error_ is cleared so the log does not record the miss
				// as a data error. The key is then set to 0 and looked up again.
				cs.addSourceCode("if _iorc_ ne 0 then do;\n").indent();
					cs.addSourceCode("_error_=0;\n");
					cs.addSourceCode(dimkeyfld + " = 0;\n");

					cs.addSourceCode("set " + ds2lvl + "\n").indent();
					cs.addSourceCode(dsOptions);
					cs.addSourceCode("key=" + dimkeyfld + ";\n\n").unIndent();

					// If key 0 is also missing, return skips the explicit output below, so the
					// fact row is left out of the star.
					cs.addSourceCode("if _iorc_ = %sysrc(_DSENOM) then do;\n").indent();
						cs.addSourceCode("_error_ = 0;\n");
						cs.addSourceCode("return;\n").unIndent();
					cs.addSourceCode("end;\n").unIndent();
				cs.addSourceCode("end;\n").unIndent();
				cs.addSourceCode("end;\n\n");
			}

			// The where expression becomes a subsetting if after all lookups, so it can test
			// dimension columns as well as fact columns.
			if (expression != null && expression.length() > 0)
				cs.addSourceCode("if " + expression + ";\n");
			cs.addSourceCode("output;\n").unIndent();
			cs.addSourceCode("run;\n");
	        cs.addSourceCode("%rcset(&syserr);\n");
			cs.addSourceCode("%if &syserr > 0 %then %goto starErr;\n\n");

			/*
			 * Write the query to the WhereLog
			 */
			final String whereLogNm = libref.trim() + "." + "_UWC" + starSchemaViewTable.getSASTableName().trim();
			codegenWriteWhereLog(cs, whereLogNm, expression, true);

			// Every path, including both error labels, ends at endmac, so the work tables are
			// deleted after success and after failure.
			cs.addSourceCode("%goto endmac;\n\n");
			cs.addSourceCode("%factSortErr:\n").indent();
			cs.addSourceCode("%put ERROR: Could not sort FACT table.;\n");
			cs.addSourceCode("%goto endmac;\n\n").unIndent();
			cs.addSourceCode("%starErr:\n").indent();
			cs.addSourceCode("%put ERROR: Could not create Star schema.;\n");
			cs.addSourceCode("%goto endmac;\n\n").unIndent();
			cs.addSourceCode("%endmac:\n");
		
			//Generate Delete statements for each temp table
			cs.genTableDelete(tmpTablesToDelete);

			cs.unIndent().addSourceCode("%mend etlsBW_createStarSchema;\n\n");
			cs.addSourceCode("%etlsBW_createStarSchema;\n\n");
			
		} 
		catch (Exception e)
		{
			// Every failure above, including the CodegenExceptions thrown for a missing fact table
			// or missing dimensions, is rethrown as a new CodegenException carrying only the
			// original message.
			throw new CodegenException(e.getMessage(), this);
		}
		
		return cs; 
	}	
    
    /**
     * Convenience method for complex object using their name
     * and value. Calls <code>getExtendendedAttributeValue</code> and upon
	 * positive result compares found value with provided one.
     *
     * @param complexObject  complex object to look up
     * @param anAttrName   name to use to find value
     * @param anAttrValue value to compare the found value with
     * @return true if a value is found and equals the given value ignoring case, false otherwise
 	 */
    protected boolean hasExtendedAttribute( final IComplexPersistableObject complexObject, final String anAttrName , final String anAttrValue )
    {
        final String foundAttrValue = getExtendendedAttributeValue( complexObject, anAttrName );
        // A missing attribute gives false. The stored value is trimmed and compared ignoring case,
        // so " fact " matches "FACT".
        return (foundAttrValue!=null && foundAttrValue.trim().equalsIgnoreCase(anAttrValue));
    }    
}
