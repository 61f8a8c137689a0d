/*
 * Stand-in for the Windows Outlook connector (outside code, reached over COM on Windows; not
 * rebuilt here). It serves one mailbox from a folder on disk named by the system property
 * "outlook.store" (store format: see com.garrelio.connector.ms.outlook.Outlook). Only the
 * members the program calls are here.
 */
package com.garrelio.connector.ms.outlook.item;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of a folder.
 */
public class ItemsCollection {

    /**
     * The items.
     */
    private final List<OutlookItem> items;

    /**
     * @param items the items of the collection
     */
    public ItemsCollection(final List<OutlookItem> items) {
        this.items = new ArrayList<OutlookItem>(items);
    }

    /**
     * @return the number of items
     */
    public int size() {
        return items.size();
    }

    /**
     * @param index the index of an item, from 0
     * @return the item at that index
     */
    public OutlookItem get(final int index) {
        return items.get(index);
    }
}
