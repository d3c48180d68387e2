package com.ralnoro.sap.shared;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Directory;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.rio.MVAResultSet;
import com.ralnoro.sap.shared.dal.ITableDetailDataAccessLayer;
import com.ralnoro.sap.shared.visual.dialogs.TableMetadataDialog;
import com.ralnoro.sap.shared.visual.dialogs.TabledataDialog;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerFailException;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Toolkit;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;

public class R3SDUtil {
    
    static WAdminResource bundle = new WAdminResource(R3SDUtil.class);
    
    public static WAWizardDialog m_myParent = null;
	// ABAP data type constants
	public static final int ABAP_ACCP    = 1;  // ABAP CHAR(8)  Accouting period
	public static final int ABAP_CHAR    = 2;  // ABAP CHAR
	public static final int ABAP_CLNT    = 3;  // ABAP CHAR(3)  Client
	public static final int ABAP_CUKY    = 4;  // ABAP CHAR(5)  Currency Key
	public static final int ABAP_CURR    = 5;  // (CURR) Currency amount ABAP DEC 15.2
	public static final int ABAP_DATS    = 6;  // (DATS) Date ABAP CHAR(8)
	public static final int ABAP_DEC     = 7;  // (DEC) Decimal Number ABAP DEC or NUMC
	public static final int ABAP_FLTP    = 8;  // (FLTP) Floating Point Number ABAP FLOAT
	public static final int ABAP_INT1    = 9;  // (INT1) 1 Byte integer ABAP SMALLINT
	public static final int ABAP_INT2    = 10;  //(INT2) 2 Byte integer ABAP SMALLINT
	public static final int ABAP_INT4    = 11;  //(INT4) 4 Byte integer ABAP INT
	public static final int ABAP_LANG    = 12;  //(LANG) Language ABAP CHAR(1)
	public static final int ABAP_LCHR    = 13;  //(LCHR) Long character ABAP CHAR
	public static final int ABAP_LRAW    = 14;  //(LRAW) Long Binary arg RAW ABAP CHAR
	public static final int ABAP_NUMC    = 15;  //(NUMC) Numeric Text field ABAP CHAR
	public static final int ABAP_PREC    = 16;  //(PREC) Accounting leading zeroes ABAP INT
	public static final int ABAP_QUAN    = 17;  //(QUAN) Quantity ABAP DEC 15.3
	public static final int ABAP_RAW     = 18;  //(RAW) Binary type ABAP CHAR
	public static final int ABAP_TIMS    = 19;  //(TIMS) Time ABAP CHAR(6)
	public static final int ABAP_UNIT    = 20;  //(UNIT) Unit ABAP CHAR(3)
	public static final int ABAP_VARC    = 21;  //(VARC)
	public static final int ABAP_UNKNOWN = 0;  //(UNKNOWN) Unknown

	// Sasify Constants
	public static final int CREATE_TABLE_NAME = 1;  // used to name tables
	public static final int CREATE_COLUMN_NAME= 2;  // used to name columns
	/**
	 * These limits are read at call time by the name checks and createSASName.
	 */
	public static       int MAX_TABLE_NAME_LENGTH = 32;  // used to name tables
	public static       int MAX_COLUMN_NAME_LENGTH= 30;  // used to name columns
	public static       String g_validChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz0123456789";
	public static       String g_digits     = "0123456789";
	
	public static final char[] SAS_VALID_NAME_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz0123456789".toCharArray();
	static { Arrays.sort(SAS_VALID_NAME_CHARS); }
	public static final boolean isValidSASName (String name)
	{
		boolean rc = true;
		
		int i = name.length() - 1;
		
		while (i >= 0 && rc)
		{
			// The scan runs from the last character backwards and stops at the first invalid one.
			// An empty name passes this overload; the two-argument one rejects it.
			rc = (Arrays.binarySearch(SAS_VALID_NAME_CHARS, name.charAt(i)) >= 0);
			i--;
		}
		
		return rc;
	}
	
	public static final boolean isValidSASName (String name, int type)
	{
		// An empty name fails here, before the character scan and before any charAt(0) in the type
		// checks.
		boolean rc = (name.length() > 0);
		
		int i = name.length() - 1;
		
		//
		// Check for valid SAS characters
		//
		while (i >= 0 && rc)
		{
			rc = (Arrays.binarySearch(SAS_VALID_NAME_CHARS, name.charAt(i)) >= 0);
			i--;
		}
		
		//
		// Additional checking
		//
		if (rc)
		{
			switch (type)
			{
				case CREATE_TABLE_NAME:
					//
					// Beginning must not be a digit
					//
					rc = (!Character.isDigit(name.charAt(0)) && name.length() <= MAX_TABLE_NAME_LENGTH);
					break;
					
				case CREATE_COLUMN_NAME:
					rc = (name.length() <= MAX_COLUMN_NAME_LENGTH);
					break;
					
				default:
					break;
			}
		}
		return rc;
	}
	
	/**
	 * Used to get a file on the network
	 * @param currFile
	 * @return
	 */
	public static String getNtwkFile(String currFile) 
	{
		
		String fileSep = java.lang.System.getProperty("file.separator");			
		String strFile;
		FileDialog fileDialog;
		    
			// A null currFile throws here; an empty one starts the dialog with no directory set.
			if (currFile.length() == 0) 
				strFile = "";
			else 
				strFile = currFile;
	    
			fileDialog = new FileDialog(Workspace.getWorkspace(), bundle.getString("FileDialog.browse.title.txt"),FileDialog.LOAD);

			fileDialog.setDirectory(strFile);
				
			fileDialog.setVisible(true);

			// If the dialog is cancelled, the original currFile is returned unchanged.
			if ((fileDialog.getDirectory() != null) & (fileDialog.getFile() != null))
			{	
				String dir = fileDialog.getDirectory();
				// A separator is added only when the directory does not already end with one, so
				// "C:\data\" and "C:\data" both give "C:\data\file".
				if (!dir.endsWith(fileSep)) {
					strFile = dir + fileSep + fileDialog.getFile();
				} else {
					strFile = dir + fileDialog.getFile();
				}
			}

			return strFile;

	} // end getntwkfile
	
	/**
	 * The m_myParent parameter hides the static field of the same name; only the parameter is used
	 * here.
	 */
	public static void displayTableContents(ListSelectionModel lsm, JList jList, WAWizardDialog m_myParent, int rows) {

        int minIndex = lsm.getMinSelectionIndex();
        int maxIndex = lsm.getMaxSelectionIndex();

        // Only a single selected row is shown, when min and max selection index are equal; a range
        // shows a message instead.
        if (minIndex != maxIndex) {
			String disp = bundle.getString("R3SDUtil.MultRowSelect.txt");
      		MessageUtil.displayMessage(disp, JOptionPane.INFORMATION_MESSAGE);
        } else {

			// Present the dialog
			m_myParent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			String table = (String) jList.getModel().getElementAt(minIndex);
			// Takes the text before the first hyphen and also drops the character just before it.
			// For "MARA - Material" the hyphen is at 5, so substring(0, 4) gives "MARA". A hyphen
			// at index 0 or 1 gives a value of 0 or less, and the whole entry is kept.
			int hyphenLocn = table.indexOf('-') - 1;
			if (hyphenLocn > 0) 
				table = table.substring(0, hyphenLocn).trim();
			else
				table = table.trim();
				
			TabledataDialog pdlg = new TabledataDialog(table, m_myParent, rows, (ITableDetailDataAccessLayer) m_myParent.getWizardData("SAP_DataAccessLayer"));
			// The wait cursor covers only the dialog's construction and is cleared before show.
			m_myParent.setCursor(null);
			pdlg.show();
			pdlg.dispose();
		}		
	}
	
	public static void displayTableMetadata(ListSelectionModel lsm, JList jList, WAWizardDialog parent) {

        int minIndex = lsm.getMinSelectionIndex();
        int maxIndex = lsm.getMaxSelectionIndex();

        if (minIndex != maxIndex) {
			String disp = bundle.getString("R3SDUtil.MultRowSelect.txt");
      		MessageUtil.displayMessage(disp, JOptionPane.INFORMATION_MESSAGE);
        } else {

			// Present the dialog
			parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			String table = (String) jList.getModel().getElementAt(minIndex);
			// Same parsing as in displayTableContents: "MARA - Material" gives "MARA", and a
			// hyphen at index 0 or 1 keeps the whole trimmed entry.
			int hyphenLocn = table.indexOf('-') - 1;
			if (hyphenLocn > 0) 
				table = table.substring(0, hyphenLocn).trim();
			else
				table = table.trim();
				
			TableMetadataDialog pdlg = new TableMetadataDialog(table, parent, (ITableDetailDataAccessLayer) parent.getWizardData("SAP_DataAccessLayer"));
			parent.setCursor(null);
			pdlg.show();
		}		
	}
	
	public static void printToLogFile(File logFile, Object log, String title) {

		// A null file makes logging a no-op.
		if (logFile == null) {
			return;
		}

		try {
			// Opened in append mode, so each call adds to the end of the file. The title and log
			// are written back to back, with no separator or newline added.
			PrintWriter writer = new PrintWriter(new FileOutputStream(logFile, true));

			if (title != null) {
				writer.print(title);
			}

			writer.print(log);

			writer.flush();

			writer.close();
		} catch (Exception e) {
			Workspace.getDefaultLogger().error("", e);
		}
	}
	
	public static Dimension getRequestedSize(double width, double height) {
		Toolkit kit = Toolkit.getDefaultToolkit();
		Dimension screenSize = kit.getScreenSize();
		// The arguments are fractions of the screen: 0.5 and 0.75 on a 1920x1080 screen give
		// 960x810. Values are truncated toward zero.
		int screenWidth = (int)(screenSize.width * width);
		int screenHeight = (int)(screenSize.height * height);
		return new Dimension(screenWidth, screenHeight);
	}
	
	// Common support methods
	public static final void waitCursor (JComponent c) { c.getTopLevelAncestor().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));    }
	public static       void normalCursor (JComponent c) { c.getTopLevelAncestor().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)); }
	public static void doErrorMsg(String errMsg) 
	{
		// Null or empty messages are ignored; otherwise the same text goes to the status bar, the
		// messages window and a popup.
		if (errMsg != null && errMsg.length() > 0) 
		{
			Workspace adminWorkspace = Workspace.getWorkspace();
			// Set the status text for the error message
			adminWorkspace.setStatusText(errMsg);
			// Add the error message to the log
			adminWorkspace.getMessagesWindow().addMessage(errMsg);
			// Disaply a message window
			MessageUtil.displayMessage(errMsg, JOptionPane.ERROR_MESSAGE);                
		}
	}
	public static int getReturnCode(WsAppServer appServer) 
	{
		MVAResultSet rslt = null;
		// -1 is returned when the statement throws, returns no result set, returns no row, or
		// reading it throws SQLException.
		int return_code = -1;

	    String sqlstr;
		// The value is read from the table work.return_code on the application server, from a
		// column named return_code.
		sqlstr = "select return_code from work.return_code;";
		try 
		{
			rslt = appServer.submitSQLStatement(sqlstr);
		}
		catch(WsAppServerFailException ase) 
		{
			MessageUtil.displayMessage(ase.getLocalizedMessage(),JOptionPane.ERROR_MESSAGE);
		}

		// The statement may have failed and left no result set
		if (rslt == null)
		{
			return return_code;
		}

		try 
		{
			try
			{
				if(rslt.next()){
					return_code = rslt.getInt("return_code");	
				}
			}
			finally
			{
				rslt.close();
			}
			rslt=null;
		}
		catch(SQLException se) { Workspace.getDefaultLogger().error("", se); }

		return return_code;
	}
	
	//
	// Intentionally does nothing
	//
	public static void setStaticsToNull ()
	{
	}
	
	public static String createSASName (String name) 
	{
		return createSASName(name, CREATE_TABLE_NAME, -1, false);
	}
	
	public static String createSASName (String name, int which) 
	{
		return createSASName(name, which, -1, false);
	}
	
	public static String createSASName (String name, int which, int length, boolean upcase) 
	{
  		String validChars = g_validChars;
  		String digits     = g_digits;
  		int    len        = length;
  		String validName  = null;

  		// Set the len in case its invalid
  		if (which == CREATE_TABLE_NAME) 
  		{
  			// Longest table name
  			if (length <= 0 || length > MAX_TABLE_NAME_LENGTH) 
  				len = MAX_TABLE_NAME_LENGTH;
  		} 
  		else 
  		{
  		  // Must be name for CREATE_COLUMN_NAME
  			if (length <= 0 || length > MAX_COLUMN_NAME_LENGTH)	
  				len = MAX_COLUMN_NAME_LENGTH;
  		}

  		// First set all invalid chars to '_'
		StringBuffer newname = new StringBuffer(name);
  		// A leading digit gets a '_' prefix before the length cut, so the result can lose its last
  		// character. A 32-character table name "1ABC...", which becomes 33 characters, is cut back
  		// to 32. name must not be empty; charAt(0) throws on "".
  		if (digits.indexOf(name.charAt(0)) >= 0) 
  		{
  			newname.insert(0, '_');
  		}
  		int size = newname.length();
  		for (int i=0; i<size; i++) 
  		{
  			if (validChars.indexOf(newname.charAt(i)) < 0) 
  			{
  				newname.setCharAt(i, '_');
  			}
  		}

  		validName = newname.toString().trim();
  		if (len < validName.length()) 
  		{
  			// Truncation comes after the character replacement, so len counts the final
  			// characters. For example, "1st-Col" as a column name becomes "_1st_Col", which is 8
  			// characters and is not cut.
  			validName = validName.substring(0, len);
  		}

  		if (upcase) 
  		{
  			validName = validName.toUpperCase();
  		}

  		return validName;
	}	
	
	/**
	 * Retrieves the path of the library from the using directory property
	 * 
	 * @return - The directory path of the library
	 */
	public static String getDirectoryName(SASLibrary library) {
		String rc = null;
		try {
			AssociationList temp = library.getUsingPackages(true);
			
			// Only the first using package is looked at. The result is null when there is none,
			// when it is not a Directory, or when reading fails.
			if(!temp.isEmpty()) {
				final Object obj = temp.get(0);				
				if(obj instanceof Directory) {
				    rc = ((Directory)obj).getDirectoryName();				    
				}//end if Object is a directory				
			}//end temp is not empty
			
		} catch(MdException me) {
		    MessageUtil.displayMetadataExceptionMessage(me, new WAdminResource(R3SDUtil.class).getString("Common.ErrorReadingMetadata.txt"));
		} catch(RemoteException re) {
		    Workspace.handleRemoteException(re);			    
		}
		
		return rc;			
	}//end getDirectoryName method
	
	/**
	 * Brings up a dialog to show the log
	 */
	public static void showSASLogDialog( WAStandardDialog parent,
										 WsAppServer appServer,
										 String strLongMessage1, 
										 String strLongMessage2,
										 String strTitle) {
		Object[] msgs = { strLongMessage1, strLongMessage2 };
		// The count 2 matches the two entries in msgs.
		SASLogDialog.showLogDialog(parent,appServer,2,msgs, strTitle, null);
	} //end showSASLogDialog method
	
    /**
     * Adds specified KeyListener to container and all child components that are containers.  Call once all
     * the child components of the container have been instantiated.  This would typically
     * accomplish a "default handling" of this key all either in a container and/or it's
     * descendant containers that do not have there own specific listener.  Note that somehow
     * this listener must be removed prior to the parent container being removed from the UIC.
     * @param container Hierarchy of Components to add the keyListener to (along with it's descendants)
     * @param keyListener Component to be added as a KeyListener
     */
    public static void addKeyListeners(Container container, KeyListener keyListener) {
      if( keyListener == null ) return; // no reason
      Component[] aComponents = container.getComponents();
      int len = aComponents.length;
      // Every direct child gets the listener, not only containers, and containers are walked
      // recursively. Components added after this call are not covered.
      for (int i=0 ; i < len ; i++) {
        aComponents[i].addKeyListener( keyListener );
        if( aComponents[i] instanceof Container )
          R3SDUtil.addKeyListeners((Container)aComponents[i], keyListener);
      }
    }
	
    /**
     * Remove keyListener to all child components that are containers.  Call once all
     * the child components of the container have been instantiated.
     * @param container Hierarchy of Components to add the keyListener to (along with it's descendants)
     * @param keyListener Component to be added as a KeyListener
     */
    public static void removeKeyListeners(Container container, KeyListener keyListener) {
      if( keyListener == null ) return; // no reason
      Component[] aComponents = container.getComponents();
      int len = aComponents.length;
      // Must be given the same listener instance that was added, so that every descendant drops
      // it.
      for (int i=0 ; i < len ; i++) {
        aComponents[i].removeKeyListener( keyListener );
        if( aComponents[i] instanceof Container )
          R3SDUtil.removeKeyListeners( (Container)aComponents[i], keyListener);
      }
    }	

  public static void closeResultSet (ResultSet resultSet)
  {
    // A null result set is accepted so callers can close unconditionally; close errors only go to
    // the debug log.
    if( resultSet == null ) return;

    try {
	resultSet.close();
    } catch( SQLException e ) {
	Workspace.getDefaultLogger().debug("Error closing result set: " + e.getMessage());
    }
  }
	
  /**
   * Converts a String ABAP type to its ABAP_* type constant
   * @param sType
   * @return 
   */
    public static int convertStringToAbapType(String sType) {
        // Matching is exact and case-sensitive, so "char" or " CHAR" gives ABAP_UNKNOWN (0), as
        // does null.
        int iType = ABAP_UNKNOWN;
        if (sType != null) {
            if (sType.equals("ACCP")) {
                iType = ABAP_ACCP;
            } else {
                if (sType.equals("CHAR")) {
                    iType = ABAP_CHAR;
                } else {
                    if (sType.equals("CLNT")) {
                        iType = ABAP_CLNT;
                    } else {
                        if (sType.equals("CUKY")) {
                            iType = ABAP_CUKY;
                        } else {
                            if (sType.equals("CURR")) {
                                iType = ABAP_CURR;
                            } else {
                                if (sType.equals("DATS")) {
                                    iType = ABAP_DATS;
                                } else {
                                    if (sType.equals("DEC")) {
                                        iType = ABAP_DEC;
                                    } else {
                                        if (sType.equals("FLTP")) {
                                            iType = ABAP_FLTP;
                                        } else {
                                            if (sType.equals("INT1")) {
                                                iType = ABAP_INT1;
                                            } else {
                                                if (sType.equals("INT2")) {
                                                    iType = ABAP_INT2;
                                                } else {
                                                    if (sType.equals("INT4")) {
                                                        iType = ABAP_INT4;
                                                    } else {
                                                        if (sType.equals("LANG")) {
                                                            iType = ABAP_LANG;
                                                        } else {
                                                            if (sType.equals("LCHR")) {
                                                                iType = ABAP_LCHR;
                                                            } else {
                                                                if (sType.equals("LRAW")) {
                                                                    iType = ABAP_LRAW;
                                                                } else {
                                                                    if (sType.equals("NUMC")) {
                                                                        iType = ABAP_NUMC;
                                                                    } else {
                                                                        if (sType.equals("PREC")) {
                                                                            iType = ABAP_PREC;
                                                                        } else {
                                                                            if (sType.equals("QUAN")) {
                                                                                iType = ABAP_QUAN;
                                                                            } else {
                                                                                if (sType.equals("RAW")) {
                                                                                    iType = ABAP_RAW;
                                                                                } else {
                                                                                    if (sType.equals("TIMS")) {
                                                                                        iType = ABAP_TIMS;
                                                                                    } else {
                                                                                        if (sType.equals("UNIT")) {
                                                                                            iType = ABAP_UNIT;
                                                                                        } else {
                                                                                            if (sType.equals("VARC")) {
                                                                                                iType = ABAP_VARC;
                                                                                            }//fi-varc
                                                                                        }//fi-unit
                                                                                    }//fi-tims
                                                                                }//fi-raw
                                                                            }//fi-quan
                                                                        }//fi-prec
                                                                    }//fi-numc
                                                                }//fi-lraw
                                                            }//fi-lchr
                                                        }//fi-lang
                                                    }//fi-int4
                                                }//fi-int2
                                            }//fi-int1
                                        }//fi-fltp
                                    }//fi-dec
                                }//fi-dats
                            }//fi-curr
                        }//fi-cuky
                    }//fi-clnt
                }//fi-char
            }//fi-accp
        }//fi-type != null
        return iType;
    }//end convertStringToAbapType
}
