package com.ralnoro.sap.shared.visual.metadata.search;

/**
 * This object is used to keep all of the user's information
 * from the metadata search dialog.  It will contain the 
 * string that was searched as well as how the search was 
 * performed.
 * 
 */
public class SearchUserInput
{
	private String		 m_searchString;
	private boolean		 m_caseSensitive	= false;
	private int			 m_searchType		= 0;
	/**
	 * A row limit of -1, the default, or 0 means unlimited, because isLimited requires a value
	 * above 0.
	 */
	private int			 m_rowLimit			= -1;
	private boolean		 m_searchWithin		= false;
	private short[][]		 m_searchIds;
	/**
	 * The previous search is the base for a search within results.
	 */
	private SearchUserInput m_previous;
	private String		 m_label;
	/**
	 * This is the total row count of this search, set after it runs. It stays 0 until then.
	 */
	private int			 m_cnt			  = 0;

	public SearchUserInput(String searchString, boolean isCaseSensitive, int searchType, int rowLimit, boolean isSearchWithin, 
										 short[][] searchNodeIds, SearchUserInput previousSearch, String label)
	{
		m_searchString = searchString;
		m_caseSensitive = isCaseSensitive;
		m_searchType	= searchType;
		
		m_rowLimit	= rowLimit;
		m_searchWithin = isSearchWithin;
		m_searchIds = searchNodeIds;
		m_previous	= previousSearch;
		// searching within results needs a previous search
		if (m_previous == null)
			m_searchWithin = false;
			
		m_label = label;
	}
	public boolean isCaseSensitive()
	{
		return m_caseSensitive;
	}
	public SearchUserInput getPreviousSearchInput()
	{
		return m_previous;
	}
	public int getRowLimit()	
	{	
		return m_rowLimit;	
	}
	public boolean isLimited()	
	{	
		// Any positive value limits the rows. For example, 500 is limited, while 0 and -1 are not.
		return m_rowLimit>0; 	
	}
	public short[][] getSearchNodeIds()
	{
		return m_searchIds;
	}
	public String getSearchString()			
	{	
		return m_searchString; 	
	}
	public int getSearchType()				
	{	
		return m_searchType;	
	}
	public boolean isSearchWithin()		
	{	
		return m_searchWithin;	
	}
	public String getText()
	{
		return m_label;
	}
	/**
	 * Set the total row count we got for this search.
	 * @param val The row count.
	 */
	public void setSearchCount(int val)	{	m_cnt = val;}
	/**
	 * Returns the total number of rows for this search.
	 * @return The row count for this search.
	 */
	public int getSearchCount()			{	return m_cnt;	}
	/**
	 * Determines if this search folder contains the node id passed in.
	 * @param key The node id.
	 * @return true if there is a match, false if not.
	 */
	public boolean containsSearchNodeID(String key)
	{
		// Each row holds a main type and its subtypes, whose ids do not overlap.
		for (int i = 0; i < m_searchIds.length; i++)
			for (int j = 0; j < m_searchIds[i].length; j++)
				if (String.valueOf(m_searchIds[i][j]).equals(key))
					return true;
		return false;
	}
	public String getLabel()
	{
		return m_label;
	}
}
