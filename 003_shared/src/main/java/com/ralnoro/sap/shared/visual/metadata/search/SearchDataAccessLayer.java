/*
 * Builds and runs searches over SAP metadata tables in a SAS library through the inherited
 * m_server connection, then reads the hits back. createSearchResults picks a statement builder by
 * the node's search object type (0 to 7) and submits the generated PROC SQL code, which writes
 * matching rows into a work table named from a type prefix plus the node's search number.
 * getSearchResults(SearchSubObject) later reads that same work table into SearchResultObject rows,
 * so it must run only after createSearchResults for the same node. A "search within" node reads
 * its parent's work table instead of the library table, so the parent's search must already exist.
 * getSearchResults(SearchResultObject) drills into one hit, picking its query by the hit's node
 * type character.
 */
package com.ralnoro.sap.shared.visual.metadata.search;

import com.ralnoro.rio.MVAResultSet;
import com.ralnoro.sap.shared.R3SDUtil;
import com.ralnoro.sap.shared.dal.AbstractBaseDataAccessLayer;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state of its own; every method relies on the inherited m_server, getSAPMetaLibRef() and
 * getSAPLanguage().
 */
public class SearchDataAccessLayer extends AbstractBaseDataAccessLayer {

  /**
   * Maps the search object type to the work table that holds this node's hits, for example type 1
   * with search number 4 gives "work.COLS4". The builders write to this name and getSearchResults
   * reads from it, so both sides stay in step only while this mapping is shared.
   */
  private String getTargetTableName(final SearchSubObject node) {
		String rc = null;
		
    switch (node.getSearchObjectType()) {
      case 0:
      	rc = "work.TBL" + node.getSearchNumber();
      	break;
      case 1: 
      	rc = "work.COLS" + node.getSearchNumber();
      	break;
      case 2: 
      	rc = "work.TCOL" + node.getSearchNumber();
      	break;
      case 3:   
      	rc = "work.DM" + node.getSearchNumber();
      	break;
      case 4:       
      	rc = "work.ET" + node.getSearchNumber();
      	break;
      case 5:     
      	rc = "work.CUBE" + node.getSearchNumber();
      	break;
      case 6:          
      	rc = "work.ODS" + node.getSearchNumber();
      	break;
      case 7:     
      	rc = "work.IOBJ" + node.getSearchNumber();
      	break;
      // Any type outside 0 to 7 fails here, before any code is generated or submitted.
      default:
        throw new IllegalArgumentException("node type not recognized: " + node.getLabel());
    }
    
    return rc;
	}

	/**
	 * Chooses the table a search reads from. A "search within" node reads its parent's target
	 * table, for example type 3 with parent search number 2 gives "work.DM2", which narrows the
	 * parent's hits. Otherwise it reads a table under the metadata library reference.
	 */
	private String getSourceTableName(final SearchSubObject node) throws RemoteException {
    String rc = null;
    switch (node.getSearchObjectType()) {
      // Types 0 and 2 both start from the same TABLES table when not searching within; they differ
      // only in how the statements are built.
      case 0:
      	rc = (node.isSearchWithin() ? 
            "work.TBL" + node.getParentSearchNumber() :
            getSAPMetaLibRef() + ".TABLES");
      	break;
      case 1: 
      	rc = (node.isSearchWithin() ? 
            "work.COLS" + node.getParentSearchNumber() :
            getSAPMetaLibRef() + ".FIELDS");
      	break;
      case 2: 
      	rc = (node.isSearchWithin() ? 
            "work.TCOL" + node.getParentSearchNumber() :
            getSAPMetaLibRef() + ".TABLES");
      	break;
      case 3:   
      	rc = (node.isSearchWithin() ? 
            "work.DM" + node.getParentSearchNumber() :
            getSAPMetaLibRef() + ".DMHIER");
      	break;
      case 4:       
      	rc = (node.isSearchWithin() ? 
            "work.ET" + node.getParentSearchNumber() :
            getSAPMetaLibRef() + ".ET");
      	break;
      // Types 5 and 6 both read work.BWTREE when not searching within, so that work table has to
      // exist in the session first; the builder tells cubes from ODS objects by a type filter.
      case 5:     
      	rc = (node.isSearchWithin() ? 
            "work.CUBE" + node.getParentSearchNumber() :
            "work.BWTREE");
      	break;
      case 6:          
      	rc = (node.isSearchWithin() ? 
            "work.ODS" + node.getParentSearchNumber() :
            "work.BWTREE");
      	break;
      case 7:     
      	rc = (node.isSearchWithin() ? 
            "work.IOBJ" + node.getParentSearchNumber() :
            getSAPMetaLibRef() + ".RSDIOBJT");
      	break;
      default:
        throw new IllegalArgumentException("node type not recognized: " + node.getLabel());
    }
    return rc;
  }

	/**
	 * Generates the code for the node's type, logs it and submits it to the server. Nothing is
	 * returned; the results exist only in the target work table until getSearchResults reads them.
	 */
	public void createSearchResults(final SearchSubObject node) throws 
      WsAppServerFailException, 
      WsAppServerCodeException, 
      RemoteException {
		
		String src = null;
    switch (node.getSearchObjectType()) {
      case 0:   
      	src = createTableSearchStmt(node);
      	break;
      case 1: 
      	src = createColumnsSearchStmt(node);
      	break;
      case 2: 
      	src = createTableColumnsSearchStmt(node);
      	break;
      case 3:   
      	src = createDataModelSearchStmt(node);
      	break;
      case 4: 
      	src = createEntitySearchStmt(node);
      	break;
      // Types 5 and 6 share one builder, which branches on the object type itself to pick the
      // allowed type values.
      case 5:    
      	src = createInfoCubeOrODSSearchStmt(node);
      	break;
      case 6:         
      	src = createInfoCubeOrODSSearchStmt(node);
      	break;
      case 7:    
      	src = createInfoObjectSearchStmt(node);
      	break;
      default:
        throw new IllegalArgumentException("node type not recognized: " + node.getLabel());
    }
		
		Workspace.getDefaultLogger().debug(src);
		m_server.submitSASCode(src);
	}

	/**
	 * Reads the target work table written by createSearchResults for the same node and turns each
	 * row into a SearchResultObject. The columns selected here must match those the builder
	 * created, and the node type character given to each row ('T', 'C', 'E', 'I', 'O', 'Z', 'X')
	 * decides how the drill-down overload handles it later.
	 */
	public List getSearchResults(final SearchSubObject node) throws 
      WsAppServerFailException, 
      SQLException {
		
    List rc = new ArrayList();
		String sql;
		char type;
		String text;
		ResultSet res = null;
		String currIOB;
		String lastIOB;
		
		try {
      switch (node.getSearchObjectType()) {
        case 0:   
        // Type 2's table holds f.tabname and t.tabtext, so it can be read with the same column
        // names as type 0 and produces table ('T') rows too.
        case 2:     	
          sql = "Select tabname, tabtext from " + 
            getTargetTableName(node) + ";";
  
          Workspace.getDefaultLogger().debug(sql);	
          res = m_server.submitSQLStatement(sql);
          while (res.next()) {
            rc.add(new SearchResultObject(' ', 'T', 0, 
            		res.getString(1).trim(), res.getString(2).trim()));
          }
          break;
        case 1:
          // Distinct over three columns, so a field name appears once for each different text and
          // data element pair; the data element goes into the additional info that the 'C'
          // drill-down later matches on.
          sql = "Select distinct fldname, fldtext, rollname from " + 
              getTargetTableName(node) + ";";

            Workspace.getDefaultLogger().debug(sql);	
            res = m_server.submitSQLStatement(sql);
            while (res.next()) {
              rc.add(new SearchResultObject(' ', 'C', 0, 
              		res.getString(1).trim(), res.getString(2).trim(),
              		res.getString(3).trim()));
            }

            break;
        case 3:   
          sql = "Select level, objtyp, objid, seqpos from " + 
            getTargetTableName(node) + ";";
  
          Workspace.getDefaultLogger().debug(sql);	
          res = m_server.submitSQLStatement(sql);
          while (res.next()) {
          	// Level and object type are stored as one character each, so only the first character
          	// of each trimmed value is kept; the row's own object type becomes the node type here,
          	// not a fixed letter.
          	char level = res.getString(1).trim().charAt(0);
          	type = res.getString(2).trim().charAt(0);
          	text = res.getString(3).trim();
          	int pos = res.getInt(4);
          	
            rc.add(new SearchResultObject(level,
            	type, pos, text, null));          		
          }  
          break;
        case 4: 
        	
          sql = "Select entid, cvalue from " + 
            	getTargetTableName(node) + ";";
  
          Workspace.getDefaultLogger().debug(sql);	
          res = m_server.submitSQLStatement(sql);
          while (res.next()) {
            rc.add(new SearchResultObject(' ', 'E',
            		0, res.getString(1).trim(), res.getString(2).trim()));
          }  

          break;
        case 5: 
        	
          sql = "Select node, txtlg from " + 
            	getTargetTableName(node) + ";";
  
          Workspace.getDefaultLogger().debug(sql);	
          res = m_server.submitSQLStatement(sql);
          while (res.next()) {
            // The node's type name is appended in brackets to the text, for example a text "Sales"
            // becomes "Sales [" + getTypeName() + "]".
            rc.add(new SearchResultObject(' ', 'I', 
            		0, res.getString(1).trim(), 
            		res.getString(2).trim() + " [" + node.getTypeName() + ']'));
          }  
          
          break;
        case 6: 
        
          sql = "Select node, txtlg, type from " + 
          		getTargetTableName(node) + ";";
  
          	Workspace.getDefaultLogger().debug(sql);	
            res = m_server.submitSQLStatement(sql);
            while (res.next()) {
              // Rows whose type is ODS_TRANS, in any case, get 'Z'; every other row, including
              // plain ODS, gets 'O'.
              type = res.getString(3).trim().equalsIgnoreCase("ODS_TRANS") ? 
              		'Z' : 
              			'O';
              		
          	  rc.add(new SearchResultObject(' ', type,
           	  		0, res.getString(1).trim(), 
           	  		res.getString(2).trim() + " [" + node.getTypeName() + ']'));
          	}  

        	break;
        case 7:    
          sql = "Select iobjnm, txtlg, type from " + 
          		getTargetTableName(node) + ";";
  
          	Workspace.getDefaultLogger().debug(sql);	
            res = m_server.submitSQLStatement(sql);
        	// The duplicate check below compares only with the previous row, so a name is dropped
        	// only when its repeats are adjacent. Starting from the empty string, the first row is
        	// always added unless its name is itself empty.
        	currIOB = "";
        	lastIOB = "";
            while (res.next()) {
            	currIOB = res.getString(1).trim();
            	
            	// The same IOBJ name can appear twice
            	// - once for the ODS and once for the Cube
            	if (!currIOB.equalsIgnoreCase(lastIOB)) {
                 // The target table name is stored as additional info; the 'X' drill-down uses it
                 // as the table to query for the objects that contain this info object.
                 rc.add(new SearchResultObject(' ', 'X', 0, 
                 		res.getString(1).trim(), 
                 		res.getString(2).trim(), getTargetTableName(node)));
                 lastIOB = currIOB;
            	}
            }
            
        	break;
        default:
          throw new IllegalArgumentException("node type not recognized: " + node.getLabel());
      }
		} finally {
			// Closes the result set whether the read finished or threw.
			R3SDUtil.closeResultSet(res);			
		}

		return rc;
	}
	
	/**
	 * Drills into one result: finds what a hit links to, chosen by its node type character. 'C'
	 * lists tables using a field, 'D' lists the children of a data model node, 'E' lists what an
	 * entity points to, and 'X' lists the cubes and ODS objects holding an info object. Any other
	 * character throws.
	 */
	public List getSearchResults(final SearchResultObject node) throws 
	WsAppServerFailException,
	WsAppServerCodeException,
	SQLException,
	RemoteException {
		
		MVAResultSet res = null;
		List rc = new ArrayList();
		StringBuffer stmt = new StringBuffer(100);
		char type;
		
		try {
			switch (node.getNodeType()) {
				case 'C':  

					// Matches on both field name and data element, with both tables filtered to
					// the current SAP language and joined on table name, so the same field name
					// with another data element is not listed.
					stmt.append("select distinct t.tabname, t.tabtext from ");
					stmt.append(getSAPMetaLibRef()).append(".tables t, ");
					stmt.append(getSAPMetaLibRef()).append(".fields f ");
					stmt.append("where f.fldname ='").append(escapeQuotes(node.getName()));
					stmt.append('\'').append(" and f.rollname ='");
					stmt.append(escapeQuotes(node.getAdditionalInfo())).append('\'');
					stmt.append(" and t.language = '").append(getSAPLanguage()).append('\'');
					stmt.append(" and f.language = '").append(getSAPLanguage()).append('\'');
					stmt.append(" and t.tabname = f.tabname ;");

					Workspace.getDefaultLogger().debug(stmt);
					res = m_server.submitSQLStatement(stmt.toString());
					while (res.next()) {
						rc.add(new SearchResultObject(' ', 'T', 0,
								res.getString(1).trim(), res.getString(2).trim()));
					}  
					break;
				case 'D':             

					// Collect the children one level below the selected data model node
					int levelPlusOne = Character.digit(node.getLevel(), 10) + 1 ;
					
					// A DATA step reads dmhier rows after the node's seqpos, stops at the first
					// row whose level is at or above the node's (level number not greater), and
					// keeps only rows exactly one level deeper. For a node at level '2' with
					// seqpos 40 it reads rows from seqpos 41 on, stops at the next level 1 or 2
					// row, and keeps the level 3 rows in between.
					stmt.append("data work.temp ; set ").append(getSAPMetaLibRef()).append(".dmhier ");
					stmt.append("(where=(seqpos GT ").append(node.getSeqpos()).append(")); ");
					stmt.append("if level LE ").append(node.getLevel()).append(" then STOP ; ");
					stmt.append(" if level EQ ").append(levelPlusOne).append(" ; ");
					stmt.append(" run;");
					// The DATA step writes work.temp, which each call overwrites, and it must
					// finish before the select below reads it.
					m_server.submitSASCode(stmt.toString());

					// Now select the result set
					String sStmt = "select objtyp, level, seqpos, objid, text from work.temp";
					Workspace.getDefaultLogger().debug(sStmt);
					res = m_server.submitSQLStatement(sStmt);
					while (res.next()) {
						// Level and object type are read from their own columns, so each child row
						// keeps its real type and can be drilled into again.
						rc.add(new SearchResultObject(res.getString(2).trim().charAt(0), 
								res.getString(1).trim().charAt(0), 
								res.getInt(3), 
								res.getString(4).trim(), 
								res.getString(5).trim()));

					}
					break;
				case 'E':    
					
					stmt.append(" select a.tabname, entrytyp, tabtext from ");
					// The ET table's cvalue is renamed to tabname and its language column dropped
					// so it can be joined by name to the tables table, whose language filter then
					// supplies the texts.
					stmt.append(getSAPMetaLibRef()).append(".et(rename=(cvalue=tabname) drop = language) as a, " );
					stmt.append(getSAPMetaLibRef()).append(".tables as b");
					stmt.append(" where entid = '").append(escapeQuotes(node.getName()));
					stmt.append("' and b.language = '").append(getSAPLanguage());
					stmt.append("' and a.tabname = b.tabname;");
					
					Workspace.getDefaultLogger().debug(stmt);
					res = m_server.submitSQLStatement(stmt.toString());
					while (res.next()) {
						// The entry type decides the node type of each returned row; the D and E
						// check uses only its first character.
						type = res.getString(2).trim().charAt(0);
						// Data models and entities are not listed from entities
						if ((type != 'D') &&
								(type != 'E')) {
							rc.add(new SearchResultObject(' ', type, 0, 
									res.getString(1).trim(), res.getString(3).trim()));
						}
					}  
					break;
				case 'X':  
				  
					stmt.append("select distinct object, objecttxtlg, type from ");
					// The table name comes from the hit's additional info, which getSearchResults
					// set to the info-object target table, so this works only for 'X' rows built
					// there.
					stmt.append(node.getAdditionalInfo()).append(" where iobjnm ");
					stmt.append("='").append(escapeQuotes(node.getName())).append("';");

					Workspace.getDefaultLogger().debug(stmt);
					res = m_server.submitSQLStatement(stmt.toString());
					while (res.next()) {
						String typeName = res.getString(3).trim();
						// InfoCube maps to 'I' and ODS to 'O', matching the letters that cube and
						// ODS searches give; any other type name becomes the zero character.
						if (typeName.equalsIgnoreCase("InfoCube")) {
							type = 'I';
						} else if (typeName.equalsIgnoreCase("ODS")) {
							type = 'O';
						} else {
							type = (char) 0;
						}
						rc.add(new SearchResultObject(' ', type, 0, 
								res.getString(1).trim(), 
								res.getString(2).trim() + " [" + typeName + ']'));
					}
					break;
				default:
					throw new IllegalArgumentException("invalid node type: " + node.getNodeType());
			}
		} finally {
			R3SDUtil.closeResultSet(res);
		}
		return rc;
	}
	
	/**
	 * Gives the PROC SQL option that caps output rows when the node is limited, for example a
	 * limit of 500 yields "outobs = 500"; otherwise an empty string, so "proc sql  ;" carries no
	 * limit.
	 */
	private String getOutobs(final SearchSubObject node) {
  	return  (node.isLimited()) ? 
			  	"outobs = " + node.getSearchInput().getRowLimit() :
			    "";    
  }

	/**
	 * Search type 0 gives contains, 1 like and 2 equality; any other value falls back to contains.
	 */
	private String getSearchTypeOperator(final SearchSubObject node) {
		  String rc = null;
		  
		  switch (node.getSearchType()) {
		    case 0:
		  	  rc = " contains ";
		  	  break;
		    case 1:
		  	  rc = " like ";
		  	  break;
		    case 2:
		  	  rc = " = ";
		  	  break;
		    default:
			      rc = " contains ";
		  	  break;
		  }
		  return rc;
	  }

  // Doubles single quotes so the value stays inside a quoted SQL literal
  private static String escapeQuotes(final String value) {
  	return value == null ? null : value.replace("'", "''");
  }

  /**
   * Appends one condition on a field. Without case sensitivity the field is wrapped in upcase(),
   * and the callers have already upper-cased the search string, so both sides are compared in
   * upper case.
   */
  private void addFieldClause(
  			int searchType, 
  			final StringBuffer rc, 
				final String searchStr, 
  			boolean isCaseSensitive, 
				final String operator,
				final String fieldname) {

  	if (isCaseSensitive) {
				rc.append(fieldname);
		} else {
			rc.append("upcase(").append(fieldname).append(")");
		}

  	// The search string is quoted with its single quotes doubled, so a quote in the input stays
  	// inside the literal.
  	rc.append(operator).append('\'').append(escapeQuotes(searchStr));
		
		// For like (search type 1) a % is added after the term, making it a prefix match, for
		// example "MAT" becomes like 'MAT%'; other operators use the term as it is.
		if (searchType == 1) {
			rc.append("%'\n");
		} else {
			rc.append("'\n");
		}

  }
	
	/**
	 * Builds the table search: creates the target table from tabname and tabtext rows whose name
	 * (part 10) or text (part 11) matches, with the parts joined by "or" inside one pair of
	 * parentheses.
	 */
	private String createTableSearchStmt(final SearchSubObject node) throws RemoteException {
		
		StringBuffer rc = new StringBuffer(200);
		String searchStr = node.getSearchString();
	  String operator = getSearchTypeOperator(node);
	  boolean isCaseSensitive = node.isCaseSensitive();
		
		if (!isCaseSensitive) {
			// Upper-casing the term here pairs with the upcase() that addFieldClause puts around
			// each field.
			searchStr = searchStr.toUpperCase();
		}

	  rc.append("proc sql ").append(getOutobs(node)).append(" ; \n");
	  rc.append("create table ").append(getTargetTableName(node)).append(" as \n");
		rc.append("select tabname, tabtext from ");
	  rc.append(getSourceTableName(node));
		rc.append(" where (");

		// The flag decides whether an "or" is needed before the next clause, so the first clause
		// never starts with one.
		boolean tabnameAdded = false;
		if (node.containsSearchPartId((short) 10)) {
			addFieldClause(node.getSearchType(), rc, searchStr, isCaseSensitive, operator, "tabname");
			tabnameAdded = true;
		}

		if (node.containsSearchPartId((short) 11)) {
			if (tabnameAdded) {
				rc.append(" or ");
			}
			addFieldClause(node.getSearchType(), rc, searchStr, isCaseSensitive, operator, "tabtext");
		}
		rc.append(")");
		// Language and table class filters apply only when reading the library table; a within
		// search reads the parent's work table, which was filtered when it was made.
		if (!node.isSearchWithin()) {
			rc.append(" and language = '").append(getSAPLanguage()).
			append("' and tabclass in ('TRANSP','POOL','VIEW','CLUSTER');");
		} else {
			rc.append(';');
		}
		rc.append("\nquit;");
		
		return rc.toString();
		      
	}
	
	/**
	 * Builds the table search by column: joins the fields table with the source tables table on
	 * table name and keeps each table whose name (part 12), field name (10), data element (13) or
	 * field text (11) matches, writing distinct table name and text.
	 */
	private String createTableColumnsSearchStmt(final SearchSubObject node) throws RemoteException {
		
		StringBuffer rc = new StringBuffer(200);
	  String searchStr = node.getSearchString();
	  String operator = getSearchTypeOperator(node);
	  boolean isCaseSensitive = node.isCaseSensitive();
		if (!isCaseSensitive) {
			searchStr = searchStr.toUpperCase();
		}

		rc.append("proc sql ").append(getOutobs(node)).append(" ; \n");
		rc.append("create table ").append(getTargetTableName(node)).append(" as \n");
		rc.append("select distinct f.tabname, t.tabtext from   ");
		rc.append(getSAPMetaLibRef()).append(".").append("fields").append(" f,");
		// In a within search the tables side is the parent's TCOL table, so only tables the parent
		// search found can match, while the fields still come from the library.
		rc.append(getSourceTableName(node)).append(" t ");
	  rc.append("\n where (");
		
		boolean fieldAdded = false;
		if (node.containsSearchPartId((short) 12)) {
			addFieldClause(node.getSearchType(), rc, searchStr, isCaseSensitive, operator, "t.tabname");
			fieldAdded = true;
		}
		
		if (node.containsSearchPartId((short) 10)) {
			if (fieldAdded) {
				rc.append(" or ");
			}
			addFieldClause(node.getSearchType(), rc, searchStr, isCaseSensitive, operator, "f.fldname");
			fieldAdded = true;
		}
		
		if (node.containsSearchPartId((short) 13)) {
			if (fieldAdded) {
				rc.append(" or ");
			}
			
			addFieldClause(node.getSearchType(), rc, searchStr, isCaseSensitive, operator, "f.rollname");
			fieldAdded = true;
		}
		
		if (node.containsSearchPartId((short) 11)) {
			if (fieldAdded) {
				rc.append(" or ");
			}
			
			addFieldClause(node.getSearchType(), rc, searchStr, isCaseSensitive, operator, "f.fldtext");
		}
		rc.append(")");
		
		if (!node.isSearchWithin()) {
			// The join on table name is added in both branches; without it the fields and tables
			// would form a cross product.
			rc.append(" and f.language = '").append(getSAPLanguage()).append("'\n and f.tabname = t.tabname ;");
		} else {
			rc.append("\n and f.tabname = t.tabname ; ");
		}
		rc.append("\nquit;");
		
		return rc.toString();
		      
	}

	/**
	 * Builds the column search on the source fields table, checking table name (part 12), field
	 * name (10), data element (13) and field text (11), and writes the distinct field rows with
	 * their table names.
	 */
	private String createColumnsSearchStmt(final SearchSubObject node) throws RemoteException {
		
		StringBuffer rc = new StringBuffer(200);
		String searchStr = node.getSearchString();
	  String operator = getSearchTypeOperator(node);
	  boolean isCaseSensitive = node.isCaseSensitive();
		
		if (!isCaseSensitive) {
			searchStr = searchStr.toUpperCase();
		}

	  rc.append("proc sql ").append(getOutobs(node)).append(" ; \n");
	  rc.append("create table ").append(getTargetTableName(node)).append(" as \n");
	  rc.append("select distinct fldname, rollname, fldtext, tabname  from   ");
	  rc.append(getSourceTableName(node));
  	rc.append(" where (");
	  
		boolean fieldAdded = false;
		if (node.containsSearchPartId((short) 12)) {
			addFieldClause(node.getSearchType(), rc, searchStr, isCaseSensitive, operator, "tabname");
			fieldAdded = true;
		}
		
		if (node.containsSearchPartId((short) 10)) {
			if (fieldAdded) {
				rc.append(" or ");
			}
			addFieldClause(node.getSearchType(), rc, searchStr, isCaseSensitive, operator, "fldname");
			fieldAdded = true;
		}
		
		if (node.containsSearchPartId((short) 13)) {
			if (fieldAdded) {
				rc.append(" or ");
			}
			
			addFieldClause(node.getSearchType(), rc, searchStr, isCaseSensitive, operator, "rollname");
			fieldAdded = true;
		}
		
		if (node.containsSearchPartId((short) 11)) {
			if (fieldAdded) {
				rc.append(" or ");
			}
			
			addFieldClause(node.getSearchType(), rc, searchStr, isCaseSensitive, operator, "fldtext");
		}
		rc.append(")");
		
		// Only the language filter differs between a fresh search and a within search; a within
		// search reads a table that already holds the filtered rows.
		if (!node.isSearchWithin()) {
			rc.append(" and language = '").append(getSAPLanguage()).append("' ;");
		} else {
			rc.append(';');
		}
		rc.append("\nquit;");		

		return rc.toString();
		      
	}

	/**
	 * Builds the data model search, matching object id (part 10) or text (part 11) and keeping
	 * level and seqpos so a hit can later be drilled into by position.
	 */
	private String createDataModelSearchStmt(final SearchSubObject node) throws RemoteException {
		
		StringBuffer rc = new StringBuffer(200);
		String searchStr = node.getSearchString();
	  String operator = getSearchTypeOperator(node);
	  boolean isCaseSensitive = node.isCaseSensitive();

		if (!isCaseSensitive) {
			searchStr = searchStr.toUpperCase();
		}

	  rc.append("proc sql ").append(getOutobs(node)).append(" ; \n");
	  rc.append("create table ").append(getTargetTableName(node)).append(" as \n");
		rc.append("select objid, objtyp, level, seqpos, objtext, text from  ");
	  rc.append(getSourceTableName(node));
		rc.append(" where (");
		
		boolean tabnameAdded = false;
		if (node.containsSearchPartId((short) 10)) {
			addFieldClause(node.getSearchType(), rc, searchStr, isCaseSensitive, operator, "objid");
			tabnameAdded = true;
		}

		if (node.containsSearchPartId((short) 11)) {
			if (tabnameAdded) {
				rc.append(" or ");
			}
			addFieldClause(node.getSearchType(), rc, searchStr, isCaseSensitive, operator, "text");
		}
		rc.append(")");
		
		if (!node.isSearchWithin()) {
			rc.append(" and language = '").append(getSAPLanguage()).append("' ;");
		} else {
			rc.append(';');
		}
		rc.append("\nquit;");

		return rc.toString();		      
	}
	
	/**
	 * Builds the entity search, matching entity id (part 10) or value (part 11).
	 */
	private String createEntitySearchStmt(final SearchSubObject node) throws RemoteException {
		
		StringBuffer rc = new StringBuffer(200);
		String searchStr = node.getSearchString();
	  String operator = getSearchTypeOperator(node);
	  boolean isCaseSensitive = node.isCaseSensitive();
		
		if (!isCaseSensitive) {
			searchStr = searchStr.toUpperCase();
		}

	  rc.append("proc sql ").append(getOutobs(node)).append(" ; \n");
	  rc.append("create table ").append(getTargetTableName(node)).append(" as \n");
	  rc.append("select entid, cvalue from  ");
	  rc.append(getSourceTableName(node)); 
	  rc.append(" where (");
  
		boolean tabnameAdded = false;
		if (node.containsSearchPartId((short) 10)) {
			addFieldClause(node.getSearchType(), rc, searchStr, isCaseSensitive, operator, "entid");
			tabnameAdded = true;
		}

		if (node.containsSearchPartId((short) 11)) {
			if (tabnameAdded) {
				rc.append(" or ");
			}
			addFieldClause(node.getSearchType(), rc, searchStr, isCaseSensitive, operator, "cvalue");
		}

		rc.append(")");
		
		if (!node.isSearchWithin()) {
			// A fresh search keeps only rows with entry type 'D' in the current language; a within
			// search applies neither filter.
			rc.append(" and language = '").append(getSAPLanguage()).append("' and entrytyp = 'D'  ;");
		} else {
			rc.append(';');
		}
		rc.append("\nquit;");
			
		return rc.toString();		      
	}
	
	/**
	 * Builds the search for cube (type 5) and ODS (type 6) nodes over the node and txtlg columns
	 * of the source table.
	 */
	private String createInfoCubeOrODSSearchStmt(final SearchSubObject node) throws RemoteException {
		
		StringBuffer rc = new StringBuffer(200);
		String searchStr = node.getSearchString();
	  String operator = getSearchTypeOperator(node);
	  boolean isCaseSensitive = node.isCaseSensitive();

		if (!isCaseSensitive) {
			searchStr = searchStr.toUpperCase();
		}
		
	  rc.append("proc sql ").append(getOutobs(node)).append(" ; \n");
		rc.append("create table ").append(getTargetTableName(node)).append(" as \n");
		rc.append("select node, txtlg, type from ");
	  rc.append(getSourceTableName(node));
 	  rc.append(" where (");
		boolean nodeAdded = false;
		if (node.containsSearchPartId((short) 10)) {
			addFieldClause(node.getSearchType(), rc, searchStr, isCaseSensitive, operator, "node");
			nodeAdded = true;
		}

		if (node.containsSearchPartId((short) 11)) {
			if (nodeAdded) {
				rc.append(" or ");
			}
			addFieldClause(node.getSearchType(), rc, searchStr, isCaseSensitive, operator, "txtlg");
		}
 		rc.append(")");
		
		// Only a fresh search filters by type: type 5 keeps INFOCUBE and PARTITION rows and type 6
		// keeps ODS and ODS_TRANS rows, ordered by node. A within search reads the parent's table,
		// which was filtered the same way.
		if (!node.isSearchWithin()) {
			if (node.getSearchObjectType() == 5) {
				rc.append(" and type in ('INFOCUBE', 'PARTITION') order by node;");
			} else {
				rc.append(" and type in ('ODS', 'ODS_TRANS') order by node;");
			}
		} else {
			rc.append(';');
		}
		rc.append("\nquit;");		
		
		return rc.toString();		      
	}
	
	/**
	 * Builds a multi-step script for info objects. It first checks whether RSDCUBE has a SUPERPROV
	 * column, then finds matching info objects, joins them to their ODS and cube memberships,
	 * unions the two, and leaves one row per info object and containing object in the target
	 * table.
	 */
	private String createInfoObjectSearchStmt(final SearchSubObject node) throws RemoteException {

		// Find out if the RSDCUBE table has a SUPERPROV column

		StringBuffer stmtbuf = new StringBuffer();
		ResultSet rs = null;
		boolean useSuperprov = false;
		
		// The library name is upper-cased for the dictionary lookup; one returned row means the
		// column exists.
		stmtbuf.append("select type from dictionary.columns where libname = '")
				.append(getSAPMetaLibRef().toUpperCase())
				.append("' and memname = 'RSDCUBE' and name = 'SUPERPROV'");
		String sStmt = stmtbuf.toString();
		Workspace.getDefaultLogger().debug(sStmt);
		// Errors from this probe are swallowed, leaving useSuperprov false so the simpler cube
		// join is used.
		try {
			rs = m_server.submitSQLStatement(sStmt);
			if (rs.next()) {
				useSuperprov = true;
			}
		} catch (SQLException s) {
		} catch (WsAppServerFailException we) {
		} finally {
			// Free the resources used by this resultset
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (SQLException e) {
			}
			stmtbuf = null;
			rs = null;
		}

		StringBuffer rc = new StringBuffer(200);
		String searchStr = node.getSearchString();
	  String operator = getSearchTypeOperator(node);
		String interimIOBJTable = "work.xiobj";
	  boolean isCaseSensitive = node.isCaseSensitive();
		
		if (!isCaseSensitive) {
			searchStr = searchStr.toUpperCase();
		}

	  // This first step has no outobs, so every matching info object goes into work.xiobj; the row
	  // limit is applied later, to distinct names.
	  rc.append("proc sql ; \n");
	  rc.append("create table ").append(interimIOBJTable).append(" as \n");
		rc.append("select iobjnm, txtlg from ");
	  rc.append(getSourceTableName(node));
		rc.append(" where (");
		boolean added = false;
		if (node.containsSearchPartId((short) 10)) {
			addFieldClause(node.getSearchType(), rc, searchStr, isCaseSensitive, operator, "iobjnm");
			added = true;
		}

		if (node.containsSearchPartId((short) 11)) {
			if (added) {
				rc.append(" or ");
			}
			addFieldClause(node.getSearchType(), rc, searchStr, isCaseSensitive, operator, "txtlg");
		}
		rc.append(")");
		rc.append(" ; \n");
		
		// Inner join keeps only info objects used by an ODS with a non-empty name; the left join
		// to rsdodsot adds the ODS text and leaves it missing when there is none.
		rc.append("create table work.Iobjs_ods as \n");
		rc.append("select t.iobjnm, t.txtlg, 'ODS' as type, "); 
		rc.append("od.odsobject as object, od.iobjnm, _adddesc.txtlg as objecttxtlg \n");
		rc.append("from ").append(interimIOBJTable).append(" as t "); 
		rc.append("join ").append(getSAPMetaLibRef()).append(".rsdodsoiobj as od "); 
		rc.append("on t.iobjnm = od.iobjnm and od.odsobject NE '' \n");
		rc.append("left join ").append(getSAPMetaLibRef()).append(".rsdodsot as _adddesc ");
		rc.append("on od.odsobject = _adddesc.odsobject; \n"); 

		// With SUPERPROV present, a cube whose supertlogo is 'CUBE' is joined through its
		// superprov, and the reported name becomes the superprov when supertlogo is 'LPOA';
		// otherwise the cube's own name is used in both places.
		if (useSuperprov) {
			rc.append("create table work.Iobjs_Cube as select t.iobjnm,t.txtlg, 'INFOCUBE' as type, \n");
			rc.append("case \n");
			rc.append(" when cube.superprov ne '' and cube.supertlogo = 'LPOA' then cube.superprov \n");
			rc.append(" else cube.infocube \n");
			rc.append(" end as infocube, \n");
			rc.append("ic.iobjnm, _adddesc.txtlg as objecttxtlg \n");
			rc.append("from ").append(interimIOBJTable).append(" as t \n");
			rc.append("join ").append(getSAPMetaLibRef()).append(".rsdcubeiobj as ic ");
			rc.append("on t.iobjnm = ic.iobjnm and ic.infocube NE '' \n");
			rc.append("inner join ").append(getSAPMetaLibRef()).append(".rsdcube cube on \n");
			rc.append("case \n");
			rc.append(" when cube.superprov ne '' and cube.supertlogo = 'CUBE' then cube.superprov \n");
			rc.append(" else cube.infocube \n");
			rc.append(" end = ic.infocube\n");
			rc.append("left join ").append(getSAPMetaLibRef()).append(".rsdcubet as _adddesc ");
			rc.append("on ic.infocube=_adddesc.infocube ; \n");
		} else {
			rc.append("create table work.Iobjs_Cube as select t.iobjnm,t.txtlg, 'INFOCUBE' as type, "); 
			rc.append("ic.infocube, ic.iobjnm, _adddesc.txtlg as objecttxtlg \n");
			rc.append("from ").append(interimIOBJTable).append(" as t \n"); 
			rc.append("join ").append(getSAPMetaLibRef()).append(".rsdcubeiobj as ic "); 
			rc.append("on t.iobjnm = ic.iobjnm and ic.infocube NE '' \n");
			rc.append("left join ").append(getSAPMetaLibRef()).append(".rsdcubet as _adddesc ");
			rc.append("on ic.infocube=_adddesc.infocube ; \n"); 
		}

	  // Union combines the ODS and cube tables by column position, so the cube name lands in the
	  // object column that the 'X' drill-down selects; the result is sorted by info object and
	  // object.
	  rc.append("proc sql ; \n");
	  rc.append("create table ").append(getTargetTableName(node)).append("temp ");
	  rc.append("as select  * from work.Iobjs_ods union  "); 
	  rc.append("select * from work.Iobjs_cube order by iobjnm, object ;");
		rc.append("quit ;");

		// Now collect together records with the same object name
		
	  rc.append("proc sql ").append(getOutobs(node)).append(" ;\n");
		rc.append("create table ").append(getTargetTableName(node)).append("master as \n");
		rc.append("select distinct iobjnm ");
		rc.append("from ").append(getTargetTableName(node)).append("temp ; \n"); 
		rc.append("quit ; \n");
		
	  // Left joining the capped names back to the temp table gives every membership row for each
	  // kept info object, for example work.IOBJ3master joined with work.IOBJ3temp fills
	  // work.IOBJ3.
	  rc.append("proc sql ; \n");
		rc.append("create table ").append(getTargetTableName(node)).append(" as \n");
	  rc.append("select * from ").append(getTargetTableName(node)).append("master as m  \n"); 
		rc.append("left join ").append(getTargetTableName(node)).append("temp as d ");
		rc.append("on m.iobjnm = d.iobjnm ; \n"); 
		rc.append("quit ; \n");
		
		return rc.toString();		      
	}
	
}
