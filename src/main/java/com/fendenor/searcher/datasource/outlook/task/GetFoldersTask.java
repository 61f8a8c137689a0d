/*
 * Reads the top-level folder collection from the Outlook object and keeps it for getFolders. A
 * null Outlook returns early and leaves the task incomplete. Otherwise completion is set even if
 * the collection is null. numberOfAttempts reports two attempts.
 */
package com.fendenor.searcher.datasource.outlook.task;

import com.fendenor.searcher.datasource.outlook.OutlookTask;
import com.garrelio.connector.ms.outlook.Outlook;
import com.garrelio.connector.ms.outlook.folder.FoldersCollection;

/**
 * Get the top-level folders.
 * The hasCompleted method is not thread safe
 */
public final class GetFoldersTask implements OutlookTask {

    private FoldersCollection folders = null;
    private boolean hasCompleted = false;

    @Override
    public void execute(final Outlook outlook) {
        if (outlook == null) {
            return;
        }
        folders = outlook.getFolders();
        hasCompleted = true;
    }

    @Override
    public int numberOfAttempts() {
        return 2;
    }

    public FoldersCollection getFolders() {
        return folders;
    }

    @Override
    public boolean hasCompleted() {
        return hasCompleted;
    }
}
