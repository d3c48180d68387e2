/*
 * Provides a parameter-table column whose cells hold a SAS table name, edited through a modal
 * object-selector dialog. When a cell is edited, the inner dialog preselects the row's current
 * table and shows itself. If it closes with return value 1, it converts the chosen object into a
 * physical table, using the transform model that the wizard passed to the constructor stores under
 * "TRANSFORM_MODEL". It then writes the library and table back to that row's RFCParamDescriptor
 * and returns the table's SAS name as the new cell text.
 */
package com.ralnoro.sap.callrfc;

import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.sap.models.job.ICallRFCTransform;
import com.ralnoro.sap.shared.util.resource.IPropertyBundle;
import com.ralnoro.sap.shared.util.resource.PropertyBundleFactory;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsDefaultTableCellRenderer;
import com.ralnoro.workspace.WsDialogTableCellEditor;
import com.ralnoro.workspace.WsDialogTableCellEditorInterface;
import com.ralnoro.workspace.WsStringTableColumn;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.visuals.objectselector.ObjectSelectorPanel;

import java.awt.Frame;
import java.rmi.RemoteException;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * This is the column in the parameter table that allows the user to select a SAS table.
 */
public class SASTableTableColumn extends WsStringTableColumn {
    protected IPropertyBundle bundle = PropertyBundleFactory.getPropertyBundle(this.getClass());

    /**
     * Dialog used to select a SAS table.
     * 
     */
    protected class cTableDialog extends WAStandardDialog implements WsDialogTableCellEditorInterface {
        private static final long serialVersionUID = 1L;
        ObjectSelectorPanel m_panel;

        /**
         * Constructor.
         */
        public cTableDialog(Frame frmOwner, String sTitle, boolean bModal, ObjectSelectorPanel pnlMain) {
            super(frmOwner, sTitle, bModal, pnlMain);
            m_panel = pnlMain;
        }

        /**
         * Displays the dialog for the given table and returns a SAS table name for it.
         */
        public String showDialog(JTable tbl, int iRow, int iCol, String sValue) {
            // The view row can differ from the model row when the table is sorted or filtered, so
            // the descriptor must be looked up by model index.
            iRow = ((WsTable)tbl).convertRowIndexToModel(iRow);
            RFCParamDescriptor parm =
                ((CallRFCParamTableModel)((WsTable)tbl).getModel()).getRowDescriptor(iRow);
            // A null table leaves the selector without a preselected object, and it is also what
            // yields the empty-string result below if nothing else is chosen.
            IPhysicalTable table = (IPhysicalTable)parm.getTable();
            if (table != null)
                m_panel.setSelectedObject(table);
            m_panel.setSelectionOptional(true);

            setResizable(true);
            // The dialog is created modal in createCellEditor, so show() blocks until the user
            // closes it and getReturnValue() is then final.
            show();

            // Only a return value of 1 changes the descriptor; any other value keeps the row as it
            // was and returns the name of the table it already had.
            if (getReturnValue() == 1) {
                try {
                    CallRFCObjectConverter conv = CallRFCObjectConverter.getInstance();
                    WAWizardDialog wizard = m_wizard;
                    ICallRFCTransform transform =
                        (ICallRFCTransform)wizard.getWizardData("TRANSFORM_MODEL"); //$NON-NLS-1$
                    // If conversion throws, the message is shown and table still holds the
                    // preselected table, so the row is set back to its previous table.
                    table =
                        conv.convertToPhysicalTable(m_panel.getSelectedObject(), transform
                            .getModel());
                } catch (RemoteException e) {
                    Workspace.handleRemoteException(e);
                } catch (MdException e) {
                    MessageUtil.displayMetadataExceptionMessage(e, "Reading"); //$NON-NLS-1$
                }
                // The library is updated only for a non-null table, but setTable runs either way,
                // so a null conversion result clears the row's table while keeping its old
                // library.
                if (table != null)
                    parm.setSASLibrary(table.getLibrary());
                parm.setTable(table);
            }
            if (table == null)
                return ""; //$NON-NLS-1$
            return table.getSASTableName();
        }
    }

    /**
     * Read by the inner dialog to fetch the transform model; it must be set before any cell is
     * edited.
     */
    private WAWizardDialog m_wizard = null;

    /**
     * Constructor.
     */
    public SASTableTableColumn(int iModelIndex, String sName, int cxWidth, WAWizardDialog wizard) {
        super(iModelIndex, sName, cxWidth);
        m_wizard = wizard;
    }

    /**
     * This cell does not have a default value.
     */
    public Object createDefaultValue() {
        // New rows therefore start with a null cell rather than an empty name.
        return null;
    }

    /**
     * Returns a cell editor with a dialog for table selection.
     */
    public TableCellEditor createCellEditor() {
        // Each call builds its own selector panel and dialog, so every editor instance keeps its
        // own selection state.
        ObjectSelectorPanel pnl =
            new ObjectSelectorPanel(Workspace.getWorkspace().getUserContext(), 3);
        String sTitle = bundle.getString("TableSelector.title.txt"); //$NON-NLS-1$
        WsDialogTableCellEditor edt = new WsDialogTableCellEditor();
        edt.setDialog(new cTableDialog(Workspace.getWorkspace(), sTitle, true, pnl));
        // Ending the edit on close makes the table commit the string returned by showDialog as the
        // cell value.
        edt.setStopEditingOnDialogClose(true);
        return edt;
    }

    /**
     * This cell is rendered using a WsDefaultTableCellRenderer.
     */
    protected TableCellRenderer createCellRenderer() {
        return new WsDefaultTableCellRenderer();
    }
}
