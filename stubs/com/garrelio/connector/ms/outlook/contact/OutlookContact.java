/*
 * Stand-in for the Windows Outlook connector (outside code, reached over COM on Windows; not
 * rebuilt here). It serves one mailbox from a folder on disk named by the system property
 * "outlook.store" (store format: see com.garrelio.connector.ms.outlook.Outlook). Only the
 * members the program calls are here.
 */
package com.garrelio.connector.ms.outlook.contact;

import com.garrelio.connector.ms.outlook.attachment.AttachmentsCollection;
import com.garrelio.connector.ms.outlook.folder.OutlookFolder;
import com.garrelio.connector.ms.outlook.item.OutlookItem;
import com.garrelio.connector.ms.outlook.item.OutlookItemType;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * A contact (item file type "contact"); its Subject field holds the full name.
 */
public class OutlookContact extends OutlookItem {

    /**
     * @param file   the item file
     * @param parent the folder holding the item
     * @param fields the header fields, by lower-case name
     * @param body   the body text
     */
    public OutlookContact(final File file, final OutlookFolder parent, final Map<String, List<String>> fields,
            final String body) {
        super(file, parent, OutlookItemType.CONTACT, fields, body);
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
     * @return the field Email1Address, "" if the item has none
     */
    public String getEmail1Address() {
        return getText("Email1Address");
    }

    /**
     * @return the field HomeTelephoneNumber, "" if the item has none
     */
    public String getHomeTelephoneNumber() {
        return getText("HomeTelephoneNumber");
    }

    /**
     * @return the field BusinessTelephoneNumber, "" if the item has none
     */
    public String getBusinessTelephoneNumber() {
        return getText("BusinessTelephoneNumber");
    }

    /**
     * @return the field CompanyName, "" if the item has none
     */
    public String getCompanyName() {
        return getText("CompanyName");
    }

    /**
     * @return the field PrimaryTelephoneNumber, "" if the item has none
     */
    public String getPrimaryTelephoneNumber() {
        return getText("PrimaryTelephoneNumber");
    }

    /**
     * @return the field MailingAddressStreet, "" if the item has none
     */
    public String getMailingAddressStreet() {
        return getText("MailingAddressStreet");
    }

    /**
     * @return the field Anniversary, null if the item has none
     */
    public Date getAnniversary() {
        return getDate("Anniversary");
    }

    /**
     * @return the field Birthday, null if the item has none
     */
    public Date getBirthday() {
        return getDate("Birthday");
    }
}
