package com.fendenor.searcher.index.indexer;

import com.fendenor.searcher.common.SearcherConfigurator;
import com.fendenor.searcher.datasource.DataSource;
import com.fendenor.searcher.index.crawler.Crawler;
import com.fendenor.searcher.index.crawler.CrawlerFactory;
import com.fendenor.searcher.index.crawler.CrawlerHandler;
import com.fendenor.searcher.index.error.IndexErrorHandler;
import com.fendenor.searcher.index.report.ReportHandler;
import com.fendenor.searcher.index.resource.handle.ResourceHandler;
import com.fendenor.searcher.repository.Repository;
import com.fendenor.searcher.resource.Resource;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;

/**
 * The indexer that will connect to a repository, it
 * will take all the files in the repository and then
 * connect to a search index and index them.  This 
 * follows the interface that has been provided.
 */
@SuppressWarnings("unused")
final class IndexerImpl implements Indexer, CrawlerHandler, IndexErrorHandler {
    private static final Logger LOG = Logger.getLogger(IndexerImpl.class);

    /**
     * Set only by stop(); crawlCompleted reads it to report STOPPED even when the queue drained
     * fully.
     */
    private final AtomicBoolean isStopped;
    /**
     * Set when a found file could not be queued; crawlCompleted then reports STOPPED.
     */
    private final AtomicBoolean hasDroppedResource = new AtomicBoolean(false);
    /**
     * Guarded by lock; finish flips it once so later exit reasons are ignored.
     */
    private boolean isFinished = false;
    private boolean hasStarted = false;
    private BlockingQueue<IndexerResource> resourceQueue = null;
    private ResourceHandler resourceHandler = null;
    private ReportHandler reportHandler = null;
    private IndexErrorHandler errorHandler = null;
    private final DataSource dataSource;
    private final Repository repository;
    private Crawler crawler = null;
    /**
     * Stays null until start(), so resources can only be found after start().
     */
    private AtomicLong resourceIdCount = null;
    private IndexListener indexListener = null;
    /**
     * Must stay reentrant: crawlStopped holds it while finish takes it again on the same thread.
     */
    private final Lock lock;
    private final long queueDelay;
    private long lastIndexTime = 0;
    private long indexTime = 0;
    private int crawlSize = 0;

    /**
     * Private instantiator as an indexer requires a
     * repository to index.
     */
    private IndexerImpl() {
        this(null);
    }

    /**
     * Create an indexer for the given repository.
     * 
     * @param repository
     *            the repository to index
     */
    protected IndexerImpl(final Repository repository) {
        isStopped = new AtomicBoolean(false);

        // Capacity of the resource queue; a value below 1 makes the ArrayBlockingQueue constructor
        // throw.
        crawlSize = SearcherConfigurator.getInt("crawl_size", 45);
        // Milliseconds slept per check in resourceFound while the queue is full.
        queueDelay = SearcherConfigurator.getInt("queue.full.delay", 4000);

        resourceQueue = new ArrayBlockingQueue<IndexerResource>(crawlSize);

        this.repository = repository;
        dataSource = repository.getDataSource();

        // The crawler kind follows the repository's data source type.
        crawler =
            CrawlerFactory.getCrawlerFactory(dataSource.getDataSourceType())
                    .createCrawler();
        crawler.setDataSource(dataSource);

        lock = new ReentrantLock();

        crawler.setRepository(repository);
        crawler.setCrawlerHandler(this);
        // Default handler is this class, which only logs errors.
        errorHandler = this;
    }

    /**
     * Add a listener for when the indexer is complete.
     * 
     * @param indexListener
     *            the listener to notify
     */
    @Override
    public synchronized void addIndexListener(final IndexListener indexListener) {
        this.indexListener = indexListener;
    }

    /**
     * Handle finalizing any exit, only the first call
     * has any effect.
     * 
     * @param exitCode
     *            the exit reason
     */
    private void finish(final ExitCode exitCode) {
        try {
            lock.lock();
            // Only the first exit is recorded, so the listener sees one result.
            if (isFinished) {
                LOG.debug("Already finished, too late for: " + exitCode.name());
                return;
            }

            isFinished = true;

            // Needs resourceHandler and reportHandler to be set before the crawl ends.
            resourceHandler.postProcess(crawler.isUpdate());
            final int count = resourceHandler.getCount();

            reportHandler.setFileCount(count);
            reportHandler.stopIndex();
        } finally {
            lock.unlock();
        }

        // Called after this method unlocks, but crawlStopped still holds the lock around this
        // call.
        indexListener.done(repository.getId(), exitCode, reportHandler
                .getReport());
    }

    /**
     * Called when the crawler has completed the
     * repository.
     */
    @Override
    public void crawlCompleted() {
        boolean hasStopped = false;
        try {
            lock.lock();
            LOG.debug("Crawler completed: " + repository);
            boolean isDone = true;
            final int nHandlers = resourceHandler.getNumberOfHandlers();
            // One end marker per handler so each of them stops taking
            for (int i = 0; i < nHandlers; i++) {
                try {
                    // put blocks while the queue is full, until a handler frees a slot.
                    resourceQueue.put(new NullIndexerResource());
                } catch (final InterruptedException e) {
                    LOG.debug(e);
                    // A missing marker would leave a handler waiting, so handlers are stopped
                    // below instead of awaited.
                    isDone = false;
                }
            }
            LOG.debug("Wait for everything to complete: " + repository);
            if (isDone) {
                try {
                    resourceHandler.waitToComplete();
                } catch (final InterruptedException e) {
                    LOG.debug("Stop waiting for completion");
                    isDone = false;
                    resourceHandler.stop(false);
                }
            } else {
                resourceHandler.stop(false);
            }
            LOG.debug("Everything has completed: " + repository);
            final int remainder = resourceQueue.size();
            final boolean isStopping = isStopped.get();

            // Any leftover item, lost marker, dropped file or earlier stop() yields STOPPED; three
            // unprocessed items left, for example, mean STOPPED.
            hasStopped = remainder > 0 || !isDone || isStopping || hasDroppedResource.get();

        } finally {
            lock.unlock();
        }

        // finish runs after unlocking, and takes the lock itself.
        if (hasStopped) {
            finish(ExitCode.STOPPED);
        } else {
            finish(ExitCode.COMPLETED);
        }
        System.gc();
    }

    /**
     * Called when the crawler has paused itself.
     */
    @Override
    public void crawlPaused() {
        try {
            lock.lock();
            LOG.debug("Crawler paused");
            resourceHandler.pause();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Called when the crawler has resumed.
     */
    @Override
    public void crawlResumed() {
        try {
            lock.lock();
            LOG.debug("Crawler resumed");
            resourceHandler.resume();
        } finally {
            lock.unlock();
        }
    }

    /**
     * A crawler has started and can now start
     * returning resources for indexing to the
     * indexing engine.
     */
    @Override
    public void crawlStarted() {
        try {
            lock.lock();
            LOG.debug("Crawler started");
            resourceHandler.start(indexTime, lastIndexTime, false);
        } finally {
            lock.unlock();
        }
        // addIndexListener must have been called before start(), or this call fails.
        indexListener.indexerStarted(repository.getId(), reportHandler
                .getReport());
    }

    /**
     * Called when the crawler has stopped its crawl.
     */
    @Override
    public void crawlStopped() {
        try {
            lock.lock();
            // Stopping the handlers clears their done flag, so the documents this run did not
            // reach are kept.
            resourceHandler.stop(false);
            // finish locks again here; this works only because the lock is reentrant.
            finish(ExitCode.STOPPED);
        } finally {
            lock.unlock();
        }
    }

    /**
     * If an internal indexer error has occurred then
     * report it here.
     * 
     * @param e
     *            the indexer exception that has occurred
     */
    @Override
    public void error(final IndexerException e) {
        LOG.error(e);
    }

    /**
     * A fatal error has occurred in the indexer.
     * 
     * @param e
     *            the indexer exception which causes
     *            this fatal error
     */
    @Override
    public void fatalError(final IndexerException e) {
        // Only logs the message; the crawl is not stopped here.
        LOG.fatal(e.getMessage());
    }

    /**
     * @return the errorHandler
     */
    public IndexErrorHandler getErrorHandler() {
        return errorHandler;
    }

    /**
     * Get the indexing report.
     * 
     * @return the report for the indexing
     */
    @Override
    public ReportHandler getReportHandler() {
        return reportHandler;
    }

    @Override
    public long getRepositoryId() {
        return repository.getId();
    }

    /**
     * @return the resourceHandler
     */
    public ResourceHandler getResourceHandler() {
        // Read under the lock because setResourceHandler swaps the field under it.
        try {
            lock.lock();
            return resourceHandler;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Get the queue of resources to be indexed.
     * 
     * @return the queue to take resources from
     */
    @Override
    public BlockingQueue<IndexerResource> getResourceQueue() {
        return resourceQueue;
    }

    /**
     * Pause this indexer.
     */
    @Override
    public void pause() {
        try {
            lock.lock();
            // Pausing before start or after finish has no crawler state to act on.
            if (!hasStarted) {
                LOG.debug("The indexer hasn't started yet, can't pause");
                return;
            }

            if (isFinished) {
                LOG.debug("Can't pause, indexer already finished");
                return;
            }

            LOG.debug("Pause crawler");
            crawler.pause();
        } finally {
            lock.unlock();
        }
    }

    /**
     * An exception has occurred when processing the
     * resource.
     * 
     * @param resource
     *            the resource that had the error
     */
    @Override
    public void resourceError(final Resource resource) {
        reportHandler.errorResource(resource);
    }

    /**
     * Queue a found resource for indexing, directories
     * are only added to the report.
     * 
     * @param resource
     *            the resource that was found
     * @param hierarchy
     *            the resource hierarchy
     */
    @Override
    public void resourceFound(final Resource resource, final String hierarchy) {
        if (resource == null) {
            LOG.debug("NULL resource");
            return;
        }

        // Directories are reported but never queued and use up no id.
        if (resource.getResourceType() == Resource.ResourceType.DIRECTORY) {
            reportHandler.addResource(resource);
            return;
        }

        // Ids start at 0 for each start() and rise by one per queued file.
        final IndexerResource indexerResource =
            new IndexerResource(resource, hierarchy, resourceIdCount
                    .getAndAdd(1), repository.getId(), repository.getUrlPath());

        try {
            // Polls with a sleep rather than blocking; put can still block if another producer
            // took the freed slot.
            while (resourceQueue.remainingCapacity() == 0) {
                LOG.debug("Indexer going to sleep for: " + queueDelay);
                Thread.sleep(queueDelay);
            }
            resourceQueue.put(indexerResource);
        } catch (final InterruptedException e) {
            // On interrupt the resource is dropped, the run is marked as not complete and the
            // interrupt status is kept.
            LOG.debug(e);
            hasDroppedResource.set(true);
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Resource has been skipped for being indexed.
     * 
     * @param resource
     *            the resource which has been skipped
     */
    @Override
    public void resourceSkip(final Resource resource) {
        reportHandler.skipResource(resource);
    }

    /**
     * Resume the crawling of the index.
     */
    @Override
    public void resume() {
        try {
            lock.lock();
            if (!hasStarted) {
                LOG.debug("Indexer hasn't started yet, can't resume");
                return;
            }

            if (isFinished) {
                LOG.debug("Can't resume, indexer already finished");
                return;
            }

            crawler.resume();
        } finally {
            lock.unlock();
        }
    }

    /**
     * A setter for the error handler for an indexer.
     * 
     * @param errorHandler
     *            the errorHandler to set
     */
    public void setErrorHandler(final IndexErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    /**
     * @param reportHandler
     *            the reportHandler to set
     */
    public void setReportHandler(final ReportHandler reportHandler) {
        // Must be set before start(), which calls startIndex on it.
        this.reportHandler = reportHandler;
    }

    /**
     * @param resourceHandler
     *            the resourceHandler to set
     */
    public void setResourceHandler(final ResourceHandler resourceHandler) {
        try {
            lock.lock();
            this.resourceHandler = resourceHandler;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Prepare the crawler with the last index time and
     * update mode, then start it to retrieve all the
     * files which need to be indexed.
     */
    @Override
    public void start() {
        try {
            lock.lock();
            if (hasStarted) {
                LOG.debug("The indexer has already been started");
                // If we've already started, quickly exit
                return;
            }

            // Set before the rest of the setup, so a second start returns even if this one throws.
            hasStarted = true;

            // A stop before start is only logged; the crawl still starts.
            if (isStopped.get()) {
                LOG
                        .debug("The indexer has stopped before it has started");
            }

            lastIndexTime = repository.getReport().getStartTime();
            // A new repository gets 0, whatever start time its previous report holds.
            if (repository.getStatus().isNew()) {
                lastIndexTime = 0;
            }

            crawler.setLastIndexTime(lastIndexTime);

            reportHandler.startIndex();
            // The current run's start time, just set by startIndex.
            indexTime = reportHandler.getReport().getStartTime();

            final int expiredTime = SearcherConfigurator.getInt("index.expire",
                    Integer.MAX_VALUE);
            LOG.debug("Expired time: " + expiredTime);

            final boolean canExpire = SearcherConfigurator.getBoolean(
                    "can.index.expire", false);
            LOG.debug("Can expire: " + canExpire);

            // With can.index.expire true, expire 100, last 500 and now 700, the gap 200 exceeds
            // 100, so the index has expired. The default of Integer.MAX_VALUE needs a larger gap
            // than that.
            final boolean hasExpired =
                canExpire && expiredTime < indexTime - lastIndexTime;
            LOG.debug("The repository index has expired: " + hasExpired);

            // Update mode only when the index has not expired and the repository status is done;
            // otherwise everything is crawled.
            crawler.setUpdate(!hasExpired && repository.getStatus().isDone());

            resourceIdCount = new AtomicLong(0);
            crawler.start();
        } finally {
            lock.unlock();
        }

    }

    /**
     * Stop the indexer completely.
     */
    @Override
    public void stop() {
        try {
            lock.lock();
            // A stop before start still goes on to stop the crawler.
            if (!hasStarted) {
                LOG
                        .debug("The indexer has gotten the message to stop before starting");
            }

            if (isFinished) {
                LOG.debug("Indexer has already finished");
                return;
            }

            if (isStopped.get()) {
                LOG.debug("Already stopped indexer");
                return;
            }

            long id = -1;
            if (repository != null) {
                id = repository.getId();
            }
            LOG.debug("Stopping the indexer for: " + id);

            // Makes later stop calls return early and makes crawlCompleted pick STOPPED.
            isStopped.set(true);

            crawler.stop();

            LOG.debug("Done stopping the crawler for: " + id);

        } finally {
            lock.unlock();
        }
    }

    /**
     * Provide a textual view of the indexer.
     * 
     * @return the textual indexer information
     */
    @Override
    public String toString() {
        return "Indexer for: " + repository.getId() + ", "
                + repository.getName();
    }

    /**
     * If an internal indexer warning has occurred then
     * report it here.
     * 
     * @param e
     *            the indexer exception that has occurred
     */
    @Override
    public void warning(final IndexerException e) {
        LOG.warn(e);
    }

    @Override
    public void crawlResourceError(final Resource resource) {
        resourceError(resource);
    }

    @Override
    public void crawlResourceFound(final Resource resource,
            final String hierarchy) {
        resourceFound(resource, hierarchy);
    }

    @Override
    public void crawlResourceSkipped(final Resource resource) {
        // Unlike resourceSkip, this only logs and adds nothing to the report.
        LOG.debug(resource);
    }

    public int getQueueSize() {
        // Read without the lock, so the size may already be stale.
        return resourceQueue.size();
    }

    @Override
    public int hashCode() {
        // Hashes the repository only, consistent with equals.
        final int prime = 31;
        int result = 1;
        result =
            prime * result
                    + (repository == null ? 0 : repository.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final IndexerImpl other = (IndexerImpl) obj;
        if (repository == null) {
            if (other.repository != null) {
                return false;
            }
        } else if (!repository.equals(other.repository)) {
            return false;
        }
        return true;
    }

}
