/*
 * Stand-in for the Windows Outlook connector (outside code, reached over COM on Windows; not
 * rebuilt here). It serves one mailbox from a folder on disk named by the system property
 * "outlook.store" (store format: see com.garrelio.connector.ms.outlook.Outlook). Only the
 * members the program calls are here.
 */
package com.garrelio.connector.ms.outlook.mail;

/**
 * The body formats of a mail.
 */
public enum BodyFormat {

    /** An HTML body. */
    HTML,
    /** A plain text body. */
    PLAIN,
    /** A rich text body. */
    RICH_TEXT;

    /** @return true for an HTML body */
    public boolean isHTML() {
        return this == HTML;
    }

    /** @return true for a plain text body */
    public boolean isPlain() {
        return this == PLAIN;
    }

    /** @return true for a rich text body */
    public boolean isRichText() {
        return this == RICH_TEXT;
    }
}
