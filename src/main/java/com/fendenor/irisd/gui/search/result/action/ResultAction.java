/*
 * Base class for the actions run on the selected search results. actionPerformed first checks the
 * edition licence for the function the subclass reports. The OTHER function skips that check. It
 * then fetches the current selection from the SearchResultsHandler and passes any non-null list to
 * the subclass's handleSearchHit. Subclasses use getWindow as a dialog parent and handleError for
 * modal error messages.
 */
package com.fendenor.irisd.gui.search.result.action;

import com.fendenor.irisd.gui.Messages;
import com.fendenor.irisd.gui.license.EditionManager;
import com.fendenor.irisd.gui.search.result.SearchResultsHandler;
import com.fendenor.searcher.search.SearchHit;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JOptionPane;

public abstract class ResultAction extends AbstractAction {

    private static final long serialVersionUID = 3806818933470316551L;

    private final SearchResultsHandler searchResultsHandler;

    private final Window window;

    @SuppressWarnings("unused")
    private ResultAction() {
        this(null, null, null);
    }

    public ResultAction(String name,
            SearchResultsHandler searchResultsHandler,
            Window window) {
        super(name);

        this.searchResultsHandler = searchResultsHandler;
        this.window = window;
    }

    public ResultAction(String name, SearchResultsHandler searchResultsHandler,
            Window window, Icon icon) {
        super(name, icon);

        this.searchResultsHandler = searchResultsHandler;
        this.window = window;
    }

    public final String getName() {
        // Returns the label given to the constructor, which AbstractAction stores under
        // Action.NAME.
        return (String) getValue(Action.NAME);
    }

    public final Window getWindow() {
        return window;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        EditionManager.Function function = getFunction();
        // OTHER never consults EditionManager; any other function returns silently when the
        // edition does not allow it.
        if (function != EditionManager.Function.OTHER
                && !EditionManager.getInstance().isAllowed(getFunction())) {
            return;
        }
        List<SearchHit> searchHits = searchResultsHandler.getSelectedSearchHits();
        // A null selection does nothing, but an empty list is still passed on, so subclasses must
        // handle empty lists themselves.
        if (searchHits != null) {
            handleSearchHit(searchHits);
        }
    }

    protected final void handleError(String errorMessage) {
        // The dialog is modal and centred on the action's window, with its title taken from the
        // message bundle.
        JOptionPane.showMessageDialog(getWindow(), errorMessage,
                Messages.getString("ResultAction.0"), //$NON-NLS-1$
                JOptionPane.ERROR_MESSAGE);
    }

    protected abstract void handleSearchHit(List<SearchHit> searchHits);

    protected abstract EditionManager.Function getFunction();

}
