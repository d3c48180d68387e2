/*
 * Renders data model tree cells with an icon chosen from the item's type character, on top of the
 * default tree cell look. The icons are loaded once, in the constructor, from the shared icon
 * factory at size 16. For each cell, the default renderer first sets the text and a default icon.
 * The type icon then replaces that icon when the value, or the user object of a node, is a
 * DataModelUserObject.
 */
package com.ralnoro.sap.shared.visual.datamodel;

import com.ralnoro.sap.shared.SAPIconFactory;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class DataModelItemRenderer extends DefaultTreeCellRenderer {
    private Icon m_cubeIcon;
    private Icon m_keyFiguresGroupIcon;
    private Icon m_dimensionIcon;
    private Icon m_memberIcon;
    private Icon m_propertiesIcon;
    private Icon m_measureIcon;
    private Icon m_timeIcon;

	/**
	 *  Creates a default TreeCellRenderer
	 */
	public DataModelItemRenderer()
	{
	    SAPIconFactory factory = SAPIconFactory.getInstance();
	    m_cubeIcon = factory.getIcon("OLAPCube.gif", 16);
	    m_keyFiguresGroupIcon = factory.getIcon("Folder.gif", 16);
	    m_dimensionIcon = factory.getIcon("OLAPDimension.gif", 16);
	    m_memberIcon = factory.getIcon("OLAPMember.gif", 16);
	    m_propertiesIcon = factory.getIcon("Properties_OLAPMember.gif", 16);
	    m_measureIcon = factory.getIcon("Measure.gif", 16);
	    m_timeIcon = factory.getIcon("Time.gif", 16);
	}

	/**
	 *  Configures the renderer based on the passed in components.
	 *  The value is set from messaging the tree with
	 *  <code>convertValueToText</code>, which ultimately invokes
	 *  <code>toString</code> on <code>value</code>.
	 *  For data model items the icon is chosen by the item type.
	 */
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
			boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		// The superclass call must come first: it sets the text, colors and default leaf or folder
		// icon, and the type icon then overrides that icon.
		super.getTreeCellRendererComponent(tree, value, sel,
						expanded, leaf, row, hasFocus);
        Icon icon = null;
		// A value is handled whether it is a node wrapping a DataModelUserObject or the object
		// itself.
		if (value instanceof DefaultMutableTreeNode)
		{
            Object obj = ((DefaultMutableTreeNode)value).getUserObject();
			if (obj instanceof DataModelUserObject)
			    icon = getIconForType(((DataModelUserObject)obj).getType());
		}
        else if (value instanceof DataModelUserObject)
            icon = getIconForType(((DataModelUserObject)value).getType());
        
        // Any other value keeps the icon the superclass set.
        if (icon != null)
            setIcon(icon);

		return this;
	}
	
	/**
	 * KEYFIGURE and UNIT share the measure icon. Any type not listed gets the cube icon, including
	 * the 'X' type that ModelTreeBuilder gives its root.
	 */
	protected Icon getIconForType(char type)
	{
        Icon icon;
        switch (type)
        {
            case DataModelUserObject.ROOT_KEYF:
                icon = m_keyFiguresGroupIcon;
                break;
            case DataModelUserObject.DIMENSION:
                icon = m_dimensionIcon;
                break;
            case DataModelUserObject.INFOOBJ:
                icon = m_memberIcon;
                break;
            case DataModelUserObject.KEYFIGURE:
                icon = m_measureIcon;
                break;
            case DataModelUserObject.TIME:
                icon = m_timeIcon;
                break;
            case DataModelUserObject.UNIT:
                icon = m_measureIcon;
                break;
            case DataModelUserObject.ATTR:
                icon = m_propertiesIcon;
                break;
            default:
                icon = m_cubeIcon;
        }
        return icon;
    }
}
