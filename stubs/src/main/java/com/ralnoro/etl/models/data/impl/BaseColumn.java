/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.etl.models.data.impl;

import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.MdServer;
import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.impl.AbstractPersistableObject;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.MdException;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

/**
 * A column: type (0 character, 1 numeric), length, format, informat, nullable flag and user
 * properties, and the table it belongs to.
 */
public class BaseColumn extends AbstractPersistableObject implements IColumn {

    private ITable m_table;
    private int m_iType;
    private int m_iLength;
    private String m_sFormat = "";
    private String m_sInformat = "";
    private boolean m_bNullable = true;
    private Map m_mapUserProperties = new HashMap();

    public BaseColumn(String sID, IModel model) {
        super(sID, model);
    }

    public String getOMRType() {
        return "Column";
    }

    /**
     * Writes the name and description, then the SAS name, type ("C" or "N"), length, format and
     * informat.
     */
    public void saveToOMR(OMRAdapter omr) throws MdException, RemoteException {
        super.saveToOMR(omr);
        Column mdoColumn = (Column)omr.acquireOMRObject(this);
        mdoColumn.setColumnName(getName(), 0);
        mdoColumn.setSASColumnName(getName(), 0);
        mdoColumn.setSASColumnType(m_iType == 1 ? "N" : "C", 0);
        mdoColumn.setColumnLength(String.valueOf(m_iLength), 0);
        mdoColumn.setSASColumnLength(String.valueOf(m_iLength), 0);
        mdoColumn.setSASFormat(m_sFormat, 0);
        mdoColumn.setSASInformat(m_sInformat, 0);
        // A user property whose value is the id of a property set attaches that set.
        for (Object value : m_mapUserProperties.values()) {
            Root mdoSet = value instanceof String ? MdServer.find((String)value, null) : null;
            if (mdoSet != null && "PropertySet".equals(mdoSet.getCMetadataType()) && !mdoColumn.getPropertySets().contains(mdoSet))
                mdoColumn.getPropertySets().add(mdoSet);
        }
        setChanged(false);
    }

    /** Reads the name and description, then the type ("N" numeric, else character) and length. */
    public void loadFromOMR(OMRAdapter omr) throws MdException, RemoteException {
        super.loadFromOMR(omr);
        Column mdoColumn = (Column)omr.acquireOMRObject(this);
        m_iType = "N".equals(mdoColumn.getSASColumnType()) ? 1 : 0;
        m_iLength = mdoColumn.getSASColumnLength();
    }

    public ITable getTable() {
        return m_table;
    }

    public void setTable(ITable table) {
        if (m_table == table) {
            return;
        }
        m_table = table;
        if (table != null) {
            table.addColumn(this);
        }
        fireModelChangedEvent("Column:TableChanged", table);
    }

    public int getType() {
        return m_iType;
    }

    public void setType(int iType) {
        m_iType = iType;
        fireModelChangedEvent("Column:TypeChanged", null);
    }

    public int getLength() {
        return m_iLength;
    }

    public void setLength(int iLength) {
        m_iLength = iLength;
        fireModelChangedEvent("Column:LengthChanged", null);
    }

    public String getFormat() {
        return m_sFormat;
    }

    public void setFormat(String sFormat) {
        m_sFormat = sFormat;
        fireModelChangedEvent("Column:FormatChanged", null);
    }

    public void setInformat(String sInformat) {
        m_sInformat = sInformat;
        fireModelChangedEvent("Column:InformatChanged", null);
    }

    public void setNullable(boolean bNullable) {
        m_bNullable = bNullable;
        fireModelChangedEvent("Column:NullableChanged", null);
    }

    public String getUserProperty(String sName) {
        return (String)m_mapUserProperties.get(sName);
    }

    public void setUserProperty(String sName, String sValue) {
        m_mapUserProperties.put(sName, sValue);
        fireModelChangedEvent("Column:UserPropertyChanged", sName);
    }

    public String getColumnName(ICodeSegment codeSegment) {
        return SASNames.quoteAsNeeded(getName());
    }

    public String getColumnName(boolean bQuoteAsNeeded) {
        return bQuoteAsNeeded ? SASNames.quoteAsNeeded(getName()) : getName();
    }

    /**
     * Names are quoted the same way for every server, so the environment flag changes nothing.
     */
    public String getColumnName(boolean bQuoteAsNeeded, boolean bEnvironmentQuoting) {
        return getColumnName(bQuoteAsNeeded);
    }

    public String getFullColumnName(boolean bQuoteAsNeeded, boolean bEnvironmentQuoting) {
        String sColumn = getColumnName(bQuoteAsNeeded);
        if (m_table == null) {
            return sColumn;
        }
        return m_table.getTableName(bQuoteAsNeeded, bEnvironmentQuoting) + "." + sColumn;
    }

    public boolean equalsName(IColumn column, boolean bCaseSensitive) {
        if (column == null || getName() == null) {
            return false;
        }
        return bCaseSensitive ? getName().equals(column.getName()) : getName().equalsIgnoreCase(column.getName());
    }

    /**
     * For example: attrib NAME length=$10 format=$10. label='Name';
     */
    public String getAttribStatement(boolean bQuoteAsNeeded, boolean bLength, boolean bFormat, boolean bInformat, boolean bLabel) {
        StringBuilder sb = new StringBuilder("attrib ").append(getColumnName(bQuoteAsNeeded));
        if (bLength && m_iLength > 0) {
            sb.append(" length=").append(m_iType == 0 ? "$" : "").append(m_iLength);
        }
        if (bFormat && m_sFormat != null && m_sFormat.length() > 0) {
            sb.append(" format=").append(m_sFormat);
        }
        if (bInformat && m_sInformat != null && m_sInformat.length() > 0) {
            sb.append(" informat=").append(m_sInformat);
        }
        if (bLabel && getDescription() != null && getDescription().length() > 0) {
            sb.append(" label='").append(getDescription().replace("'", "''")).append("'");
        }
        return sb.append(";\n").toString();
    }

    public String getAttribStatement(boolean bQuoteAsNeeded, boolean bLength, boolean bFormat, boolean bLabel) {
        return getAttribStatement(bQuoteAsNeeded, bLength, bFormat, false, bLabel);
    }
}
