package com.fendenor.searcher.index.error;

import com.fendenor.searcher.index.indexer.IndexerException;

import java.util.EventListener;

/**
 * <code>EventListener</code> implementation for index error 
 * notifications.
 */
public interface IndexErrorListener extends EventListener {
    /**
     * Notification of a warning issued during the index process.
     * 
     * @param exception The warning.
     */
    void warning(final IndexerException exception);
    
    /**
     * Notification of an error occurred while trying to process the index 
     * process.
     * 
     * @param exception The error.
     */
    void error(final IndexerException exception);
    
    /**
     * Notification of a fatal error occurred while trying to process the 
     * index process.
     * 
     * @param exception The error.
     */
    void fatalError(final IndexerException exception);
}
