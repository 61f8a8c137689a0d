/*
 * Stand-in for the Windows Outlook connector (outside code, reached over COM on Windows; not
 * rebuilt here). It serves one mailbox from a folder on disk named by the system property
 * "outlook.store" (store format: see com.garrelio.connector.ms.outlook.Outlook). Only the
 * members the program calls are here.
 */
package com.garrelio.connector.ms.outlook.mail;

import com.garrelio.connector.ms.outlook.attachment.AttachmentsCollection;
import com.garrelio.connector.ms.outlook.folder.OutlookFolder;
import com.garrelio.connector.ms.outlook.item.OutlookItem;
import com.garrelio.connector.ms.outlook.item.OutlookItemType;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * A mail (item file type "mail").
 */
public class OutlookMail extends OutlookItem {

    /**
     * @param file   the item file
     * @param parent the folder holding the item
     * @param fields the header fields, by lower-case name
     * @param body   the body text
     */
    public OutlookMail(final File file, final OutlookFolder parent, final Map<String, List<String>> fields,
            final String body) {
        super(file, parent, OutlookItemType.MAIL, fields, body);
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
     * @return the field CC, "" if the item has none
     */
    public String getCC() {
        return getText("CC");
    }

    /**
     * @return the field To, "" if the item has none
     */
    public String getTo() {
        return getText("To");
    }

    /**
     * @return the field BCC, "" if the item has none
     */
    public String getBCC() {
        return getText("BCC");
    }

    /**
     * @return the field ReceivedByName, "" if the item has none
     */
    public String getReceivedByName() {
        return getText("ReceivedByName");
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

    /**
     * @return true if the field Unread is "true"
     */
    public boolean isUnRead() {
        return Boolean.parseBoolean(getText("Unread"));
    }

    /**
     * @return the field BodyFormat (html, plain or rich; plain if there is none)
     */
    public BodyFormat getBodyFormat() {
        final String format = getText("BodyFormat").toLowerCase(java.util.Locale.ENGLISH);
        if (format.startsWith("html")) {
            return BodyFormat.HTML;
        } else if (format.startsWith("rich")) {
            return BodyFormat.RICH_TEXT;
        }
        return BodyFormat.PLAIN;
    }

    /**
     * @return the body as HTML: the stored body of an HTML mail, otherwise the text in a pre block
     */
    public String getHTMLBody() {
        if (getBodyFormat().isHTML()) {
            return super.getBody();
        }
        return "<html><body><pre>" + super.getBody().replace("&", "&amp;").replace("<", "&lt;")
            .replace(">", "&gt;") + "</pre></body></html>";
    }

    /**
     * @return the body as text: for an HTML mail, the stored body without its tags
     */
    @Override
    public String getBody() {
        if (getBodyFormat().isHTML()) {
            return super.getBody().replaceAll("(?s)<(script|style).*?</\\1>|<[^>]*>", " ");
        }
        return super.getBody();
    }
}
