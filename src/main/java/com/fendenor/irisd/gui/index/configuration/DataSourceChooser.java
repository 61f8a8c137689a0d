package com.fendenor.irisd.gui.index.configuration;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

/**
* Data Source chooser. Shows a Tree containing a list of all files and folders
* from which to allow the user to specify what should be indexed.
*  */
public final class DataSourceChooser {
    private static final Logger LOG = Logger.getLogger(DataSourceChooser.class);

    private final JTree tree;

    private final LazyMutableTreeNode root;

    /**
    * Constructor.
    */
    public DataSourceChooser() {
        tree = createTree();
        // The root node needs the tree, so the tree is built first and the model is set
        // afterwards.
        root = new RootTreeNode(tree);
        tree.setModel(new DefaultTreeModel(root));
    }

    /**
    * Add root folder.
    * @param file root folder.
    */
    public void addRootFolder(File file) {
        LOG.debug("Adding root folder: " + file.getAbsolutePath());
        // The cache is static and keyed by absolute path. A folder that already has a node
        // anywhere, including a loaded subfolder, is not added again.
        if (!FileTreeNode.hasCache(file.getAbsolutePath())) {
            FileTreeNode node = FileTreeNode.createFileTreeNode(file, root, tree);
            if (node == null)
                return;
            root.add(node);
            ((DefaultTreeModel) tree.getModel()).nodeStructureChanged(root);
            tree.scrollPathToVisible(new TreePath(node.getPath()));
        } else {
            LOG.debug("File: " + file.getAbsolutePath() + ", is already in the path");
        }
    }

    /**
    * Sets the root folders.
    * @param folders folder used to set the root folder.
    */
    public void setRootFolders(List<File> folders) {
        for (File f : folders) {
            addRootFolder(f);
        }
    }

    /**
    * Add the outlook to the folders.
    */
    public void addOutlook() {
        LOG.debug("Adding outlook");
        RootOutlookTreeNode node = RootOutlookTreeNode.createRootOutlookTreeNode(tree);
        root.add(node);
        ((DefaultTreeModel) tree.getModel()).nodeStructureChanged(root);
        tree.scrollPathToVisible(new TreePath(node.getPath()));
    }

    private static class FileSystemTreeRenderer extends DefaultTreeCellRenderer {

        private static final long serialVersionUID = -2581451081121639797L;

        @Override
        public Component getTreeCellRendererComponent(JTree nodeTree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            // The result is discarded and leaf is always passed as false. Lazy nodes draw their
            // own panel, and any other value draws an empty panel.
            super.getTreeCellRendererComponent(nodeTree, value, sel, expanded, false, row, hasFocus);
            if (value instanceof LazyMutableTreeNode) {
                LazyMutableTreeNode node = (LazyMutableTreeNode) value;
                return node.getPanel();
            }
            return new JPanel();
        }
    }

    /**
     * Returns the tooltip of the node under the pointer. Null makes the tree fall back to its own
     * tooltip.
     */
    protected String getToolTipText(MouseEvent event) {
        TreePath path = tree.getPathForLocation(event.getX(), event.getY());
        // check if the user is moving over on a valid node
        if ((path != null) && (path.getLastPathComponent() instanceof LazyMutableTreeNode)) {
            LazyMutableTreeNode node = (LazyMutableTreeNode) path.getLastPathComponent();
            return node.getToolTip();
        }
        return null;
    }

    /**
    * Clear the tree.
    */
    public void clearTree() {
        LOG.debug("Clear tree");
        root.removeAllChildren();
        ((DefaultTreeModel) tree.getModel()).reload();
        // After the children are removed, the visible row count and the expansion state of root
        // row 0 are reset before repainting.
        tree.setVisibleRowCount(0);
        tree.expandRow(0);
        tree.collapseRow(0);
        tree.repaint();
    }

    private JTree createTree() {
        final JTree tree = new JTree() {
            private static final long serialVersionUID = -2281043274909251019L;

            @Override
            public String getToolTipText(MouseEvent event) {
                String tip = DataSourceChooser.this.getToolTipText(event);
                if (tip == null) {
                    return super.getToolTipText(event);
                }
                return tip;
            }
        };
        tree.setRootVisible(true);
        tree.setShowsRootHandles(false);
        tree.setCellRenderer(new FileSystemTreeRenderer());
        // registers the tree with the tool tip manager
        tree.setToolTipText("");
        // width of a check box, used to detect clicks on the node's check box
        final double x = new JCheckBox().getPreferredSize().getWidth();
        tree.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                TreePath selPath = tree.getPathForLocation(e.getX(), e.getY());
                // check if the user is clicking on the handle so that we don't
                // toggle if the user just wants to expand / collapse.
                if (selPath == null)
                    return;
                // Only single clicks near the row's left edge toggle. The limit is the check-box
                // width minus 6 pixels, so with a 21 px box a click within 15 px of the row start
                // toggles. Clicks on the label do nothing.
                if ((e.getClickCount() == 1) && ((e.getX() - tree.getPathBounds(selPath).x) < (x - 6))) {
                    Object object = selPath.getLastPathComponent();
                    if (object instanceof LazyMutableTreeNode) {
                        LazyMutableTreeNode node = (LazyMutableTreeNode) object;
                        // Every node whose selection changed is returned and each is repainted
                        // through the model.
                        List<LazyMutableTreeNode> changedNodes = node.toggleSelection();
                        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
                        for (LazyMutableTreeNode n : changedNodes) {
                            model.nodeChanged(n);
                        }
                    }
                }
            }
        });
        return tree;
    }
    
    public JTree getTree() {
    	return tree;
    }
}
