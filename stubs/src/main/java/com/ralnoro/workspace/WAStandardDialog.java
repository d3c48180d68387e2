/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.workspace;

import com.ralnoro.metadata.remote.MdException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.rmi.RemoteException;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.WindowConstants;

/**
 * The studio's dialog: a main panel above a row of OK, Cancel and Help buttons. The first show()
 * runs initialize() (unless already run), layoutWidgets() and updateButtonsPanel(); every show()
 * then loads the data with doDataExchange(false). OK runs validateData() and doDataExchange(true),
 * sets the return value to 1 and closes; Cancel and the window's close box leave it 0.
 */
public class WAStandardDialog extends javax.swing.JDialog implements ActionListener {

    protected WAPanel m_pnlMain;

    protected JPanel m_pnlButtons;

    protected JButton m_btnOk;

    protected JButton m_btnCancel;

    protected JButton m_btnHelp;

    private int m_iReturnValue;

    private boolean m_bDataChanged;

    private String m_sHelpProduct;

    private String m_sHelpTopic;

    private boolean m_bInitialized;

    private boolean m_bBuilt;

    public WAStandardDialog(Window owner, boolean bModal) {
        this(owner, null, bModal, null);
    }

    public WAStandardDialog(Window owner, String sTitle, boolean bModal) {
        this(owner, sTitle, bModal, null);
    }

    public WAStandardDialog(Window owner, String sTitle, boolean bModal, WAPanel pnlMain) {
        super(owner, sTitle, bModal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
        getContentPane().setLayout(new BorderLayout());
        setMainPanel(pnlMain);
        m_pnlButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        m_btnOk = new JButton("OK");
        m_btnCancel = new JButton("Cancel");
        m_btnHelp = new JButton("Help");
        m_btnOk.addActionListener(this);
        m_btnCancel.addActionListener(this);
        m_btnHelp.addActionListener(this);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                onCancel();
            }

            public void windowOpened(WindowEvent e) {
                Component c = getDefaultFocusComponent();
                if (c != null)
                    c.requestFocusInWindow();
            }
        });
    }

    protected JRootPane createRootPane() {
        return new WARootPane();
    }

    /** Hook: creates the widgets. */
    protected void initialize() {
        m_bInitialized = true;
    }

    /** Hook: lays out the widgets, in the main panel. */
    protected void layoutWidgets() {
    }

    /** Hook: puts the buttons in the buttons panel. */
    protected void updateButtonsPanel() {
        m_pnlButtons.removeAll();
        m_pnlButtons.add(m_btnOk);
        m_pnlButtons.add(m_btnCancel);
        m_pnlButtons.add(m_btnHelp);
        ((WARootPane)getRootPane()).setRealDefaultButton(m_btnOk);
    }

    public void show() {
        if (!m_bBuilt) {
            if (!m_bInitialized)
                initialize();
            layoutWidgets();
            updateButtonsPanel();
            getContentPane().add(m_pnlButtons, BorderLayout.SOUTH);
            m_bBuilt = true;
            if (getWidth() == 0 || getHeight() == 0)
                pack();
            setLocationRelativeTo(getOwner());
        }
        m_iReturnValue = 0;
        if (doDataExchange(false))
            super.show();
    }

    /**
     * Moves the data between the main panel and the model; false when that fails.
     */
    protected boolean doDataExchange(boolean bSaveToModel) {
        if (m_pnlMain == null)
            return true;
        try {
            return m_pnlMain.doDataExchange(bSaveToModel);
        } catch (MdException e) {
            MessageUtil.displayMetadataExceptionMessage(e, bSaveToModel ? "Writing" : "Reading");
        } catch (RemoteException e) {
            MessageUtil.displayMessage(e.getLocalizedMessage());
        }
        return false;
    }

    protected boolean validateData() {
        return m_pnlMain == null || m_pnlMain.validateData();
    }

    /**
     * Validates and saves the data; true when the dialog may close, with the return value 1.
     */
    protected boolean onOK() {
        if (!validateData() || !doDataExchange(true))
            return false;
        m_iReturnValue = 1;
        return true;
    }

    protected void onCancel() {
        m_iReturnValue = 0;
    }

    /** The stand-in has no help viewer: it names the help topic of the dialog. */
    protected void onHelp() {
        JOptionPane.showMessageDialog(this, m_sHelpProduct + ": " + m_sHelpTopic, getTitle(),
                JOptionPane.INFORMATION_MESSAGE);
    }

    public void actionPerformed(ActionEvent e) {
        Object oSource = e.getSource();
        if (oSource == m_btnOk) {
            if (onOK())
                dispose();
        } else if (oSource == m_btnCancel) {
            onCancel();
            dispose();
        } else if (oSource == m_btnHelp) {
            onHelp();
        }
    }

    /** Hook: the component that gets the focus when the dialog opens; null for the default. */
    public Component getDefaultFocusComponent() {
        return m_pnlMain == null ? null : m_pnlMain.getDefaultFocusComponent();
    }

    /** 1 after OK, else 0. */
    public int getReturnValue() {
        return m_iReturnValue;
    }

    public WAPanel getMainPanel() {
        return m_pnlMain;
    }

    public void setMainPanel(WAPanel pnlMain) {
        if (m_pnlMain != null)
            getContentPane().remove(m_pnlMain);
        if (pnlMain != null)
            getContentPane().add(pnlMain, BorderLayout.CENTER);
        getContentPane().validate();
        m_pnlMain = pnlMain;
    }

    public void setCancelButtonVisible(boolean bVisible) {
        m_btnCancel.setVisible(bVisible);
    }

    public boolean hasDataChanged() {
        return m_bDataChanged;
    }

    public void setDataChanged(boolean bChanged) {
        m_bDataChanged = bChanged;
    }

    public void setHelpProduct(String sProduct) {
        m_sHelpProduct = sProduct;
    }

    public void setHelpTopic(String sTopic) {
        m_sHelpTopic = sTopic;
    }

    /** The class loader that the dialog's help is found through. */
    public ClassLoader getHelpClassLoader() {
        return HelpClassLoader.getInstance(getClass());
    }
}
