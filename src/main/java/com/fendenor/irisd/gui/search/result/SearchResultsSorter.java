/*
 * Applies a new sort order to search results by handing a comparator to the search handler and,
 * when asked, then asking the results handler to refresh. The comparator is set before any
 * refresh, so a refresh runs with it already in place.
 */
package com.fendenor.irisd.gui.search.result;

import com.fendenor.irisd.gui.search.SearchHandler;
import com.fendenor.searcher.search.SearchHit;

import java.util.Comparator;

public final class SearchResultsSorter {
    private final SearchHandler searchHandler;
    private final SearchResultsHandler searchResultsHandler;

    private SearchResultsSorter() {
        this(null, null);
    }

    public SearchResultsSorter(SearchHandler searchHandler, SearchResultsHandler searchResultsHandler) {
        this.searchHandler = searchHandler;
        this.searchResultsHandler = searchResultsHandler;
    }

    public void setSearchHitComparator(Comparator<SearchHit> searchHitComparator, boolean isRefresh) {
        searchHandler.setSearchHitComparator(searchHitComparator);

        if (isRefresh) {
            searchResultsHandler.refresh();
        }
    }
}
