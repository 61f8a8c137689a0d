/*
 * Builds the top "Microsoft Outlook" node of a configuration tree and fills its children lazily
 * with Outlook's top-level folders. The static factory gives the node the icon looked up for its
 * display name and the root URI from OutlookUtil. getChildren asks the shared OutlookManager for
 * the folder collection, then fetches each folder by index and wraps it with
 * OutlookTreeNode.createNode. Either caught exception ends the walk, and the nodes gathered so far
 * are still returned.
 */
package com.fendenor.irisd.gui.index.configuration;

import com.fendenor.searcher.datasource.outlook.OutlookException;
import com.fendenor.searcher.datasource.outlook.OutlookManager;
import com.fendenor.searcher.datasource.outlook.OutlookUtil;
import com.fendenor.searcher.datasource.outlook.task.GetFolderFromCollectionTask;
import com.fendenor.searcher.datasource.outlook.task.GetFoldersTask;
import com.garrelio.connector.com.ComponentObjectModelException;
import com.garrelio.connector.ms.outlook.folder.FoldersCollection;
import com.garrelio.connector.ms.outlook.folder.OutlookFolder;

import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JTree;

import org.apache.log4j.Logger;

public final class RootOutlookTreeNode extends OutlookTreeNode {

    private static final long serialVersionUID = -809732446293283492L;

    private static final Logger LOG = Logger.getLogger(RootOutlookTreeNode.class);

    private static final String NAME = "Microsoft Outlook";

    private RootOutlookTreeNode( ) {

	this( null, null, null, null );

    }

    private RootOutlookTreeNode( final String name, final String path, final Icon icon, final JTree t ) {

	super( null, name, path, 1, icon, t );

    }

    public static RootOutlookTreeNode createRootOutlookTreeNode( final JTree tree ) {

	final Icon icon = getIcon( NAME );
	// NAME serves both as the label and as the key for the icon lookup, so renaming it also
	// changes which icon is found.
	return new RootOutlookTreeNode( NAME, OutlookUtil.getRootRootUri( ), icon, tree );

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fendenor.irisd.gui.index.configuration.LazyMutableTreeNode#getChildren()
     */
    @Override
    protected List< LazyMutableTreeNode > getChildren( ) {

	final List< LazyMutableTreeNode > nodes = new LinkedList< LazyMutableTreeNode >( );
	try {

	    final OutlookManager manager = OutlookManager.getInstance( );
	    final GetFoldersTask task = manager.getFolders( );

	    final FoldersCollection folders = task.getFolders( );

	    // A null collection gives an empty child list, not an error.
	    if (folders != null) {

		final int size = folders.size( );
		for (int i = 0; i < size; i++) {

		    final GetFolderFromCollectionTask folderTask = manager.getFolderFromCollection( folders , i );
		    final OutlookFolder folder = folderTask.getFolder( );

		    if (folder != null) {

			// Null folders and folders for which createNode returns null are skipped, so the child
			// count can be lower than size.
			final OutlookTreeNode node = OutlookTreeNode.createNode( folder , getTree( ) );
			if (node != null) {

			    nodes.add( node );

			}

		    }

		}

	    }

	}
	catch ( final ComponentObjectModelException e ) {/* ignore no folders */
	    // This case is logged only at debug level, while an OutlookException is logged as an
	    // error; both fall through to the return below.
	    LOG.debug( "Couldn't get root outlook children" , e );
	}
	catch ( final OutlookException e ) {
	    LOG.error( "Error in getting root folders" , e );
	}
	return nodes;

    }

}
