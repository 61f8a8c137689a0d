/*
 * Handles each selected hit in turn through explore. A file-system hit's resource URI is turned
 * into a File, and its parent directory is opened with Utility.openFile. Any other hit is passed
 * to the OutlookManager singleton to display its parent. If that task reports it was not
 * displayed, or throws OutlookException, an error dialog is shown for that hit.
 */
package com.fendenor.irisd.gui.search.result.action;

import com.fendenor.irisd.gui.Messages;
import com.fendenor.irisd.gui.license.EditionManager;
import com.fendenor.irisd.gui.search.result.SearchResultsHandler;
import com.fendenor.irisd.util.Utility;
import com.fendenor.searcher.datasource.outlook.OutlookException;
import com.fendenor.searcher.datasource.outlook.OutlookManager;
import com.fendenor.searcher.datasource.outlook.task.ExploreParentTask;
import com.fendenor.searcher.index.resource.ResourceFieldContainer;
import com.fendenor.searcher.search.SearchHit;
import com.fendenor.searcher.search.SearchResource;

import java.awt.Window;
import java.io.File;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Shows the parent folder of a search result: for file system results the
 * parent directory is opened, otherwise the parent is shown through Outlook.
 */
public final class ExploreResultAction extends ResultAction {

    private static final Logger LOG = Logger.getLogger(ExploreResultAction.class);

    private static final long serialVersionUID = -8536169278435227888L;

    public ExploreResultAction(SearchResultsHandler searchResultsHandler,
                               Window window) {
        super(Messages.getString("ExploreResultAction.0"), searchResultsHandler, //$NON-NLS-1$
                window);
    }

    private void explore(SearchHit searchHit) {
        SearchResource resource = searchHit.getSearchResource();
        if (searchHit.isFileSystem()) {
            String resourceUri = resource.getString(
                    ResourceFieldContainer.BaseField.RESOURCE_URI, ""); //$NON-NLS-1$
            // An empty URI, which is also the default when the field is missing, ends silently
            // with no error dialog.
            if (resourceUri.isEmpty()) {
                return;
            }
            File file = new File(resourceUri);
            // Only the parent directory is opened, not the file itself.
            Utility.openFile(file.getParentFile(), getWindow());
        } else {
            try {
                OutlookManager outlookManager = OutlookManager.getInstance();
                ExploreParentTask task = outlookManager.exploreParent(searchHit);
                // A successful display is the only early exit; every other path falls through to
                // the error dialog below.
                if (task.isDisplayed()) {
                    return;
                }
            } catch (OutlookException e) {
                // The exception is only logged here; the user still sees the error dialog that
                // follows the try.
                LOG.error(e);
            }
            // Reached both when the parent was not displayed and after an OutlookException.
            handleError(Messages.getString("ExploreResultAction.2"));
        }
    }

    @Override
    protected void handleSearchHit(List<SearchHit> searchHits) {
        // Hits are explored one by one, so a failing hit shows its own dialog without stopping the
        // rest.
        for (int i = 0; i < searchHits.size(); i++) {
            explore(searchHits.get(i));
        }
    }

    @Override
    protected EditionManager.Function getFunction() {
        return EditionManager.Function.OTHER;
    }

}
