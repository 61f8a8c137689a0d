/*
 * Looks up a folder by its path string through the Outlook object and keeps it for getFolder. With
 * a null Outlook the task returns early and stays incomplete. Otherwise completion is set after
 * the lookup, whether or not a folder was found.
 */
package com.fendenor.searcher.datasource.outlook.task;

import com.fendenor.searcher.datasource.outlook.OutlookTask;
import com.garrelio.connector.ms.outlook.Outlook;
import com.garrelio.connector.ms.outlook.folder.OutlookFolder;

public final class GetFolderTask implements OutlookTask {

    private final String path;
    private OutlookFolder folder;
    private boolean hasCompleted = false;

    public GetFolderTask(final String path) {
        this.path = path;
    }

    @Override
    public void execute(final Outlook outlook) {
        if (outlook == null) {
            return;
        }
        // A null result still leads to completion, so callers must check getFolder for null.
        folder = outlook.getFolder(path);
        hasCompleted = true;
    }

    @Override
    public int numberOfAttempts() {
        return 3;
    }

    public OutlookFolder getFolder() {
        return folder;
    }

    @Override
    public boolean hasCompleted() {
        return hasCompleted;
    }
}
