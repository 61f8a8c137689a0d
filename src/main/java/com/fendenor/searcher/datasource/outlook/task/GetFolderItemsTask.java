/*
 * Reads the item collection of the folder given at construction and keeps it for getItems. execute
 * ignores the Outlook argument, calls getItems on the folder and then marks completion, so a null
 * collection still counts as completed. numberOfAttempts reports three attempts.
 */
package com.fendenor.searcher.datasource.outlook.task;

import com.fendenor.searcher.datasource.outlook.OutlookTask;
import com.garrelio.connector.ms.outlook.Outlook;
import com.garrelio.connector.ms.outlook.folder.OutlookFolder;
import com.garrelio.connector.ms.outlook.item.ItemsCollection;

/**
 * Get all the items in folder.
 * The hasCompleted method is not thread safe
 */
public final class GetFolderItemsTask implements OutlookTask {

    private ItemsCollection items = null;
    private final OutlookFolder folder;
    private boolean hasCompleted = false;

    public GetFolderItemsTask(final OutlookFolder folder) {
        this.folder = folder;
    }

    @Override
    public void execute(final Outlook outlook) {

        // A null folder throws NullPointerException here, before completion is set.
        items = folder.getItems();
        hasCompleted = true;

    }

    @Override
    public int numberOfAttempts() {
        return 3;
    }

    public ItemsCollection getItems() {
        return items;
    }

    @Override
    public boolean hasCompleted() {
        return hasCompleted;
    }
}
