/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.workspace;

import java.awt.Component;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * Icons painted side by side, left to right, with a gap between them, each centered vertically.
 */
public class WsCompoundIcon implements Icon {

    private List m_lIcons = new ArrayList();

    private int m_iGap;

    public WsCompoundIcon() {
    }

    public void addIcon(Icon icon) {
        m_lIcons.add(icon);
    }

    public int getIconCount() {
        return m_lIcons.size();
    }

    public void setIconGap(int iGap) {
        m_iGap = iGap;
    }

    public int getIconWidth() {
        int cx = 0;
        for (int i = 0; i < m_lIcons.size(); i++)
            cx += (i > 0 ? m_iGap : 0) + width((Icon) m_lIcons.get(i));
        return cx;
    }

    public int getIconHeight() {
        int cy = 0;
        for (int i = 0; i < m_lIcons.size(); i++)
            cy = Math.max(cy, height((Icon) m_lIcons.get(i)));
        return cy;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        int cy = getIconHeight();
        for (int i = 0; i < m_lIcons.size(); i++) {
            Icon icon = (Icon) m_lIcons.get(i);
            if (icon != null)
                icon.paintIcon(c, g, x, y + (cy - icon.getIconHeight()) / 2);
            x += width(icon) + m_iGap;
        }
    }

    private static int width(Icon icon) {
        return icon == null ? 0 : icon.getIconWidth();
    }

    private static int height(Icon icon) {
        return icon == null ? 0 : icon.getIconHeight();
    }
}
