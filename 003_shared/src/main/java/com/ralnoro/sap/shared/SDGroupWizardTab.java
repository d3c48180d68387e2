/*
 * Runs the subclass's writeMetadata behind a progress dialog when the wizard saves its data, then
 * reports the outcome. doDataExchange lets the parent exchange finish first, then wraps
 * writeMetadata in a MethodInvocator that OpRequestUI executes. Any exception the invocator
 * captured decides the message: an MdException gets the metadata error message, any other
 * exception is logged and shown through SASLogDialog, and no exception shows the success log
 * dialog. The accessors read shared state (app server, SAP context, object store, selected tables)
 * from the wizard data of the enclosing WAWizardDialog, so the tab must sit inside one when they
 * are called.
 */
package com.ralnoro.sap.shared;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.sap.shared.descriptor.TableDescriptor;
import com.ralnoro.sap.shared.util.MethodInvocator;
import com.ralnoro.sap.shared.util.resource.IPropertyBundle;
import com.ralnoro.sap.shared.util.resource.PropertyBundleFactory;
import com.ralnoro.wadmin.visuals.GroupWizardTab;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsAppServerLibraryException;

import java.rmi.RemoteException;
import java.sql.SQLException;

import javax.swing.JOptionPane;

/**
 * SDGroupWizardTab is the base abstract class for SAP group wizard tabs that write metadata.
 */
public abstract class SDGroupWizardTab extends GroupWizardTab {   
	/**
	 * Returns the text that will be shown in the Finish page
	 */
	public String createFinishString() {
		// The cast requires the top-level ancestor to be a WAWizardDialog holding a
		// TableDescriptor array under WD_SELECTED_TABS.
		TableDescriptor[] selectedTabs = ((TableDescriptor[])((WAWizardDialog)getTopLevelAncestor()).getWizardData(WizardConstants.WD_SELECTED_TABS));
		
		// With no selected tables in the wizard data, the parent's finish text is used instead.
		if (selectedTabs != null) {
			StringBuffer sb = new StringBuffer(200);
			IPropertyBundle m_bundle = PropertyBundleFactory.getPropertyBundle(SDGroupWizardTab.class);
			
			sb.append(m_bundle.getString("SDGroupTab.FinishString.Title.txt"));
			sb.append('\n');
			sb.append('\n');
			
			// Each descriptor is written through its toString, one per line; two tables give the
			// title, a blank line, then two table lines.
			for (int tabLoop = 0; tabLoop < selectedTabs.length; tabLoop++)
				sb.append(selectedTabs[tabLoop]).append('\n');
			return sb.toString();
		}
		else
			return (super.createFinishString());
	}

	/**
	 * @see com.ralnoro.wadmin.visuals.GroupWizardTab#doDataExchange(boolean)
	 */
	public boolean doDataExchange(boolean saveToModel) 
	throws MdException, RemoteException {
		// The parent's result is returned unchanged whatever happens in the metadata write below.
		boolean rc = super.doDataExchange(saveToModel);
		
		if (saveToModel) {
			IPropertyBundle m_bundle = PropertyBundleFactory.getPropertyBundle(SDGroupWizardTab.class);
			try {
				OpRequestUI request = null;
				// Create a progress indication bar for Metadata creation/update
				String message = m_bundle.getString("SDGroupTab.progress.indicator.message.txt");
				String title = m_bundle.getString("SDGroupTab.progress.indicator.title.txt");
				String cancel = m_bundle.getString("SDGroupTab.progress.indicator.cancel.txt");
				request = new OpRequestUI(Workspace.getWorkspace(), message, title, cancel);
				request.setDelayBeforeProgressCancelDialog(1000);
				
				// create method invocator
				MethodInvocator runnable = new MethodInvocator(this, "writeMetadata", null); //$NON-NLS-1$
				
				// perform progress bar cycle to request metadata operation
				request.execute(runnable);
				
				// display error or success
				if (runnable.getException() != null) { 
					// writeMetadata's exceptions are kept by the invocator rather than thrown, so
					// they are checked after execute returns.
					if (runnable.getException() instanceof MdException)
						MessageUtil.displayMetadataExceptionMessage((MdException)runnable.getException(), "Writing");
					else {
						Workspace.getDefaultLogger().error("", runnable.getException());
						// The exception overload shows the failure text, the exception's message
						// and the prompt to view the log.
						SASLogDialog.showLogDialog(getParentDialog(), getAppServer(), runnable.getException());
					}
				}
				else
					SASLogDialog.showLogDialog(getParentDialog(), getAppServer(), false);
				
			} catch (NoSuchMethodException nsme) {
				// Reached when the invocator cannot resolve "writeMetadata" on this tab; rc is
				// still returned.
				Workspace.getDefaultLogger().error("", nsme);
				MessageUtil.displayMessage(nsme.getMessage(), JOptionPane.ERROR_MESSAGE);
			}
		}		

		return (rc);
	}
	
	/**
	 * Takes care of writing the job to the metadata repository.
	 */
	public abstract void writeMetadata()
			throws WsAppServerFailException, WsAppServerCodeException, WsAppServerLibraryException, 
				   MdException, RemoteException, SQLException;
	
	/**
	 * Returns the parent dialog
	 */
	protected WAWizardDialog getParentDialog() {
		// The cast fails if the tab is hosted by a window other than a WAWizardDialog.
		return (WAWizardDialog) getTopLevelAncestor();
	}
	
	/**
	 * Returns the WsAppServer
	 */
	protected WsAppServer getAppServer() {
		return ((WsAppServer)getParentDialog().getWizardData(WizardConstants.WD_APP_SERVER));
	}
	
	/**
	 * Returns the SAP wizard context
	 */
	protected SAPWizardContext getSAPWizardContext() {
		return ((SAPWizardContext)getParentDialog().getWizardData(WizardConstants.WD_SAP_CONTEXT));
	}

	/**
	 * Returns the object store.
	 * 
	 * @return MdObjectStore
	 */
	protected MdObjectStore getObjectStore() {
		// Like the accessors above, this reads one key of the wizard data shared by all tabs of
		// the dialog.
		return ((MdObjectStore)getParentDialog().getWizardData(WizardConstants.WD_OBJECTSTORE));
	}	
}
