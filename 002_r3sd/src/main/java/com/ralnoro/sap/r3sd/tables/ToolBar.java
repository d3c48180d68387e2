/*
 * Builds a non-floating toolbar whose buttons act on a tree or list of tables through a
 * ToolBarMediator. The constructor asks the mediator which optional controls to create, then
 * registers the toolbar as the mediator's change listener. Each selection change comes back
 * through stateChanged, which caches the selected TableDescriptor in m_desc and enables the
 * metadata and data buttons only while one is selected. The search text and case flag are kept
 * between calls, so the dialog opens pre-filled and findNext can continue from the mediator's last
 * match. The metadata and data dialogs need the toolbar to sit inside a WAWizardDialog, from which
 * the data access layer is read.
 */
package com.ralnoro.sap.r3sd.tables;

import com.ralnoro.sap.shared.R3SDUtil;
import com.ralnoro.sap.shared.SAPIconFactory;
import com.ralnoro.sap.shared.dal.ITableDetailDataAccessLayer;
import com.ralnoro.sap.shared.descriptor.TableDescriptor;
import com.ralnoro.sap.shared.util.resource.IPropertyBundle;
import com.ralnoro.sap.shared.util.resource.PropertyBundleFactory;
import com.ralnoro.sap.shared.visual.dialogs.TableMetadataDialog;
import com.ralnoro.sap.shared.visual.dialogs.TabledataDialog;
import com.ralnoro.sap.shared.visual.swing.GenericButton;
import com.ralnoro.swing.visuals.util.Util;
import com.ralnoro.workspace.HelpClassLoader;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAWizardDialog;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * ToolBar for a table selection component. A table selection component can
 * be either a tree or a list. The functionality supported by the tool bar
 * depends upon the component type.
 * 
 */
public class ToolBar extends JToolBar implements ChangeListener {
    /**
     * Created only when the mediator asks for table buttons and left null otherwise, which is why
     * updateTableButtons checks it before use.
     */
    private JButton metadataBtn;

    private JButton tabledataBtn;

    private JButton findBtn;

    private JButton findNextBtn;

    /**
     * Expand and collapse buttons exist only when the mediator requests them, so updateTreeButtons
     * checks both for null.
     */
    private JButton expandAllBtn;

    private JButton collapseAllBtn;

    /**
     * Null unless the mediator shows the 'Position at' field; setEnabled checks for that.
     */
    private WATextField positionAtTF;

    /**
     * Selected table as of the last stateChanged call; null when nothing is selected or the
     * selected tree node's user object is not a TableDescriptor.
     */
    private TableDescriptor m_desc;

    private ToolBarMediator m_mediator;

    /**
     * Last accepted search text, already trimmed; null until the search dialog is first confirmed,
     * and find next is enabled only after a successful search.
     */
    private String m_searchString;

    private boolean m_caseSensitive = false;

    /**
     * Bundle for the common tooltips and labels; the 'Position at' tooltip and the search dialog
     * strings come from the class's own bundle instead.
     */
    private IPropertyBundle shared = PropertyBundleFactory.getRootR3SharedPropertyBundle();

    public ToolBar(ToolBarMediator mediator) {
        setFloatable(false);

        m_mediator = mediator;

        // Add find buttons.
        addFindButtons();

        // Add 'Position at' text field field.
        if (mediator.displayPositionAtTextField()) {
            // The separator is added only together with the field, so a toolbar without it has
            // just the one separator after the find buttons.
            addSeparator();
            createPositionAtTextField();
        }

        addSeparator();

        // Add table metadata button
        if (mediator.displayTableMetadataButton()) {
            addMetadataButton();
        }

        // Add table content button
        if (mediator.displayTableContentButton()) {
            addTabledataButton();
        }

        // If requested, add expand and collapse all toolbar buttons.
        if (mediator.displayTreeExpandCollapseAllButtons()) {
            addTreeButtons();
        }
        // Registered after every button exists, so no change event reaches stateChanged before the
        // buttons it updates are built.
        mediator.addChangeListener(this);
    }

    /**
     * Enables/disables all the components including the toolbar.
     */
    public void setEnabled(boolean flag) {
        super.setEnabled(flag);
        findBtn.setEnabled(flag);
        // Find next is switched off even when enabling, so after a re-enable the user must run a
        // new search before continuing one.
        findNextBtn.setEnabled(false);
        if (positionAtTF != null) {
            positionAtTF.setEnabled(flag);
            positionAtTF.setEditable(flag);
            // Any typed 'Position at' text is discarded whenever the enabled state is set.
            positionAtTF.setText(""); //$NON-NLS-1$
        }
        // Table buttons come on only if a table is already selected; m_desc stays current because
        // stateChanged updates it even while the toolbar is disabled.
        updateTableButtons(flag && m_desc != null);
        updateTreeButtons(flag);
    }

    /**
     * Both find buttons target this toolbar, and the strings "startStringSearch" and "findNext"
     * match the public methods below. Find next starts disabled because there is no search to
     * continue yet.
     */
    private void addFindButtons() {
        // Add start string search button
        findBtn = new GenericButton(null, SAPIconFactory.getInstance().getIcon("Find.gif", 16), //$NON-NLS-1$
                "startStringSearch", this); //$NON-NLS-1$
        findBtn.setToolTipText(shared.getString("Common.find.tooltip.txt")); //$NON-NLS-1$
        add(findBtn);
        findBtn.setDefaultCapable(true);

        // Add 'Find again' button
        findNextBtn = new GenericButton(null, SAPIconFactory.getInstance().getIcon("FindNext.gif", 16), //$NON-NLS-1$
                "findNext", this); //$NON-NLS-1$
        findNextBtn.setToolTipText(shared.getString("Common.find.again.tooltip.txt")); //$NON-NLS-1$
        add(findNextBtn);
        findNextBtn.setDefaultCapable(true);
        findNextBtn.setEnabled(false);
    }

    /**
     * The key listener comes from the mediator. ToolBarMediatorImpl casts its component to JList
     * when building it, and only its list constructor lets this field be shown.
     */
    private void createPositionAtTextField() {
        positionAtTF = new WATextField(10);
        positionAtTF.setToolTipText(PropertyBundleFactory.getPropertyBundle(getClass()).getString(
                "ToolBar.position.at.tooltip.txt")); //$NON-NLS-1$

        add(positionAtTF);

        // Pinning the maximum size to the preferred size, about ten columns wide, keeps the
        // toolbar's layout from stretching the field across the free space.
        positionAtTF.setPreferredSize(positionAtTF.getPreferredSize());
        positionAtTF.setMaximumSize(positionAtTF.getPreferredSize());
        // Add key listener provided by the mediator
        positionAtTF.addKeyListener(m_mediator.getKeyListener());
    }

    private void addMetadataButton() {
        metadataBtn = new GenericButton(null, SAPIconFactory.getInstance().getIcon("Table_metadata.gif", 16), //$NON-NLS-1$
                "displayMetadata", this); //$NON-NLS-1$
        metadataBtn.setToolTipText(shared.getString("Common.table.metadata.view.tooltip.txt")); //$NON-NLS-1$
        // Starts disabled; stateChanged or setEnabled turns it on once a table is selected.
        metadataBtn.setEnabled(false);
        add(metadataBtn);
        metadataBtn.setDefaultCapable(true);
    }

    private void addTabledataButton() {
        tabledataBtn = new GenericButton(null, SAPIconFactory.getInstance()
                .getIcon("Table_physical.gif", 16), "displayData", this); //$NON-NLS-1$ //$NON-NLS-2$
        tabledataBtn.setToolTipText(shared.getString("Common.table.view.tooltip.txt")); //$NON-NLS-1$
        tabledataBtn.setEnabled(false);
        add(tabledataBtn);
        tabledataBtn.setDefaultCapable(true);
    }

    private void addTreeButtons() {
        String text = shared.getString("Common.expand.action.label");
        // Unlike the find and table buttons, these target the mediator, so "expandAllNodes" and
        // "collapseAllNodes" name its methods. They start enabled because the mediator itself
        // returns early when the tree has no selection.
        expandAllBtn = new GenericButton(text, null, "expandAllNodes", m_mediator);
        expandAllBtn.setToolTipText(shared.getString("Common.expand.tooltip.txt"));
        Util.configureMnemonicForButton(expandAllBtn, text);
        expandAllBtn.setEnabled(true);
        add(expandAllBtn);
        expandAllBtn.setDefaultCapable(true);

        text = shared.getString("Common.collapse.action.label");
        collapseAllBtn = new GenericButton(text, null, "collapseAllNodes", m_mediator);
        collapseAllBtn.setToolTipText(shared.getString("Common.collapse.tooltip.txt"));
        Util.configureMnemonicForButton(collapseAllBtn, text);
        collapseAllBtn.setEnabled(true);
        add(collapseAllBtn);
        collapseAllBtn.setDefaultCapable(true);
    }

    private WAWizardDialog getWizardDialog() {
        // Returns null when the toolbar is not inside a WAWizardDialog.
        return (WAWizardDialog) SwingUtilities.getAncestorOfClass(WAWizardDialog.class, this);
    }

    private ITableDetailDataAccessLayer getDAL() {
        // Reads the data access layer stored under "SAP_DataAccessLayer" in the enclosing wizard.
        // Without such an ancestor, the call on the null result throws NullPointerException.
        return (ITableDetailDataAccessLayer) ((WAWizardDialog) SwingUtilities.getAncestorOfClass(WAWizardDialog.class,
                this)).getWizardData("SAP_DataAccessLayer");
    }

    public void displayMetadata() {
        // The finally block restores the normal cursor even when building or showing the dialog
        // throws.
        R3SDUtil.waitCursor(this);
        try {
            // Direct calls with no selection show nothing and only toggle the cursor.
            if (m_desc != null) {
                // Display the metadata for the selected table descriptor
                TableMetadataDialog dialog = new TableMetadataDialog(m_desc.getName(), getWizardDialog(), getDAL());
                dialog.show();
                // Disposed as soon as show returns, and a new dialog is built on every click.
                dialog.dispose();
            }
        } finally {
            R3SDUtil.normalCursor(this);
        }
    }

    public void displayData() {
        R3SDUtil.waitCursor(this);
        try {
            if (m_desc != null) {
                // Display the contents for the selected table descriptor
                TabledataDialog dialog = new TabledataDialog(m_desc.getName(), getWizardDialog(), 100, getDAL());
                dialog.show();
                dialog.dispose();
            }
        } finally {
            R3SDUtil.normalCursor(this);
        }
    }

    public void startStringSearch() {
        // The dialog opens pre-filled with the previous search text and case choice, or with an
        // empty field on the first search.
        StringSearchDialog dlg = new StringSearchDialog(getWizardDialog(), m_searchString, m_caseSensitive);
        dlg.show();
        // Only a return value of 1 keeps the new input; otherwise the previous string, case flag
        // and find-next state stay as they were.
        if (dlg.getReturnValue() == 1) {
            m_searchString = dlg.getSearchString();
            m_caseSensitive = dlg.isCaseSensitive();
            // Passing false restarts the search from the top. A blank entry such as "   " trims to
            // an empty string, which skips the search and disables find next.
            if (m_searchString.length() > 0 && m_mediator.findSearchString(m_searchString, m_caseSensitive, false))
                findNextBtn.setEnabled(true);
            else
                findNextBtn.setEnabled(false);
        }
        // Disposed on every path, whether or not the input was accepted.
        dlg.dispose();
    }

    public void findNext() {
        // Continues after the mediator's last match. Once nothing more is found the button turns
        // off, so the user must start a new search to begin again from the top.
        if (!m_mediator.findSearchString(m_searchString, m_caseSensitive, true)) {
            findNextBtn.setEnabled(false);
        }
    }

    public void stateChanged(ChangeEvent e) {
        // The selection is cached before the enabled check, so a later setEnabled(true) sees the
        // current table.
        m_desc = m_mediator.getSelectedTable();

        // If disabled, do nothing
        if (!isEnabled())
            return;
        // Determine if user has selected any node
        boolean flag = (m_desc != null);

        updateTableButtons(flag);
    }

    private void updateTableButtons(boolean flag) {
        if (metadataBtn != null)
            metadataBtn.setEnabled(flag);

        if (tabledataBtn != null)
            tabledataBtn.setEnabled(flag);

    }

    private void updateTreeButtons(boolean flag) {
        if (expandAllBtn != null)
            expandAllBtn.setEnabled(flag);
        if (collapseAllBtn != null)
            collapseAllBtn.setEnabled(flag);
    }

    /**
     * Dialog that only collects the search text and the case flag; ToolBar reads them through the
     * getters after show returns.
     */
    protected static class StringSearchDialog extends WAStandardDialog {
        private WATextField m_searchTF;
        private JCheckBox m_caseCB;

        public StringSearchDialog(Dialog parent, String val, boolean isCaseSensitive) {
            super(parent, true);

            setMainPanel(new WAPanel());

            setHelpProduct("wdbr3"); //$NON-NLS-1$
            setHelpTopic("r3_dia_searchmetadatastring"); //$NON-NLS-1$

            // Widgets are built here but placed only in layoutWidgets, which reads these fields.
            m_searchTF = new WATextField(40);
            if (val != null)
                m_searchTF.setText(val);
            // The checkbox starts with empty text; layoutWidgets sets its label and mnemonic from
            // the bundle.
            m_caseCB = new JCheckBox("", isCaseSensitive); //$NON-NLS-1$
        }

        protected void layoutWidgets() {
            super.layoutWidgets();

            // All three widgets share row 0: the label in column 0, the text field spanning
            // columns 1 to 3, and the checkbox in column 4.
            getMainPanel().setLayout(new GridBagLayout());

            IPropertyBundle bundle = PropertyBundleFactory.getPropertyBundle(getClass());
            String item = bundle.getString("ToolBar.SearchString.label.txt"); //$NON-NLS-1$
            JLabel label = new JLabel();
            Util.configureMnemonicForLabel(label, item);

            item = bundle.getString("ToolBar.SearchString.CaseSensitive.checkbox.label");
            Util.configureMnemonicForButton(m_caseCB, item);
            // Linking the label to the text field lets the label's mnemonic move focus into it.
            label.setLabelFor(m_searchTF);

            getMainPanel().add(
                    label,
                    new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                            new Insets(6, 6, 0, 6), 0, 0));
            getMainPanel().add(
                    m_searchTF,
                    new GridBagConstraints(1, 0, 3, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                            new Insets(6, 6, 0, 6), 0, 0));
            getMainPanel().add(
                    m_caseCB,
                    new GridBagConstraints(4, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                            GridBagConstraints.HORIZONTAL, new Insets(6, 6, 0, 6), 0, 0));
        }

        public ClassLoader getHelpClassLoader() {
            return HelpClassLoader.getInstance(getClass());
        }

        public boolean doDataExchange(boolean bSaveToModel) {
            // Always accepts, because the getters below read the values straight from the widgets.
            return true;
        }

        protected String getSearchString() {
            // Trimmed, so a blank entry reads as an empty string, which startStringSearch treats
            // as no search.
            return m_searchTF.getText().trim();
        }

        protected boolean isCaseSensitive() {
            return m_caseCB.isSelected();
        }
    }

}
