/*
 * Copies the display names of the selected hits to the system clipboard as one plain-text string.
 * The names keep the selection order and are joined by the "<<>>" separator.
 */
package com.fendenor.irisd.gui.search.result.action;

import com.fendenor.irisd.gui.Messages;
import com.fendenor.irisd.gui.license.EditionManager;
import com.fendenor.irisd.gui.search.result.SearchResultsHandler;
import com.fendenor.searcher.index.resource.ResourceFieldContainer;
import com.fendenor.searcher.search.SearchHit;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.StringSelection;
import java.util.List;

public final class CopyNameResultAction extends ResultAction {

    private static final long serialVersionUID = -3337210773184423493L;

    public CopyNameResultAction(SearchResultsHandler searchResultsHandler,
            Window window) {
        super(Messages.getString("CopyNameResultAction.0"),
                searchResultsHandler, window);
    }

    private void copyNames(List<SearchHit> searchHits) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < searchHits.size(); i++) {
            String displayName = searchHits.get(i).getSearchResource()
                    .getString(ResourceFieldContainer.BaseField.DISPLAY_NAME, ""); //$NON-NLS-1$
            if (null != displayName) {
                sb.append(displayName);
                // The separator goes after every appended name except the last hit's, so names A,
                // B and C give "A<<>>B<<>>C".
                if (i != searchHits.size() - 1) {
                    sb.append("<<>>");
                }
            }
        }
        StringSelection selection = new StringSelection(sb.toString());
        // Passing a null owner means no ClipboardOwner is told when another program later replaces
        // these contents.
        Toolkit.getDefaultToolkit().getSystemClipboard()
                .setContents(selection, null);
    }

    @Override
    protected void handleSearchHit(List<SearchHit> searchHits) {
        copyNames(searchHits);
    }

    @Override
    protected EditionManager.Function getFunction() {
        return EditionManager.Function.OTHER;
    }

}
