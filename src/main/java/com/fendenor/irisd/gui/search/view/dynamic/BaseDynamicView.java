/*
 * Dynamic view that never matches a hit through isMatch; DynamicConfigurator builds it for the
 * base, no-text and no-parse views, which are reached through their own getters.
 */
package com.fendenor.irisd.gui.search.view.dynamic;

import com.fendenor.searcher.search.SearchHit;

import java.util.List;

public final class BaseDynamicView extends DynamicView {

    private BaseDynamicView() {
        this( null, null );
    }
    
    public BaseDynamicView(final List<DynamicCell> dynamicCells, final List<DynamicCell> previewCells) {
        super( dynamicCells, previewCells );
    }

    @Override
    public boolean isMatch(final SearchHit searchHit) {
        return false;
    }

}
