/*
 * Builds the finish-page summary from the selected SAP tables and, when the wizard is saved, runs
 * the subclass's writeMetadata under a progress dialog with a cancel label, then reports any
 * failure or shows the SAS log. All state is read from the parent wizard dialog's data under
 * string keys such as SelectedSAPTables, HierarchyType, EFIDATAMODEL, AppServer, SAPContext and
 * OBJECTSTORE. These lookups go through getParentDialog, so they assume the tab already sits
 * inside a WAWizardDialog.
 */
package com.ralnoro.sap.shared;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.sap.shared.descriptor.TableDescriptor;
import com.ralnoro.sap.shared.util.MethodInvocator;
import com.ralnoro.sap.shared.util.resource.IPropertyBundle;
import com.ralnoro.sap.shared.util.resource.PropertyBundleFactory;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsAppServerLibraryException;
import com.ralnoro.workspace.visuals.WizardFinishTab;

import java.io.IOException;
import java.rmi.RemoteException;
import java.sql.SQLException;

import javax.swing.JOptionPane;

/**
 * Default Finish Tab for the SAP SD codebase.  Common logic for the finish tab,
 * like the createFinishString implementation and writing the metadata, lives in
 * this class; subclasses implement writeMetadata.
 *
 */
public abstract class AbstractWizardFinishTab extends WizardFinishTab {
	
	/**
	 * Lists the descriptions of the selected SAP tables if there are any,
	 * otherwise returns the default finish string.
	 */
	public String createFinishString() {
		TableDescriptor[] sapDescriptors = (TableDescriptor[])getParentDialog().getWizardData("SelectedSAPTables");
		// A null entry means no tables were chosen, so the parent's default text is used instead.
		if (sapDescriptors != null) {	
		    IPropertyBundle b = PropertyBundleFactory.getPropertyBundle(AbstractWizardFinishTab.class);
			StringBuffer buf = new StringBuffer(200);
			buf.append(b.getString("SDGroupTab.FinishString.Title.txt"));
			buf.append('\n').append('\n');
			for(int i = 0; i < sapDescriptors.length; i++){
				// Each descriptor is appended through its string form on its own line; an empty
				// array yields only the title and a blank line.
				buf.append(sapDescriptors[i]).append('\n');
			}
			return buf.toString();
		}
		return super.createFinishString();
	}
	
	/**
	 * When saving to the model, the metadata is written for the selected
	 * SAP tables, hierarchy type or data model, while showing a progress dialog.
	 */
	public boolean doDataExchange( boolean saveToModel ) throws MdException, RemoteException  {		
        // The parent's result is returned unchanged whatever happens during the metadata write;
        // failures are shown to the user, not signalled through the return value.
        boolean rc = super.doDataExchange(saveToModel);          
        if(saveToModel)
        {
            IPropertyBundle b = PropertyBundleFactory.getPropertyBundle(AbstractWizardFinishTab.class);
            try{
                WAWizardDialog  wizard = this.getParentDialog();
                TableDescriptor[] sapDescriptors =    (TableDescriptor[])wizard.getWizardData("SelectedSAPTables");
                // Writing starts if any one of the three entries is present, so a hierarchy type
                // or data model alone still triggers writeMetadata with sapDescriptors null.
                if (sapDescriptors != null || wizard.getWizardData("HierarchyType") != null || wizard.getWizardData("EFIDATAMODEL") != null)
                {
                    String msg = b.getString("SDGroupTab.progress.indicator.message.txt");
                    String title = b.getString("SDGroupTab.progress.indicator.title.txt");
                    String cancelText = b.getString("SDGroupTab.progress.indicator.cancel.txt");
                    OpRequestUI  ui = new OpRequestUI(Workspace.getWorkspace(), msg , title, cancelText);
                    ui.setDelayBeforeProgressCancelDialog(1000);   
                    // writeMetadata is found by name with no arguments, so renaming or changing
                    // its signature leads to the NoSuchMethodException handled below.
                    MethodInvocator runnable = new MethodInvocator(this, "writeMetadata", null);
                    ui.execute(runnable);
                    // Exceptions thrown by writeMetadata are kept by the runnable rather than
                    // propagated, so they must be read back here after execute returns.
                    if(runnable.getException() != null)
                    {
                        Exception e = runnable.getException();
                        Workspace.getDefaultLogger().error("", e);
                        if(e instanceof MdException)
                            MessageUtil.displayMetadataExceptionMessage((MdException)e, "Writing");
                        else if(e instanceof WsAppServerCodeException || e instanceof WsAppServerLibraryException)
                        {
                            // SAS code and library errors are shown with the application server's
                            // log instead of a plain message box.
                            SASLogDialog.showLogDialog(this.getParentDialog(), this.getAppServer(), e);
                        }
                        else
                        {
                            MessageUtil.displayMessage(e.getLocalizedMessage(), b.getString("Common.ErrorWritingMetadata.txt"), JOptionPane.ERROR_MESSAGE);
                        }
                    }
                    else
                    { 
                        // On success the log dialog is still shown, with false passed instead of
                        // an exception.
                        SASLogDialog.showLogDialog(this.getParentDialog(), this.getAppServer(), false);
                    }
                }
            }catch (NoSuchMethodException e) {
                Workspace.getDefaultLogger().error("", e);
                MessageUtil.displayMessage(e.getMessage(), JOptionPane.ERROR_MESSAGE);
            }
        }
        return rc;
    }
	
    /**
     * write the metadata for this wizard
     * @throws WsAppServerFailException
     * @throws WsAppServerCodeException
     * @throws WsAppServerLibraryException
     * @throws MdException
     * @throws RemoteException
     * @throws SQLException
     * @throws IOException
     */
	public abstract void writeMetadata() throws WsAppServerFailException,
												WsAppServerCodeException,
												WsAppServerLibraryException,
												MdException,
												RemoteException,
												SQLException,
												IOException;
	
	/**
	 * The cast assumes the top-level ancestor is a WAWizardDialog; if the tab is hosted elsewhere
	 * it throws ClassCastException, and if it is not yet in a window the callers dereference null.
	 */
	protected WAWizardDialog getParentDialog() {
		return (WAWizardDialog)getTopLevelAncestor();
	}
	
	protected WsAppServer getAppServer() {
		return (WsAppServer)getParentDialog().getWizardData("AppServer");
	}
	
	/**
	 * The SAPContext entry is the SAPWizardContext that AbstractWizardBase.initializeWizardData
	 * stores when the wizard is built.
	 */
	protected SAPWizardContext getSAPWizardContext() {
		return (SAPWizardContext)getParentDialog().getWizardData("SAPContext");
	}
		
	protected MdObjectStore getObjectStore() {
		return (MdObjectStore)getParentDialog().getWizardData("OBJECTSTORE");
	}
}
