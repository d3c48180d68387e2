/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.swing.visuals;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Icons placed side by side, in array order, with a gap between them (a negative gap overlaps
 * them). They are painted in array order, or from the last to the first in reverse order, so the
 * icon painted last is on top.
 */
public class CompoundIcon implements Icon {

    private Icon[] m_icons;

    private int m_iGap;

    private boolean m_bReverseOrder;

    public CompoundIcon(Icon[] icons) {
        m_icons = icons;
    }

    public void setIconGap(int iGap) {
        m_iGap = iGap;
    }

    public void setReverseOrder(boolean bReverse) {
        m_bReverseOrder = bReverse;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        int[] xs = new int[m_icons.length];
        int xi = x;
        for (int i = 0; i < m_icons.length; i++) {
            xs[i] = xi;
            if (m_icons[i] != null)
                xi += m_icons[i].getIconWidth() + m_iGap;
        }
        int iHeight = getIconHeight();
        for (int n = 0; n < m_icons.length; n++) {
            int i = m_bReverseOrder ? m_icons.length - 1 - n : n;
            if (m_icons[i] != null)
                m_icons[i].paintIcon(c, g, xs[i], y + (iHeight - m_icons[i].getIconHeight()) / 2);
        }
    }

    public int getIconWidth() {
        int iRight = 0;
        int iMax = 0;
        int xi = 0;
        for (int i = 0; i < m_icons.length; i++) {
            if (m_icons[i] == null)
                continue;
            iRight = Math.max(iRight, xi + m_icons[i].getIconWidth());
            iMax = Math.max(iMax, m_icons[i].getIconWidth());
            xi += m_icons[i].getIconWidth() + m_iGap;
        }
        return Math.max(iRight, iMax);
    }

    public int getIconHeight() {
        int rc = 0;
        for (int i = 0; i < m_icons.length; i++) {
            if (m_icons[i] != null)
                rc = Math.max(rc, m_icons[i].getIconHeight());
        }
        return rc;
    }
}
