/*
 * Adds the selected search hits to a binder and then shows that binder. When the action holds a
 * fixed binder, it uses that binder's id. Otherwise it first runs a binder-creation action and
 * uses the binder that action produced. Only hits that the summary viewer reports as summarizable
 * are added. Each failed add is logged and the loop moves on. Finally the target binder is made
 * the selected binder, and the binder view is opened.
 */
package com.fendenor.irisd.gui.search.result.action;

import com.fendenor.irisd.gui.Messages;
import com.fendenor.irisd.gui.license.EditionManager;
import com.fendenor.irisd.gui.search.binder.BinderHandler;
import com.fendenor.irisd.gui.search.binder.actions.binders.CreateBinderAction;
import com.fendenor.irisd.gui.search.binder.model.Binder;
import com.fendenor.irisd.gui.search.result.SearchResultsHandler;
import com.fendenor.irisd.gui.viewer.SummaryDocumentViewer;
import com.fendenor.searcher.search.SearchHit;

import java.awt.Window;
import java.util.List;

import org.apache.log4j.Logger;

public final class AddToBinderAction extends ResultAction {

    private static final long serialVersionUID = 5900609958728620576L;

    private static final Logger LOG = Logger
            .getLogger(AddToBinderAction.class);

    /**
     * Target binder, or null when the three-argument constructor was used; in that case a new
     * binder is created on every run.
     */
    private final Binder binder;
    private final BinderHandler binderHandler;

    public AddToBinderAction(
                             SearchResultsHandler searchResultsHandler,
                             Window window,
                             BinderHandler binderHandler) {
        // Uses the default label from the message bundle and no fixed binder, so each run creates
        // a binder.
        this(Messages.getString("AddToBinderAction.1"), searchResultsHandler,
                window, null, binderHandler);
    }

    public AddToBinderAction(String name, SearchResultsHandler searchResultsHandler,
                             Window window, Binder binder,
                             BinderHandler binderHandler) {
        super(name, searchResultsHandler, window);
        this.binder = binder;
        this.binderHandler = binderHandler;
    }

    @Override
    protected EditionManager.Function getFunction() {
        return EditionManager.Function.OTHER;
    }

    @Override
    protected void handleSearchHit(List<SearchHit> searchHits) {
        // Set from either the fixed binder or the newly created one, before any hit is added.
        long binderId;
        Binder selectedBinder = binder;
        // A null binder comes from the three-argument constructor. If the user cancels creation
        // or closes its dialog, nothing is added and the binder view is not opened.
        if (binder == null) {
            // create
            CreateBinderAction createBinderAction = new CreateBinderAction(
                    binderHandler.getBinderSelectionHandler(), getWindow());
            // Runs the creation flow directly with no event; its outcome is read through
            // isCanceled and getBinder as soon as this call returns.
            createBinderAction.actionPerformed(null);
            if (createBinderAction.isCanceled() || createBinderAction.getBinder() == null) {
                // canceled
                return;
            }
            Binder newBinder = createBinderAction.getBinder();
            selectedBinder = newBinder;
            binderId = newBinder.getId();
        } else {
            binderId = binder.getId();
        }

        for (SearchHit searchHit : searchHits) {
            // check if item can be summarized
            if (SummaryDocumentViewer.isSummarizable(searchHit)) {
                try {
                    // The try sits inside the loop, so one failing hit is logged and the remaining
                    // hits are still added.
                    binderHandler.addBinderDocument(binderId, searchHit);
                } catch (Exception e) {
                    LOG.error(e);
                }
            }
        }
        // select the binder the hits were added to and open the binder view
        try {
            // Uses selectedBinder rather than the field, so a freshly created binder is the one
            // selected when the field is null.
            binderHandler.getBinderSelectionHandler().setSelectedBinder(selectedBinder);
            binderHandler.open();
        } catch (Exception e) {
            LOG.error(e);
        }
    }

}
