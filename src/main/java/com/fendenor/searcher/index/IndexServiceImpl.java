/*
 * Runs and coordinates repository indexing jobs: each call to index() builds an Indexer, gives it
 * a report handler and a resource handler backed by an index engine, and registers it in the
 * indexers map under its repository id. Once indexSize runs are active, new runs queue in
 * waitingIndexers and are started later by done() or resumeAll(). The indexers map's monitor
 * guards both collections and the pause and shutdown flags, and it carries the stop-and-wait
 * handshake: stopAndWait blocks on indexers.wait() until done() removes the entry and calls
 * notifyAll. startup() must succeed before index(long...) will run; shutdown() stops every run
 * before shutting the engines down. Status changes go to the repository service and to registered
 * IndexServiceListeners, and the annotation methods edit each repository's index engine directly.
 */
package com.fendenor.searcher.index;

import com.fendenor.ibc.summarization.service.server.CategoryRetriever;
import com.fendenor.searcher.common.SearcherConfigurator;
import com.fendenor.searcher.common.ServiceException;
import com.fendenor.searcher.datasource.DataSource;
import com.fendenor.searcher.engine.EngineException;
import com.fendenor.searcher.engine.index.EngineCriteria;
import com.fendenor.searcher.engine.index.EngineIndexDocument;
import com.fendenor.searcher.engine.index.IndexEngine;
import com.fendenor.searcher.engine.index.IndexEngineFactory;
import com.fendenor.searcher.engine.index.annotation.AnnotationException;
import com.fendenor.searcher.index.error.IndexErrorAdapter;
import com.fendenor.searcher.index.error.IndexErrorListener;
import com.fendenor.searcher.index.indexer.ExitCode;
import com.fendenor.searcher.index.indexer.IndexListener;
import com.fendenor.searcher.index.indexer.Indexer;
import com.fendenor.searcher.index.indexer.IndexerFactory;
import com.fendenor.searcher.index.report.Report;
import com.fendenor.searcher.index.report.ReportAdapter;
import com.fendenor.searcher.index.report.ReportHandler;
import com.fendenor.searcher.index.report.ReportHandlerImpl;
import com.fendenor.searcher.index.report.ReportListener;
import com.fendenor.searcher.index.resource.ResourceFieldContainer;
import com.fendenor.searcher.index.resource.handle.ResourceHandler;
import com.fendenor.searcher.index.resource.handle.ResourceHandlerImpl;
import com.fendenor.searcher.index.schedule.ScheduleFactory;
import com.fendenor.searcher.repository.Repository;
import com.fendenor.searcher.repository.RepositoryListener;
import com.fendenor.searcher.repository.RepositoryStatus;
import com.fendenor.searcher.repository.service.RepositoryService;
import com.fendenor.searcher.repository.service.RepositoryServiceFactory;
import com.fendenor.searcher.repository.service.exceptions.RepositoryNotFoundException;
import com.fendenor.searcher.repository.service.exceptions.RepositoryServiceException;
import com.fendenor.searcher.repository.service.request.UpdateRepositoryReportRequest;
import com.fendenor.searcher.repository.service.request.UpdateRepositoryStatusRequest;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

import javax.swing.event.EventListenerList;

import org.apache.log4j.Logger;

/**
 * As IndexListener it receives done() and indexerStarted() from every Indexer it starts; as
 * RepositoryListener it keeps schedules in step with repository additions, updates and removals.
 */
final class IndexServiceImpl implements IndexService, IndexListener,
		RepositoryListener {
	private static final Logger LOG = Logger
			.getLogger(IndexServiceImpl.class);

	/**
	 * Assigned in startup(); index(long...) checks isRunning() first, so it never reaches this
	 * field before startup has set it.
	 */
	private RepositoryService repositoryService = null;

	/**
	 * Active runs keyed by repository id. Compound steps and wait/notify all lock this map itself,
	 * so any new code that touches it or waitingIndexers must hold that monitor.
	 */
	private final Map<Long, Indexer> indexers;
	/**
	 * FIFO queue of built but unstarted indexers, taken from the head whenever a slot frees; a
	 * plain list guarded only by the indexers monitor.
	 */
	private final List<Indexer> waitingIndexers;

	/**
	 * threadCount and ramSize are passed to every ResourceHandlerImpl; indexSize is the number of
	 * active runs at which new runs are queued instead of started.
	 */
	private final int threadCount;
	private final int indexSize;
	private final int ramSize;

	/**
	 * Used by the index overloads that take no error listener or no report listener; replaceable
	 * through the setters below.
	 */
	private IndexErrorListener defaultErrorListener = null;
	private ReportListener defaultReportListener = null;

	/**
	 * isShuttingDown is set at the start of shutdown, under the indexers lock, and makes index()
	 * refuse to start runs and updateStatus skip repository writes; isShutdown is set only once
	 * everything has stopped.
	 */
	private boolean isShutdown = false;
	private volatile boolean isStartup = false;
	private volatile boolean isShuttingDown = false;

	private final EventListenerList indexServiceListeners;

	/**
	 * While true, startIndexer pauses each newly started run at once, so runs pulled from the
	 * queue during a pause stay paused.
	 */
	private volatile boolean isPaused = false;

	private final IndexEngineFactory engineFactory;

	private IndexServiceImpl() {
		this(null);
	}

	protected IndexServiceImpl(IndexEngineFactory engineFactory) {
		// Wrapping with synchronizedMap makes the map its own lock, so the map's methods and the
		// synchronized(indexers) blocks share one monitor.
		indexers = Collections.synchronizedMap(new HashMap<Long, Indexer>());
		indexServiceListeners = new EventListenerList();

		waitingIndexers = new LinkedList<Indexer>();

		defaultErrorListener = new IndexErrorAdapter();
		defaultReportListener = new ReportAdapter();

		// Defaults when the settings are absent: 1 thread, ram size 1, and at most 5 concurrent
		// indexers.
		threadCount = SearcherConfigurator.getInt("thread_count", 1);
		ramSize = SearcherConfigurator.getInt("ram_size", 1);
		indexSize = SearcherConfigurator.getInt("max_indexers", 5);

		this.engineFactory = engineFactory;
	}

	public boolean isShutdown() {
		return isShutdown;
	}

	public boolean isStartup() {
		return isStartup;
	}

	/**
	 * Schedules are shut down first so no scheduled run starts during teardown. The queue is then
	 * cleared and the flag set under the lock, so a concurrent index() blocked on that lock sees
	 * the flag and returns. Each active run is stopped and awaited, and engines are shut down only
	 * after that.
	 */
	public void shutdown() throws ServiceException {
		LOG.debug("Shutting down index service");

		try {
			ScheduleFactory.getFactory().shutdown();
		} catch (RejectedExecutionException e) {
			LOG.debug(e);
		}

		synchronized (indexers) {
			waitingIndexers.clear();
			LOG.debug("Shutting down, don't allow updates");
			isShuttingDown = true;

			// Keys are copied because wait() releases the lock and done() removes entries while
			// the loop is still iterating.
			List<Long> indexerList = new LinkedList<Long>(indexers.keySet());
			for (Long repositoryId : indexerList) {
				try {
					LOG.debug("Stopping: " + repositoryId);
					stopAndWait(repositoryId);
					LOG.debug("Stopped: " + repositoryId);
				} catch (InterruptedException e) {
					LOG.debug(e);
					// Restoring the interrupt flag makes every later wait() throw at once, so the
					// remaining runs are still told to stop but are no longer awaited.
					Thread.currentThread().interrupt();
				}
			}

			try {
				engineFactory.shutdown();
			} catch (EngineException e) {
				LOG.error("Couldn't shutdown index engines", e);
			}
		}
		isShutdown = true;
		LOG.debug("The index service has been shut down");
	}

	/**
	 * A repeat call is a no-op. isStartup is set last, so isRunning() stays false until the
	 * schedules exist and the listener is registered; if loading the repositories fails, the flag
	 * stays false and a retry repeats the whole sequence.
	 */
	public synchronized void startup() throws ServiceException {
		if (isStartup()) {
			LOG.debug("Index service already started");
			return;
		}

		repositoryService = RepositoryServiceFactory.getFactory().getService();
		repositoryService.startup();

		try {
			List<Repository> repositories = repositoryService.getAllRepositories();
			ScheduleFactory sf = ScheduleFactory.getFactory();
			for (Repository r : repositories) {
				sf.addSchedule(r);
			}
		} catch (RepositoryServiceException e) {
			throw new ServiceException(e);
		}

		repositoryService.addRepositoryListener(this);
		isStartup = true;
	}

	/**
	 * True only in the window between a successful startup() and the end of shutdown().
	 */
	private boolean isRunning() {
		return isStartup() && !isShutdown();
	}

	public void index(long repositoryId) throws IndexServiceException {
		index(repositoryId, defaultErrorListener, defaultReportListener);
	}

	/**
	 * A missing or disabled repository returns without error, so callers such as indexAll() pass
	 * over it quietly; only repository service failures become IndexServiceException.
	 */
	public void index(long repositoryId, IndexErrorListener errorListener,
			ReportListener reportListener) throws IndexServiceException {
		if (!isRunning()) {
			throw new IndexServiceException("Not running");
		}

		try {
			Repository repository = repositoryService.getRepositoryById(repositoryId);
			if (repository == null || !repository.isEnabled()) {
				LOG.debug("Can't index repo: " + repositoryId
					+ ", it doesn't exist or isn't enabled");
				return;
			}

			index(repository, errorListener, reportListener);
		} catch (com.fendenor.searcher.repository.service.exceptions.RepositoryServiceException e) {
			throw new IndexServiceException(e);
		} catch (RepositoryNotFoundException e) {
			throw new IndexServiceException(e);
		}
	}

	public void index(long repositoryId, IndexErrorListener errorListener)
			throws IndexServiceException {
		index(repositoryId, errorListener, defaultReportListener);
	}

	public void index(long repositoryId, ReportListener reportListener)
			throws IndexServiceException {
		index(repositoryId, defaultErrorListener, reportListener);
	}

	public void setDefaultErrorListener(IndexErrorListener errorListener) {
		defaultErrorListener = errorListener;
	}

	public void setDefaultReportListener(ReportListener reportListener) {
		defaultReportListener = reportListener;
	}

	/**
	 * The heavy setup (indexer, handlers, engine reload) happens outside the lock; the start,
	 * restart or queue decision is made under it, so an indexer built here may simply be dropped
	 * if shutdown began in between.
	 */
	public void index(Repository repository, IndexErrorListener errorListener,
			ReportListener reportListener) throws IndexServiceException {
		LOG.info("Indexing: " + repository.getName());

		if (repository.isParent()) {
			LOG.debug("Can't index a parent repository");
			return;
		}

		// Manual indexing is refused only when the schedule is continuous and the status is done;
		// OUTLOOK and PLUG_IN repositories are exempt and are reindexed anyway.
		Repository.RepositoryType type = repository.getType();

		/* 
		 * If the repository is continuous and trying to index manually
		 * don't index it 
		 */
		if (repository.getSchedule().isContinuous() 
			&& repository.getStatus().isDone() 
			&& type != Repository.RepositoryType.OUTLOOK
			&& type != Repository.RepositoryType.PLUG_IN) {
			LOG.debug("The repository is set to continuous, don't index manually");
			return;
		}

		// A fresh Indexer is built on every call, even when one is already running or queued for
		// this repository.
		Indexer indexer = IndexerFactory
				.getIndexer(repository);

		// The same handler, bound to the repository id, goes to both the indexer and the resource
		// handler, so both report through one channel to the caller's report listener.
		ReportHandler handler = new ReportHandlerImpl(repository.getId());
		handler.addReportListener(reportListener);
		indexer.setReportHandler(handler);

		File indexDirectory = new File(
				SearcherConfigurator.getIndexPath(repository));

		try {
			IndexEngine indexEngine = engineFactory
					.getIndexEngine(indexDirectory);
			indexEngine.reload();

			// The resource handler drains the indexer's resource queue with threadCount workers
			// and writes into the engine for this repository's index directory.
			ResourceHandler resourceHandler = new ResourceHandlerImpl(indexer
					.getResourceQueue(), threadCount, ramSize, repository,
					handler, indexEngine);
			indexer.setResourceHandler(resourceHandler);
		} catch (EngineException e) {
			LOG.error("Couldn't create index engine", e);
			throw new IndexServiceException(e);
		}

		// Registering this service as the listener makes the indexer call done() when it ends,
		// which frees the slot and wakes anyone in stopAndWait.
		indexer.addIndexListener(this);

		synchronized (indexers) {
			// Checked under the same lock shutdown() takes to set the flag, so no run can be added
			// once shutdown has begun.
			if (isShuttingDown) {
				LOG.debug("Don't start indexing, shutting down.");
				return;
			}

			// Only logged here; startIndexer applies the pause when isPaused is set.
			if (isPaused) {
				LOG.debug("The system is paused");
			}

			// Restart path: the running indexer is stopped, wait() releases the lock until done()
			// removes its entry, and the new indexer then takes the same slot.
			if (indexers.containsKey(repository.getId())) {
				LOG.debug("Stopping index before restarting index: "
						+ repository);

				try {
					stopAndWait(repository.getId());
				} catch (InterruptedException e) {
					LOG.debug(e);
					Thread.currentThread().interrupt();
				}
			} else if (indexers.size() >= indexSize) {
				LOG.debug("Too many indexers running(" + indexers.size()
						+ ") repository is waiting: " + repository);

				if (!waitingIndexers.contains(indexer)) {
					waitingIndexers.add(indexer);
					updateStatus(repository.getId(), RepositoryStatus.WAITING);
				} else {
					LOG.debug("Index already waiting, don't add");
				}
				return;
			}

			startIndexer(indexer);
		}
	}

	/**
	 * Goes through index(long) so each repository is fetched again and disabled ones are skipped.
	 * An IndexServiceException from one repository ends the loop, while a failure to list
	 * repositories is only logged.
	 */
	public void indexAll() throws IndexServiceException {
		LOG.info("Index all repositories");
		try {
			List<Repository> repositories = repositoryService
					.getAllRepositories();
			for (Repository repository : repositories) {
				index(repository.getId());
			}
		} catch (RepositoryServiceException e) {
			LOG.error(e);
		}
	}

	/**
	 * Queued indexers are not in the map, so a WAITING repository reports false.
	 */
	public boolean isIndexing(long repositoryId) {
		synchronized (indexers) {
			return indexers.containsKey(repositoryId);
		}
	}

	/**
	 * The status is written before the indexer is paused; ids that are queued or not running are
	 * ignored.
	 */
	public void pause(long repositoryId) {
		LOG.info("Pausing repository: " + repositoryId);

		synchronized (indexers) {
			Indexer indexer = indexers.get(repositoryId);
			if (indexer != null) {
				LOG.debug("Update status to paused");
				updateStatus(repositoryId, RepositoryStatus.PAUSED);

				LOG.debug("Pause indexer");
				indexer.pause();
				firePausedIndex(repositoryId);
			}
		}
	}

	/**
	 * The flag is set before the loop so runs started later from the queue are also paused;
	 * pause() re-enters the same reentrant monitor.
	 */
	public void pauseAll() {
		LOG.info("Pausing all indexes");
		synchronized (indexers) {
			isPaused = true;
			for (Long repositoryId : indexers.keySet()) {
				pause(repositoryId);
			}
		}
		LOG.info("Done pausing all indexers");
	}

	public void resume(long repositoryId) {
		LOG.info("Resuming: " + repositoryId);
		synchronized (indexers) {
			Indexer indexer = indexers.get(repositoryId);
			if (indexer != null) {
				updateStatus(repositoryId, RepositoryStatus.INDEXING);

				indexer.resume();
				fireResumedIndex(repositoryId);
			}
		}
	}

	/**
	 * Returns the updated repository, or null when shutting down or when the service fails;
	 * failures are only logged, so callers carry on regardless.
	 */
	private Repository updateStatus(long id, RepositoryStatus status) {
		if (isShuttingDown) {
			LOG.debug("Can't update repo: " + id + ", shutting down");
			return null;
		}

		LOG.debug("Update repository(" + id + ") status: "
				+ status.getDisplayName());

		UpdateRepositoryStatusRequest statusRequest = new UpdateRepositoryStatusRequest(
				id, status);

		try {
			return repositoryService
					.updateRepositoryStatus(statusRequest);
		} catch (RepositoryServiceException e) {
			LOG.error(e);
		} catch (RepositoryNotFoundException e) {
			LOG.error(e);
		}

		return null;
	}

	/**
	 * Clears the pause, resumes every active run, then fills free slots from the queue in order.
	 * With a limit of 5, 3 active and 4 waiting, two are started and two stay queued.
	 */
	public void resumeAll() {
		LOG.info("Resuming all indexes");
		synchronized (indexers) {
			isPaused = false;
			for (Long repositoryId : indexers.keySet()) {
				resume(repositoryId);
			}

			while (waitingIndexers.size() > 0
					&& indexers.size() < indexSize) {
				LOG.debug("Found and starting waiting indexer");
				Indexer indexer = waitingIndexers.remove(0);
				startIndexer(indexer);
			}
		}
	}

	/**
	 * The caller must hold the indexers monitor, since wait() requires it. The loop re-checks the
	 * key because notifyAll also fires when other repositories finish; an id that is not running
	 * returns immediately.
	 */
	private void stopAndWait(long id) throws InterruptedException {
		Indexer indexer = indexers.get(id);
		if (indexer != null) {
			LOG.debug("Stop and wait: " + id);
			indexer.stop();
			LOG.debug("After stop: " + id);
		}

		while (indexers.containsKey(id)) {
			LOG.debug("Waiting for index to stop: " + id);
			indexers.wait();
		}
	}

	/**
	 * Only asks the indexer to stop without waiting; the entry stays in the map until the indexer
	 * calls done().
	 */
	public void stop(long repositoryId) {
		LOG.info("Stopping: " + repositoryId);
		synchronized (indexers) {
			Indexer indexer = indexers.get(repositoryId);
			if (indexer != null) {
				indexer.stop();
			}
		}
		LOG.info("Stopped: " + repositoryId);
	}

	/**
	 * The queue is cleared first so that done() callbacks from the stopping runs find nothing to
	 * start in the freed slots.
	 */
	public void stopAll() {
		LOG.info("Stopping all indexes");

		synchronized (indexers) {
			waitingIndexers.clear();

			List<Long> indexerList = new LinkedList<Long>(indexers.keySet());
			for (Long repositoryId : indexerList) {
				stop(repositoryId);
			}
		}

		LOG.info("Stopped all indexes");
	}

	/**
	 * The entry is put before start() so isIndexing is already true while the run begins. A
	 * duplicate id is not started again, but the pause check still applies to the existing run.
	 */
	private void startIndexer(Indexer indexer) {
		LOG.debug("Start indexer");
		synchronized (indexers) {
			long repositoryId = indexer.getRepositoryId();
			LOG.debug("Start indexer: " + repositoryId);

			if (!indexers.containsKey(repositoryId)) {
				indexers.put(repositoryId, indexer);
				LOG.debug("Starting(" + repositoryId + ")");
				indexer.start();

				updateStatus(indexer.getRepositoryId(),
						RepositoryStatus.INDEXING);

				fireStartedIndex(indexer.getRepositoryId());
			} else {
				LOG.debug("Index already started: " + indexer.getRepositoryId());
			}

			if (isPaused) {
				LOG.debug("System is paused, pausing: " + repositoryId);
				pause(repositoryId);
			}
		}

		LOG.debug("Done starting indexer");
	}

	/**
	 * Category generation runs only when is.categories is enabled and the run completed. The map
	 * work and listener events happen under the lock; the repository status and report updates
	 * happen after it is released.
	 */
	public void done(long repositoryId, ExitCode exitCode, Report report) {
		LOG.debug("Done(" + repositoryId + "): " + report);
		if (SearcherConfigurator.getBoolean("is.categories", false)) {
			if (exitCode == ExitCode.COMPLETED) {
				LOG.debug("Generate Categories");
				CategoryRetriever.getInstance().launchKEThreads();
			} else {
				LOG.debug("Don't generate categories");
			}
		} else {
			LOG.debug("Don't generate categories");
		}
		RepositoryStatus status = null;

		synchronized (indexers) {
			LOG.debug("Free up space for waiting indexer");
			indexers.remove(repositoryId);

			// The slot freed by this run goes to the head of the queue, within the indexSize
			// limit.
			while (waitingIndexers.size() > 0
					&& indexers.size() < indexSize) {
				LOG.debug("Found and starting waiting indexer");
				Indexer indexer = waitingIndexers.remove(0);
				startIndexer(indexer);
			}

			LOG.debug("Exit code: " + exitCode.name());

			// COMPLETED maps to DONE, STOPPED to CANCELED, and any other exit code to CORRUPTED.
			switch (exitCode) {
			case COMPLETED:
				fireFinishedIndex(repositoryId);
				status = RepositoryStatus.DONE;
				break;
			case STOPPED:
				fireCanceledIndex(repositoryId);
				status = RepositoryStatus.CANCELED;
				break;
			default:
				status = RepositoryStatus.CORRUPTED;
			}

			LOG.debug("Done firing code");

			// Fired only once the last active run ends, after any queued indexer has been started.
			if (indexers.isEmpty()) {
				fireIndexingNone();
			}

			LOG.debug("Status code: " + status);
			// Wakes stopAndWait callers (shutdown, restart, data source update) so they can
			// re-check whether their id is gone.
			indexers.notifyAll();
		}

		// Only a completed run is rescheduled, using the repository returned by the report update;
		// any failure here is only logged.
		UpdateRepositoryReportRequest reportRequest = 
			new UpdateRepositoryReportRequest(repositoryId, report);
		try {
			updateStatus(repositoryId, status);
			Repository updatedRepository = 
				repositoryService.updateRepositoryReport(reportRequest);
			if (exitCode == ExitCode.COMPLETED) {
				ScheduleFactory sf = ScheduleFactory.getFactory();
				sf.addSchedule(updatedRepository);
			}
		} catch (Exception e) {
			LOG.error(e);
		}
	}

	public void setRamSize(int size) {
	}

	public void setThreadCount(int count) {
	}

	/**
	 * Pushes the run's initial report through a service obtained from the factory; failures are
	 * only logged and do not affect the run.
	 */
	public void indexerStarted(long repositoryId, Report report) {

		try {
			RepositoryServiceFactory.getFactory().getService()
					.updateRepositoryReport(
							new UpdateRepositoryReportRequest(repositoryId,
									report));
		} catch (Exception e) {
			LOG.error(e);
		}
	}

	/**
	 * Counts active runs only; queued indexers do not make this true.
	 */
	public boolean isIndexingAny() throws IndexServiceException {
		synchronized (indexers) {
			return !indexers.isEmpty();
		}
	}

	public void index(Repository repository) throws IndexServiceException {
		index(repository, defaultErrorListener, defaultReportListener);
	}

	public void index(Repository repository, IndexErrorListener errorListener)
			throws IndexServiceException {
		index(repository, errorListener, defaultReportListener);
	}

	public void index(Repository repository, ReportListener reportListener)
			throws IndexServiceException {
		index(repository, defaultErrorListener, reportListener);
	}

	/**
	 * Returns the max_indexers value read at construction.
	 */
	public int getNumberOfIndexesAllowed() {
		return indexSize;
	}

	public void setNumberOfIndexesAllowed(int size) {
	}

	/**
	 * Index directory resolved from the repository id through SearcherConfigurator.getIndexPath.
	 */
	private File getIndexDirectory(long id) {
		return new File(SearcherConfigurator.getIndexPath(id));
	}

	private File getIndexDirectory(Repository repository) {
		return getIndexDirectory(repository.getId());
	}

	private IndexEngine getIndexEngine(Repository repository) 
		throws EngineException {
		return engineFactory.getIndexEngine(getIndexDirectory(repository));
	}

	/* Removes the documents from the repository index whose parent path
	 * is no longer included by the data source
	 */
	public synchronized void updateDataSourcePath(Repository repository,
			final DataSource dataSource) {
		LOG.debug("Update data source path for: " + repository.getName());
		synchronized (indexers) {

			LOG.debug("Stop the index if it is running");
			if (isIndexing(repository.getId())) {
				try {
					stopAndWait(repository.getId());
				} catch (InterruptedException e) {
					LOG.debug(e);
					Thread.currentThread().interrupt();
				}
			}

			LOG.debug("Now ready to perform the update: "
					+ repository.getName());

			// isMatch reads only the resource parent path field, which is the single name
			// getFieldNames reports.
			final String fieldName = ResourceFieldContainer.BaseField.RESOURCE_PARENT_PATH
					.name();
			final List<String> fieldNames = new LinkedList<String>();
			fieldNames.add(fieldName);

			EngineCriteria parentPathCriteria = new EngineCriteria() {
				public Collection<String> getFieldNames() {
					return fieldNames;
				}

				// A document matches, and so is removed, when the data source no longer includes
				// its parent path.
				public boolean isMatch(EngineIndexDocument engineIndexDocument) {
					String value = engineIndexDocument.getValue(fieldName);
					return !dataSource.isPathIncluded(value);
				}
			};

			try {
				IndexEngine indexEngine = getIndexEngine(repository);
				LOG.debug("Start removing by criteria");
				indexEngine.removeByCriteria(parentPathCriteria);
			} catch (com.fendenor.searcher.engine.EngineException e) {
				LOG.error("Error in updating data source path", e);
			}

			LOG.debug("Done updating data source");
		}
	}

	/**
	 * Writes the annotations, then reloads the engine; returns false when the annotation service
	 * or the engine fails.
	 */
	private synchronized boolean addAnnotations(final String uri,
			final List<String> annotations, final AnnotationType type,
			final Repository repository) {
		try {
			IndexEngine indexEngine = getIndexEngine(repository);
			indexEngine.getAnnoationsService().add(uri, annotations,
					new File(SearcherConfigurator.getIndexPath(repository)),
					type);
			indexEngine.reload();
			return true;
		} catch (AnnotationException e) {
			LOG.error("Couldn't add annotations", e);
		} catch (EngineException e) {
			LOG.error("Error with the engine", e);
		}
		return false;
	}

	/**
	 * Applies the annotations to every repository and stops at the first failure, so repositories
	 * already handled keep them. An empty repository list returns true.
	 */
	public synchronized boolean addAnnotations(final String uri,
			final List<String> annotations, final AnnotationType type) {
		if (uri == null || annotations == null || type == null) {
			LOG.debug("Null value, can't add annotation");
			return false;
		}

		boolean hasUpdated = true;
		try {
			List<Repository> repositories = repositoryService
					.getAllRepositories();

			for (Repository r : repositories) {
				if (!addAnnotations(uri, annotations, type, r)) {
					hasUpdated = false;
					break;
				}
			}
		} catch (RepositoryServiceException e) {
			LOG.error(e);
			hasUpdated = false;
		}
		return hasUpdated;
	}

	/**
	 * Same as the all-repositories form, but for one repository looked up by id; lookup failures
	 * give false.
	 */
	public synchronized boolean addAnnotations(final String uri,
			final List<String> annotations, long repositoryId, AnnotationType type) {
		if (uri == null || annotations == null || type == null) {
			LOG.debug("Null value, can't add annotation");
			return false;
		}

		boolean hasUpdated = false;
		try {
			Repository repository = repositoryService
					.getRepositoryById(repositoryId);
			hasUpdated = addAnnotations(uri, annotations, type, repository);
		} catch (RepositoryServiceException e) {
			LOG.error(e);
		} catch (RepositoryNotFoundException e) {
			LOG.error(e);
		}
		return hasUpdated;
	}

	/**
	 * Walks all repositories like addAnnotations and stops at the first failure; a null argument
	 * makes the first repository fail, so the result is false.
	 */
	public synchronized boolean removeAnnotations(String uri,
			List<String> annotations, AnnotationType annotationType) {
		boolean hasUpdated = true;
		try {
			List<Repository> repositories = repositoryService
					.getAllRepositories();

			for (Repository r : repositories) {
				if (!removeAnnotations(uri, annotations, annotationType, r)) {
					hasUpdated = false;
					break;
				}
			}
		} catch (RepositoryServiceException e) {
			LOG.error(e);
			hasUpdated = false;
		}
		return hasUpdated;
	}

	/**
	 * Removes the given annotations and reloads the engine so the change takes effect for later
	 * searches; any annotation or engine error gives false.
	 */
	private synchronized boolean removeAnnotations(String uri,
			List<String> annotations, AnnotationType type, Repository repository) {
		if (uri == null || annotations == null || type == null) {
			LOG.debug("Null value, can't add annotation");
			return false;
		}
		boolean hasUpdated = false;

		try {
			IndexEngine indexEngine = getIndexEngine(repository);
			indexEngine.getAnnoationsService().remove(uri, annotations,
				new File(SearcherConfigurator.getIndexPath(repository)), type);
			indexEngine.reload();

			hasUpdated = true;
		} catch (AnnotationException e) {
			LOG.error(e);
		} catch (EngineException e) {
			LOG.error("Problem with engine", e);
		}

		return hasUpdated;
	}

	/**
	 * Drops every annotation of the given type for the uri in one repository; lookup, annotation
	 * and engine failures are each logged and give false.
	 */
	public synchronized boolean removeAllAnnotations(String uri,
			long repositoryId, AnnotationType type) {
		if (uri == null || type == null) {
			LOG.debug("Null value, can't add annotation");
			return false;
		}

		boolean hasUpdated = false;
		try {
			Repository repository = repositoryService
					.getRepositoryById(repositoryId);

			IndexEngine indexEngine = getIndexEngine(repository);
			indexEngine.getAnnoationsService().removeAll(uri, 
				new File(SearcherConfigurator.getIndexPath(repository)), type);
			indexEngine.reload();
			hasUpdated = true;
		} catch (AnnotationException e) {
			LOG.error(e);
		} catch (RepositoryNotFoundException e) {
			LOG.error("Can't find repo", e);
		} catch (RepositoryServiceException e) {
			LOG.error("Can't get repo", e);
		} catch (EngineException e) {
			LOG.error("Problem with engin", e);
		}

		return hasUpdated;
	}

	/**
	 * Delegates to the per-repository removal once the repository is found; lookup failures give
	 * false.
	 */
	public synchronized boolean removeAnnotations(String uri,
			List<String> annotations, long repositoryId,
			AnnotationType type) {
		if (uri == null || annotations == null || type == null) {
			LOG.debug("Null value, can't add annotation");
			return false;
		}

		boolean hasUpdated = false;
		try {
			Repository repository = repositoryService
					.getRepositoryById(repositoryId);
			return removeAnnotations(uri, annotations, type, repository);
		} catch (RepositoryNotFoundException e) {
			LOG.error(e);
		} catch (RepositoryServiceException e) {
			LOG.error(e);
		}
		return hasUpdated;
	}

	/**
	 * Every fire method follows this pattern: it loops over the array returned by getListeners, so
	 * a listener that throws can be removed during the loop. One throw unregisters that listener
	 * for good.
	 */
	private void fireIndexingNone() {
		IndexServiceListener[] listeners = indexServiceListeners
				.getListeners(IndexServiceListener.class);

		for (IndexServiceListener listener : listeners) {
			try {
				listener.indexingNone();
			} catch (Throwable t) {
				LOG.error("Listener is removed", t);
				indexServiceListeners.remove(IndexServiceListener.class,
						listener);
			}
		}
	}

	private void fireCanceledIndex(long repositoryId) {
		IndexServiceListener[] listeners = indexServiceListeners
				.getListeners(IndexServiceListener.class);

		for (IndexServiceListener listener : listeners) {
			try {
				listener.canceledIndexing(repositoryId);
			} catch (Throwable t) {
				LOG.error("Listener is removed", t);
				indexServiceListeners.remove(IndexServiceListener.class,
						listener);
			}
		}
	}

	private void fireFinishedIndex(long repositoryId) {
		IndexServiceListener[] listeners = indexServiceListeners
				.getListeners(IndexServiceListener.class);

		for (IndexServiceListener listener : listeners) {
			try {
				listener.finishedIndexing(repositoryId);
			} catch (Throwable t) {
				LOG.error("Listener is removed", t);
				indexServiceListeners.remove(IndexServiceListener.class,
						listener);
			}
		}
	}

	private void fireStartedIndex(long repositoryId) {
		IndexServiceListener[] listeners = indexServiceListeners
				.getListeners(IndexServiceListener.class);

		for (IndexServiceListener listener : listeners) {
			try {
				listener.startedIndexing(repositoryId);
			} catch (Throwable t) {
				LOG.error("Listener is removed", t);
				indexServiceListeners.remove(IndexServiceListener.class,
						listener);
			}
		}
	}

	private void firePausedIndex(long repositoryId) {
		IndexServiceListener[] listeners = indexServiceListeners
				.getListeners(IndexServiceListener.class);

		for (IndexServiceListener listener : listeners) {
			try {
				listener.pausedIndexing(repositoryId);
			} catch (Throwable t) {
				LOG.error("Listener is removed", t);
				indexServiceListeners.remove(IndexServiceListener.class,
						listener);
			}
		}
	}

	private void fireResumedIndex(long repositoryId) {
		IndexServiceListener[] listeners = indexServiceListeners
				.getListeners(IndexServiceListener.class);

		for (IndexServiceListener listener : listeners) {
			try {
				listener.resumedIndexing(repositoryId);
			} catch (Throwable t) {
				LOG.error("Listener is removed", t);
				indexServiceListeners.remove(IndexServiceListener.class,
						listener);
			}
		}
	}

	/**
	 * Listeners added here receive the started, paused, resumed, finished, canceled and
	 * indexing-none events fired by this service.
	 */
	public void addIndexServiceListener(IndexServiceListener listener) {
		indexServiceListeners.add(IndexServiceListener.class, listener);
	}

	public void removeIndexServiceListener(IndexServiceListener listener) {
		indexServiceListeners.remove(IndexServiceListener.class, listener);
	}

	/**
	 * Pauses every active run, then leaves isPaused set only when not resumable. With isResumable
	 * true the flag is cleared, so runs started from the queue afterwards are not paused.
	 */
	public void pauseAll(boolean isResumable)
			throws IndexServiceException {
		synchronized (indexers) {
			LOG.debug("Is resumable? " + isResumable);
			pauseAll();
			isPaused = !isResumable;
		}
	}

	// Repository Listener
	public void repositoryAdded(Repository repository) {
		// Parent repositories are never indexed (index() rejects them), so they get no schedule.
		if (!repository.isParent()) {
			ScheduleFactory.getFactory().addSchedule(repository);
		}
	}

	public void repositoryRemoved(Repository repository) {
		// Asks any active run to stop without waiting, then drops the schedule so it cannot start
		// again.
		if (!repository.isParent()) {
			stop(repository.getId());
			ScheduleFactory.getFactory().removeSchedule(repository);
		}
	}

	public void repositoryReportUpdated(Repository repository) {
		// No op here
	}

	public void repositoryStatusUpdated(Repository repository) {
		// No op here
	}

	public void repositoryUpdated(Repository repository) {
		// Passes the updated repository to addSchedule, the same call used for added repositories
		// and completed runs.
		if (!repository.isParent()) {
			ScheduleFactory.getFactory().addSchedule(repository);
		}
	}
}
