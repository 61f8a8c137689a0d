package com.fendenor.searcher.index.indexer;

import com.fendenor.searcher.index.report.Report;

/**
 * This will be passed to an indexer so that it can 
 * notify the object of events that occur.
 */
public interface IndexListener {
    /**
     * IndexerImpl calls this at most once per indexer, from finish().
     */
    public void done(long repositoryId, ExitCode exitCode, Report report);
    public void indexerStarted(long repositoryId, Report report);
}
