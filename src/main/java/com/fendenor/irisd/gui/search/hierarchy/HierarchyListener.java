/*
 * Receives a changed folder, with or without a search result to go with it.
 */
package com.fendenor.irisd.gui.search.hierarchy;

import com.fendenor.searcher.search.FolderHit;
import com.fendenor.searcher.search.SearchResult;

public interface HierarchyListener {

    public void folderChanged(FolderHit folderHit, SearchResult searchResult);

    public void folderChanged(FolderHit folderHit);

}
