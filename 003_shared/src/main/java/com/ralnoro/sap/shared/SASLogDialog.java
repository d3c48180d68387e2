package com.ralnoro.sap.shared;

import com.ralnoro.sap.shared.util.resource.IPropertyBundle;
import com.ralnoro.sap.shared.util.resource.PropertyBundleFactory;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WARootPane;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAppServer;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * This class is a SAS Log dialog for the SAP plug-in wizzards.  It provides a few convenience
 * methods for displaying the log in an easy way.
 */
public class SASLogDialog extends com.ralnoro.workspace.visuals.SASLogDialog {
   
   /**
    * Constructs the SAP Log dialog with the specified dialog as parent.
    * 
    * @param dlgOwner     dialog parent
    * @param sTitle       dialog title
    * @param bModal       modal flag
    * @param oAppServer   App Server returned by creation; can be null.
    */
   public SASLogDialog(Dialog dlgOwner, String sTitle,
         boolean bModal, WsAppServer oAppServer) {
      // Both constructors only pass through; the help settings are applied in initialize().
      super(dlgOwner, sTitle, bModal, oAppServer);
   }
   
   /**
    * Constructs the Log dialog with the specified frame as parent.
    * 
    * @param dlgOwner     frame parent
    * @param sTitle       dialog title
    * @param bModal       modal flag
    * @param oAppServer   App Server returned by creation; can be null.
    */
   public SASLogDialog(Frame dlgOwner, String sTitle,
         boolean bModal, WsAppServer oAppServer) {
      super(dlgOwner, sTitle, bModal, oAppServer);
   }
   
   /*
    * @see com.ralnoro.workspace.visuals.SASLogDialog#initialize()
    */
   protected void initialize() {
      super.initialize();

      // Uses the help product shared by all SAP wizards.
      setHelpProduct(WizardConstants.HELP_PRODUCT);
      setHelpTopic("r3_dia_viewsaslog");
   }
   
   /*
    * @see com.ralnoro.workspace.visuals.SASLogDialog#updateButtonsPanel()
    */
   protected void updateButtonsPanel() {
      super.updateButtonsPanel();
      
      // add in OK and HELP buttons, remove CANCEL
      m_pnlButtons.add(m_btnOk, 0);
      // OK was placed at index 0 and Help goes last, so OK and Help are the only buttons left once
      // Cancel is gone.
      m_pnlButtons.add(m_btnHelp);
      setCancelButtonVisible(false);
      m_btnCancel.removeActionListener(this);
      // The root pane must be a WARootPane for the cast below; OK then becomes the default button.
      m_pnlButtons.remove(m_btnCancel);
      ((WARootPane)getRootPane()).setRealDefaultButton(m_btnOk);
   }
   
   /*
    * @see com.ralnoro.workspace.visuals.SASLogDialog#actionPerformed(java.awt.event.ActionEvent)
    */
   public void actionPerformed(ActionEvent e) {
      Object oSource = e.getSource();
      
      // If onOK() returns false, the dialog stays open and the event falls through to
      // super.actionPerformed, like any other source.
      if (oSource == m_btnOk && onOK()) {
         this.dispose();
         
      } else if (oSource == m_btnHelp) {
         onHelp();
         
      } else
         super.actionPerformed(e);
   }

   /**
    * Shows a single message.  Unless the option type is -1, 1 or 3, a prompt
    * asking to view the log is appended to the message.
    * 
    * @param parent       dialog parent
    * @param oAppServer   App Server returned by creation; can be null.
    * @param optionType   the type of buttons
    * @param msg          message to be displayed
    * @param optionTitle  Dialog title for parent message
    * @param logTitle     Title for the Log dialog
    */
   public static void showLogDialog(Dialog parent, WsAppServer oAppServer,
         int optionType, Object msg, String optionTitle, String logTitle) {
      // Option types -1, 1 and 3 show the log inline as message details, so they get no view-log
      // prompt. Any other type adds the prompt as a second element: type 0 gives {msg, prompt} and
      // type 3 gives {msg}.
      int num = 2;
      if (optionType == JOptionPane.DEFAULT_OPTION
         || optionType == 1
         || optionType == 3)
         num = 1;
      
      Object[] optionMsg = new Object[num];
      optionMsg[0] = msg;
      if (optionType != JOptionPane.DEFAULT_OPTION
         && optionType != 1
         && optionType != 3)
         optionMsg[1] = PropertyBundleFactory.getPropertyBundle(SASLogDialog.class).getString(
            "SASLogDialog.message.view.log.txt");
      
      internalShowLogDialog(parent, oAppServer, optionType, optionMsg,
            optionTitle, logTitle);
   }
   
   /**
    * Main log dialog show method.
    * If the optionType parameter is -1, 1 or 3, the user is not prompted
    * for viewing of the log; the log is shown as details of the message instead.
    * 
    * @param parent       dialog parent
    * @param oAppServer   App Server returned by creation; can be null.
    * @param optionType   the type of buttons
    * @param optionMsgs   message(s) to be displayed
    * @param optionTitle  Dialog title for parent message
    * @param logTitle     Title for the Log dialog
    */
   public static void showLogDialog(Dialog parent, WsAppServer oAppServer,
         int optionType, Object[] optionMsgs, String optionTitle, String logTitle) {
      internalShowLogDialog(parent, oAppServer, optionType, optionMsgs,
            optionTitle, logTitle);
   }
   
   /**
    * Main log dialog show method.
    * If the optionType parameter is -1, 1 or 3, the user is not prompted
    * for viewing of the log; the log is shown as details of the message instead.
    * 
    * @param parent       frame parent
    * @param oAppServer   App Server returned by creation; can be null.
    * @param optionType   the type of buttons
    * @param optionMsgs   message(s) to be displayed
    * @param optionTitle  Dialog title for parent message
    * @param logTitle     Title for the Log dialog
    */
   public static void showLogDialog(Frame parent, WsAppServer oAppServer,
         int optionType, Object[] optionMsgs, String optionTitle, String logTitle) {
      internalShowLogDialog(parent, oAppServer, optionType, optionMsgs,
            optionTitle, logTitle);
   }
   
   /**
    * Convenience method for displaying Log dialog for convenience wrapping
    * of exception and success methods associated with code execution.
    */
   public static void showLogDialog(Dialog parent, WsAppServer oAppServer, Exception oException) {
      IPropertyBundle propertyResource = PropertyBundleFactory.getPropertyBundle(SASLogDialog.class);
      String optionTitle = propertyResource.getString("SASLogDialog.codeexecution.title.txt");
      String[] optionMsgs = new String[] {
         propertyResource.getString("SASLogDialog.failure.message.txt"),
         oException.getLocalizedMessage(),
         propertyResource.getString("SASLogDialog.message.view.log.txt")
      };
      
      // getLocalizedMessage can return null, so getMessage is the fallback, and the exception's
      // own text the last one.
      if (optionMsgs[1] == null)
         optionMsgs[1] = oException.getMessage();
      if (optionMsgs[1] == null)
         optionMsgs[1] = oException.toString();

      // Type 0 takes the prompt path, so the log opens only when the user accepts the prompt. A
      // null log title selects the default title from the bundle.
      internalShowLogDialog(parent, oAppServer, 0,
            optionMsgs, optionTitle, null);
   }
   
   /**
    * Convenience method for displaying Log dialog for convenience wrapping
    * of exception and success methods associated with code execution.
    */
   public static void showLogDialog(Dialog parent, WsAppServer oAppServer, boolean bIsFailure) {
      IPropertyBundle propertyResource = PropertyBundleFactory.getPropertyBundle(SASLogDialog.class);
      String optionTitle = propertyResource.getString("SASLogDialog.codeexecution.title.txt");
      String[] optionMsgs;
      int nOptionType;
      // A failure asks before opening the log. A success uses type 3, which shows the log inline
      // beneath the message.
      if (bIsFailure) {
         optionMsgs = new String[] {
            propertyResource.getString("SASLogDialog.failure.message.txt"),
            propertyResource.getString("SASLogDialog.message.view.log.txt")
         };
         nOptionType = 0;
      } else {
         optionMsgs = new String[] {
            propertyResource.getString("SASLogDialog.success.message.txt")
         };
         nOptionType = 3;
      }
      
      internalShowLogDialog(parent, oAppServer, nOptionType,
            optionMsgs, optionTitle, null);
   }
   
   /**
    * Internal implementation for showLogDialog.
    */
   private static void internalShowLogDialog(Window parent, WsAppServer oAppServer,
         int optionType,Object[] optionMsgs, String optionTitle, String logTitle) {
      WAdminResource m_bundle = new WAdminResource(SASLogDialog.class);
      
      // A null title selects the bundle's default log title.
      if (logTitle == null)
         logTitle = m_bundle.getString("SASLogDialog.ShowLog.Title.txt");
      
      // message display
      StringBuilder message = new StringBuilder();
      // Messages are joined with single spaces, so {"Failed.", "View log?"} becomes "Failed. View
      // log?". Every element must be a String to pass the cast.
      for (int i = 0; i < optionMsgs.length; i++) {
         if (i > 0) message.append(" ");
         message.append((String) optionMsgs[i]);
      }
      
      SASLogDialog dlg = null;
      // On the inline path, the dialog is built only to supply its log view as the details
      // component of the message. The dialog itself is never shown.
      if (optionType == JOptionPane.DEFAULT_OPTION
         || optionType == 1
         || optionType == 3) {
         
         // The public methods pass only a Dialog or a Frame, so any parent that is not a Dialog is
         // cast to Frame.
         if (parent instanceof Dialog)
            dlg = new SASLogDialog((Dialog)parent, logTitle, true, oAppServer);
         else
            dlg = new SASLogDialog((Frame)parent, logTitle, true, oAppServer);

         dlg.initialize();
         // Gives the log view a fixed preferred size of 375 by 300 inside the message.
         dlg.m_logView.setPreferredSize(new Dimension(375, 300));
         
         MessageUtil.displayDetailsMessage(message.toString(),
               optionTitle, optionType, JOptionPane.PLAIN_MESSAGE, dlg.m_logView);
      } else {
         int msgAction = MessageUtil.displayMessage(message.toString(),
               optionTitle, optionType, JOptionPane.ERROR_MESSAGE);
         
         // OK_OPTION and YES_OPTION are both 0, so answering Yes to the prompt also opens the log.
         if (msgAction == JOptionPane.OK_OPTION) {
            if (parent instanceof Dialog)
               dlg = new SASLogDialog((Dialog)parent, logTitle, true, oAppServer);
            else
               dlg = new SASLogDialog((Frame)parent, logTitle, true, oAppServer);
            
            // The dialog is modal, so show() blocks until the user closes it.
            dlg.show();
         }
      }
      
      // The dialog is disposed on both paths, including the inline one where it was never shown.
      if (dlg != null)
         dlg.dispose();
      dlg = null;
   }
}
