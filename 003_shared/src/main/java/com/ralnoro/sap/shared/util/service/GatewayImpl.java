package com.ralnoro.sap.shared.util.service;

import com.ralnoro.workspace.AppServer;
import com.ralnoro.workspace.AppServerException;

import java.sql.ResultSet;

/**
 * Bridge for interacting with the WSS (Workspace Session Server). Use the following to submit a base SAS
 * code:
 * 
 *  <pre>
 * IGateway gateway = GatewayFactory.getGateway(appserver);
 * gateway.submitSASBaseCode(src);
 * </pre>
 * Use the following to submit SQL statemtents queries:
 * <pre>
 * IGateway gateway = GatewayFactory.getGateway(appserver);
 * ResultSet resultSet = gateway.submitSQLStatement(query);
 * </pre>
 *  
 */
class GatewayImpl implements IGateway {

   private AppServer appServer;

   public GatewayImpl(AppServer appServer) {
      this.appServer = appServer;
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.ralnoro.sap.shared.util.service.IGateway#submitSASBaseCode(java.lang.String)
    */
   public void submitSASBaseCode(String source) {
      int status = 0;

      try {
         appServer.submitSrc(source);
         // The status is read immediately after the submission it reports on.
         status = appServer.getStatus();
      } catch (AppServerException e) {
         // The server exception is kept as the cause, and the message is the bundle text for this
         // key.
         throw new ServiceException(ServiceConstants.ERROR_SAS_BASE_CODE, e);
      }

      // Reaching here means the submission did not throw, but a nonzero status is still treated as
      // failure, with the same bundle key.
      if (status != 0) {
         throw new ServiceException(ServiceConstants.ERROR_SAS_BASE_CODE);
      }
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.ralnoro.sap.shared.util.service.IGateway#submitSQLStatement(java.lang.String)
    */
   public ResultSet submitSQLStatement(String sql) {
      ResultSet resultSet = null;
      int status = 0;

      try {
         resultSet = appServer.submitSQLStatement(sql);
         // Same rule as submitSASBaseCode: the result set is returned only when the status is
         // zero.
         status = appServer.getStatus();
      } catch (AppServerException e) {
         throw new ServiceException(ServiceConstants.ERROR_SQL, e);
      }

      if (status != 0) {
         throw new ServiceException(ServiceConstants.ERROR_SQL);
      }

      return resultSet;
   }

}
