/*
 * Turns one Outlook item, or one attachment of an item, into a set of named index fields. The
 * constructor stores the indexer resource and its extracted text, then setupResource branches
 * first on the resource's runtime class and then, for items, on the item type. Each branch builds
 * a ResourceFieldContainer from the shared id, repository id, text, name, size, modification time,
 * hierarchy, URI, extension and folder path, installs it on the base class, and then appends
 * type-specific fields through the addOutlookField overloads. Most address-like values are written
 * twice: once as a token string expanded by parseEmails for searching, and once raw for display.
 * The static helpers report which field names are searched and their configured boosts.
 */
package com.fendenor.searcher.index.resource.outlook;

import com.fendenor.searcher.common.SearcherConfigurator;
import com.fendenor.searcher.index.indexer.IndexerResource;
import com.fendenor.searcher.index.resource.BaseIndexResource;
import com.fendenor.searcher.index.resource.IndexResource;
import com.fendenor.searcher.index.resource.ResourceField;
import com.fendenor.searcher.index.resource.ResourceFieldContainer;
import com.fendenor.searcher.resource.Resource;
import com.fendenor.searcher.resource.outlook.OutlookAttachmentResource;
import com.fendenor.searcher.resource.outlook.OutlookResource;
import com.garrelio.connector.ms.outlook.appointment.OutlookAppointment;
import com.garrelio.connector.ms.outlook.contact.OutlookContact;
import com.garrelio.connector.ms.outlook.item.OutlookItem;
import com.garrelio.connector.ms.outlook.item.OutlookItemType;
import com.garrelio.connector.ms.outlook.journal.OutlookJournal;
import com.garrelio.connector.ms.outlook.mail.BodyFormat;
import com.garrelio.connector.ms.outlook.mail.OutlookMail;
import com.garrelio.connector.ms.outlook.meeting.OutlookMeeting;
import com.garrelio.connector.ms.outlook.note.OutlookNote;
import com.garrelio.connector.ms.outlook.task.OutlookTask;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * All field population happens inside the public constructor, so a returned instance already
 * carries its container and fields, except in the branches that only log.
 */
public final class OutlookIndexResource extends BaseIndexResource {

    private static final Logger LOG =
            Logger.getLogger(OutlookIndexResource.class);

    /**
     * Each branch of setupResource writes exactly one of these names into the OUTLOOK_TYPE field,
     * so renaming a constant changes the stored string.
     */
    public static enum OutlookType {
        MAIL, JOURNAL, NOTE, CONTACT, ATTACHMENT, MEETING, APPOINTMENT,
        TASK;
    }

    /**
     * Index field names are the name() of these constants, and the search helpers at the bottom
     * use the same names, so renaming a constant changes both what is written and what is
     * searched.
     */
    public static enum OutlookField {
        FROM, FROM_DISPLAY, TO, TO_DISPLAY, CC, CC_DISPLAY, BCC,
        BCC_DISPLAY, SENDER_EMAIL, SENDER_EMAIL_DISPLAY, SENDER_NAME,
        RECEIVER_EMAIL, RECEIVER_NAME, RECEIVE_TIME, SEND_TIME,
        CREATION_TIME,
        ATTACHMENT_COUNT, BODY_TYPE, IS_UNREAD, LOCATION,
        REQUIRED_ATTENDEES, REQUIRED_ATTENDEES_DISPLAY,
        OPTIONAL_ATTENDEES, OPTIONAL_ATTENDEES_DISPLAY,
        START, END,
        EMAIL, DISPLAY_EMAIL, BIRTHDAY,
        HOME_PHONE, BUSINESS_PHONE,
        ANNIVERSARY,
        COMPANY,
        PRIMARY_PHONE,
        ADDRESS, OUTLOOK_TYPE,
        CONTAINING_URI,
        ATTACHMENT_INDEX
    }

    /**
     * Filled from the mail's BodyFormat in addMailFields; UNKNOWN is kept when none of the three
     * format checks is true.
     */
    public static enum BodyType {
        PLAIN, HTML, RICH_TEXT, UNKNOWN
    }

    /**
     * Supplies the underlying Resource plus the id, repository id and hierarchy that go into every
     * container.
     */
    private IndexerResource indexerResource = null;

    /**
     * Extracted content of the item or attachment, passed unchanged into whichever container is
     * built.
     */
    private String text = null;


    /**
     * Private, so an instance cannot be created without a resource; setupResource reads
     * indexerResource and would otherwise have nothing to read.
     */
    private OutlookIndexResource() {
    }

    /**
     * Both fields must be assigned before setupResource runs, because every branch reads them.
     */
    public OutlookIndexResource(final IndexerResource iResource,
            final String text) {
        this.indexerResource = iResource;
        this.text = text;
        setupResource();
    }


    /**
     * Only the first matching type check runs, so each item gets exactly one set of fields. An
     * unsupported item type, or a resource that is neither an Outlook item nor an attachment, only
     * produces a log message and no container or fields.
     */
    private void setupResource() {
        Resource resource = this.indexerResource.getResource();
        OutlookResource outlookResource = null;
        if (resource instanceof OutlookResource) {
            outlookResource = (OutlookResource) resource;
            OutlookItemType type = outlookResource.getItemType();
            if (type.isMail()) {
                addMailFields(outlookResource.getItem(), outlookResource);
            } else if (type.isAppointment()) {
                LOG.debug("Adding appointment");
                addAppointmentFields(outlookResource.getItem(),
                        outlookResource);
            } else if (type.isContact()) {
                LOG.debug("Adding contact");
                addContactFields(outlookResource.getItem(), outlookResource);
            } else if (type.isMeeting()) {
                LOG.debug("Adding meeting");
                addMeetingFields(outlookResource.getItem(), outlookResource);
            } else if (type.isNote()) {
                LOG.debug("Adding note");
                addNoteFields(outlookResource.getItem(), outlookResource);
            } else if (type.isJournal()) {
                LOG.debug("Adding journal");
                addJournalFields(outlookResource.getItem(), outlookResource);
            } else if (type.isTask()) {
                LOG.debug("Adding task");
                addTaskFields(outlookResource.getItem(), outlookResource);
            } else {
                LOG.debug("Type isn't supported: " + type);
            }
        } else if (resource instanceof OutlookAttachmentResource) {
            OutlookAttachmentResource attachment =
                (OutlookAttachmentResource) resource;
            String displayName = resource.getName();
            LOG.debug("Adding attachment: " + displayName);
            // Size comes from the attachment's file length, not from the owning item's size.
            long size = attachment.getFile().length();
            String name = attachment.getName();
            // Example: "report.final.pdf" gives ext "pdf" and cleanName "report.final". "README"
            // has no dot, and "archive." ends in one, so both keep ext "" and cleanName equal to
            // displayName. ".profile" gives ext "profile" and an empty cleanName.
            int extIndex = name.lastIndexOf(".");
            String ext = "";
            String cleanName = displayName;
            if (extIndex > -1 && extIndex < name.length() - 1) {
                ext = name.substring(extIndex + 1);
                cleanName = name.substring(0, extIndex);
                LOG.debug("Attachment " + displayName  + " ext: " + ext);
            }
            // Taken from the owning item, so every attachment of one item gets the same
            // modification time.
            long lastModified = attachment.getItem().getLastModificationTime()
                .getTime();
            String parentPath = attachment.getItem().getParentFolder()
                .getFolderPath();
            // Unlike the item branches, this uses the attachment's own hierarchy and passes
            // cleanName where they repeat the display name.
            ResourceFieldContainer fieldContainer =
                new ResourceFieldContainer(this.indexerResource.getId(),
                        this.indexerResource.getRepositoryId(),
                        this.text, displayName,
                        cleanName, size, lastModified,
                        attachment.getHierarchy(),
                        IndexResource.IndexResourceType.OUTLOOK,
                        attachment.getUri(), ext,
                        parentPath);
            // The container is installed before any extra field is added, the same order every
            // branch keeps.
            super.setFieldContainer(fieldContainer);
            addOutlookField(OutlookField.OUTLOOK_TYPE,
                    OutlookType.ATTACHMENT.name(), false);
            // The parent item's entry id and the attachment's index together identify the owning
            // item and the attachment's position in it. Like OUTLOOK_TYPE, both go through the
            // non-indexable path.
            addOutlookField(OutlookField.CONTAINING_URI,
                    attachment.getItem().getEntryId(), false);
            addOutlookField(OutlookField.ATTACHMENT_INDEX,
                    Integer.toString(attachment.getIndex()), false);
        } else {
            // Any other resource class ends here with no container or fields.
            LOG.error("Not instance of OutlookResource");
        }
    }

    /**
     * Defaults the index mode to TOKENIZED; the mode is only used when isIndexable is true.
     */
    private void addOutlookField(final OutlookField field,
            final String value, final boolean isIndexable) {
        addOutlookField(field, value, isIndexable,
                ResourceField.FieldIndex.TOKENIZED);
    }

    /**
     * Indexable values get the given index mode with FieldStore.YES. Other values use the
     * two-argument ResourceField constructor and its own settings. The value is passed through as
     * is, including null from parseEmails or from the item getters.
     */
    private void addOutlookField(final OutlookField field,
            final String value, final boolean isIndexable,
            final ResourceField.FieldIndex fieldIndex) {
        ResourceField resourceField = null;
        if (isIndexable) {
            resourceField = new ResourceField(field.name(), value, fieldIndex,
                    ResourceField.FieldStore.YES);
        } else {
            resourceField = new ResourceField(field.name(), value);
        }
        super.addField(resourceField);
    }

    /**
     * A non-null date becomes its epoch milliseconds as a string, indexed UN_TOKENIZED so the
     * number stays one term; for example, a date 1500 ms after the epoch gives "1500". A null date
     * is written as "0" through the three-argument String overload, which means TOKENIZED for
     * indexable fields.
     */
    private void addOutlookField(final OutlookField field,
            Date date, boolean isIndexable) {
        if (date != null) {
            addOutlookField(field, Long.toString(date.getTime()),
                    isIndexable, ResourceField.FieldIndex.UN_TOKENIZED);
        } else {
            addOutlookField(field, "0", isIndexable);
        }
    }

    private String parseEmails(final String email) {
        if (email == null) {
            return null;
        }
        String[] emails = email.split(";");
        StringBuilder eBuilder = new StringBuilder();
        for (String e : emails) {
            int atIndex = e.indexOf("@");
            if (atIndex > -1) {
                eBuilder.append(" " + e.substring(0, atIndex));
                eBuilder.append(" " + e.substring(atIndex + 1));
                eBuilder.append(" " + e);
                int dotIndex = e.lastIndexOf(".");
                if (dotIndex > atIndex) {
                    eBuilder.append(" " + e.substring(0, dotIndex));
                    eBuilder.append(" " + e.substring(atIndex + 1, dotIndex));
                    if (dotIndex < e.length() - 1) {
                        eBuilder.append(" " + e.substring(dotIndex + 1));
                    }
                }
            } else {
                eBuilder.append(" " + e);
            }
        }
        return eBuilder.toString();
    }


    /**
     * The cast fails with ClassCastException if the item is not really a task. Beyond the
     * container, only OUTLOOK_TYPE is added, and the extension is passed as the literal "msg".
     */
    private void addTaskFields(final OutlookItem item,
            final OutlookResource resource) {
        OutlookTask task = (OutlookTask)item;
        String displayName = resource.getName();
        long size = task.getSize();
        String ext = "msg";
        // Dereferenced directly, so a null modification time or parent folder ends construction
        // with an exception; the same holds in every item branch.
        long lastModified = task.getLastModificationTime().getTime();
        String parentPath = item.getParentFolder().getFolderPath();
        ResourceFieldContainer fieldContainer =
                new ResourceFieldContainer(this.indexerResource.getId(),
                        this.indexerResource.getRepositoryId(), this.text,
                        displayName, displayName,
                        size, lastModified,
                        this.indexerResource.getHierarchy(),
                        IndexResource.IndexResourceType.OUTLOOK,
                        resource.getUri(), "msg",
                        parentPath);
        super.setFieldContainer(fieldContainer);
        addOutlookField(OutlookField.OUTLOOK_TYPE,
                OutlookType.TASK.name(), false);
    }

    /**
     * Same layout as the task branch: a container with extension "msg" plus the JOURNAL type
     * marker.
     */
    private void addJournalFields(final OutlookItem item,
            final Resource resource) {
        OutlookJournal journal = (OutlookJournal)item;
        String displayName = resource.getName();
        long size = journal.getSize();
        String ext = "msg";
        long lastModified = journal.getLastModificationTime().getTime();
        String parentPath = item.getParentFolder().getFolderPath();
        ResourceFieldContainer fieldContainer =
                new ResourceFieldContainer(this.indexerResource.getId(),
                        this.indexerResource.getRepositoryId(), this.text,
                        displayName, displayName,
                        size, lastModified,
                        this.indexerResource.getHierarchy(),
                        IndexResource.IndexResourceType.OUTLOOK,
                        resource.getUri(), "msg",
                        parentPath);
        super.setFieldContainer(fieldContainer);
        addOutlookField(OutlookField.OUTLOOK_TYPE,
                OutlookType.JOURNAL.name(), false);
    }

    /**
     * Same layout as the task branch: a container with extension "msg" plus the NOTE type marker.
     */
    private void addNoteFields(final OutlookItem item,
            final Resource resource) {
        OutlookNote note = (OutlookNote)item;
        String displayName = resource.getName();
        long size = note.getSize();
        String ext = "msg";
        String parentPath = item.getParentFolder().getFolderPath();
        long lastModified = note.getLastModificationTime().getTime();
        ResourceFieldContainer fieldContainer =
                new ResourceFieldContainer(this.indexerResource.getId(),
                        this.indexerResource.getRepositoryId(), this.text,
                        displayName, displayName,
                        size, lastModified,
                        this.indexerResource.getHierarchy(),
                        IndexResource.IndexResourceType.OUTLOOK,
                        resource.getUri(), "msg",
                        parentPath);
        super.setFieldContainer(fieldContainer);
        addOutlookField(OutlookField.OUTLOOK_TYPE,
                OutlookType.NOTE.name(), false);
    }


    /**
     * Meetings get the "ics" extension and the sender-related fields also used for mail, without
     * recipient or body fields.
     */
    private void addMeetingFields(final OutlookItem item,
            final Resource resource) {
        OutlookMeeting meeting = (OutlookMeeting)item;
        String displayName = resource.getName();
        long size = meeting.getSize();
        String ext = "ics";
        long lastModified = meeting.getLastModificationTime().getTime();
        String parentPath = item.getParentFolder().getFolderPath();
        ResourceFieldContainer fieldContainer =
                new ResourceFieldContainer(this.indexerResource.getId(),
                        this.indexerResource.getRepositoryId(), this.text,
                        displayName, displayName,
                        size, lastModified,
                        this.indexerResource.getHierarchy(),
                        IndexResource.IndexResourceType.OUTLOOK,
                        resource.getUri(), "ics",
                        parentPath);
        super.setFieldContainer(fieldContainer);
        // FROM holds the parseEmails token string for searching, and FROM_DISPLAY keeps the raw
        // value, non-indexable, for display.
        addOutlookField(OutlookField.FROM, parseEmails(meeting.getFrom()),
                true);
        addOutlookField(OutlookField.FROM_DISPLAY, meeting.getFrom(), false);
        // The Date overload turns a missing send, creation or receive time into "0" rather than
        // skipping the field.
        addOutlookField(OutlookField.SEND_TIME, meeting.getSentOn(), true);
        // The count is UN_TOKENIZED, so it is matched as one exact term such as "3".
        addOutlookField(OutlookField.ATTACHMENT_COUNT,
                Integer.toString(meeting.getAttachmentsCount()), true,
                ResourceField.FieldIndex.UN_TOKENIZED);
        addOutlookField(OutlookField.CREATION_TIME,
                meeting.getCreationTime(), true);
        addOutlookField(OutlookField.RECEIVE_TIME,
                meeting.getReceivedTime(), true);
        addOutlookField(OutlookField.SENDER_EMAIL,
                parseEmails(meeting.getSenderAddress()), true);
        addOutlookField(OutlookField.SENDER_EMAIL_DISPLAY,
                meeting.getSenderAddress(), false);
        addOutlookField(OutlookField.SENDER_NAME,
            meeting.getSenderName(), true);
        addOutlookField(OutlookField.OUTLOOK_TYPE,
                OutlookType.MEETING.name(), false);
    }

    /**
     * Contacts use the "vcf" extension. The clean name replaces each comma with a space, so "Doe,
     * Jane" becomes "Doe  Jane" with two spaces.
     */
    private void addContactFields(final OutlookItem item,
            final Resource resource) {
        OutlookContact contact = (OutlookContact)item;
        String displayName = resource.getName();
        long size = contact.getSize();
        String ext = "vcf";
        long lastModified = contact.getLastModificationTime().getTime();
        String cleanName = displayName.replaceAll(",", " ");
        String parentPath = item.getParentFolder().getFolderPath();
        ResourceFieldContainer fieldContainer =
                new ResourceFieldContainer(this.indexerResource.getId(),
                        this.indexerResource.getRepositoryId(), this.text,
                        displayName, cleanName,
                        size, lastModified,
                        this.indexerResource.getHierarchy(),
                        IndexResource.IndexResourceType.OUTLOOK,
                        resource.getUri(), "vcf",
                        parentPath);
        super.setFieldContainer(fieldContainer);
        // EMAIL gets the expanded tokens of the first email address, and DISPLAY_EMAIL keeps the
        // raw address, non-indexable.
        addOutlookField(OutlookField.EMAIL,
                parseEmails(contact.getEmail1Address()), true);
        addOutlookField(OutlookField.DISPLAY_EMAIL,
                contact.getEmail1Address(), false);
        // Missing anniversary or birthday dates are stored as "0" by the Date overload.
        addOutlookField(OutlookField.ANNIVERSARY,
                contact.getAnniversary(), true);
        addOutlookField(OutlookField.BIRTHDAY,
                contact.getBirthday(), true);
        // Phone numbers are UN_TOKENIZED, so each is matched as one whole string, spaces and
        // punctuation included.
        addOutlookField(OutlookField.HOME_PHONE,
                contact.getHomeTelephoneNumber(), true,
                ResourceField.FieldIndex.UN_TOKENIZED);
        addOutlookField(OutlookField.BUSINESS_PHONE,
                contact.getBusinessTelephoneNumber(), true,
                ResourceField.FieldIndex.UN_TOKENIZED);
        addOutlookField(OutlookField.COMPANY,
                contact.getCompanyName(), true);
        addOutlookField(OutlookField.PRIMARY_PHONE,
                contact.getPrimaryTelephoneNumber(), true,
                ResourceField.FieldIndex.UN_TOKENIZED);
        // Only the mailing street is stored in ADDRESS; it is tokenized so single words match.
        addOutlookField(OutlookField.ADDRESS,
                contact.getMailingAddressStreet(), true);
        addOutlookField(OutlookField.ATTACHMENT_COUNT,
                Integer.toString(contact.getAttachmentsCount()), true,
                ResourceField.FieldIndex.UN_TOKENIZED);
        addOutlookField(OutlookField.OUTLOOK_TYPE,
                OutlookType.CONTACT.name(), false);
    }

    /**
     * Appointments use the "ics" extension. The organizer fills FROM and FROM_DISPLAY, and here
     * FROM_DISPLAY is written as indexable.
     */
    private void addAppointmentFields(final OutlookItem item,
            final Resource resource) {
        OutlookAppointment appointment = (OutlookAppointment)item;
        String displayName = resource.getName();
        long size = appointment.getSize();
        String ext = "ics";
        long lastModified = appointment.getLastModificationTime().getTime();
        String parentPath = item.getParentFolder().getFolderPath();
        ResourceFieldContainer fieldContainer =
                new ResourceFieldContainer(this.indexerResource.getId(),
                        this.indexerResource.getRepositoryId(), this.text,
                        displayName, displayName,
                        size, lastModified,
                        this.indexerResource.getHierarchy(),
                        IndexResource.IndexResourceType.OUTLOOK,
                        resource.getUri(), "ics",
                        parentPath);
        super.setFieldContainer(fieldContainer);
        addOutlookField(OutlookField.LOCATION,
                appointment.getLocation(), true);
        addOutlookField(OutlookField.FROM,
                parseEmails(appointment.getOrganizer()),
                true);
        addOutlookField(OutlookField.FROM_DISPLAY,
                appointment.getOrganizer(), true);
        // Optional and required attendees each get an expanded search field plus a raw
        // non-indexable display field.
        addOutlookField(OutlookField.OPTIONAL_ATTENDEES,
                parseEmails(appointment.getOptionalAttendees()),
                true);
        addOutlookField(OutlookField.OPTIONAL_ATTENDEES_DISPLAY,
                appointment.getOptionalAttendees(), false);
        addOutlookField(OutlookField.REQUIRED_ATTENDEES,
                parseEmails(appointment.getRequiredAttendees()),
                true);
        addOutlookField(OutlookField.REQUIRED_ATTENDEES_DISPLAY,
                appointment.getRequiredAttendees(), false);
        // Start and end go through the Date overload: epoch milliseconds, or "0" when missing.
        addOutlookField(OutlookField.START,
                appointment.getStart(), true);
        addOutlookField(OutlookField.END,
                appointment.getEnd(), true);
        addOutlookField(OutlookField.ATTACHMENT_COUNT,
                Integer.toString(appointment.getAttachmentsCount()), true,
                ResourceField.FieldIndex.UN_TOKENIZED);
        addOutlookField(OutlookField.OUTLOOK_TYPE,
                OutlookType.APPOINTMENT.name(), false);
    }

    /**
     * Mail carries the most fields: every address list in both expanded and raw form, the
     * timestamps, sender and receiver, read state and body format.
     */
    private void addMailFields(final OutlookItem item,
            final Resource resource) {
        OutlookMail mail = (OutlookMail)item;
        String displayName = resource.getName();
        long size = mail.getSize();
        String ext = "msg";
        long lastModified = mail.getLastModificationTime().getTime();
        String parentPath = item.getParentFolder().getFolderPath();
        ResourceFieldContainer fieldContainer =
                new ResourceFieldContainer(this.indexerResource.getId(),
                        this.indexerResource.getRepositoryId(), this.text,
                        displayName, displayName,
                        size, lastModified,
                        this.indexerResource.getHierarchy(),
                        IndexResource.IndexResourceType.OUTLOOK,
                        resource.getUri(), "msg",
                        parentPath);
        super.setFieldContainer(fieldContainer);
        addOutlookField(OutlookField.FROM, parseEmails(mail.getFrom()),
                true);
        addOutlookField(OutlookField.FROM_DISPLAY, mail.getFrom(), false);
        addOutlookField(OutlookField.CC, parseEmails(mail.getCC()),
                true);
        addOutlookField(OutlookField.CC_DISPLAY, mail.getCC(), false);
        addOutlookField(OutlookField.TO, parseEmails(mail.getTo()),
                true);
        addOutlookField(OutlookField.TO_DISPLAY, mail.getTo(), false);
        addOutlookField(OutlookField.BCC, parseEmails(mail.getBCC()),
                true);
        addOutlookField(OutlookField.BCC_DISPLAY, mail.getBCC(), false);
        addOutlookField(OutlookField.SEND_TIME, mail.getSentOn(), true);
        addOutlookField(OutlookField.ATTACHMENT_COUNT,
                Integer.toString(mail.getAttachmentsCount()), true,
                ResourceField.FieldIndex.UN_TOKENIZED);
        addOutlookField(OutlookField.CREATION_TIME,
                mail.getCreationTime(), true);
        addOutlookField(OutlookField.RECEIVE_TIME,
                mail.getReceivedTime(), true);
        // The receiver name is UN_TOKENIZED, so it matches only as the exact full name.
        addOutlookField(OutlookField.RECEIVER_NAME,
            mail.getReceivedByName(), true,
            ResourceField.FieldIndex.UN_TOKENIZED);
        addOutlookField(OutlookField.SENDER_EMAIL,
                parseEmails(mail.getSenderAddress()), true);
        addOutlookField(OutlookField.SENDER_EMAIL_DISPLAY,
                mail.getSenderAddress(), false);
        addOutlookField(OutlookField.SENDER_NAME,
                mail.getSenderName(), true);
        // Stored as the literal "true" or "false", non-indexable.
        addOutlookField(OutlookField.IS_UNREAD,
                Boolean.toString(mail.isUnRead()), false);
        // HTML is tested first, then plain, then rich text; the first true check sets the type.
        BodyFormat format = mail.getBodyFormat();
        BodyType type = BodyType.UNKNOWN;
        if (format.isHTML()) {
            type = BodyType.HTML;
        } else if (format.isPlain()) {
            type = BodyType.PLAIN;
        } else if (format.isRichText()) {
            type = BodyType.RICH_TEXT;
        }
        addOutlookField(OutlookField.BODY_TYPE, type.name(), false);
        addOutlookField(OutlookField.OUTLOOK_TYPE,
                OutlookType.MAIL.name(), false);
    }

    /**
     * Returns a new array on each call. The same eleven names appear in getSearchableBoosts, so
     * adding or removing a name here also needs a matching entry there.
     */
    public static String[] getSearchableFields() {
        return new String[] {
            OutlookField.FROM.name(),
            OutlookField.TO.name(),
            OutlookField.BCC.name(),
            OutlookField.CC.name(),
            OutlookField.COMPANY.name(),
            OutlookField.EMAIL.name(),
            OutlookField.SENDER_NAME.name(),
            OutlookField.SENDER_EMAIL.name(),
            OutlookField.REQUIRED_ATTENDEES.name(),
            OutlookField.PRIMARY_PHONE.name(),
            OutlookField.OPTIONAL_ATTENDEES.name()
        };
    }

    /**
     * Builds a new map on each call, asking SearcherConfigurator for each searchable field's boost
     * and passing 1.0f alongside each name.
     */
    public static Map<String, Float> getSearchableBoosts() {
        Map<String, Float> boosts = new HashMap<String, Float>();
        boosts.put(OutlookField.FROM.name(),
                SearcherConfigurator.getBoost(OutlookField.FROM.name(),
                        1.0f));
        boosts.put(OutlookField.TO.name(),
                SearcherConfigurator.getBoost(OutlookField.TO.name(),
                        1.0f));
        boosts.put(OutlookField.BCC.name(),
                SearcherConfigurator.getBoost(OutlookField.BCC.name(),
                        1.0f));
        boosts.put(OutlookField.CC.name(),
                SearcherConfigurator.getBoost(OutlookField.CC.name(),
                        1.0f));
        boosts.put(OutlookField.COMPANY.name(),
                SearcherConfigurator.getBoost(OutlookField.COMPANY.name(),
                        1.0f));
        boosts.put(OutlookField.EMAIL.name(),
                SearcherConfigurator.getBoost(OutlookField.EMAIL.name(),
                        1.0f));
        boosts.put(OutlookField.SENDER_NAME.name(),
                SearcherConfigurator.getBoost(OutlookField.SENDER_NAME.name(),
                        1.0f));
        boosts.put(OutlookField.SENDER_EMAIL.name(),
                SearcherConfigurator.getBoost(OutlookField.SENDER_EMAIL.name(),
                        1.0f));
        boosts.put(OutlookField.REQUIRED_ATTENDEES.name(),
                SearcherConfigurator.getBoost(
                        OutlookField.REQUIRED_ATTENDEES.name(), 1.0f));
        boosts.put(OutlookField.PRIMARY_PHONE.name(),
                SearcherConfigurator.getBoost(
                        OutlookField.PRIMARY_PHONE.name(), 1.0f));
        boosts.put(OutlookField.OPTIONAL_ATTENDEES.name(),
                SearcherConfigurator.getBoost(
                        OutlookField.OPTIONAL_ATTENDEES.name(), 1.0f));
        return boosts;
    }

}
