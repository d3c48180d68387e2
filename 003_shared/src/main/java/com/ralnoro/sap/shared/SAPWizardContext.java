package com.ralnoro.sap.shared;

import com.ralnoro.metadata.remote.SASLibrary;

import java.io.File;
import java.rmi.RemoteException;

/**
 * Holds the SAP libraries, the BW and metadata-check flags, and the source system macro values
 * shared across the wizard.
 */
public class SAPWizardContext
{
  /*The SAP engine Library.*/
  private SASLibrary sapEngine;
  /*the SAP Meta engine library.*/
  private SASLibrary sapMetaLib;
  
  /**
   * Entries 0 and 1 together mean the metadata tables are available, entry 2 means datamodel
   * metadata, and entry 3 means entity metadata. When the array is null, every check returns
   * false.
   */
  private boolean metaExists[];
  
  private boolean checkMeta;
  
  private boolean isBW;
  
  /* macro variable values */
  private String sysr3_sisysid = null;
  private boolean sysr3_sibw = false;
  private String sysr3_silang = null;
  private boolean bUnicode = false;
  private File logFile;
  
  /**
   * 
   * @param isBWWizard true if the Wizard need to extract BW metadata, false
   * for non-BW extraction.
   * @param checkMetaDataExistence true to check the existence of meta tables, 
   * false to skip this step.
   */
  public SAPWizardContext(boolean isBWWizard, 
                          boolean checkMetaDataExistence,
                          File logfile)
  {
    super();
    isBW = isBWWizard;
    checkMeta = checkMetaDataExistence;
    logFile = logfile;
  }
  
  
  
  public void setSAPEngineLibrary(SASLibrary sapLib)
  {
    sapEngine = sapLib;
  }
  
  public SASLibrary getSAPEngineLibrary()
  {
    return sapEngine;
  }
  
  /**
   * Needs setSAPEngineLibrary to have been called first. getSAPMetaLibref likewise needs
   * setSAPMetaLibrary.
   */
  public String getSAPEngineLibref() throws RemoteException
  {
    return sapEngine.getLibref();
  }
  
  
  
  public void setSAPMetaLibrary(SASLibrary sapLib, boolean[] metadataExistsState)
  {
    sapMetaLib = sapLib;
    metaExists = metadataExistsState;
  }
  
  public SASLibrary getSAPMetaLibrary()
  {
    return sapMetaLib;
  }
  
  public boolean isMetadataAvailable()
  {
	  return metaExists != null ? metaExists[0] && metaExists[1] : false;
  }
  
  public boolean isDatamodelMetadataAvailable()
  {
	  return metaExists == null ? false : metaExists[2];
  }
  
  public boolean isEntityMetadataAvailable()
  {
	  return metaExists == null ? false : metaExists[3];
  }
  
  
  public String getSAPMetaLibref() throws RemoteException
  {
    return sapMetaLib.getLibref();
  }
  
  public boolean checkMetaDataExistence()
  {
    return checkMeta;
  }
  
  public boolean isBWWizard()
  {
   return isBW; 
  }
  
  /**
   * initialize macro variable values.
   * @param sisysid
   * @param sibw
   * @param silang
   * @param pUnicode - a flag indicating that we're extracting from Unicode system
   */
  public void setMacroVars(String sisysid,
                                  String sibw,
                                  String silang,
                                  boolean pUnicode)
  {
    sysr3_sisysid = sisysid;
    // Any non-empty sibw text marks a BW system. A null or empty value means it is not one.
    sysr3_sibw = sibw != null ? sibw.length()>0 : false;
    sysr3_silang = silang;
    bUnicode = pUnicode;
  }
  
  /**
   * returns true if source system is BW system.
   *
   */
  public boolean isBWSystem()  
  {
    return sysr3_sibw;
  }
  
  /**
   * returns true when we're extracting from Unicode system
   *
   */
  public boolean isUnicodeSystem()
  {
    return bUnicode;
  }

  
  public String getSYSID()
  {
    return sysr3_sisysid;
  }
  
  public String getLANG()
  {
    return sysr3_silang;
  }

  /**
   * @return the logFile
   */
  public File getLogFile()
  {
    return logFile;
  }



  
}
