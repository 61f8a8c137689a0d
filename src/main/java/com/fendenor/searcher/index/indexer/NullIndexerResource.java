package com.fendenor.searcher.index.indexer;

/**
 * crawlCompleted queues one per handler; every field keeps its default.
 */
public final class NullIndexerResource extends IndexerResource {
    // Does nothing, this will be used to indicate the end
}
