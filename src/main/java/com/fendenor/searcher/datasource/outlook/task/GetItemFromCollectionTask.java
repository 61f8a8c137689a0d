/*
 * Fetches the item at one position of an item collection that the caller already holds, and keeps
 * it for getItem. execute calls get with the stored index and does not use the Outlook argument.
 * numberOfAttempts reports a single attempt.
 */
package com.fendenor.searcher.datasource.outlook.task;

import com.fendenor.searcher.datasource.outlook.OutlookTask;
import com.garrelio.connector.ms.outlook.Outlook;
import com.garrelio.connector.ms.outlook.item.ItemsCollection;
import com.garrelio.connector.ms.outlook.item.OutlookItem;

public final class GetItemFromCollectionTask implements OutlookTask {

    private final ItemsCollection collection;
    private final int index;
    private OutlookItem item = null;
    private boolean hasCompleted = false;



    public GetItemFromCollectionTask(final ItemsCollection collection, final int index) {
        this.collection = collection;
        this.index = index;
    }

    @Override
    public void execute(final Outlook outlook) {
        // The valid range of indexes is set by ItemsCollection; GetContactsTask, for instance,
        // reads such a collection from 0 to size-1.
        item = collection.get(index);
    }

    @Override
    public int numberOfAttempts() {
        return 1;
    }


    public OutlookItem getItem() {
        return item;
    }

    @Override
    public boolean hasCompleted() {
        return hasCompleted;
    }
}
