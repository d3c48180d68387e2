/*
 * Shows the WHERE and join text of a loader transform in two read-only preview panes, with an
 * optional button that clears the transform's subset. The constructor registers the panel as a
 * notify listener on the transform before it builds and lays out the widgets, and
 * saveSettingsAndCleanUp removes that registration again. moveDataToView and notify both call
 * populatePanels to refill the panes. populatePanels and the clear button listener both
 * dereference the transform, so they need one passed to the constructor.
 */
package com.ralnoro.sap.transforms.bwloader.visual;

import com.ralnoro.etl.models.INotifyListener;
import com.ralnoro.etl.models.NotifyEvent;
import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.sap.models.job.IBWDimensionLoaderTransform;
import com.ralnoro.sap.models.job.IBWFactTableLoaderTransform;
import com.ralnoro.sap.models.job.IBWLoaderWhereTransform;
import com.ralnoro.sap.models.job.transforms.BWDimensionLoaderTransformModel;
import com.ralnoro.sap.models.job.transforms.BWFactTableLoaderTransformModel;
import com.ralnoro.sapr3.R3Join.BWExpressionPreviewPane;
import com.ralnoro.swing.visuals.util.Util;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;

import javax.swing.JButton;

public class BWWhereExpressionViewerPanel extends WAPanel implements INotifyListener {
	protected BWExpressionPreviewPane whereTextPane;
	protected BWExpressionPreviewPane joinTextPane;
	private JButton clearButton;
	private ClearButtonListener clearButtonListener;

	private WAdminResource bundle = new WAdminResource(BWWhereExpressionViewerPanel.class);

	private IBWLoaderWhereTransform m_transform = null;

	/**
	 * Copied from showClear before initialize runs, because both initialize and layoutWidgets read
	 * it to decide whether the clear button is created and placed.
	 */
	private boolean clear;

	public BWWhereExpressionViewerPanel(boolean showBorder, boolean showClear) {
		this(null, showBorder, showClear);
	}

	/**
	 * The listener is registered first, so this panel receives the transform's change events from
	 * the moment it exists; showBorder is not read.
	 */
	public BWWhereExpressionViewerPanel(IBWLoaderWhereTransform transform, boolean showBorder, boolean showClear) {
		this.clear = showClear;
		this.m_transform = transform;
		if (this.m_transform != null) {
			this.m_transform.addNotifyListener(this);
 		}

		initialize();
		layoutWidgets();
	}

	protected void initialize() {
		initializeWherePane();
		initializeJoinPane();

		if (clear) {
			String item;

			item = bundle.getString("BWWhereExpressionViewerPanel.Button.Clear.txt");
			this.clearButton = new JButton(Util.getLabelWithoutMnemonic(item));
			// Util strips the mnemonic marker from the label, and an index of -1 means the text
			// has no mnemonic, so the button gets none.
			int i = Util.getDisplayedMnemonicIndex(item);
			if (i > -1) {
				int mnemonic = Util.getDisplayedMnemonic(item);
				this.clearButton.setMnemonic(mnemonic);
				this.clearButton.setDisplayedMnemonicIndex(i);
			}
			this.clearButton.setToolTipText(bundle.getString("BWWhereExpressionViewerPanel.Button.Clear.Tooltip.txt"));
			this.clearButtonListener = new ClearButtonListener();
			this.clearButton.addActionListener(this.clearButtonListener);
		}
	}

	private void initializeJoinPane() {
		String item;
		this.joinTextPane = new BWExpressionPreviewPane();

		this.joinTextPane.setName(this.bundle.getString("BWWhereExpressionViewerPanel.TextPane.JoinText.txt"));
		this.joinTextPane.setToolTipText(this.bundle.getString("BWWhereExpressionViewerPanel.TextPane.JoinText.Tooltip.txt"));
		item = this.bundle.getString("BWWhereExpressionViewerPanel.TextPane.JoinText.Label.txt");
		this.joinTextPane.setLabel(Util.getLabelWithoutMnemonic(item));
		this.joinTextPane.setBehavior(2);
		this.joinTextPane.setFocusable(false);
	}

	private void initializeWherePane() {
		String item;
		this.whereTextPane = new BWExpressionPreviewPane();

		this.whereTextPane.setName(this.bundle.getString("BWWhereExpressionViewerPanel.TextPane.WhereText.txt"));
		this.whereTextPane.setToolTipText(this.bundle.getString("BWWhereExpressionViewerPanel.TextPane.WhereText.Tooltip.txt"));
		item = this.bundle.getString("BWWhereExpressionViewerPanel.TextPane.WhereText.Label.txt");
		this.whereTextPane.setLabel(Util.getLabelWithoutMnemonic(item));
		this.whereTextPane.setBehavior(2);
		this.whereTextPane.setFocusable(false);
	}

	protected void layoutWidgets() {
		setLayout(new GridBagLayout());
		// Anchor 17 is WEST and fill 1 is BOTH; with weights of 1.0 on both axes, the where pane
		// in row 0 and the join pane in row 1 share extra space evenly.
		add(this.whereTextPane, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, 17, 1, new Insets(1, 1, 1, 1), 0, 0));
		add(this.joinTextPane, new GridBagConstraints(0, 1, 1, 1, 1.0D, 1.0D, 17, 1, new Insets(1, 1, 1, 1), 0, 0));
		if (this.clear) {
			// Anchor 14 is SOUTHEAST and fill 0 is NONE; with zero weights the button keeps its
			// preferred size in row 2.
			add(this.clearButton, new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, 14, 0, new Insets(5, 5, 5, 5), 0, 0));
		}
	}

	@Override
    public void moveDataToView() throws MdException, RemoteException {
		populatePanels();

		// The change flag is reset after loading, so showing fresh text is not reported as an
		// edit; if populatePanels throws, this reset is skipped.
		setDataChanged(false);
	}

	public void moveDataToStore() throws MdException, RemoteException {
		// Nothing is written back because the panes are read-only; clearing acts on the transform
		// directly through the button listener.
		setDataChanged(false);
	}

    public boolean validateData() {
		return true;
	}

	public void saveSettingsAndCleanUp() {
		// The null check covers both a panel built without the clear button and a second call
		// after the listener was already removed.
		if (this.clearButtonListener != null) {
			this.clearButton.removeActionListener(this.clearButtonListener);
			this.clearButtonListener = null;
		}

		if (this.m_transform != null) {
			this.m_transform.removeNotifyListener(this);
		}
	}

	public void notify(NotifyEvent ev) {
		if ((ev.getSource() instanceof IBWLoaderWhereTransform)) {
			ModelEvent mev = ev.getModelEvent();
			// Only the four event types that report where or join changes for dimension or fact
			// table loaders refresh the panes; any other event is ignored.
			if ((mev.getType() == "BWDimensionLoaderTransform:WhereClauseChanged") || (mev.getType() == "BWDimensionLoaderTransform:JoinChanged") || (mev.getType() == "BwFactTableLoaderTransform:WHEREChanged") || (mev.getType() == "BwFactTableLoaderTransform:JOINChanged"))
				try {
					populatePanels();
				} catch (RemoteException e) {
					MessageUtil.displayMessage(e.getLocalizedMessage(), "Accessing");
				} catch (MdException e) {
					MessageUtil.displayMessage(e.getLocalizedMessage(), "Accessing");
				}
		}
	}

	/**
	 * Both strings start empty, so a null where expression or a text-generation error leaves the
	 * where pane blank; such errors are shown as a message and not rethrown, while MdException and
	 * RemoteException propagate to the caller.
	 */
	private void populatePanels() throws MdException, RemoteException {
		String whereStmt = "";
		String joinStmt = "";

		try {
			if(m_transform.getWhereExpression() != null)
				whereStmt = m_transform.getWhereExpression().getText(null, true, true);
		} catch (CodegenException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage(), "Accessing");
		} catch (BadServerDefinitionException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage(), "Accessing");
		} catch (BadLibraryDefinitionException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage(), "Accessing");
		} catch (ServerException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage(), "Accessing");
		}
		// The join comes from the subtype whose type id matches, compared case-insensitively; a
		// type matching neither id leaves the join pane empty.
		if (m_transform.getBWLoaderTransformationType().equalsIgnoreCase(BWDimensionLoaderTransformModel.getBWLoaderTransformationTypeID()))
			joinStmt = ((IBWDimensionLoaderTransform) m_transform).getJoin();
		else if (m_transform.getBWLoaderTransformationType().equalsIgnoreCase(BWFactTableLoaderTransformModel.getBWLoaderTransformationTypeID())) {
			joinStmt = ((IBWFactTableLoaderTransform) m_transform).getJoin();
		}
		whereTextPane.setText(whereStmt);
		joinTextPane.setText(joinStmt);
	}

	class ClearButtonListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {

			if(m_transform.getBWLoaderTransformationType().equalsIgnoreCase(BWDimensionLoaderTransformModel.getBWLoaderTransformationTypeID()))
				((IBWDimensionLoaderTransform) m_transform).clearSubset();
			else if (m_transform.getBWLoaderTransformationType().equalsIgnoreCase(BWFactTableLoaderTransformModel.getBWLoaderTransformationTypeID())) {
				((IBWFactTableLoaderTransform) m_transform).clearSubset();
			}
			// Marks the panel as changed, which the owning tab picks up through
			// listenForDataChangesTo; the panes themselves are not refilled here.
			setDataChanged(true);
		}
	}
}
