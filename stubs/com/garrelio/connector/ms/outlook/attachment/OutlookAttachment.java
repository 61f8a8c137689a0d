/*
 * Stand-in for the Windows Outlook connector (outside code, reached over COM on Windows; not
 * rebuilt here). It serves one mailbox from a folder on disk named by the system property
 * "outlook.store" (store format: see com.garrelio.connector.ms.outlook.Outlook). Only the
 * members the program calls are here.
 */
package com.garrelio.connector.ms.outlook.attachment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * An attachment of an item: a file beside the item file.
 */
public class OutlookAttachment {

    /**
     * The attachment's file in the store.
     */
    private final File file;

    /**
     * @param file the attachment's file in the store
     */
    public OutlookAttachment(final File file) {
        this.file = file;
    }

    /**
     * @return the attachment's file name
     */
    public String getFileName() {
        return file.getName();
    }

    /**
     * @return the attachment's size in bytes, 0 if its file is missing
     */
    public long getSize() {
        return file.length();
    }

    /**
     * Saves a copy of the attachment.
     *
     * @param target the file to write
     * @throws IOException if the attachment can't be read or the file can't be written
     */
    public void saveAsFile(final File target) throws IOException {
        Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
