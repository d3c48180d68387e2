/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.ServerInterface;

/**
 * The location of a metadata object in the folder tree, made from an absolute path whose names
 * may carry their type, e.g. "/Shared Data(Tree)/SAP(Tree)".
 */
public class PathUrl {
    private final String m_path;
    private final String m_displayPath;

    private PathUrl(String path, String displayPath) {
        m_path = path;
        m_displayPath = displayPath;
    }

    public static PathUrl newPathUrlFromAbsolutePath(ServerInterface server, String absolutePath) throws ServiceException {
        if (absolutePath == null || !absolutePath.startsWith("/"))
            throw new ServiceException("Not an absolute path: " + absolutePath);
        StringBuilder display = new StringBuilder();
        for (String name : absolutePath.substring(1).split("/")) {
            int type = name.lastIndexOf('(');
            if (type > 0 && name.endsWith(")"))
                name = name.substring(0, type);
            display.append('/').append(name);
        }
        return new PathUrl(absolutePath, display.toString());
    }

    /** The path of names without their types, e.g. "/Shared Data/SAP". */
    public String getDisplayPath() {
        return m_displayPath;
    }

    /** The absolute path it was made from. */
    @Override
    public String toString() {
        return m_path;
    }
}
