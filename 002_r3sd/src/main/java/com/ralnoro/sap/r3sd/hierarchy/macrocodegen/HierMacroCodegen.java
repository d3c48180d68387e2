package com.ralnoro.sap.r3sd.hierarchy.macrocodegen;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.rio.MVAResultSet;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.rmi.RemoteException;
import java.sql.SQLException;

import javax.swing.JOptionPane;

/**
 * Hierarchy macros code generation class. To be used by other class building up
 * the SAS code to be passed onto the AppServer
 * 
 */
public class HierMacroCodegen {

	/**
	 * @return name of the SAS Template for ReadListOfSets
	 */
	public static String getReadListOfSetsTemplateName() {
		// Loaded through the class loader, so the path is relative to the classpath root and has
		// no leading slash.
		return "com/ralnoro/sap/r3sd/hierarchy/macrocodegen/ReadListOfSetsTemplate.sas";
	}

	/**
	 * generates the appropriate macro invocation code for reading a list of sets into a given libref
	 * 
	 * @param controlling_area
	 * @param chart_of_accounts
	 * @param setclass
	 * @param libref
	 * @return SAS code snip
	 * @throws MdException
	 *             if an error occured during the reading of the preliminary SAS macro code
	 * @throws RemoteException
	 *             if an exception occured during the reading of the preliminary SAS macro code
	 */
	public static String genReadListOfSetsCode(String controlling_area, String chart_of_accounts, String setclass,
			String libref) throws MdException, RemoteException {
		// The template goes in before the invocation, so the macro code it holds comes ahead of
		// the %read_list_of_sets call.
		StringBuffer stmt = new StringBuffer(2000);
		// The leading newline keeps the template's first line off the end of any code this snip is
		// appended to.
		stmt.append("\n");
		// read the preliminary macro code
		readMacroCodeTemplate(stmt, getReadListOfSetsTemplateName());
		// generate the macro invocation code
		stmt.append("%read_list_of_sets(\n").append("  controlling_area=%str(").append(controlling_area).append("),\n")
				.append("  chart_of_accounts=%str(").append(chart_of_accounts).append("),\n").append("  setclass=%str(")
				.append(setclass).append("),\n").append("  libref=%str(").append(libref).append("));\n");
		return stmt.toString();
	}

	/**
	 * retrieves the return code from a return code dataset (after execution of SAS code)
	 * 
	 * @param server
	 *            WorkSpace server
	 * @param rcTabName
	 *            name of table with return code field ("return" if null)
	 * @return return code (Integer.MAX_VALUE if the code could not be retrieved)
	 */
	public static int getReturnCode(WsAppServer server, String rcTabName) {
		MVAResultSet rs = null;
		// Stays Integer.MAX_VALUE if the query throws or the table has no rows.
		int rc = Integer.MAX_VALUE;
		if (rcTabName == null) {
			rcTabName = "return";
		}
		try {
			// The table is always read from the WORK library; rcTabName is concatenated unquoted.
			String sStmt = "select returncode from work." + rcTabName;
			Workspace.getDefaultLogger().debug(sStmt);
			rs = server.submitSQLStatement(sStmt);
			// Only the first row is read; any further rows are ignored.
			if (rs.next()) {
				rc = rs.getInt(1);
			}
		} catch (Exception e) {
			// Errors are shown to the user and swallowed, so this method never throws and the
			// caller only sees the sentinel.
			MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (SQLException e) {
				// do nothing
			}
		}
		return rc;
	}

	/**
	 * appends the text content of a SAS macro source template to the given buffer
	 * 
	 * @param stmt
	 *            buffer receiving the content of the source file
	 * @param filename
	 *            of the macro source in the jar
	 * @throws MdException
	 *             if an error occurs reading the text file
	 * @throws RemoteException
	 *             if an error occurs reading the text file
	 */
	public static void readMacroCodeTemplate(StringBuffer stmt, String filename) throws MdException, RemoteException {
		// filename must name a resource on the classpath; a missing one gives a null stream and
		// fails here, before the try block.
		BufferedReader br = new BufferedReader(
				new InputStreamReader(HierMacroCodegen.class.getClassLoader().getResourceAsStream(filename)));
		if (stmt == null) {
			stmt = new StringBuffer(1000);
		}
		try {
			String line;
			// readLine drops line terminators, so every line is rejoined with '\n' whatever the
			// file used.
			while ((line = br.readLine()) != null) {
				stmt.append(line).append('\n');
			}
			// An extra blank line separates the template from what follows.
			stmt.append('\n');
		} catch (IOException e) {
			throw new MdException(e);
		} finally {
			try {
				// A failure on close is ignored so it cannot replace the read result or an
				// MdException already thrown.
				br.close();
			} catch (Exception ignore) {
			}
		}
	}

}
