package com.ralnoro.sap.r3sd.tables;

import com.ralnoro.sap.shared.R3SDUtil;
import com.ralnoro.sap.shared.descriptor.TableDescriptor;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServerFailException;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * A tree/list-style tab, the SAP tables are structured alphabetically.
 */
public class AlphaTreeTab extends AbstractTreeListTab {

	public AlphaTreeTab() {

		setDescription( m_bundle.getString( "AlphaTreeTab.description.txt" ) );

		setHelpProduct( "wdbr3" );
		setHelpTopic( "r3_win_selecttables" );
	}

	/**
	 * First call <code>AbstractTreeListTab</code> implementation and rebuild
	 * the source tree with one node per letter plus an 'Other' node. The
	 * tables of a node are loaded when it is expanded.
	 */
	public boolean doDataExchange( boolean saveToModel ) {

		// The base class resets its own state first.
		super.doDataExchange( saveToModel );

		if( saveToModel == false ) {
			DefaultMutableTreeNode rootNode = ( DefaultMutableTreeNode ) ( ( JTree ) m_treeListSelector.getSourceComponent() ).getModel().getRoot();
			rootNode.removeAllChildren();

			// create A to Z
			for( char ch = 'A'; ch < ( 'Z' + 1 ); ch++ ) {

				// One node per letter, A to Z; allowing children shows an expand handle before any
				// table is loaded.
				DefaultMutableTreeNode alphaNode = new DefaultMutableTreeNode( String.valueOf( ch ) );
				alphaNode.setAllowsChildren( true );
				rootNode.add( alphaNode );
			}

			// add the 'Other' node
			DefaultMutableTreeNode otherNode = new DefaultMutableTreeNode( m_bundle.getString( "AlphaTreeTab.Other.txt" ) );
			// Its label is longer than one character, which is how expandNode tells it apart from
			// the letter nodes.
			otherNode.setAllowsChildren( true );
			rootNode.add( otherNode );

			// update tree model
			( ( DefaultTreeModel ) ( ( JTree ) m_treeListSelector.getSourceComponent() ).getModel() ).nodeStructureChanged( rootNode );

			( ( JTree ) m_treeListSelector.getSourceComponent() ).setSelectionRow( 0 );

			// clear the right source
			( ( DefaultListModel ) ( ( JList ) m_treeListSelector.getTargetComponent() ).getModel() ).removeAllElements();
		}

		return true;
	}

	protected DefaultMutableTreeNode createSourceRootNode() {
		return new DefaultMutableTreeNode( m_bundle.getString( "AlphaTreeTab.RootNode.txt" ) );
	}

	protected String getSourceLabelText() {
		return m_bundle.getString( "DualSelectors.SourceLabel.txt" );
	}

	protected String getTargetLabelText() {
		return m_bundle.getString( "DualSelectors.TargetLabel.txt" );
	}

	protected boolean displayTreeExpansionButtons() {
		return false;
	}

	/**
	 * Retrieve all SAP tables that start with the selected character and attach
	 * them to this node as children.  Disable the node's allows children
	 * property if no table is found.
	 */
	protected void expandNode( DefaultMutableTreeNode node ) throws WsAppServerFailException, SQLException {

		// skip nodes that are already loaded or cannot have children
		if( ( node.getChildCount() > 0 ) || ( node.getAllowsChildren() == false ) ) {
			// Each node is loaded only once; a node found empty is not queried again.
			return;
		}

		List result;

		String txt = ( String ) node.getUserObject();

		R3SDUtil.waitCursor( this );

		try {
			// Any label longer than one character is treated as the 'Other' node.
			if( txt.length() > 1 ) {
				// 'Other' node was selected - all tables starting with special characters are returned
				result = getDAL().getSAPTableListExclAToZ();
			}
			else {
				// one single alphabetical character
				result = getDAL().getSAPTableList( txt.charAt( 0 ) );
			}
			if( result.size() == 0 ) {
				// With no children allowed the node stops offering expansion and is never
				// reloaded.
				node.setAllowsChildren( false );
			}
			else {
				for( int i = 0, cnt = result.size(); i < cnt; i++ ) {
					// Table nodes are leaves.
					node.add( new DefaultMutableTreeNode( ( TableDescriptor ) result.get( i ), false ) );
				}
			}
		}
		catch( RemoteException ex ) {
			// After a remote error the node stays empty and expandable, so the next expansion
			// retries.
			Workspace.handleRemoteException( ex );
		}
		finally {
			// The cursor is restored even when the query throws.
			R3SDUtil.normalCursor( this );
		}
	}

}
