/*
 * Asks the held AppServer for its SQL connection on every call; nothing is cached here.
 */
package com.ralnoro.sap.shared.util.service;

import com.ralnoro.workspace.AppServer;

import java.sql.Connection;

public class DBConnectionLocator {
   private AppServer appServer;

   public DBConnectionLocator(AppServer appServer) {
      this.appServer = appServer;

   }

   /**
    * Get the current SQL Connection.
    */
   public Connection getConnection() {
      return appServer.getSQLConnection();
   }
}
