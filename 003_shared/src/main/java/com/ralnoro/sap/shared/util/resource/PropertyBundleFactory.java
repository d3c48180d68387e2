/*
 * Creates a new bundle for any class on each call. One shared bundle for R3SDUtil is built when
 * this class loads.
 */
package com.ralnoro.sap.shared.util.resource;

import com.ralnoro.sap.shared.R3SDUtil;

public class PropertyBundleFactory {   
   private static final IPropertyBundle r3shared = new PropertyBundleAdapter(R3SDUtil.class);
   
   public static IPropertyBundle getPropertyBundle(Class clazz) {
      return new PropertyBundleAdapter(clazz);
   }   
 
   public static IPropertyBundle getRootR3SharedPropertyBundle() {
      return r3shared;
   }
}
