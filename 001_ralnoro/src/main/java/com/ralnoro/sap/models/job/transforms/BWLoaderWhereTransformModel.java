package com.ralnoro.sap.models.job.transforms;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.job.ITextExpression;
import com.ralnoro.etl.models.job.transforms.splitter.IRowSelector;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.RowSelector;
import com.ralnoro.sap.models.job.IBWLoaderWhereTransform;

import java.rmi.RemoteException;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * Base class for a transformation model that contains a where clause,
 * for instance a loader or extractor SAP transform.
 */

public abstract class BWLoaderWhereTransformModel extends BWLoaderTransformModel implements IBWLoaderWhereTransform
{
   /**
    * Constructor.
    * @param id the transform id
    * @param model the model
    */
   public BWLoaderWhereTransformModel(final String id, final IModel model)
   {
      super(id, model);
   }

   private ITextExpression m_whereExpression;

   /**
    * Get the model change event string.
    * @return the model change event string
    */
   public abstract String getWhereClauseChangedEventString();

    /**
     * Set the where clause expression for this data transformation.
     * The where clause will be applied when extracting data from the source(s)
     *
     * @param whereExpression the where expression
     */
   public void setWhereExpression(ITextExpression whereExpression)
   {
      // Setting the same expression (both null, or equal) records no undo edit, queues no deletion
      // and fires no event.
      if (m_whereExpression == null)
      {
         if (whereExpression == null)
            return;
      }
      else
      {
         if (m_whereExpression.equals(whereExpression))
            return;
      }

      // The edit holds the old and new values. Undo and redo call back into this setter, so they
      // also update the deleted objects and fire the event.
      if (isUndoSupported())
      {
         undoableEditHappened(new SetWhereExpressionUndoable(m_whereExpression, whereExpression));
      }

      // this old mapping expression object is no longer used
      if (m_whereExpression != null) addToDeletedObjects(m_whereExpression);

      // this new exp that is being added is not gonna be deleted
      if (whereExpression != null) removeFromDeletedObjects(whereExpression);
      m_whereExpression = whereExpression;

      fireModelChangedEvent(getWhereClauseChangedEventString(), whereExpression);
   }

   /**
    * Returns the where expression for this transformation.
    *
    * @return the ITextExpression where expression for this transformation.
    */
   public ITextExpression getWhereExpression()
   {
      return m_whereExpression;
   }

   /**
    * Returns whether or not this transform is changed.
    */
   public boolean isChanged()
   {
      // check parent changed flag
      if(super.isChanged())
         return true;

      // other properties
      boolean isChanged= false;

      // query
      if (m_whereExpression != null)
      	isChanged = m_whereExpression.isChanged();

      return isChanged;
   }

   // **************************************************************************
   //  Load and Save Methods
   // **************************************************************************
   /**
    * Save this transform model to the OMR
    *
    * @param omr The metadata adapter containing the metadata server and
    * object factories.
    */
   public void saveToOMR(
      OMRAdapter omr
      ) throws MdException, RemoteException
   {
      if(!isChanged())
          return;

      // The changed test is made once, here. The base save clears the flag, but the where clause
      // below is still written.
      super.saveToOMR(omr);
      saveWhereClauseToOMR(omr);
      setChanged(false);
   }

   /**
    * Save the where clause information to the OMR.
    *
    * @param omr the OMRAdapter representing the metadata connection.
    *
    * @exception RemoteException
    * @exception MdException
    */
   public void saveWhereClauseToOMR(OMRAdapter omr) throws RemoteException, MdException
   {
      RowSelector mdoRowSel;
      IRowSelector rowSel=null;

      // get the classifier map
      ClassifierMap mdoCM = getClassifierMapObject(omr);
      // if ClassifierMap does not have an associated RowSelector, then we have to create one
      AssociationList al = mdoCM.getAssociatedRowSelectors();

      // Only the first associated row selector is reused. If there is none, or it cannot be
      // acquired, a new one is created and tied to the classifier map by its FQID.
      if(al.size() > 0)
      {
          mdoRowSel = (RowSelector)al.get(0);
          rowSel = (IRowSelector) omr.acquireObject(mdoRowSel);
      }

      if(rowSel == null)
      {
          rowSel = getModel().getObjectFactory().createNewRowSelector(getID());
          // associate the row selector with the classifier map
          rowSel.setClassifierMapID(mdoCM.getFQID());
      }

      // A null expression is set as well, so clearing the where clause is saved too.
      rowSel.setExpression(m_whereExpression);

      rowSel.saveToOMR(omr);

      mdoRowSel = (RowSelector)omr.acquireOMRObject(rowSel);

      // There cannot be any expression without a row selector
      if (m_whereExpression != null)
      {
      	m_whereExpression.setSubstituteVariablesAnchor(mdoCM);
      	m_whereExpression.setSourceCodeAnchor(mdoRowSel);
      	m_whereExpression.setTextStoreRole("Where Source");
      	m_whereExpression.saveToOMR(omr);
      }

      // This runs for reused and new row selectors alike.
      mdoCM.getAssociatedRowSelectors().add(mdoRowSel);
   }

    /**
    * Load the object from the metadata repository
    *
    * @param omr wrapper for the connection to the metadata repository
    */
   public void loadFromOMR(
      OMRAdapter omr
      ) throws MdException, RemoteException
   {
      super.loadFromOMR(omr);

      ITextExpression whereExpression = loadWhereClauseFromOMR(omr);
      // This goes through the setter, so it may record an undo edit, queue the previous expression
      // for deletion and fire the change event. A null result clears a where expression that was
      // already set.
      setWhereExpression(whereExpression);

      setChanged(false);
   }

   /**
    * Retrieve the where clause info from the OMR and return a complete TextExpression object
    *
    * @param omr the OMRAdapter representing the metadata connection.
    *
    * @return an ITextExpression that reflects metadata
    *
    * @exception RemoteException
    * @exception MdException
    */
   public ITextExpression loadWhereClauseFromOMR(OMRAdapter omr) throws RemoteException, MdException
   {
      ClassifierMap map = this.getClassifierMapObject(omr);
      RowSelector rowSelector = null;
      IRowSelector rowSel = null;

      // A transform with no classifier map or no row selector loads as having no where clause.
      if (map == null) return null;

      rowSelector = map.getAssociatedRowSelector();

      if (rowSelector == null) return null;

      rowSel = (IRowSelector)omr.acquireObject(rowSelector);

      if (rowSel == null) return null;

      return rowSel.getExpression();
   }

   // undoable where clause
   private class SetWhereExpressionUndoable extends AbstractUndoableEdit
   {
      public SetWhereExpressionUndoable(ITextExpression oldWhereExpression, ITextExpression newWhereExpression)
      {
         m_oldWhereExpression = oldWhereExpression;
         m_newWhereExpression = newWhereExpression;
      }

      public void undo()
      {
         super.undo();
         setWhereExpression(m_oldWhereExpression);
      }

      public void redo()
      {
         super.redo();
         setWhereExpression(m_newWhereExpression);
      }

      private ITextExpression m_oldWhereExpression;
      private ITextExpression m_newWhereExpression;
   }
}
