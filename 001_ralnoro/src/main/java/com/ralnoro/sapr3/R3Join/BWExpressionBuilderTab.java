/*
 * Builds a WHERE expression editor for a BW loader transform. moveDataToView gathers the columns
 * of the transform's mappings, filters them by the key-handling mode, hands them to the inherited
 * expression builder and loads the current WHERE text. moveDataToStore writes the edited text back
 * as the transform's WHERE expression. setKeyHandling fixes the key-handling mode, which
 * isKeysOnly and isExcludingKeys read. m_useOutputTable chooses whether the target or the source
 * side of tables and mappings is used.
 */
package com.ralnoro.sapr3.R3Join;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.job.IMapping;
import com.ralnoro.etl.models.job.ITextExpression;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.expressions.visuals.ExpressionBuilderPanel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.sap.models.job.transforms.BWLoaderWhereTransformModel;
import com.ralnoro.wadmin.visuals.common.ExpressionBuilderTab;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JOptionPane;

public class BWExpressionBuilderTab extends ExpressionBuilderTab {

	private static final WAdminResource bundle = WAdminResource.getBundle(BWExpressionBuilderTab.class);
	protected BWLoaderWhereTransformModel m_transform;
	protected ITextExpression m_expression;
	public static final String KEYS_ONLY = "KEYS_ONLY";
	public static final String KEYS_EXCLUDE = "KEYS_EXCLUDE";
	public static final String KEYS_NONE = "KEYS_NONE";
	/**
	 * Once setKeyHandling has run, this is always one of KEYS_NONE, KEYS_EXCLUDE or KEYS_ONLY, so
	 * the is... checks never see null.
	 */
	private String m_flagKeys;
	private boolean m_useOutputTable;

	public BWExpressionBuilderTab(IColumn[] cols, ITable[] tables, boolean bUseSQLSyntax, boolean bEnableValidate, String flagKeys,
			BWLoaderWhereTransformModel transform) throws MdException, RemoteException {
		super(cols, tables, bUseSQLSyntax, bEnableValidate);
		m_transform = transform;
		setKeyHandling(flagKeys);
		// The shorter constructor always reads source-side columns.
		m_useOutputTable = false;
		setName(bundle.getString("Where.title.txt"));
	}

	public BWExpressionBuilderTab(IColumn[] cols, ITable[] tables, boolean bUseSQLSyntax, boolean bEnableValidate, String flagKeys,
			BWLoaderWhereTransformModel transform, boolean useOutputTable) throws MdException, RemoteException {
		super(cols, tables, bUseSQLSyntax, bEnableValidate);
		m_transform = transform;
		setKeyHandling(flagKeys);
		m_useOutputTable = useOutputTable;
		setName(bundle.getString("Where.title.txt"));
	}

	protected void initialize() {
		m_builder = createExpressionPanel();
		m_builder.setMaximumLineLength(255);
		listenForDataChangesTo(m_builder.getExpressionTextPane());
		setHelpTopic("about");
		setHelpProduct("expbuild");
		m_columnGroupNodeName = bundle.getString("ExpressionBuilderTab.MappedColumnsNode.txt");
	}

	protected ExpressionBuilderPanel createExpressionPanel() {
		return new ExpressionBuilderTab.cExpressionBuilderPanel(this, 2);
	}

	public void moveDataToView() {
		List lColumns = new ArrayList();
		if (m_useOutputTable) {
			ITable[] tables = m_transform.getTargetTables();
			HashMap allKeyColumns = new HashMap();
			// Primary-key columns are collected, keyed by ID, only when a key filter is active;
			// with KEYS_NONE the map stays empty and is never consulted. Tables that are not
			// physical or have no primary key add nothing.
			if ((isExcludingKeys()) || (isKeysOnly()))
				for (int i = 0; i < tables.length; i++)
					if (((tables[i] instanceof IPhysicalTable)) && (((IPhysicalTable) tables[i]).getPrimaryKey() != null)) {
						IColumn[] keyColumns = ((IPhysicalTable) tables[i]).getPrimaryKey().getColumns();
						for (int j = 0; j < keyColumns.length; j++)
							allKeyColumns.put(keyColumns[j].getID(), keyColumns[j]);
					}
			IMapping[] maps = m_transform.getMappings();
			for (int i = 0; i < maps.length; i++) {
				IColumn[] cols = maps[i].getTargets();
				// A column is kept if no filter is active, if it is a key under KEYS_ONLY, or if
				// it is a non-key under KEYS_EXCLUDE. It is added only once, even when several
				// mappings share it. Example: keys {A} and targets A, B, A give [A] for KEYS_ONLY,
				// [B] for KEYS_EXCLUDE and [A, B] for KEYS_NONE.
				for (int j = 0; j < cols.length; j++)
					if (((!isKeysOnly() && !isExcludingKeys()) || (isKeysOnly() && allKeyColumns.containsValue(cols[j]))
						|| (isExcludingKeys() && !allKeyColumns.containsValue(cols[j]))) && !lColumns.contains(cols[j]))
						lColumns.add(cols[j]);
			}
		}
		else {
			ITable[] tables = m_transform.getSourceTables();
			HashMap allKeyColumns = new HashMap();
			if ((isExcludingKeys()) || (isKeysOnly()))
				for (int i = 0; i < tables.length; i++)
					if (((tables[i] instanceof IPhysicalTable)) && (((IPhysicalTable) tables[i]).getPrimaryKey() != null)) {
						IColumn[] keyColumns = ((IPhysicalTable) tables[i]).getPrimaryKey().getColumns();
						for (int j = 0; j < keyColumns.length; j++)
							allKeyColumns.put(keyColumns[j].getID(), keyColumns[j]);
					}
			IMapping[] maps = m_transform.getMappings();
			for (int i = 0; i < maps.length; i++) {
				IColumn[] cols = maps[i].getSources();
				for (int j = 0; j < cols.length; j++)
					if (((!isKeysOnly() && !isExcludingKeys()) || (isKeysOnly() && allKeyColumns.containsValue(cols[j]))
						|| (isExcludingKeys() && !allKeyColumns.containsValue(cols[j]))) && !lColumns.contains(cols[j]))
						lColumns.add(cols[j]);
			}
		}
		m_aCols = ((IColumn[]) lColumns.toArray(new IColumn[0]));
		// The inherited moveDataToView runs with m_aTables set to null and only the filtered
		// columns in m_aCols; the saved tables are put back at the end of this method.
		ITable[] tabs = m_aTables;
		m_aTables = null;
		super.moveDataToView();
		m_expression = m_transform.getWhereExpression();
		if (m_expression != null)
			try {
				// Each failure while rendering the stored text is reported in a dialog and not
				// rethrown, so the load still completes and the tables are restored.
				m_builder.setExpressionText(m_expression.getText(null, m_transform.isQuotingNeeded()));
			} catch (RemoteException e1) {
				Workspace.handleRemoteException(e1);
			} catch (CodegenException e1) {
				MessageUtil.displayMessage(e1.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			} catch (MdException e1) {
				MessageUtil.displayMetadataExceptionMessage(e1, "Accessing");
			} catch (BadServerDefinitionException e1) {
				MessageUtil.displayMessage(e1.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			} catch (BadLibraryDefinitionException e1) {
				MessageUtil.displayMessage(e1.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			} catch (ServerException e1) {
				MessageUtil.displayMessage(e1.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			}
		m_aTables = tabs;
	}

	public void moveDataToStore() {
		m_sExpression = m_builder.getExpressionText();
		// A new expression is created only when none exists and the text is non-empty. Empty text
		// with no existing expression stores null as the WHERE expression, while an existing
		// expression is given the text even if it is empty.
		if ((m_expression == null) && (m_sExpression != null) && (m_sExpression.length() > 0))
			m_expression = m_transform.getModel().getObjectFactory().createNewTextExpression(m_transform.getID());
		if (m_expression != null)
			m_expression.setText(m_sExpression, (IObject[]) m_aCols);
		m_transform.setWhereExpression(m_expression);
	}

	protected void setKeyHandling(String flagKeys) {
		m_flagKeys = KEYS_NONE;
		// Matching is case-insensitive, and anything else, including null, falls back to
		// KEYS_NONE; for example "keys_only" yields KEYS_ONLY.
		if (flagKeys != null)
			if (flagKeys.equalsIgnoreCase(KEYS_EXCLUDE)) m_flagKeys = KEYS_EXCLUDE;
			else if (flagKeys.equalsIgnoreCase(KEYS_ONLY)) m_flagKeys = KEYS_ONLY;
	}

	protected String getKeyHandling() {
		return m_flagKeys;
	}

	protected boolean isExcludingKeys() {
		return getKeyHandling().equalsIgnoreCase(KEYS_EXCLUDE);
	}

	protected boolean isKeysOnly() {
		return getKeyHandling().equalsIgnoreCase(KEYS_ONLY);
	}
}
