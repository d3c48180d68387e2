package com.ralnoro.sap.shared.util.resource;

import javax.swing.ImageIcon;

/**
 * Interface for getting resources from PropertyBundle.
 * 
 */
public interface IPropertyBundle {
   /**
    * Returns the string for the given key.
    * 
    * @param key
    *           the resource bundle key
    * @return the string for the given key.
    */
   public String getString(String key) throws PropertyNotFoundException;

   /**
    * String formatted using MessageFormat.
    * 
    * @param key
    *           the resource bundle key
    * @param arg0
    *           Object used to format the message
    * @return the string formatted using MessageFormat.
    */

   public String formatString(String key, Object arg0) throws PropertyNotFoundException;

   /**
    * String formatted using MessageFormat.
    * 
    * @param key
    *           the resource bundle key
    * @param arg0
    *           Object used to format the message
    * @param arg1
    *           Object used to format the message
    * @return the string formatted using MessageFormat.
    */

   public String formatString(String key, Object arg0, Object arg1) throws PropertyNotFoundException;

   /**
    * String formatted using MessageFormat.
    * 
    * @param key
    *           the resource bundle key
    * @param arg0
    *           Object used to format the message
    * @param arg1
    *           Object used to format the message
    * @param arg2
    *           Object used to format the message
    * @return the string formatted using MessageFormat.
    */

   public String formatString(String key, Object arg0, Object arg1, Object arg2) throws PropertyNotFoundException;

   /**
    * String formatted using MessageFormat.
    * 
    * @param key
    *           the resource bundle key
    * @param arg0
    *           Object used to format the message
    * @param arg1
    *           Object used to format the message
    * @param arg2
    *           Object used to format the message
    * @param arg3
    *           Object used to format the message
    * @return the string formatted using MessageFormat.
    */

   public String formatString(String key, Object arg0, Object arg1, Object arg2, Object arg3)
         throws PropertyNotFoundException;

   /**
    * String formatted using MessageFormat.
    * 
    * @param key
    *           the resource bundle key
    * @param arg0
    *           Object used to format the message
    * @param arg1
    *           Object used to format the message
    * @param arg2
    *           Object used to format the message
    * @param arg3
    *           Object used to format the message
    * @param arg4
    *           Object used to format the message
    * @return the string formatted using MessageFormat.
    */

   public String formatString(String key, Object arg0, Object arg1, Object arg2, Object arg3, Object arg4)
         throws PropertyNotFoundException;

   /**
    * String formatted using MessageFormat.
    * 
    * @param key
    *           the resource bundle key
    * @param arg0
    *           Object used to format the message
    * @param arg1
    *           Object used to format the message
    * @param arg2
    *           Object used to format the message
    * @param arg3
    *           Object used to format the message
    * @param arg4
    *           Object used to format the message
    * @param arg5
    *           Object used to format the message
    * @return the string formatted using MessageFormat.
    */

   public String formatString(String key, Object arg0, Object arg1, Object arg2, Object arg3, Object arg4,
         Object arg5) throws PropertyNotFoundException;

   /**
    * Return an ImageIcon for the given resource.
    * 
    * @param resourceName
    *           The file name of the image to be located or constructed.
    * 
    * @return the instance of ImageIcon with the given resource.
    */
   public ImageIcon getImageIcon(String resourceName) throws PropertyNotFoundException;

}
