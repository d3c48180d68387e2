/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.workspace;

import com.ralnoro.metadata.remote.MdException;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.rmi.RemoteException;

import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * The studio's panel: it moves data between a model and its widgets (moveDataToView,
 * moveDataToStore, doDataExchange), validates it, and keeps a "data changed" flag that the widgets
 * it listens to set while listening is on. A panel it listens to passes its changes up.
 */
public class WAPanel extends JPanel {

    /** The bound property fired when the data changed flag is set or cleared. */
    private static final String DATA_CHANGED = "dataChanged";

    private boolean m_bDataChanged;

    private boolean m_bListeningForChanges = true;

    private String m_sHelpProduct;

    private String m_sHelpTopic;

    private final cChangeListener m_changeListener = new cChangeListener();

    /** Hook: creates the widgets. */
    protected void initialize() {
    }

    /** Hook: lays out the widgets. */
    protected void layoutWidgets() {
    }

    /** Copies the model's data into the widgets. */
    public void moveDataToView() throws MdException, RemoteException {
    }

    /** Copies the widgets' data into the model. */
    public void moveDataToStore() throws MdException, RemoteException {
    }

    /**
     * Moves the data to the model when bSaveToModel is true, else to the view.
     */
    public boolean doDataExchange(boolean bSaveToModel) throws MdException, RemoteException {
        if (bSaveToModel)
            moveDataToStore();
        else
            moveDataToView();
        return true;
    }

    public boolean validateData() {
        return true;
    }

    /** Hook: removes listeners when the panel is done with. */
    public void saveSettingsAndCleanUp() {
    }

    /** Hook: the panel's window became active (true) or inactive (false). */
    public void updateWorkspaceUIComponents(boolean bActive) {
    }

    /** Hook: the component that gets the focus when the panel is shown; null for the default. */
    public Component getDefaultFocusComponent() {
        return null;
    }

    public boolean hasDataChanged() {
        return m_bDataChanged;
    }

    public void setDataChanged(boolean bChanged) {
        boolean bOld = m_bDataChanged;
        m_bDataChanged = bChanged;
        firePropertyChange(DATA_CHANGED, bOld, bChanged);
    }

    public boolean isListeningForChanges() {
        return m_bListeningForChanges;
    }

    public void setListeningForChanges(boolean bListening) {
        m_bListeningForChanges = bListening;
    }

    /** Edits of the text mark this panel changed. */
    public void listenForDataChangesTo(JTextComponent text) {
        text.getDocument().addDocumentListener(m_changeListener);
    }

    public void stopListeningForDataChangesTo(JTextComponent text) {
        text.getDocument().removeDocumentListener(m_changeListener);
    }

    /** Clicks on the button mark this panel changed. */
    public void listenForDataChangesTo(AbstractButton button) {
        button.addActionListener(m_changeListener);
    }

    public void stopListeningForDataChangesTo(AbstractButton button) {
        button.removeActionListener(m_changeListener);
    }

    /** The other panel being marked changed marks this panel changed. */
    public void listenForDataChangesTo(WAPanel panel) {
        panel.addPropertyChangeListener(DATA_CHANGED, m_changeListener);
    }

    public void setHelpProduct(String sProduct) {
        m_sHelpProduct = sProduct;
    }

    String getHelpProduct() {
        return m_sHelpProduct;
    }

    public void setHelpTopic(String sTopic) {
        m_sHelpTopic = sTopic;
    }

    String getHelpTopic() {
        return m_sHelpTopic;
    }

    private class cChangeListener implements DocumentListener, ActionListener, PropertyChangeListener {

        private void changed() {
            if (isListeningForChanges())
                setDataChanged(true);
        }

        public void insertUpdate(DocumentEvent e) {
            changed();
        }

        public void removeUpdate(DocumentEvent e) {
            changed();
        }

        public void changedUpdate(DocumentEvent e) {
            changed();
        }

        public void actionPerformed(ActionEvent e) {
            changed();
        }

        public void propertyChange(PropertyChangeEvent e) {
            if (Boolean.TRUE.equals(e.getNewValue()))
                changed();
        }
    }
}
