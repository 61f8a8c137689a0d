/*
 * Contract for a search-result view: gives its current selection, registers and removes selection
 * listeners, and refreshes its results.
 */
package com.fendenor.irisd.gui.search.result;

import com.fendenor.searcher.search.SearchHit;

import java.util.List;

public interface SearchResultsHandler {
    public List<SearchHit> getSelectedSearchHits();

    public void addSearchHitSelectionListener(SearchHitSelectionListener listener);

    public void removeSearchHitSelectionListener(SearchHitSelectionListener listener);

    public void refresh();
}
