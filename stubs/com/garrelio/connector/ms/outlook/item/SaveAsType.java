/*
 * Stand-in for the Windows Outlook connector (outside code, reached over COM on Windows; not
 * rebuilt here). It serves one mailbox from a folder on disk named by the system property
 * "outlook.store" (store format: see com.garrelio.connector.ms.outlook.Outlook). Only the
 * members the program calls are here.
 */
package com.garrelio.connector.ms.outlook.item;

/**
 * The formats an item can be saved in. The stand-in writes every format as the item's own text
 * (its type, fields and body).
 */
public enum SaveAsType {

    /**
     * iCalendar, for appointments.
     */
    ICAL,

    /**
     * vCard, for contacts.
     */
    VCARD,

    /**
     * Outlook message, for the other items.
     */
    MSG
}
