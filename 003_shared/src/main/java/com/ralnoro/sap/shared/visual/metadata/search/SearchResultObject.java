package com.ralnoro.sap.shared.visual.metadata.search;

/**
 * This represents the SAP metadata objects found by a search.
 *
 */
public class SearchResultObject {

	private char m_level;
	private char m_nodeType;
	private int m_seqpos;
	private String m_name;
	private String m_info;
	private String m_desc;
	private boolean m_sel = false;
	private String m_label;

	public SearchResultObject(char level, char nodeType, int seqpos, String name, String description) {
		m_level = level;
		m_nodeType = nodeType;
		m_seqpos = seqpos;
		m_name = name;
		m_desc = description;
	}

	public SearchResultObject(char level, char nodeType, int seqpos, String name, String description, String additionalInfo) {
		this(level, nodeType, seqpos, name, description);
		m_info = additionalInfo;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return m_name;
	}

	/**
	 * @return the level
	 */
	public char getLevel() {
		return m_level;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return m_desc;
	}

	/**
	 * @return the type of node
	 */
	public char getNodeType() {
		return m_nodeType;
	}

	public boolean isTypeTable() {
		return (isTable() || isInfoCube() || isODS());
	}

	public boolean isTable() {
		// Both 'T' and 'V' count as tables.
		return (m_nodeType == 'T' || m_nodeType == 'V');
	}

	public boolean isInfoCube() {
		return (m_nodeType == 'I');
	}

	public boolean isODS() {
		// A transactional ODS ('Z') also counts as an ODS, so every isODS branch covers it too.
		return (m_nodeType == 'O') || (m_nodeType == 'Z');
	}

	public boolean isTransactionalODS() {
		return (m_nodeType == 'Z');
	}

	public boolean isInfoObject() {
		return (m_nodeType == 'X');
	}

	public boolean isModel() {
		return (m_nodeType == 'D');
	}

	/**
	 * @return true if this represents an iOBC entity
	 */
	public boolean isEntity() {
		return (m_nodeType == 'E');
	}

	/**
	 * @return true if this represents an iOBC column
	 */
	public boolean isColumn() {
		return (m_nodeType == 'C');
	}

	/**
	 * @return the seqpos
	 */
	public int getSeqpos() {
		return m_seqpos;
	}

	/**
	 * @return the selection state of this object
	 */
	public boolean isSelected() {
		return m_sel;
	}

	/**
	 * @param flag the new selection state
	 */
	public void setSelected(boolean flag) {
		m_sel = flag;
	}

	/**
	 * @return the 'name - description' of the object
	 */
	public String getLabel() {
		if (m_label == null) {
			// The label is built once and cached, and it reads "null" for a missing name or
			// description. For example, name "ABC" and description "Sales" give "ABC - Sales".
			m_label = m_name + " - " + m_desc;
		}
		return m_label;
	}

	/**
	 * @return additional info for the object
	 */
	public String getAdditionalInfo() {
		return m_info;
	}

	/**
	 * @return true if this object will have child nodes
	 */
	public boolean canBeExpanded() {
		// Tables, ODS objects and info cubes are leaves. Every other node type, including an
		// unknown one, reports that it can expand.
		return (!isTable() && !isODS() && !isInfoCube());
	}

	/** 
	 * To compare equality, all these values must be equal
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof SearchResultObject) {
			SearchResultObject so = (SearchResultObject)o;
			// Equality ignores the description, the additional info and the selection state. A
			// null name throws a NullPointerException.
			return m_nodeType == so.m_nodeType && m_level == so.m_level &&
						 m_seqpos == so.m_seqpos && m_name.equals(so.m_name);
		}

		return false;
	}

	@Override
	public int hashCode() {
		// This uses the same fields as equals, so equal objects hash alike. The sum wraps silently
		// on overflow.
		return m_nodeType + m_level + m_seqpos + m_name.hashCode();
	}

}
