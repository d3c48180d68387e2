package com.ralnoro.sap.shared.dal;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.LibraryUtil;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;

import java.io.File;
import java.rmi.RemoteException;

/**
 * The Data Access Layer for the SAP Metadata Extract client.
 *
 */
public class SAPExtractDataAccessLayer extends AbstractBaseDataAccessLayer
{
  /**
   * Empty constructor for the SAP Extract DAL implementation
   *
   */
  public SAPExtractDataAccessLayer()
  {
    super();
  }

  /**
   * Returns the range clause to be used with calling extract procedures
   *
   * @param tabRanges
   * @return
   */
  public String getRangeClause(String[][] tabRanges)
  {
    // Null or empty input yields null rather than an empty string, so callers pass null as "no
    // restriction" and the macros get an empty WHERE= value.
    if (tabRanges == null || tabRanges.length == 0)
    {
      return null;
    }
    boolean isValid = false;
    // Twenty characters per row is only an initial capacity estimate. The buffer grows as needed.
    StringBuffer rc = new StringBuffer(20 * tabRanges.length);
    for (int i = 0; i < tabRanges.length; i++)
    {
      // Each row must be non-null with at least two slots. Slot 0 is the low value and slot 1 the
      // high value, and a row with both null is skipped. Example:
      // {{"a","c"},{null,null},{"x",null}} gives "(TABNAME BETWEEN 'A' and 'C'\n OR TABNAME EQ
      // 'X')".
      if (tabRanges[i][0] != null || tabRanges[i][1] != null)
      {
        // found valid range string - add ranges to buffer
        if (!isValid)
        {
          rc.append('(');
          isValid = true;
        }
        else
        {
          rc.append("\n OR ");
        }
        if (tabRanges[i][0] != null)
        {
          if (tabRanges[i][1] == null)
          {
            // single value comparison
            rc.append("TABNAME EQ '").append(quoteLiteral(tabRanges[i][0])).append('\'');
          }
          else
          {
            // range of values
            rc.append("TABNAME BETWEEN '").append(quoteLiteral(tabRanges[i][0]));
            rc.append("' and '").append(quoteLiteral(tabRanges[i][1])).append('\'');
          }
        }
        else
        {
          // When only the high value is given, it is treated as a single value, just like a low
          // value on its own.
          rc.append("TABNAME EQ '").append(quoteLiteral(tabRanges[i][1])).append('\'');
        }
      }
    }
    // The closing parenthesis is appended even when no row was usable, but that buffer is then
    // discarded and null is returned.
    rc.append(')');
    return isValid ? rc.toString() : null;
  }

  /**
   * Returns the upper case value with embedded single quotes doubled for use
   * inside a single quoted literal
   *
   * @param value
   * @return
   */
  private static String quoteLiteral(String value)
  {
    // Values are upper-cased before quoting. A null value throws NullPointerException, so callers
    // pass only non-null slots.
    String upper = value.toUpperCase();
    StringBuffer sb = new StringBuffer(upper.length() + 4);
    for (int i = 0; i < upper.length(); i++)
    {
      char c = upper.charAt(i);
      // Each quote is doubled so it stays inside the literal. Example: o'k becomes O''K.
      if (c == '\'')
      {
        sb.append('\'');
      }
      sb.append(c);
    }
    return sb.toString();
  }

  /**
   * Executes the procedures for extracting SAP tables, fields, InfoCubes and related SAP artefacts
   * depending on the specified parameters
   *
   * @param tabRangeClause
   * @param extractTabs
   * @param exclSMHViews
   * @param extractFields
   * @param restrictFields
   * @param inclDataModelAndEntities
   * @param mergeResults
   * @param saveCodeFile
   * @throws WsAppServerFailException
   * @throws WsAppServerCodeException
   * @throws MdException
   * @throws RemoteException
   */
  public void extractMetaData(String tabRangeClause, boolean extractTabs,
                              boolean exclSMHViews, boolean extractFields,
                              boolean restrictFields, boolean inclDataModelAndEntities,
                              boolean mergeResults, File saveCodeFile)
      throws WsAppServerFailException, WsAppServerCodeException, MdException,
          RemoteException
  {
    // The statement is built in a fixed order. The two library access statements come first
    // because every macro call and view below refers to their librefs. If no flag is set, only
    // those two statements are submitted.
    StringBuffer stmt = new StringBuffer(1000);
    // insert the libname for the SAP metadata library
    stmt.append(LibraryUtil.getAccessPath(getSAPMetaLib()));
    // insert the libname for SAP connection
    stmt.append(LibraryUtil.getAccessPath(getSAPLib()));
    if (extractTabs)
    {
      // append the SAP table metadata extraction
      appendExtractTablesStmt(tabRangeClause, exclSMHViews, mergeResults, stmt);
    }
    if (extractFields)
    {
      // append the SAP table field metadata extraction
      appendExtractFields(tabRangeClause, exclSMHViews, restrictFields, mergeResults, stmt);
    }
    // Entities, data model and hierarchy are always appended together and in this order.
    if (inclDataModelAndEntities)
    {
      // extract the dimension, infocube, infoobject metadata for entities and the data model
      // to metadata repository
      appendExtractEntities(mergeResults, stmt);
      appendExtractDataModel(mergeResults, stmt);
      appendExtractDataModelHierarchy(mergeResults, stmt);
    }
    String txt = stmt.toString();
    // The generated code is handed to writeCodeFile before submission, with exactly the text that
    // is submitted.
    writeCodeFile(saveCodeFile, txt);
    m_server.submitSASCode(txt);
  }

  protected void appendExtractTablesStmt(String tabRangeClause, boolean exclSMHViews,
                                         boolean isMerge, StringBuffer stmt)
      throws RemoteException
  {
    stmt.append("%extrr3tb(outlib = ").append(getSAPMetaLib().getLibref()).append(",\n");
    stmt.append("LANGUAGE=").append(getSAPLanguage()).append(",\n");
    stmt.append("MERGE=").append(isMerge? "Y" : "N").append(",\n");
    stmt.append("CONN=").append(getSAPLibRef()).append(",\n");
    // Every parameter line ends with a comma except the last, which closes the macro call. A null
    // clause becomes an empty WHERE= value.
    stmt.append("WHERE=").append(tabRangeClause == null? "" : tabRangeClause).append(",\n");
    stmt.append("EXCLUDE_STRUCTURES=").append(exclSMHViews? "Y" : "N").append(");\n");
  }

  protected void appendExtractFields(String tabRangeClause, boolean exclSMHViews,
                                     boolean restrictFields, boolean isMerge,
                                     StringBuffer stmt)
      throws RemoteException
  {
    stmt.append("%extrr3fl(outlib = ").append(getSAPMetaLib().getLibref()).append(",\n");
    stmt.append("LANGUAGE=").append(getSAPLanguage()).append(",\n");
    stmt.append("MERGE=").append(isMerge? "Y" : "N").append(",\n");
    stmt.append("CONN=").append(getSAPLibRef()).append(",\n");
    stmt.append("WHERE=").append(tabRangeClause == null? "" : tabRangeClause).append(",\n");
    // This is the only parameter that differs from the table extraction call.
    stmt.append("TABLES_ONLY=").append(restrictFields? "Y" : "N").append(",\n");
    stmt.append("EXCLUDE_STRUCTURES=").append(exclSMHViews? "Y" : "N").append(");\n");
  }

  protected void appendExtractEntities(boolean isMerge, StringBuffer stmt)
      throws RemoteException
  {
    // create the views - needed to copy filtered contents out of the sap metadata
    stmt.append("data work.dm02l / view=work.dm02l;\n");
    // These are DATA step views, so rows are read from the connection only when the macro uses
    // them. The keep list limits the columns to those read here. Only rows whose as4local is 'A'
    // pass.
    stmt.append("   set ").append(getSAPLibRef()).append(".dm02l(keep=entid as4local);\n");
    stmt.append("   where as4local='A';\n");
    stmt.append("run;\n");
    stmt.append("data work.dm02t / view=work.dm02t;\n");
    stmt.append("   set ").append(getSAPLibRef()).append(".dm02t(keep=as4local sprache entid langbez);\n");
    // Text rows are further limited to the configured language, which is inserted unquoted between
    // the single quotes.
    stmt.append("   where as4local='A' and sprache='").append(getSAPLanguage()).append("';\n");
    stmt.append("run;\n");
    stmt.append("data work.dm25l / view=work.dm25l;\n");
    stmt.append("   set ").append(getSAPLibRef()).append(".dm25l(keep=as4local entid viewname);\n");
    stmt.append("   where as4local='A';\n");
    stmt.append("run;\n");
    stmt.append("data work.dm26l / view=work.dm26l;\n");
    stmt.append("   set ").append(getSAPLibRef()).append(".dm26l(keep=as4local entid tabname);\n");
    stmt.append("   where as4local='A';\n");
    stmt.append("run;\n");
    // call macro for output of the dimension, infocube, and infoobject metadata to the same
    // metadata repository as used for the SAP tables
    stmt.append("%extrr3et(outlib=").append(getSAPMetaLib().getLibref()).append(",\n");
    // tmplib=work tells the macro where the views defined above are found. Their names must match
    // what the macro reads.
    stmt.append("          tmplib=work,\n");
    // %str passes the language and merge flag to the macro as literal text.
    stmt.append("          language=%str(").append(getSAPLanguage()).append("),\n");
    stmt.append("          merge=%str(").append(isMerge? "Y" : "N").append(")\n");
    stmt.append("         );\n");
  }

  protected void appendExtractDataModel(boolean isMerge, StringBuffer stmt)
      throws RemoteException
  {
    // create the views - needed to copy filtered contents out of the sap metadata
    stmt.append("data work.dm40l / view=work.dm40l;\n");
    // No keep list here, so all columns of the source table are exposed through the view.
    stmt.append("   set ").append(getSAPLibRef()).append(".dm40l;\n");
    stmt.append("   where as4local='A';\n");
    stmt.append("run;\n");
    stmt.append("data work.dm40t / view=work.dm40t;\n");
    stmt.append("   set ").append(getSAPLibRef()).append(".dm40t;\n");
    stmt.append("   where as4local='A' and sprache='").append(getSAPLanguage()).append("';\n");
    stmt.append("run;\n");
    // call macro for output of the data model metadata to the same
    // metadata repository as used for the SAP entities
    stmt.append("%extrr3dm(outlib=").append(getSAPMetaLib().getLibref()).append(",\n");
    stmt.append("          tmplib=work,\n");
    stmt.append("          language=%str(").append(getSAPLanguage()).append("),\n");
    stmt.append("          merge=%str(").append(isMerge? "Y" : "N").append(")\n");
    stmt.append("         );\n");
  }

  protected void appendExtractDataModelHierarchy(boolean isMerge, StringBuffer stmt)
      throws RemoteException
  {
    // create the views - needed to copy filtered contents out of the sap metadata
    stmt.append("data work.dm41s / view=work.dm41s;\n");
    stmt.append("   set ").append(getSAPLibRef()).append(".dm41s(keep=as4local dmoid objid objtyp hierpos);\n");
    stmt.append("   where as4local='A';\n");
    stmt.append("run;\n");
    // call macro for output of the data model metadata to the same
    // metadata repository as used for the SAP entities
    stmt.append("%extrr3dh(outlib=").append(getSAPMetaLib().getLibref()).append(",\n");
    stmt.append("          tmplib=work,\n");
    stmt.append("          language=%str(").append(getSAPLanguage()).append("),\n");
    stmt.append("          merge=%str(").append(isMerge? "Y" : "N").append(")\n");
    stmt.append("         );\n");
  }

}
