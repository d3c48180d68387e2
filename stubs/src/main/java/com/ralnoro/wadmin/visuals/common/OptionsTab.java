/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.prompts.IPromptDefinitionValue;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.etl.models.prompts.impl.BasePromptModel;
import com.ralnoro.etl.models.IPersistableObject;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdServer;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.prompts.definitions.PromptDefinition;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The options of a prompt model: one field a prompt, a check box for a yes/no option, a list for
 * a prompt with values to choose from.
 */
public class OptionsTab extends WAPropertyTab {

    private IPromptModel m_model;

    private Map<String, JComponent> m_fields = new LinkedHashMap<String, JComponent>();

    public OptionsTab(IPromptModel model, String sHelpMapID, boolean bShowRequiredCheckbox, String sName) {
        m_model = model;
        setName(sName);
        JPanel pnlFields = new JPanel(new GridLayout(0, 2, 4, 4));
        for (IPromptDefinitionValue value : model.getPromptDefinitionValues()) {
            PromptDefinitionInterface definition = value.getDefinition();
            JComponent field = new JTextField(20);
            // An object prompt (a library) is chosen from the libraries of the metadata store.
            if (definition.getClass() == PromptDefinition.class)
                field = new JComboBox(libraries());
            else if (model.getOptionValue(value.getName()) instanceof Boolean)
                field = new JCheckBox();
            else if (definition instanceof PromptDefinition && !((PromptDefinition)definition).getValues().isEmpty())
                field = new JComboBox(((PromptDefinition)definition).getValues().toArray());
            String sLabel = definition instanceof PromptDefinition
                ? ((PromptDefinition)definition).getPromptLabel(Locale.getDefault()) : null;
            pnlFields.add(new JLabel(sLabel == null ? value.getName() : sLabel));
            pnlFields.add(field);
            m_fields.put(value.getName(), field);
        }
        setLayout(new BorderLayout());
        add(pnlFields, BorderLayout.NORTH);
    }

    public void moveDataToView() {
        for (Map.Entry<String, JComponent> entry : m_fields.entrySet()) {
            Object value = m_model.getOptionValue(entry.getKey());
            if (entry.getValue() instanceof JCheckBox)
                ((JCheckBox)entry.getValue()).setSelected(Boolean.TRUE.equals(value));
            else if (isObjectPrompt(entry.getKey()))
                ((JComboBox)entry.getValue()).setSelectedItem(value == null ? null
                    : MdServer.find(((IPersistableObject)value).getID(), null));
            else if (entry.getValue() instanceof JComboBox)
                ((JComboBox)entry.getValue()).setSelectedItem(value);
            else
                ((JTextField)entry.getValue()).setText(value == null ? "" : value.toString());
        }
    }

    private boolean isObjectPrompt(String sName) {
        for (IPromptDefinitionValue value : m_model.getPromptDefinitionValues())
            if (value.getName().equals(sName))
                return value.getDefinition().getClass() == PromptDefinition.class;
        return false;
    }

    /** A blank entry, then the libraries of the metadata store. */
    private static Object[] libraries() {
        List<Object> lLibraries = new ArrayList<Object>();
        lLibraries.add(null);
        lLibraries.addAll(MdServer.select(null, null, "SASLibrary", null));
        return lLibraries.toArray();
    }

    public void moveDataToStore() throws MdException, RemoteException {
        if (!(m_model instanceof BasePromptModel))
            return;
        try {
            for (Map.Entry<String, JComponent> entry : m_fields.entrySet()) {
                JComponent field = entry.getValue();
                if (field instanceof JTextField && !((JTextField)field).isEditable())
                    continue;
                Object value = field instanceof JCheckBox ? (Object)Boolean.valueOf(((JCheckBox)field).isSelected())
                    : field instanceof JComboBox ? ((JComboBox)field).getSelectedItem() : ((JTextField)field).getText();
                if (isObjectPrompt(entry.getKey())) {
                    // The chosen library as an object of the owner's model.
                    OMRAdapter omr = new OMRAdapter(((BasePromptModel)m_model).getOwner().getModel(), Workspace.getMdFactory(), "Options");
                    value = omr.acquireObject((Root)value);
                    omr.dispose();
                    if (value == m_model.getOptionValue(entry.getKey()))
                        continue;
                }
                ((BasePromptModel)m_model).setOptionValue(entry.getKey(), value);
            }
        } catch (ServiceException e) {
            MessageUtil.displayServiceExceptionMessage(e);
        } catch (ServerConnectionException e) {
            MessageUtil.displayMessage(e.getLocalizedMessage());
        }
    }
}
