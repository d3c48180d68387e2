/*
 * Prints the stack trace, then opens the SAS log dialog over the wizard. The dialog shows a
 * view-the-log prompt followed by the exception's message. It uses the WsAppServer stored under
 * the "AppServer" wizard key.
 */
package com.ralnoro.sap.shared.util.service;

import com.ralnoro.sap.shared.SASLogDialog;
import com.ralnoro.sap.shared.util.resource.IPropertyBundle;
import com.ralnoro.sap.shared.util.resource.PropertyBundleFactory;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WsAppServer;

public class ServiceExceptionHandler {
   
   public static void handle(ServiceException e, WAWizardDialog dialog) {
      e.printStackTrace();
      
      IPropertyBundle bundle = PropertyBundleFactory.getPropertyBundle(SASLogDialog.class);

      WsAppServer appServer = (WsAppServer) dialog.getWizardData("AppServer");

      Object[] msgs = { 
            bundle.getString("SASLogDialog.message.view.log.txt"),
            e.getMessage()
      };
      SASLogDialog.showLogDialog(dialog, appServer, 2, msgs, null,
           null);      
   }

}
