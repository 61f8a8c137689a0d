package com.fendenor.searcher.index.error;

import com.fendenor.searcher.index.indexer.IndexerException;

/**
 * Convenience class for implementing only the error handling 
 * methods the user requires.
 */
public class IndexErrorAdapter implements IndexErrorListener {

    /**
     * @see com.fendenor.searcher.index.error.IndexErrorListener#warning(
     *      com.fendenor.searcher.index.indexer.IndexerException)
     */
    public void warning(final IndexerException exception) {
        
    }

    /**
     * @see com.fendenor.searcher.index.error.IndexErrorListener#error(
     *      com.fendenor.searcher.index.indexer.IndexerException)
     */
    public void error(final IndexerException exception) {
        
    }

    /**
     * @see com.fendenor.searcher.index.error.
     * IndexErrorListener#fatalError(com.fendenor.searcher.
     * index.indexer.IndexerException)
     */
    public void fatalError(final IndexerException exception) {
        
    }
}
