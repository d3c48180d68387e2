/*
 * Lets the user pick a deployed server component, shows the Client and Language values of that
 * component's first client connection, and lets the user choose the BASE library that holds
 * metadata for it. doDataExchange(false) fills both combo boxes from the data access layer and
 * reselects the component saved in the workspace defaults. Selecting a component runs
 * updateDeployedComponent, which finds the SASIOSR3 engine library and the associated BASE
 * library. validateData assigns both libraries on an application server, stores the results in the
 * shared SAPWizardContext and saves the component. onNext publishes them as wizard data, and
 * doDataExchange(true) rewrites the connection's BASE library association. The one application
 * server is kept in the wizard data under "AppServer" and is replaced only through setAppServer,
 * which disposes the previous one.
 */
package com.ralnoro.sap.shared.login;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Directory;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdStoreUtil;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.SASClientConnection;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.metadata.remote.ServerComponent;
import com.ralnoro.sap.shared.R3SDUtil;
import com.ralnoro.sap.shared.SAPIconFactory;
import com.ralnoro.sap.shared.SAPWizardContext;
import com.ralnoro.sap.shared.SASLogDialog;
import com.ralnoro.sap.shared.WizardTabBase;
import com.ralnoro.sap.shared.dal.ISAPDetailDataAccessLayer;
import com.ralnoro.sap.shared.descriptor.IBrowseMetadata;
import com.ralnoro.sap.shared.util.resource.PropertyBundleFactory;
import com.ralnoro.sap.shared.visual.swing.GenericButton;
import com.ralnoro.services.ServiceException;
import com.ralnoro.swing.visuals.util.Util;
import com.ralnoro.workspace.LibraryUtil;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsAppServerLibraryException;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.border.TitledBorder;

/**
 * This panel handles the SAP login to the selected connection
 * 
 */
public class SAPLoginTab extends WizardTabBase {

	/**
	 * Holds only ServerComponent entries whose first source connection has a SASIOSR3 library,
	 * because doDataExchange filters the others out; a new selection triggers
	 * updateDeployedComponent.
	 */
	private WAComboBox m_dcCombo;
	private JButton m_connTestButton;
	private JButton m_viewServerParms;
	private WATextField m_clientField;
	private WATextField m_languageField;
	/**
	 * Entries come from getListOfSASBaseLibraries; updateMetaLibState accepts both IBrowseMetadata
	 * and SASLibrary entries, but the search in updateDeployedComponent casts every entry to
	 * IBrowseMetadata.
	 */
	private WAComboBox m_metaLibCombo;
	private WATextField m_metaLibDirField;
	/**
	 * Properties of the selected client connection; null until a component is selected, and passed
	 * as is to the server parameter dialog.
	 */
	private AssociationList m_sasClientConnProps;
	/**
	 * Engine library whose engine is SASIOSR3, found on the selected connection; assigned during
	 * validation, stored in the context and published in onNext.
	 */
	private SASLibrary m_SAPLib;
	/**
	 * Metadata library resolved from the metadata combo; null means no location is chosen, which
	 * validateData rejects before any assignment.
	 */
	private SASLibrary m_SAPMetaLib;
	/**
	 * BASE library already associated with the connection (its first using package is a
	 * Directory); updateClientConnection compares it with m_SAPMetaLib to decide whether the
	 * association must be rewritten.
	 */
	private SASLibrary m_sccLib;
	/**
	 * First source connection of the selected component; validateData and updateClientConnection
	 * depend on it being set by updateDeployedComponent first.
	 */
	private SASClientConnection m_selectedSCC;
	protected ISAPDetailDataAccessLayer m_dal;
	protected SAPWizardContext m_ctx;

	public SAPLoginTab() {
		super(SAPLoginTab.class);
	}

	/**
	 * Sets up the initial properties of this Wizard tab before it is laid out.
	 */
	protected void initialize() {
		// The create*Panel methods read every label from m_bundle, so it must be set before
		// layoutWidgets runs.
		m_bundle = PropertyBundleFactory.getPropertyBundle(SAPLoginTab.class);
		setDescription(m_bundle.getString("SAPLoginTab.Title.txt")); //$NON-NLS-1$
		setHelpTopic("r3_win_sapserver"); //$NON-NLS-1$
	}

	/**
	 * Lays out the UI widgets of this Wizard tab.
	 */
	protected void layoutWidgets() {
		super.layoutWidgets();

		setLayout(new GridBagLayout());
		WAPanel dcPanel = new WAPanel();
		dcPanel.setLayout(new GridBagLayout());
		dcPanel.setBorder(new TitledBorder("")); //$NON-NLS-1$

		// Rows are placed top to bottom: profile selector at row 0, login info from row 1,
		// libraries from row 6 and the buttons at row 10.
		add(createTopPanel(), // profile panel
				new GridBagConstraints(0, 0, 4, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 5, 5), 0, 0));
		add(createLoginInfoPanel(), // login info panel
				new GridBagConstraints(0, 1, 4, 4, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		add(createLibraryPanel(), // libraries panel
				new GridBagConstraints(0, 6, 4, 2, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

		add(createServerButtonPanel(), new GridBagConstraints(0, 10, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 5, 5), 0, 0));
	}

	private WAPanel createLoginInfoPanel() {
		WAPanel rc = new WAPanel();
		rc.setLayout(new GridBagLayout());
		rc.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), m_bundle.getString("SAPLoginTab.SAPLogin.txt"))); //$NON-NLS-1$

		String item = m_bundle.getString("SAPLoginTab.Client.txt"); //$NON-NLS-1$
		JLabel label = new JLabel();
		Util.configureMnemonicForLabel(label, item);
		m_clientField = new WATextField();
		// Read-only and unfocusable because the values come only from the connection properties
		// through movePropertiesToView.
		m_clientField.setEditable(false);
		m_clientField.setFocusable(false);
		m_clientField.setToolTipText(m_bundle.getString("SAPLoginTab.Client.tooltip.txt")); //$NON-NLS-1$
		label.setLabelFor(m_clientField);
		label.setPreferredSize(new Dimension(40, 20));
		rc.add(label, new GridBagConstraints(0, 2, // 1x1
				1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		rc.add(m_clientField, new GridBagConstraints(1, 2, // 1x1
				1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

		item = m_bundle.getString("SAPLoginTab.Language.txt"); //$NON-NLS-1$
		label = new JLabel();
		Util.configureMnemonicForLabel(label, item);
		m_languageField = new WATextField();
		m_languageField.setEditable(false);
		m_languageField.setFocusable(false);
		m_languageField.setToolTipText(m_bundle.getString("SAPLoginTab.Language.tooltip.txt")); //$NON-NLS-1$
		label.setLabelFor(m_languageField);
		rc.add(label, new GridBagConstraints(0, 3, // 1x1
				1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		rc.add(m_languageField, new GridBagConstraints(1, 3, // 1x1
				1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		return rc;
	}

	private WAPanel createLibraryPanel() {
		WAPanel libraryPanel = new WAPanel();
		libraryPanel.setLayout(new GridBagLayout());
		libraryPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), m_bundle.getString("SAPLoginTab.SASLibraries.txt"))); //$NON-NLS-1$

		String item = m_bundle.getString("SAPLoginTab.SASMetadataLocn.txt"); //$NON-NLS-1$
		JLabel label = new JLabel();
		Util.configureMnemonicForLabel(label, item);

		m_metaLibCombo = new WAComboBox(true);
		m_metaLibCombo.setToolTipText(m_bundle.getString("SAPLoginTab.SASMetadataLocn.tooltip.txt")); //$NON-NLS-1$
		label.setLabelFor(m_metaLibCombo);
		// Routes each selection change to updateMetaLibState, which resolves the chosen entry to a
		// library and shows its directory.
		m_metaLibCombo.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				updateMetaLibState(e);
			}
		});

		libraryPanel.add(label, new GridBagConstraints(0, 0, // 5x1
				5, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		libraryPanel.add(m_metaLibCombo, new GridBagConstraints(5, 0, // 2x1
				2, 1, 0.7, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 0), 0, 0));

		item = m_bundle.getString("SAPLoginTab.Directory.txt"); //$NON-NLS-1$
		label = new JLabel();
		Util.configureMnemonicForLabel(label, item);
		// Display-only; updateMetaLibState writes the directory here, and showNoMetadataDialog
		// quotes this text in its message.
		m_metaLibDirField = new WATextField();
		m_metaLibDirField.setEditable(false);
		m_metaLibDirField.setFocusable(false);
		m_metaLibDirField.setToolTipText(m_bundle.getString("SAPLoginTab.Directory.tooltip.txt")); //$NON-NLS-1$
		label.setLabelFor(m_metaLibDirField);
		libraryPanel.add(label, new GridBagConstraints(0, 2, // 5x1
				5, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		libraryPanel.add(m_metaLibDirField, new GridBagConstraints(5, 2, // 2x1
				2, 1, 0.7, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 0), 0, 0));
		return libraryPanel;
	}

	private WAPanel createServerButtonPanel() {
		WAPanel buttonsPanel = new WAPanel();
		buttonsPanel.setLayout(new FlowLayout());
		String item = m_bundle.getString("SAPLoginTab.R3ServerConnection.txt"); //$NON-NLS-1$
		// The third argument names the public method of this tab that the button is tied to, which
		// is why showServerDialog and testCurrentConnection are public.
		m_viewServerParms = new GenericButton("", null, "showServerDialog", this); //$NON-NLS-1$ //$NON-NLS-2$
		Util.configureMnemonicForButton(m_viewServerParms, item);
		m_viewServerParms.setToolTipText(m_bundle.getString("SAPLoginTab.R3ServerConnection.tooltip.txt")); //$NON-NLS-1$
		buttonsPanel.add(m_viewServerParms);

		item = m_bundle.getString("SAPLoginTab.TestR3ServerConn.txt"); //$NON-NLS-1$
		Icon icon = SAPIconFactory.getInstance().getIcon("Connect.gif", 16); //$NON-NLS-1$
		m_connTestButton = new GenericButton("", icon, "testCurrentConnection", this); //$NON-NLS-1$ //$NON-NLS-2$
		Util.configureMnemonicForButton(m_connTestButton, item);
		m_connTestButton.setToolTipText(m_bundle.getString("SAPLoginTab.TestR3ServerConn.tooltip.txt")); //$NON-NLS-1$
		buttonsPanel.add(m_connTestButton);
		return buttonsPanel;
	}

	private WAPanel createTopPanel() {
		WAPanel topPanel = new WAPanel();
		topPanel.setLayout(new GridBagLayout());
		// Not editable, so only components loaded by doDataExchange can be chosen.
		m_dcCombo = new WAComboBox();
		m_dcCombo.setToolTipText(m_bundle.getString("SAPLoginTab.DCField.txt")); //$NON-NLS-1$
		m_dcCombo.setEditable(false);

		String item = m_bundle.getString("SAPLoginTab.SAPR3Profile.txt"); //$NON-NLS-1$
		JLabel label = new JLabel();
		Util.configureMnemonicForLabel(label, item);
		label.setLabelFor(m_dcCombo);
		topPanel.add(label, new GridBagConstraints(0, 0, // 1x1
				1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));

		topPanel.add(m_dcCombo, new GridBagConstraints(1, 0, // 2x1
				2, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 10, 0));
		m_dcCombo.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				updateDeployedComponent(e);
			}
		});

		return topPanel;
	}

	/**
	 * Fetches the DAL from wizard data only once, but on every call pushes the current application
	 * server, context, repository and object store into it, so a server replaced by setAppServer
	 * reaches the DAL on the next call.
	 */
	protected ISAPDetailDataAccessLayer getDAL() {
		WAWizardDialog wizard = getParentDialog();
		if (m_dal == null)
			m_dal = (ISAPDetailDataAccessLayer) wizard.getWizardData("SAP_DataAccessLayer"); //$NON-NLS-1$
		m_dal.setAppServer(getAppServer());
		m_dal.setSAPContext(getSAPWizardContext());
		m_dal.setRepository((CMetadata) wizard.getWizardData("REPOSITORY")); //$NON-NLS-1$
		m_dal.setMdObjectStore((MdObjectStore) wizard.getWizardData("OBJECTSTORE")); //$NON-NLS-1$
		return m_dal;
	}

	/**
	 * Looked up lazily from the wizard data and cached; onNext puts the same object back.
	 */
	protected SAPWizardContext getSAPWizardContext() {
		if (m_ctx == null)
			m_ctx = (SAPWizardContext) getParentDialog().getWizardData("SAPContext"); //$NON-NLS-1$
		return m_ctx;
	}

	protected SASLibrary getSAPLibrary() {
		return m_SAPLib;
	}

	protected void setSAPLibrary(SASLibrary newSAPLib) {
		m_SAPLib = newSAPLib;
	}

	/**
	 * Subclasses may return false to skip the check in validateLibraries that compares the wizard
	 * kind with the second macro value.
	 */
	protected boolean requiresSAPTypeCheck() {
		return true;
	}

	/**
	 * m_sasClientConnProps is null until a component has been selected, so the dialog gets
	 * whatever the last selection loaded.
	 */
	public void showServerDialog() { 
		String item = m_bundle.getString("SAPLoginTab.R3ServerConnection.title.txt"); //$NON-NLS-1$
		try {
			SAPServerInfoDialog dlg = new SAPServerInfoDialog(getParentDialog(), item, m_sasClientConnProps);
			dlg.setHelpTopic(getServerDialogHelpTopic());
			dlg.show();
			dlg.dispose();
		} catch (RemoteException e) {
			com.ralnoro.workspace.Workspace.handleRemoteException(e);
		}
	}

	protected String getServerDialogHelpTopic() {
		return "r3_dia_viewserverparms"; //$NON-NLS-1$
	}

	/**
	 * When the selected component has no SASIOSR3 library, focus returns to the component combo
	 * instead of trying a connection; otherwise the library is assigned and a success log dialog
	 * is shown.
	 */
	public void testCurrentConnection() {
		R3SDUtil.waitCursor(this);
		if (getSelectedSapLibrary() == null) {
			m_dcCombo.requestFocus();
		} else {
			try {
				assignLibrary(getSelectedSapLibrary(), true);
			} catch (RemoteException ex) {
				com.ralnoro.workspace.Workspace.handleRemoteException(ex);
			}
		}
		R3SDUtil.normalCursor(this);
	}

	/**
	 * Copies the selected engine library's metadata into a temporary object store, delegates the
	 * real assignment to the one-argument overload, and optionally reports success; the finally
	 * block disposes the temporary store on every exit, including exceptions.
	 */
	private boolean assignLibrary(SASLibrary lib, boolean reportSuccess) throws RemoteException {
		boolean rc = false;
		MdObjectStore tempStore = null;
		try {
			tempStore = Workspace.getMdFactory().createObjectStore();

			MdStoreUtil.copyMetaObject(getSelectedSapLibrary().getObjectStore(), tempStore, getSelectedSapLibrary().getFQID());
			if ((rc = assignLibrary(lib))) {
				if (reportSuccess)
					SASLogDialog.showLogDialog(getParentDialog(), getAppServer(), 1, m_bundle.getString("SAPLoginTab.LoginSuccess.txt"), m_bundle.getString("SAPLoginTab.SuccessTitle.txt"), null); //$NON-NLS-1$ //$NON-NLS-2$
			}
			try {
				// The server log is fetched whether or not the assignment succeeded; a failure
				// here is only logged so it cannot change the result.
				if (getAppServer() != null)
					getAppServer().getLog();
			} catch (WsAppServerFailException sfe) {
				Workspace.getDefaultLogger().error("WsAppServerFailException", sfe); //$NON-NLS-1$
			}
		} finally {
			if (tempStore != null)
				tempStore.dispose();
		}
		return rc;
	}

	/**
	 * Acts only on SELECTED events, so the DESELECTED event that comes with each change is
	 * ignored; every selection marks the tab's data as changed.
	 */
	private void updateMetaLibState(ItemEvent e) {
		if (e.getSource() == m_metaLibCombo) {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				// Browse entries are turned into a library through the DAL by name and id, while
				// SASLibrary entries are used directly; any other item clears the library and
				// directory.
				if (m_metaLibCombo.getSelectedItem() instanceof IBrowseMetadata) {
					String name = ((IBrowseMetadata) m_metaLibCombo.getSelectedItem()).getName();
					String id = ((IBrowseMetadata) m_metaLibCombo.getSelectedItem()).getID();
					try {
						m_SAPMetaLib = getDAL().getLibraryObject(name, id);
						m_metaLibDirField.setText(R3SDUtil.getDirectoryName(m_SAPMetaLib));
					} catch (MdException ex) {
						Workspace.getDefaultLogger().error("MdException", ex); //$NON-NLS-1$
						MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
					} catch (RemoteException re) {
						Workspace.handleRemoteException(re);
					}
				} else if (m_metaLibCombo.getSelectedItem() instanceof SASLibrary) {
					m_SAPMetaLib = (SASLibrary) m_metaLibCombo.getSelectedItem();
					m_metaLibDirField.setText(R3SDUtil.getDirectoryName(m_SAPMetaLib));
				} else {
					m_SAPMetaLib = null;
					m_metaLibDirField.setText(""); //$NON-NLS-1$
				}
				setDataChanged(true);
			}

		}
	}

	/**
	 * Ignores events from an empty selection; otherwise resets all library state for the newly
	 * chosen component before rebuilding it from the component's first client connection.
	 */
	private void updateDeployedComponent(ItemEvent e) { 
		if (e.getSource() == m_dcCombo) {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				if (m_dcCombo.getSelectedIndex() == -1)
					return;
				if (m_dcCombo.getItemCount() == 0) {
					String errMsg = m_bundle.getString("SAPLoginTab.noMetadataLibrary.txt"); //$NON-NLS-1$
					MessageUtil.displayMessage(errMsg, JOptionPane.INFORMATION_MESSAGE);
					return;
				}

				R3SDUtil.waitCursor(this);
				try {
					AssociationList libList = null; 
					ServerComponent selDC = (ServerComponent) m_dcCombo.getSelectedItem();
					m_selectedSCC = (SASClientConnection) selDC.getSourceConnections().elementAt(0);
					libList = m_selectedSCC.getLibraries(true); 
					// Cleared explicitly because deselecting the metadata combo below fires no
					// SELECTED event, so updateMetaLibState would not reset it.
					m_SAPMetaLib = null;
					m_sccLib = null;
					setSAPLibrary(null);
					m_metaLibCombo.setSelectedIndex(-1);
					m_metaLibDirField.setText("");//$NON-NLS-1$
					m_sasClientConnProps = null;
					// Each library is sorted by engine: a SASIOSR3 library becomes the engine
					// library (a later one replaces an earlier one), and a BASE library whose
					// first using package is a Directory is selected in the metadata combo and
					// remembered as m_sccLib.
					for (int i = 0; i < libList.size(); i++) {
						SASLibrary lib = (SASLibrary) libList.get(i);
						if (lib.getEngine().equalsIgnoreCase("SASIOSR3")) { //$NON-NLS-1$
							setSAPLibrary(lib);
						} else if (lib.getEngine().equalsIgnoreCase("BASE")) { //$NON-NLS-1$
							try {
								AssociationList temp = lib.getUsingPackages(true);
								if (!temp.isEmpty() && temp.get(0) instanceof Directory) {
									for (int j = 0; j < m_metaLibCombo.getItemCount(); j++) {
										// Entries are matched by comparing the entry ID with the
										// library FQID; the match selects the entry, which fires
										// updateMetaLibState and sets m_SAPMetaLib. If nothing
										// matches, m_sccLib is still set while m_SAPMetaLib stays
										// null.
										if (((IBrowseMetadata) m_metaLibCombo.getItemAt(j)).getID().equals(lib.getFQID())) {
											m_metaLibCombo.setSelectedIndex(j);
											break;
										}
									}
									m_sccLib = lib;
								}
							} catch (MdException me) {
								Workspace.getDefaultLogger().error("MdException", me); //$NON-NLS-1$
								MessageUtil.displayMetadataExceptionMessage(me, "Reading"); //$NON-NLS-1$
							} catch (RemoteException re) {
								Workspace.handleRemoteException(re);
							}
						}
					}

					// Properties are read after the library scan; disposing the server then makes
					// the next test or validation open a new application server for this
					// connection.
					m_sasClientConnProps = m_selectedSCC.getProperties();
					movePropertiesToView(m_sasClientConnProps);
					setAppServer(null);
				} catch (MdException me) {
					Workspace.getDefaultLogger().error("MdException", me); //$NON-NLS-1$
					MessageUtil.displayMetadataExceptionMessage(me, "Reading"); //$NON-NLS-1$
				} catch (RemoteException re) {
					Workspace.handleRemoteException(re);
				} finally {
					R3SDUtil.normalCursor(this);
				}
			}
		}
	}

	/**
	 * Clears both fields first so a connection without properties shows blanks; names match
	 * case-insensitively and each field takes the property's default value, so a property
	 * "language" with default "en" shows "EN". If a name repeats, the last one wins.
	 */
	private void movePropertiesToView(AssociationList propList) throws RemoteException {
		m_languageField.setText("");//$NON-NLS-1$
		m_clientField.setText("");//$NON-NLS-1$
		if (propList == null || propList.isEmpty())
			return;
		int propSize = propList.size();
		int j = 0;
		while (j < propSize) {
			String strProperty = ((Property) propList.get(j)).getPropertyName();
			String strCvalue = ((Property) propList.get(j)).getDefaultValue();
			if (strProperty.equalsIgnoreCase("Language")) { //$NON-NLS-1$
				m_languageField.setText(strCvalue.toUpperCase());
			} else if (strProperty.equalsIgnoreCase("Client")) { //$NON-NLS-1$
				m_clientField.setText(strCvalue);
			}
			j++;
		}
	}

	/**
	 * Reads the FQID that validateData stored under "LastSAPDC"; doDataExchange turns a null
	 * result into an empty string.
	 */
	private String getLastDC_FQID() {
		WorkspaceFile defaults = Workspace.getWorkspace().getAppDefaultsFile();

		return defaults.getPropertyString("LastSAPDC"); //$NON-NLS-1$
	}

	/**
	 * Rewrites the connection's BASE library association only when the chosen metadata library
	 * differs from the one found at selection time. A null library counts as an empty ID, so
	 * previous A with new A, or both null, returns at once, while A to B continues.
	 */
	protected void updateClientConnection() throws RemoteException {
		SASLibrary newLib = m_SAPMetaLib;
		SASLibrary prevLib = m_sccLib;

		String prevLibID = prevLib != null ? prevLib.getFQID() : ""; //$NON-NLS-1$
		String newLibID = (newLib != null ? newLib.getFQID() : ""); //$NON-NLS-1$

		if (prevLibID.equalsIgnoreCase(newLibID)) {
			Workspace.getDefaultLogger().debug("Current and Previous Metadata Libraries are the same: " + String.valueOf(newLib)); //$NON-NLS-1$
			return;
		}

		try {
			AssociationList list = m_selectedSCC.getLibraries(true);
			// remove any BASE library associated with this connection
			for (int i = list.size() - 1; i >= 0; i--) {
				SASLibrary lib = (SASLibrary) list.get(i);
				if (lib.getEngine().equalsIgnoreCase("BASE")) //$NON-NLS-1$
					list.remove(lib);
			}

			// save changes before adding the new library
			m_selectedSCC.updateMetadataAll(); 

			// The list is read again after the save so the new library is added to the stored
			// state.
			list = m_selectedSCC.getLibraries(true);
			list.add(newLib);
			m_selectedSCC.updateMetadataAll();  
		} catch (MdException me) {
			Workspace.getDefaultLogger().error("MdException", me); //$NON-NLS-1$
			MessageUtil.displayMetadataExceptionMessage(me, "Writing"); //$NON-NLS-1$
		} catch (RemoteException re) {
			Workspace.handleRemoteException(re);
		}
		try {
			// Runs even when the update above failed and its error was reported.
			if (prevLib != null) {
				// also need to remove library association in change list
				SASClientConnection scc = prevLib.getLibraryConnection();
				if (scc != null) {
					prevLib.removeElementFromChangeList(scc);
				}

			}
		} catch (MdException me) {
			Workspace.getDefaultLogger().error("MdException", me); //$NON-NLS-1$
			MessageUtil.displayMetadataExceptionMessage(me, "Writing"); //$NON-NLS-1$
		} catch (RemoteException re) {
			Workspace.handleRemoteException(re);
		}
	}

	/**
	 * Assigns the engine library without a success dialog, reads the macro variables from the DAL,
	 * checks the wizard kind against them, assigns the metadata libref, optionally checks that
	 * metadata exists, and on success stores everything in the context. Any handled exception
	 * shows a message and gives false.
	 */
	protected boolean validateLibraries() {
		boolean rc = true;
		SAPWizardContext ctx = getSAPWizardContext();
		boolean[] state = null;
		String[] macros = null;
		try {
			rc = assignLibrary(m_SAPLib, false);
			if (rc) {
				macros = getDAL().getSAPMacroVariables();
				if (requiresSAPTypeCheck()) {
					// A non-BW wizard with a non-empty second macro value only shows a warning and
					// keeps rc true; a BW wizard with an empty second value shows an error and
					// fails.
					if (!ctx.isBWWizard()) {
						if (macros[1] != null && macros[1].length() > 0) {
							MessageUtil.displayMessage(m_bundle.getString("SAPLoginTab.R3onBWError.txt"));
						}
					} else if ((macros[1] == null || macros[1].length() <= 0)) {
						if (state == null || !state[4]) {
							MessageUtil.displayMessage(m_bundle.getString("SAPLoginTab.BWonR3Error.txt"), JOptionPane.ERROR_MESSAGE);
							rc = false;
						}
					}
				}
			}
			if (rc) {
				// The libref is cleared first so the assignment below starts from no prior binding
				// for that libref.
				getAppServer().clearLibref(m_SAPMetaLib.getLibref());
				getAppServer().assignLibref(m_SAPMetaLib);
				rc = getAppServer().isLibrefAssigned(m_SAPMetaLib.getLibref());
				if (rc) {
					if (ctx.checkMetaDataExistence()) {
						state = getDAL().getMetaDataExistence(m_SAPMetaLib);
						// Existence result [true, true] is accepted without asking; [true, false]
						// asks with the fields-not-found message and [false, …] with the
						// files-not-found message, and OK in either dialog still accepts the
						// library.
						if (state[0] && state[1])
							ctx.setSAPMetaLibrary(m_SAPMetaLib, state);
						else if (showNoMetadataDialog(getParentDialog(), getAppServer(), state[0])) {
							ctx.setSAPMetaLibrary(m_SAPMetaLib, state);
							rc = true;
						} else {
							rc = false;
						}
					}
				}

			}
			if (rc) {
				ctx.setSAPMetaLibrary(m_SAPMetaLib, state);
				ctx.setSAPEngineLibrary(m_SAPLib);
				// The fourth macro value is reduced to whether it starts with "4"; a library
				// reaching this point has passed every earlier check.
				ctx.setMacroVars(macros[0], macros[1], macros[2], macros[3].startsWith("4")); //$NON-NLS-1$
			}
		} catch (WsAppServerFailException e) {
			Workspace.getDefaultLogger().error("WsAppServerFailException", e); //$NON-NLS-1$
			MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			rc = false;
		} catch (WsAppServerLibraryException e) {
			SASLogDialog.showLogDialog(getParentDialog(), getAppServer(), e);
			rc = false;
		} catch (WsAppServerCodeException e) {
			SASLogDialog.showLogDialog(getParentDialog(), getAppServer(), e);
			rc = false;
		} catch (SQLException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			rc = false;
		} catch (MdException e) {
			Workspace.getDefaultLogger().error("MdException", e); //$NON-NLS-1$
			MessageUtil.displayMetadataExceptionMessage(e, "Reading");
			rc = false;
		} catch (RemoteException e) {
			Workspace.handleRemoteException(e);
			rc = false;
		}
		return rc;
	}

	/**
	 * Returns true only when the user picks OK.
	 */
	protected boolean showNoMetadataDialog(Dialog parent, WsAppServer server, boolean tablesExists) {
		// The flag picks one of two formatted messages, and both quote the directory currently
		// shown in the directory field.
		String msg = null;
		if (tablesExists)
			msg = m_bundle.formatString("SAPLoginTab.FieldsNotFound.fmt.txt", m_metaLibDirField.getText()); //$NON-NLS-1$
		else
			msg = m_bundle.formatString("SAPLoginTab.FilesNotFound.fmt.txt", m_metaLibDirField.getText()); //$NON-NLS-1$

		int choice = MessageUtil.displayMessage(msg, m_bundle.getString("SAPLoginTab.MetaNotFound.txt"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
		return choice == JOptionPane.OK_OPTION;
	}

	/**
	 * Looks only at the component's first source connection and stops at its first SASIOSR3
	 * library; no connections or a metadata or remote error give false.
	 */
	private boolean hasLibraryAssociation(ServerComponent server) {
		boolean rc = false;
		try {
			if (server.getSourceConnections() == null || server.getSourceConnections().size() == 0)
				return false;
			SASClientConnection scc = (SASClientConnection) server.getSourceConnections().elementAt(0);
			AssociationList libList = scc.getLibraries(true);
			for (int i = 0; i < libList.size() && !rc; i++) {
				rc = ((SASLibrary) libList.get(i)).getEngine().equalsIgnoreCase("SASIOSR3"); //$NON-NLS-1$
			}
		} catch (MdException e) {
			Workspace.getDefaultLogger().error("MdException", e); //$NON-NLS-1$
			MessageUtil.displayMetadataExceptionMessage(e, "Reading");
		} catch (RemoteException re) {
			Workspace.handleRemoteException(re);
		}
		return rc;
	}

	/**
	 * With saveToModel true, writes the library association back; otherwise reloads both combos.
	 * It always clears the changed flag and returns true, even when loading failed.
	 */
	public boolean doDataExchange(boolean saveToModel) {
		if (saveToModel) {
			try {
				updateClientConnection();
			} catch (RemoteException e) {
				Workspace.handleRemoteException(e);
			}
		} else {
			if (m_dal == null) {
				m_dal = (ISAPDetailDataAccessLayer) getParentDialog().getWizardData("SAP_DataAccessLayer"); //$NON-NLS-1$
				m_ctx = getSAPWizardContext();
			}
			try {
				/*-- Load up the metadata library combobox ---*/
				List list = getDAL().getListOfSASBaseLibraries();
				m_metaLibCombo.removeAllItems();
				m_metaLibCombo.addItems(list);

				/*-- Load up the ServerComponent combobox --*/
				m_dcCombo.removeAllItems();
				list = getDAL().getListOfSAPDeployedComponents();
				// Iterates backwards because rejected components are removed from the list in
				// place, and each rejection shows its own message.
				for (int i = list.size() - 1; i >= 0; i--) {
					ServerComponent server = (ServerComponent) list.get(i);
					if (!hasLibraryAssociation(server)) {
						String msgString = m_bundle.formatString("SAPLoginTab.NoSAPLibAssn.fmt.txt", server.toString());
						MessageUtil.displayMessage(msgString, JOptionPane.INFORMATION_MESSAGE);
						list.remove(i);
					}
				}
				if (list.isEmpty()) {
					String errMsg = m_bundle.getString("SAPLoginTab.NoServerDefined.txt"); //$NON-NLS-1$	
					MessageUtil.displayMessage(errMsg, JOptionPane.ERROR_MESSAGE);
					m_connTestButton.setEnabled(false);
					m_viewServerParms.setEnabled(false);
				} else { 
					String lastSAPDC = getLastDC_FQID();
					if (lastSAPDC == null)
						lastSAPDC = ""; //$NON-NLS-1$

					// Reselects the last saved component by FQID, otherwise the first; with
					// components [A, B, C] and B's FQID saved the index is 1, and an unknown FQID
					// gives 0. A duplicated FQID selects the last match.
					int selectedIndex = 0;
					for (int i = 0; i < list.size(); i++) {
						String fqid = ((CMetadata) list.get(i)).getFQID();
						m_dcCombo.addItem((CMetadata) list.get(i));
						if (lastSAPDC.equals(fqid)) {
							selectedIndex = i;
						}
					}
					// Changing the selection fires updateDeployedComponent, which loads libraries
					// and properties for the chosen component.
					m_dcCombo.setSelectedIndex(selectedIndex);
					m_connTestButton.setEnabled(true);
					m_viewServerParms.setEnabled(true);
				}
			} catch (ServiceException se) {
				Workspace.getDefaultLogger().error("ServiceException", se); //$NON-NLS-1$
				MessageUtil.displayMessage(se.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			} catch (MdException e) {
				Workspace.getDefaultLogger().error("MdException", e); //$NON-NLS-1$
				MessageUtil.displayMetadataExceptionMessage(e, "Reading");
			} catch (RemoteException re) {
				Workspace.handleRemoteException(re);
			}
		}
		// Resets the flag that updateMetaLibState sets while the combos are being filled, so
		// loading alone does not count as a user change.
		setDataChanged(false);
		return true;
	}

	/**
	 * The method should be overridden to validate data on the tab before moving
	 * to the next tab or finishing. An error message should be written if the
	 * form is invalid.
	 * 
	 * @return True if the validation succeeds, false otherwise.
	 */
	public boolean validateData() {
		// Checks run in order and only the first failure is reported: no component, no metadata
		// libraries, no metadata location, then a metadata library that belongs to a client
		// connection other than the selected one (FQIDs compared case-insensitively).
		boolean rc = true;
		R3SDUtil.waitCursor(this);
		try {
			String errMsg = null;
			if (m_dcCombo.getItemCount() == 0 || m_dcCombo.getSelectedItem() == null) {
				errMsg = m_bundle.getString("SAPLoginTab.NoServerDefined.txt"); //$NON-NLS-1$	
			} else if (m_metaLibCombo.getItemCount() == 0) {
				errMsg = m_bundle.getString("SAPLoginTab.noMetadataLibrary.txt"); //$NON-NLS-1$
			} else if (m_SAPMetaLib == null) {
				errMsg = m_bundle.getString("SAPLoginTab.MetadataLocationRequired.txt"); //$NON-NLS-1$
			} else {
				try {
					SASClientConnection scc = m_SAPMetaLib.getLibraryConnection();
					if (scc != null && !scc.getFQID().equalsIgnoreCase(m_selectedSCC.getFQID())) {
						errMsg = m_bundle.formatString("SAPLoginTab.UsedByAnotherSCC.fmt.txt", scc.getName());
					}
				} catch (MdException me) {
					Workspace.getDefaultLogger().error("MdException", me); //$NON-NLS-1$
					errMsg = me.getLocalizedMessage();
				} catch (RemoteException re) {
					Workspace.handleRemoteException(re);
					return false;
				}
			}
			if (errMsg != null) {
				MessageUtil.displayMessage(errMsg, JOptionPane.ERROR_MESSAGE);
				rc = false;
			}
			if (rc) {
				rc = validateLibraries();
			}
			// Saving the component's FQID lets the next doDataExchange reselect it through
			// getLastDC_FQID.
			if (rc) { 
				try {
					WorkspaceFile defaults = Workspace.getWorkspace().getAppDefaultsFile();
					defaults.setPropertyString("LastSAPDC", ((CMetadata) m_dcCombo.getSelectedItem()).getFQID()); //$NON-NLS-1$
					defaults.saveExisting();
				} catch (RemoteException e) {
					Workspace.handleRemoteException(e);
				}
			}
		} finally {
			R3SDUtil.normalCursor(this);
		}
		// On failure the context is cleared so later tabs cannot see libraries or macro values
		// left behind by a partial validateLibraries run.
		if (!rc) {
			SAPWizardContext ctx = getSAPWizardContext();
			ctx.setSAPMetaLibrary(null, null);
			ctx.setSAPEngineLibrary(null);
			ctx.setMacroVars(null, null, null, false);
		}
		return rc;
	}

	// --------------------------------
	// Overrides of WizardTabBase
	// --------------------------------

	/**
	 * Override this method to specify next action when user clicks Next button.
	 * For example, force a call to end the wizard in the last panel.
	 */
	public void onNext() {
		// Existing DAL and context entries are replaced, while the engine library is added under
		// its own key for later tabs.
		super.onNext();
		setConditionState("NEXT"); //$NON-NLS-1$

		WAWizardDialog parent = getParentDialog();
		parent.replaceWizardData("SAP_DataAccessLayer", m_dal); //$NON-NLS-1$
		parent.replaceWizardData("SAPContext", m_ctx); //$NON-NLS-1$
		parent.addWizardData("SASLibraryR3Engine", m_SAPLib); //$NON-NLS-1$
	}

	public void onBack() {
		// Disposes the current application server before going back, so returning to this tab
		// starts with a new server.
		setAppServer(null);
		super.onBack();
	}

	/**
	 * Releases the resources held by this tab.
	 */
	public void saveSettingsAndCleanUp() {
		// Drops all selection state and combo contents; after this the tab needs a fresh
		// doDataExchange load before use.
		removeAll();
		m_sasClientConnProps = null;
		m_SAPLib = null;
		m_SAPMetaLib = null;
		m_sccLib = null;
		m_selectedSCC = null;
		m_bundle = null;
		m_dcCombo.removeAllItems();
		m_metaLibCombo.removeAllItems();
		m_dal = null;
		super.saveSettingsAndCleanUp();
	}

	/**
	 * Creates a default application server when none exists, clears the library's libref if it is
	 * already assigned (a failure there is only logged), gets a copy of the library for that
	 * server, switches to the server that hosts the copy, and assigns a libname without a
	 * requested libref. The returned libref must then be assigned for the call to succeed.
	 */
	private boolean assignLibrary(SASLibrary library) throws RemoteException {
		if (getAppServer() == null) {
			if (!setAppServer(WsAppServer.createDefaultAppServer()))
				return false;

			if (getAppServer() == null)
				return false;
		}
		WsAppServer myAppServer = null; // application server
		SASLibrary tempLibrary = null;
		try {
			WsAppServer appServer = getAppServer();
			if (appServer.isLibrefAssigned(library.getLibref())) {
				// clear the existing libref
				try {
					appServer.clearLibref(library.getLibref());
				} catch (WsAppServerLibraryException salse) {
					Workspace.getDefaultLogger().error("WsAppServerLibraryException", salse); //$NON-NLS-1$
				}
			}
			// get a library copy on the correct appserver.machine
			tempLibrary = LibraryUtil.getClientLibrary(library, getAppServer());
			if (tempLibrary == null) {
				MessageUtil.displayMessage(m_bundle.getString("DBMSConnectWizardTab.SASLibraryError.txt"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
				return false;
			}
			myAppServer = LibraryUtil.getLibraryServer(appServer, tempLibrary);
			// make m_appServer always the one used to assign this
			// library, if any assignment is made
			setAppServer(myAppServer);
			// An empty libref is requested and the libref actually used is read from the return
			// value, which is then checked on the same server.
			String strLibRef = LibraryUtil.assignLibname(tempLibrary, myAppServer, "", true, false); //$NON-NLS-1$
			if (myAppServer.isLibrefAssigned(strLibRef)) {
				return true;
			}

			// On a failed assignment the log goes to the user before the server is disposed.
			SASLogDialog.showLogDialog(getParentDialog(), myAppServer, 0, m_bundle.getString("SAPLoginTab.LibraryNotAssigned.txt"), //$NON-NLS-1$
					m_bundle.getString("SAPLoginTab.ErrorTitle.txt"), null); //$NON-NLS-1$
			myAppServer.dispose();
			myAppServer = null;
			return false;

		} catch (WsAppServerFailException ex) {
			Workspace.getDefaultLogger().error("WsAppServerFailException", ex); //$NON-NLS-1$
			MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			return false;
		} catch (com.ralnoro.metadata.remote.MdException ex) {
			Workspace.getDefaultLogger().error("MdException", ex); //$NON-NLS-1$
			MessageUtil.displayMetadataExceptionMessage(ex, "Accessing"); //$NON-NLS-1$
			return false;
		} catch (WsAppServerLibraryException ex) {
			SASLogDialog.showLogDialog(getParentDialog(), myAppServer, ex);
			return false;
		} catch (WsAppServerCodeException asce) {
			SASLogDialog.showLogDialog(getParentDialog(), myAppServer, asce);
			return false;
		} finally {
			// always leave the wizard's application server set to the one used here
			if (!setAppServer(myAppServer))
				return false;
		}
	}

	/**
	 * Compares by identity, so setting the current server again does nothing. Otherwise it
	 * disposes the old server, publishes the new one, null included, under "AppServer", and
	 * initializes a non-null server through the DAL. An initialization failure returns false but
	 * leaves the new server published.
	 */
	private boolean setAppServer(WsAppServer newAppServer) { 
		WsAppServer appServer = getAppServer();
		if (appServer == newAppServer)
			return true;

		if (appServer != null)
			appServer.dispose();

		appServer = newAppServer;
		getParentDialog().addWizardData("AppServer", appServer); //$NON-NLS-1$

		if (appServer != null) {
			try {
				/*
				 * For SAP wizard, initialize the application server now that a
				 * connection to it exists
				 */
				getDAL().initializeAppServer();
			} catch (WsAppServerCodeException ase) {
				Workspace.getDefaultLogger().error("WsAppServerCodeException", ase); //$NON-NLS-1$
				SASLogDialog.showLogDialog(getParentDialog(), getAppServer(), ase);
				return false;
			} catch (WsAppServerFailException ase) {
				Workspace.getDefaultLogger().error("WsAppServerFailException", ase); //$NON-NLS-1$
				MessageUtil.displayMessage(ase.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns the first SASIOSR3 library on the selected component's first client connection, or
	 * null when there is no selection, no such library, or a metadata or remote error, which is
	 * reported here.
	 */
	private SASLibrary getSelectedSapLibrary() {
		if (m_dcCombo.getItemCount() == 0 || m_dcCombo.getSelectedItem() == null)
			return null;

		try {
			ServerComponent selDC = (ServerComponent) m_dcCombo.getSelectedItem();
			SASClientConnection selSCC = (SASClientConnection) selDC.getSourceConnections().elementAt(0);
			AssociationList libList = selSCC.getLibraries(true);

			for (int i = 0; i < libList.size(); i++) {
				SASLibrary lib = (SASLibrary) libList.get(i);
				if (lib.getEngine().equalsIgnoreCase("SASIOSR3"))
					return lib;
			}
			return null;
		} catch (MdException me) {
			Workspace.getDefaultLogger().error("MdException", me); //$NON-NLS-1$
			MessageUtil.displayMetadataExceptionMessage(me, "Reading");
			return null;
		} catch (RemoteException re) {
			Workspace.handleRemoteException(re);
			return null;
		}
	}
}
