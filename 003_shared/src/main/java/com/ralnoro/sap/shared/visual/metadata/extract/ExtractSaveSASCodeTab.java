/*
 * Collects an optional file path for saving the generated SAS code and publishes the checked file
 * in wizard data as "SaveSASCodeFile" for BWMetadataExtractTab.extractMetadata to read.
 * validateData does all the work: it confirms that an existing file is writable and may be
 * replaced, or creates a new empty file to prove the path can be written, and it removes the key
 * when the field is empty. m_sasCodeFile remembers the chosen file so that deleteCodeFile can
 * remove it if it is still empty when the choice changes or the tab is cleaned up. doDataExchange
 * does nothing.
 */
package com.ralnoro.sap.shared.visual.metadata.extract;

import com.ralnoro.sap.shared.R3SDUtil;
import com.ralnoro.sap.shared.SAPIconFactory;
import com.ralnoro.sap.shared.util.resource.IPropertyBundle;
import com.ralnoro.sap.shared.util.resource.PropertyBundleFactory;
import com.ralnoro.sap.shared.visual.swing.GenericButton;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class ExtractSaveSASCodeTab extends WsDescriptionWizardTab
{
  private IPropertyBundle bundle = PropertyBundleFactory.getPropertyBundle(this.getClass());
  private WATextField m_sasFileField;
  /**
   * The file most recently accepted or created by validateData, or null; deleteCodeFile also
   * resets it to null.
   */
  private File m_sasCodeFile;

  /***********************************************************
  * Sole CTor.
  ***********************************************************/
  public ExtractSaveSASCodeTab()
  {
    setDescription(bundle.getString("ExtractSaveSASCodeTab.Description.txt"));

    setHelpTopic("about");
    setHelpProduct ("wdbr3");
    setHelpTopic("extractbw_win_savesasource");

    initialize();
    layoutWidgets();
  }

  /***********************************************************
  * Create presentation for the tab
  ***********************************************************/
  protected void layoutWidgets()
  {
    m_sasFileField = new WATextField(40);
    // GenericButton calls performBrowseNtwk on this tab by name, so that method must stay public
    // and keep its name.
    JButton ntwkFileBtn = new GenericButton(null, SAPIconFactory.getInstance().getIcon("Browse.gif",16), "performBrowseNtwk", this);
    ntwkFileBtn.setToolTipText(bundle.getString("ExtractSaveSASCodeTab.NtwkFileOpenToolTip.txt"));

    this.setLayout(new GridBagLayout());

    JPanel panel = new JPanel();
    panel.setLayout(new GridBagLayout());
    panel.setBorder(new TitledBorder(""));

    panel.add(m_sasFileField, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(15, 5, 5 ,5), 0, 0));
    panel.add(ntwkFileBtn, new GridBagConstraints(2, 0, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(15, 5, 5 ,5), 0, 0));

    this.add(panel, new GridBagConstraints(0, 0, 4, 3, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5 ,5), 0, 0));
  }

  /***********************************************************
  * Browse buttons event handler. This is public as its entry
  * point from an event is performed via reflection.
  ***********************************************************/
  public void performBrowseNtwk()
  {
    // The current text is passed as the starting point for the browse, and the returned value
    // replaces the field's text.
    String file = R3SDUtil.getNtwkFile(m_sasFileField.getText());
    m_sasFileField.setText(file);
  }

  /***********************************************************
  * doDataExchange moves info from the UI into the model
  * (From the Model to the UI if the param is false).
  ***********************************************************/
  public boolean doDataExchange(boolean saveToModel)
  {
    return true;
  }

  /***********************************************************
  * Validate the dlg data
  *
  * @return boolean flag. True if data is valid.
  ***********************************************************/
  public boolean validateData()
  {
    WAWizardDialog parent = (WAWizardDialog)this.getTopLevelAncestor();

    // Trimmed first, so a whitespace-only entry counts as no file.
    String filename = m_sasFileField.getText().trim();
    if (filename.length() != 0)
    {
      // Drops a file created empty by an earlier pass; for example, if a.sas was created and the
      // user comes back and types b.sas, the empty a.sas is deleted before b.sas is checked.
      deleteCodeFile();

      m_sasCodeFile = new File(filename);

      // An existing file must be writable and the user must agree to replace it; either refusal
      // clears m_sasCodeFile and blocks the step.
      if (m_sasCodeFile.exists())
      {
        if (!m_sasCodeFile.canWrite())
        {
          MessageUtil.displayMessage(bundle.getString(
              "ExtractSaveSASCode.invalid.file.txt"), JOptionPane.ERROR_MESSAGE);

          m_sasCodeFile = null;
          return false;
        }
        else if (!showFileReplaceDialog(parent, m_sasCodeFile.getName()))
        {
          m_sasCodeFile = null;
          return false;
        }
      }
     else
     {
       try
       {
         // Creates the file now so that a bad path fails here, during validation, rather than
         // later during extraction.
         m_sasCodeFile.createNewFile();

       }
       catch (IOException e)
       {
         String errMsg = bundle.getString(
             "ExtractSaveSASCode.error.creating.file.txt");

         errMsg += m_sasCodeFile.getAbsolutePath();

         MessageUtil.displayMessage(errMsg, JOptionPane.ERROR_MESSAGE);

         m_sasCodeFile = null;

         return false;
       }

       // A file that was just created but cannot be written is deleted again, so no empty file is
       // left behind.
       if (!m_sasCodeFile.canWrite())
       {
         m_sasCodeFile.delete();
         m_sasCodeFile = null;

         MessageUtil.displayMessage(bundle.getString(
         "ExtractSaveSASCode.invalid.file.txt"), JOptionPane.ERROR_MESSAGE);

         return false;
       }
     }

     // Reached only after all checks pass.
     parent.addWizardData("SaveSASCodeFile", m_sasCodeFile);
    }
    else
    {
       // Removing the key makes extractMetadata receive a null file.
       parent.removeWizardData("SaveSASCodeFile");
      deleteCodeFile();
    }

    return true;
  }

  public void onNext()
  {
    super.onNext();
  }

  /***********************************************************
  * Cleanup any necessary resources.
  ***********************************************************/
  public void saveSettingsAndCleanUp()
  {
    removeAll();

    bundle = null;
    // Deletes the chosen file only if nothing was written to it, so a file holding generated code
    // is kept.
    deleteCodeFile();
    super.saveSettingsAndCleanUp();
  }

  /***********************************************************
  * Delete Empty SAS Code File
  ***********************************************************/
  private final void  deleteCodeFile()
  {
    if (m_sasCodeFile != null)
    {
      // File.length is also 0 for a file that does not exist, so a missing file just clears the
      // field; delete then does nothing.
      if (m_sasCodeFile.length() == 0)
      {
        m_sasCodeFile.delete();
        m_sasCodeFile = null;
      }
    }
  }

  /***********************************************************
  * Asks whether the existing file should be replaced.
  ***********************************************************/
  protected boolean showFileReplaceDialog(WAStandardDialog parent, String filename)
  {
    // The file's name only, not its full path, is inserted into the replace prompt.
    String msg = bundle.formatString(
          "ExtractSaveSASCode.replace.file.txt", filename);

    int choice =
        MessageUtil.displayMessage(
            msg,
            bundle.getString("ExtractSaveSASCode.want.to.replace.file.txt"),
            JOptionPane.OK_CANCEL_OPTION,
            JOptionPane.ERROR_MESSAGE);

    // Only OK counts as consent to replace; any other return value keeps the file.
    return (choice == JOptionPane.OK_OPTION);
 }
}
