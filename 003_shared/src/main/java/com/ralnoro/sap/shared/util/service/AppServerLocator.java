/*
 * Reads the AppServer stored under the wizard data key "AppServer" once, at construction, and
 * returns that same reference afterwards. The cast fails if an object of another type is stored
 * there.
 */
package com.ralnoro.sap.shared.util.service;

import com.ralnoro.workspace.AppServer;
import com.ralnoro.workspace.WAWizardDialog;

public class AppServerLocator {
   private static final String APP_SERVER = "AppServer";

   private AppServer appServer;

   public AppServerLocator(WAWizardDialog appServerContainer) {
      appServer = (AppServer) appServerContainer.getWizardData(APP_SERVER);
   }

   /**
    * Get the current App Server reference.
    */
   public AppServer getAppServer() {
      return appServer;
   }

}
