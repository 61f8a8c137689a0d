/*
 * Runs a fixed pool of ResourceHandlerThread workers that all drain one shared queue of
 * IndexerResource items into the IndexEngine. start gives each worker this object and the index
 * times. waitToComplete then blocks on waitLock until every worker has called finished.
 * postProcess reloads the engine, removes documents whose guid differs from this run's index time
 * (unless the run was an update or was stopped early), and stores the final document count. stop
 * ends every worker and empties the worker list, so a later start finds no workers and returns
 * without indexing.
 */
package com.fendenor.searcher.index.resource.handle;

import com.fendenor.searcher.engine.EngineException;
import com.fendenor.searcher.engine.index.EngineCriteria;
import com.fendenor.searcher.engine.index.EngineIndexDocument;
import com.fendenor.searcher.engine.index.IndexEngine;
import com.fendenor.searcher.index.indexer.IndexerResource;
import com.fendenor.searcher.index.report.ReportHandler;
import com.fendenor.searcher.index.resource.IndexResource;
import com.fendenor.searcher.repository.Repository;

import java.io.IOException;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

public final class ResourceHandlerImpl implements ResourceHandler {
	private final static Logger LOG = Logger.getLogger(ResourceHandlerImpl.class);
	
	private volatile boolean isCorrupted = false;
	private volatile boolean hasCompleted = false;
	private List<ResourceHandlerThread> handlers = null;
	
	/**
	 * Starts true. stop(false) sets it false, and finalizeIndex then skips removing stale
	 * documents, because an interrupted run has not stamped every file.
	 */
	private volatile boolean isDone = true;
	private long indexTime = 0L;
	private AtomicInteger indexCount = null;
	private AtomicInteger activeThreads = null;
	private Repository repository = null;
	
	private final BlockingQueue<IndexerResource> queue;
	private final Object waitLock;
	private final int numberOfHandlers;
	private final IndexEngine indexEngine;
	
	protected ResourceHandlerImpl() {
		this(null, 0, 0, null, null, null);
	}
	
	public ResourceHandlerImpl(BlockingQueue<IndexerResource> queue, int nThreads, int ramSize, Repository repository, ReportHandler reportHandler, IndexEngine indexEngine) {
		handlers = new LinkedList<ResourceHandlerThread>();
		numberOfHandlers = nThreads;
		this.queue = queue;
		// Starts at the worker count. Each worker's finished call decrements it, and the call that
		// reaches zero releases waitToComplete.
		activeThreads = new AtomicInteger(nThreads);

		for (int i = 0; i < nThreads; i++) {
			handlers.add(new ResourceHandlerThread(queue, ramSize, reportHandler, repository, indexEngine));
		}
		
		this.repository = repository;
		
		indexCount = new AtomicInteger(0);
		waitLock = new Object();
		this.indexEngine = indexEngine;
	}
	
	public int getCount() {
		return indexCount.get();
	}
	
	public boolean indexResource(IndexResource resource) {		
		return true;
	}

	public boolean isCorrupted() {
		return isCorrupted;
	}
	
	public synchronized void pause() {
		for (ResourceHandlerThread handler : handlers) {
			handler.pause();
		}
	}
	
	public void waitToComplete() throws InterruptedException {
		LOG.debug("Indexer is preparing to wait for index handlers");
		
		// The loop guards against spurious wakeups. hasCompleted is set under the same lock before
		// notifyAll, so a notify that happens before the wait is not lost.
		synchronized (waitLock) {
			while (!hasCompleted) {
				LOG.debug("Indexer is going to wait until done: " + repository.getName());
				waitLock.wait();
			}
		}		
		
		LOG.debug("Indexer is done waiting for resource handlers");
	}

	protected void finished() {
		LOG.debug("Handler done: " + activeThreads.get() + ": " + repository);
		
		// decrementAndGet lets exactly one caller see zero, so the waiters are released once.
		if (activeThreads.decrementAndGet() == 0) {
			LOG.debug("All the handler threads are done: " + repository);
			
			synchronized (waitLock) {
				hasCompleted = true;
				waitLock.notifyAll();
			}
			
			LOG.debug("Wait and complete is done");
		}
		else {
			LOG.debug("Ahandler thread has completed: " + repository);
		}
	}

	private void finalizeIndex(boolean isUpdate) throws IOException {
		LOG.debug("Finalize index: " + repository.getName());
		
		Collection<String> fieldNames = new LinkedList<String>();
        String fieldName = "guid";
        
		fieldNames.add(fieldName);
		
		try {
			indexEngine.reload();

			// Every document written in this run carries guid equal to indexTime, including
			// unchanged ones that were only re-stamped. The criteria therefore match files not
			// seen in this full run. With indexTime 500, a document still holding guid 400 is
			// removed.
			if (isDone && !isUpdate) {
				LOG.debug("Update all of the documents, removing those with old guids");
				
				final String guid = Long.toString(indexTime);
				
				EngineCriteria guidCriteria = new EngineCriteria() {
					public Collection<String> getFieldNames() {
						return fieldNames;
					}

					public boolean isMatch(EngineIndexDocument engineIndexDocument) {
						String documentGuid = engineIndexDocument.getValue("guid");						
						return !guid.equals(documentGuid);
					}
				};

				LOG.debug("Number of removed documents: " + indexEngine.removeByCriteria(guidCriteria));
		
				indexEngine.optimize();
			}
			
			// Reloads again so the count read next reflects the removals and optimize.
			indexEngine.reload();
			
			int nDocuments = indexEngine.getNumberOfDocuments();
			
			indexCount.set(nDocuments);
			
			LOG.debug("Done setting documents and updating: " + nDocuments);
		} catch (EngineException e) {
			LOG.error("Error with the engine");
			throw new IOException("Error with the engine", e);
		}

		LOG.debug("Done finalizing index");
	}

	/**
	 * On an engine failure, marks the handler corrupted and returns false. A later start then
	 * refuses to run unless isIgnore is true.
	 */
	public synchronized boolean postProcess(boolean isUpdate) {
		LOG.debug("Post process for index: " + repository.getId() + ", " + repository.getName());
		
		try {
			finalizeIndex(isUpdate);
		}
		catch (IOException e) {
			LOG.error(e);
			isCorrupted = true;
			return false;
		}
		
		LOG.debug("Done with post process");
		
		return true;
	}
	
	public synchronized void resume() {
		for (ResourceHandlerThread handler : handlers) {
			handler.resume();
		}
	}
	
	public synchronized void start(long indexStartTime, long lastIndexStartTime, boolean isIgnore) {
		LOG.debug("Starting lucene resource handlers");
		
    	// With no workers left, or a corrupted handler not told to ignore it, pending items are
    	// discarded and the handler is stopped instead of started.
    	if ((isCorrupted && !isIgnore) || handlers.isEmpty()) {
    		LOG.debug("Trying to start corrupted handler");
    		if (isCorrupted) {
    			LOG.debug("is corrupted");
    		}
    		if (handlers.isEmpty()) {
    			LOG.debug("empty");
    		}
    		
			queue.clear();    		
			stop(false);
			
    		return;
    	}

    	indexTime = indexStartTime;
    		
		// Each worker needs this object for its finished callback and the times for guid stamping
		// and change detection, so these are set before the worker thread starts.
		for (ResourceHandlerThread handler : handlers) {
			handler.setResourceHandler(this);
			handler.setIndexTime(indexTime);
			handler.setLastIndexTime(lastIndexStartTime);
			handler.start();
		}
	}
	
	public synchronized void stop(boolean done) {
		isDone  = done;
		
		LOG.debug("Stopping lucene resource handlers");
		
		for (ResourceHandlerThread handler : handlers) {
			handler.stop();
		}
		
		// Clearing the list means a later start takes the empty branch, so workers are never
		// restarted.
		handlers.clear();
		queue.clear();
		
		LOG.debug("Done stopping handlers");
	}
	
	public int getNumberOfHandlers() {
		return numberOfHandlers;
	}
}
