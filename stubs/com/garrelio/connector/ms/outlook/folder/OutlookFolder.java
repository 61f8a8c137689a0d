/*
 * Stand-in for the Windows Outlook connector (outside code, reached over COM on Windows; not
 * rebuilt here). It serves one mailbox from a folder on disk named by the system property
 * "outlook.store" (store format: see com.garrelio.connector.ms.outlook.Outlook). Only the
 * members the program calls are here.
 */
package com.garrelio.connector.ms.outlook.folder;

import com.garrelio.connector.ms.outlook.item.ItemsCollection;
import com.garrelio.connector.ms.outlook.item.OutlookItem;

import java.awt.Desktop;
import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * An Outlook folder: a directory of the store. Its items and sub-folders are read from disk on
 * every call.
 */
public class OutlookFolder {

    /**
     * The logger of this class.
     */
    private static final Logger LOG = Logger.getLogger(OutlookFolder.class);

    /**
     * Accepts the sub-directories that are folders.
     */
    private static final FileFilter FOLDERS = new FileFilter() {
        public boolean accept(final File file) {
            return file.isDirectory() && !file.isHidden();
        }
    };

    /**
     * The directory of this folder.
     */
    private final File directory;

    /**
     * The parent folder, null for the mailbox.
     */
    private final OutlookFolder parent;

    /**
     * @param directory the directory of this folder
     * @param parent    the parent folder, null for the mailbox
     */
    public OutlookFolder(final File directory, final OutlookFolder parent) {
        this.directory = directory;
        this.parent = parent;
    }

    /**
     * @return the folder name
     */
    public String getName() {
        return directory.getName();
    }

    /**
     * @return the full path, e.g. {@code \\Mailbox\Inbox}
     */
    public String getFullFolderPath() {
        return parent == null ? "\\\\" + getName() : parent.getFullFolderPath() + "\\" + getName();
    }

    /**
     * @return the folder path, the same as the full path
     */
    public String getFolderPath() {
        return getFullFolderPath();
    }

    /**
     * @return the path of this folder below the mailbox, with '/' after each name ("" for the
     * mailbox)
     */
    public String getStorePath() {
        return parent == null ? "" : parent.getStorePath() + getName() + "/";
    }

    /**
     * @return the number of sub-folders
     */
    public int getFoldersCount() {
        final File[] dirs = directory.listFiles(FOLDERS);
        return dirs == null ? 0 : dirs.length;
    }

    /**
     * @return the sub-folders in name order
     */
    public FoldersCollection getFolders() {
        final File[] dirs = directory.listFiles(FOLDERS);
        final List<OutlookFolder> folders = new ArrayList<OutlookFolder>();
        if (dirs != null) {
            Arrays.sort(dirs);
            for (File dir : dirs) {
                folders.add(new OutlookFolder(dir, this));
            }
        }
        return new FoldersCollection(folders);
    }

    /**
     * @param name the name of a sub-folder
     * @return the sub-folder, or null if there is none of that name
     */
    public OutlookFolder getFolder(final String name) {
        final File dir = new File(directory, name);
        return FOLDERS.accept(dir) && !name.equals(".") && !name.equals("..")
            ? new OutlookFolder(dir, this) : null;
    }

    /**
     * @return the items, oldest modification first (as the connector orders them)
     */
    public ItemsCollection getItems() {
        final File[] files = directory.listFiles();
        final List<OutlookItem> items = new ArrayList<OutlookItem>();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (file.isFile() && file.getName().endsWith(OutlookItem.ITEM_EXTENSION)) {
                    final OutlookItem item = OutlookItem.read(file, this);
                    if (item != null) {
                        items.add(item);
                    }
                }
            }
        }
        Collections.sort(items, new Comparator<OutlookItem>() {
            public int compare(final OutlookItem a, final OutlookItem b) {
                return a.getLastModificationTime().compareTo(b.getLastModificationTime());
            }
        });
        return new ItemsCollection(items);
    }

    /**
     * Shows the folder: opens its directory with the desktop's file manager, when there is one.
     */
    public void display() {
        try {
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
                Desktop.getDesktop().open(directory);
            }
        } catch (Exception e) {
            LOG.debug("Can't show folder " + directory, e);
        }
    }
}
