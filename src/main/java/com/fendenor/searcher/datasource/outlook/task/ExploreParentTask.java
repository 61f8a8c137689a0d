/*
 * Shows the Outlook location a search hit came from. For an attachment hit it looks up the item
 * holding the attachment by the hit's containing URI and displays that item; for any other hit it
 * looks up the hit's own item and displays its parent folder, or the item itself when no folder is
 * returned. execute picks the branch from searchHit.isAttachment(). Both branches set the one flag
 * that isDisplayed and hasCompleted report, so a lookup returning null leaves the task incomplete.
 */
package com.fendenor.searcher.datasource.outlook.task;

import com.fendenor.searcher.datasource.outlook.OutlookTask;
import com.fendenor.searcher.index.resource.ResourceFieldContainer;
import com.fendenor.searcher.index.resource.outlook.OutlookIndexResource;
import com.fendenor.searcher.search.SearchHit;
import com.fendenor.searcher.search.SearchResource;
import com.garrelio.connector.ms.outlook.Outlook;
import com.garrelio.connector.ms.outlook.folder.OutlookFolder;
import com.garrelio.connector.ms.outlook.item.OutlookItem;
import com.garrelio.connector.ms.outlook.item.OutlookItemID;

public final class ExploreParentTask implements OutlookTask {

    /**
     * Retry count handed out by numberOfAttempts.
     */
    private static final int NUMBER_ATTEMPTS = 5;
    private final SearchHit searchHit;
    /**
     * Set only after something was actually displayed, and doubles as the completion flag.
     */
    private boolean isDisplayed = false;

    public ExploreParentTask(final SearchHit searchHit) {
        this.searchHit = searchHit;
    }

    private void exploreAttachment(final Outlook outlook) {
        final SearchResource searchResource = searchHit.getSearchResource();
        // A missing field gives an empty string, which is still wrapped in an OutlookItemID and
        // passed to getItem.
        final String containingUri = searchResource.getString(OutlookIndexResource.OutlookField.CONTAINING_URI, "");
        final OutlookItem item = outlook.getItem(new OutlookItemID(containingUri));
        if (item != null) {
            item.display();
            isDisplayed = true;
        }
    }

    private void exploreEmail(final Outlook outlook) {
        final SearchResource searchResource = searchHit.getSearchResource();
        final String containingUri = searchResource.getString(ResourceFieldContainer.BaseField.RESOURCE_URI, "");
        final OutlookItem item = outlook.getItem(new OutlookItemID(containingUri));
        if (item != null) {
            // For an ordinary hit the parent folder is preferred over the item; the item is
            // displayed only when getParentFolder returns null.
            final OutlookFolder folder = item.getParentFolder();
            if (folder != null) {
                folder.display();
            } else {
                item.display();
            }
            // Either display counts as success.
            isDisplayed = true;
        }
    }


    @Override
    public void execute(final Outlook outlook) {
        // With no Outlook object nothing runs and the task stays incomplete.
        if (outlook == null) {
            return;
        }
        if (searchHit.isAttachment()) {
            exploreAttachment(outlook);
        } else {
            exploreEmail(outlook);
        }
    }

    @Override
    public int numberOfAttempts() {
        return NUMBER_ATTEMPTS;
    }

    public boolean isDisplayed() {
        return isDisplayed;
    }

    @Override
    public boolean hasCompleted() {
        return isDisplayed;
    }


}
