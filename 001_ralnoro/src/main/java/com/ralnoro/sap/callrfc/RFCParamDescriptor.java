/*
 * Holds one RFC parameter's settings as a fixed eight-slot list, so a table model can read and
 * write each column by index, with typed getters and setters layered over get and set. The
 * overridden set trims string slots and turns a library value into an ILibrary kept in a field,
 * while the list keeps only its name. It also unlinks the physical table when the library or table
 * name changes. The overridden get fills empty slots with defaults. The ABAP structure, the
 * library object and the physical and relational tables live in fields outside the list.
 */
package com.ralnoro.sap.callrfc;

import com.ralnoro.etl.models.data.ILibrary;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleObject;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Comparator;

/**
 * Data structure used to store the user selection of a RFC function call parameters. 
 * Those are the user inputs in the parameter page of the Call RFC wizard.
 */
public class RFCParamDescriptor extends ArrayList {
    
    /**
     * Slot indexes into the list; N_COLUMNS must stay one past the highest index, since the
     * constructor fills exactly that many slots.
     */
    public static final int PARM_COLUMN    = 0;
    public static final int REQUIRED_COLUMN= 1;
    public static final int TABNAME_COLUMN = 2;
    public static final int LIB_COLUMN     = 3;
    public static final int DESC_COLUMN    = 4;
    public static final int FIELDS_COLUMN  = 5;
    public static final int TABLE_TYPE_INPUT = 6;
    public static final int TABLE_TYPE_OUTPUT = 7;

    public static final int N_COLUMNS = 8;

    private boolean isUnstructured = false;
    
    /**
     * Orders descriptors by parameter name ignoring case, so "bapi_x" and "BAPI_X" compare as 0; a
     * null name sorts after any non-null one.
     */
    public static final class NameComparator implements Comparator {
        public int compare(Object obj1, Object obj2) {
            // Casts both arguments, so a collection holding anything but RFCParamDescriptor throws
            // ClassCastException here.
            return compare((RFCParamDescriptor)obj1,(RFCParamDescriptor)obj2);
        }

        public int compare(RFCParamDescriptor obj1, RFCParamDescriptor obj2) {
            if (obj1.getParamName() != null && obj2.getParamName() != null) {
                return obj1.getParamName().compareToIgnoreCase(obj2.getParamName());
            } else 
            if (obj1.getParamName() == null)
                return (obj2.getParamName() == null) ? 0 : 1;
            else
                return -1;
        }
    }

    public RFCParamDescriptor(String paramName, String abapStructure, Boolean isRequired, 
    							String paramValueOrTableName, String description, ILibrary sasLib) {
    	super(N_COLUMNS);

    	// Fill all eight slots with null first: ArrayList.set throws on an index not yet added,
    	// and every setter below writes through set.
    	for (int i = N_COLUMNS-1; i >= 0; i--) {
    		add(null);
    	}
    	
    	setParamName(paramName);
    	setRefStructure(abapStructure);
    	setIsRequired(isRequired);
    	setTableName(paramValueOrTableName);
    	setDescription(description);
    	setSASLibrary(sasLib);
    }
    public void setParamName(String paramName) {
        set(PARM_COLUMN, paramName); 
    }

    public void setRefStructure(String abapStructure) {
    	// Kept in a field rather than a list slot, so it has no column index.
    	m_abapref = abapStructure;
    }
    
    public void setIsRequired(Boolean isRequired) {
        set(REQUIRED_COLUMN, isRequired);
    }
    
    public void setTableName(String tableName) {
        set(TABNAME_COLUMN, tableName);
    }
   
    public void setDescription(String description) {
        set(DESC_COLUMN, description);
    }
    
    public void setSASLibrary(ILibrary sasLib) {
        set(LIB_COLUMN, sasLib);
    }
    
    public void setTableTypeInput(Boolean flag) {
        set(TABLE_TYPE_INPUT, flag);
    }
    
    public void setTableTypeOutput(Boolean flag) {
        set(TABLE_TYPE_OUTPUT, flag);
    }
    
    public void setFields(RFCColumnDescriptor[] refFields) {
        /*
         * Store the output table columns
         */
        set(FIELDS_COLUMN, refFields);
    }
    
    public String getParamName() {
        return (String)get(PARM_COLUMN);
    }

    public String getRefStructure() {
    	return m_abapref;
    }
    
    public Boolean getIsRequired() {
    	return (Boolean) get(REQUIRED_COLUMN);
    }
    
    public String getTableName() {
        return (String)get(TABNAME_COLUMN);
    }

    public String getDescription() {
        return (String)get(DESC_COLUMN);
    }
    
    public ILibrary getSASLibrary() {
    	// Returns the library object resolved by set, not the list slot, which holds only the
    	// library name or "".
    	return (ILibrary)m_saslib;
    }
    
    public Boolean getTableTypeInput() {
        Boolean rc = (Boolean) get(TABLE_TYPE_INPUT);
        return ((rc != null) ? rc : Boolean.FALSE);
    }
    
    public Boolean getTableTypeOutput() {
        Boolean rc = (Boolean) get(TABLE_TYPE_OUTPUT);
        return ((rc != null) ? rc : Boolean.FALSE);
    }

    public RFCColumnDescriptor[] getFields() {
        /*
         * Return the table columns of this parameter.
         */
        return (RFCColumnDescriptor[]) get(FIELDS_COLUMN);
    }

    public boolean getIsUnstructured() {
        return isUnstructured;
    }    

    public void setIsUnstructured(boolean flag) {
        isUnstructured = flag;
    }    
    
    public ITable getTable() {
        return m_physicalTable;
    }
    public void setTable(ITable table) {
        m_physicalTable = table;
    }
    
    public ITable getRelationalTable() {
        return m_relationalTable;
    }
    public void setRelationalTable(ITable table) {
        m_relationalTable = table;
    }
    
    /**
     * Return true if the underlying SAS table has to be created. This is the case if
     * a table name has been entered in the Parameter UI and if no SAS table is associated
     * to this RFC parameter.
     * @return true if the underlying SAS table has to be created
     */
    public boolean isNew() {
        // Example: with no linked table and name "SALES" this returns true; a blank name returns
        // false, since set has already trimmed it to "".
        if (getTable() == null && getTableName() != null && getTableName().trim().length() > 0)
            return true;
        
        return false;    
    }
    public Object set(int i, Object val) {
        switch (i) {
            // A new table name that differs, ignoring case and outer spaces, from the linked
            // physical table's name unlinks that table, which makes isNew true; "sales " against
            // table SALES keeps it. The case then falls through so the name is trimmed and stored
            // like the other string slots.
            case   TABNAME_COLUMN :
                {
                    if (val != null && m_physicalTable != null) {
                        if (!val.toString().trim().equalsIgnoreCase(m_physicalTable.getTableName())) {
                            m_physicalTable = null;
                        }
                    }
                }
            case    DESC_COLUMN :
            case    PARM_COLUMN :
                // Values for these slots must be Strings or null; anything else fails this cast.
                val = (val!=null)? ((String)val).trim():val;
                return super.set(i, val);  
                
            case LIB_COLUMN:
                // Any library change, even to the same library, unlinks the physical table before
                // the new value is resolved.
                setTable(null);
                m_saslib = null;
                if (val != null) {
                    if (val instanceof ILibrary) {
                        m_saslib = (ILibrary)val;
                    } else if (val instanceof SimpleObject) {
                        // A conversion failure is only logged, leaving m_saslib null so the slot
                        // stores "".
                        try {
                            m_saslib = CallRFCObjectConverter.getInstance().convertToLibrary((SimpleObject) val);
                        } catch (RemoteException e) {
                            Workspace.getDefaultLogger().error(e);
                        } catch (MdException e) {
                            Workspace.getDefaultLogger().error(e);
                        }
                    }    
                }
                // The list slot keeps just the library name, which is what a table model reading
                // this index gets; the object itself stays in m_saslib.
                val = (m_saslib != null)?m_saslib.getName():"";
                
                return super.set(i, val);
                
            default:
                return super.set(i, val);
        }
    }    
    
    public Object get(int i) {
        Object rc = super.get(i);
        // Empty slots read as defaults: FALSE for the required and table-type flags, an empty
        // column array for fields, and "" otherwise. So getParamName, getTableName and
        // getDescription never return null.
        if (rc == null) {
            switch (i) {
                case REQUIRED_COLUMN:
                case TABLE_TYPE_INPUT: 
                case TABLE_TYPE_OUTPUT: 
                    rc = Boolean.FALSE; 
                    break;
                case FIELDS_COLUMN:
                    rc = new RFCColumnDescriptor[0]; 
                    break;
                default: 
                    rc = "";
                    break;
            }
        }
        return rc;
    }

    private String m_abapref;
    private ILibrary m_saslib;
    /**
     * Set through setTable, and cleared by set when the table name changes to another name or the
     * library is replaced.
     */
    private ITable m_physicalTable;
    private ITable m_relationalTable;
    
    
}
