/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.workspace;

import java.awt.event.MouseEvent;

/**
 * Asked to show a popup menu for a mouse event that requests one.
 */
public interface WsPopupMenuRequestListener {

    void popupMenuRequested(MouseEvent e);
}
