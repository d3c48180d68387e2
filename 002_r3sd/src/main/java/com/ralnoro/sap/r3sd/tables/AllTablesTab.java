/*
 * Fills the source side of a dual list selector with table descriptors that a background thread
 * loads, and lets the user copy some of them into the target list. doDataExchange clears both
 * lists and starts the loader, which passes this tab to the data access layer as the listener. The
 * layer then calls numberOfResultRows, nextRowsAvailable, notifyEnd and notifyFailure on the
 * loader thread, and these hand list and text updates to the Swing event thread. stopLoader sets a
 * shared volatile flag that makes those callbacks give up, and onNext, onBack, cleanup and cancel
 * all call it.
 */
package com.ralnoro.sap.r3sd.tables;

import com.ralnoro.sap.r3sd.SAPDataAccessLayerImpl;
import com.ralnoro.sap.shared.FolderPanel;
import com.ralnoro.sap.shared.R3SDUtil;
import com.ralnoro.sap.shared.SASLogDialog;
import com.ralnoro.sap.shared.WizardTabBase;
import com.ralnoro.sap.shared.descriptor.TableDescriptor;
import com.ralnoro.swing.visuals.dualselector.DualListSelector;
import com.ralnoro.swing.visuals.util.Util;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.Workspace;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * AllTablesTab lists the SAP tables returned by the <code>SAP_DataAccessLayer</code>.
 */
public class AllTablesTab
		extends WizardTabBase
		implements SAPDataAccessLayerImpl.ResultLoaderListener {

	private DualListSelector m_dualListSelector;

	/**
	 * Shows the number of loaded rows, as "loaded/total" once a total is known or just "loaded"
	 * otherwise.
	 */
	private WATextField m_rowcntTF;

	/** tool bar for the source list, also showing the row count */
	private ToolBar toolBar;

	private FolderPanel m_folderPanel;

	/** the number of result rows as returned by the data access layer */
	private int m_totalCnt = -1;

	/**
	 * Null before any load starts and after stopLoader; validateData asks about a running load
	 * only while this is set.
	 */
	private Thread m_loader;

	/**
	 * Volatile because the event thread writes it and the loader thread reads it in the callbacks.
	 */
	private volatile boolean m_stopReading = false;


	public AllTablesTab() {
		setDescription( m_bundle.getString( "AllTablesTab.description.txt" ) );
		setHelpProduct( "wdbr3" );
		setHelpTopic( "r3_win_selecttables" );
	}

	protected void initialize() {

		super.initialize();
	}

	/**
	 * Configure DualListSelector and ToolBar.
	 */
	protected void layoutWidgets() {

		super.layoutWidgets();

		setLayout( new GridBagLayout() );

		m_dualListSelector = new DualListSelector();

		m_dualListSelector.setAlternatingMultipleButtonStyle( false );
		m_dualListSelector.setAlternatingSingleButtonStyle( false );

		// Both models must be DefaultListModel instances, because doDataExchange, validateData and
		// the callbacks cast them to DefaultListModel.
		m_dualListSelector.setTargetModel( new DefaultListModel<TableDescriptor>() );
		m_dualListSelector.setModel( new DefaultListModel() );
		m_dualListSelector.setDragAndDropEnabled( false );

		// configure source label
		String text = m_bundle.getString( "DualSelectors.SourceLabel.txt" ); //$NON-NLS-1$
		Util.configureMnemonicForLabel( ( JLabel ) m_dualListSelector.getSourceLabelComponent(), text );

		// configure target label
		text = m_bundle.getString( "DualSelectors.TargetLabel.txt" ); //$NON-NLS-1$
		Util.configureMnemonicForLabel( ( JLabel ) m_dualListSelector.getTargetLabelComponent(), text );

		m_dualListSelector.setTargetControlsVisible( false );

		m_dualListSelector.setCopyModeEnabled( true );
		m_dualListSelector.setCopyModeDuplicatesAllowed( false );

		//
		// tool bars
		//

		toolBar = new ToolBar( new ToolBarMediatorImpl( ( JList ) m_dualListSelector.getSourceComponent(), true, true ) );

		m_rowcntTF = new WATextField( 11 );
		// Pinning the maximum size to the preferred size stops the tool bar from stretching the
		// field.
		m_rowcntTF.setSize( m_rowcntTF.getPreferredSize() );
		m_rowcntTF.setMaximumSize( m_rowcntTF.getPreferredSize() );
		m_rowcntTF.setEditable( false );
		m_rowcntTF.setEnabled( false ); // use 'disabled' look
		m_rowcntTF.setHorizontalAlignment( JTextField.RIGHT );

		toolBar.addSeparator();
		toolBar.add( m_rowcntTF );

		m_folderPanel = new FolderPanel();

		add( m_dualListSelector,
			 new GridBagConstraints( 0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
									 new Insets( 5, 5, 0, 5 ), 0, 0 ) );
		add( toolBar,
			 new GridBagConstraints( 0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
									 new Insets( 0, 5, 5, 5 ), 0, 0 ) );
		add( m_folderPanel,
			 new GridBagConstraints( 0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
									 new Insets( 5, 5, 5, 5 ), 0, 0 ) );
	}

	/**
	 * Populate the left list with the SAP tables matching the table expression,
	 * loaded in a background thread.
	 */
	public boolean doDataExchange( boolean saveToModel ) {

		if( !saveToModel ) {

			m_folderPanel.initializeFolderLocation();

			// remove old stuff
			( ( DefaultListModel ) m_dualListSelector.getModel() ).removeAllElements();
			( ( DefaultListModel ) m_dualListSelector.getTargetModel() ).removeAllElements();

			// A total of -1 means it is unknown, so nextRowsAvailable shows only the loaded count
			// until numberOfResultRows reports a total.
			m_rowcntTF.setText( "" );
			m_totalCnt = -1;

			final String expr = ( String ) getParentDialog().getWizardData( Constants.WD_TABLE_EXPRESSION );

			// A previous stopLoader left this true, so it must be cleared before the new thread
			// starts or its first batch would be dropped.
			m_stopReading = false;
			// Stays disabled until notifyEnd or onNext enables it again.
			toolBar.setEnabled( false );

			m_loader = new Thread( new Runnable() {
				public void run() {
					// The expression and 50 go straight to the data access layer, which reports
					// back through this tab's listener methods.
					getDAL().getAllSAPTables( expr, 50, AllTablesTab.this );
				}
			} );

			m_loader.setPriority( Thread.NORM_PRIORITY - 2 );

			// The first batch, the end of the load or a failure restores the normal cursor.
			R3SDUtil.waitCursor( this );
			m_loader.start();
		}

		return true;
	}

	public boolean validateData() {

		DefaultListModel targetModel = ( DefaultListModel ) ( ( JList ) m_dualListSelector.getTargetComponent() ).getModel();
		// An empty target list blocks leaving the tab.
		if( targetModel.getSize() <= 0 ) {
			MessageUtil.displayMessage( m_bundle.getString( "Common.NoTables.Error.txt" ), JOptionPane.ERROR_MESSAGE );
			return false;
		}

		TableDescriptor[] selTabs = new TableDescriptor[targetModel.getSize()];
		for( int i = 0, cnt = targetModel.getSize(); i < cnt; i++ ) {
			selTabs[i] = ( TableDescriptor ) targetModel.get( i );
		}

		// A still-running load needs confirmation; Cancel keeps the user on this tab.
		if( ( m_loader != null ) && m_loader.isAlive() ) {

			if( MessageUtil.displayMessage( m_bundle.getString( "AllTablesTab.stop.loader.warning.txt" ),
											JOptionPane.WARNING_MESSAGE,
											JOptionPane.OK_CANCEL_OPTION ) == JOptionPane.CANCEL_OPTION ) {
				return false;
			}
		}

		// The loader is not stopped here even after OK; onNext stops it.
		if( !m_folderPanel.validateData() ) {
			return false;
		}

		// onBack removes this entry again, so a selection does not outlive going back.
		getParentDialog().addWizardData( "SelectedSAPTables", selTabs );

		return true;
	}

	public void onNext() {

		stopLoader();

		// Re-enabled here because stopping the loader can skip notifyEnd's UI update, which would
		// leave the tool bar disabled.
		toolBar.setEnabled( true );

		setConditionState( "NEXT" );

		getParentDialog().addWizardData("GROUP", m_folderPanel.getSelectedFolder());
	}

	public void onBack() {

		stopLoader();

		getParentDialog().removeWizardData( "SelectedSAPTables" );

		getParentDialog().addWizardData("GROUP", m_folderPanel.getSelectedFolder());
	}

	public void saveSettingsAndCleanUp() {

		stopLoader();

		super.saveSettingsAndCleanUp();
	}

	public void onParentCancel() {

		stopLoader();

		super.onParentCancel();
	}

	private void stopLoader() {

		// The flag is set before joining, so any callback still arriving returns at once.
		m_stopReading = true;

		if( m_loader == null ) {
			// loading of all tables already done
			return;
		}

		try {
			// Waits up to one second for the loader to finish on its own before interrupting it.
			m_loader.join( 1000 );
			if( m_loader.isAlive() ) {
				m_loader.interrupt();
			}
		}
		catch( Exception ex ) {
			// An InterruptedException from join ends up here and is only logged at debug level.
			Workspace.getDefaultLogger().debug( ex.toString() );
		}
		// The reference is dropped even if the thread is still alive, so later calls see no
		// running load.
		m_loader = null;
	}

	protected SAPDataAccessLayerImpl getDAL() {
		return ( SAPDataAccessLayerImpl ) getParentDialog().getWizardData( "SAP_DataAccessLayer" );
	}

	/**
	 * Sets the number of result rows.
	 */
	public void numberOfResultRows( int cnt ) {

		// Used as the denominator of the row count text until notifyEnd replaces it.
		m_totalCnt = cnt;
	}

	public void notifyFailure( final Exception e ) {

		e.printStackTrace();

		R3SDUtil.normalCursor( this );

		// The log dialog is skipped only when the load was stopped and the wizard dialog is no
		// longer visible.
		if( !m_stopReading || getParentDialog().isVisible() ) {
			SASLogDialog.showLogDialog( getParentDialog(), getAppServer(), e );
		}
	}

	/**
	 * Sets next batch of results in list selector model. Stops
	 * retrieving if AllTablesTab has already been left.
	 */
	public boolean nextRowsAvailable( final Object[] rows ) {

		// Returning false tells the data access layer to stop delivering rows.
		if( m_stopReading ) {
			return false;
		}

		// List model and text field changes are queued to the event thread, since this runs on the
		// loader thread.
		SwingUtilities.invokeLater( new Runnable() {
			public void run() {
				DefaultListModel model = ( DefaultListModel ) m_dualListSelector.getModel();
				for( int i = 0; i < rows.length; i++ ) {
					model.addElement( ( TableDescriptor ) rows[i] );
				}
				// fill status text
				if( m_totalCnt >= 0 ) {
					// For example, 100 rows loaded of a reported total of 250 gives "100/250".
					m_rowcntTF.setText( Integer.toString( model.getSize() ).concat( "/" ).concat( Integer.toString( m_totalCnt ) ) );
				}
				else {
					m_rowcntTF.setText( Integer.toString( model.getSize() ) );
				}
				( ( JList ) m_dualListSelector.getSourceComponent() ).setSelectedIndex( 0 );
			}
		} );

		// The cursor goes back to normal after the first batch, so the list is usable while later
		// batches still arrive.
		R3SDUtil.normalCursor( this );

		return true;
	}

	public void notifyEnd() {

		R3SDUtil.normalCursor( this );

		// After stopLoader the end of the load changes nothing in the UI.
		if( !m_stopReading ) {
			SwingUtilities.invokeLater( new Runnable() {
				public void run() {

					// The total becomes the real list size, so the text reads for example
					// "250/250" even if numberOfResultRows was never called.
					m_totalCnt = m_dualListSelector.getModel().getSize();
					m_rowcntTF.setText( Integer.toString( m_totalCnt ).concat( "/" ).concat( Integer.toString( m_totalCnt ) ) );

					toolBar.setEnabled( true );
				}
			} );
		}
	}

}
