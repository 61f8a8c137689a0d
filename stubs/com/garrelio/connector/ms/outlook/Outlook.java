/*
 * Stand-in for the Windows Outlook connector (outside code, reached over COM on Windows; not
 * rebuilt here). It serves one mailbox from a folder on disk named by the system property
 * "outlook.store": the folder is the mailbox, its sub-folders are the Outlook folders, each
 * "*.item" file is an item (type, fields and body as text) and its attachments lie beside it.
 * See Outlook for the store format. Only the members the program calls are here.
 */
package com.garrelio.connector.ms.outlook;

import com.garrelio.connector.com.ComponentObjectModelException;
import com.garrelio.connector.ms.outlook.folder.FolderType;
import com.garrelio.connector.ms.outlook.folder.FoldersCollection;
import com.garrelio.connector.ms.outlook.folder.OutlookFolder;
import com.garrelio.connector.ms.outlook.item.ItemsCollection;
import com.garrelio.connector.ms.outlook.item.OutlookItem;
import com.garrelio.connector.ms.outlook.item.OutlookItemID;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.regex.Pattern;

/**
 * The Outlook application of the stand-in connector.
 * <p>
 * Store format: the folder named by the system property {@value #STORE_PROPERTY} is the mailbox
 * (its name is the mailbox name, full path {@code \\<name>}). Every sub-folder is an Outlook
 * folder, at any depth. Every file ending in {@value OutlookItem#ITEM_EXTENSION} is an item: a
 * UTF-8 text of {@code Name: value} header lines, then an empty line, then the body. The line
 * {@code Type:} is one of mail, appointment, contact, meeting, note, task, journal, post; the
 * other fields are named like the getters without "get", e.g. {@code Subject}, {@code From},
 * {@code To}, {@code SentOn}. Dates are {@code yyyy-MM-dd}, {@code yyyy-MM-dd HH:mm} or
 * {@code yyyy-MM-dd HH:mm:ss}; {@code BodyFormat} is html, plain or rich. Each
 * {@code Attachment:} line names an attachment, a file in the same folder as the item.
 * An item's entry id is the hex form of its path below the mailbox folder (with '/').
 */
public class Outlook {

    /**
     * The system property that names the store folder.
     */
    public static final String STORE_PROPERTY = "outlook.store";

    /**
     * The mailbox folder on disk.
     */
    private final File store;

    /**
     * Opens the stand-in Outlook on the store folder named by {@value #STORE_PROPERTY}.
     *
     * @throws ComponentObjectModelException when no store is set or the folder is missing, as
     * the connector does when Outlook can not be started
     */
    public Outlook() {
        final String path = System.getProperty(STORE_PROPERTY);
        if (path == null || path.trim().length() == 0) {
            throw new ComponentObjectModelException("Outlook is not available: "
                    + STORE_PROPERTY + " is not set");
        }
        store = new File(path.trim()).getAbsoluteFile();
        if (!store.isDirectory()) {
            throw new ComponentObjectModelException("Outlook is not available: no store at " + store);
        }
    }

    /**
     * @return the mailbox folder, the root of the personal folders
     */
    public OutlookFolder getRootPersonalFolder() {
        return new OutlookFolder(store, null);
    }

    /**
     * @return the top-level folders: the one mailbox of the store
     */
    public FoldersCollection getFolders() {
        return new FoldersCollection(Collections.singletonList(getRootPersonalFolder()));
    }

    /**
     * @param path a full folder path such as {@code \\Mailbox\Inbox}
     * @return the folder, or null if the store has no such folder
     */
    public OutlookFolder getFolder(final String path) {
        OutlookFolder folder = getRootPersonalFolder();
        final String root = folder.getFullFolderPath();
        if (path == null || !(path.equals(root) || path.startsWith(root + "\\"))) {
            return null;
        }
        for (String name : path.substring(root.length()).split("\\\\")) {
            if (name.length() > 0) {
                folder = folder.getFolder(name);
                if (folder == null) {
                    return null;
                }
            }
        }
        return folder;
    }

    /**
     * @param type the kind of default folder
     * @return the first folder (breadth first from the mailbox) that holds an item of the kind's
     * item type, or null if there is none
     */
    public OutlookFolder getDefaultFolder(final FolderType type) {
        final LinkedList<OutlookFolder> queue = new LinkedList<OutlookFolder>();
        queue.add(getRootPersonalFolder());
        while (!queue.isEmpty()) {
            final OutlookFolder folder = queue.removeFirst();
            final ItemsCollection items = folder.getItems();
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getType() == type.getItemType()) {
                    return folder;
                }
            }
            final FoldersCollection folders = folder.getFolders();
            for (int i = 0; i < folders.size(); i++) {
                queue.add(folders.get(i));
            }
        }
        return null;
    }

    /**
     * @param id the entry id of an item
     * @return the item, or null if the store holds no item with this id
     */
    public OutlookItem getItem(final OutlookItemID id) {
        final String relative = id.getPath();
        if (relative == null) {
            return null;
        }
        try {
            final File file = new File(store, relative).getCanonicalFile();
            final String base = store.getCanonicalPath() + File.separator;
            if (!file.getPath().startsWith(base) || !file.isFile()
                    || !file.getName().endsWith(OutlookItem.ITEM_EXTENSION)) {
                return null;
            }
            OutlookFolder folder = getRootPersonalFolder();
            final String[] names = file.getPath().substring(base.length()).split(
                    Pattern.quote(File.separator));
            for (int i = 0; i < names.length - 1 && folder != null; i++) {
                folder = folder.getFolder(names[i]);
            }
            return folder == null ? null : OutlookItem.read(file, folder);
        } catch (IOException e) {
            return null;
        }
    }
}
