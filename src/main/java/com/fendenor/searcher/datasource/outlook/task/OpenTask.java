/*
 * Displays the Outlook item behind a search hit that is not an attachment. executeEmail runs
 * GetItemTask inline with the hit's resource URI and displays the item it returns. isOpened is set
 * only after the item is displayed. For attachment hits nothing is displayed, yet completion is
 * still reported, so callers tell success from hasCompleted only by also checking isOpened.
 */
package com.fendenor.searcher.datasource.outlook.task;

import com.fendenor.searcher.datasource.outlook.OutlookTask;
import com.fendenor.searcher.index.resource.ResourceFieldContainer;
import com.fendenor.searcher.search.SearchHit;
import com.fendenor.searcher.search.SearchResource;
import com.garrelio.connector.ms.outlook.Outlook;
import com.garrelio.connector.ms.outlook.item.OutlookItem;

/**
 * Opens the item.
 */
public class OpenTask implements OutlookTask {

    private final SearchHit searchHit;
    private boolean hasCompleted = false;
    private boolean isOpened = false;

    public OpenTask(final SearchHit searchHit) {
        this.searchHit = searchHit;
    }


    private void executeEmail(final Outlook outlook) {
        final SearchResource searchResource = searchHit.getSearchResource();
        final String resourceUri = searchResource.getString(ResourceFieldContainer.BaseField.RESOURCE_URI, "");
        final GetItemTask getItemTask = new GetItemTask(resourceUri);
        getItemTask.execute(outlook);
        final OutlookItem item = getItemTask.getItem();
        // A missing item leaves isOpened false, though execute still marks completion.
        if (item != null) {
            item.display();
            isOpened = true;
        }

    }

    @Override
    public void execute(final Outlook outlook) {
        if (outlook == null) {
            return;
        }
        if (!searchHit.isAttachment()) {
            executeEmail(outlook);
        }
        // Set for any non-null Outlook, whether or not anything was opened.
        hasCompleted = true;
     }

    @Override
    public boolean hasCompleted() {
        return hasCompleted;
    }

    public boolean isOpened() {
        return isOpened;
    }

    @Override
    public int numberOfAttempts() {
        return 3;
    }
}
