/*
 * Fetches the attachment collection of one Outlook item. Each item kind gets its collection
 * through its own class, so execute matches the item's reported type together with its runtime
 * class and casts to the one class that fits. Six kinds are covered: appointment, mail, meeting,
 * contact, journal and post. Any other item only logs an error and leaves attachments null.
 * Completion is marked after every branch, so callers such as GetFileTask, which runs this task
 * inline, must check getAttachments for null.
 */
package com.fendenor.searcher.datasource.outlook.task;

import com.fendenor.searcher.datasource.outlook.OutlookTask;
import com.garrelio.connector.ms.outlook.Outlook;
import com.garrelio.connector.ms.outlook.appointment.OutlookAppointment;
import com.garrelio.connector.ms.outlook.attachment.AttachmentsCollection;
import com.garrelio.connector.ms.outlook.contact.OutlookContact;
import com.garrelio.connector.ms.outlook.item.OutlookItem;
import com.garrelio.connector.ms.outlook.item.OutlookItemType;
import com.garrelio.connector.ms.outlook.journal.OutlookJournal;
import com.garrelio.connector.ms.outlook.mail.OutlookMail;
import com.garrelio.connector.ms.outlook.meeting.OutlookMeeting;
import com.garrelio.connector.ms.outlook.post.OutlookPost;

import org.apache.log4j.Logger;

public final class GetAttachmentsTask implements OutlookTask {

    private static final Logger LOG = Logger.getLogger(GetAttachmentsTask.class);
    private final OutlookItem item;
    private AttachmentsCollection attachments = null;
    private boolean hasCompleted = false;

    public GetAttachmentsTask(final OutlookItem item) {
        this.item = item;
    }

    @Override
    public void execute(final Outlook outlook) {
        // item must be non-null; a null item throws NullPointerException here before completion is
        // set.
        final OutlookItemType type = item.getType();

        // The type check and the instanceof test must both hold before the cast. For example, an
        // item typed as mail whose object is not an OutlookMail skips every branch and lands in
        // the error branch.
        if (type.isAppointment()&& item instanceof OutlookAppointment) {
            final OutlookAppointment appointment = (OutlookAppointment) item;
            attachments = appointment.getAttachments();
        } else if (type.isMail() && item instanceof OutlookMail) {
            final OutlookMail mail = (OutlookMail) item;
            attachments = mail.getAttachments();
        } else if (type.isMeeting() && item instanceof OutlookMeeting) {
            final OutlookMeeting meeting = (OutlookMeeting)item;
            attachments = meeting.getAttachments();
        }  else if (type.isContact() && item instanceof OutlookContact) {
            final OutlookContact contact = (OutlookContact)item;
            attachments = contact.getAttachments();
        } else if (type.isJournal() && item instanceof OutlookJournal) {
            final OutlookJournal journal = (OutlookJournal)item;
            attachments = journal.getAttachments();
        }else if (type.isPost() && item instanceof OutlookPost) {
            final OutlookPost post = (OutlookPost)item;
            attachments = post.getAttachments();
        } else {
            LOG.error("Unknown type");
        }
        // Set even when no branch matched, so hasCompleted is true while attachments may still be
        // null.
        hasCompleted = true;
    }

    @Override
    public int numberOfAttempts() {
        return 2;
    }

    /**
     * Null before execute, and after an execute where no type matched.
     */
    public AttachmentsCollection getAttachments() {
        return attachments;
    }

    @Override
    public boolean hasCompleted() {
        return hasCompleted;
    }
}
