package com.ralnoro.sap.shared.visual.dialogs;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.sap.shared.dal.IBWDetailDataAccessLayer;
import com.ralnoro.sap.shared.visual.datamodel.DataModelItemRenderer;
import com.ralnoro.sap.shared.visual.datamodel.ModelTreeBuilder;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.rmi.RemoteException;
import java.sql.SQLException;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * A dialog used to display the data model for a BW infocube or ODS object
 */
public class DataModelDialog extends AbstractDetailDialog
{
	/**
	 * The infocube or ODS objects name
	 */
	private String m_objName;

	/**
	 * The infocube or ODS objects description
	 */
	private String m_objDesc;

	/**
	 * Is the object specified an infocube object?
	 */
	private boolean m_isInfoCube;

	/**
	 * The control used to display the information
	 */
	private JTree m_tree;

	private IBWDetailDataAccessLayer m_dal;

	/**
	 * Creates a new DataModelDialog object.
	 * 
	 * @param infoCubeOrODS The infocube or ODS objects technical name
	 * @param desc The infocube or ODS objects description
	 * @param isInfoCube Is the object specified an infocube object?
	 * @param parent The owner of this dialog
	 * @param dal The data access objects used to get data
	 */
	public DataModelDialog(String infoCubeOrODS, String desc,
			boolean isInfoCube, WAWizardDialog parent,
			IBWDetailDataAccessLayer dal)
	{
		// bundle is an instance field, so it cannot be used in the super(...) arguments. The title
		// is passed as null and set once bundle exists.
		super(parent, null, true);
		if  ( isInfoCube )
		  setTitle(bundle.formatString(
				"DataModelDialog.infocube.title.fmt.txt", infoCubeOrODS));
		else
		  setTitle(bundle.formatString(
					"DataModelDialog.ods.title.fmt.txt", infoCubeOrODS));
		
			setHelpTopic("bw_dia_displaydatamodel");
		
		
		m_objName = infoCubeOrODS;
		m_objDesc = desc;
		m_isInfoCube = isInfoCube;
		m_dal = dal;
	}

	/**
	 * Layout the dialog's components
	 */
	protected void layoutWidgets()
	{
		// The base layout runs first, then its main panel is replaced with a new one. m_tree is
		// null until initializeContent has run.
		super.layoutWidgets();
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setViewportView(m_tree);

		WAPanel mainPanel = new WAPanel();
		setMainPanel(mainPanel);
		mainPanel.setLayout(new BorderLayout());
		mainPanel.add(scrollPane);
		mainPanel.setPreferredSize(new Dimension(600, 400));

	}

	/**
	 * @see com.ralnoro.sap.shared.visual.dialogs.AbstractDetailDialog#initializeContent()
	 */
	protected void initializeContent() throws WsAppServerFailException,
			WsAppServerCodeException, SQLException, MdException,
			RemoteException
	{

		// The tree root is built from the data model plus the object's name and description.
		TreeNode root = new ModelTreeBuilder().buildTree(m_dal
				.getDataModel(m_objName, m_isInfoCube, false), m_objName,
				m_objDesc);
		DefaultTreeModel model = new DefaultTreeModel(root);

		m_tree = new JTree(model);
		// Root handles are hidden.
		m_tree.setShowsRootHandles(false);
		m_tree.setCellRenderer(new DataModelItemRenderer());
		m_tree.setEditable(false);
		// The root starts selected, so the dialog opens with it highlighted.
		m_tree.setSelectionPath(new TreePath(root));
	}
}
