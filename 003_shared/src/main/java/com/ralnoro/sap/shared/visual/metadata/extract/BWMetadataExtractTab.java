/*
 * Provides a wizard tab where the user picks the extraction scope, either full BW metadata details
 * or one named InfoCube or ODS object, plus a merge option, and then runs the extraction when the
 * wizard saves. Loading from the model only fills the read-only library path from the SAP wizard
 * context. Saving runs extractMetadata by name through a MethodInvocator inside an OpRequestUI
 * progress request, then reports success or the captured exception in a log dialog or message.
 * State is shared through the parent WAWizardDialog's wizard data: "AppServer", "SAPContext", and
 * "SaveSASCodeFile", the last one published by ExtractSaveSASCodeTab.validateData.
 */
package com.ralnoro.sap.shared.visual.metadata.extract;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.sap.shared.R3SDUtil;
import com.ralnoro.sap.shared.SAPWizardContext;
import com.ralnoro.sap.shared.SASLogDialog;
import com.ralnoro.sap.shared.dal.BWExtractDataAccessLayer;
import com.ralnoro.sap.shared.util.MethodInvocator;
import com.ralnoro.sap.shared.util.resource.IPropertyBundle;
import com.ralnoro.sap.shared.util.resource.PropertyBundleFactory;
import com.ralnoro.swing.visuals.util.Util;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.rmi.RemoteException;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class BWMetadataExtractTab extends WsDescriptionWizardTab implements ItemListener
{

  /**
   * Looked up by this class; supplies every label, tooltip, message and format string the tab
   * shows.
   */
  private IPropertyBundle bundle = PropertyBundleFactory.getPropertyBundle(this.getClass());
  /**
   * Read-only display of the metadata library directory, filled only by doDataExchange(false); its
   * text becomes argument {0} of the finish message.
   */
  private JTextField m_metaDirField;
  /**
   * Passed as the merge flag to both extraction overloads in extractMetadata.
   */
  private JCheckBox mergeBtn;

  // Name of the InfoCube or ODS object to extract.
  private WATextField m_infoCubeField;

  /**
   * Both radio buttons share one ButtonGroup and the details button starts selected, so exactly
   * one of them is selected at any time.
   */
  private JRadioButton m_specificObjRB;
  private JRadioButton m_metaDetailsRB;

  /**
   * Created lazily by getDAL and dropped in saveSettingsAndCleanUp.
   */
  private BWExtractDataAccessLayer m_dal;

  /***********************************************************
  * BWMetadataExtractTab creates the UI that provides field selection.
  ***********************************************************/
  public BWMetadataExtractTab()
  {
    setDescription(bundle.getString("BWMetadataExtractTab.Description.txt"));

    setHelpProduct ("wdbr3");
    setHelpTopic("extractbw_win_metadata");

    // The widget fields are assigned only while layoutWidgets runs here, so every other method
    // depends on construction having completed.
    initialize();
    layoutWidgets();
  }

  /***********************************************************
  * In the <code>layoutWidgets</code> method we layout all the
  * tab's UI elements.
  ***********************************************************/
  protected void layoutWidgets()
  {
    this.setLayout(new GridBagLayout());

    // Row 0 holds the library panel and row 1 the type panel; a weightx of 1.0 with HORIZONTAL
    // fill stretches both to the tab's width.
    this.add(createMetadataDirPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 20, 10), 0, 0));

    this.add(createMetadataTypePanel(), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(20, 10, 20, 10), 0, 0));
  }

  private WAPanel createMetadataDirPanel()
  {
    WAPanel rc = new WAPanel();
    rc.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), bundle.getString("SAPMetadataExtractTab.MetadataLibrary.Title.txt")));

    rc.setLayout(new GridBagLayout());

    JLabel label = new JLabel(bundle.getString("SAPMetadataExtractTab.SelectedPath.txt"));
    m_metaDirField = new WATextField(30);
    // Neither editable nor focusable, because the path comes only from the wizard context and not
    // from user input.
    m_metaDirField.setEditable(false);
    m_metaDirField.setFocusable(false);

    label.setLabelFor(m_metaDirField);


    mergeBtn = new JCheckBox();
    Util.configureMnemonicForButton (mergeBtn, bundle.getString("SAPMetadataExtractTab.MergeMetadata.txt"));
    mergeBtn.setToolTipText(bundle.getString("SAPMetadataExtractTab.MergeMetadata.tooltip.txt"));

    rc.add(label, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 5, 10), 0, 0));
    rc.add(m_metaDirField, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 10), 0, 0));

    rc.add(mergeBtn, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 10, 10), 0, 0));
    return rc;
  }

  private WAPanel createMetadataTypePanel()
  {
    WAPanel rc = new WAPanel();
    rc.setLayout(new GridBagLayout());

    rc.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), bundle.getString("SAPMetadataExtractTab.MetadataType.Title.txt")));

    m_metaDetailsRB = new JRadioButton();
    Util.configureMnemonicForButton (m_metaDetailsRB, bundle.getString("BWMetadataExtractTab.BWMetaDetails.Checkbox.txt"));
    m_metaDetailsRB.setToolTipText(bundle.getString("BWMetadataExtractTab.BWMetaDetails.Tooltip.txt"));
    // Details mode is the default, which is why the object name field below starts disabled.
    m_metaDetailsRB.setSelected(true);

    m_specificObjRB = new JRadioButton();
    Util.configureMnemonicForButton (m_specificObjRB, bundle.getString("BWMetadataExtractTab.InfoCube.or.ODS.only.Checkbox.txt"));
    m_specificObjRB.setToolTipText(bundle.getString("BWMetadataExtractTab.InfoCube.or.ODS.only.Tooltip.txt"));
    m_infoCubeField = new WATextField(30);
    m_infoCubeField.setEnabled(false);
    m_infoCubeField.setEditable(false);
    // Only the specific-object button is listened to: selecting the details button deselects it
    // through the group, which also fires an item event from this button, so one listener covers
    // both directions.
    m_specificObjRB.addItemListener(this);


    ButtonGroup grp = new ButtonGroup();
    grp.add(m_metaDetailsRB);
    grp.add(m_specificObjRB);

    rc.add(m_metaDetailsRB, new GridBagConstraints(0, 1, 5, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 10, 5), 0, 0));
    rc.add(m_specificObjRB, new GridBagConstraints(0, 2, 4, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 10, 5), 0, 0));
    // The name field sits at column 5 of row 2, to the right of the radio button that spans
    // columns 0 to 3.
    rc.add(m_infoCubeField, new GridBagConstraints(5, 2, 3, 1, 1.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 10, 5), 0, 0));

    return rc;
  }

  /***********************************************************
  * Enables the object name field while the specific object
  * radio button is selected.
  ***********************************************************/
  public void itemStateChanged(ItemEvent e)
  {
    // Reacts only to events from the specific-object button and mirrors its selection into both
    // the enabled and the editable state of the name field.
    if (e.getSource() == m_specificObjRB)
    {
      boolean flag = m_specificObjRB.isSelected();
      m_infoCubeField.setEnabled(flag);
      m_infoCubeField.setEditable(flag);
    }
  }


  /***********************************************************
  * Parent window is always WAWizardDialog
  ***********************************************************/
  protected WAWizardDialog getWizardParent()
  {
    // Throws ClassCastException if the tab is placed in any other top-level container.
    return (WAWizardDialog)getTopLevelAncestor();
  }

  /***********************************************************
  * Get the current app server
  ***********************************************************/
  protected WsAppServer getAppServer()
  {
    // Reads the server that the wizard stored under "AppServer"; the DAL and the log dialogs both
    // use it.
    return (WsAppServer)getWizardParent().getWizardData("AppServer");
  }

  /***********************************************************
  * Get the SAPWizardContext
  ***********************************************************/
  protected SAPWizardContext getSAPWizardContext()
  {
    return (SAPWizardContext)((WAWizardDialog)getTopLevelAncestor()).getWizardData("SAPContext");
  }


  /***********************************************************
  * doDataExchange moves info from the UI into
  * the metadata model(From the Model to the UI if the param is false).
  * When saving, the extraction is run; returns false if it fails
  * unexpectedly.
  ***********************************************************/
  public boolean doDataExchange(boolean saveToModel)
  {
    // Load direction: only the library path is refreshed; a null library leaves the field's
    // current text unchanged.
    if (saveToModel == false)
    {
      SASLibrary metaLib = getSAPWizardContext().getSAPMetaLibrary();
      if (metaLib != null)
      {
        m_metaDirField.setText(R3SDUtil.getDirectoryName(metaLib));
      }
      return true;
    }

    // The wait cursor is reset in the finally block on every exit path, including the early return
    // on failure.
    R3SDUtil.waitCursor(this);

    try
    {
      OpRequestUI request = new OpRequestUI(
                                Workspace.getWorkspace(),
                                bundle.getString("SAPMetadataExtractTab.Extract.in.Progress.Title1.txt"),
                                bundle.getString("SAPMetadataExtractTab.Extract.in.Progress.Title2.txt"),
                                " ");

      request.setDelayBeforeProgressCancelDialog(200);
      // extractMetadata is invoked by its name with no arguments, so renaming that method breaks
      // this call; its exceptions come back through getException once execute returns, instead of
      // propagating here.
      MethodInvocator runnable =
        new MethodInvocator(this, "extractMetadata", null);
      request.execute(runnable);


      Exception ex;
      // The message falls back from the localized text to getMessage and then to toString, so the
      // user always gets non-null text.
      if((ex = runnable.getException()) != null)
      {
        Workspace.getDefaultLogger().error("", ex);
        String msg = runnable.getException().getLocalizedMessage();
        if (msg == null)
        {
          msg = runnable.getException().getMessage();

          if (msg == null)
          {
            msg = runnable.getException().toString();
          }
        }

        // Branches are tested in this order and the first match wins: code failures get the
        // three-part log dialog, metadata and remote exceptions get their dedicated handlers, and
        // everything else gets a plain error message.
        if (ex instanceof WsAppServerCodeException)
        {
          Object[] messages = new Object[]
          {
            bundle.getString("SAPMetadataExtractTab.failure.message.txt"),
            msg,
            bundle.getString("SAPMetadataExtractTab.message.view.log.txt")
          };

          SASLogDialog.showLogDialog(
            (WAWizardDialog)this.getTopLevelAncestor(),
            getAppServer(),
            0,
            messages,
            bundle.getString("SAPMetadataExtractTab.failure.title.txt"),
            "");
        }
        else if (ex instanceof WsAppServerFailException)
        {
          MessageUtil.displayMessage(msg, JOptionPane.ERROR_MESSAGE);
        }
        else if (ex instanceof MdException)
        {
          MessageUtil.displayMetadataExceptionMessage( ( MdException)ex, "Reading");
        }
        else if (ex instanceof RemoteException)
        {
          Workspace.handleRemoteException( (RemoteException)ex );
        }
        else
        {
          MessageUtil.displayMessage(msg, JOptionPane.ERROR_MESSAGE);
        }
      }
      else
      {
        // Reached only when extractMetadata raised nothing.
        SASLogDialog.showLogDialog(
          (WAWizardDialog)this.getTopLevelAncestor(),
          getAppServer(),
          1,
          bundle.getString("SAPMetadataExtractTab.success.message.txt"),
          bundle.getString("SAPMetadataExtractTab.success.title.txt"),
          "");
      }
    }
    catch (Exception e)
    {
      // Only failures while setting up the request or reporting land here and return false;
      // extraction errors handled above still return true.
      Workspace.getDefaultLogger().error("", e);
      MessageUtil.displayMessage(e.getLocalizedMessage());
      return false;
    }
    finally
    {
      R3SDUtil.normalCursor(this);
    }
    return true;
  }

  /***********************************************************
  * Validate the dlg data
  *
  * @return boolean flag. True if data is valid.
  ***********************************************************/
  public boolean validateData()
  {
    // Details mode is always valid; specific mode needs a name that is not blank after trimming,
    // so "  " is rejected.
    boolean rc = true;

    if (m_specificObjRB.isSelected())
    {
      String val = m_infoCubeField.getText();
      if (val == null || val.trim().length() == 0)
      {
        MessageUtil.displayMessage(
          bundle.getString(
           "BWMetadataExtractTab.no.infocube.or.ods.error.txt"), JOptionPane.ERROR_MESSAGE);

        rc = false;
      }
    }
    return rc;
  }

  /**
  * Moving forward.
  */
  public void onNext()
  {
    WAWizardDialog parent = getWizardParent();
    // Records that the extraction was requested; onBack stores false under the same key.
    parent.addWizardData("isBWMetadataExtractRequested", true);
  }

  /**
   * Moving backward.
   */
  public void onBack()
  {
    WAWizardDialog parent = getWizardParent();
    parent.addWizardData("isBWMetadataExtractRequested", false);
  }


  /***********************************************************
  * Builds the finish message from the selections in the tab.
  ***********************************************************/
  public String createFinishString()
  {
    String rc;

    if (m_specificObjRB.isSelected())
    {
      // The name is upper-cased for the summary only; extractMetadata passes the field text
      // exactly as typed.
      rc=  bundle.formatString("BWMetadataExtractTab.Selection.single.item.fmt.txt",
                                m_infoCubeField.getText().toUpperCase());
    }
    else
    {
      // The same details flag is passed four times as arguments {1} to {4}, matching the four
      // boolean parameters of the bulk extract call, with the path as {0}.
      Object[] args = {m_metaDirField.getText(),
                       Boolean.toString(m_metaDetailsRB.isSelected()),
                       Boolean.toString(m_metaDetailsRB.isSelected()),
                       Boolean.toString(m_metaDetailsRB.isSelected()),
                       Boolean.toString(m_metaDetailsRB.isSelected())};
      MessageFormat message = new MessageFormat(bundle.getString("BWMetadataExtractTab.Selection.fmt.txt"));
      rc = message.format(args);
    }
    return rc;
  }



  /***********************************************************
  * Cleanup any necessary resources.
  ***********************************************************/
  public void saveSettingsAndCleanUp()
  {
    // Drops the child widgets and nulls the fields; the other methods dereference these fields, so
    // this must be the last call made on the tab.
    removeAll();

    m_specificObjRB = null;
    m_infoCubeField = null;
    m_metaDetailsRB = null;
    m_dal = null;
    super.saveSettingsAndCleanUp();
  }



  /***********************************************************
  * Get the BWExtractDataAccessLayer.
  ***********************************************************/
  protected BWExtractDataAccessLayer getDAL()
  {
    // Only creation is lazy; the server and context are set again on every call, so the DAL always
    // reflects the current wizard data.
    if (m_dal == null)
      m_dal = new BWExtractDataAccessLayer();
    m_dal.setAppServer(getAppServer());
    m_dal.setSAPContext( (SAPWizardContext)getWizardParent().getWizardData("SAPContext"));

    return m_dal;
  }

  /**
   * Runs inside the OpRequestUI started by doDataExchange; its four checked exceptions are exactly
   * the types that doDataExchange sorts.
   */
  public void extractMetadata()
    throws WsAppServerFailException, WsAppServerCodeException, MdException, RemoteException
  {
    WAWizardDialog parent = getWizardParent();
    boolean isMerge = mergeBtn.isSelected();
    // Null when the save-code field was left empty, because ExtractSaveSASCodeTab then removes
    // this key.
    File f = (File)parent.getWizardData("SaveSASCodeFile");

    // Specific mode extracts the single named object; otherwise the bulk overload receives the
    // details flag for all four of its boolean options.
    if (m_specificObjRB.isSelected())
      getDAL().extractMetaData(m_infoCubeField.getText(),
                               isMerge,
                               f);
    else
      getDAL().extractMetaData(
                               m_metaDetailsRB.isSelected(),
                               m_metaDetailsRB.isSelected(),
                               m_metaDetailsRB.isSelected(),
                               m_metaDetailsRB.isSelected(),
                               isMerge, f
                              );
  }
}
