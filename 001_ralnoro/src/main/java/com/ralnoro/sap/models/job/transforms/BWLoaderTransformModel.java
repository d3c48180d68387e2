package com.ralnoro.sap.models.job.transforms;

import com.ralnoro.etl.models.IComplexPersistableObject;
import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;
import com.ralnoro.etl.models.other.IExtendedAttribute;
import com.ralnoro.metadata.remote.AbstractTransformation;
import com.ralnoro.metadata.remote.Extension;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Variable;
import com.ralnoro.sap.models.job.IBWLoaderTransform;
import com.ralnoro.workspace.WAdminResource;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Abstract base class for the SAP BW Loader transform.
 */

public abstract class BWLoaderTransformModel extends AbstractDataTransform implements IBWLoaderTransform
{
   /**
    * Constructor.
    * @param id the transform ID
    * @param model the model
    */
   public BWLoaderTransformModel(final String id, final IModel model)
   {
      super(id, model);
   }

   // the string bundle
   private static WAdminResource m_bundle = new WAdminResource(BWLoaderTransformModel.class);

   // metadata variable name
   private final static String BWSD_VARIABLENAME_TRANSFORMATIONTYPE = "TRANSFORMATIONTYPE";

   // transformation class and role
   protected static final String TRANSFORMATION_CLASS = "com.ralnoro.sapr3.R3Join.BWLoader";
   protected static final String TRANSFORMATION_ROLE = "Loader";

   // variable keys
   protected static final String BW_CDC_VARIABLE_KEY = "CDC indicator";
   protected static final String BWSD_VARIABLENAME_NODETYPE = "node type";

   // option values
   protected static final String STRING_OPTION_TRUE = "Yes";
   protected static final String STRING_OPTION_FALSE = "No";

   // **************************************************************************
   //  Abstract Base class implementations and overrides
   // **************************************************************************

   /**
    * Returns the type of this transformation.  In this case it is "Loader" meaning
    * that this is a loader transformation.
    *
    * @return the type of this transformation
    */
   public String getTransformRole()
   {
      return TRANSFORMATION_ROLE;
   }

   /**
    * Return the transformation class.
    * @return the transformation class
    */
   protected String getTransformClass()
   {
      return TRANSFORMATION_CLASS;
   }

   /**
    * Retrieve the Transformation ID for this transformation.
    * @return The Transformation ID name
    */
   public static String getTransformTypeID() {return TRANSFORMATION_CLASS;}  // same as transform class

   /**
    * Return the type of the transform.  This type is used when displaying
    * transformations to the user.
    * @return the type of this transform
    */
   public String getDisplayType()
   {
	  return null;
   }

   /**
    * Specifies which type of loader this BWLoaderTransform is.
    * @return which type of loader this BWLoaderTransform is
    */
   public abstract String getBWLoaderTransformationType();

   // **************************************************************************
   //  Methods for persisting the transformation object
   // **************************************************************************

   /**
    * Save this BW model to the OMR
    *
    * @param omr The metadata adapter containing the metadata server and
    * object factories.
    */
   public void saveToOMR(
      OMRAdapter omr
      ) throws MdException, RemoteException
   {
      // isChanged is overridable, so a subclass that tracks more state (such as a where
      // expression) decides here whether anything is written at all.
      if(!isChanged())
          return;

      // The base transform is saved before its metadata object is acquired and the type attribute
      // is written, so the stored type follows getBWLoaderTransformationType on every changed
      // save.
      super.saveToOMR(omr);

      AbstractTransformation mdoTransformationAnchor=(AbstractTransformation)omr.acquireOMRObject(this);
      //save the transformation type
      saveTransformationTypeToOMR(omr,mdoTransformationAnchor,BWSD_VARIABLENAME_TRANSFORMATIONTYPE,this.getBWLoaderTransformationType());

      // The flag is cleared only after every write, so an exception from an earlier step leaves
      // the transform marked changed and a later save writes it again.
      setChanged(false);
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

      // A transform just read from the repository matches it, so it starts out unchanged.
      setChanged(false);
   }

   /**
    * Writes the the transformation type for this loader transformation to OMR.
    *
    * @param omr the OMR-adapter instance
    * @param mdoAnchor the Transformation object in MD.
    * @exception com.ralnoro.metadata.remote.MdException
    * @exception RemoteException
    */
   protected void saveTransformationTypeToOMR(
      OMRAdapter        omr,
      AbstractTransformation    mdoAnchor,
      String            name,
      String            value
      ) throws MdException, RemoteException
   {
      // Save Extended Attribute object
      IExtendedAttribute[] extendedAttributes = getExtendedAttributes();
      IExtendedAttribute extAttr = null;
      // Names match ignoring case and the loop stops at the first hit, so with duplicate names
      // only the first attribute is updated.
      for(int i = 0; (i < extendedAttributes.length) && (extAttr == null); i++)
      {
         if(extendedAttributes[i].getName().equalsIgnoreCase(name))
         {
            extAttr = extendedAttributes[i];
         }
      }

      // If no attribute matches, a new one is created and added to this transform's list.
      // Otherwise the existing attribute keeps its identity and only its value changes.
      if (extAttr == null)
      {
         // The empty description is replaced just below by the bundle label, which is written on
         // every save.
         extAttr = addExtension(name, value, "", this);
      }
      else
      {
         extAttr.setValue(value);
      }

      // set description
      extAttr.setDescription(m_bundle.getString("R3SDWriteMetadata.md.TransformationTypeAttrLabel.txt"));
      // The attribute is saved before its Extension object is acquired and given the
      // transformation anchor as its owner.
      extAttr.saveToOMR(omr);

      // associate the Extension metadata object with the transformation
      Extension mdoExtAttr = (Extension)omr.acquireOMRObject(extAttr);
      mdoExtAttr.setOwningObject(mdoAnchor);
   }

   /**
    * Create an Extended attribute object and add it to the provided complex object.
    *
    * @param name the attribute name, cannot be null or empty string
    * @param value the attribute value
    * @param desc the attribute description
    * @param complexObject the complex object to which the newly created extended attribute will be added
    *
    * @return an IExtendedAttribute type, the newly created extended attribute
    *
    * @exception RemoteException
    */
   protected IExtendedAttribute addExtension(String name, String value, String desc, IComplexPersistableObject complexObject) throws java.rmi.RemoteException
   {
      // The attribute takes its ID from the object passed in and is appended to that object's
      // list, which need not be this transform.
      IExtendedAttribute extAttr = getModel().getObjectFactory().createNewExtendedAttribute(complexObject.getID());
      extAttr.setName(name);
      extAttr.setValue(value);
      extAttr.setDescription(desc);
      complexObject.getExtendedAttributesList().add(extAttr);
      return extAttr;
   }

   /**
    * Write out a variable object that represents the given property
    *
    * @param omr the OMR-adapter instance
    * @param mdoAnchor the Transformation object in MD.
    * @exception com.ralnoro.metadata.remote.MdException
    * @exception RemoteException
    */
   protected void saveVariablesToOMR(OMRAdapter omr,
                                   AbstractTransformation mdoAnchor, String name, String value, String valueType)
   throws MdException, java.rmi.RemoteException
   {
      List lVars = mdoAnchor.getSubstitutionVariables();
      Variable mdoVariable = null;
      Variable var = null; // just a temp holder

      // Variable names match ignoring case and the first hit wins. An existing variable is reused,
      // so repeated saves under one name update it in place.
      for(int i = 0; (i < lVars.size()) && (mdoVariable == null); i++)
      {
         var = (Variable)lVars.get(i);
         if(var.getName().equalsIgnoreCase(name))
            mdoVariable = var;
      }

      // Only when no variable matches is a new one created with a fresh ID and owned by the
      // anchor, which makes it part of the list searched above.
      if(mdoVariable == null)
      {
         String sID = createIDForNewObject();
         mdoVariable = (Variable)omr.acquireOMRObject(sID, "Variable");
         mdoVariable.setOwningTransformation(mdoAnchor);
      }
      // The name is set even on a matched variable, so its stored spelling takes the case of the
      // name passed in.
      mdoVariable.setName(name);
      // The value goes into the marker, which is what loadVariablesFromOMR reads back.
      mdoVariable.setMarker(value);
      mdoVariable.setValueType(valueType);
   }

   /**
    * Retrieves the value of the requested attribute for the provided transformation.
    * @return String value of the variable of the given transformation.
    * @param mdoAnchor the Transformation object in MD
    * @param name the name of the variable whose value is requested.
    * @param defaultValue default value for the variable if nothing is found.
    * @exception MdException
    * @exception RemoteException
    */
   protected String loadVariablesFromOMR(AbstractTransformation mdoAnchor,
                                         String                name,
                                         String                defaultValue
                                      ) throws MdException, java.rmi.RemoteException
   {
      List lVars = mdoAnchor.getSubstitutionVariables();
      String retValue = null;
      Variable var = null; // just a temp holder
      // The loop runs on while the value is still null, so a matching variable with a null marker
      // is passed over for a later match. defaultValue is used only if no match has a marker.
      for(int i = 0; (i < lVars.size()) && (retValue == null); i++)
      {
         var = (Variable)lVars.get(i);
         if(var.getName().equalsIgnoreCase(name))
            retValue = var.getMarker();
      }
      if(retValue == null)
         retValue = defaultValue;
      return retValue;
   }

   /**
    * Retrieves the value of the requested attribute for the provided complex object.
    * @return String value of the variable of the given complex object.
    * @param complexObject complex object
    * @param attributeType type of the extended attribute to be returned
    */
   protected String getExtendendedAttributeValue(IComplexPersistableObject complexObject, String attributeType)
   {
      String value = null;
      IExtendedAttribute extAttr;

      if (complexObject == null) return null;

      IExtendedAttribute[] extAttrs = complexObject.getExtendedAttributes();

      // The loop has no early exit, so when several attributes match ignoring case, the last one's
      // value is returned. A null object or no match gives null.
      for(int i = 0; i < extAttrs.length; i++)
      {
         extAttr = extAttrs[i];
         if(extAttr.getName().equalsIgnoreCase(attributeType))
            value = extAttr.getValue();
      }
      return value;
   }

   // codegen helper functions
   /**
    * Write user where clause to log
    * @param cs the code segment to generate code in
    * @param whereLog2lvl the where clause log
    * @param whereString the current where expression of the loader job
    * @param insideMacro boolean indicates whether we are inside macro
    */
   public void codegenWriteWhereLog(ICodeSegment cs, String whereLog2lvl, String whereString, boolean insideMacro) {

       // For a null or blank clause, no log is written and any existing log table is deleted.
       // codegenDoesWhereMatchLog then finds no table: an empty clause counts as a match and a
       // non-empty one as a mismatch.
       if(whereString == null || whereString.trim().length()<=0) {
           cs.addSourceCode("%let DBXRC = %sysfunc(exist("). addSourceCode(whereLog2lvl). addSourceCode(", DATA));\n");
           cs.addSourceCode("%if &DBXRC ne 0 %then %do;\n").indent();
           cs.genTableDelete(whereLog2lvl);
           cs.addSourceCode("%let DBXRC=0;\n");
           cs.unIndent();
           cs.addSourceCode("%end;\n\n");

           return;
       }

       // %local and %if need a macro context, so outside one the code is wrapped in writeWhereLog,
       // which is called right after %mend.
       if(!insideMacro)
           cs.addSourceCode("%macro writeWhereLog;\n").indent();

       // Newlines become spaces so the clause fits on one %let line. codegenDoesWhereMatchLog
       // applies the same replace and trim, so the two must stay alike or equal clauses will not
       // compare equal.
       whereString = whereString.replaceAll("\n", " ");

       cs.addSourceCode("%local whereClause whereLength;\n");

       cs.addSourceCode("%let whereClause=%str(").addSourceCode(whereString.trim()).addSourceCode(");\n");
       cs.addSourceCode("%if %nrbquote(&whereClause) ne %then %do;\n").indent();
       // quote() wraps the clause in double quotes and doubles any inner ones, so it can sit
       // inside the quoted literal assigned below.
       cs.addSourceCode("%let whereClause=%qsysfunc(quote(%trim(&whereClause)));\n").unIndent();
       cs.addSourceCode("%end;\n");

       cs.addSourceCode("%let whereLength=%eval(%length(&whereClause));\n");
       // A character variable needs a length of at least 1, so an empty clause still yields $1.
       cs.addSourceCode("%if &whereLength <= 0 %then %let whereLength=1;\n");

       cs.addSourceCode("data ").addSourceCode(whereLog2lvl).addSourceCode(";\n").indent();
       cs.addSourceCode("attrib whereclause length=$&whereLength\n").indent();
       cs.addSourceCode("label=\"").addSourceCode(m_bundle.getString("BWLoaderTransformation.UserWhereClause.DataSetLabel.txt")).addSourceCode("\";\n").unIndent();
       cs.addSourceCode("whereclause = \"&whereClause\";\n").unIndent();
       cs.addSourceCode("run;\n");

       cs.addSourceCode("%rcset(&syserr);\n\n");

       // Outside a macro, the definition is closed and invoked at once.
       if(!insideMacro) {
           cs.unIndent();
           cs.addSourceCode("%mend;\n");
           cs.addSourceCode("%writeWhereLog;\n");
       }
   }

   /**
    * Compare the where clause of the log with the current where clause
    * @param cs the code segment to generate code in
    * @param whereLog2lvl fully qualified table name of the log created during the last run
    * @param whereString the current where expression of the loader job
    * @param insideMacro boolean indicates whether we are inside macro
    */
   public void codegenDoesWhereMatchLog(ICodeSegment cs, String whereLog2lvl, String whereString, boolean insideMacro) {

       if(!insideMacro) {
	       cs.addSourceCode("%macro compareWhereLog;\n").indent();
           // wherematch is global so the result outlives the macro. When insideMacro is true, the
           // caller must provide a wherematch visible after this code runs.
           cs.addSourceCode("%global wherematch;\n");
	   }

       // This must match the normalization in codegenWriteWhereLog, or the stored and current
       // clauses will differ.
       whereString = whereString.replaceAll("\n", " ");

       // compare
       cs.addSourceCode("%local whereClause whereLength;\n");

       cs.addSourceCode("%let whereClause=%str(").addSourceCode(whereString.trim()).addSourceCode(");\n");
       cs.addSourceCode("%if %nrbquote(&whereClause) ne %then %do;\n").indent();
       cs.addSourceCode("%let whereClause=%qsysfunc(quote(%trim(&whereClause)));\n").unIndent();
       cs.addSourceCode("%end;\n");

       // assume a mismatch, below we will set it to match if one exists
       cs.addSourceCode("%let wherematch=0;\n");

       cs.addSourceCode("%if %sysfunc(exist(").addSourceCode(whereLog2lvl).addSourceCode(", DATA)) = 1 %then %do;\n").indent();

       cs.addSourceCode("data _null_;\n").indent();
       cs.addSourceCode("set ").addSourceCode(whereLog2lvl).addSourceCode(";\n");
       // Rows that do not match end their iteration here. Only a matching row reaches symput and
       // stop, so with no match the whole log is read and wherematch stays 0.
       cs.addSourceCode("if whereclause = \"&whereClause\";\n");
       cs.addSourceCode("call symput(\"wherematch\", \"1\");\n");
       cs.addSourceCode("stop;\n").unIndent();
       cs.addSourceCode("run;\n").unIndent();
       cs.addSourceCode("%end;\n"); // done with where dataset exist

       // since where expression is empty, dataset where expression will be a match
       if(whereString.trim().length()==0)
           cs.addSourceCode("%else %let wherematch=1;\n");

       if(!insideMacro) {
           cs.unIndent().addSourceCode("%mend;\n");
           cs.addSourceCode("%compareWhereLog;\n");
       }
   }
}
