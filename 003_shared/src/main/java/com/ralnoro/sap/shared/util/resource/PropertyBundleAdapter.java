/*
 * Adapts a WAdminResource built for a class to the IPropertyBundle interface, turning missing
 * lookups into exceptions. Each string method delegates to the resource and passes the result
 * through validate before returning it. getImageIcon returns the resource's result unchecked.
 */
package com.ralnoro.sap.shared.util.resource;

import com.ralnoro.workspace.WAdminResource;

import javax.swing.ImageIcon;

class PropertyBundleAdapter implements IPropertyBundle {
   private WAdminResource resource;
   
   public PropertyBundleAdapter(Class clazz) {

      this.resource = new WAdminResource(clazz);
   }

   public String getString(String key) throws PropertyNotFoundException {
      String value = resource.getString(key);
      validate(value);
      return value;      
   }
   
   /**
    * An empty string is rejected the same as null, so a key mapped to an empty value cannot be
    * read through this adapter. Because the formatString methods do not declare
    * PropertyNotFoundException and still compile, it is unchecked.
    */
   private void validate(String value) throws PropertyNotFoundException{
      if(value == null) {
         throw new PropertyNotFoundException();
      }
      
      if(value.equals(""))
         throw new PropertyNotFoundException();
   }

   public String formatString(String key, Object arg0) {
      String value = resource.formatString(key, arg0);
      validate(value);
      return value;      
   }

   public String formatString(String key, Object arg0, Object arg1) {
      String value = resource.formatString(key, arg0, arg1);
      validate(value);
      return value;      
   }

   public String formatString(String key, Object arg0, Object arg1, Object arg2) {
      String value = resource.formatString(key, arg0, arg1, arg2);
      validate(value);
      return value;      
   }

   public String formatString(String key, Object arg0, Object arg1, Object arg2, Object arg3) {
      String value = resource.formatString(key, arg0, arg1, arg2, arg3);
      validate(value);
      return value;      
   }

   public String formatString(String key, Object arg0, Object arg1, Object arg2, Object arg3, Object arg4) {      
      String value = resource.formatString(key, arg0, arg1, arg2, arg3, arg4);
      validate(value);
      return value;      
   }

   public String formatString(String key, Object arg0, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
      // The six arguments are packed into one array before being handed to the resource's
      // formatString.
      String value = resource.formatString(key, new Object[] { arg0, arg1, arg2, arg3, arg4, arg5 });
      validate(value);
      return value;      
   }

   public ImageIcon getImageIcon(String resourceName) throws PropertyNotFoundException {
      // No validate call here, so a missing image is not turned into PropertyNotFoundException by
      // this method.
      return resource.getImageIcon(resourceName);
   }   
}
