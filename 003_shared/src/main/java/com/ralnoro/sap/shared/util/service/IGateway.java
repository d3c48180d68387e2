package com.ralnoro.sap.shared.util.service;

import java.sql.ResultSet;

/**
 * Both methods report failures as ServiceException, which is unchecked, so callers are not forced
 * to catch it.
 */
public interface IGateway {
   /**
    * Submit SAS base code to the SAS server.
    * 
    * @param source - the SAS base code
    */
   public void submitSASBaseCode(String source) throws ServiceException;

   /**
    * Submit SQL query to a database.
    * 
    * @param sql - the SQL statement
    */
   public ResultSet submitSQLStatement(String sql) throws ServiceException;
}
