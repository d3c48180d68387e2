/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.etl.models.data;

import com.ralnoro.etl.models.data.dbmstypes.BaseDBMSType;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.other.IServer;

import java.util.List;

/**
 * A table stored in a library.
 */
public interface IPhysicalTable extends ITable {

    ILibrary getLibrary();

    /**
     * @return the libref of the table's library as seen from the server; WORK for a table with no
     *         library.
     */
    String getLibref(IServer currentServer);

    void setLibrary(ILibrary library);

    String getSASTableName();

    void setSASTableName(String sName);

    void setView(boolean bView);

    void setCaseSensitive(boolean bCaseSensitive);

    void setSpecialCharacters(boolean bSpecialCharacters);

    /**
     * The live list of the table's keys.
     */
    List getKeysList();

    /**
     * @return the key marked primary, or null.
     */
    IKey getPrimaryKey();

    IIndex[] getIndexes();

    BaseDBMSType getDBMSType();

    /**
     * @return the table's data set options; with bParentheses they are wrapped in parentheses.
     *         Empty when the table has none.
     */
    String getTableOptions(boolean bParentheses, String sExtraOptions);

    /**
     * Generates code that sets the macro variable to 1 if the table exists and 0 if not.
     */
    void genTableExist(ICodeSegment codeSegment, String sMacroVariable);
}
