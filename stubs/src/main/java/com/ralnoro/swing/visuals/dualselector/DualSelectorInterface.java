/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.swing.visuals.dualselector;

import java.util.List;

/**
 * One side of a dual selector. Items are the list's elements, or TreePaths for a tree; the lists
 * returned are new lists that the caller may change.
 */
public interface DualSelectorInterface {

    List getSelectedItems();

    List getAllItems();

    /** The items that may be transferred. */
    List getAllMoveableItems();

    void addItems(List items);

    void removeItems(List items);

    void clearSelections();
}
