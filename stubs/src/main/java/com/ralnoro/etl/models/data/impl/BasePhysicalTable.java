/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.etl.models.data.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IIndex;
import com.ralnoro.etl.models.data.IKey;
import com.ralnoro.etl.models.data.ILibrary;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.dbmstypes.BaseDBMSType;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.other.IServer;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Root;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * A table stored in a library, created by the object factory or by OMRAdapter. Its name in code is
 * libref.tablename; a table without a library is a WORK table.
 */
public class BasePhysicalTable extends AbstractTable implements IPhysicalTable {

    private ILibrary m_library;
    private boolean m_bCaseSensitive;
    private boolean m_bSpecialCharacters;
    private List m_lKeys = new ArrayList();
    private List m_lIndexes = new ArrayList();
    private BaseDBMSType m_dbmsType = new BaseDBMSType();

    public BasePhysicalTable(String sID, IModel model) {
        super(sID, model);
    }

    public String getOMRType() {
        return "PhysicalTable";
    }

    /**
     * Reads the name, description and columns, the SAS table name, the library and the keys.
     */
    public void loadFromOMR(OMRAdapter omr) throws MdException, RemoteException {
        super.loadFromOMR(omr);
        PhysicalTable mdoTable = (PhysicalTable)omr.acquireOMRObject(this);
        setTableName(mdoTable.getSASTableName());
        Object library = omr.acquireObject(mdoTable.getTablePackage());
        m_library = library instanceof ILibrary ? (ILibrary)library : null;
        m_lKeys.clear();
        List lKeys = mdoTable.getUniqueKeys();
        for (int i = 0; i < lKeys.size(); i++) {
            BaseKey key = new BaseKey(((Root)lKeys.get(i)).getId(), getModel());
            omr.populateFor(key);
            key.loadFromOMR(omr);
            m_lKeys.add(key);
        }
        setChanged(false);
    }

    /**
     * Writes the name, description and columns, then the SAS table name, the member type (VIEW or
     * DATA), the library as the table package and the keys.
     */
    public void saveToOMR(OMRAdapter omr) throws MdException, RemoteException {
        super.saveToOMR(omr);
        PhysicalTable mdoTable = (PhysicalTable)omr.acquireOMRObject(this);
        mdoTable.setSASTableName(getSASTableName());
        mdoTable.setTableName(getSASTableName());
        mdoTable.setMemberType(isView() ? "VIEW" : "DATA");
        mdoTable.setTablePackage(omr.acquireOMRObject(m_library));
        List lKeys = mdoTable.getUniqueKeys();
        lKeys.clear();
        for (int i = 0; i < m_lKeys.size(); i++) {
            ((BaseKey)m_lKeys.get(i)).saveToOMR(omr);
            lKeys.add(omr.acquireOMRObject((BaseKey)m_lKeys.get(i)));
        }
        setChanged(false);
    }

    public String getPublicType() {
        return "Table";
    }

    public ILibrary getLibrary() {
        return m_library;
    }

    public void setLibrary(ILibrary library) {
        if (m_library == library) {
            return;
        }
        m_library = library;
        fireModelChangedEvent("PhysicalTable:LibraryChanged", library);
    }

    public String getSASTableName() {
        return getTableName();
    }

    public void setSASTableName(String sName) {
        setTableName(sName);
    }

    public void setCaseSensitive(boolean bCaseSensitive) {
        m_bCaseSensitive = bCaseSensitive;
    }

    public void setSpecialCharacters(boolean bSpecialCharacters) {
        m_bSpecialCharacters = bSpecialCharacters;
    }

    public List getKeysList() {
        return m_lKeys;
    }

    public IKey getPrimaryKey() {
        for (int i = 0; i < m_lKeys.size(); i++) {
            if (m_lKeys.get(i) instanceof BaseKey && ((BaseKey)m_lKeys.get(i)).isPrimary()) {
                return (IKey)m_lKeys.get(i);
            }
        }
        return null;
    }

    public IIndex[] getIndexes() {
        return (IIndex[])m_lIndexes.toArray(new IIndex[0]);
    }

    public BaseDBMSType getDBMSType() {
        return m_dbmsType;
    }

    /**
     * The stand-in keeps no data set options (passwords and the like) for tables, so this is the
     * extra options alone.
     */
    public String getTableOptions(boolean bParentheses, String sExtraOptions) {
        if (sExtraOptions == null || sExtraOptions.trim().length() == 0) {
            return "";
        }
        return bParentheses ? "(" + sExtraOptions.trim() + ")" : sExtraOptions.trim();
    }

    public void genTableExist(ICodeSegment codeSegment, String sMacroVariable) {
        codeSegment.addSourceCode("%let " + sMacroVariable + " = %sysfunc(exist(" + getFullName(true)
                + (isView() ? ", VIEW" : ", DATA") + "));\n");
    }

    /**
     * A library has the same libref on every server here.
     */
    public String getLibref(IServer currentServer) {
        return (m_library != null && m_library.getLibref() != null) ? m_library.getLibref() : "WORK";
    }

    /**
     * The table name is quoted as a name literal when the table is case sensitive, has special
     * characters or is not a plain SAS name.
     */
    private String getFullName(boolean bQuoteAsNeeded) {
        String sName = getSASTableName();
        if (bQuoteAsNeeded && sName != null && (m_bCaseSensitive || m_bSpecialCharacters || !SASNames.isValidName(sName))) {
            sName = "'" + sName.replace("'", "''") + "'n";
        }
        return getLibref(null) + "." + sName;
    }

    public String getFullNameQuotedAsNeeded(ICodeSegment codeSegment) {
        return getFullName(true);
    }

    public String getFullNameQuotedAsNeeded(ICodeSegment codeSegment, boolean bPassthru) {
        return getFullName(true);
    }

    public String getFullNameQuotedAsNeeded(IServer currentServer, boolean bEnvironmentQuoting) {
        return getFullName(true);
    }

    public String getFullNameQuotedAsNeeded(IServer currentServer, boolean bEnvironmentQuoting, boolean bPassthru) {
        return getFullName(true);
    }

    /**
     * With bQuotes false the name is written as it is; the prefix, if any, goes in front.
     */
    public String getFullNameQuotedAsNeeded(IServer currentServer, boolean bEnvironmentQuoting, boolean bPassthru, boolean bQuotes, String sPrefix) {
        String sName = getFullName(bQuotes);
        return (sPrefix != null) ? sPrefix + sName : sName;
    }
}
