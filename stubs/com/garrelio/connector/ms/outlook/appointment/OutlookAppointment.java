/*
 * Stand-in for the Windows Outlook connector (outside code, reached over COM on Windows; not
 * rebuilt here). It serves one mailbox from a folder on disk named by the system property
 * "outlook.store" (store format: see com.garrelio.connector.ms.outlook.Outlook). Only the
 * members the program calls are here.
 */
package com.garrelio.connector.ms.outlook.appointment;

import com.garrelio.connector.ms.outlook.attachment.AttachmentsCollection;
import com.garrelio.connector.ms.outlook.folder.OutlookFolder;
import com.garrelio.connector.ms.outlook.item.OutlookItem;
import com.garrelio.connector.ms.outlook.item.OutlookItemType;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * An appointment (item file type "appointment").
 */
public class OutlookAppointment extends OutlookItem {

    /**
     * @param file   the item file
     * @param parent the folder holding the item
     * @param fields the header fields, by lower-case name
     * @param body   the body text
     */
    public OutlookAppointment(final File file, final OutlookFolder parent, final Map<String, List<String>> fields,
            final String body) {
        super(file, parent, OutlookItemType.APPOINTMENT, fields, body);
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
     * @return the field Location, "" if the item has none
     */
    public String getLocation() {
        return getText("Location");
    }

    /**
     * @return the field Organizer, "" if the item has none
     */
    public String getOrganizer() {
        return getText("Organizer");
    }

    /**
     * @return the field OptionalAttendees, "" if the item has none
     */
    public String getOptionalAttendees() {
        return getText("OptionalAttendees");
    }

    /**
     * @return the field RequiredAttendees, "" if the item has none
     */
    public String getRequiredAttendees() {
        return getText("RequiredAttendees");
    }

    /**
     * @return the field Start, null if the item has none
     */
    public Date getStart() {
        return getDate("Start");
    }

    /**
     * @return the field End, null if the item has none
     */
    public Date getEnd() {
        return getDate("End");
    }
}
