/*
 * Stand-in for the Windows Outlook connector (outside code, reached over COM on Windows; not
 * rebuilt here). It serves one mailbox from a folder on disk named by the system property
 * "outlook.store" (store format: see com.garrelio.connector.ms.outlook.Outlook). Only the
 * members the program calls are here.
 */
package com.garrelio.connector.ms.outlook.attachment;

import java.util.ArrayList;
import java.util.List;

/**
 * The attachments of an item, in the order of its Attachment fields.
 */
public class AttachmentsCollection {

    /**
     * The attachments.
     */
    private final List<OutlookAttachment> attachments;

    /**
     * @param attachments the attachments of the collection
     */
    public AttachmentsCollection(final List<OutlookAttachment> attachments) {
        this.attachments = new ArrayList<OutlookAttachment>(attachments);
    }

    /**
     * @return the number of attachments
     */
    public int size() {
        return attachments.size();
    }

    /**
     * @param index the index of an attachment, from 0
     * @return the attachment at that index
     */
    public OutlookAttachment getItem(final int index) {
        return attachments.get(index);
    }
}
