/*
 * Unchecked exception whose message is bundle text looked up by key, and that text replaces
 * getMessage's usual result. The cause-only constructor uses the cause's localized message and
 * falls back to the general-error text when that message is null.
 */
package com.ralnoro.sap.shared.util.service;

import com.ralnoro.sap.shared.util.resource.IPropertyBundle;
import com.ralnoro.sap.shared.util.resource.PropertyBundleFactory;

public class ServiceException extends RuntimeException {
   private String detailedMessage;
   /**
    * Each instance creates its own bundle before any constructor body runs, so the bundle is ready
    * for the key lookups.
    */
   private IPropertyBundle bundle = PropertyBundleFactory.getPropertyBundle(ServiceException.class);
   
   public ServiceException(Throwable cause) {
      super(cause);
      
      detailedMessage = cause.getLocalizedMessage();      
      if(detailedMessage == null)
         this.detailedMessage = bundle.getString(ServiceConstants.ERROR_GENERAL);
   }   
   
   public ServiceException(String key, Throwable cause) {
      super(cause);
      detailedMessage = bundle.getString(key);
   }
   
   public ServiceException(String key) {
      detailedMessage = bundle.getString(key);
   }

   public String getMessage() {
      return detailedMessage;
   }

}
