/*
 * Bundle keys that ServiceException looks up to build its message text.
 */
package com.ralnoro.sap.shared.util.service;

public class ServiceConstants {
   public static final String ERROR_SAS_BASE_CODE = "Error.SAS.Base.Code.txt";
   public static final String ERROR_SQL = "Error.SQL.txt";
   public static final String ERROR_GENERAL = "Error.General.txt";
}
