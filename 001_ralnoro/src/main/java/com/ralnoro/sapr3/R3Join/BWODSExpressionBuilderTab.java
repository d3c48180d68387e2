/*
 * Specializes the BW WHERE builder for ODS loaders. In change-data-capture mode it offers only key
 * columns and rejects expressions that use non-key columns.
 */
package com.ralnoro.sapr3.R3Join;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.job.ITextExpression;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.sap.models.job.transforms.BWODSLoaderTransformModel;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;

import java.rmi.RemoteException;

import javax.swing.JOptionPane;

public class BWODSExpressionBuilderTab extends BWExpressionBuilderTab {

	private static final WAdminResource bundle = WAdminResource.getBundle(BWODSExpressionBuilderTab.class);

	public BWODSExpressionBuilderTab(IColumn[] cols, ITable[] tables, boolean useSQLSyntax, boolean bEnableValidate, String flagKeys,
			BWODSLoaderTransformModel transform) throws MdException, RemoteException {
		super(cols, tables, useSQLSyntax, bEnableValidate, flagKeys, transform);
	}

	public void moveDataToView() {
		// The CDC flag is read on every load and replaces whatever key handling the constructor
		// was given.
		if (((BWODSLoaderTransformModel) m_transform).isCDC())
			setKeyHandling(KEYS_ONLY);
		else
			setKeyHandling(KEYS_NONE);
		super.moveDataToView();
	}

	public boolean validateData() {
		boolean isOK = false;
		boolean isCDC = ((BWODSLoaderTransformModel) m_transform).isCDC();
		m_sExpression = m_builder.getExpressionText();
		// A temporary expression is built from the current text only to run the non-key check, and
		// it is deleted right after, so the stored WHERE expression is untouched.
		ITextExpression expression = m_transform.getModel().getObjectFactory().createNewTextExpression(m_transform.getID());
		expression.setText(m_sExpression, (IObject[]) m_aCols);
		boolean isNonKeyInWhere = ((BWODSLoaderTransformModel) m_transform).isNonKeyInWhere(expression);
		expression.delete();
		// Only the combination of CDC with a non-key column fails; with CDC off, any text passes.
		if ((!isCDC) || (!isNonKeyInWhere))
			isOK = true;
		if (!isOK)
			MessageUtil.displayMessage(bundle.getString("BWODSExpressionBuilderTab.UsedNonKeysWithCDC.txt"), JOptionPane.ERROR_MESSAGE);
		return isOK;
	}
}
