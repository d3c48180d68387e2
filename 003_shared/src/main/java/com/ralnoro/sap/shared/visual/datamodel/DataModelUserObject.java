package com.ralnoro.sap.shared.visual.datamodel;

import com.ralnoro.sap.shared.descriptor.BWDataModelItemDescriptor;

/**
 * Class that stores the Data Model objects for Key Figures
 * tree and Dimensions tree
 */
public class DataModelUserObject
{
    /**
     * Type codes used by ModelTreeBuilder and DataModelItemRenderer. The builder's root uses 'X',
     * which is not among them.
     */
    public final static char ROOT_KEYF  = 'R';
    public final static char KEYFIGURE  = 'K';
    public final static char DIMENSION  = 'D';
    public final static char ATTR       = 'A';
    public final static char TIME       = 'T';
    public final static char UNIT       = 'U';
    public final static char INFOOBJ    = 'I';

    /**
     * The name identifies the model item and is always shown in brackets after the text.
     */
    private String m_name; // needed to know which object it is mapped to
    private String m_text;
    private char m_type;
    private BWDataModelItemDescriptor m_desc;

    /**
     * Create one of the User objects for the Data Model
     * @param name - name of the object
     * @param type - see the types of objects
     */
    public DataModelUserObject(String name, String text, char type) {
        this(name, text, type, null);
    }

    /**
     * Create one of the User objects for the Data Model
     * @param name - name of the object
     * @param type - see the types of objects
     * @param desc - Detailed Data Model Item
     */
    public DataModelUserObject(String name, String text, char type, BWDataModelItemDescriptor desc) {
        m_name = name;
        m_type = type;
        m_text = text;
        m_desc = desc;
    }
    
    public String getName() {
        return m_name;
    }

    public char getType() {
        return m_type;
    }

    public String getText() {
        return m_text;
    }

    public BWDataModelItemDescriptor getDescriptor() {
        return m_desc;
    }
    /**
     * The text that will be displayed in the data model tree
     */
    public String toString()
    {
        // A null text still yields the bracketed name, e.g. " [0MATERIAL]".
        if (m_text == null)
            return " [" + m_name + "]";

        return m_text + " [" + m_name + "]";
    }
}
