/*
 * Adapts a remote-function-call transform model to the job diagram editor. It supplies the icon,
 * builds the input and output port lists, decides which objects may connect to which port, and
 * passes accepted connections to the model as data sources or targets. On each side, port 0 is the
 * control port and data ports start at index 1. A model port at position i therefore becomes
 * diagram port i+1, both in the description arrays and in the port-index lookups. The model is
 * read on every call, so port lists follow its current state.
 */
package com.ralnoro.sap.adapters.job.transforms;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.sap.models.job.ICallRFCPortDescription;
import com.ralnoro.sap.models.job.transforms.CallRFCTransformModel;
import com.ralnoro.sap.shared.SAPIconFactory;
import com.ralnoro.sap.shared.SAPTransformOptionsTab;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IPortDescription;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.PortDescriptionFactory;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.AbstractDataTransformAdapter;
import com.ralnoro.wadmin.visuals.common.GeneralTab;
import com.ralnoro.wadmin.visuals.common.NotesTab;
import com.ralnoro.wadmin.visuals.common.ParameterTab;
import com.ralnoro.wadmin.visuals.common.PrePostCodeTab;
import com.ralnoro.wadmin.visuals.common.ProcessTab;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class CallRFCTransformAdapter extends AbstractDataTransformAdapter {
	
	private static final WAdminResource bundle = WAdminResource.getBundle(CallRFCTransformAdapter.class);

	/**
	 * Diagram port numbering: control at 0 and the first data port at 1 on both sides. The port
	 * lookups add this offset to the model's zero-based index.
	 */
	public static final int CONTROL_PORT = 0;
	public static final int FIRST_DATA_INPUT_PORT = 1;
	public static final int FIRST_DATA_OUTPUT_PORT = 1;
	
	private static final String ICON_KEY = "Code.gif"; //$NON-NLS-1$
	/**
	 * Only 16- and 24-pixel icons exist, and getIcon throws for any other size.
	 */
	private static final Icon ICON_SMALL = SAPIconFactory.getInstance().getIcon(ICON_KEY, 16);
	private static final Icon ICON_MEDIUM = SAPIconFactory.getInstance().getIcon(ICON_KEY, 24);
		
	/**
	 * Same object as the one passed to the superclass, kept with its concrete type so
	 * model-specific calls need no cast.
	 */
	private CallRFCTransformModel m_callrfcTransform = null;
	
	public CallRFCTransformAdapter (CallRFCTransformModel transform) {
		super(transform);
		m_callrfcTransform = transform;
	}

	public Icon getIcon(int size) {
		if (size == 16) {
			return ICON_SMALL;
		}
		else if (size == 24) {
			return ICON_MEDIUM;
		}
		throw new IllegalArgumentException ("unable to load icon of size " + size + " for " + getName());
	}

	public IPortDescription[] getInputPortDescriptions() {
		// The array has one slot more than the model's port list. For example, two model input
		// ports give three entries: control at 0 and data at 1 and 2.
		ICallRFCPortDescription [] aDataPorts = m_callrfcTransform.getInputPortDescriptions();
		IPortDescription[] aPorts = new IPortDescription[aDataPorts.length+1];
		
		// control port is mandatory
		aPorts[0] = PortDescriptionFactory.getInstance().createControlInputPortDescriptionForTransform();
		
		// data ports are optional
		for (int i = 0; i < aDataPorts.length; i++) {
			// Each data port is named after its model counterpart, and its array position i+1 is
			// the portIndex the connect methods later receive.
			aPorts[i+1] = PortDescriptionFactory.getInstance().createDataInputPortDescriptionForDataTransform(aDataPorts[i].getName(), FIRST_DATA_INPUT_PORT, DEFAULT_TABLE_TYPES);
		}
		return aPorts;
	}

	public IPortDescription[] getOutputPortDescriptions() {

		ICallRFCPortDescription [] aDataPorts = m_callrfcTransform.getOutputPortDescriptions();
		IPortDescription[] aPorts = new IPortDescription[aDataPorts.length+1];
		// control port is mandatory
		aPorts[0] = PortDescriptionFactory.getInstance().createControlOutputPortDescriptionForTransform();
		
		// data ports are optional
		for (int i=0; i < aDataPorts.length; i++) {
			aPorts[i+1] = PortDescriptionFactory.getInstance().createDataOutputPortDescriptionForDataTransform(aDataPorts[i].getName(), FIRST_DATA_INPUT_PORT, DEFAULT_TABLE_TYPES);
		}
		return aPorts;
	}
	
	public IPortDescription addInputPortDescription(Object obj) {
		//this method adds input ports and returns the port description created
		IPortDescription pd = null;
	    
		// Builds a description for one data port from the given model port's name. For null or any
		// other type it returns null.
		if(obj != null && obj instanceof ICallRFCPortDescription) {
			String sPortName = ((ICallRFCPortDescription) obj).getName();
		    pd = PortDescriptionFactory.getInstance().createDataInputPortDescriptionForDataTransform(sPortName, FIRST_DATA_INPUT_PORT, DEFAULT_TABLE_TYPES);
		}
		return pd;
	}
	
	public IPortDescription addOutputPortDescription(Object obj) {
		//this method adds output ports and returns the port description created
		IPortDescription pd = null;
	    
		if(obj != null && obj instanceof ICallRFCPortDescription) {
			String sPortName = ((ICallRFCPortDescription) obj).getName();
		    pd = PortDescriptionFactory.getInstance().createDataOutputPortDescriptionForDataTransform(sPortName, FIRST_DATA_OUTPUT_PORT, DEFAULT_TABLE_TYPES);
		}
		return pd;
	}

	/**
	 * Port 0 accepts only another transform. Every higher port accepts a data object that is not
	 * already a source of this transform, so the same object cannot be linked twice. Negative
	 * indexes and other source types give false.
	 */
	public boolean isValidConnectToInput(IObject source, int portIndex) {
		//check if valid to connect to given port index
        if ( portIndex == 0 ) {
            if ( source instanceof ITransform ) {
                return true;
            }
        }
        else if ( portIndex >= FIRST_DATA_INPUT_PORT ) {
            if ( source instanceof IDataObject ) {
                if ( !m_callrfcTransform.containsInDataSources( (IDataObject) source) ) {
                    return true;
                }
            }
        }
        
        return false;
	}

	/**
	 * Same rules as the input check, but tested against the model's data targets instead of its
	 * sources.
	 */
	public boolean isValidConnectToOutput(IObject source, int portIndex) {
		//check if valid to connect to given port index
        if ( portIndex == 0 ) {
            if ( source instanceof ITransform ) {
                return true;
            }
        }
        else if ( portIndex >= FIRST_DATA_OUTPUT_PORT ) {
            if ( source instanceof IDataObject ) {
                if ( !m_callrfcTransform.containsInDataTargets( (IDataObject) source) ) {
                    return true;
                }
            }
        }
        
        return false;
	}

	/**
	 * Maps a table to its diagram port. If the model finds it at position 0, the result is 1. A
	 * non-table, or a table the model does not find (negative index), falls back to control port
	 * 0.
	 */
	public int getInputPortIndex(IObject source) {
		if ( source instanceof IPhysicalTable ) {
			int index = m_callrfcTransform.findInputPort( (IPhysicalTable) source );
			if ( index >= 0 ) {
				return index + FIRST_DATA_INPUT_PORT;
			}
		}
		
		// default to control port
		return CONTROL_PORT;
	}

	public int getOutputPortIndex(IObject source) {
		if ( source instanceof IPhysicalTable ) {
			int index = m_callrfcTransform.findOutputPort( (IPhysicalTable) source );
			if ( index >= 0 ) {
				return index + FIRST_DATA_OUTPUT_PORT;
			}
		}
		
		// default to control port
		return CONTROL_PORT;
	}

	/**
	 * Control links throw here. For a data port, a new source is recorded in the model with its
	 * port index. A source already present returns false and leaves the model unchanged.
	 */
	public boolean connectToInput(IObject source, int portIndex) {
		if ( portIndex == CONTROL_PORT ) {
			throw new IllegalArgumentException( "connect to control port not supported" );
		}
		else if ( portIndex >= FIRST_DATA_INPUT_PORT ) {
            if ( source instanceof IDataObject ) {
                if ( !m_callrfcTransform.containsInDataSources( (IDataObject) source) ) {
                	m_callrfcTransform.addDataSource( (IDataObject) source, new Integer[] { new Integer(portIndex) } );
                    return true;
                }
            }
		}
		
		return false;
	}

	/**
	 * Unlike connecting, removal does not first check that the object is a registered source. Any
	 * data object on a data port is handed to the model, and the method returns true.
	 */
	public boolean disconnectFromInput(IObject source, int portIndex) {
		if ( portIndex == CONTROL_PORT ) {
			throw new IllegalArgumentException( "connect to control port not supported" );
		}
		else if ( portIndex >= FIRST_DATA_INPUT_PORT ) {
            if ( source instanceof IDataObject ) {
            	m_callrfcTransform.removeDataSource( (IDataObject) source, new Integer[] { new Integer(portIndex) } );
                return true;
            }
		}
		return false;
	}

	/**
	 * Records the object as a data target at the given port unless it is already one, in which
	 * case it returns false.
	 */
	public boolean connectToOutput(IObject source, int portIndex) {
		if ( portIndex == CONTROL_PORT ) {
			throw new IllegalArgumentException( "connect to control port not supported" );
		}
		else if ( portIndex >= FIRST_DATA_INPUT_PORT ) {
            if ( source instanceof IDataObject ) {
                if ( !m_callrfcTransform.containsInDataTargets( (IDataObject) source) ) {
                    m_callrfcTransform.addDataTarget( (IDataObject) source, new Integer[] { new Integer(portIndex) } );
                    return true;
                }
            }
		}
		return false;
	}

	public boolean disconnectFromOutput(IObject source, int portIndex) {
		if ( portIndex == CONTROL_PORT ) {
			throw new IllegalArgumentException( "connect to control port not supported" );
		}
		else if ( portIndex >= FIRST_DATA_OUTPUT_PORT ) {
            if ( source instanceof IDataObject ) {
                m_callrfcTransform.removeDataTarget( (IDataObject) source, new Integer[] { new Integer(portIndex) } );
                return true;
            }
		}
		return false;
	}

	/**
	 * Tabs appear in this order: general, options, process, pre/post code, parameters, notes, then
	 * any advanced tabs the superclass adds. If a listed checked exception is thrown while
	 * building, its message is shown and null is returned instead of an array, so callers must
	 * handle null.
	 */
	public WAPropertyTab[] getPropertyTabs() {
		try {
			SAPTransformOptionsTab tab = new SAPTransformOptionsTab(m_callrfcTransform.getOptionModel(), "options_sap_callrfc_tab", false, bundle.getString("Common.Options.Title.txt")); //$NON-NLS-1$//$NON-NLS-2$
			
			List lTabs = new ArrayList();
			lTabs.add(new GeneralTab(m_callrfcTransform, true, false));
			lTabs.add(tab);
			lTabs.add(new ProcessTab(m_callrfcTransform, true, false));
			lTabs.add(new PrePostCodeTab(m_callrfcTransform));
			lTabs.add(new ParameterTab(m_callrfcTransform));
			lTabs.add(new NotesTab(m_callrfcTransform));
			addAdvancedTabs(lTabs, m_callrfcTransform, false);
			return (WAPropertyTab[])lTabs.toArray(new WAPropertyTab[lTabs.size()]);
		} 
		catch (ServiceException ex)	{
			MessageUtil.displayServiceExceptionMessage(ex);
		} 
		catch (ServerConnectionException ex) {
			MessageUtil.displayMessage(ex.getLocalizedMessage());
		} 
		catch (MdException ex) {
			MessageUtil.displayMessage(ex.getLocalizedMessage());
		} 
		catch (FileNotFoundException ex) {
			MessageUtil.displayMessage(ex.getLocalizedMessage());
		}
		catch (IOException ex) {
			MessageUtil.displayMessage(ex.getLocalizedMessage());
		}
		catch (ParserConfigurationException ex) {
			MessageUtil.displayMessage(ex.getLocalizedMessage());
		}
		catch (SAXException ex) {
			MessageUtil.displayMessage(ex.getLocalizedMessage());
		}
		
		return null;
	}

	/**
	 * Delegates to the model, so whether a relayout is needed depends on the model's own state.
	 */
	public boolean isLayoutRequired() {
		return m_callrfcTransform.isLayoutRequired();
	}
	
	 /**
	  * No node details panel is offered for this transform, so callers receive null.
	  */
	 public WAPropertyTab getNodeDetailsPanel(){
		 return null;
	 }

}
