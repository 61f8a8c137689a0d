/*
 * Stand-in for the Windows Outlook connector (outside code, reached over COM on Windows; not
 * rebuilt here). It serves one mailbox from a folder on disk named by the system property
 * "outlook.store" (store format: see com.garrelio.connector.ms.outlook.Outlook). Only the
 * members the program calls are here.
 */
package com.garrelio.connector.ms.outlook.item;

import java.nio.charset.StandardCharsets;

/**
 * The entry id of an item: the hex form of the item file's path below the mailbox folder.
 */
public class OutlookItemID {

    /**
     * The entry id.
     */
    private final String entryId;

    /**
     * @param entryId an entry id, as returned by OutlookItem.getEntryId
     */
    public OutlookItemID(final String entryId) {
        this.entryId = entryId;
    }

    /**
     * @param path a path below the mailbox folder, with '/'
     * @return the entry id of that path
     */
    static String encode(final String path) {
        final StringBuilder sb = new StringBuilder();
        for (byte b : path.getBytes(StandardCharsets.UTF_8)) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * @return the path below the mailbox folder that this id names, or null if it is no entry id
     */
    public String getPath() {
        if (entryId == null || entryId.length() == 0 || entryId.length() % 2 != 0) {
            return null;
        }
        final byte[] bytes = new byte[entryId.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            final int high = Character.digit(entryId.charAt(2 * i), 16);
            final int low = Character.digit(entryId.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                return null;
            }
            bytes[i] = (byte) (high * 16 + low);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
