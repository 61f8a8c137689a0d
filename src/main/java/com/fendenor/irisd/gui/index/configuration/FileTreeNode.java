package com.fendenor.irisd.gui.index.configuration;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.filechooser.FileSystemView;

/**
* File Tree Node where the conf can be set.
*  */
public final class FileTreeNode extends LazyMutableTreeNode {

    private static final long serialVersionUID = 8204180440070140499L;

    /**
     * Shared by all trees. Maps an absolute path to the first node created for it, and later nodes
     * for the same path become twins linked to that one. Created on first use and emptied by
     * refreshCache.
     */
    private static Map<String, LazyMutableTreeNode> cache = null;

    /**
     * Hidden folders are listed by default. Drives other than the one holding the default
     * directory are not.
     */
    private static boolean isHiddenShown = true;

    private static boolean isShowOtherDrives = false;

    private FileTreeNode(File file, JTree tree) {
        this(file, null, null, tree);
    }

    /**
     * Uses the canonical path, falling back to the absolute path when resolving fails.
     */
    private static String getFilePath(File file) {
        String path = null;
        try {
            path = file.getCanonicalPath();
        } catch (IOException e) {
            path = file.getAbsolutePath();
        }
        return path;
    }

    /**
     * Virtual folders map to the default or home directory when their display name matches that
     * directory's name. Otherwise the path is the empty string.
     */
    private static String getSystemPath(File file) {
        FileSystemView fsv = FileSystemView.getFileSystemView();
        String path = null;
        if (fsv.isFileSystem(file)) {
            path = getFilePath(file);
        } else {
            // See if it matches the default directory or home directory name
            String displayName = fsv.getSystemDisplayName(file);
            File defaultFile = fsv.getDefaultDirectory();
            if (displayName.equals(defaultFile.getName())) {
                path = getFilePath(defaultFile);
            } else {
                File homeFile = fsv.getHomeDirectory();
                if (displayName.equals(homeFile.getName())) {
                    path = getFilePath(homeFile);
                } else {
                    path = "";
                }
            }
        }
        return path;
    }

    private FileTreeNode(File file, LazyMutableTreeNode masterTwinNode, LazyMutableTreeNode parentN, JTree tree) {
        super(file, true, FileSystemView.getFileSystemView().getSystemDisplayName(file), getSystemPath(file), masterTwinNode, parentN, tree);
    }

    /**
    * Get the cached node for a path.
    * @param path The absolute path of the file.
    * @return The cached node, or null if there is none.
    */
    public static synchronized FileTreeNode getFileTreeNodeFromCache(String path) {
        if (cache == null) {
            return null;
        }
        return (FileTreeNode) cache.get(path);
    }

    /**
    * Create a node for a file and link it with the cached nodes.
    * @param file The file to create the node for.
    * @param parentNode The parent node.
    * @param tree The tree the node belongs to.
    * @return The new node, or null if the file is not shown.
    */
    public static synchronized FileTreeNode createFileTreeNode(File file, LazyMutableTreeNode parentNode, JTree tree) {
        String path = file.getAbsolutePath();
        // Shortcut files never get a node.
        if (path.endsWith(".lnk")) { //$NON-NLS-1$
            return null;
        }
        // Only add file system nodes
        if (FileSystemView.getFileSystemView().isFileSystem(file) || !(parentNode instanceof FileTreeNode)) {
            // check if it is a networked drive and as such decide what to do
            if (FileSystemView.getFileSystemView().isDrive(file)) {
                String description = FileSystemView.getFileSystemView().getSystemTypeDescription(file).toLowerCase();
                // Drives whose type description mentions neither "network" nor "local" are
                // dropped.
                if (!(description.contains("network") || description.contains("local"))) { //$NON-NLS-1$ //$NON-NLS-2$
                    return null;
                }
                String defaultPath = FileSystemView.getFileSystemView().getDefaultDirectory().getPath();
                // check if it is a local copy of the current profile. if not
                // don't show
                if (defaultPath != null) {
                    // Unless other drives are enabled, a drive is kept only if the default
                    // directory path starts with the drive's path. With a default directory of
                    // C:\Users\a\Documents, C:\ is kept and D:\ is dropped. This is a plain string
                    // prefix test.
                    if (!defaultPath.startsWith(file.getAbsolutePath()) && !isShowOtherDrives) {
                        return null;
                    }
                }
            }
            // otherwise create the node or link it to the cache if it has
            // already been created
            if (cache == null) {
                cache = new HashMap<String, LazyMutableTreeNode>();
            }
            // On a cache hit the new node is a twin linked to the cached one, and the cache entry
            // stays the original.
            if (cache.containsKey(path)) { // if it is in the cache then
                // retrieve the original node and
                // create a duplicate but link both of
                // them to manage multiple parents and
                // also being linked to multiple
                // children
                LazyMutableTreeNode creatorNode = cache.get(path);
                return new FileTreeNode(file, creatorNode, parentNode, tree);
            }
            FileTreeNode node = new FileTreeNode(file, tree);
            // determine the parent
            String pathUri = node.getPathUri();
            // For a parent without a path URI, the new node is linked with every cached node that
            // isContained places above or below it. The links run both ways.
            if (parentNode.getPathUri() == null) {
                // link the new node with every cached node that contains it
                // or is contained by it
                for (LazyMutableTreeNode n : cache.values()) {
                    if (n.isContained(pathUri, n.getPathUri())) {
                        node.addLazyChild(n);
                        n.addLazyParent(parentNode, node);
                    } else if (n.isContained(n.getPathUri(), node.getPathUri())) {
                        n.addLazyChild(node);
                        node.addLazyParent(parentNode, n);
                    }
                }
            } else {// check which children the parent node has and set that
                // child as the unlinked node as the child of the given used
                // path's parent node
                List<LazyMutableTreeNode> lazyChildren = new LinkedList<LazyMutableTreeNode>();
                // Otherwise, the parent's lazy children that fall under the new node are collected
                // first and relinked in a second pass. Each one loses its link to parentNode and
                // gains one through the new node.
                for (LazyMutableTreeNode nChild : parentNode.getLazyChildren()) {
                    if (nChild.isContained(pathUri, nChild.getPathUri())) {
                        lazyChildren.add(nChild);
                    }
                }
                for (LazyMutableTreeNode nChild : lazyChildren) {
                    nChild.removeLazyParents(parentNode);
                    nChild.addLazyParent(parentNode, node);
                    node.addLazyChild(nChild);
                }
            }
            // Only original nodes are cached, never twins.
            cache.put(path, node);
            return node;
        }
        return null;
    }

    /**
    * Check if it has cache for the path.
    * @param path The path to use.
    * @return True if it has otherwise false.
    */
    public static boolean hasCache(String path) {
        if (cache == null) {
            return false;
        }
        return cache.containsKey(path);
    }

    @Override
    protected List<LazyMutableTreeNode> getChildren() {
        File[] files = null;
        try {
            files = FileSystemView.getFileSystemView().getFiles(getFile(), !isHiddenShown);
        } catch (RejectedExecutionException e) {
            // A rejected listing yields null rather than an empty list.
            return null;
        }
        List<LazyMutableTreeNode> nodes = new LinkedList<LazyMutableTreeNode>();
        if (files != null) {
            for (File file : files) {

                // only show files that have a parent equal to the given
                // filter file.
                String parent = new File(file.getAbsolutePath()).getParent();
                // Keeps only directories whose direct parent equals this node's path URI. A null
                // parent means a file-system root.
                if (file.isDirectory() && (parent == null || parent.equals(getPathUri()))) {
                    FileTreeNode node = createFileTreeNode(file, this, getTree());
                    if (node != null) {
                        // Non-drive folders with no subdirectories are marked loaded and childless
                        // so they draw as leaves. A null listing counts as none. Drives are not
                        // probed.
                        if (!FileSystemView.getFileSystemView().isDrive(file)) {
                            File[] filesList = file.listFiles(new FileFilter() {
                                public boolean accept(File f) {
                                    if (f.isDirectory()) {
                                        return true;
                                    }
                                    return false;
                                }
                            });
                            if ((filesList == null) || filesList.length == 0) {
                                node.setLoaded(true);
                                node.setAllowsChildren(false);
                            }
                        }
                        nodes.add(node);
                    }
                }
            }
        }
        // Sorted by the nodes' natural ordering.
        Collections.sort(nodes);
        return nodes;
    }

    /**
    * Get the file associated with this node.
    * @return the file that is represented by this FileTreeNode.
    */
    public File getFile() {
        return (File) getUserObject();
    }

    @Override
    public boolean isLeaf() {
        // An unloaded node never reports itself as a leaf, so the tree offers an expand handle
        // before its children are listed.
        if (!isLoaded()) {
            return false;
        } else {
            return super.isLeaf();
        }
    }

    @Override
    public String toString() {
        return getName();
    }

    @Override
    protected Icon getIcon() {
        return FileSystemView.getFileSystemView().getSystemIcon(getFile());
    }

    @Override
    public String getToolTip() {
        String typeDescription = FileSystemView.getFileSystemView().getSystemTypeDescription(getFile());
        // Without a type description, the tooltip is just the name.
        if ((typeDescription == null) || typeDescription.isEmpty()) {
            return toString();
        }
        return toString() + " - " + typeDescription; //$NON-NLS-1$
    }

    /**
    * Set show other drives, the local permission drives of the computer.
    * @param isShow Whether to show other drives or not.
    */
    public static void setShowOtherDrives(boolean isShow) {
        isShowOtherDrives = isShow;
    }
    
    @Override
    protected String getSeparator() {
        return File.separator;
    }
    
    /**
     * Refresh the cache and have it cleaned up.
     */ 
    public static void refreshCache() {
    	// Only the entries are cleared. Afterwards hasCache is false for every path, so the same
    	// folders can be added again.
    	if (null != cache) {
    		cache.clear();
    	}
    }
}
