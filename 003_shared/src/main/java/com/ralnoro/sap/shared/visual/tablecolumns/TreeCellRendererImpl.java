/*
 * Draws the nodes of the table and column tree. Table nodes get one icon once their columns have
 * been loaded as children and a neutral icon before that. Column nodes show their field name and
 * an icon chosen by their internal type. Each type icon is fetched on first use and reused after
 * that.
 */
package com.ralnoro.sap.shared.visual.tablecolumns;

import com.ralnoro.sap.shared.SAPIconFactory;
import com.ralnoro.sap.shared.descriptor.SAPColumnDescriptor;
import com.ralnoro.sap.shared.descriptor.TableDescriptor;
import com.ralnoro.sap.shared.util.resource.IPropertyBundle;
import com.ralnoro.sap.shared.util.resource.PropertyBundleFactory;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Draws the SAP tables and their columns in the tree. The icon of a column indicates
 * its internal type.
 */
public class TreeCellRendererImpl extends DefaultTreeCellRenderer
{
	IPropertyBundle bundle = PropertyBundleFactory.getPropertyBundle(this.getClass());

	Icon checkgreen;
	Icon checkgray;

	/**
	 * Null until first needed; getIconForColumn fills each one once.
	 */
	Icon typechar;
	Icon typeDate;
	Icon typeTime;
	Icon typeNum;
	Icon dot;

	public TreeCellRendererImpl()
	{
		super();
	}


	/* (non-Javadoc)
	 * @see javax.swing.tree.TreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree, java.lang.Object, boolean, boolean, boolean, int, boolean)
	 */
	public Component getTreeCellRendererComponent(
		JTree tree,
		Object value,
		boolean sel,
		boolean expanded,
		boolean leaf,
		int row,
		boolean hasFocus)
	{
		// The base call sets colors and the default text; table nodes keep that text, while column
		// nodes replace it with their field name.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

		if(value instanceof DefaultMutableTreeNode)
		{
			Object obj = ((DefaultMutableTreeNode)value).getUserObject();

			if(obj instanceof TableDescriptor)
			{
				// tables whose columns have been loaded get a different icon
				if(((DefaultMutableTreeNode)value).getChildCount() > 0)
				{
					setIcon(SAPIconFactory.getInstance().getIcon("CommitChanges.gif", 16));
				}
				else
				{
					setIcon(SAPIconFactory.getInstance().getIcon("NeutralStatus.gif", 16));
				}
			}
			else if(obj instanceof SAPColumnDescriptor)
			{
				setText(((SAPColumnDescriptor)obj).getFieldName());
				setIcon(getIconForColumn((SAPColumnDescriptor)obj));
			}
		}

		return this;
	}

	private Icon getIconForColumn(SAPColumnDescriptor desc)
	{
		// C, D and T are matched without regard to case.
		String type = desc.getInternalType();
		Icon rc;

		if(type.equalsIgnoreCase("C"))
		{
			if(typechar == null)
			{
				typechar = SAPIconFactory.getInstance().getIcon("TypeCharacter.gif", 16);
			}
			rc = typechar;
		}
		else if(type.equalsIgnoreCase("D"))
		{
			if(typeDate == null)
			{
				typeDate = SAPIconFactory.getInstance().getIcon("Date.gif", 16);
			}
			rc = typeDate;
		}
		else if(type.equalsIgnoreCase("T"))
		{
			if(typeTime == null)
			{
				typeTime = SAPIconFactory.getInstance().getIcon("Time.gif", 16);
			}
			rc = typeTime;
		}
		else if(type.equals("N") || type.equals("F") || type.equalsIgnoreCase("P")
					|| type.equalsIgnoreCase("X"))
		{
			if(typeNum == null)
			{
				typeNum = SAPIconFactory.getInstance().getIcon("TypeNumeric.gif", 16);
			}
			rc = typeNum;
		}
		else
		{
			// Any other type, such as "I", gets the same neutral icon that unloaded table nodes
			// use.
			if(dot == null)
			{
				dot = SAPIconFactory.getInstance().getIcon("NeutralStatus.gif", 16);
			}
			rc = dot;
		}

		return rc;
	}

}
