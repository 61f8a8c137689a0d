/*
 * Base for configured views: a subclass decides through isMatch whether it applies to a hit, and
 * the stored cell lists then build either the result-list view as a DynamicCellView or the preview
 * as a PreviewView. The lists are stored as given, so the configurator's lists are used directly.
 */
package com.fendenor.irisd.gui.search.view.dynamic;

import com.fendenor.irisd.gui.search.preview.PreviewView;
import com.fendenor.irisd.gui.search.view.View;
import com.fendenor.searcher.search.SearchHit;

import java.util.List;

public abstract class DynamicView {
    
    private final List<DynamicCell> dynamicCells;
    private final List<DynamicCell> previewCells;
    
    private DynamicView() {
        this( null, null );
    }
    
    public DynamicView(final List<DynamicCell> dynamicCells, final List<DynamicCell> previewCells) {
        super();
        this.dynamicCells = dynamicCells;
        this.previewCells = previewCells;
    }
    
    public abstract boolean isMatch(final SearchHit searchHit);
    
    public View createView(final SearchHit searchHit) {
        return new DynamicCellView( searchHit, dynamicCells );
    }
    
    public View createPreviewView(final SearchHit searchHit) {
        return new PreviewView( searchHit, previewCells );
    }
    
}
