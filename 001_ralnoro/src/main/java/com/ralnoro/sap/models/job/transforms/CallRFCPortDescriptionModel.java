/*
 * Holds one port of an RFC call transformation: a type string and a bound data object, persisted
 * through an AssociationProperty metadata object. Both setters skip unchanged values, record an
 * undoable edit when undo is supported, and fire a model-changed event. loadFromOMR reads the
 * partner name, metadata type and a physical-table prototype through those same setters, then
 * clears the changed flag. saveToOMR writes them back only when the model is marked changed,
 * wrapping the name as "_CALLRFC_<name>:" so that the next load can strip it again.
 */
package com.ralnoro.sap.models.job.transforms;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.impl.AbstractPersistableObject;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.metadata.remote.AssociationProperty;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.sap.callrfc.Constants;
import com.ralnoro.sap.models.job.ICallRFCPortDescription;

import java.rmi.RemoteException;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * Implementaton of the interface ICallRFCPortDescription
 */
public class CallRFCPortDescriptionModel extends AbstractPersistableObject implements ICallRFCPortDescription, Constants {	
	/**
	 * Starts empty rather than null, and setType rejects null, so values set through the setter
	 * are never null.
	 */
	String m_sType = "";
	/**
	 * Null until setObject or loadFromOMR binds a data object.
	 */
	IDataObject m_object = null;
	
	/**
	 * Constructor
	 * @param sID => ID of the port or port's model
	 * @param model => the parent model
	 */
	public CallRFCPortDescriptionModel(String sID, IModel model) {
		super(sID, model);
	}

	public String getOMRType() {
		return "AssociationProperty";  //$NON-NLS-1$
	}
	public void setType(String sType) {		
		if (sType == null)
			throw new NullPointerException("type can not be set to null"); //$NON-NLS-1$
		// Setting the current type again returns here, so no undo entry is recorded and no event
		// fires.
		if (sType.equals(m_sType))
			return;
		// Recorded before the assignment so that the edit captures the old value for undo.
		if (isUndoSupported())
			undoableEditHappened(new SetTypeUndoable(m_sType, sType));
		m_sType = sType;
		fireModelChangedEvent("CallRFCTransform:PortTypeChanged", null); //$NON-NLS-1$
	}
	public String getType() {
		return m_sType;
	}
	public void setObject(IDataObject model) {
		// The guard only applies when a value is already bound; with a null current value the call
		// always goes on, even when the new value is also null.
		if (m_object != null && m_object.equals(model))
			return;
		if (isUndoSupported())
			undoableEditHappened(new SetObjectUndoable(m_object, model));
		m_object = model;
		// Unlike the type event, which passes null, this event carries the newly bound object.
		fireModelChangedEvent("CallRFCTransform:PortValueChanged", m_object); //$NON-NLS-1$
	}
	public IDataObject getObject() {
		return m_object;
	}	
	
	public void loadFromOMR(OMRAdapter omr) throws MdException, RemoteException {
		super.loadFromOMR(omr);
		
		AssociationProperty associationProperty = (AssociationProperty)omr.acquireOMRObject(this);
		
		String name = associationProperty.getPartnerName();
		if(name != null && name.trim().length() > 0){
			// Strips the prefix that saveToOMR adds: "_CALLRFC_IN:" becomes "IN". Every colon in
			// the name is removed, not only a trailing one; a blank partner name leaves the
			// current name unchanged.
			name = name.replace("_CALLRFC_", ""); //$NON-NLS-1$ //$NON-NLS-2$
			name = name.replace(":", ""); //$NON-NLS-1$ //$NON-NLS-2$
			this.setName(name);
		}
		
		// A null metadata type makes setType throw NullPointerException, which aborts the load.
		setType(associationProperty.getMetadataType());
		
		Root mdObj = associationProperty.getUsingPrototype();
		// Only PhysicalTable prototypes are bound; any other prototype leaves the current object
		// unchanged.
		if(mdObj != null  && mdObj instanceof PhysicalTable){
			IPhysicalTable table = (IPhysicalTable)omr.acquireObject(mdObj);
			setObject(table);
		}
		
		// Clears the flag so the values just read are not saved back as user edits.
		setChanged(false);
	}
	
	public void saveToOMR(OMRAdapter omr) throws MdException, RemoteException {
		if (!isChanged())
			return;
		
		super.saveToOMR(omr);
		
		AssociationProperty associationProperty = (AssociationProperty)omr.acquireOMRObject(this);
		associationProperty.setPartnerName("_CALLRFC_" + this.getName() + ":"); //$NON-NLS-1$ //$NON-NLS-2$
		associationProperty.setMetadataType(getType());
		associationProperty.setAssociationName("ClassifierSources"); //$NON-NLS-1$
		associationProperty.setIsVisible(1);
		
		
		IDataObject table = getObject();
		// With no bound object the prototype is cleared, so an earlier binding does not stay in
		// the metadata.
		if(table != null)
			associationProperty.setUsingPrototype(omr.acquireOMRObject(table));
		else
			associationProperty.setUsingPrototype(null);
		
		setChanged(false);	
	}
	
	/**
	 * This undoable modifies the port type value. 
	 */
	private class SetTypeUndoable extends AbstractUndoableEdit {
		
		private static final long serialVersionUID = 1L;
		private String m_oldValue;
		private String m_newValue;
		
		public SetTypeUndoable(String oldValue, String newValue) {
			super();
			m_oldValue = oldValue;
			m_newValue = newValue;
		}
		
		/* (non-Javadoc)
		 * @see javax.swing.undo.AbstractUndoableEdit#undo()
		 */
		public void undo() {
			super.undo();
			// Goes back through setType so listeners get the change event; a value equal to the
			// current one is skipped by the setter's guard.
			setType(m_oldValue);
		}
		
		/* (non-Javadoc)
		 * @see javax.swing.undo.AbstractUndoableEdit#redo()
		 */
		public void redo() {
			super.redo();
			setType(m_newValue);
		}
		
		/* (non-Javadoc)
		 * @see javax.swing.undo.AbstractUndoableEdit#die()
		 */
		public void die() {
			super.die();
			// Drops the references once the edit can no longer be undone or redone.
			m_oldValue = null;
			m_newValue = null;
		}
		
	}

	/**
	 * Same pattern as SetTypeUndoable, but for the bound data object.
	 */
	private class SetObjectUndoable extends AbstractUndoableEdit {
		
		private static final long serialVersionUID = 1L;
		private IDataObject m_oldValue;
		private IDataObject m_newValue;
		
		public SetObjectUndoable(IDataObject oldValue, IDataObject newValue) {
			super();
			m_oldValue = oldValue;
			m_newValue = newValue;
		}
		
		/* (non-Javadoc)
		 * @see javax.swing.undo.AbstractUndoableEdit#undo()
		 */
		public void undo() {
			super.undo();
			setObject(m_oldValue);
		}
		
		/* (non-Javadoc)
		 * @see javax.swing.undo.AbstractUndoableEdit#redo()
		 */
		public void redo() {
			super.redo();
			setObject(m_newValue);
		}
		
		/* (non-Javadoc)
		 * @see javax.swing.undo.AbstractUndoableEdit#die()
		 */
		public void die() {
			super.die();
			m_oldValue = null;
			m_newValue = null;
		}
	}
	
}
