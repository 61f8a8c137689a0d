package com.fendenor.searcher.index.indexer;

/**
 * The indexer exit code, it can either be stopped
 * (usually prematurely), successfully completed or
 * due to a corrupted index.
 */
public enum ExitCode {
    /**
     * IndexerImpl only ever finishes with STOPPED or COMPLETED.
     */
    STOPPED, COMPLETED, CORRUPTED
}
