/*
 * Stand-in for the Windows Outlook connector (outside code, reached over COM on Windows; not
 * rebuilt here). It serves one mailbox from a folder on disk named by the system property
 * "outlook.store" (store format: see com.garrelio.connector.ms.outlook.Outlook). Only the
 * members the program calls are here.
 */
package com.garrelio.connector.ms.outlook.folder;

import com.garrelio.connector.ms.outlook.item.OutlookItemType;

/**
 * The kinds of default folder; each is found by the item type that it holds.
 */
public enum FolderType {

    /**
     * The default contacts folder.
     */
    CONTACTS(OutlookItemType.CONTACT);

    /**
     * The item type that the default folder of this kind holds.
     */
    private final OutlookItemType itemType;

    /**
     * @param itemType the item type that the default folder of this kind holds
     */
    FolderType(final OutlookItemType itemType) {
        this.itemType = itemType;
    }

    /**
     * @return the item type that the default folder of this kind holds
     */
    public OutlookItemType getItemType() {
        return itemType;
    }
}
