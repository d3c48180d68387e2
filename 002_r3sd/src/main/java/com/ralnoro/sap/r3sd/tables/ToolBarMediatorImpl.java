/*
 * Connects one JTree or JList to a ToolBar. Selection events from the component become
 * ChangeEvents for the registered listeners, and getSelectedTable reads the selected
 * TableDescriptor back. The constructor used fixes which toolbar controls are offered, and the
 * tree-only and list-only methods cast m_cmp accordingly, so each must be called only for its
 * component type. Text search keeps its position in m_lastRow so that repeated calls continue past
 * the last match. Expand-all runs on a background thread that stopFlag can halt, and onBack,
 * onNext and saveSettingsAndCleanUp each stop it.
 */
package com.ralnoro.sap.r3sd.tables;

import com.ralnoro.sap.shared.descriptor.TableDescriptor;
import com.ralnoro.sap.shared.util.resource.PropertyBundleFactory;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * <code>ToolBarMediatorImpl</code> provides the table descriptor(s) selected
 * by the user in a tree or a list.
 * 
 */
public class ToolBarMediatorImpl implements ToolBarMediator, TreeSelectionListener, ListSelectionListener {
	/**
	 * Either the JTree or the JList passed to the constructor; it is not reassigned afterwards.
	 */
	private JComponent m_cmp;

	private boolean m_tabBtns;

	private boolean m_posAtBtn;

	private boolean m_treeBtns;

	private List m_listeners = new ArrayList();

	/**
	 * Position of the last match, with -1 meaning search from the start. For trees it counts nodes
	 * in breadth-first order from the root; for lists it is a list index.
	 */
	private int m_lastRow = -1;

	/**
	 * Non-null only while an expand-all run is in progress. The thread clears it when done, and
	 * expandAllNodes starts no second run meanwhile.
	 */
	private volatile Thread m_expandThread;

    /**
     * Set to halt an expansion; checked at each recursion step and again inside each queued
     * expandPath task.
     */
    private volatile boolean stopFlag;

	public ToolBarMediatorImpl(JTree cmp, boolean dispTabBtns, boolean dispPosAtTF, boolean dispTreeBtns) {
		m_tabBtns = dispTabBtns;
		// The dispPosAtTF argument is ignored here, so getKeyListener, with its JList cast, is
		// never requested for a tree.
		m_posAtBtn = false;  // No 'Position at' text field for trees
		m_treeBtns = dispTreeBtns;
		m_cmp = cmp;
		cmp.addTreeSelectionListener(this);
	}

	public ToolBarMediatorImpl(JList cmp, boolean dispTabBtns, boolean dispPosAtTF) {
		m_tabBtns = dispTabBtns;
		m_posAtBtn = dispPosAtTF;
		m_treeBtns = false; //  No tree buttons 
		m_cmp = cmp;
		cmp.addListSelectionListener(this);
	}

	public boolean displayTableContentButton() {
		return m_tabBtns;
	}

	public boolean displayTableMetadataButton() {
		return m_tabBtns;
	}

	public boolean displayPositionAtTextField() {
		return m_posAtBtn;
	}

	/**
	 * A new listener, with its own prefix cache, is built on each call.
	 */
	public KeyListener getKeyListener() {
		return new KeyListenerImpl((JList) m_cmp);
	}

	public boolean displayTreeExpandCollapseAllButtons() {
		return m_treeBtns;
	}

	public void expandAllNodes() {
	    final TreePath path = ((JTree) m_cmp).getSelectionPath();
        if (path == null)
            return;

        // While an expansion is running, a further click is ignored without asking the user.
        if (m_expandThread == null) {
            // Ask the user to confirm the expansion
            int answer = MessageUtil.displayMessage(PropertyBundleFactory.getPropertyBundle(
                getClass()).getString(
                "ToolBarMediator.expansion.warning.txt"), JOptionPane.WARNING_MESSAGE, //$NON-NLS-1$
                JOptionPane.OK_CANCEL_OPTION);
            
            // Only OK in the confirmation starts the expansion.
            if (answer == JOptionPane.OK_OPTION) {
                // The walk over the selected subtree runs off the event thread;
                // changeExpansionState queues the actual expandPath calls back to the event
                // thread.
                m_expandThread = new Thread(new Runnable() {
                    public void run() {
                       changeExpansionState(path, true);
                        m_expandThread = null;
                    }
                });
                // Lowered to NORM_PRIORITY - 2, which is 3 with the standard constants.
                m_expandThread.setPriority(Thread.NORM_PRIORITY - 2);
                // Reset before start so that a stop left over from an earlier run does not end
                // this one at once.
                stopFlag = false;
                m_expandThread.start();
            }
        }
	}
	public void collapseAllNodes() {
	    final TreePath path = ((JTree) m_cmp).getSelectionPath();
        if (path == null)
            return;
        // Collapse runs on the caller's thread; clearing stopFlag here lets it proceed even after
        // an earlier stop.
        stopFlag = false;
        changeExpansionState(path, false);
	}

	public void onBack() {
		stopExpansionThread();
	}

    public void onNext() {
        stopExpansionThread();
    }

    public void saveSettingsAndCleanUp() {
        stopExpansionThread();
    }

    private void stopExpansionThread() {
        if (m_expandThread != null) {
            stopFlag = true;
            try {
                // Waits up to one second for the thread to notice stopFlag. The null check is
                // repeated because the thread nulls m_expandThread when it ends; a thread still
                // alive is interrupted.
                m_expandThread.join(1000);
                if (m_expandThread != null && m_expandThread.isAlive())
                    m_expandThread.interrupt();
            } catch (Exception e) {
                // Failures while waiting are printed and logged at debug level, not passed on.
                e.printStackTrace();
                Workspace.getDefaultLogger().debug(e.toString());
            }
            // Cleared even if the thread is still alive, so a new expansion can be started.
            m_expandThread = null;
        }
	}

	public void addChangeListener(ChangeListener listener) {
		m_listeners.add(listener);
	}

	public void removeChangeListener(ChangeListener listener) {
		m_listeners.remove(listener);
	}

    public TableDescriptor getSelectedTable() {
        if (m_cmp instanceof JTree) {
            TreePath path = ((JTree) m_cmp).getSelectionPath();
            if (path != null) {
                // Assumes the tree uses DefaultMutableTreeNode; a node whose user object is not a
                // TableDescriptor yields null.
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) ((JTree) m_cmp).getSelectionPath().getLastPathComponent();
                if (node.getUserObject() instanceof TableDescriptor) {
                    return (TableDescriptor) node.getUserObject();
                }
            }
        } else if (m_cmp instanceof JList) {
            // Null when nothing is selected; the cast assumes list elements are TableDescriptor
            // objects.
            return (TableDescriptor) ((JList) m_cmp).getSelectedValue();
        }
        return null;
    }

	public void valueChanged(TreeSelectionEvent e) {
		fireChangeEvent();
	}

	public void valueChanged(ListSelectionEvent e) {
		// Skips intermediate events while the selection is still changing, so listeners hear once
		// per finished change.
		if (e.getValueIsAdjusting())
			return;
		fireChangeEvent();
	}

	private void fireChangeEvent() {
		if (!m_listeners.isEmpty()) {
			ChangeEvent e = new ChangeEvent(m_cmp);
			// Listeners are called from last to first registered, so one that removes itself
			// during dispatch does not cause another to be skipped.
			for (int i = m_listeners.size() - 1; i >= 0; i--)
				((ChangeListener) m_listeners.get(i)).stateChanged(e);
		}
	}

	public boolean findSearchString(String searchVal, boolean isCaseSensitive, boolean useLastSearchPos) {
		boolean rc = false;
		// Case-insensitive search uppercases both the search text and each item, then does a
		// substring test.
		String val = (isCaseSensitive ? searchVal : searchVal.toUpperCase());
		
		if (m_cmp instanceof JTree) {
			Enumeration iter = ((DefaultMutableTreeNode) ((JTree) m_cmp).getModel().getRoot()).breadthFirstEnumeration();

			// Reset to search from the start of the tree again
			if (!useLastSearchPos)
				m_lastRow = -1;

			for (int i = 0; iter.hasMoreElements() && !rc; i++) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) iter.nextElement();
				// Nodes up to the last match are skipped; e.g. after a match at enumeration index
				// 5, the next continued search starts checking at index 6.
				if (i > m_lastRow) {
					// Convert node to a string
					String tmp = node.toString();
					// Match with the search string
					rc = ((isCaseSensitive ? tmp : tmp.toUpperCase()).indexOf(val) >= 0);
					if (rc) {
						// The enumeration index is stored before i is reused for the display row,
						// so later searches continue in breadth-first order, not by row.
						m_lastRow = i;
						TreePath tp = new TreePath(node.getPath());
						((JTree) m_cmp).setSelectionPath(tp);
						i = ((JTree) m_cmp).getRowForPath(tp);
						((JTree) m_cmp).scrollRowToVisible(i);
						((JTree) m_cmp).setSelectionRow(i);
						return rc;
					}
				}
			}
		} else if (m_cmp instanceof JList) {
			ListModel model = ((JList) m_cmp).getModel();

			// Reset to search from the start of the list again
			if (!useLastSearchPos)
				m_lastRow = -1;

			// Starts just after the previous match and stops at the first new one.
			for (int i = m_lastRow + 1, cnt = model.getSize(); i < cnt && !rc; i++) {
				String tmp = model.getElementAt(i).toString();
				rc = ((isCaseSensitive ? tmp : tmp.toUpperCase()).indexOf(val) >= 0);
				if (rc) {
					m_lastRow = i;
					((JList) m_cmp).setSelectedIndex(m_lastRow);
					((JList) m_cmp).ensureIndexIsVisible(m_lastRow);
				}
			}
		}
		// False when nothing matched after m_lastRow. The position is left unchanged, so only a
		// call with useLastSearchPos false starts over from the top.
		return rc;
	}

	/**
	 * Recursively expands or collapses the subtree at the given path.
	 */
	private void changeExpansionState(TreePath path, boolean expand) {
	    // Checked at every node, so a stop request ends the walk quickly.
	    if (stopFlag)
	        return;
        JTree tree = (JTree) m_cmp;
		if (expand) {
			// From the background thread the expansion is queued to the event thread, where Swing
			// components are meant to be changed. The queued task re-checks stopFlag, so tasks
			// still pending after a stop do nothing.
			if (SwingUtilities.isEventDispatchThread()) {
				tree.expandPath(path);
			} else {
				final JTree t = tree;
				final TreePath p = path;
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						if (!stopFlag)
							t.expandPath(p);
					}
				});
			}
            // Parents are expanded before their children, and every descendant, leaves included,
            // is visited.
            TreeNode node = (TreeNode) path.getLastPathComponent();
			for (int i = 0, cnt = node.getChildCount(); i < cnt; i++) {
				changeExpansionState(path.pathByAddingChild(node.getChildAt(i)), expand);
			}
		} else {
            // Children are collapsed before their parent so that no descendant remains expanded
            // and reopens when the parent is expanded later.
            TreeNode node = (TreeNode) path.getLastPathComponent();
            // Depth first collapse
            for (int i = 0, cnt = node.getChildCount(); i < cnt; i++) {
                changeExpansionState(path.pathByAddingChild(node.getChildAt(i)), expand);
            }
			// Runs on the calling thread with no hand-off to the event thread.
			tree.collapsePath(path);
		}
	}

	/**
	 * Incremental prefix search. m_locations[k] holds the row matching the first k+1 typed
	 * characters, or -1; the cache grows when a longer prefix is typed.
	 */
	protected static class KeyListenerImpl extends KeyAdapter {
		private JList m_list;

		/**
		 * Starts with 40 zero entries; the first typed character refills it with -1, and longer
		 * text grows it.
		 */
		protected int[] m_locations = new int[40];

		/**
		 * Row last chosen by typing, or -1 when the current prefix has no match.
		 */
		protected int m_row = 0;

		public KeyListenerImpl(JList list) {
			m_list = list;
		}

		public void keyReleased(KeyEvent e) {
			// Matching ignores case because both the typed text and the list items are uppercased.
			String text = ((JTextField) e.getSource()).getText().toUpperCase();
			int len = text.length();
			// Grows to exactly the text length with new slots set to -1; e.g. 41 characters give
			// 41 slots, so index len-1 is always valid below.
			if (len > m_locations.length) {
				int[] grown = new int[len];
				Arrays.fill(grown, -1);
				System.arraycopy(m_locations, 0, grown, 0, m_locations.length);
				m_locations = grown;
			}

			// If text has been deleted
			if (len == 0) {
				// An empty field clears the cache, and m_row 0 then selects the first row.
				Arrays.fill(m_locations, 0, m_locations.length, -1);
				m_row = 0;
			} else if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
				// Retrieve the row for the remaining prefix from the cache
				m_row = m_locations[len - 1];
				// Backspace reuses the row cached for the shorter text and drops the entries for
				// longer prefixes. With ALPHA, BETA, BETTER, typing BETT caches 1, 1, 1, 2, and
				// deleting back to BET restores row 1.
				Arrays.fill(m_locations, len, m_locations.length, -1);
			} else if (len == 1) {
				// If first character
				Arrays.fill(m_locations, 0, m_locations.length, -1);
				// The first character searches the whole list from row 0.
				m_row = findSearchString(text, 0);
				m_locations[len - 1] = m_row;
			} else if (m_locations[len - 2] >= 0) {
				m_row = findSearchString(text, m_locations[len - 2]);
				m_locations[len - 1] = m_row;
			}
			// A -1 result leaves the current selection unchanged.
			if (m_row >= 0) {
				m_list.setSelectedIndex(m_row);
				m_list.ensureIndexIsVisible(m_row);
			}
		}

		protected int findSearchString(String val, int startrow) {
			int rc = -1;
			ListModel model = m_list.getModel();

			for (int i = startrow, cnt = model.getSize(); i < cnt && rc < 0; i++) {
				// Prefix test on uppercased items; val arrives already uppercased from
				// keyReleased.
				if (model.getElementAt(i).toString().toUpperCase().startsWith(val)) {
					rc = i;
				}
			}
			// First matching row at or after startrow, or -1 when none matches.
			return rc;
		}
	}

}
