/*
 * Stand-in for the Windows Outlook connector (outside code, reached over COM on Windows; not
 * rebuilt here). It serves one mailbox from a folder on disk named by the system property
 * "outlook.store" (store format: see com.garrelio.connector.ms.outlook.Outlook). Only the
 * members the program calls are here.
 */
package com.garrelio.connector.ms.outlook.folder;

import java.util.ArrayList;
import java.util.List;

/**
 * The folders inside a folder, in name order.
 */
public class FoldersCollection {

    /**
     * The folders.
     */
    private final List<OutlookFolder> folders;

    /**
     * @param folders the folders of the collection
     */
    public FoldersCollection(final List<OutlookFolder> folders) {
        this.folders = new ArrayList<OutlookFolder>(folders);
    }

    /**
     * @return the number of folders
     */
    public int size() {
        return folders.size();
    }

    /**
     * @param index the index of a folder, from 0
     * @return the folder at that index
     */
    public OutlookFolder get(final int index) {
        return folders.get(index);
    }

    /**
     * @return an iterator over the folders
     */
    public FoldersIterator iterator() {
        return new FoldersIterator(folders.iterator());
    }
}
