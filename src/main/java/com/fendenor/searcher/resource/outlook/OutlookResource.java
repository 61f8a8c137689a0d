/*
 * Wraps a single item as a resource whose size and modification time are fetched from the item on
 * first request, then cached in this object. The base constructor is given -1 for both, so every
 * getSize and getModifiedTime call reaches the lazy methods here. They are synchronized so the
 * check and the store happen as one step.
 */
package com.fendenor.searcher.resource.outlook;

import com.fendenor.searcher.datasource.DataSource;
import com.fendenor.searcher.resource.Resource;
import com.garrelio.connector.ms.outlook.appointment.OutlookAppointment;
import com.garrelio.connector.ms.outlook.contact.OutlookContact;
import com.garrelio.connector.ms.outlook.item.OutlookItem;
import com.garrelio.connector.ms.outlook.item.OutlookItemType;
import com.garrelio.connector.ms.outlook.journal.OutlookJournal;
import com.garrelio.connector.ms.outlook.mail.OutlookMail;
import com.garrelio.connector.ms.outlook.meeting.OutlookMeeting;
import com.garrelio.connector.ms.outlook.note.OutlookNote;
import com.garrelio.connector.ms.outlook.task.OutlookTask;

import java.util.Date;

public final class OutlookResource extends Resource {

    public static enum OutlookResourceType {
        MAIL, APPOINTMENT, CONTACT, MEETING, CALENDAR, NOTE, TASK
    };

    private final OutlookItem     item;
    private final OutlookItemType itemType;

    // Cached lazily computed values; -1 means not yet computed.
    private long                  size         = -1;
    /**
     * These fields are separate from the private base-class fields of the same names.
     */
    private long                  modifiedTime = -1;

    /**
     * Creates a blank {@code OutlookResource}.
     */
    private OutlookResource() {
        this(null, null, null, null, null, null);
    }

    public OutlookResource(String name, String uri, ResourceType resourceType, DataSource.DataSourceType dataSourceType,
            OutlookItem item, OutlookItemType itemType) {

        super(name, uri, resourceType, dataSourceType);

        this.item = item;
        this.itemType = itemType;
    }

    public OutlookItem getItem() {
        return item;
    }

    public OutlookItemType getItemType() {
        return itemType;
    }

    @Override
    protected synchronized long getLazyModifiedTime() {
        if (modifiedTime == -1) {
            // A null item throws NullPointerException here.
            Date date = item.getLastModificationTime();
            if (date != null) {
                modifiedTime = date.getTime();
            } else {
                // A missing date is cached as 0, so the item is asked only once.
                modifiedTime = 0;
            }
        }

        return modifiedTime;
    }

    @Override
    protected synchronized long getLazySize() {
        if (size == -1) {
            // Each item type has its own getSize, hence the instanceof chain. For example, a mail
            // whose getSize returns 2048 caches 2048. Any type not listed, or a null item, caches
            // 0.
            if (item instanceof OutlookMail) {
                size = ((OutlookMail) item).getSize();
            } else if (item instanceof OutlookAppointment) {
                size = ((OutlookAppointment) item).getSize();
            } else if (item instanceof OutlookContact) {
                size = ((OutlookContact) item).getSize();
            } else if (item instanceof OutlookMeeting) {
                size = ((OutlookMeeting) item).getSize();
            } else if (item instanceof OutlookNote) {
                size = ((OutlookNote) item).getSize();
            } else if (item instanceof OutlookTask) {
                size = ((OutlookTask) item).getSize();
            } else if (item instanceof OutlookJournal) {
                size = ((OutlookJournal) item).getSize();
            } else {
                size = 0;
            }
        }

        return size;
    }
}
