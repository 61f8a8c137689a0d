/*
 * Wraps a Filter to count how many search resources were checked and how many matched, and decides
 * whether a match is kept. The activation flag is read once at construction, so later changes to
 * the filter's flag are not seen.
 */
package com.fendenor.searcher.search.dataservice.filter;

import com.fendenor.searcher.search.SearchResource;

public class FilterAdder {

    private final Filter filter;
    private final boolean isActive;
    private int nMatches = 0;
    private int nAttempts = 0;

    private FilterAdder() {
        this(null);
    }

    public FilterAdder(Filter filter) {
        this.filter = filter;
        isActive = filter.isActivated();
    }

    public final Filter getFilter() {
        return filter;
    }

    public final int getnMatches() {
        return nMatches;
    }

    public final int getnAttempts() {
        return nAttempts;
    }

    protected final void incrementAttempts() {
        ++nAttempts;
    }

    public final boolean isActive() {
        return isActive;
    }

    protected final void incrementMatches() {
        ++nMatches;
    }

    public final boolean checkResource(SearchResource searchResource) {
        incrementAttempts();
        if (filter.hasResource(searchResource)) {
            incrementMatches();
            // A match is counted even for an inactive filter, but only an active filter returns
            // true, so the counts show what the filter would have matched.
            return (isActive ? true : false);
        }
        return false;
    }
}
