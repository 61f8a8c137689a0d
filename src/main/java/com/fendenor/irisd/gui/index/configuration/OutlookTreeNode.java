/*
 * Tree nodes for Outlook folders. createNode reads a folder's name, full path and subfolder count,
 * and getChildren, which runs from the base class's background load, builds one node per subfolder
 * and sorts them by path, ignoring case. Each node is its own original twin, and paths are split
 * on a backslash.
 */
package com.fendenor.irisd.gui.index.configuration;

import com.fendenor.irisd.util.IconUtility;
import com.garrelio.connector.com.ComponentObjectModelException;
import com.garrelio.connector.ms.outlook.folder.FoldersCollection;
import com.garrelio.connector.ms.outlook.folder.FoldersIterator;
import com.garrelio.connector.ms.outlook.folder.OutlookFolder;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JTree;

import org.apache.log4j.Logger;

public class OutlookTreeNode extends LazyMutableTreeNode
{

	private static final long serialVersionUID = 6679395120970304590L;

	private static final Logger LOG = Logger.getLogger(OutlookTreeNode.class);

	private final Icon icon;

	private final OutlookFolder folder;

	/**
	 * Has no folder, so getChildren returns null and nothing is loaded.
	 */
	private OutlookTreeNode()
	{
		this(null, null, null, 0, null, null);
	}

	protected OutlookTreeNode(OutlookFolder folder, String name,
			String path, int childCount, Icon icon, JTree tree)
	{
		// Only folders with subfolders allow children; originalTwin and the lazy parent are null,
		// so each node owns its lazy lists.
		super(folder, childCount > 0, name, path, null, null, tree);
		this.folder = folder;
		this.icon = icon;
	}

	@Override
	protected final Icon getIcon()
	{
		return icon;
	}

	@Override
	public final String getToolTip()
	{
		return getName();
	}

	@Override
	protected final String getSeparator()
	{
		return "\\";
	}

	/**
	 * Returns null, after a debug log, when the folder cannot be read.
	 */
	public static OutlookTreeNode createNode(OutlookFolder folder, JTree tree)
	{
		try
		{
			String name = folder.getName();

			String path = folder.getFullFolderPath();
			int folderCount = folder.getFoldersCount();

			Icon icon = getIcon(name);

			return new OutlookTreeNode(folder, name, path, folderCount, icon,
					tree);
		} catch (ComponentObjectModelException e)
		{
			LOG.debug("Couldn't create node", e);
			return null;
		}
	}

	protected static Icon getIcon(String name)
	{
		// A name such as Sent Items gives the key folder.sent.items, with folder_close.png passed
		// as well.
		return IconUtility.getIcon("folder."
				+ name.replaceAll(" ", ".").toLowerCase(),
				"folder_close.png");
	}

	@Override
	protected List<LazyMutableTreeNode> getChildren()
	{
		if (folder == null)
		{
			return null;
		}

		List<LazyMutableTreeNode> nodes = new LinkedList<LazyMutableTreeNode>();

		try
		{
			FoldersCollection collection = folder.getFolders();

			if (collection == null)
			{
				return null;
			}

			FoldersIterator i = collection.iterator();

			while (i.hasNext())
			{
				Object o = i.next();
				if (o != null && o instanceof OutlookFolder)
				{
					OutlookFolder f = (OutlookFolder) o;
					OutlookTreeNode node = createNode(f, getTree());
					if (node != null)
					{
						nodes.add(node);
					}
				}
			}

			// Sorting uses compareTo on paths; if reading fails partway through, the nodes built
			// so far come back unsorted.
			Collections.sort(nodes);
		} catch (ComponentObjectModelException e)
		{
			LOG.debug("Problem in getting children", e);
		}

		return nodes;
	}
}
