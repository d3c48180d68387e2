package com.ralnoro.sap.shared.visual.dialogs;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.sap.shared.SASLogDialog;
import com.ralnoro.sap.shared.util.resource.IPropertyBundle;
import com.ralnoro.sap.shared.util.resource.PropertyBundleFactory;
import com.ralnoro.workspace.HelpClassLoader;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;

import java.rmi.RemoteException;
import java.sql.SQLException;

import javax.swing.JOptionPane;

/**
 * Base for the read-only detail dialogs. Subclasses load their content in initializeContent, and
 * show() reports any load failure instead of opening the dialog.
 */
abstract public class AbstractDetailDialog extends WAStandardDialog
{
	/**
	 * Instance of the PropertyBundle for the sublcasses
	 */
	protected IPropertyBundle bundle = PropertyBundleFactory.getPropertyBundle(getClass());

	/**
	 * Creates a new DetailDialog
	 * 
	 * @param dlgOwner The owner of the dialog
	 * @param title The title of the dialog
	 * @param isModal Should this be a modal dialog?
	 */
	protected AbstractDetailDialog(WAWizardDialog dlgOwner, String title,
			boolean isModal)
	{
		super(dlgOwner, title, isModal);
		// This default panel is what the subclasses that call getMainPanel() in layoutWidgets fill
		// in. Others replace it with their own panel.
		setMainPanel(new WAPanel());
		setHelpProduct("wdbr3");
	}

	/**
	 * Returns a ClassLoader to be used to determine that path to the help for
	 * the host.
	 * 
	 * @return The ClassLoader to use to determine the path to the help for the
	 *         host.
	 */
	public ClassLoader getHelpClassLoader()
	{
		// Uses the runtime class, so each subclass resolves help relative to its own class.
		return HelpClassLoader.getInstance(getClass());
	}

	/**
	 * Nothing to exchange; always succeeds.
	 */
	public boolean doDataExchange(boolean bSaveToModel)
	{
		return true;
	}

	/**
	 * The content is read-only; always valid.
	 */
	public boolean validateData()
	{
		return true;
	}

	/**
	 * Shows the dialog
	 */
	public void show()
	{
		try
		{
			// Content is built before the dialog is displayed, because layoutWidgets in the
			// subclasses reads the table or tree created here. If this throws, the dialog is never
			// shown.
			initializeContent();
			super.show();
		} catch (WsAppServerFailException e)
		{
			// Assumes the owner is a WAWizardDialog holding "AppServer" wizard data, as passed to
			// the constructor.
			WAWizardDialog parent = (WAWizardDialog) getOwner();
			SASLogDialog.showLogDialog(parent,
					(WsAppServer) parent.getWizardData("AppServer"), e);
		} catch (WsAppServerCodeException e)
		{
			WAWizardDialog parent = (WAWizardDialog) getOwner();
			SASLogDialog.showLogDialog(parent,
					(WsAppServer) parent.getWizardData("AppServer"), e);
		} catch (SQLException e)
		{
			WAWizardDialog parent = (WAWizardDialog) getOwner();
			SASLogDialog.showLogDialog(parent,
					(WsAppServer) parent.getWizardData("AppServer"), e);
		} catch (MdException e)
		{
			// Metadata errors only show their message text, without the log dialog.
			MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
		} catch (RemoteException re)
		{
			Workspace.handleRemoteException(re);
		}
	}

	/**
	 * Initializes the dialog's content.
	 * 
	 * @throws WsAppServerFailException If a communications exception occurs
	 *         during the client request (either an error within or between the
	 *         client and the server).
	 * @throws WsAppServerCodeException If the server application enounters an
	 *         error.
	 * @throws SQLException If a SQL exception occurs.
	 * @throws MdException If a metadata exception occurs.
	 * @throws RemoteException If a remote exception occurs.
	 */
	abstract protected void initializeContent() throws WsAppServerFailException,
			WsAppServerCodeException, SQLException, MdException,
			RemoteException;
}
