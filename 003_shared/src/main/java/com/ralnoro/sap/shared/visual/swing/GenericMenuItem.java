package com.ralnoro.sap.shared.visual.swing;

import com.ralnoro.workspace.Workspace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.JMenuItem;

/**
 * Generic menu item that invokes a named method on an object when selected.
 */
public class GenericMenuItem extends JMenuItem implements ActionListener
{
   private Object m_obj;
   private String m_methodName;
   private Method m_method;

   /**
    * Construct a generic menu item.
    * 
    * @param caption  caption for menu item
    * @param methodName     name of method to invoke when the menu item is selected
    * @param obj      object, which contains the method to be invoked on mouse down
    */
   public GenericMenuItem(String caption, String methodName, Object obj)
   {
      super(caption);
      m_obj = obj;
      m_methodName = methodName;      
      m_obj = obj;      
      addActionListener(this);
   }

   /**
    * Invoke the method of the object on mouse down
    */
   public void actionPerformed(ActionEvent e)
   {
      try
      {
         if (m_method == null)
         {
            m_method = Workspace.getMdFactory().getUtil().findValidMethods(m_obj.getClass(), m_methodName, null);
         }
         m_method.invoke(m_obj, null);
      }
      catch (Exception error1)
      {
         Exception ex=error1;
                    
         if(ex instanceof InvocationTargetException)
         {
            // The exception thrown inside the invoked method is reported instead of its reflection
            // wrapper.
            ex=(ex.getCause() instanceof Exception)?(Exception)ex.getCause():ex;
         }

         ex.printStackTrace();
         Workspace.getWorkspace().getMessagesWindow().addMessage("Unable to perform action: " + m_methodName + ": " + ex.toString(), 1);

         // disable the menu item if we are unable to invoke the method
         setEnabled(false);
      }

   }
}
