package com.ralnoro.sap.r3sd.tables;

import com.ralnoro.sap.shared.descriptor.TableDescriptor;

import java.awt.event.KeyListener;

import javax.swing.event.ChangeListener;

/**
 * ToolBarMediator defines the services exposed by a tool bar mediator.
 * Implementations of this interface are used by tool bars to query the
 * displayed table selection component.
 * 
 */
public interface ToolBarMediator {

	/**
	 * Lifecycle hooks; ToolBarMediatorImpl uses all three to stop a running expand-all thread.
	 */
	void onBack();
	void onNext();
	void saveSettingsAndCleanUp();

	/**
	 * Returns <code>true</code> if the tool bar displays the 'table contents'
	 * button.
	 */
	boolean displayTableContentButton();

	/**
	 * Returns <code>true</code> if the tool bar displays the 'table metadata'
	 * button.
	 */
	boolean displayTableMetadataButton();

	/**
	 * Returns <code>true</code> if the tool bar displays the 'position at'
	 * text field.
	 */
	boolean displayPositionAtTextField();

	/**
	 * Returns a listener for the tool bar 'Position at' text field.
	 */
	KeyListener getKeyListener();

	/**
	 * Returns <code>true</code> if the tool bar displays the tree expand and
	 * collapse all buttons.
	 */
	boolean displayTreeExpandCollapseAllButtons();
	/**
	 * Invokes expand all action on a displayed tree.
	 */
	void expandAllNodes();
	/**
	 * Invokes collapse all action on a displayed tree.
	 */
	void collapseAllNodes();

	/**
	 * Adds a change listener to the mediator.
	 * 
	 */
	void addChangeListener(ChangeListener listener);

	/**
	 * Removes a change listener from the mediator.
	 * 
	 */
	void removeChangeListener(ChangeListener listener);

	/**
	 * Returns table selected by a user.
	 */
	TableDescriptor getSelectedTable();

	/**
	 * Searches the displayed items for a given string.
	 */
	public boolean findSearchString(String searchVal, boolean isCaseSensitive, boolean useLastSearchPos);
}
