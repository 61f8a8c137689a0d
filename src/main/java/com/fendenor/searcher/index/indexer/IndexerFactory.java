package com.fendenor.searcher.index.indexer;

import com.fendenor.searcher.repository.Repository;

/**
 * Returns an indexer to start indexing content.
 */
public abstract class IndexerFactory {
    private IndexerFactory() {
        // Does nothing
    }

    /**
     * Each call builds a new indexer; the repository must not be null.
     */
    public static Indexer getIndexer(Repository repository) {
        return new IndexerImpl(repository);
    }
}
