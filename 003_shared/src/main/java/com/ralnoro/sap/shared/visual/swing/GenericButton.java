package com.ralnoro.sap.shared.visual.swing;

import com.ralnoro.workspace.Workspace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Generic button that invokes a named method on an object when clicked.
 */
public class GenericButton extends JButton implements ActionListener
{
   private Object m_obj;
   private String m_methodName;
   private Method m_method;

   /**
    * Construct a generic button.
    * 
    * @param caption        caption for the button
    * @param icon           icon for the button
    * @param methodName     name of method to invoke when button is clicked
    * @param obj      object, which contains the method to be invoked on mouse down
    */
   public GenericButton(String caption, Icon icon, String methodName, Object obj)
   {
      super(caption, icon);
      m_obj = obj;
      m_methodName = methodName;
      m_obj = obj;      
      addActionListener(this);
   }

   /**
    * Invoke the method of the object on button click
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

         // disable the button if we are unable to invoke the method
         setEnabled(false);
      }

   }
}
