/*
 * Table column whose cells show a SAS library name that can be changed only through a modal
 * library selector dialog. createCellEditor builds a read-only text editor that opens
 * cLibraryDialog. showDialog reads the row's RFCParamDescriptor and preselects its current
 * library. On OK it converts the chosen object to an ILibrary against the transform model held in
 * the wizard data, stores it on the descriptor and returns its name for the cell; m_wizard
 * supplies that wizard data.
 */
package com.ralnoro.sap.callrfc;

import com.ralnoro.etl.models.data.ILibrary;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.sap.models.job.ICallRFCTransform;
import com.ralnoro.sap.shared.util.resource.IPropertyBundle;
import com.ralnoro.sap.shared.util.resource.PropertyBundleFactory;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsDefaultTableCellRenderer;
import com.ralnoro.workspace.WsDialogTableCellEditor;
import com.ralnoro.workspace.WsDialogTableCellEditorInterface;
import com.ralnoro.workspace.WsStringTableColumn;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.visuals.objectselector.ObjectSelectorPanel;

import java.awt.Frame;
import java.rmi.RemoteException;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Defines a SAS library selection column for a WsTable.
 */
public class SASLibTableColumn extends WsStringTableColumn {

    private WAWizardDialog m_wizard;

    /**
     * Constructor.
     */
    public SASLibTableColumn(int iModelIndex, String sName, int cxWidth, WAWizardDialog wizard) {
        super(iModelIndex, sName, cxWidth);
        
        // createCellEditor reads the selector dialog's title from this bundle.
        bundle = PropertyBundleFactory.getPropertyBundle(getClass()) ; 
        m_wizard = wizard;
    }

    public Object createDefaultValue() {
        return null;
    }

    public TableCellEditor createCellEditor() {
        // 2 selects libraries in the object selector
        ObjectSelectorPanel pnl = new ObjectSelectorPanel(Workspace.getWorkspace().getUserContext(), 2);
        String sTitle = bundle.getString("LibrarySelector.title.txt");
        WsDialogTableCellEditor edt = new WsDialogTableCellEditor();
        edt.setDialog( new cLibraryDialog(Workspace.getWorkspace(), sTitle, true, pnl) );
        // Closing the dialog ends editing, and the text field is made read-only so the library can
        // be set only through the dialog.
        edt.setStopEditingOnDialogClose(true);
        ((WATextField)edt.getComponent()).setEditable(false);
        return edt ;
    }
    
    protected TableCellRenderer createCellRenderer() {
        return new WsDefaultTableCellRenderer() ;
    }

    /**
     * Library selector dialog.
     */
    protected class cLibraryDialog extends WAStandardDialog implements WsDialogTableCellEditorInterface {
		private static final long serialVersionUID = 1L;

		public cLibraryDialog(Frame frmOwner, String sTitle, boolean bModal, ObjectSelectorPanel pnlMain) {
            super(frmOwner, sTitle, bModal, pnlMain);
            m_panel = pnlMain;
        }

        /**
         * Displays the dialog box in response to a table cell editor request.
         * 
         * @param tbl The associated Table
         * @param iRow The table row that the editor will represent
         * @param iCol The table column that the editor will represent
         * @param sValue The current value in the dialog
         * @return The new value to show in the cell
         */
        public String showDialog(JTable tbl, int iRow, int iCol, String sValue) {
            
        	// Map the view row to the model row so a sorted or filtered table still edits the
        	// right descriptor.
        	iRow = ((WsTable)tbl).convertRowIndexToModel(iRow);
        	RFCParamDescriptor parm = ((CallRFCParamTableModel) ((WsTable) tbl).getModel()).getRowDescriptor(iRow);

        	SimpleObject objLibrary = parm.getSASLibrary();
            if (objLibrary != null) {
                m_panel.setSelectedObject(objLibrary);
            }
            // The user may confirm without choosing a library.
            m_panel.setSelectionOptional(true);

            setResizable(true);
            // Blocks until the user closes the dialog, since the editor creates it modal.
            show();

            // 1 means the dialog was closed with OK
            if (getReturnValue() == 1) {
                objLibrary = m_panel.getSelectedObject();
                ILibrary library = null;
                try {
                	WAWizardDialog wizard = SASLibTableColumn.this.m_wizard ;
                	ICallRFCTransform transform = (ICallRFCTransform) wizard.getWizardData("TRANSFORM_MODEL") ;
					// Conversion uses the transform's model, so the wizard must have stored
					// TRANSFORM_MODEL before this editor is used.
					library = CallRFCObjectConverter.getInstance().convertToLibrary(objLibrary, transform.getModel());
					// Through RFCParamDescriptor.set this also unlinks the parameter's physical
					// table.
					parm.setSASLibrary(library);
				} catch (RemoteException e) {
					Workspace.handleRemoteException(e);
					// On failure, fall back to the library already on the descriptor so the cell
					// keeps its old name.
					objLibrary = parm.getSASLibrary();
				} catch (MdException e) {
					MessageUtil.displayMetadataExceptionMessage(e, "Reading");
					objLibrary = parm.getSASLibrary();
				}
            }
            // On cancel objLibrary is still the preselected library, so the cell keeps its value;
            // with no library the cell gets "".
            return (objLibrary == null ? "" : objLibrary.getName());
        }
        
        ObjectSelectorPanel m_panel;
    }

    /**
     * Property bundle.
     */
    protected IPropertyBundle bundle;
    
}
