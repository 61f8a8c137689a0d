/*
 * Gathers the contacts from the mailbox's default contacts folder. execute walks the folder's
 * items by index and keeps each one that is non-null, typed CONTACT and an OutlookContact. The
 * success flag that hasCompleted reports is set only when both the folder and its item collection
 * were obtained. The list is created once in the constructor, so a second execute appends to the
 * same list.
 */
package com.fendenor.searcher.datasource.outlook.task;

import com.fendenor.searcher.datasource.outlook.OutlookTask;
import com.garrelio.connector.ms.outlook.Outlook;
import com.garrelio.connector.ms.outlook.contact.OutlookContact;
import com.garrelio.connector.ms.outlook.folder.FolderType;
import com.garrelio.connector.ms.outlook.folder.OutlookFolder;
import com.garrelio.connector.ms.outlook.item.ItemsCollection;
import com.garrelio.connector.ms.outlook.item.OutlookItem;
import com.garrelio.connector.ms.outlook.item.OutlookItemType;

import java.util.LinkedList;
import java.util.List;

public final class GetContactsTask implements OutlookTask {

    private final List<OutlookContact> contacts;
    private boolean isSuccessful = false;

    public GetContactsTask() {
        contacts = new LinkedList<OutlookContact>();
    }

    @Override
    public void execute(final Outlook outlook) {
        if (outlook == null) {
            return;
        }
        final OutlookFolder folder = outlook.getDefaultFolder(FolderType.CONTACTS);
        if (folder != null) {
            final ItemsCollection items = folder.getItems();
            if (items != null) {
                // Size is read once, and items are then fetched by position from 0 to size-1.
                final int size = items.size();
                for( int i = 0; i < size; i++) {
                    final OutlookItem item = items.get(i);
                    if (item != null && item.getType() == OutlookItemType.CONTACT &&
                        item instanceof OutlookContact) {
                        contacts.add(((OutlookContact) item));
                    }
                }
                // Reached even when no item was a contact, so hasCompleted can be true with an
                // empty list.
                isSuccessful = true;
            }
        }
    }

    @Override
    public boolean hasCompleted() {
        return isSuccessful;
    }

    /**
     * Returns the task's own list, not a copy.
     */
    public List<OutlookContact> getContacts() {
        return contacts;
    }

    @Override
    public int numberOfAttempts() {
       return  3;
    }
}
