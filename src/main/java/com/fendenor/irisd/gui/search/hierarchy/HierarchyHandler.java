/*
 * Keeps a list of hierarchy listeners and passes each folder change to every one of them, in the
 * order they were added. Adding a listener and firing an event share the instance lock, so a
 * listener added from another thread waits until the current event has been sent.
 */
package com.fendenor.irisd.gui.search.hierarchy;

import com.fendenor.searcher.search.FolderHit;
import com.fendenor.searcher.search.SearchResult;

import java.util.LinkedList;
import java.util.List;

public final class HierarchyHandler {
    
    /**
     * Duplicates are allowed, so a listener added twice gets each event twice.
     */
    private final List<HierarchyListener> listeners = new LinkedList<HierarchyListener>();

    public synchronized void addListener(HierarchyListener listener) {
        listeners.add(listener);
    }
    
    public synchronized void fireFolderChange(FolderHit folderHit, SearchResult searchResult) {
        for (HierarchyListener l : listeners) {
            l.folderChanged(folderHit, searchResult);
        }
    }
    
    public synchronized void fireFolderChange(FolderHit folderHit) {
        for (HierarchyListener l : listeners) {
            l.folderChanged(folderHit);
        }
    }
}
