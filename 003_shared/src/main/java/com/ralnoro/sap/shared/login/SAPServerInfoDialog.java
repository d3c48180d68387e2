/*
 * Displays a connection's stored login settings in a read-only dialog. The constructor scans a
 * list of named properties, picks out the connection values by case-insensitive name and passes
 * them to initializeWizard. That method picks one of four connection layouts from which values are
 * present and stacks it above a panel of extra options. Each builder returns its own titled
 * GridBagLayout panel with labels drawn from the shared bundle, so bundle must be set before any
 * builder runs. All text fields are non-editable and the check boxes and method combo are
 * disabled, so the data-exchange and validation hooks just report success.
 */
package com.ralnoro.sap.shared.login;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.swing.visuals.util.Util;
import com.ralnoro.workspace.HelpClassLoader;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.border.TitledBorder;

public class SAPServerInfoDialog
extends WAStandardDialog
{
  /**
   * Resource lookup keyed on this.getClass(), so a subclass gets strings looked up for its own
   * runtime class rather than this one.
   */
  protected WAdminResource bundle;

  /**
   * Lets RemoteException from reading the property list propagate to the caller.
   * IllegalArgumentException from initializeWizard also escapes when no connection method can be
   * built.
   */
  public SAPServerInfoDialog(Dialog parent, String title,
      AssociationList sasClientConnProps) throws RemoteException
  {
    super(parent, title, true);
    setResizable(true);

    bundle = new WAdminResource(this.getClass());

    WAPanel mainPanel = new WAPanel();
    mainPanel.setLayout(new GridBagLayout());
    // The main panel must be registered here because initializeWizard fetches it back through
    // getMainPanel and adds its sections to it.
    setMainPanel(mainPanel);

    setHelpProduct("wdbr3");

    String saplogonid = null;
    String destn = null;
    String ashost = null;
    String sysno = null;
    String router = null;
    String mshost = null;
    String r3name = null;
    String group = null;
    String inEncoding = null;
    String otherOptions = null;
    boolean trace = false;
    boolean batch = false;

    // Walks the list from the end to the start, so when a name occurs more than once the entry
    // with the lowest index is assigned last and wins. For example, entries at index 0 and 1 both
    // named with the app-server host key, holding a and b, leave ashost equal to a.
    for (int j = sasClientConnProps.size() - 1; j >= 0; j--)
    {
      String name = ((Property) sasClientConnProps.get(j)).getPropertyName();
      String value = ((Property) sasClientConnProps.get(j)).getDefaultValue();

      // Names are matched ignoring case and any unmatched name is skipped. The two flags are true
      // only for the exact value "1", so "true" or " 1" leaves them false.
      if (name.equalsIgnoreCase("SAPLogon_ID"))
        saplogonid = value;
      else if (name.equalsIgnoreCase("Dest"))
        destn = value;
      else if (name.equalsIgnoreCase("ASHOST"))
        ashost = value;
      else if (name.equalsIgnoreCase("SysNR"))
        sysno = value;
      else if (name.equalsIgnoreCase("Router"))
        router = value;
      else if (name.equalsIgnoreCase("MSHOST"))
        mshost = value;
      else if (name.equalsIgnoreCase("R3Name"))
        r3name = value;
      else if (name.equalsIgnoreCase("Group"))
        group = value;
      else if (name.equalsIgnoreCase("TRACE"))
        trace = value.equals("1");
      else if (name.equalsIgnoreCase("BatchMode"))
        batch = value.equals("1");
      else if (name.equalsIgnoreCase("INENCODING"))
        inEncoding = value;
      else if (name.equalsIgnoreCase("OptionString"))
        otherOptions = value;
    }

    // Values never found stay null, or false for the flags, and that null-ness is what decides the
    // connection method shown.
    initializeWizard(saplogonid, destn, ashost, sysno, router, mshost, r3name, group, trace, batch, inEncoding, otherOptions);
  }

  /**
   * Tries the methods in a fixed priority: application server, then message server, then logical
   * destination, then logon ID. A branch needs all its required values non-null; for example,
   * ashost set but sysno null with a destination set falls through to the logical destination
   * panel. Router is the one value that may be null inside the message server branch.
   */
  protected void initializeWizard(String saplogonid, String destination, 
                                  String ashost, String sysno, 
                                  String router, 
                                  String mshost, String sapName, String group, 
                                  boolean trace, boolean batch, 
                                  String inEncoding, String otherOptions)
  {
    WAComboBox connType = new WAComboBox();
    WAPanel connPanel;

    if (ashost != null && sysno != null) {
      connPanel = createSAPAppServerPanel(ashost, sysno);
      connType.addItem(bundle.getString("SAPLoginTab.ApplicationServer.txt"));
    } else if (mshost != null && sapName != null && group != null) {
      connPanel = createMsgServerPanel(mshost, router, sapName, group);
      connType.addItem(bundle.getString("SAPLoginTab.MessageServer.txt"));
    } else if (destination != null) {
      connPanel = createLogicalDestPanel(destination);
      connType.addItem(bundle.getString("SAPLoginTab.LogicalDestination.txt"));
    } else if (saplogonid != null) {
      connPanel = createLogonIDPanel(saplogonid);
      connType.addItem(bundle.getString("SAPLoginTab.SAPLogonID.txt"));
    } else {
      // Reached only when no method has its full set of values; the dialog is left unbuilt because
      // this propagates out of the constructor.
      throw new IllegalArgumentException("connect type info not available");
    }

    // Read-only connection method selector and its parameters
    WAPanel connTypePanel = new WAPanel();
    connTypePanel.setLayout(new GridBagLayout());
    connTypePanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
                bundle.getString("SAPLoginTab.ConnectionMethod.txt")));
    // Each branch adds exactly one item before this point, so index 0 always exists here.
    // Disabling the combo makes it a label for the chosen method rather than a selector.
    connType.setSelectedIndex(0);
    connType.setEnabled(false);
    // A gridwidth of 0 equals GridBagConstraints.REMAINDER, making each component the last in its
    // row so the combo and the method panel stack vertically.
    connTypePanel.add(connType, new GridBagConstraints(0, 0, 0, 1, 1.0,
            1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
            new Insets(5, 5, 5, 5), 0, 0));
    connTypePanel.add(connPanel, new GridBagConstraints(0, 1, 0, 
            GridBagConstraints.REMAINDER, 1.0, 1.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

    // Put panels together
    WAPanel mainPanel = getMainPanel();
    mainPanel.add(connTypePanel, new GridBagConstraints(0, 0, 0, 1, 1.0,
            1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
            new Insets(5, 5, 5, 5), 0, 0));
    // Placed in row 1 with REMAINDER height so the options panel sits below the connection section
    // as the last row.
    mainPanel.add(createAdditionalOptionsPanel(trace, batch, inEncoding, otherOptions),
        new GridBagConstraints(0, 1, 0, GridBagConstraints.REMAINDER, 1.0,
            1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
            new Insets(5, 5, 5, 5), 0, 0));
  }
  /**
   * Returns the ClassLoader used for retrieving help files for this class.
   */
  public ClassLoader getHelpClassLoader()
  {
    return HelpClassLoader.getInstance(this.getClass());
  }

  /**
   * Copies nothing and always returns true; all fields are read-only, so there is no edited data
   * to move.
   */
  public boolean doDataExchange(boolean bSaveToModel)
  {
    return true;
  }

  /**
   * Always accepts, since the user cannot change any value shown.
   */
  protected boolean validateData()
  {
    return true;
  }

  // Create login method #1 - SAP Application server login
  private WAPanel createSAPAppServerPanel(String asHost, String sysno)
  {
    WAPanel rc = new WAPanel();
    rc.setLayout(new GridBagLayout());
    rc.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), 
                                  bundle.getString("SAPLoginTab.SAPAppSvrConnPrms.txt")));

    String item = bundle.getString("SAPLoginTab.RFCServerMachine.txt");
    JLabel label = new JLabel();
    Util.configureMnemonicForLabel(label, item);
    WATextField field = createWATextField(asHost);
    // setLabelFor ties the label's mnemonic to the field so the shortcut moves focus there.
    label.setLabelFor(field);
    // Labels get weightx 1.0 and fields 2.0, so spare horizontal width splits 1:2; with 90 extra
    // pixels the label column gains 30 and the field column 60.
    rc.add(label, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                 GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                 new Insets(5, 5, 5, 5), 0, 0));
    rc.add(field, new GridBagConstraints(1, 0, 0, 1, 2.0, 1.0,
                 GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                 new Insets(5, 5, 5, 5), 0, 0));
    label = new JLabel();
    item = bundle.getString("SAPLoginTab.RFCServerSystem.txt");
    Util.configureMnemonicForLabel(label, item);
    field = createWATextField(sysno);
    label.setLabelFor(field);
    rc.add(label, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                 GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                 new Insets(5, 5, 5, 5), 0, 0));
    rc.add(field, new GridBagConstraints(1, 1, 0, 1, 2.0, 1.0,
                 GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                 new Insets(5, 5, 5, 5), 0, 0));

    return rc;
  }

  // Create login method #2 - SAP Message Server
  private WAPanel createMsgServerPanel(String msHost, String router, String sapName, String group)
  {

    WAPanel rc = new WAPanel();
    rc.setLayout(new GridBagLayout());
    rc.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), 
                                  bundle.getString("SAPLoginTab.MsgSrvrPrms.txt")));

    String item = bundle.getString("SAPLoginTab.Host.txt");
    JLabel label = new JLabel();
    Util.configureMnemonicForLabel(label, item);
    WATextField field = createWATextField(msHost);
    label.setLabelFor(field);
    // Lays out a two-by-two grid of label and field pairs: host and name on row 0, router and
    // group on row 1, with columns 0-1 holding the first pair and 2-3 the second.
    rc.add(label, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                 GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                 new Insets(5, 5, 5, 5), 0, 0));
    // Width 1 here, not REMAINDER, because the name pair still follows in columns 2 and 3 of the
    // same row.
    rc.add(field, new GridBagConstraints(1, 0, 1, 1, 2.0, 1.0,
                 GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                 new Insets(5, 5, 5, 5), 0, 0));

    item = bundle.getString("SAPLoginTab.R3Name.txt");
    label = new JLabel();
    Util.configureMnemonicForLabel(label, item);
    field = createWATextField(sapName);
    label.setLabelFor(field);
    rc.add(label, new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0,
                 GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                 new Insets(5, 5, 5, 5), 0, 0));
    rc.add(field, new GridBagConstraints(3, 0, 0, 1, 2.0, 1.0,
                 GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                 new Insets(5, 5, 5, 5), 0, 0));

    item = bundle.getString("SAPLoginTab.Router.txt");
    label = new JLabel();
    Util.configureMnemonicForLabel(label, item);
    field = createWATextField(router);
    label.setLabelFor(field);
    // A gridheight of 0 is REMAINDER, marking this second row as the last in its column.
    rc.add(label, new GridBagConstraints(0, 1, 1, 0, 1.0, 1.0,
                 GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                 new Insets(5, 5, 5, 5), 0, 0));
    rc.add(field, new GridBagConstraints(1, 1, 1, 0, 2.0, 1.0,
                 GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                 new Insets(5, 5, 5, 5), 0, 0));

    item = bundle.getString("SAPLoginTab.Group.txt");
    label = new JLabel();
    Util.configureMnemonicForLabel(label, item);
    field = createWATextField(group);
    label.setLabelFor(field);
    rc.add(label, new GridBagConstraints(2, 1, 1, 0, 1.0, 1.0,
                 GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                 new Insets(5, 5, 5, 5), 0, 0));
    rc.add(field, new GridBagConstraints(3, 1, 0, 0, 2.0, 1.0,
                 GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                 new Insets(5, 5, 5, 5), 0, 0));

    return rc;
  }

  // Create login method #3 - R3 logical destination
  private WAPanel createLogicalDestPanel(String destination)
  {
    WAPanel rc = new WAPanel();
    rc.setLayout(new GridBagLayout());
    rc.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), 
                                  bundle.getString("SAPLoginTab.R3LogicalDestn.txt")));

    JLabel label = new JLabel();
    Util.configureMnemonicForLabel(label, bundle
        .getString("SAPLoginTab.R3Destination.txt"));
    WATextField field = createWATextField(destination);
    label.setLabelFor(field);
    // A single label and field pair that is both last in its row and last in its column, since
    // width and height are both REMAINDER.
    rc.add(label, new GridBagConstraints(0, 0, 1, 0, 1.0, 1.0,
                 GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                 new Insets(5, 5, 5, 5), 0, 0));
    rc.add(field, new GridBagConstraints(1, 0, 0, 0, 2.0, 1.0,
                 GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                 new Insets(5, 5, 5, 5), 0, 0));

    return rc;
  }

  // Create login method #4 - SAP Logon ID
  private WAPanel createLogonIDPanel(String logonId)
  {

    WAPanel rc = new WAPanel();
    rc.setLayout(new GridBagLayout());
    rc.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), 
                                  bundle.getString("SAPLoginTab.SAPLogonIDParameters.txt")));

    JLabel label = new JLabel();
    Util.configureMnemonicForLabel(label, bundle
        .getString("SAPLoginTab.SAPLogonID.label.txt"));
    WATextField field = createWATextField(logonId);
    label.setLabelFor(field);
    rc.add(label, new GridBagConstraints(0, 0, 1, 0, 1.0, 1.0,
                 GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                 new Insets(5, 5, 5, 5), 0, 0));
    rc.add(field, new GridBagConstraints(1, 0, 0, 0, 2.0, 1.0,
                 GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                 new Insets(5, 5, 5, 5), 0, 0));

    return rc;
  }

  private WAPanel createAdditionalOptionsPanel(boolean trace, boolean batch,
      String inEncoding, String otherOptions)
  {
    
    WAPanel rc = new WAPanel();
    rc.setBorder(new TitledBorder(BorderFactory
        .createEtchedBorder(), bundle
        .getString("SAPLoginTab.AdditionalOptionsPanelTitle.txt")));
    rc.setLayout(new GridBagLayout());

    // Trace and Batch checkboxes
    String item = bundle.getString("SAPLoginTab.Trace.txt");
    // Each check box starts in the state of its flag and is disabled, so it shows the value greyed
    // out and cannot be toggled.
    JCheckBox checker = new JCheckBox(item, trace);
    checker.setEnabled(false);
    Util.configureMnemonicForButton(checker, item);
    rc.add(checker, new GridBagConstraints(0, 0, 0, 1, 1.0, 1.0,
             GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
             new Insets(5, 5, 5, 5), 0, 0));

    item = bundle.getString("SAPLoginTab.Batch.txt");
    checker = new JCheckBox(item, batch);
    checker.setEnabled(false);
    Util.configureMnemonicForButton(checker, item);
    rc.add(checker, new GridBagConstraints(0, 1, 0, 1, 1.0, 1.0,
             GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
             new Insets(5, 5, 5, 5), 0, 0));

    // Incoming Encoding
    item = bundle.getString("SAPLoginTab.InEncoding.txt");
    JLabel label = new JLabel();
    Util.configureMnemonicForLabel(label, item);
    WATextField field = createWATextField(inEncoding);
    label.setLabelFor(field);
    // Rows 0 and 1 hold the check boxes at full width; rows 2 and 3 hold label and field pairs,
    // with the other-options row given REMAINDER height as the last row.
    rc.add(label, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
             GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
             new Insets(5, 5, 5, 5), 0, 0));
    rc.add(field, new GridBagConstraints(1, 2, 0, 1, 2.0, 1.0,
             GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
             new Insets(5, 5, 5, 5), 0, 0));
    
    // Other Options
    item = bundle.getString("SAPLoginTab.OtherOptions.txt");
    JLabel labelOtherOptions = new JLabel();
    Util.configureMnemonicForLabel(labelOtherOptions, item);
    WATextField fieldOtherOptions = createWATextField(otherOptions);
    labelOtherOptions.setLabelFor(fieldOtherOptions);
    rc.add(labelOtherOptions, new GridBagConstraints(0, 3, 1, 0, 1.0, 1.0,
             GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
             new Insets(5, 5, 5, 5), 0, 0));
    rc.add(fieldOtherOptions, new GridBagConstraints(1, 3, 0, 0, 2.0, 1.0,
             GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
             new Insets(5, 5, 5, 5), 0, 0));

    return rc;
  }

  /**
   * Every text field in the dialog comes from here: 20 columns wide and non-editable, which in
   * Swing still lets the user select and copy the text, unlike a disabled field.
   */
  private WATextField createWATextField(String content)
  {
    WATextField rc = new WATextField(20);
    rc.setText(content);
    rc.setEditable(false);
    return rc;
  }
}
