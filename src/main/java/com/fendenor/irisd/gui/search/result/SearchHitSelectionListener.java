/*
 * Callbacks notified when search hits in a result list are selected or cleared.
 */
package com.fendenor.irisd.gui.search.result;

import com.fendenor.searcher.search.SearchHit;

import java.util.List;

public interface SearchHitSelectionListener {
    public void searchHitUnselected();

    public void searchHitSelected(List<SearchHit> searchHits);
}
