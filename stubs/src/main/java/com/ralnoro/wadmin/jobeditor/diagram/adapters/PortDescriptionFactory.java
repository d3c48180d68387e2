/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.wadmin.jobeditor.diagram.adapters;

/**
 * Makes the port descriptions of diagram nodes.
 */
public class PortDescriptionFactory {

    private static final PortDescriptionFactory s_instance = new PortDescriptionFactory();

    public static PortDescriptionFactory getInstance() {
        return s_instance;
    }

    public IPortDescription createControlInputPortDescriptionForTransform() {
        return new cPortDescription(true, "Control input", 1, null);
    }

    public IPortDescription createControlOutputPortDescriptionForTransform() {
        return new cPortDescription(true, "Control output", 1, null);
    }

    public IPortDescription createDataInputPortDescriptionForDataTransform(String sToolTip, int iMaxConnections, String[] aTableTypes) {
        return new cPortDescription(false, sToolTip, iMaxConnections, aTableTypes);
    }

    public IPortDescription createDataOutputPortDescriptionForDataTransform(String sToolTip, int iMaxConnections, String[] aTableTypes) {
        return new cPortDescription(false, sToolTip, iMaxConnections, aTableTypes);
    }

    private static class cPortDescription implements IPortDescription {

        private final boolean m_bControl;

        private final String m_sToolTip;

        private final int m_iMaxConnections;

        private final String[] m_aTableTypes;

        cPortDescription(boolean bControl, String sToolTip, int iMaxConnections, String[] aTableTypes) {
            m_bControl = bControl;
            m_sToolTip = sToolTip;
            m_iMaxConnections = iMaxConnections;
            m_aTableTypes = aTableTypes;
        }

        public boolean isControlPort() {
            return m_bControl;
        }

        public String getToolTip() {
            return m_sToolTip;
        }

        public int getMaxConnections() {
            return m_iMaxConnections;
        }

        public String[] getTableTypes() {
            return m_aTableTypes;
        }

        public String toString() {
            return (m_bControl ? "control port" : "data port") + " (" + m_sToolTip + ")";
        }
    }
}
