package com.ralnoro.sap.shared.visual.swing;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 *  Build a Tree of DefaultMutableTreeNode objects that have the
 *  attributes needed to support a checkbox tree.
 */
public class CheckTreeNode extends DefaultMutableTreeNode
{

    /**
     * Every child of a CheckTreeNode must itself be a CheckTreeNode. The propagation code casts
     * children and parents without checking.
     */
    private boolean  selected;
    private boolean  propagate;
    private boolean  partial=false;
    private boolean  enabled=true;

    /**
     *  Calls the three-argument constructor with the arguments
     *  (userObject, true, true);
     *  @param  userObject - the user object of the node
     */
    public CheckTreeNode(Object userObject)
    {
       // New nodes start selected and propagating.
       this(userObject, true, true);
    }

    /**
     *  Calls the three-argument constructor with the arguments
     *  (userObject, selected, true);
     *  @param  userObject  - the user object of the node
     *  @param  selected    - boolean
     */
    public CheckTreeNode(Object userObject, boolean selected)
    {
       this(userObject, selected, true);
    }

    /**
     *  Construct an CheckTreeNode object, set the initial state of
     *  selected and determine whether changing node selection state selects
     *  children too.
     *  @param  userObject  - the user object of the node
     *  @param  selected    - initial selection state
     *  @param  propagate   - whether selection changes are propagated
     */
    public CheckTreeNode(Object userObject,
                         boolean selected,
                         boolean propagate)
    {
        super(userObject);
        this.selected  = selected;
        this.propagate = propagate;
    }

    /**
     *  Determine whether this node is selected or not.
     *  @return    boolean
     */
    public boolean isSelected()
    {
        return selected;
    }

    /**
     *  Determine whether this node is partially selected or not.
     *  Partial selection means child of node is selected but not all.
     *  @return boolean
     */
    public boolean isPartial()
    {
       return partial;
    }

    public void setPartial(boolean b)
    {
       partial = b;
    }

    /**
     * Enabled state always goes down to every descendant, whatever the propagate flag.
     */
    public void setEnabled(boolean b)
    {
       enabled = b;
       propagateEnabled(b);
    }
    
    public boolean isEnabled()
    {
       return enabled;
    }

    /**
     *  Set this node and, if the propagate flag is true, all its descendent
     *  'nodes to the state requested.
     *
     *  @param s - boolean
     */
    public void setSelected(boolean s)
    {
        // With propagate set, every descendant gets the same state, then ancestors are recomputed.
        // Without it, only this node changes and no ancestor is updated.
        selected = s;
        if (propagate)
            propagateSelected(s);
    }

    /**
     * Changes only this node: no children and no parent recomputation. Parent recomputation uses
     * this so it never pushes state back down to the children.
     */
    public void setSelectedSpecific(boolean s)
    {
        selected = s;
    }

    /**
     *  This may be called by a node that has this propagate flag set and a new
     *  selection state set on it, or, if a descendent node has this propagate
     *  flag set, when the selection state of it changes.
     *  It also sets the parent node to selected if at least one child
     *  node is selected.
     *  @param  s - boolean
     */
    public void propagateSelected(boolean s)
    {
        CheckTreeNode child;

        for (Enumeration e = children(); e.hasMoreElements(); )
        {
            child = (CheckTreeNode) e.nextElement();
            child.setSelected(s);
        }
        //now change the status of the parent node
        propagateSelectionToParentNode((CheckTreeNode)this.parent);
        
    }
    //end method propagateSelected
    
    private void propagateSelectionToParentNode(
                                     CheckTreeNode parentNode)
     {
        if(parentNode != null)
        {
           int childCount = parentNode.getChildCount();
           boolean allblank = true;
           boolean allchecked  = true;

           for (int i = 0; i < childCount; i ++)
           {
              CheckTreeNode tmpNode =
                      (CheckTreeNode)parentNode.getChildAt(i);

             if(tmpNode.isSelected())
             {
                allblank = false;
             }
             // A partial child counts as not fully checked, so partial state rises through every
             // ancestor.
             if(!tmpNode.isSelected() || tmpNode.partial)
             {
                allchecked = false;
             }
           }
                 
           //if all child nodes  of this parent node are not checked
           //then we need to set the parent node as not checked also
           if(allblank)
           {              
              parentNode.setSelectedSpecific( false);
           }           
          else
           {           
              parentNode.setSelectedSpecific( true);
           }
         
           //!a & !c gives only partial.
           if(!(allblank) & !(allchecked))
           {
              parentNode.setPartial(true);
           }
           else
             parentNode.setPartial(false);

           propagateSelectionToParentNode((CheckTreeNode) parentNode.parent);
        }
        
    }//end method propagateSelectionToParentNode

    /**
     *  Sets the enabled state of all child nodes to the state requested.
     *  @param  b - boolean
     */
    public void propagateEnabled(boolean b)
    {
        CheckTreeNode child;
        for (Enumeration e = children(); e.hasMoreElements(); )
        {
            child = (CheckTreeNode) e.nextElement();
            child.setEnabled(b);
        }
    }

   /**
    * Sets the user object, unless it is the node itself.
    */
   public void setUserObject(Object o)
   {
        // ignore attempts to set the node itself as its user object
        if (o == this )
           return;

        super.setUserObject(o);
   }
}
