package com.fendenor.searcher.index.indexer;

import com.fendenor.searcher.index.error.IndexErrorHandler;
import com.fendenor.searcher.index.report.ReportHandler;
import com.fendenor.searcher.index.resource.handle.ResourceHandler;

import java.util.concurrent.BlockingQueue;

/**
 * An indexer is associated with a single repository and
 * will index a repository.  Once started it will start
 * crawling the data until done, stopped or paused.
 */
public interface Indexer {
    public void addIndexListener(IndexListener indexListener);
    public IndexErrorHandler getErrorHandler();
    public ReportHandler getReportHandler();
    public long getRepositoryId();
    public ResourceHandler getResourceHandler();
    /**
     * Handlers take from this bounded queue; each NullIndexerResource taken tells one handler
     * there is nothing more.
     */
    public BlockingQueue<IndexerResource> getResourceQueue();
    /**
     * The implementation ignores pause and resume before start and after finish.
     */
    public void pause();
    public void resume();
    public void setErrorHandler(IndexErrorHandler errorHandler);
    public void setReportHandler(ReportHandler reportHandler);
    public void setResourceHandler(ResourceHandler resourceHandler);
    public void start();
    public void stop();
}
