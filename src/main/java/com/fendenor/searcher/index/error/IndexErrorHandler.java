package com.fendenor.searcher.index.error;

import com.fendenor.searcher.index.indexer.IndexerException;

/**
 * Handles error with the index process.
 * 
 */
public interface IndexErrorHandler {
    /**
     * Notification of a warning issued during the index process.
     * 
     * @param exception The warning.
     */
    void warning(final IndexerException exception);
    
    /**
     * Notification of an error that occurred while trying to process 
     * the index process.
     * 
     * @param exception The error.
     */
    void error(final IndexerException exception);
    
    /**
     * Notification of a fatal error occurred while trying to process 
     * the index process.
     * 
     * @param exception The error.
     */
    void fatalError(final IndexerException exception);
}
