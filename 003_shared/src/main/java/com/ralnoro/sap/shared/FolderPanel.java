/*
 * A wizard page for choosing a metadata folder, which shows the chosen folder's display path in a
 * read-only field. initializeFolderLocation must run once the panel sits inside a WAWizardDialog,
 * because it casts the top-level ancestor. It seeds the selection from the wizard's "GROUP" data,
 * or else from the default folder of its "OBJECTSTORE" data. The location button opens a folder
 * prompt that starts at the current selection. Both paths store the chosen Tree in m_selectedTree
 * and fill the field through getPathFromTree, which asks the server for the display path;
 * validateData fails while no folder is held.
 */
package com.ralnoro.sap.shared;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.IdFilter;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.metadata.WsMetadataUtil;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.rmi.RemoteException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class FolderPanel extends WAPanel
{
	private static final long serialVersionUID = 1L;
	protected WAdminResource bundle = new WAdminResource(getClass());
	/**
	 * Set only by initializeFolderLocation, so it stays null if that method is never called.
	 */
	protected WAWizardDialog myParent;
	/**
	 * Assigned only when the wizard held no "GROUP" tree.
	 */
	protected MdObjectStore store;
	protected WATextField m_txtLocation;
	/**
	 * The folder shown in the text field; validateData and the select action both read it.
	 */
	protected Tree m_selectedTree = null;
	
	public FolderPanel () 
	{
		initialize();
		layoutWidgets();
	}
	
	protected void initialize()
	{
		super.initialize();
	}
	
	protected void layoutWidgets()
	{
        super.layoutWidgets();
		setLayout(new BorderLayout());
		
		m_txtLocation = new WATextField();
		// The user cannot type a location; it changes only through the select action or
		// initializeFolderLocation.
		m_txtLocation.setBehavior(0);
        m_txtLocation.setEditable(false);
        m_txtLocation.setFocusable(false);
        m_txtLocation.setMaxCharacters(256);
        m_txtLocation.setToolTipText(bundle.getString("FolderPanel.FolderLocation.Label.ToolTip.txt"));
        
        JLabel lbLocation = WsUIUtilities.createLabelForComponent(m_txtLocation, bundle.getString("FolderPanel.FolderLocation.Label.txt"));
        JButton btnLocation = WsUIUtilities.createTextButton(new cSelectLocationAction());
        
        JPanel locPanel = new JPanel();
        locPanel.setLayout(new GridBagLayout());
        // One row of label, field and button; only the field has a nonzero weightx, so it takes
        // all extra width.
        locPanel.add(lbLocation, 		new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,  GridBagConstraints.NONE,       new Insets(5, 5, 5, 5), 0, 0));
        locPanel.add(m_txtLocation, 	new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        locPanel.add(btnLocation, 		new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,  GridBagConstraints.NONE,       new Insets(5, 5, 5, 5), 0, 0));
		add(locPanel, BorderLayout.CENTER);
	}
	
	/**
	 * Call this before displaying the panel/wizard so that initial values can be set
	 */
	public void initializeFolderLocation ()
	{
		//
		// Seed the folder location from either the prior Group or from the default ObjectStore's folder
		//
		myParent = (WAWizardDialog) getTopLevelAncestor();
		//
		// Initial value or same as previously selected for group?
		//
		Tree tree = (Tree) myParent.getWizardData("GROUP");
		// The remote default-folder lookup runs only when no group folder was passed in.
		try
		{
			if (tree == null)
			{
				//
				// No so lets start with the default location
				//
				store = (MdObjectStore) myParent.getWizardData("OBJECTSTORE");
				tree = WsMetadataUtil.getDefaultFolder(store);
			}
		}
		catch (MdException ex)
		{
			// After any of these failures tree stays null, so the field and selection are left
			// unchanged.
			MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
		}
		catch (ServiceException se)
		{
			MessageUtil.displayMessage(se.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
		}
		catch (RemoteException ex)
		{
			Workspace.handleRemoteException(ex);
		}
			
		// When nothing resolves, m_selectedTree keeps its earlier value, which is null on a first
		// call, so validateData will then report the missing folder.
		if (tree != null)
		{
			String sPath = getPathFromTree(tree);
			m_txtLocation.setText(sPath);
			m_selectedTree = tree;
		}
	}
	
	/**
	 * Return selected folder tree that its metadata will be stored in
	 * @return Tree the tree information of the folder
	 */
	public Tree getSelectedFolder () 
	{
		return m_selectedTree;
	}
	
	/**
	 * Validates current data.
	 * @return boolean	true -- validation passed, false -- validation failed
	 */
	public boolean validateData() 
	{
		// Checks only that a folder was chosen, not that its path resolved.
		if (getSelectedFolder() == null) 
		{
			MessageUtil.displayMessage(bundle.getString("FolderPanel.Error.NoFolder.txt"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}
	
	/**
	 * Builds the key "FQID/type" from the tree, fetches that object from the auth server and
	 * searches its repository with an id filter. The object's PathUrl then supplies the display
	 * path.
	 */
	protected String getPathFromTree (Root tree)
	{
		String sPath = "";
        try 
        {
            ServerInterface server = Workspace.getWorkspace().getUserContext().getAuthServer();
            
            String sFQID = tree.getFQID();
            String sType = tree.getCMetadataType();
            String sKey = sFQID + "/" + sType;
            MetadataInterface mi = server.fetch(sKey, false);
            Filter filter = new IdFilter(sFQID);
            filter.setType(sType);
            // The template asks the search to return the folder's ParentTree association along
            // with the folder.
            String sTemplate = "<Templates><Tree><ParentTree/></Tree></Templates>";
            filter.setOMRTemplate(sTemplate);
            mi.getRepository().search(filter);
            PathUrl objectPath = mi.getPathUrl();
            sPath = objectPath.getDisplayPath();
            return sPath;
        } 
        catch (ServiceException se) 
        {
        	Workspace.getDefaultLogger().error(bundle.formatString("FolderPanel.error.missingfolder.txt", se.getLocalizedMessage()));
        } 
        catch (RemoteException re) 
        {
        	Workspace.handleRemoteException(re);
        }
        // Reached only after a caught exception, so callers receive "" and the location field is
        // blanked.
        return sPath;
	}
	
	protected class cSelectLocationAction extends WsAbstractAction
	{
		private static final long serialVersionUID = 1L;
		
		public cSelectLocationAction () {
			super(bundle, "FolderPanel.SelectFolder", 0);
		}
		
		public void actionPerformed (ActionEvent ev) 
		{
	        // Stays null when nothing is selected yet or when converting the selection fails, and
	        // the prompt is then opened with null.
	        String urlInitialLocation = null;
	        Root tree = null;
	        if(m_selectedTree != null) 
	        {

	        	try 
	        	{
	                ServerInterface server = Workspace.getWorkspace().getUserContext().getAuthServer();
	                // Turns the selection into an absolute object path, then into a PathUrl string
	                // that the folder prompt can start from.
	                String sInitialLocation = Workspace.getMdFactory().getOMIUtil().getObjectPath((MdObjectStore)m_selectedTree.getObjectStore(), m_selectedTree, true);
	                PathUrl pathUrl = PathUrl.newPathUrlFromAbsolutePath(server, sInitialLocation);
	                urlInitialLocation = pathUrl.toString();
	            } 
	        	catch (ServiceException se) 
	            {
	            	Workspace.getDefaultLogger().error(bundle.formatString("FolderPanel.error.missingfolder.txt", se.getLocalizedMessage()));
	            } 
	        	catch (RemoteException re) 
	            {
	            	Workspace.handleRemoteException(re);
	            } catch (MdException mde) {
	            	MessageUtil.displayMetadataExceptionMessage(mde, "Accessing");
				}
	        }
	        
	        
	        tree = WsMetadataUtil.promptForFolder(urlInitialLocation, false);
	        
			// A null result means the prompt was cancelled, so the previous selection and text are
			// kept.
			if (tree == null)
			{
				// User cancelled.  This means leave the current value.
				return;
			}
			else
			{
				// The cast relies on the prompt returning a Tree instance.
				m_selectedTree = (Tree) tree;
			}
			
			// The selection is stored before the path lookup, so a lookup failure leaves the
			// folder selected but the field empty.
			String sPath = getPathFromTree(tree);
			m_txtLocation.setText(sPath);
		}
	}
}
