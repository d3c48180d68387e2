/* Stand-in for the host studio's API: only what the SAP plug-ins call. */
package com.ralnoro.etl.models.prompts.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.prompts.IPromptDefinitionValue;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.etl.models.prompts.IPromptValueChangeListener;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.prompts.PromptValueChangeEventInterface;
import com.ralnoro.prompts.definitions.DoubleDefinition;
import com.ralnoro.prompts.definitions.IntegerDefinition;
import com.ralnoro.prompts.definitions.PromptDefinition;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.definitions.TextDefinition;
import com.ralnoro.prompts.groups.PromptGroup;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Holds a value for each prompt of a prompt group and keeps them in step with the owning object:
 * setValuesFromModel fills them from the owner, and each change of a value is passed to the
 * change listener that createChangeListener gives.
 * <p>
 * Option templates read by createPromptGroup are XML files of this form:
 * <pre>
 * &lt;PromptGroup name="Options" label="Options"&gt;
 *   &lt;PromptGroup name="SAP" label="SAP" description="..."&gt;
 *     &lt;Prompt name="CDC" type="text" label="Change data capture" description="..." default="No"&gt;
 *       &lt;Value&gt;Yes&lt;/Value&gt;
 *       &lt;Value&gt;No&lt;/Value&gt;
 *     &lt;/Prompt&gt;
 *     &lt;Prompt name="SAP_LIBRARY" type="object" label="SAP library"/&gt;
 *   &lt;/PromptGroup&gt;
 * &lt;/PromptGroup&gt;
 * </pre>
 * Prompt attributes: name (the option name), id (defaults to the name), type (text, integer,
 * double or object; text when missing), label, description, default, and for integer prompts
 * minimum and maximum, for text prompts maxLength. Value elements list the values to choose
 * from.
 */
public abstract class BasePromptModel implements IPromptModel {

    protected IModel m_model;
    private IObject m_owner;
    private PromptGroupInterface m_promptGroup;
    private List<cPromptDefinitionValue> m_lValues = new ArrayList<cPromptDefinitionValue>();
    private List<IPromptValueChangeListener> m_lChangeListeners = new ArrayList<IPromptValueChangeListener>();
    private boolean m_bListeningForChanges = true;

    /**
     * A model over the given prompt group.
     */
    public BasePromptModel(IModel model, IObject owner, PromptGroupInterface group)
            throws IOException, ParserConfigurationException, SAXException, FileNotFoundException, ServerConnectionException, ServiceException, MdException {
        m_model = model;
        m_owner = owner;
        m_promptGroup = group;
        buildValues();
        addChangeListener(createChangeListener());
    }

    /**
     * A model over the group that getPromptGroup builds.
     */
    protected BasePromptModel(IModel model, IObject owner)
            throws IOException, ParserConfigurationException, SAXException, FileNotFoundException, ServerConnectionException, ServiceException, MdException {
        m_model = model;
        m_owner = owner;
        m_promptGroup = getPromptGroup();
        buildValues();
        addChangeListener(createChangeListener());
    }

    public IObject getOwner() {
        return m_owner;
    }

    /**
     * The prompt group this model shows.
     */
    protected PromptGroupInterface getPromptGroup() throws IOException, ParserConfigurationException, SAXException, FileNotFoundException {
        return m_promptGroup;
    }

    public PromptGroupInterface getPromptGroupObject() {
        return m_promptGroup;
    }

    public void setPromptGroup(PromptGroupInterface group) throws RemoteException, MdException, ServiceException, ServerConnectionException {
        m_promptGroup = group;
        buildValues();
        updateModelValues();
    }

    /**
     * Reads a prompt group from an option template (see the class comment); a null URL gives an
     * empty group.
     */
    public PromptGroupInterface createPromptGroup(URL url) throws IOException, ParserConfigurationException, SAXException {
        if (url == null) {
            return new PromptGroup(null);
        }
        InputStream in = url.openStream();
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            return readGroup(root);
        } finally {
            in.close();
        }
    }

    /**
     * A new group holding the prompts and subgroups of the first group, then those of the second.
     */
    protected PromptGroupInterface combinePromptGroups(PromptGroupInterface first, PromptGroupInterface second) {
        PromptGroup combined = new PromptGroup(((PromptGroup) first).getName());
        PromptGroupInterface[] aGroups = { first, second };
        for (int i = 0; i < aGroups.length; i++) {
            for (PromptDefinitionInterface definition : ((PromptGroup) aGroups[i]).getPromptDefinitions(false)) {
                combined.addPromptDefinition(definition);
            }
            for (Object group : aGroups[i].getPromptSubgroups(false)) {
                combined.addPromptSubgroup((PromptGroupInterface) group);
            }
        }
        return combined;
    }

    public IPromptDefinitionValue[] getPromptDefinitionValues() {
        return m_lValues.toArray(new IPromptDefinitionValue[0]);
    }

    public Object getOptionValue(String sOptionName) {
        cPromptDefinitionValue value = findValue(sOptionName);
        return value != null ? value.getValue() : null;
    }

    /**
     * Sets the value of the prompt with this name, or with this prompt ID, and tells the change
     * listeners. A name that matches no prompt changes nothing.
     */
    public void setOptionValue(String sOptionName, Object value) throws RemoteException, MdException, ServiceException, ServerConnectionException {
        cPromptDefinitionValue promptValue = findValue(sOptionName);
        if (promptValue == null) {
            return;
        }
        promptValue.setValue(value);
        PromptValueChangeEventInterface event = new cPromptValueChangeEvent(promptValue.getDefinition(), value);
        for (IPromptValueChangeListener listener : new ArrayList<IPromptValueChangeListener>(m_lChangeListeners)) {
            listener.promptValueChanged(event);
        }
    }

    public void updateModelValues() throws RemoteException, MdException, ServiceException, ServerConnectionException {
        boolean bListening = isListeningForChanges();
        setListeningForChanges(false);
        try {
            setValuesFromModel();
        } finally {
            setListeningForChanges(bListening);
        }
    }

    /**
     * Sets each prompt to its default value; subclasses then set the values the owner holds.
     */
    protected void setValuesFromModel() throws RemoteException, MdException, ServiceException, ServerConnectionException {
        for (cPromptDefinitionValue value : m_lValues) {
            PromptDefinitionInterface definition = value.getDefinition();
            setOptionValue(value.getName(),
                    definition instanceof PromptDefinition ? ((PromptDefinition) definition).getDefaultValue() : null);
        }
    }

    public void setListeningForChanges(boolean bListening) {
        m_bListeningForChanges = bListening;
    }

    public boolean isListeningForChanges() {
        return m_bListeningForChanges;
    }

    /**
     * The listener that keeps the prompts in step with model changes; none by default.
     */
    protected IModelListener createModelListener() {
        return null;
    }

    /**
     * The listener told of prompt value changes; none by default.
     */
    public IPromptValueChangeListener createChangeListener() {
        return null;
    }

    private void addChangeListener(IPromptValueChangeListener listener) {
        if (listener != null) {
            m_lChangeListeners.add(listener);
        }
    }

    private void buildValues() {
        m_lValues.clear();
        if (m_promptGroup == null) {
            return;
        }
        for (PromptDefinitionInterface definition : ((PromptGroup) m_promptGroup).getPromptDefinitions(true)) {
            m_lValues.add(new cPromptDefinitionValue(definition));
        }
    }

    private cPromptDefinitionValue findValue(String sOptionName) {
        for (cPromptDefinitionValue value : m_lValues) {
            if (value.getName() != null && value.getName().equals(sOptionName)) {
                return value;
            }
        }
        for (cPromptDefinitionValue value : m_lValues) {
            String sID = value.getDefinition().getPromptID();
            if (sID != null && sID.equals(sOptionName)) {
                return value;
            }
        }
        return null;
    }

    private PromptGroup readGroup(Element element) {
        PromptGroup group = new PromptGroup(attribute(element, "name"));
        if (attribute(element, "label") != null) {
            group.setPromptGroupLabel(attribute(element, "label"), Locale.getDefault());
        }
        if (attribute(element, "description") != null) {
            group.setPromptGroupDescription(attribute(element, "description"), Locale.getDefault());
        }
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            if (!(node instanceof Element)) {
                continue;
            }
            Element child = (Element) node;
            if (child.getTagName().equals("PromptGroup")) {
                group.addPromptSubgroup(readGroup(child));
            } else if (child.getTagName().equals("Prompt")) {
                group.addPromptDefinition(readPrompt(child));
            }
        }
        return group;
    }

    private PromptDefinition readPrompt(Element element) {
        String sType = attribute(element, "type");
        String sDefault = attribute(element, "default");
        PromptDefinition definition;
        Object defaultValue = sDefault;
        if ("integer".equals(sType)) {
            IntegerDefinition iDef = new IntegerDefinition();
            if (attribute(element, "minimum") != null) iDef.setMinimum(Integer.parseInt(attribute(element, "minimum")));
            if (attribute(element, "maximum") != null) iDef.setMaximum(Integer.parseInt(attribute(element, "maximum")));
            defaultValue = sDefault != null ? Integer.valueOf(sDefault) : null;
            definition = iDef;
        } else if ("double".equals(sType)) {
            definition = new DoubleDefinition();
            defaultValue = sDefault != null ? Double.valueOf(sDefault) : null;
        } else if ("object".equals(sType)) {
            definition = new PromptDefinition();
            defaultValue = null;
        } else {
            TextDefinition tDef = new TextDefinition();
            if (attribute(element, "maxLength") != null) tDef.setMaximumLength(Integer.parseInt(attribute(element, "maxLength")));
            definition = tDef;
        }
        definition.setPromptName(attribute(element, "name"));
        definition.setPromptID(attribute(element, "id") != null ? attribute(element, "id") : attribute(element, "name"));
        if (attribute(element, "label") != null) {
            definition.setPromptLabel(attribute(element, "label"), Locale.getDefault());
        }
        if (attribute(element, "description") != null) {
            definition.setPromptDescription(attribute(element, "description"), Locale.getDefault());
        }
        definition.setDefaultValue(defaultValue);
        NodeList values = element.getElementsByTagName("Value");
        for (int i = 0; i < values.getLength(); i++) {
            definition.getValues().add(values.item(i).getTextContent().trim());
        }
        return definition;
    }

    private static String attribute(Element element, String sName) {
        return element.hasAttribute(sName) ? element.getAttribute(sName) : null;
    }

    /**
     * A prompt and its current value.
     */
    private static class cPromptDefinitionValue implements IPromptDefinitionValue {
        private PromptDefinitionInterface m_definition;
        private Object m_value;

        cPromptDefinitionValue(PromptDefinitionInterface definition) {
            m_definition = definition;
        }

        public PromptDefinitionInterface getDefinition() {
            return m_definition;
        }

        public String getName() {
            return m_definition.getPromptName();
        }

        Object getValue() {
            return m_value;
        }

        void setValue(Object value) {
            m_value = value;
        }
    }

    private static class cPromptValueChangeEvent implements PromptValueChangeEventInterface {
        private PromptDefinitionInterface m_definition;
        private Object m_newValue;

        cPromptValueChangeEvent(PromptDefinitionInterface definition, Object newValue) {
            m_definition = definition;
            m_newValue = newValue;
        }

        public PromptDefinitionInterface getPromptDefinition() {
            return m_definition;
        }

        public Object getNewValue() {
            return m_newValue;
        }
    }
}
