/*
 * Fetches the folder at one position of a folder collection that the caller already holds, and
 * keeps it for getFolder. execute calls get on the collection with the stored index and does not
 * use the Outlook argument. numberOfAttempts reports a single attempt.
 */
package com.fendenor.searcher.datasource.outlook.task;

import com.fendenor.searcher.datasource.outlook.OutlookTask;
import com.garrelio.connector.ms.outlook.Outlook;
import com.garrelio.connector.ms.outlook.folder.FoldersCollection;
import com.garrelio.connector.ms.outlook.folder.OutlookFolder;

public final class GetFolderFromCollectionTask implements OutlookTask {

    private final FoldersCollection folders;
    private final int index;
    private OutlookFolder folder = null;
    private boolean hasCompleted = false;

    public GetFolderFromCollectionTask(final FoldersCollection folders, final int index) {
        this.folders = folders;
        this.index = index;
    }

    @Override
    public void execute(final Outlook outlook) {
        // The result is whatever get returns for this index; the valid range of indexes is set by
        // FoldersCollection.
        folder = folders.get(index);
    }

    @Override
    public int numberOfAttempts() {
        return 1;
    }

    public OutlookFolder getFolder() {
        return folder;
    }

    @Override
    public boolean hasCompleted() {
        return hasCompleted;
    }
}
