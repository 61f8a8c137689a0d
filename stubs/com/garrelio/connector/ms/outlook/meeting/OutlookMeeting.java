/*
 * Stand-in for the Windows Outlook connector (outside code, reached over COM on Windows; not
 * rebuilt here). It serves one mailbox from a folder on disk named by the system property
 * "outlook.store" (store format: see com.garrelio.connector.ms.outlook.Outlook). Only the
 * members the program calls are here.
 */
package com.garrelio.connector.ms.outlook.meeting;

import com.garrelio.connector.ms.outlook.attachment.AttachmentsCollection;
import com.garrelio.connector.ms.outlook.folder.OutlookFolder;
import com.garrelio.connector.ms.outlook.item.OutlookItem;
import com.garrelio.connector.ms.outlook.item.OutlookItemType;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * A meeting request (item file type "meeting").
 */
public class OutlookMeeting extends OutlookItem {

    /**
     * @param file   the item file
     * @param parent the folder holding the item
     * @param fields the header fields, by lower-case name
     * @param body   the body text
     */
    public OutlookMeeting(final File file, final OutlookFolder parent, final Map<String, List<String>> fields,
            final String body) {
        super(file, parent, OutlookItemType.MEETING, fields, body);
    }

    /**
     * @return the attachments
     */
    public AttachmentsCollection getAttachments() {
        return attachments();
    }

    /**
     * @return the number of attachments
     */
    public int getAttachmentsCount() {
        return attachments().size();
    }

    /**
     * @return the field From, "" if the item has none
     */
    public String getFrom() {
        return getText("From");
    }

    /**
     * @return the field SenderAddress, "" if the item has none
     */
    public String getSenderAddress() {
        return getText("SenderAddress");
    }

    /**
     * @return the field SenderName, "" if the item has none
     */
    public String getSenderName() {
        return getText("SenderName");
    }

    /**
     * @return the field SentOn, null if the item has none
     */
    public Date getSentOn() {
        return getDate("SentOn");
    }

    /**
     * @return the field CreationTime, null if the item has none
     */
    public Date getCreationTime() {
        return getDate("CreationTime");
    }

    /**
     * @return the field ReceivedTime, null if the item has none
     */
    public Date getReceivedTime() {
        return getDate("ReceivedTime");
    }
}
