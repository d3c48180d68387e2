/*
 * Builds SAS program text for SAP BW metadata work and returns it as one string. Each public gen
 * method reads SAS macro templates from the classpath into a StringBuffer through
 * readMacroCodeTemplate, then appends generated statements and one macro invocation. Templates
 * always come before the invocation, so the macros are defined by the time they are called. Most
 * generators also emit a proc datasets delete for the output dataset first. The two extract
 * variants wrap this with appendInitStatements and clear both librefs at the end. getErrorMessage
 * turns a macro message code into localized text.
 */
package com.ralnoro.sap.shared.macrocodegen;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.sap.shared.util.resource.PropertyBundleFactory;
import com.ralnoro.workspace.LibraryUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.rmi.RemoteException;
import java.util.Calendar;

public class BWMacroCodegen {

   /**
    * Message codes that getErrorMessage accepts. Matching is case-insensitive. A matched code is
    * looked up under the key "Codegen.msg.<code in lowercase>.txt", so each entry here needs such
    * a key in the property bundle.
    */
   private static final String[] validMessageCodes = new String[] { "macro_name", "error_missing_metatables",
      "error_missing_metatable", "error_invalid_object", "error_invalid_parameter", "warn_no_top_infoarea",
      "error_missing_table", "error_ods_notintables", "error_fact_notintables", "error_nodetails",
      "error_incomplete_metadata", "bapireturn" };

   /**
    * Classpath resource path read by readMacroCodeTemplate through the class loader, so the
    * template must be packaged under this path. The other get...TemplateName methods follow the
    * same pattern.
    */
   public static String getBWExtTemplateName() {
      return "com/ralnoro/sap/shared/macrocodegen/BWExtTemplate.sas";
   }

   public static String getRsdGetNameTemplateName() {
      return "com/ralnoro/sap/shared/macrocodegen/RsdGetNameTemplate.sas";
   }

   public static String getUtilTemplateName() {
      return "com/ralnoro/sap/shared/macrocodegen/UtilTemplate.sas";
   }

   public static String getBWTreeTemplateName() {
      return "com/ralnoro/sap/shared/macrocodegen/BWTreeTemplate.sas";
   }

   public static String getBWListOfTablesTemplateName() {
      return "com/ralnoro/sap/shared/macrocodegen/BWListOfTablesTemplate.sas";
   }

   public static String getBWListOfInfoObjectsTemplateName() {
      return "com/ralnoro/sap/shared/macrocodegen/BWListOfInfoobjectsTemplate.sas";
   }

   public static String getBWDataModelTemplateName() {
      return "com/ralnoro/sap/shared/macrocodegen/BWDatamodelTemplate.sas";
   }

   public static String getBWInfoObjectDataModelTemplateName() {
      return "com/ralnoro/sap/shared/macrocodegen/BWIODatamodelTemplate.sas";
   }

   /**
    * Extracts metadata for one named object. All four extract flags are forced to Y. The name is
    * uppercased before it reaches %BWext, so "0ic_c03" becomes object=0IC_C03. cubeOrODSName must
    * not be null because toUpperCase is called on it.
    */
   public static String genBWExtractCode(SASLibrary sapLib, SASLibrary metaLib, String language, char merge,
         String cubeOrODSName, String rcTabName) throws MdException, RemoteException {

      StringBuffer stmt = new StringBuffer(2000);
      appendInitStatements(sapLib, language, metaLib, stmt);
      readMacroCodeTemplate(stmt, getUtilTemplateName());
      readMacroCodeTemplate(stmt, getRsdGetNameTemplateName());
      readMacroCodeTemplate(stmt, getBWExtTemplateName());
      genBWExtMacroCall(sapLib.getLibref(), metaLib.getLibref(), merge, language, true, true, true, true, cubeOrODSName
            .toUpperCase(), rcTabName, stmt);

      // metaLib is cleared first, then sapLib. This comes after the %BWext call so that both
      // librefs assigned by the access paths in appendInitStatements stay usable while the macro
      // runs.
      stmt.append("\nlibname ").append(metaLib.getLibref()).append(" clear;\n");
      stmt.append("\nlibname ").append(sapLib.getLibref()).append(" clear;\n");
      return stmt.toString();
   }

   /**
    * Extraction without an object filter. Passing null as the object name makes genBWExtMacroCall
    * leave out the object= parameter, and the caller chooses which of the four parts to extract.
    */
   public static String genBWExtractCode(SASLibrary sapLib, SASLibrary metaLib, String language, char merge,
         boolean extractTabs, boolean extractFields, boolean extractMetaTabs, boolean extractInfoObjs, String rcTabName)
         throws MdException, RemoteException {

      StringBuffer stmt = new StringBuffer(2000);
      appendInitStatements(sapLib, language, metaLib, stmt);
      readMacroCodeTemplate(stmt, getUtilTemplateName());
      readMacroCodeTemplate(stmt, getRsdGetNameTemplateName());
      readMacroCodeTemplate(stmt, getBWExtTemplateName());

      genBWExtMacroCall(sapLib.getLibref(), metaLib.getLibref(), merge, language, extractTabs, extractFields,
            extractMetaTabs, extractInfoObjs, null, rcTabName, stmt);

      stmt.append("\nlibname ").append(metaLib.getLibref()).append(" clear;\n");
      stmt.append("\nlibname ").append(sapLib.getLibref()).append(" clear;\n");
      return stmt.toString();
   }

   /**
    * Lists the tables of an InfoCube, then rewrites the output so that each qualifying fact table
    * row is repeated once per key figure. The generated view reads work.datamodel, so that dataset
    * has to exist when the data step below opens the view.
    */
   public static String genBWInfoCubeListOfTablesCode(String bwMetaLib, String infocube, String outLib, String outTab,
         String rcTabName) throws MdException, RemoteException {

      StringBuffer stmt = new StringBuffer(1000);
      readMacroCodeTemplate(stmt, getUtilTemplateName());
      readMacroCodeTemplate(stmt, getRsdGetNameTemplateName());
      readMacroCodeTemplate(stmt, getBWListOfTablesTemplateName());

      //delete view/table which may be hanging around
      genDatasetDeleteStmt(outLib, outTab, stmt);
      // A leftover work._datamodel from an earlier run is removed here, before the create view
      // statement that follows the macro call reuses that name.
      genDatasetDeleteStmt("work", "_datamodel", stmt);
      genBWListOfTablesMacroCall(bwMetaLib, infocube, true, outLib, outTab, rcTabName, stmt);

      // The view keeps only rows whose type is KYF. It feeds the hash object in the next step and
      // works as the list of key figures.
      stmt.append("/* create a view for the key figures */\n");
      stmt.append("proc sql;\n");
      stmt.append("  create view work._datamodel as\n");
      stmt.append("    select iobjnm\n");
      stmt.append("       from work.datamodel\n");
      stmt.append("       where type='KYF';\n");
      stmt.append("quit;\n");

      stmt.append("/* add key figures as BWOBJECT to fact tables */\n");
      stmt.append("%let dataset=").append(outLib).append('.').append(outTab).append(";\n");
      // Declaring facttablebw as global creates it empty when it was never set. The quoted
      // reference then resolves, and only the '/F' test can select a row.
      stmt.append("%global facttablebw;\n");
      stmt.append("data &dataset;\n");
      stmt.append("  set &dataset;\n");
      stmt.append("  length iobjnm $30 rc 8;\n");
      stmt.append("  drop iobjnm rc;\n");
      // The hash table and its iterator are built only on the first observation and are kept for
      // the rest of the step. Loading them per row would reread the view every time.
      stmt.append("  if _n_ = 1 then do;\n");
      stmt.append("      declare Hash ht(dataset: 'work._datamodel');\n");
      stmt.append("      declare hiter myiter ('ht');\n");
      stmt.append("      ht.defineKey('iobjnm');\n");
      stmt.append("      ht.defineData('iobjnm');\n");
      stmt.append("      ht.defineDone();\n");
      stmt.append("  end;\n");
      stmt.append("  if table_type = 'FACT' then do;\n");
      // A FACT row qualifies when its uppercased name contains "/F" after the first character, or
      // when it equals &facttablebw. A qualifying row is output once per key figure with bwobject
      // set to that key figure, so three key figures yield three rows. If the view is empty,
      // myiter.first() returns nonzero and the row is not output. Non-qualifying rows and non-FACT
      // rows pass through once.
      stmt.append("     if index (upcase(name),'/F') > 1 or \"&facttablebw\" = name then do;\n");
      stmt.append("         rc=myiter.first();\n");
      stmt.append("         do while(rc=0);\n");
      stmt.append("            bwobject = iobjnm;\n");
      stmt.append("            output;\n");
      stmt.append("            rc=myiter.next();\n");
      stmt.append("         end;\n");
      stmt.append("     end;\n");
      stmt.append("     else output;\n");
      stmt.append("  end;\n");
      stmt.append("  else output;\n");
      stmt.append("run;\n");

      return stmt.toString();
   }

   /**
    * Also reads the data model template besides the list-of-tables template. After the list is
    * built, the generated checkvalidity macro reads returncode from work.<rcTab>. Only when that
    * code is 0 does it delete the rows with Seqno=2 and table_type FACT from the output. errcode
    * starts at 0, so a return table with no rows leaves it at 0 and the delete still runs.
    */
   public static String genBWListOfTablesCode(String bwMetaLib, String objName, boolean isInfoCube, String outLib,
         String outTab, String rcTab) throws MdException, RemoteException {

      StringBuffer stmt = new StringBuffer(2000);
      readMacroCodeTemplate(stmt, getUtilTemplateName());
      readMacroCodeTemplate(stmt, getRsdGetNameTemplateName());
      readMacroCodeTemplate(stmt, getBWListOfTablesTemplateName());
      readMacroCodeTemplate(stmt, getBWDataModelTemplateName());

      //delete view/table which may be hanging around
      genDatasetDeleteStmt(outLib, outTab, stmt);
      genBWListOfTablesMacroCall(bwMetaLib, objName, isInfoCube, outLib, outTab, rcTab, stmt);

      stmt.append("%macro checkvalidity;\n");
      stmt.append("%let errcode=0;\n");
      stmt.append("proc sql noprint;\n");
      stmt.append("select returncode into :errcode from work.").append(rcTab).append(";\n");
      stmt.append("quit;\n");
      stmt.append("%if &errcode EQ 0 %then %do;\n");
      stmt.append("proc sql noprint;\n");
      stmt.append("  delete from ").append(outLib).append('.').append(outTab);
      stmt.append("  where Seqno=2 and upcase(table_type)='FACT' ;");
      stmt.append("quit;\n");
      stmt.append("%end;\n");
      stmt.append("%mend;\n");
      stmt.append("%checkvalidity;\n");
      return stmt.toString();
   }

   /**
    * Generates the %BWDatamodel call for an InfoCube or, when isInfoCube is false, an ODS object.
    * withFieldNames adds the sapColNm=FIELDNAME parameter.
    */
   public static String genBWDataModelCode(String metaLibref, String objName, boolean isInfoCube,
         boolean withFieldNames, String outLib, String outTab, String rcTabName) throws MdException, RemoteException {

      StringBuffer stmt = new StringBuffer(2000);
      readMacroCodeTemplate(stmt, getUtilTemplateName());
      readMacroCodeTemplate(stmt, getRsdGetNameTemplateName());
      readMacroCodeTemplate(stmt, getBWDataModelTemplateName());

      genDatasetDeleteStmt(outLib, outTab, stmt);
      genBwDataModelMacroCall(metaLibref, objName, isInfoCube, withFieldNames, outLib, outTab, rcTabName, stmt);

      return stmt.toString();
   }

   /**
    * Unlike the other generators, this one reads only the utility template and the InfoObjects
    * template, not the name-lookup template.
    */
   public static String genBWListOfInfoObjectsCode(String metaLibref, String objName, boolean isInfoCube, String outLib,
         String outTab, String rcTabName) throws MdException, RemoteException {
      StringBuffer stmt = new StringBuffer(2000);
      readMacroCodeTemplate(stmt, getUtilTemplateName());
      readMacroCodeTemplate(stmt, getBWListOfInfoObjectsTemplateName());

      genDatasetDeleteStmt(outLib, outTab, stmt);

      stmt.append("%BWlistOfInfoobjects(\n");
      stmt.append("   bwmetalib=").append(metaLibref).append(", \n");
      stmt.append("       object=").append(objName).append(",\n");
      stmt.append("       objType=").append(isInfoCube ? "INFOCUBE" : "ODS").append(",\n");
      stmt.append("       out=").append(outLib).append('.').append(outTab).append(",\n");
      stmt.append("       return=").append(rcTabName);
      stmt.append(");\n");
      return stmt.toString();
   }

   /**
    * Generates a %bwtree call with fixed arguments: nodes=A and the default text "No text found".
    * Only the library, the output dataset and the return table vary.
    */
   public static String genBWTreeMacroCode(String metaLibref, String outLib, String outTab, String rcTabName)
         throws MdException, RemoteException {

      StringBuffer stmt = new StringBuffer(200);
      readMacroCodeTemplate(stmt, getUtilTemplateName());
      readMacroCodeTemplate(stmt, getRsdGetNameTemplateName());
      readMacroCodeTemplate(stmt, getBWTreeTemplateName());

      genDatasetDeleteStmt(outLib, outTab, stmt);

      stmt.append("%bwtree(\n");
      stmt.append("   bwmetalib=").append(metaLibref).append(", \n");
      stmt.append("   out=").append(outLib).append('.').append(outTab).append(", \n");
      stmt.append("   default_text=%str(No text found), \n");
      stmt.append("   nodes=A, \n");
      stmt.append("   return=").append(rcTabName);
      stmt.append("); \n");
      return stmt.toString();
   }

   /**
    * The input dataset inLib.inTab and its column inField are passed as in= and id=. The results
    * go to outLib.outTab, which is deleted beforehand.
    */
   public static String genBWInfoObjectDataModelMacroCode(String metaLibref, String inLib, String inTab,
         String inField, String outLib, String outTab, String rcTabName) throws MdException, RemoteException {

      StringBuffer stmt = new StringBuffer(200);
      readMacroCodeTemplate(stmt, getUtilTemplateName());
      readMacroCodeTemplate(stmt, getRsdGetNameTemplateName());
      readMacroCodeTemplate(stmt, getBWInfoObjectDataModelTemplateName());

      genDatasetDeleteStmt(outLib, outTab, stmt);

      stmt.append("%BWIODatamodel(\n");
      stmt.append("   bwmetalib=").append(metaLibref).append(", \n");
      stmt.append("   in=").append(inLib).append('.').append(inTab).append(", \n");
      stmt.append("   id=").append(inField).append(", \n");
      stmt.append("   out=").append(outLib).append('.').append(outTab).append(", \n");
      stmt.append("   return=").append(rcTabName);
      stmt.append("); \n");
      return stmt.toString();
   }

   public static String getErrorMessage(String macro_name) {
      return getErrorMessage(macro_name, null);
   }

   /**
    * A null or empty code yields the generic message. A listed code yields its own message
    * formatted with parmString, so "BAPIRETURN" matches "bapireturn" and uses the key
    * Codegen.msg.bapireturn.txt. Any other code yields an empty string rather than null.
    */
   public static String getErrorMessage(String macro_name, String parmString) {
      if (null == macro_name || 0 == macro_name.length()) {
         return PropertyBundleFactory.getPropertyBundle(BWMacroCodegen.class).getString("Codegen.msg.generic.txt");
      } else {
         for (int i = 0; i < BWMacroCodegen.validMessageCodes.length; i++) {
            if (BWMacroCodegen.validMessageCodes[i].equalsIgnoreCase(macro_name)) {
               return PropertyBundleFactory.getPropertyBundle(BWMacroCodegen.class).formatString(
                     "Codegen.msg." + macro_name.toLowerCase() + ".txt", parmString);
            }
         }
      }
      return "";
   }

   /**
    * Writes the program preamble: the header comment, options that silence macro logging and
    * notes, an empty bw_rfc_logon_info, and the access path statements for the SAP library and
    * then the metadata library. It then sets bwlib to the metadata libref and declares language
    * and macrorc. macrorc starts at 1, so %BWext is expected to set it.
    */
   private final static void appendInitStatements(SASLibrary sapLib, String language, SASLibrary metaLib, StringBuffer stmt)
         throws MdException, RemoteException {
      generateCopyRightStmt(stmt);
      stmt.append('\n');
      stmt.append("options threads=0 mlogic=0 mprint = 0 nonotes symbolgen=0;\n");
      stmt.append("%let bw_rfc_logon_info=;\n");
      stmt.append(LibraryUtil.getAccessPath(sapLib));
      stmt.append(LibraryUtil.getAccessPath(metaLib));

      stmt.append("%let bwlib=").append(metaLib.getLibref()).append(";\n");

      stmt.append("%global macrorc language;\n");
      stmt.append("%let language=").append(language).append(";\n");
      stmt.append("%let macrorc=1;\n\n");
   }

   public static void generateCopyRightStmt(StringBuffer stmt) {
      stmt.append("/* ***********************************************************************\n");
      // The year is taken from the current calendar each time code is generated.
      stmt.append(" * Copyright (C) ").append(Calendar.getInstance().get(Calendar.YEAR));
      stmt.append(" Example Vendor Ltd., Anytown, ST 00000-0000\n");
      stmt.append(" * ***********************************************************************\n");
      stmt.append(" *  PRODUCT:    SAS Data Surveyor for SAP\n");
      stmt.append(" *  SUBSYSTEM:  Access to SAP BW\n");
      stmt.append(" */\n");
   }

   /**
    * Copies a classpath resource line by line into stmt, ending every line with '\n'. filename
    * must name an existing resource.
    */
   public static void readMacroCodeTemplate(StringBuffer stmt, String filename) throws MdException, RemoteException {

      // The resource is decoded with the platform default charset, because no charset is given to
      // InputStreamReader.
      BufferedReader br = new BufferedReader(new InputStreamReader(BWMacroCodegen.class.getClassLoader()
            .getResourceAsStream(filename)));
      String line = null;

      if (null == stmt) {
         stmt = new StringBuffer(1000);
      }
      try {
         while ((line = br.readLine()) != null) {
            stmt.append(line).append('\n');
         }
         // An extra blank line separates this template from whatever is appended next.
         stmt.append('\n');
      } catch (IOException e) {
         // A read failure is wrapped in MdException, and the close in finally ignores its own
         // errors so that it cannot hide this exception.
         throw new MdException(e);
      } finally {
         try {
            br.close();
         } catch (Exception e) {
            // disregard this exception
         }
      }
   }

   /**
    * memtype=(data view) removes a table or a view of that name. nowarn keeps a missing member
    * from producing a warning, so this step is harmless on a first run.
    */
   public static void genDatasetDeleteStmt(String lib, String tab, StringBuffer stmt) {
      stmt.append("/* delete view/table which may be hanging around */\n");
      stmt.append("proc datasets lib=").append(lib);
      stmt.append(" nolist nowarn memtype=(data view);\n");
      stmt.append("   delete ").append(tab).append(";\n");
      stmt.append("quit;\n");
   }

   /**
    * Each boolean becomes Y or N. language is written only when it is non-null and non-empty.
    * object= comes after return=, with its separating comma added only when objname is non-null.
    * For example, objname "X" with empty language produces "... extio=Y,\n return=rc,\n
    * object=X\n);".
    */
   public static void genBWExtMacroCall(String sapLibref, String metaLibref, char merge, String language,
         boolean extractTables, boolean extractFields, boolean extractMetaTabs, boolean extractInfoObjs,
         String objname, String rcTabName, StringBuffer stmt) {
      stmt.append("%BWext(sapbwlib=").append(sapLibref);
      stmt.append(", bwmetalib=").append(metaLibref).append(",\n");
      stmt.append("       merge=").append(merge).append(",\n");
      stmt.append("       exttab=").append(extractTables ? 'Y' : 'N').append(",\n");
      stmt.append("       extfld=").append(extractFields ? 'Y' : 'N').append(",\n");
      stmt.append("       extbw=").append(extractMetaTabs ? 'Y' : 'N').append(",\n");
      stmt.append("       extio=").append(extractInfoObjs ? 'Y' : 'N').append(",\n");
      if (null != language && language.length() > 0) {
         stmt.append("       language=").append(language).append(",\n");
      }
      stmt.append("       return=").append(rcTabName);
      if (objname != null) {
         stmt.append(",\n");
         stmt.append("       object=").append(objname).append('\n');
      }
      stmt.append(");\n");

   }

   /**
    * objType is INFOCUBE when isInfoCube is true and ODS otherwise. return= is written last
    * without a trailing comma, so the closing parenthesis follows it directly.
    */
   public static void genBWListOfTablesMacroCall(String bwMetaLib, String cubeName, boolean isInfoCube, String outLib,
         String outTab, String rcTabName, StringBuffer stmt) {
      stmt.append("%BWListOfTables(\n");
      stmt.append("       bwmetalib=").append(bwMetaLib).append(",\n");
      stmt.append("       object=").append(cubeName).append(",\n");
      stmt.append("       objType=").append(isInfoCube ? "INFOCUBE" : "ODS").append(",\n");
      stmt.append("       out=").append(outLib).append('.').append(outTab).append(",\n");
      stmt.append("       return=").append(rcTabName);
      stmt.append(");\n");
   }

   public static void genBwDataModelMacroCall(String metaLibref, String objName, boolean isInfoCube,
         boolean withFieldNames, String outLib, String outTab, String rcTabName, StringBuffer stmt) {
      stmt.append("%BWDatamodel(\n");
      stmt.append("   bwmetalib=").append(metaLibref).append(", \n");
      stmt.append("   object=").append(objName).append(",\n");
      stmt.append("   objType=").append(isInfoCube ? "INFOCUBE" : "ODS").append(",\n");
      stmt.append("   out=").append(outLib).append('.').append(outTab).append(",\n");
      // The optional parameter is inserted before return= so that return= stays last and never
      // needs a trailing comma.
      if (withFieldNames)
         stmt.append("   sapColNm=FIELDNAME,\n");
      stmt.append("   return=").append(rcTabName);
      stmt.append(");\n");
   }
}
