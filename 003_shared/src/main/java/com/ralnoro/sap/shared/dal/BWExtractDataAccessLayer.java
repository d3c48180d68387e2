package com.ralnoro.sap.shared.dal;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.sap.shared.R3SDUtil;
import com.ralnoro.sap.shared.macrocodegen.BWMacroCodegen;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;

import java.io.File;
import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * BWExtractDataAccessLayer - Provides access to workspace services usage necessary to perform the SAP-BW Source Designer
 * metadata extract operations..
 */

public class BWExtractDataAccessLayer extends AbstractBaseDataAccessLayer {
    /**
     * Default constructor.
     */
    public BWExtractDataAccessLayer() {
        super();
    }

    /**
     * Extracts meta data for a given cube
     *
     * @param cubeName  The cube name
     * @param useGenID  Passed to the code generator as 'Y' or 'N'.
     * @param outFile   The SAS code output (or null if not wanted)
     */
    public void extractMetaData(final String cubeName, final boolean useGenID, File outFile) throws 
                                                                                                 WsAppServerFailException, 
                                                                                                 WsAppServerCodeException, 
                                                                                                 MdException, 
                                                                                                 RemoteException {
        String rcTab = "RETURNCODETAB";
        // The generated code is expected to write its outcome into work.RETURNCODETAB, which
        // executeCode reads back.
        String sas = BWMacroCodegen.genBWExtractCode(getSAPLib(), getSAPMetaLib(), getSAPLanguage(), 
                                                     useGenID ? 'Y' : 'N', cubeName, rcTab);
        executeCode(sas, rcTab, outFile);
    }

    /**
     * Extracts metadata for the selected SAP BW components.
     *
     * @param inclTableDesc When true, includes tables metadata description in the generated code
     * @param inclFieldDesc When true, includes column-level details in the generated code
     * @param inclMetaWhSchema When true, includes the SAP meta warehouse in the generated code
     * @param inclInfoObjCat When true, includes the SAP Infocatalog in the generated code
     * @param useGenID Passed to the code generator as 'Y' or 'N'.
     * @param outFile   The SAS code output (or null if not wanted)
     */
    public void extractMetaData(final boolean inclTableDesc, final boolean inclFieldDesc, final boolean inclMetaWhSchema, final boolean inclInfoObjCat, final boolean useGenID, File outFile) throws 
                                                                                                                   WsAppServerFailException, WsAppServerCodeException, MdException, RemoteException {
        String rcTab = "RETURNCODETAB";
        String sas = BWMacroCodegen.genBWExtractCode(getSAPLib(), getSAPMetaLib(), getSAPLanguage(), useGenID ? 'Y' : 'N', inclTableDesc, inclFieldDesc, inclMetaWhSchema, inclInfoObjCat, rcTab);
        executeCode(sas, rcTab, outFile);
    }

    /**
     * Executes the generated BW Extract code
     *
     * @param sas  The SAS code
     * @param rcTab The name of the returncode table
     * @param outFile   The SAS code output (or null if not wanted)
     */
    protected void executeCode(String sas, String rcTab, File outFile) throws 
                                                                              WsAppServerFailException, 
                                                                              WsAppServerCodeException {
        // The code file is written before submission, so it exists even if the submission fails.
        writeCodeFile(outFile, sas);
        m_server.submitSASCode(sas);
        ResultSet resultSet = null;
        try {
            String sStmt = "select returncode, msgcode, message from work." + rcTab;
            Workspace.getDefaultLogger().debug(sStmt);
            resultSet = m_server.submitSQLStatement(sStmt);
            // Only the first row is checked. No row, or a return code of 0, counts as success.
            if (resultSet.next()) {
                int returnCode = resultSet.getInt("RETURNCODE");
                if (returnCode != 0) {
                    String message = resultSet.getString("MESSAGE");
                    if (message != null)
                        message = message.trim();
                    String excMessage = null;
                    excMessage = 
                            BWMacroCodegen.getErrorMessage(resultSet.getString("MSGCODE").trim(), message);
                    if (excMessage == null || excMessage.trim().length() == 0)
                        excMessage = message;
                    WsAppServerFailException wsae = new WsAppServerFailException(excMessage);
                    throw wsae;
                }
            }
        } catch (SQLException ex) {
            // SQL errors are rethrown as WsAppServerFailException, so callers handle a single
            // failure type.
            WsAppServerFailException wsae = new WsAppServerFailException(ex.toString());
            throw wsae;
        } finally {
            R3SDUtil.closeResultSet(resultSet);
        }
    }
}
