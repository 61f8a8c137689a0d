/*
 * Stand-in for the Windows Outlook connector (outside code, reached over COM on Windows; not
 * rebuilt here). It serves one mailbox from a folder on disk named by the system property
 * "outlook.store" (store format: see com.garrelio.connector.ms.outlook.Outlook). Only the
 * members the program calls are here.
 */
package com.garrelio.connector.ms.outlook.note;

import com.garrelio.connector.ms.outlook.folder.OutlookFolder;
import com.garrelio.connector.ms.outlook.item.OutlookItem;
import com.garrelio.connector.ms.outlook.item.OutlookItemType;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * A note (item file type "note").
 */
public class OutlookNote extends OutlookItem {

    /**
     * @param file   the item file
     * @param parent the folder holding the item
     * @param fields the header fields, by lower-case name
     * @param body   the body text
     */
    public OutlookNote(final File file, final OutlookFolder parent, final Map<String, List<String>> fields,
            final String body) {
        super(file, parent, OutlookItemType.NOTE, fields, body);
    }
}
