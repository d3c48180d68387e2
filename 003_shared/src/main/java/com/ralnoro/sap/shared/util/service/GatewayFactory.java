/*
 * Returns a new gateway bound to the given AppServer on each call.
 */
package com.ralnoro.sap.shared.util.service;

import com.ralnoro.workspace.AppServer;

public class GatewayFactory {
   public static IGateway getGateway(AppServer appServer) {
      return new GatewayImpl(appServer);
   }
}
