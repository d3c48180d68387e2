package com.ralnoro.sap.r3sd.tables;

import com.ralnoro.sap.r3sd.DataModelItemDescriptor;
import com.ralnoro.sap.r3sd.DataModelItemImpl;
import com.ralnoro.sap.shared.R3SDUtil;
import com.ralnoro.sap.shared.descriptor.TableDescriptor;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

/**
 * This tab enables the selection of SAP tables, based on the SAP data model hierarchy.
 */
public class DataModelTab extends AbstractTreeListTab {

	public DataModelTab() {

		setDescription( m_bundle.getString( "DataModelTab.description.txt" ) );

		setHelpProduct( "wdbr3" );
		setHelpTopic( "r3_win_datamodelexplorer" );
	}

	/**
	 * The children of the source root node are determined by the data access
	 * layer's getDataModelHierarchy() method when a node is expanded.
	 */
	protected DefaultMutableTreeNode createSourceRootNode() {
		// The root must allow children so that expandNode loads the first level of the hierarchy.
		return new DefaultMutableTreeNode( new DataModelItemImpl( m_bundle.getString( "DataModelTab.RootNode.txt" ), "", 'D', 1, 1 ), true );
	}

	protected String getSourceLabelText() {
		return m_bundle.getString( "DataModelTab.SourceLabel.txt" );
	}

	protected String getTargetLabelText() {
		return m_bundle.getString( "DualSelectors.TargetLabel.txt" );
	}

	protected boolean displayTreeExpansionButtons() {
		return true;
	}

	public boolean doDataExchange( boolean saveToModel ) {

		super.doDataExchange( saveToModel );

		if( saveToModel == false ) {
			DefaultMutableTreeNode rootNode = ( DefaultMutableTreeNode ) ( ( JTree ) m_treeListSelector.getSourceComponent() ).getModel().getRoot();
			// Emptying the root makes expandNode load it again for the next visit.
			rootNode.removeAllChildren();

			// update tree model
			( ( DefaultTreeModel ) ( ( JTree ) m_treeListSelector.getSourceComponent() ).getModel() ).nodeStructureChanged( rootNode );

			( ( JTree ) m_treeListSelector.getSourceComponent() ).setSelectionRow( 0 );

			// clear the right source
			( ( DefaultListModel ) ( ( JList ) m_treeListSelector.getTargetComponent() ).getModel() ).removeAllElements();

			// select the root and trigger loading of its children
			( ( JTree ) m_treeListSelector.getSourceComponent() ).setSelectionRow( 0 );
			// Firing treeWillExpand loads the root's children; a veto is ignored and leaves the
			// root empty.
			try {
				( ( JTree ) m_treeListSelector.getSourceComponent() ).fireTreeWillExpand( new TreePath( rootNode.getPath() ) );
			}
			catch( ExpandVetoException ex ) {
				// ignore
			}
			( ( DefaultTreeModel ) ( ( JTree ) m_treeListSelector.getSourceComponent() ).getModel() ).nodeStructureChanged( rootNode );
			( ( JTree ) m_treeListSelector.getSourceComponent() ).setSelectionPath( new TreePath( rootNode ) );

		}

		return true;
	}

	protected void expandNode( DefaultMutableTreeNode node )
		throws WsAppServerFailException, WsAppServerCodeException, SQLException {

		// skip nodes that are already loaded or cannot have children
		if( ( node.getChildCount() > 0 ) || ( node.getAllowsChildren() == false ) ) {
			// Each node is loaded only once; a node found empty is not queried again.
			return;
		}

		R3SDUtil.waitCursor( this );
		try {
			List rc = getDAL().getDataModelHierarchy( ( DataModelItemDescriptor ) node.getUserObject() );

			if( rc.size() == 0 ) {
				// no folder children and no data table children were found
				node.setAllowsChildren( false );
			}
			else if( node.getChildCount() <= 0 ) { // should always be the case - checked at method entry
				for( int i = 0, cnt = rc.size(); i < cnt; i++ ) {
					Object obj = rc.get( i );
					// Tables become leaves; every other hierarchy item becomes an expandable
					// folder.
					node.add( new DefaultMutableTreeNode( obj, !( obj instanceof TableDescriptor ) ) );
				}
			}
		}
		catch( RemoteException ex ) {
			// After a remote error the node stays empty and expandable, so the next expansion
			// retries.
			Workspace.handleRemoteException( ex );
		}
		finally {
			R3SDUtil.normalCursor( this );
		}
	}

}
