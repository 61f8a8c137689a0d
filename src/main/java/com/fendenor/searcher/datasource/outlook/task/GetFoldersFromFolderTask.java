/*
 * Reads the subfolders of the folder given at construction and keeps the collection for
 * getFolders. execute ignores the Outlook argument and marks completion right after getFolders
 * returns, even when it returns null. numberOfAttempts reports three attempts.
 */
package com.fendenor.searcher.datasource.outlook.task;

import com.fendenor.searcher.datasource.outlook.OutlookTask;
import com.garrelio.connector.ms.outlook.Outlook;
import com.garrelio.connector.ms.outlook.folder.FoldersCollection;
import com.garrelio.connector.ms.outlook.folder.OutlookFolder;

/**
 * Get the subfolders of a folder.
 * The hasCompleted method is not thread safe
 */
public final class GetFoldersFromFolderTask implements OutlookTask {

    private FoldersCollection folders;
    private final OutlookFolder folder;
    private boolean hasCompleted = false;

    public GetFoldersFromFolderTask(final OutlookFolder folder) {
        this.folder = folder;
    }

    @Override
    public void execute(final Outlook outlook) {
        // A null folder throws NullPointerException here, before completion is set.
        folders = folder.getFolders();
        hasCompleted = true;
    }

    @Override
    public int numberOfAttempts() {
        return 3;
    }

    public FoldersCollection getFolders() {
        return folders;
    }

    @Override
    public boolean hasCompleted() {
        return hasCompleted;
    }
}
