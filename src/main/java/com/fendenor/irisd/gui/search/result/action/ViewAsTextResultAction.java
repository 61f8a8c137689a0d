/*
 * Shows the selected hits as text in a single TextDocumentViewer. The viewer is shared by every
 * instance of this action. It is created on first use, and later views add further hits to that
 * same viewer. The static close method closes all its documents if the viewer exists.
 */
package com.fendenor.irisd.gui.search.result.action;

import com.fendenor.irisd.gui.Messages;
import com.fendenor.irisd.gui.license.EditionManager;
import com.fendenor.irisd.gui.search.result.SearchResultsHandler;
import com.fendenor.irisd.gui.viewer.MultiDocumentViewer;
import com.fendenor.irisd.gui.viewer.TextDocumentViewer;
import com.fendenor.searcher.search.SearchHit;

import java.awt.Window;
import java.util.List;

public final class ViewAsTextResultAction extends ResultAction {

    private static final long serialVersionUID = -949927817180171792L;

    /**
     * Static, so every instance of this action and the static close method see the same viewer.
     */
    private static MultiDocumentViewer documentViewer = null;

    @SuppressWarnings("unused")
    private ViewAsTextResultAction() {
        // The no-argument form passes null for both the handler and the window.
        this(null, null);
    }

    public ViewAsTextResultAction(SearchResultsHandler searchResultsHandler,
            Window window) {
        super(Messages.getString("ViewAsTextResultAction.0"), //$NON-NLS-1$
                searchResultsHandler, window);
    }

    /**
     * Lazy creation: the viewer is built only when hits are first viewed.
     */
    private synchronized MultiDocumentViewer getDocumentViewer() {
        if (documentViewer == null) {
            documentViewer = new TextDocumentViewer();
        }
        return documentViewer;
    }

    private synchronized void viewAsText(List<SearchHit> searchHits) {
        MultiDocumentViewer documentViewer = getDocumentViewer();
        // Hits are added to the shared viewer rather than to a new one, with this action's window
        // passed along.
        documentViewer.addSearchHits(searchHits, getWindow());
    }

    @Override
    protected void handleSearchHit(List<SearchHit> searchHits) {
        viewAsText(searchHits);
    }

    @Override
    protected EditionManager.Function getFunction() {
        return EditionManager.Function.OTHER;
    }

    /**
     * Does nothing if no text view was ever opened; the viewer is not cleared, so later views
     * reuse it.
     */
    public static synchronized void close() {
        if (documentViewer != null) {
            documentViewer.closeAll();
        }
    }

}
