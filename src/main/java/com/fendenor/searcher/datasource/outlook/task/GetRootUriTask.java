/*
 * Reads the full folder path of the Outlook root personal folder and keeps it for getPath. The
 * retry count defaults to five through the no-argument constructor, or it can be passed in
 * explicitly. A null Outlook leaves the task incomplete; otherwise completion is set even when no
 * root folder is returned.
 */
package com.fendenor.searcher.datasource.outlook.task;

import com.fendenor.searcher.datasource.outlook.OutlookTask;
import com.garrelio.connector.ms.outlook.Outlook;
import com.garrelio.connector.ms.outlook.folder.OutlookFolder;

public final class GetRootUriTask implements OutlookTask {

    private static final int NUMBER_ATTEMPTS = 5;
    /**
     * Stays null when getRootPersonalFolder returns null.
     */
    private String path;
    private final int numberAttempts;
    private boolean hasCompleted = false;

    public GetRootUriTask()  {
        this(NUMBER_ATTEMPTS);
    }

    public GetRootUriTask(final int attempts) {
        this.numberAttempts = attempts;
    }

    @Override
    public void execute(final Outlook outlook) {
        if (outlook == null) {
            return;
        }
        final OutlookFolder folder = outlook.getRootPersonalFolder();
        if (folder != null) {
            path = folder.getFullFolderPath();
        }
        hasCompleted = true;
    }

    @Override
    public int numberOfAttempts() {
        // Returns whatever count the constructor received, with no range check.
        return numberAttempts;
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean hasCompleted() {
        return hasCompleted;
    }




}
