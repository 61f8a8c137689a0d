/*
 * Callback contract through which the search handler reports local results, network progress, and
 * error messages.
 */
package com.fendenor.irisd.gui.search;

import com.fendenor.searcher.search.SearchResult;

public interface SearchListener {
	void searchCompleted(final SearchResult searchResult);
	void searchNetworkStarted(final String query);
	void searchNetworkCompleted (final String query, final SearchResult webResult);
	void searchError(String message);
}
