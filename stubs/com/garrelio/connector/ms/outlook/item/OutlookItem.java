/*
 * Stand-in for the Windows Outlook connector (outside code, reached over COM on Windows; not
 * rebuilt here). It serves one mailbox from a folder on disk named by the system property
 * "outlook.store" (store format: see com.garrelio.connector.ms.outlook.Outlook). Only the
 * members the program calls are here.
 */
package com.garrelio.connector.ms.outlook.item;

import com.garrelio.connector.com.ComponentObjectModelException;
import com.garrelio.connector.ms.outlook.appointment.OutlookAppointment;
import com.garrelio.connector.ms.outlook.attachment.AttachmentsCollection;
import com.garrelio.connector.ms.outlook.attachment.OutlookAttachment;
import com.garrelio.connector.ms.outlook.contact.OutlookContact;
import com.garrelio.connector.ms.outlook.folder.OutlookFolder;
import com.garrelio.connector.ms.outlook.journal.OutlookJournal;
import com.garrelio.connector.ms.outlook.mail.OutlookMail;
import com.garrelio.connector.ms.outlook.meeting.OutlookMeeting;
import com.garrelio.connector.ms.outlook.note.OutlookNote;
import com.garrelio.connector.ms.outlook.post.OutlookPost;
import com.garrelio.connector.ms.outlook.task.OutlookTask;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * An Outlook item, read from an item file of the store: header lines {@code Name: value} (names
 * in any case, {@code Attachment} may repeat), an empty line, then the body.
 */
public abstract class OutlookItem {

    /**
     * The file name ending of item files.
     */
    public static final String ITEM_EXTENSION = ".item";

    /**
     * The logger of this class.
     */
    private static final Logger LOG = Logger.getLogger(OutlookItem.class);

    /**
     * The date forms of the item files, longest first.
     */
    private static final String[] DATE_FORMATS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    /**
     * The item file.
     */
    private final File file;

    /**
     * The folder holding the item.
     */
    private final OutlookFolder parent;

    /**
     * The item type.
     */
    private final OutlookItemType type;

    /**
     * The header fields, by lower-case name.
     */
    private final Map<String, List<String>> fields;

    /**
     * The body text.
     */
    private final String body;

    /**
     * @param file   the item file
     * @param parent the folder holding the item
     * @param type   the item type
     * @param fields the header fields, by lower-case name
     * @param body   the body text
     */
    protected OutlookItem(final File file, final OutlookFolder parent, final OutlookItemType type,
            final Map<String, List<String>> fields, final String body) {
        this.file = file;
        this.parent = parent;
        this.type = type;
        this.fields = fields;
        this.body = body;
    }

    /**
     * Reads an item file.
     *
     * @param file   the item file
     * @param parent the folder holding it
     * @return the item, or null if the file can't be read or names no known type
     */
    public static OutlookItem read(final File file, final OutlookFolder parent) {
        final List<String> lines;
        try {
            lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LOG.warn("Can't read item " + file, e);
            return null;
        }
        final Map<String, List<String>> fields = new HashMap<String, List<String>>();
        int i = 0;
        for (; i < lines.size() && lines.get(i).trim().length() > 0; i++) {
            final String line = lines.get(i);
            final int colon = line.indexOf(':');
            if (colon > 0) {
                final String name = line.substring(0, colon).trim().toLowerCase(Locale.ENGLISH);
                if (!fields.containsKey(name)) {
                    fields.put(name, new ArrayList<String>());
                }
                fields.get(name).add(line.substring(colon + 1).trim());
            }
        }
        final StringBuilder body = new StringBuilder();
        for (i++; i < lines.size(); i++) {
            body.append(lines.get(i)).append('\n');
        }
        final List<String> typeNames = fields.get("type");
        OutlookItemType type = null;
        if (typeNames != null) {
            for (OutlookItemType t : OutlookItemType.values()) {
                if (t.name().equalsIgnoreCase(typeNames.get(0))) {
                    type = t;
                }
            }
        }
        if (type == null) {
            LOG.warn("No known item type in " + file);
            return null;
        }
        final String text = body.toString();
        switch (type) {
        case MAIL:
            return new OutlookMail(file, parent, fields, text);
        case APPOINTMENT:
            return new OutlookAppointment(file, parent, fields, text);
        case CONTACT:
            return new OutlookContact(file, parent, fields, text);
        case MEETING:
            return new OutlookMeeting(file, parent, fields, text);
        case NOTE:
            return new OutlookNote(file, parent, fields, text);
        case TASK:
            return new OutlookTask(file, parent, fields, text);
        case JOURNAL:
            return new OutlookJournal(file, parent, fields, text);
        default:
            return new OutlookPost(file, parent, fields, text);
        }
    }

    /**
     * @param name a field name
     * @return the field's value, or "" if the item has none (as Outlook gives for empty fields)
     */
    protected String getText(final String name) {
        final List<String> values = fields.get(name.toLowerCase(Locale.ENGLISH));
        return values == null ? "" : values.get(0);
    }

    /**
     * @param name a field name
     * @return the field's date, or null if the item has none or it isn't a date
     */
    protected Date getDate(final String name) {
        final String value = getText(name);
        for (String format : DATE_FORMATS) {
            try {
                final SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.ENGLISH);
                dateFormat.setLenient(false);
                return dateFormat.parse(value);
            } catch (ParseException e) {
                LOG.trace(e);
            }
        }
        return null;
    }

    /**
     * @return the type of this item
     */
    public OutlookItemType getType() {
        return type;
    }

    /**
     * @return the folder holding this item
     */
    public OutlookFolder getParentFolder() {
        return parent;
    }

    /**
     * @return the entry id: the hex form of the item's path below the mailbox folder
     */
    public String getEntryId() {
        return OutlookItemID.encode(parent.getStorePath() + file.getName());
    }

    /**
     * @return the item id, the same as the entry id
     */
    public String getItemId() {
        return getEntryId();
    }

    /**
     * @return the subject (for a contact, its full name)
     */
    public String getSubject() {
        return getText("Subject");
    }

    /**
     * @return the body text
     */
    public String getBody() {
        return body;
    }

    /**
     * @return the field LastModificationTime, or else the time the item file was changed
     */
    public Date getLastModificationTime() {
        final Date date = getDate("LastModificationTime");
        return date != null ? date : new Date(file.lastModified());
    }

    /**
     * @return the size in bytes of the item file and its attachments
     */
    public long getSize() {
        long size = file.length();
        final AttachmentsCollection attachments = attachments();
        for (int i = 0; i < attachments.size(); i++) {
            size += attachments.getItem(i).getSize();
        }
        return size;
    }

    /**
     * @return the attachments named by the Attachment fields, files in the item's folder
     */
    protected AttachmentsCollection attachments() {
        final List<OutlookAttachment> list = new ArrayList<OutlookAttachment>();
        final List<String> names = fields.get("attachment");
        if (names != null) {
            for (String name : names) {
                list.add(new OutlookAttachment(new File(file.getParentFile(), new File(name).getName())));
            }
        }
        return new AttachmentsCollection(list);
    }

    /**
     * Saves the item to a file. The stand-in writes every format as the item's own text.
     *
     * @param path the file to write
     * @param saveAsType the format asked for
     */
    public void saveAs(final String path, final SaveAsType saveAsType) {
        try {
            Files.copy(file.toPath(), new File(path).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new ComponentObjectModelException("Can't save item as " + saveAsType + " to "
                    + path + ": " + e.getMessage());
        }
    }

    /**
     * Shows the item: opens its file with the desktop's program for it, when there is one.
     */
    public void display() {
        try {
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
                Desktop.getDesktop().open(file);
            }
        } catch (Exception e) {
            LOG.debug("Can't show item " + file, e);
        }
    }
}
