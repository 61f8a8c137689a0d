/*
 * Swing tree node with a tristate checkbox that loads its children in the background on the first
 * getChildCount call and keeps the checkbox in step with a shared static map of selected and
 * excluded paths. toggleSelection rewrites that map for the node's subtree and then calls
 * setState. setState pushes the new state down to real children, across to lazy children and
 * twins, and up to real and lazy parents, using the toggled source node to keep propagation from
 * returning into the subtree it came from. getInitialState reads the map to give a node its
 * starting state and adds a map entry for any path that no entry covers. Twins share the lazy
 * lists held by their original, and setDataSourcePaths must run before any state is computed.
 */
package com.fendenor.irisd.gui.index.configuration;

import com.fendenor.irisd.gui.index.configuration.TristateCheckBox.State;
import com.fendenor.searcher.datasource.outlook.OutlookUtil;

import java.awt.BorderLayout;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.RejectedExecutionException;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingWorker;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

import org.apache.log4j.Logger;

public abstract class LazyMutableTreeNode extends DefaultMutableTreeNode
		implements Comparable<LazyMutableTreeNode>
{

	private static final Logger LOG = Logger.getLogger(LazyMutableTreeNode.class);

	private static final long serialVersionUID = -7617378364454859795L;

	/**
	 * <Main, <Folder, UnselectedFolders>> if there is no unselected folder the
	 * list is empty
	 */
	private static Map<String, Map<String, List<String>>> dataSourcePaths;

	/**
	 * Set before the background load starts, so repeated getChildCount calls start only one load.
	 */
	private volatile boolean loaded = false;

	private final TristateCheckBox checkBox;

	private final String name;

	/**
	 * Built once by getPanel and reused, so the label text and icon are fixed at first render.
	 */
	private JPanel panel = null;

	/**
	 * Becomes true when getPanel first builds the panel; a non-special child copies a binary state
	 * from its real parent only after that parent has been shown.
	 */
	private boolean isShown = false;

	private final String pathUri;

	/**
	 * Only the original node of a twin group owns these lists; twins hold null here and go through
	 * originalTwin. Lazy children take this node's state in setState, lazy parents have their
	 * state recomputed from it, and lazy twins are other nodes for the same item that are kept in
	 * step.
	 */
	private final List<LazyMutableTreeNode> lazyChildren, lazyParents,
			lazyTwins;

	/**
	 * Points to itself for an original node, otherwise to the node whose lists this twin shares.
	 */
	private final LazyMutableTreeNode originalTwin;

	/**
	 * Its model is cast to DefaultTreeModel when loaded children are announced.
	 */
	private final JTree tree;

	protected LazyMutableTreeNode(final Object userObject,
			final boolean allowsChildren, final String name,
			final String pathUri, final LazyMutableTreeNode originalTwin,
			final LazyMutableTreeNode lazParent, final JTree tree)
	{
		super(userObject, allowsChildren);
		this.name = name;
		this.pathUri = pathUri;

		checkBox = new TristateCheckBox();
		checkBox.setOpaque(false);
		checkBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 4));

		// A null originalTwin makes this node the owner of its lists; otherwise it registers as a
		// twin and drops those lazy parents of the original that are lazParent or one of its
		// ancestors.
		if (originalTwin == null)
		{
			this.originalTwin = this;

			lazyChildren = new LinkedList<LazyMutableTreeNode>();
			lazyParents = new LinkedList<LazyMutableTreeNode>();
			lazyTwins = new LinkedList<LazyMutableTreeNode>();
		} else
		{
			this.originalTwin = originalTwin;
			originalTwin.lazyTwins.add(this);

			originalTwin.removeLazyParents(lazParent);

			lazyChildren = lazyParents = lazyTwins = null;
		}

		this.tree = tree;
	}

	protected final JTree getTree()
	{
		return tree;
	}

	/**
	 * Removes all lazy parents of this node of which the supplied node is a
	 * descendant
	 */
	protected final void removeLazyParents(final LazyMutableTreeNode lazParent)
	{
		// Matches are collected first and removed afterwards, because removing from lazyParents
		// inside the loop over it would break the iteration. Each removal also drops this node
		// from that parent's lazyChildren, so both ends of the link change together.
		List<LazyMutableTreeNode> brokenParents = new LinkedList<LazyMutableTreeNode>();
		for (LazyMutableTreeNode lazyParent : lazyParents)
		{
			if (lazyParent.isNodeDescendant(lazParent))
			{
				brokenParents.add(lazyParent);
			}
		}
		for (LazyMutableTreeNode lazyParent : brokenParents)
		{
			lazyParents.remove(lazyParent);
			lazyParent.lazyChildren.remove(this);
		}
	}

	protected final List<LazyMutableTreeNode> getLazyChildren()
	{
		return originalTwin.lazyChildren;
	}

	protected final boolean hasLazyChild(final LazyMutableTreeNode node)
	{
		return originalTwin.lazyChildren.contains(node);
	}

	/**
	 * Duplicates are refused and reported with false; the link is one-way, and the lazyParents of
	 * node are left unchanged.
	 */
	protected final boolean addLazyChild(final LazyMutableTreeNode node)
	{
		if (!hasLazyChild(node))
		{
			originalTwin.lazyChildren.add(node);
			return true;
		}
		return false;
	}

	protected final boolean hasLazyParent(final LazyMutableTreeNode node)
	{
		return originalTwin.lazyParents.contains(node);
	}

	/**
	 * Whether the given node can be a lazy parent of this node, i.e. neither
	 * it nor one of its ancestors is already a lazy parent
	 * 
	 * @param node
	 * @return true if the given node can be a lazy parent of this node
	 */
	protected final boolean isLazyParent(final LazyMutableTreeNode node)
	{
		for (LazyMutableTreeNode n : originalTwin.lazyParents)
		{
			if (node.isNodeAncestor(n))
			{
				return false;
			}
		}
		return true;
	}

	protected final boolean addLazyParent(final LazyMutableTreeNode parentNode,
			final LazyMutableTreeNode node)
	{
		// Lazy parents that are parentNode or above it are dropped first, then node is added
		// unless already present; node's own lazyChildren are not touched.
		originalTwin.removeLazyParents(parentNode);

		if (!hasLazyParent(node))
		{
			originalTwin.lazyParents.add(node);
			return true;
		}
		return false;
	}

	protected final TristateCheckBox getCheckBox()
	{
		return checkBox;
	}

	/**
	 * The first call only starts the background load and returns the count from before it, since
	 * children arrive later in done(), which fires nodeStructureChanged so the tree asks again.
	 * Synchronized so two threads cannot both see loaded as false.
	 */
	@Override
	public final synchronized int getChildCount()
	{
		if (!loaded)
		{
			loaded = true;
			loadChildren();
		}

		return super.getChildCount();
	}

	protected abstract Icon getIcon();

	/**
	 * An existing panel gets its checkbox's own state set again. The first call builds the
	 * checkbox and label and takes the state from getInitialState, which may add an entry to
	 * dataSourcePaths.
	 */
	public final JPanel getPanel()
	{
		if (this.panel != null)
		{
			checkBox.setState(checkBox.getState());
		} else
		{
			this.panel = new JPanel(new BorderLayout());
			this.panel.setBorder(BorderFactory.createEmptyBorder());
			this.panel.setOpaque(false);

			// From here on, non-special children take this node's binary state as their starting
			// state.
			isShown = true;
			checkBox.setState(getInitialState(false));

			this.panel.add(checkBox, BorderLayout.WEST);

			JLabel label = new JLabel();

			this.panel.add(label, BorderLayout.CENTER);

			label.setText(name);
			Icon icon = getIcon();
			if (icon != null)
			{
				label.setIcon(icon);
			}
		}
		return panel;
	}

	public final boolean isLoaded()
	{
		return loaded;
	}

	/**
	 * Half states count as selected; like getPanel, this goes through getInitialState, so it can
	 * add a map entry for an uncovered path.
	 */
	public final boolean isSelected()
	{
		return (getInitialState(false) != State.UNSELECTED);
	}

	public final boolean isShown()
	{
		return isShown;
	}

	protected abstract List<LazyMutableTreeNode> getChildren();

	private void loadChildren()
	{
		// Inside the anonymous worker, this refers to the SwingWorker, so the node is captured
		// here for nodeStructureChanged.
		final LazyMutableTreeNode n = this;

		// getChildren runs off the event thread, while done() runs on it, so children are added
		// and the model notified there. A failed get() is logged and clears loaded, so a later
		// getChildCount retries. A null list adds nothing, and loaded stays true, so the load is
		// not retried unless setLoaded(false) is called.
		new SwingWorker<List<LazyMutableTreeNode>, Void>()
		{
			@Override
			protected void done()
			{
				List<LazyMutableTreeNode> nodes = null;
				try
				{
					nodes = get();
				} catch (Exception e)
				{
					LOG.error("Could not load children of " + getPathUri(), e);
					setLoaded(false);
					return;
				}

				if (nodes == null)
					return;

				for (LazyMutableTreeNode node : nodes)
				{
					// add resolves to the enclosing node's DefaultMutableTreeNode.add, which also
					// detaches node from any previous parent.
					add(node);
				}

				((DefaultTreeModel) getTree().getModel())
						.nodeStructureChanged(n);
			}

			@Override
			protected List<LazyMutableTreeNode> doInBackground()
					throws Exception
			{
				List<LazyMutableTreeNode> nodes = null;
				try
				{
					// Only RejectedExecutionException is turned into a null result; any other
					// exception reaches done() through get(), which logs it and clears loaded.
					nodes = getChildren();
				} catch (RejectedExecutionException e)
				{
					return null;
				}
				return nodes;
			}

		}.execute();
	}

	/**
	 * Computes the new state for lazyParent from its real children plus its original's lazy
	 * children, or null to keep its current state. A half state keeps the parent's own side: with
	 * all children UNSELECTED, a SELECTED parent becomes HALF_SELECTED, and only a parent already
	 * HALF_UNSELECTED drops to UNSELECTED. Special parents take SELECTED or UNSELECTED directly.
	 */
	private State getParentState(final LazyMutableTreeNode lazyParent)
	{
		// parent state
		State newParentState = null;
		if (lazyParent != null)
		{
			boolean isAllSelected = true;
			boolean isAllUnselected = true;

			Enumeration<?> siblings = lazyParent.children();
			int count = 0;
			while (siblings.hasMoreElements())
			{
				count++;

				LazyMutableTreeNode sibling = (LazyMutableTreeNode) siblings
						.nextElement();

				if (sibling.getState() != State.SELECTED)
				{
					isAllSelected = false;
				}
				if (sibling.getState() != State.UNSELECTED)
				{
					isAllUnselected = false;
				}
			}

			// A parent with no real children, such as one not yet loaded, takes its state from the
			// map instead, through getInitialState(true), so its own parent's shown state is
			// ignored.
			if (count == 0)
			{
				return lazyParent.getInitialState(true);
			}

			for (LazyMutableTreeNode sibling : lazyParent.originalTwin.lazyChildren)
			{
				if (sibling.getState() != State.SELECTED)
				{
					isAllSelected = false;
				}
				if (sibling.getState() != State.UNSELECTED)
				{
					isAllUnselected = false;
				}
			}

			// Cases not matched below, such as mixed children under a parent in a half state,
			// leave newParentState null.
			State parentState = lazyParent.getState();

			if (isAllSelected)
			{
				if (lazyParent.isSpecial())
				{
					newParentState = State.SELECTED;
				} else
				{
					if (parentState == State.HALF_SELECTED)
					{
						newParentState = State.SELECTED;
					} else if (parentState == State.UNSELECTED)
					{
						newParentState = State.HALF_UNSELECTED;
					}
				}
			} else if (isAllUnselected)
			{
				if (lazyParent.isSpecial())
				{
					newParentState = State.UNSELECTED;
				} else
				{
					if (parentState == State.HALF_UNSELECTED)
					{
						newParentState = State.UNSELECTED;
					} else if (parentState == State.SELECTED)
					{
						newParentState = State.HALF_SELECTED;
					}
				}
			} else
			{
				if (parentState == State.SELECTED)
				{
					newParentState = State.HALF_SELECTED;
				} else if (parentState == State.UNSELECTED)
				{
					newParentState = State.HALF_UNSELECTED;
				}
			}
		}

		return newParentState;
	}

	/**
	 * source is the node that was toggled, and the guards built on it keep the recursion from
	 * re-entering the source's subtree from another side. The flags choose which directions are
	 * followed: real children, real and lazy parents, and the soft links to lazy children and
	 * twins.
	 */
	private void setState(final State state, final boolean isUpdateChildren,
			final boolean isUpdateParents, final boolean isUpdateSoft,
			final LazyMutableTreeNode source,
			final List<LazyMutableTreeNode> nodes)
	{
		// Special nodes never show HALF_SELECTED; it is shown as HALF_UNSELECTED.
		if (isSpecial())
		{
			checkBox.setState(state == State.HALF_SELECTED ? State.HALF_UNSELECTED
					: state);
		} else
		{
			checkBox.setState(state);
		}

		nodes.add(this);
		// add the node to nodes list, so we can repaint them

		if (isUpdateChildren
				&& ((state == State.SELECTED) || (state == State.UNSELECTED)))
		{
			// update children
			{
				// Only SELECTED or UNSELECTED go down. A child is updated when this node is the
				// source or lies below it, or when the child is outside the source's subtree, so a
				// pass arriving through a twin does not overwrite the subtree it started from.
				Enumeration<?> children = children();
				while (children.hasMoreElements())
				{
					DefaultMutableTreeNode s = ((DefaultMutableTreeNode) children
							.nextElement());
					if (s instanceof LazyMutableTreeNode)
					{
						LazyMutableTreeNode child = (LazyMutableTreeNode) s;

						if (isNodeAncestor(source)
								|| !source.isNodeDescendant(child))
						{
							child.setState(state, true, false, true, source,
									nodes);
						}
					}
				}
			}
		}

		// lazy children
		if (isUpdateSoft)
		{
			// Lazy children take the state with every flag off, so the change is not propagated
			// further from them.
			for (LazyMutableTreeNode child : originalTwin.lazyChildren)
			{
				if (isNodeAncestor(source) || !source.isNodeDescendant(child))
				{
					child.setState(state, false, false, false, source, nodes);
				}
			}

			// The original and each other twin get the full update. The exceptions are the source
			// and, when this node is not the source, any twin that is an ancestor or descendant of
			// the source.
			if (this != originalTwin && originalTwin != source
					&& !(this != source && originalTwin.isNodeAncestor(source))
					&& !(this != source && source.isNodeAncestor(originalTwin)))
			{
				originalTwin.setState(state, true, true, false, source, nodes);
			}

			for (LazyMutableTreeNode node : originalTwin.lazyTwins)
			{
				if (node != this
						&& node != source
						&& !(this != source && node.isNodeAncestor(source))
						&& !(this != source && source.isNodeAncestor(node)))
				{
					node.setState(state, true, true, false, source, nodes);
				}
			}

			// update lazy parents
			for (LazyMutableTreeNode parent : originalTwin.lazyParents)
			{
				// A null result from getParentState means this lazy parent keeps its state and is
				// not visited.
				State lazyParentState = getParentState(parent);

				if ((lazyParentState != null)
						&& (parent != source)
						&& !(this != source && parent.isNodeAncestor(source))
						&& !(this != source && source.isNodeAncestor(parent)))
				{
					// aynı parent altında değiştirilmişsa ellemeyelim yine
					parent.setState(lazyParentState, false, true, false,
							source, nodes);
				}
			}

		}

		// simple parent
		if (!isRoot())
		{
			// The real parent is updated when the source lies in this node's subtree or entirely
			// outside the parent's subtree. It is skipped when the source is the parent itself or
			// sits in a sibling branch.
			LazyMutableTreeNode lazyParent = getLazyParent();
			if (isNodeDescendant(source)
					|| !lazyParent.isNodeDescendant(source)) // source'ın
			// altında
			// değil ise
			// devam
			// edilecek
			{
				State newLazyParentState = getParentState(lazyParent);
				if (newLazyParentState != null)
				{
					// The parent runs again with children off, so it only recomputes upward and
					// across its soft links.
					lazyParent.setState(newLazyParentState, false, true, true,
							source, nodes);
				}
			}
		}
	}

	private State getState()
	{
		return getCheckBox().getState();
	}

	public static final long getSerialVersionUID()
	{
		return serialVersionUID;
	}

	public final String getName()
	{
		return name;
	}

	public final String getPathUri()
	{
		return pathUri;
	}

	/**
	 * The search starts from the main data source that covers this path, and from nothing else.
	 */
	private List<String> findDataSource()
	{
		List<Map<String, List<String>>> uns = new LinkedList<Map<String, List<String>>>();
		uns.add(getMainDataSource());
		return findDataSource(uns);
	}

	/**
	 * Returns the exclusion list of the entry whose key equals pathUri, or else of the longest key
	 * that contains it. With keys Inbox and Inbox\Work and separator \, pathUri Inbox\Work\A picks
	 * Inbox\Work (10 characters against 5). Null maps are skipped, and a null pathUri or no
	 * covering key gives null.
	 */
	private List<String> findDataSource(
			final List<Map<String, List<String>>> uns)
	{
		if (pathUri == null)
		{
			return null;
		}

		String match = null;
		List<String> matchedUnselected = null;

		for (Map<String, List<String>> map : uns)
		{
			if (map == null)
			{
				continue;
			}

			Iterator<Entry<String, List<String>>> tot = map.entrySet()
					.iterator();

			while (tot.hasNext())
			{
				Entry<String, List<String>> dataSourcePathEntry = tot.next();

				String dataSourcePath = dataSourcePathEntry.getKey();

				// exact match
				if (pathUri.equals(dataSourcePath))
				{
					return map.get(dataSourcePath);
				} else if (isContained(dataSourcePath, pathUri))
				{
					if (match == null || match.length() < dataSourcePath.length())
					{
						match = dataSourcePath;
						matchedUnselected = map.get(match);
					}
				}
			}
		}

		return matchedUnselected;
	}

	/**
	 * Null for the root or when the real parent is not a LazyMutableTreeNode.
	 */
	private LazyMutableTreeNode getLazyParent()
	{
		if (isRoot())
		{
			return null;
		}

		TreeNode node = getParent();
		if (node instanceof LazyMutableTreeNode)
		{
			return (LazyMutableTreeNode) node;
		}

		return null;
	}

	protected abstract String getSeparator();

	/**
	 * Removes every entry keyed at or below this node and, from the remaining entries' lists,
	 * every exclusion at or below it. Keys and items are collected first and removed after each
	 * loop, so no collection changes while it is iterated; the lists must be mutable.
	 */
	private void removePaths(final Map<String, List<String>> paths)
	{
		List<String> removedPaths = new LinkedList<String>();

		for (Entry<String, List<String>> pathEntry : paths.entrySet())
		{
			String path = pathEntry.getKey();
			if (isContained(pathUri, path))
			{
				removedPaths.add(path);
			} else
			{
				List<String> unselected = pathEntry.getValue();
				if (unselected == null)
				{
					continue;
				}

				List<String> removedUnselected = new LinkedList<String>();

				for (String unselect : unselected)
				{
					if (isContained(pathUri, unselect))
					{
						removedUnselected.add(unselect);
					}
				}

				for (String r : removedUnselected)
				{
					unselected.remove(r);
				}
			}
		}

		for (String path : removedPaths)
		{
			paths.remove(path);
		}
	}

	/**
	 * Returns the inner map of the first outer key that contains pathUri, in the key order of
	 * dataSourcePaths, or null when no key does.
	 */
	private Map<String, List<String>> getMainDataSource()
	{
		for (String p : dataSourcePaths.keySet())
		{
			if (isContained(p, pathUri))
			{
				return dataSourcePaths.get(p);
			}
		}

		return null;
	}

	/**
	 * Special nodes are root nodes of data sources and have null or empty
	 * pathUri's or the Outlook root URI
	 */
	private boolean isSpecial()
	{
		return pathUri == null || pathUri.equals("")
				|| pathUri.equals(OutlookUtil.getRootRootUri());
	}

	/**
	 * Advances the checkbox to its next state, rewrites the map for this node's subtree and
	 * propagates with this node as source. The returned list holds the nodes setState touched, for
	 * repainting.
	 */
	public final List<LazyMutableTreeNode> toggleSelection()
	{
		List<LazyMutableTreeNode> changedNodes = new LinkedList<LazyMutableTreeNode>();

		State state = checkBox.nextState();

		if (isSpecial())
		{
			// A special node resets each main data source under it to one entry keyed by the main
			// path, with the main path excluded when unselecting. For main X holding {X: [], X\a:
			// [X\a]}, UNSELECTED leaves {X: [X]} and SELECTED leaves {X: []}.
			for (String p : dataSourcePaths.keySet())
			{
				if (isContained(pathUri, p))
				{
					Map<String, List<String>> pMap = dataSourcePaths.get(p);

					// remove if it has unselected sub folders because we are
					// either selecting the whole data source or unselecting
					// it(with empty unselected list)
					pMap.clear();

					List<String> pExclude = new LinkedList<String>();
					pMap.put(p, pExclude);

					if (state == State.UNSELECTED)
					{
						pExclude.add(p);
					}
				}
			}
			setState(state, true, true, true, this, changedNodes);
			return changedNodes;
		}

		Map<String, List<String>> mainDataSource = getMainDataSource();

		// A main data source covering pathUri is required here. All entries and exclusions at or
		// below this node are wiped first, so the state chosen below is the only rule for the
		// subtree.
		removePaths(mainDataSource);

		// If the wipe emptied the main map, this node becomes its only entry. When unselecting,
		// its own path goes in as the exclusion; findDataSource then returns that exact list,
		// which already covers pathUri, so the path is not added twice.
		if (mainDataSource.isEmpty())
		{
			List<String> ex = new LinkedList<String>();
			mainDataSource.put(pathUri, ex);

			if (state == State.UNSELECTED)
			{
				ex.add(pathUri);
			}
		}

		List<String> unselected = findDataSource();
		if (unselected != null)
		{
			// True when some exclusion in the covering entry's list is this path or an ancestor of
			// it.
			boolean isParentUnselected = false;

			for (String path : unselected)
			{
				if (isContained(path, pathUri))
				{
					isParentUnselected = true;
					break;
				}
			}

			// Unselecting adds pathUri unless an exclusion already covers it. Selecting under a
			// covering exclusion adds a new entry pathUri -> [], so this subtree counts as
			// selected inside the excluded one. Selecting without a covering exclusion needs
			// nothing more, since removePaths already dropped the exclusions below.
			if (state == State.UNSELECTED)
			{
				if (!isParentUnselected)
				{
					unselected.add(pathUri);
				}
			} else if (state == State.SELECTED && isParentUnselected)
			// every unselect is neutralized by parents
			// but when parent is unselected then selecting it
			// should add this to mainDataSource
			{
				mainDataSource.put(pathUri, new LinkedList<String>());
			}
		}

		setState(state, true, true, true, this, changedNodes);
		return changedNodes;
	}

	/**
	 * Ordering is by path, ignoring case; a node with a null pathUri compares equal to anything.
	 */
	@Override
	public final int compareTo(LazyMutableTreeNode o)
	{
		if (pathUri == null)
		{
			return 0;
		}

		return pathUri.compareToIgnoreCase(o.pathUri);
	}

	/**
	 * True when otherPath equals path or lies below it, compared component by component. A null
	 * path contains everything and a null otherPath nothing. The empty path contains every path
	 * not under the Outlook root URI, and the Outlook root URI contains nothing outside itself.
	 */
	protected final boolean isContained(final String path,
			final String otherPath)
	{
		if (path == null)
		{
			return true;
		}
		else if (otherPath == null)
		{
			return false;
		} else if (!(path.equals(otherPath) || (path.equals("") && !otherPath.startsWith(OutlookUtil.getRootRootUri()))))
		{
			if (path.equals(OutlookUtil.getRootRootUri()))
			{
				if (!otherPath.startsWith(OutlookUtil.getRootRootUri()))
				{
					// send path would be splitted with getSeparator() for
					// imap://
					// but that is okay since this is very special case
					return false;
				}
			}

			// The separator is escaped for the regex, so \ becomes \\ and matches a literal
			// backslash. With it, Inbox contains Inbox\Work ([Inbox] is a prefix of [Inbox, Work])
			// but not Inboxes\A, which a plain startsWith would accept.
			String[] pathC = path.split("\\" + getSeparator());
			String[] otherPathC = otherPath.split("\\" + getSeparator());

			if (pathC.length >= otherPathC.length)
				return false; // otherPath is not longer so can't be child
			for (int i = 0; i < pathC.length; i++)
			{
				if (!pathC[i].equals(otherPathC[i]))
				{
					return false;
				}
			}
			return true;
		}
		return true;
	}

	private boolean hasSelectedChildren()
	{
		// check if any of its sub folders are in pathUri that are not selected
		Map<String, List<String>> main = getMainDataSource();
		// An entry at or below this node counts as selected when its key is not in its own list.
		// Needs a main data source.
		for (Entry<String, List<String>> pathEntry : main.entrySet())
		{
			String path = pathEntry.getKey();
			if (isContained(pathUri, path) && !pathEntry.getValue().contains(path))
			{
				// dizindeki bir folder unselected halde ce buna descendant
				return true;
			}
		}
		return false;
	}

	/**
	 * Derives the checkbox state from dataSourcePaths; for a path no entry covers, it adds an
	 * entry to the outer map keyed by pathUri, so calling it can change the map. isIgnoreShown
	 * true skips inheriting from a shown parent.
	 */
	protected final State getInitialState(final boolean isIgnoreShown)
	{
		List<String> unselected;

		if (isSpecial())
		{
			// Special nodes gather main data sources: all of them for a null path, those the empty
			// path contains for the empty path, and otherwise the main one covering pathUri.
			boolean isUnselected = false, isSelected = false;

			List<Map<String, List<String>>> mDataSources = new LinkedList<Map<String, List<String>>>();

			if (pathUri == null)
			{
				for (Entry<String, Map<String, List<String>>> p : dataSourcePaths
						.entrySet())
				{
					mDataSources.add(dataSourcePaths.get(p.getKey()));
				}
			} else if (pathUri.equals(""))
			{
				for (String p : dataSourcePaths.keySet())
				{
					if (isContained(pathUri, p))
					{
						mDataSources.add(dataSourcePaths.get(p));
					}
				}
			} else
			{
				mDataSources.add(getMainDataSource());
			}

			// An entry at or below the node with an empty list marks it selected. A non-empty list
			// marks it unselected, and also selected when the entry's own key is not in that list.
			// Both marks give HALF_UNSELECTED, so {A: [], B: [B]} and even a lone {A: [A\x]} show
			// half, and no marks at all give SELECTED.
			for (Map<String, List<String>> pMap : mDataSources)
			{
				Iterator<Entry<String, List<String>>> tot = pMap.entrySet()
						.iterator();
				Entry<String, List<String>> s;

				while (tot.hasNext())
				{
					s = tot.next();
					String key = s.getKey();
					if (isContained(pathUri, key))
					{
						if (pMap.get(key).isEmpty())
						{
							isSelected = true;
						} else
						{
							if (!pMap.get(key).contains(key))
							{
								isSelected = true;
							}

							isUnselected = true;
						}
					}
				}
			}

			State state = null;

			if (isSelected)
			{
				if (isUnselected)
				{
					state = State.HALF_UNSELECTED;
				} else
				{
					state = State.SELECTED;
				}
			} else if (isUnselected)
			{
				if (isSelected)
				{
					state = State.HALF_UNSELECTED;
				} else
				{
					state = State.UNSELECTED;
				}
			}

			if (state == null)
			{
				state = State.SELECTED;
			}

			return state;
		}

		// if parent is selected or unselected, then inherit the state
		if (getLazyParent() != null && getLazyParent().isShown
				&& !isIgnoreShown)
		{
			// A shown real parent in a binary state is copied as it is; if no entry covers this
			// path, a new outer entry keyed by it is made, excluding itself when the parent is
			// UNSELECTED. A parent in a half state falls through to the map lookup below.
			State state = getLazyParent().getState();
			if (state == State.UNSELECTED || state == State.SELECTED)
			// binary state, corresponds to UNSELECTED or SELECTED only
			{
				// put folder into list with it's parent's state
				unselected = findDataSource();
				if (unselected == null)
				{
					LOG.debug(getPathUri()
							+ " is not in the list, add it");

					Map<String, List<String>> excludes = new HashMap<String, List<String>>();
					List<String> e = new LinkedList<String>();
					if (state == State.UNSELECTED)
					{
						e.add(getPathUri());
					}
					excludes.put(getPathUri(), e);

					dataSourcePaths.put(getPathUri(), excludes);
				}
				return state;
			}
		}

		// Without a covering entry, the node is registered as an excluded main data source and
		// starts UNSELECTED.
		unselected = findDataSource();
		boolean isHalfSelected = false;

		if (unselected == null)
		{
			LOG.debug(getPathUri() + " is not in the list, add it");

			// put initial state in unselected list
			Map<String, List<String>> excludes = new HashMap<String, List<String>>();
			List<String> e = new LinkedList<String>();
			e.add(getPathUri());
			excludes.put(getPathUri(), e);
			dataSourcePaths.put(getPathUri(), excludes);

			return State.UNSELECTED;
		} else
		{
			// A covering exclusion returns at once, so it wins over exclusions found below,
			// whatever their order. With list [Inbox\Old], node Inbox has an exclusion below it
			// and is HALF_SELECTED; node Inbox\Old\A is covered and is UNSELECTED, or
			// HALF_UNSELECTED if hasSelectedChildren finds a selected entry under it.
			for (String p : unselected)
			{
				if (isContained(p, pathUri))
				{
					return hasSelectedChildren() ? State.HALF_UNSELECTED
							: State.UNSELECTED;
				}

				if (isContained(pathUri, p))
				{
					isHalfSelected = true;
				}
			}
		}

		return isHalfSelected ? State.HALF_SELECTED : State.SELECTED;
	}

	public abstract String getToolTip();

	/**
	 * set loaded status of the node
	 * 
	 * @param b
	 */
	protected final void setLoaded(boolean b)
	{
		loaded = b;
	}

	/**
	 * @return the dataSourcePaths
	 */
	public static Map<String, Map<String, List<String>>> getDataSourcePaths()
	{
		return dataSourcePaths;
	}

	/**
	 * @param dataSourcePaths
	 *            the dataSourcePaths to set
	 */
	public static void setDataSourcePaths(
			final Map<String, Map<String, List<String>>> dataSourcePaths)
	{
		LazyMutableTreeNode.dataSourcePaths = dataSourcePaths;
	}

	/**
	 * Writes each main key, its entry keys and their exclusions at debug level.
	 */
	public static void logPrint()
	{
		for (String main : dataSourcePaths.keySet())
		{
			LOG.debug(main);
			Map<String, List<String>> s = dataSourcePaths.get(main);
			for (Entry<String, List<String>> sm : s.entrySet())
			{
				String path = sm.getKey();
				LOG.debug("\t:: " + path);
				List<String> lm = sm.getValue();
				for (String llm : lm)
				{
					LOG.debug("\t\tIgnore:: " + llm);
				}
			}
		}
		LOG.debug("------------------------------------");
	}
}
