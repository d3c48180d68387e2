package com.ralnoro.sap.shared.visual.metadata.search;

/**
 * SearchSubObject holds information of what sub level objects should be looked up
 * when searching for entries in a search node.
 * 
 */
public class SearchSubObject {

	/** Tables */
	public final static short TABLES               = 0;
	/** Columns */
	public final static short COLUMNS              = 1;
	/** Tables with columns */
	public final static short TABLES_W_COLUMNS     = 2;
	
	/** Data Model metadata object (iOBC) */
	public final static short DATAMODEL = 3;
	/** Data Model entity (iOBC) */
	public final static short ENTITY = 4;
	
	/** Info Cube */
	public final static short INFO_CUBE            = 5;
	/** ODS objects */
	public final static short ODS                  = 6;
	/** Info Object */
	public final static short INFO_OBJECT          = 7;

	/** Attribute */
	public final static short ATTR_NAME            = 10;
	/** Attribute */
	public final static short ATTR_DESC            = 11;
	/** Attribute */
	public final static short ATTR_PARENT          = 12;
	/** Attribute */
	public final static short ATTR_REF_ELEM        = 13;

	/** Search For Value Contains String */
	public final static int SEARCHTYPE_CONTAINS    = 0;
	/** Search For Value Starts With */
	public final static int SEARCHTYPE_STARTSWITH  = 1;
	/** Search For Value Equals String Exactly */
	public final static int SEARCHTYPE_EQUALS      = 2;

	private SearchUserInput searchDesc;
	private String label;
	private short[] ids;

	/**
	 * Constructor using all the search attributes.
	 * @param search         ref to the search component
	 * @param searchIds      the search ids that describe one search 
	 * @param txt            the display text
	 */
	public SearchSubObject(SearchUserInput search, short[] searchIds, String txt) {
		searchDesc = search;
		// The array is kept by reference, so later changes the caller makes to it show through
		// here.
		ids        = searchIds;
		label      = txt;
	}

	/**
	 * @return the user input specific to this sub level search
	 */
	public SearchUserInput getSearchInput() {
		return searchDesc;
	}

	/**
	 * @return Returns the search number of this search
	 */
	public int getSearchNumber() {
		// Every delegating getter throws a NullPointerException when no search input was given.
		return searchDesc.getSearchCount();
	}
	
	/**
	 * @return Returns the parent search number, or -1 if not searching within a previous search
	 */
	public int getParentSearchNumber() {
		// A search-within needs a previous search input, or this throws a NullPointerException.
		return (searchDesc.isSearchWithin()? searchDesc.getPreviousSearchInput().getSearchCount() : -1);
	}


	/**
	 * @return the search string
	 */
	public String getSearchString() {
		return searchDesc.getSearchString();
	}

	/**
	 * @return true if the search result amount is limited
	 */
	public boolean isLimited() {
		return searchDesc.isLimited();
	}

	/**
	 * @return true if the search should be case sensitive
	 */
	public boolean isCaseSensitive() {
		return searchDesc.isCaseSensitive();
	}

	/**
	 * @return true if this should search within its parent search
	 */
	public boolean isSearchWithin() {
		return searchDesc.isSearchWithin();
	}

	/**
	 * @return the search id of the sub object of this instance
	 */
	public short getSearchObjectType() {
		// The first id is taken as the object type. An empty array throws an
		// ArrayIndexOutOfBoundsException.
		return ids[0];
	}

	/**
	 * @return the search type for this sub level search
	 */
	public int getSearchType() {
		return searchDesc.getSearchType();
	}

	/**
	 * Checks whether this instance contains a certain search id within its
	 * identifiers. For example the down level object types search id 
	 * {@link #TABLES}, {@link #COLUMNS} or {@link #TABLES_W_COLUMNS}.
	 * 
	 * @param id            the lookup id
	 * @return true if the search instance has at least one search id of the provided id
	 */
	public boolean containsSearchPartId(short id) {
		boolean rc = false;

		// The scan runs from the last id and stops at the first match. An empty array returns
		// false.
		for (int i=ids.length-1; i>=0 && !rc; i--) {
			rc = ids[i] == id;
		}

		return rc;
	}

	/**
	 * @return the string to be dispalyed with a tree node of a search instance
	 */
	public String getLabel() {
		return label;
	}
	
	/**
	 * @return the object type to search for
	 */
	public String getTypeName() {
		// Attribute ids 10 to 13 and any other unlisted id map to "UNKNOWN".
		String rc;
		switch (getSearchObjectType()) {
			case SearchSubObject.TABLES: 
				rc = "TABLES";
				break;
			case SearchSubObject.COLUMNS:
				rc = "COLUMNS";
				break;
			case SearchSubObject.TABLES_W_COLUMNS:
				rc = "TBLCOLUMNS";
				break;
			case SearchSubObject.DATAMODEL: 
				rc = "DM";
				break;
			case SearchSubObject.ENTITY: 
				rc = "ET";
				break;
			case SearchSubObject.INFO_CUBE: 
				rc = "INFOCUBE";
				break;
			case SearchSubObject.ODS: 
				rc = "ODS";
				break;
			case SearchSubObject.INFO_OBJECT: 
				rc = "INFO OBJECT";
				break;
			default:
				rc = "UNKNOWN";
		}

		return rc;
	}
}
