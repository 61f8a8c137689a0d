/*
 * Stand-in for the Windows Outlook connector (outside code, reached over COM on Windows; not
 * rebuilt here). It serves one mailbox from a folder on disk named by the system property
 * "outlook.store" (store format: see com.garrelio.connector.ms.outlook.Outlook). Only the
 * members the program calls are here.
 */
package com.garrelio.connector.ms.outlook.folder;

import java.util.Iterator;

/**
 * Walks the folders of a FoldersCollection.
 */
public class FoldersIterator {

    /**
     * The underlying iterator.
     */
    private final Iterator<OutlookFolder> iterator;

    /**
     * @param iterator the underlying iterator
     */
    FoldersIterator(final Iterator<OutlookFolder> iterator) {
        this.iterator = iterator;
    }

    /**
     * @return true if another folder follows
     */
    public boolean hasNext() {
        return iterator.hasNext();
    }

    /**
     * @return the next folder
     */
    public OutlookFolder next() {
        return iterator.next();
    }
}
