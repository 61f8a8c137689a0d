/*
 * Looks up one item by the ID string given at construction, wrapping it in an OutlookItemID for
 * Outlook.getItem, and keeps the result for getItem. OpenTask runs this task inline to find the
 * item it displays. A null Outlook leaves the task incomplete; otherwise completion is set even
 * when no item is found.
 */
package com.fendenor.searcher.datasource.outlook.task;

import com.fendenor.searcher.datasource.outlook.OutlookTask;
import com.garrelio.connector.ms.outlook.Outlook;
import com.garrelio.connector.ms.outlook.item.OutlookItem;
import com.garrelio.connector.ms.outlook.item.OutlookItemID;

/**
 * Get an item by its id.
 * The hasCompleted method is not thread safe
 */
public final class GetItemTask implements OutlookTask {

    /**
     * Holds the item ID string that is passed to OutlookItemID, not a folder path.
     */
    private final String path;
    private OutlookItem item = null;
    private boolean hasCompleted = false;

    public GetItemTask(final String path) {
        this.path = path;
    }

    @Override
    public void execute(final Outlook outlook) {
        if (outlook == null) {
            return;
        }
        final OutlookItemID id = new OutlookItemID(path);
        // May be null; completion is still set on the next line.
        item = outlook.getItem(id);
        hasCompleted = true;
    }

    @Override
    public int numberOfAttempts() {
        return 3;
    }

    public OutlookItem getItem() {
        return item;
    }

    @Override
    public boolean hasCompleted() {
        return hasCompleted;
    }
}
