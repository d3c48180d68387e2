/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.etl.models.impl;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The model's logger; messages go to java.util.logging.
 */
public class ModelLogger {

    private static final ModelLogger s_defaultLogger = new ModelLogger(Logger.getLogger("com.ralnoro.etl.models"));

    private Logger m_logger;

    private ModelLogger(Logger logger) {
        m_logger = logger;
    }

    public static ModelLogger getDefaultLogger() {
        return s_defaultLogger;
    }

    public void error(String sMessage, Throwable t) {
        m_logger.log(Level.SEVERE, sMessage, t);
    }
}
