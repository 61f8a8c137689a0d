/*
 * Shows summaries of the selected hits in a single SummaryDocumentViewer. The viewer is created on
 * first use and shared by every instance of this action. Unlike the other result actions, it
 * reports the SUMMARY function, so the base class runs it only when the edition allows summaries.
 * A static close method closes all its documents.
 */
package com.fendenor.irisd.gui.search.result.action;

import com.fendenor.irisd.gui.Messages;
import com.fendenor.irisd.gui.license.EditionManager;
import com.fendenor.irisd.gui.search.result.SearchResultsHandler;
import com.fendenor.irisd.gui.viewer.MultiDocumentViewer;
import com.fendenor.irisd.gui.viewer.SummaryDocumentViewer;
import com.fendenor.searcher.search.SearchHit;

import java.awt.Window;
import java.util.List;

public final class ViewSummaryResultAction extends ResultAction {

    private static final long serialVersionUID = 6L;

    /**
     * Shared across all instances; it stays null until the first summary is viewed.
     */
    private static MultiDocumentViewer documentViewer = null;

    public ViewSummaryResultAction(SearchResultsHandler searchResultsHandler,
            Window window) {
        super(Messages.getString("ViewSummaryResultAction.0"), //$NON-NLS-1$
                searchResultsHandler, window);
    }

    /**
     * Creates the summary viewer on first use and returns the same one afterwards.
     */
    private synchronized MultiDocumentViewer getDocumentViewer() {
        if (documentViewer == null) {
            documentViewer = new SummaryDocumentViewer();
        }
        return documentViewer;
    }

    private synchronized void viewSummary(List<SearchHit> searchHits) {
        MultiDocumentViewer documentViewer = getDocumentViewer();
        // New hits are added to the existing viewer alongside any documents it already shows.
        documentViewer.addSearchHits(searchHits, getWindow());
    }

    @Override
    protected void handleSearchHit(List<SearchHit> searchHits) {
        viewSummary(searchHits);
    }

    @Override
    protected EditionManager.Function getFunction() {
        // Because this is not OTHER, ResultAction checks EditionManager and silently does nothing
        // if summaries are not allowed.
        return EditionManager.Function.SUMMARY;
    }

    /**
     * Does nothing when no summary was ever shown; the viewer remains in place for reuse
     * afterwards.
     */
    public static synchronized void close() {
        if (documentViewer != null) {
            documentViewer.closeAll();
        }
    }

}
