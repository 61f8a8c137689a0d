/*
 * Gives folder nodes in a tree icons that depend on where the folder comes from. Outlook folders
 * get bundled icons looked up by their lowercased display name, and these are cached for each
 * renderer. A repository root with a negative id gets the icon of a SpecialFolderType. Any other
 * folder whose path exists on disk gets its system icon. If the label still has no icon, it falls
 * back to one shared system folder icon. Nodes that are not folder hits keep what the superclass
 * set.
 */
package com.fendenor.irisd.gui.search.hierarchy;

import com.fendenor.irisd.util.IconUtility;
import com.fendenor.searcher.repository.Repository;
import com.fendenor.searcher.search.FolderHit;

import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.apache.log4j.Logger;

public final class FolderTreeRenderer extends DefaultTreeCellRenderer {
    
    private static final long serialVersionUID = -1912640270979830916L;
    
    private static final Logger LOG = Logger.getLogger(FolderTreeRenderer.class);
    
    private static final String FOLDER_NAME = "folder.";
    
    /**
     * Created on first need and shared by all renderers; the synchronized getter guards it.
     */
    private static Icon defaultFolderIcon = null;
    
    /**
     * Only icons that were found are stored, so a missing name is looked up again on each render.
     */
    private final Map<String, Icon> icons = new HashMap<String, Icon>();

    @Override
    public Color getBackground() {
        return null;
    }

    /**
     * Turns a temp file into an empty directory so the system view returns a real folder icon. The
     * directory is deleted on exit. If creating or making it fails, the field stays null and the
     * next call tries again.
     */
    private static synchronized Icon getDefaultFolderIcon() {
        if (defaultFolderIcon == null) {
            try {
                File f = File.createTempFile("del-folder", "");
                if (!f.delete()) {
                    LOG.error("Couldn't delete temp folder");
                }
                if (!f.mkdir()) {
                    LOG.error("Couldn't create delete folder for icons");
                } else {
                    f.deleteOnExit();
                    defaultFolderIcon = FileSystemView.getFileSystemView().getSystemIcon(f);
                }
            } catch (IOException e) {
                LOG.debug(e);
            }
        }
        return defaultFolderIcon;
    }

    @Override
    public Component getTreeCellRendererComponent(JTree cTree, Object value,
            boolean isSelected, boolean isExpanded, boolean isLeaf, int row, boolean hasFocus) {
        super.getTreeCellRendererComponent(cTree, value, isSelected, isExpanded,
                isLeaf, row, hasFocus);
        if (value instanceof DefaultMutableTreeNode) {
	    DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
            Object userObject = node.getUserObject();
            if (userObject instanceof FolderHit) {
    		FolderHit folderHit = (FolderHit) userObject;
        
                    // Get the folder name
                    String name = folderHit.getDisplayName().toLowerCase();
        
                    // Special handling for outlook
                    if (folderHit.getRepository() != null && folderHit.getRepository().getType() == Repository.RepositoryType.OUTLOOK) {
                        // We can return generic iconographs
                        if (icons.containsKey(name)) {
                            setIcon(icons.get(name));
                        } else {
                            // For example, the display name "Sent Items" gives the key
                            // "folder.sent.items".
                            Icon icon = IconUtility.getIcon(FOLDER_NAME + name.replaceAll(" ", "."), null);
                            if (icon != null) {
                                icons.put(name, icon);
                                setIcon(icon);
                            }
                        }
                    } else {
			String uri = folderHit.getUri();
                        // We need to pull icons off the file system
                        if (folderHit.isRepositoryRoot()) {
                            // Special handling for repository folders
                            int id = folderHit.getId();
                            SpecialFolderType[] types = SpecialFolderType.values();
                            // Ids -1, -2 and so on map to indexes 0, 1 and so on. Non-negative
                            // ids, or indexes past the enum's end, leave the icon unchanged.
                            int typeId = -1 * id - 1;
                            if (typeId >= 0 && typeId < types.length) {
                                Icon icon = IconUtility.getIcon(FOLDER_NAME + types[typeId].getIconKey(), null);
                                if (icon != null) {
                                    setIcon(icon);
                                }
                            }
                        } else if (uri != null) {
                            // Try to get an icon from the file system
                            File folderFile = new File(uri);
                            if (folderFile.exists()) {
                                try {
                                    // Any Throwable from this lookup is logged, and the icon stays
                                    // as it was.
                                    Icon icon = FileSystemView.getFileSystemView().getSystemIcon(folderFile);
                                    if (icon != null) {
                                        setIcon(icon);
                                    }
                                } catch (Throwable t) {
                                    LOG.error(t);
                                }
                            }
                        }
                    }
        
                    // Last chance, has to have a default directory icon
                    if (getIcon() == null) {
                        Icon folderIcon = getDefaultFolderIcon();
                        if (folderIcon != null) {
                            // Sets the shared static field, the same object the getter just
                            // returned.
                            setIcon(defaultFolderIcon);
                        }
                    }
                }
        }
        // Set on every call because the same component is returned for every cell.
        setOpaque(false);
        return this;
    }
}
