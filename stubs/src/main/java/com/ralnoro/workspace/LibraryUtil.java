/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.workspace;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Directory;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.SASLibrary;

import java.rmi.RemoteException;

/**
 * Helpers for libraries: their LIBNAME statement and their assignment on an application server.
 * The stand-in has one application server machine, so a library is used as it is, on the server
 * it is given.
 */
public class LibraryUtil {

    private LibraryUtil() {
    }

    /**
     * The LIBNAME statement of the library: libref, engine and, when the library uses a
     * directory, its path.
     */
    public static String getAccessPath(SASLibrary library) throws MdException, RemoteException {
        StringBuilder sb = new StringBuilder("libname ").append(library.getLibref());
        if (library.getEngine() != null && library.getEngine().length() > 0)
            sb.append(' ').append(library.getEngine());
        AssociationList lPackages = library.getUsingPackages(false);
        for (int i = 0; i < lPackages.size(); i++) {
            if (lPackages.get(i) instanceof Directory) {
                sb.append(" \"").append(((Directory) lPackages.get(i)).getDirectoryName()).append('"');
                break;
            }
        }
        return sb.append(";\n").toString();
    }

    /** The library as the application server's machine sees it: the library itself. */
    public static SASLibrary getClientLibrary(SASLibrary library, WsAppServer server) throws MdException, RemoteException {
        return library;
    }

    /** The application server that holds the library: the given one. */
    public static WsAppServer getLibraryServer(WsAppServer server, SASLibrary library) throws MdException, RemoteException {
        return server;
    }

    /**
     * Assigns the library on the server (WsAppServer.assignLibref).
     *
     * @param sOptions LIBNAME options; the stand-in's statements take none
     * @param bReassign kept; the stand-in always assigns the library again
     * @param bQuiet kept; the stand-in reports nothing either way
     * @return the libref
     */
    public static String assignLibname(SASLibrary library, WsAppServer server, String sOptions, boolean bReassign, boolean bQuiet)
        throws WsAppServerFailException, WsAppServerLibraryException, WsAppServerCodeException, MdException, RemoteException {
        server.assignLibref(library);
        return library.getLibref();
    }
}
