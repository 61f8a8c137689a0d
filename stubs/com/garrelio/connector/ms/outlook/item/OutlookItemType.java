/*
 * Stand-in for the Windows Outlook connector (outside code, reached over COM on Windows; not
 * rebuilt here). It serves one mailbox from a folder on disk named by the system property
 * "outlook.store" (store format: see com.garrelio.connector.ms.outlook.Outlook). Only the
 * members the program calls are here.
 */
package com.garrelio.connector.ms.outlook.item;

/**
 * The types of Outlook item. The name in lower case is the item file's "Type:" value.
 */
public enum OutlookItemType {

    /** A mail. */
    MAIL,
    /** An appointment. */
    APPOINTMENT,
    /** A contact. */
    CONTACT,
    /** A meeting request. */
    MEETING,
    /** A note. */
    NOTE,
    /** A task. */
    TASK,
    /** A journal entry. */
    JOURNAL,
    /** A post. */
    POST;

    /** @return true for a mail */
    public boolean isMail() {
        return this == MAIL;
    }

    /** @return true for an appointment */
    public boolean isAppointment() {
        return this == APPOINTMENT;
    }

    /** @return true for a contact */
    public boolean isContact() {
        return this == CONTACT;
    }

    /** @return true for a meeting request */
    public boolean isMeeting() {
        return this == MEETING;
    }

    /** @return true for a note */
    public boolean isNote() {
        return this == NOTE;
    }

    /** @return true for a task */
    public boolean isTask() {
        return this == TASK;
    }

    /** @return true for a journal entry */
    public boolean isJournal() {
        return this == JOURNAL;
    }

    /** @return true for a post */
    public boolean isPost() {
        return this == POST;
    }
}
