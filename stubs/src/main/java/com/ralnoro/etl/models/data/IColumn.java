/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.etl.models.data;

import com.ralnoro.etl.models.IComplexPersistableObject;
import com.ralnoro.etl.models.job.ICodeSegment;

/**
 * A column of a table. The type is 0 for character and 1 for numeric.
 */
public interface IColumn extends IComplexPersistableObject {

    ITable getTable();

    /**
     * Sets the table and adds the column to it.
     */
    void setTable(ITable table);

    int getType();

    void setType(int iType);

    int getLength();

    void setLength(int iLength);

    String getFormat();

    void setFormat(String sFormat);

    void setInformat(String sInformat);

    void setNullable(boolean bNullable);

    String getUserProperty(String sName);

    void setUserProperty(String sName, String sValue);

    String getColumnName(ICodeSegment codeSegment);

    String getColumnName(boolean bQuoteAsNeeded);

    String getColumnName(boolean bQuoteAsNeeded, boolean bEnvironmentQuoting);

    /**
     * @return the column name qualified by its table name.
     */
    String getFullColumnName(boolean bQuoteAsNeeded, boolean bEnvironmentQuoting);

    /**
     * @return whether both columns have the same name, ignoring case unless bCaseSensitive.
     */
    boolean equalsName(IColumn column, boolean bCaseSensitive);

    /**
     * @return a DATA step ATTRIB statement for the column with the chosen attributes.
     */
    String getAttribStatement(boolean bQuoteAsNeeded, boolean bLength, boolean bFormat, boolean bInformat, boolean bLabel);

    /**
     * The same without the informat.
     */
    String getAttribStatement(boolean bQuoteAsNeeded, boolean bLength, boolean bFormat, boolean bLabel);
}
