/*
 * Copies the location of each selected hit to the system clipboard as plain text. The locations
 * are joined by "<<>>" in selection order. File hits use their resource URI, and Outlook hits use
 * their path.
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

public final class CopyPathResultAction extends ResultAction {

    private static final long serialVersionUID = 8518719474810252756L;

    public CopyPathResultAction(SearchResultsHandler searchResultsHandler,
            Window window) {
        super(Messages.getString("CopyPathResultAction.0"), searchResultsHandler, //$NON-NLS-1$
                window);
    }

    private void copyPath(List<SearchHit> searchHits) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < searchHits.size(); i++) {
            // Empty default, so a hit with no resource URI contributes an empty entry but still
            // gets its separator.
            String resourceUri = searchHits.get(i).getSearchResource()
                    .getString(ResourceFieldContainer.BaseField.RESOURCE_URI,
                            ""); //$NON-NLS-1$
            // For Outlook hits the resource URI is replaced by getPath, so both kinds of hit share
            // one join.
            if(searchHits.get(i).isOutlook()) {
            	resourceUri = searchHits.get(i).getPath();
            }
            sb.append(resourceUri);
            // Separator after every entry except the last: paths P1 and P2 give "P1<<>>P2".
            if (i != searchHits.size() - 1) {
                sb.append("<<>>");
            }
        }
        StringSelection selection = new StringSelection(sb.toString());
        // A null owner means no notification is sent when the clipboard contents are later
        // replaced.
        Toolkit.getDefaultToolkit().getSystemClipboard()
                .setContents(selection, null);
    }

    @Override
    protected void handleSearchHit(List<SearchHit> searchHits) {
        copyPath(searchHits);
    }

    @Override
    protected EditionManager.Function getFunction() {
        return EditionManager.Function.OTHER;
    }

}
