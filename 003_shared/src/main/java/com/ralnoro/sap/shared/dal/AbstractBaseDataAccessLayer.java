package com.ralnoro.sap.shared.dal;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.rio.MVAResultSet;
import com.ralnoro.sap.shared.R3SDUtil;
import com.ralnoro.sap.shared.SAPWizardContext;
import com.ralnoro.sap.shared.descriptor.BrowseMetadataImpl;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.FilterComponent;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsAppServerLibraryException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * AbstractBaseDataAccessLayer - Provides common, shared behavior, e.g., caching the SAPWizardContext
 * object to be used by subclasses.
 */
public abstract class AbstractBaseDataAccessLayer implements IDataAccessLayer, ISAPDetailDataAccessLayer {
    protected WsAppServer  m_server;
    protected SAPWizardContext m_sapCtx;
    protected CMetadata    m_repository;
    protected MdObjectStore m_store;

    /**
     * Constructor
     */
    protected AbstractBaseDataAccessLayer() {
    }

    /**
     * Sets the logical app server from which to access the remote workspace logical server.
     *
     * @param server  The logical app server for this data access layer.
     */
    public void setAppServer(WsAppServer server) {
        // Passing the server already held returns early; otherwise it would be disposed and then
        // kept as the current server.
        if (server == m_server)
            return;

        // The previous server is disposed when replaced, so callers must not keep using the old
        // instance after switching.
        if (m_server != null)
            m_server.dispose();

        m_server = server;
    }

    /**
     * Gets the logical app server from which to access the remote workspace logical server.
     *
     */
    public WsAppServer getAppServer() {
        return m_server;
    }

    /**
     * Record and enable acccess to the SAP context object.
     *
     * @param sapCtx  The SAP context needed to construct the SQL queries and code submission.
     */
    public void setSAPContext(SAPWizardContext sapCtx) {
        m_sapCtx = sapCtx;
    }

    /**
     * Record and enable acccess to the repository.
     *
     * @param repos  The repository object
     */
    public void setRepository(CMetadata repos) {
        m_repository = repos;
    }

    /**
     * Record and enable acccess to the metadata service.
     *
     * @param store  The metadata service
     */
    public void setMdObjectStore(MdObjectStore store) {
        m_store = store;
    }

    /**
     * Open the SAS Code and SQL Connections.
     */
    public void initializeAppServer() throws WsAppServerFailException, WsAppServerCodeException {
        // Each session is opened only when not already open, so repeated calls do not reopen what
        // is open.
        if (getAppServer() != null && !getAppServer().isSASCodeSessionOpen())
            getAppServer().openSASCodeSession();
        if (getAppServer() != null && !getAppServer().isSQLConnectionOpen())
            getAppServer().openSQLConnection();
        // set nosyntaxcheck mode
        getAppServer().submitSASCode("options nosyntaxcheck; %global rc;");
    }

    /**
     * Assign the SAP libref to the current appserver
     */
    public void assignSAPLibrary() throws WsAppServerFailException, 
                                       WsAppServerLibraryException, 
                                       WsAppServerCodeException, 
                                       RemoteException, 
                                       MdException {
        // Any earlier assignment of this libref is cleared first, so repeated calls re-assign it
        // rather than stacking on the old one.
        m_server.clearLibref(getSAPLib().getLibref());
        m_server.assignLibref(getSAPLib());
    }

    /**
     * (Re-)Assign the SAP metadata libref to the current appserver
     */
    public void assignSAPMetadataLibrary() throws WsAppServerFailException, 
                                               WsAppServerLibraryException, 
                                               WsAppServerCodeException, 
                                               RemoteException, 
                                               MdException {
        // Same clear-then-assign order as for the engine library.
        m_server.clearLibref(getSAPMetaLib().getLibref());
        m_server.assignLibref(getSAPMetaLib());
    }

    /**
     * Returns The libref name for the metadata generated by the wizard
     */
    protected String getSAPMetaLibRef() throws RemoteException {
        return m_sapCtx.getSAPMetaLibref();
    }
    
    /**
     * Returns the libref name for the SAP engine library
     */
    protected String getSAPLibRef() throws RemoteException {
        return m_sapCtx.getSAPEngineLibref();
    }

    /**
     * Returns the SAP language
     * 
     */
    protected String getSAPLanguage() {
        return m_sapCtx.getLANG();
    }
    
    /**
     * Returns the SASLibrary metadata object of the SAP engine library
     */
    protected SASLibrary getSAPLib(){
        return m_sapCtx.getSAPEngineLibrary();
    }
    
    /**
     * Returns the SASLibrary metadata object of the SAP metadata library
     */
    protected SASLibrary getSAPMetaLib(){
        return m_sapCtx.getSAPMetaLibrary();
    }

    /**
     * Fetch list of SAS Base Libraries through browse service
     *
     * @return  list of BrowseMetadataInterface objects
     */
    public List getListOfSASBaseLibraries() throws ServiceException, MdException, RemoteException {
        List objects = null;
        List results = new ArrayList();
        ServerInterface server = Workspace.getWorkspace().getUserContext().getAuthServer();

        // Only metadata with public type Library whose engine is BASE is returned.
        Filter filter = new Filter("PublicType", 0, "Library");
        FilterComponent filterComp = new FilterComponent("Engine", 0, "BASE");
        filter.getFilterComponent().addComponent(filterComp);
        filter.setType("SASLibrary");
        filter.setOMRTemplate("<Templates><SASLibrary/></Templates>");
        objects = server.browseSearch(filter);
        // now copy from the objects to the results
        Iterator iterator = objects.iterator();
        // Each hit is copied to a BrowseMetadataImpl holding only name, description and repository
        // id; an empty search yields an empty list.
        while (iterator.hasNext()) {
            BrowseMetadataInterface obj = (BrowseMetadataInterface)iterator.next();
            results.add(new BrowseMetadataImpl(obj.getName(),obj.getDescription(),
                                               obj.getReposId()));
        }
        return results;
    }

    /**
     * Returns a SASLibrary object and its associated Packages.
     *
     * @param libName    The name of the library to return
     * @param libId      The id of the library to return.
     * @return The SASLibrary object as requested.
     */
    public SASLibrary getLibraryObject(final String libName, final String libId) throws MdException, RemoteException {
        SASLibrary mdLibrary = (SASLibrary)Workspace.getMdFactory().createComplexMetadataObject(m_store, libName, "SASLibrary", libId);

        // set up the complex objects to include every derived object type that we expect to see
        List complexObjs = new ArrayList();
        // UsingPackages is the only association requested, so other associations of the library
        // are not loaded.
        complexObjs.add("UsingPackages");

        final int options = 264;
        Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(mdLibrary, null, complexObjs, null, options);
        return mdLibrary;
    }

    /**
     * Fetch list of SAP Deployed Components
     *
     * @return  list of ServerComponent objects retrieved from the metadata repository
     */
    public List getListOfSAPDeployedComponents() throws MdException, RemoteException {

        List components = new ArrayList();

        // Restricts the ServerComponent search to objects whose product name is SAPR3.
        final String xmlSelectSearch = "<XMLSELECT Search=\"@PRODUCTNAME=\'SAPR3\'\"/>";
        components.addAll(Workspace.getMdFactory().getOMIUtil().getMetadataObjectsSubset(m_store,
                                                                                         m_repository.getFQID(),
                                                                                         "ServerComponent",
                                                                                         8328,
                                                                                         xmlSelectSearch));
        return components;
    }

    /**
     * Check if certain metadata exists in the SAP metadata library.
     *
     * @param metaLib  the metadata library object
     * @return  an array of boolean flags
     */
    public boolean[] getMetaDataExistence(SASLibrary metaLib) throws WsAppServerFailException, WsAppServerCodeException, SQLException,
                                                                                  RemoteException {
        // Flag order is fixed: 0 TABLES, 1 FIELDS, 2 DM, 3 ET, 4 INFOOBJECTS. A flag stays false
        // when that member is absent.
        boolean[] ret = new boolean[5];
        Arrays.fill(ret, false);

        StringBuffer stmt = new StringBuffer(150);
        // PROC CONTENTS on _all_ writes one row per variable of every member into work.tmpFil1;
        // the SQL below reads that table, so the code submission must run first.
        stmt.append("proc contents data=").append(metaLib.getLibref());
        stmt.append("._all_ short noprint nodetails out=work.tmpFil1;\n");
        stmt.append("run;\n");
        String stmtStr = stmt.toString();
        MVAResultSet resultSet = null;
        try {
            Workspace.getDefaultLogger().debug("Check Metadata Existence: " + stmtStr);
            m_server.submitSASCode(stmtStr);
            // DISTINCT collapses the per-variable rows to one row per member name.
            stmtStr = "select distinct(memname) from work.tmpFil1";
            Workspace.getDefaultLogger().debug(stmtStr);
            resultSet = m_server.submitSQLStatement(stmtStr);
            while (resultSet.next()) {
                // Member names are trimmed and compared case-insensitively.
                String sDataset = resultSet.getString("MEMNAME").trim();
                if (sDataset.compareToIgnoreCase("TABLES") == 0)
                    ret[0] = true;
                else if (sDataset.compareToIgnoreCase("FIELDS") == 0)
                    ret[1] = true;
                else if (sDataset.compareToIgnoreCase("DM") == 0)
                    ret[2] = true;
                else if (sDataset.compareToIgnoreCase("ET") == 0)
                    ret[3] = true;
                else if (sDataset.equalsIgnoreCase("INFOOBJECTS"))
                    ret[4] = true;
            }
        } finally {
            R3SDUtil.closeResultSet(resultSet);
        }
        return ret;
    }

    /**
     * Retrieve the SAP macro variables
     */
    public String[] getSAPMacroVariables() throws WsAppServerFailException, 
                                                  WsAppServerCodeException, 
                                                  SQLException {
        // Order is sysid, bw, language, chartype. All entries stay null when the DATA step yields
        // no row.
        String[] ret = new String[4];
        String stmt;
        StringBuffer buf = new StringBuffer(300);
        buf.append("\n");
        buf.append("data work.temp2;\n");
        // Double quotes are required so the macro references resolve inside the DATA step.
        buf.append("   sysid    = \"&SYSR3_SISYSID\";\n");
        buf.append("   bw       = \"&SYSR3_SIBW\";\n");
        buf.append("   language = \"&SYSR3_SILANG\";\n");
        buf.append("   chartype = \"&SYSR3_SICHRTYP\";\n");
        buf.append("run ;\n");
        stmt = buf.toString();
        MVAResultSet resultSet = null;
        try {
            m_server.submitSASCode(stmt);
            // Reads back the WORK table just created by the submitted code, which relies on the
            // SQL connection seeing the same WORK library.
            String sStmt = "select sysid, bw, language, chartype from work.temp2";
            Workspace.getDefaultLogger().debug(sStmt);
            resultSet = m_server.submitSQLStatement(sStmt);
            if (resultSet.next()) {
                ret[0] = resultSet.getString("SYSID").trim();
                ret[1] = resultSet.getString("BW").trim();
                ret[2] = resultSet.getString("LANGUAGE").trim();
                ret[3] = resultSet.getString("CHARTYPE").trim();
            }
        } finally {
            R3SDUtil.closeResultSet(resultSet);            
        }
        return ret;
    }

    /**
     * Write the code to a file
     *
     * @param codeFile   the file
     * @param code       the code
     */
    protected void writeCodeFile(File codeFile, String code) {
        try {
            // A null file means no output is wanted; nothing is written.
            if (codeFile != null) {
                PrintWriter wrt = new PrintWriter(new FileOutputStream(codeFile, false));
                int start, end;
                start = end = 0;
                // Splits on '\n' and ends each line with println, so the file uses the platform
                // line separator. A trailing '\n' adds no empty line, and empty code gives an
                // empty file.
                while (start < code.length()) {
                    end = code.indexOf('\n', start);
                    if (end < 0)
                        end = code.length();
                    wrt.write(code, start, end - start);
                    wrt.println();
                    start = end + 1;
                }
                wrt.flush();
                wrt.close();
            }
        } catch (IOException ex) {
            // Write failures are reported to the messages window and not rethrown.
            Workspace.getWorkspace().getMessagesWindow().addMessage("Unable to write SAS code to file: " + 
                                                                    ex.toString(),
                                                                    1);
        }
    }
    
}
