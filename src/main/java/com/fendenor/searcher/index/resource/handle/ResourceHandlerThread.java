/*
 * One indexing worker made of two daemon threads at minimum priority. The outer thread runs run:
 * it takes IndexerResource items from the shared queue and looks each URI up in the IndexEngine.
 * An unchanged document is only re-stamped with the current guid; otherwise the item goes to the
 * inner thread, which builds a fresh document and hands it back through capacity-one queues.
 * Documents are buffered as new or modified and written in batches of ramSize, with a final flush
 * when the worker ends, after which it calls finished on its ResourceHandlerImpl. State goes NEW,
 * RUNNING, optionally PAUSED, then STOPPED or DONE.
 */
package com.fendenor.searcher.index.resource.handle;

import com.fendenor.ibc.summarization.service.common.model.categorization.CategorySet;
import com.fendenor.ibc.summarization.service.common.model.categorization.DocumentCategory;
import com.fendenor.ibc.summarization.service.server.CategoryRetriever;
import com.fendenor.searcher.common.SearcherConfigurator;
import com.fendenor.searcher.engine.EngineException;
import com.fendenor.searcher.engine.EngineKey;
import com.fendenor.searcher.engine.index.EngineIndexDocument;
import com.fendenor.searcher.engine.index.IndexEngine;
import com.fendenor.searcher.engine.index.NullEngineIndexDocument;
import com.fendenor.searcher.index.indexer.IndexerResource;
import com.fendenor.searcher.index.indexer.NullIndexerResource;
import com.fendenor.searcher.index.report.ReportHandler;
import com.fendenor.searcher.index.resource.IndexResource;
import com.fendenor.searcher.index.resource.ResourceField;
import com.fendenor.searcher.index.resource.ResourceFieldContainer;
import com.fendenor.searcher.repository.Repository;
import com.fendenor.searcher.resource.Resource;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.apache.log4j.Logger;

public final class ResourceHandlerThread implements Runnable {
    protected static enum HandlerState { NEW, RUNNING, PAUSED, STOPPED, DONE } 
	
	private final static Logger LOG = Logger.getLogger(ResourceHandlerThread.class);
	
	/**
	 * Milliseconds slept before each queue item, read from index_throttle.
	 */
	private int indexSleep  = 0;
    
	private volatile HandlerState handlerState = null;
	
    private final BlockingQueue<IndexerResource> blockingQueue;
    /**
     * Capacity one, so the outer thread hands over a single item and blocks on processedDocuments
     * until the inner thread answers it.
     */
    private final BlockingQueue<IndexerResource> processingRresources;
    private final BlockingQueue<EngineIndexDocument> processedDocuments;

	private boolean isCorrupted = false;
	
	private final Thread thread;
	
	private int count = 0;
	private int ramSize = 0;
	
	private ReportHandler reportHandler = null;
	private Repository repository = null;
	private long lastIndexTime = 0L;
	private long indexTime = 0L;
	private ResourceHandlerImpl resourceHandler = null;
	/**
	 * modifiedDocuments and newDocuments buffer documents until flush writes them with updateAll
	 * and addAll respectively.
	 */
	private final List<EngineIndexDocument> modifiedDocuments;
	private final List<EngineIndexDocument> newDocuments;
	
	private final int ramSleep;
	private final int categorySize;
	private final boolean isIndexingCategories;
	
	private int nProcessed = 0;
	
	private final IndexEngine indexEngine;
	
	private final Thread innerThread;
	
	private ResourceHandlerThread() {
		this(null, 0, null, null, null);
	}
		
	protected ResourceHandlerThread(BlockingQueue<IndexerResource> queue, int ramSize, ReportHandler reportHandler, Repository repository, IndexEngine indexEngine) {
		indexSleep = SearcherConfigurator.getInt("index_throttle", 0);
		ramSleep = SearcherConfigurator.getInt("ram_flush_throttle", 0);
		
    	blockingQueue = queue;
    	this.ramSize = ramSize;
		this.reportHandler = reportHandler;
		this.repository = repository;
		handlerState = HandlerState.NEW;
		modifiedDocuments = new LinkedList<EngineIndexDocument>();
		newDocuments = new LinkedList<EngineIndexDocument>();
		
		processingRresources = new ArrayBlockingQueue<IndexerResource>(1);
		processedDocuments = new ArrayBlockingQueue<EngineIndexDocument>(1);
    	
    	thread = createThread(this);
    	
		// The inner thread builds documents apart from the outer thread's queue loop.
		innerThread = createInnerThread();
		
		categorySize = SearcherConfigurator.getInt("categories.size", 0);
		isIndexingCategories = SearcherConfigurator.getBoolean("is.categories", false);
		
		this.indexEngine = indexEngine;
	}

	private Thread createInnerThread() {
		return createThread(new Runnable() {
			public void run() {

				// Exits when the state becomes DONE or STOPPED or on interrupt. run and stop both
				// interrupt this thread so a blocked take ends.
				while (handlerState != HandlerState.DONE 
					&& handlerState != HandlerState.STOPPED) {
					
					try {
						IndexerResource indexerResource = processingRresources.take();
						Resource resource = indexerResource.getResource();
						
						String uri = resource.getUri();
						
						LOG.debug("Process document: " + uri);
						EngineKey engineKey = new EngineKey(uri);
						EngineIndexDocument document = new EngineIndexDocument(engineKey);
						
						// The data source may return null. A null-document marker is then sent, so
						// the waiting outer thread still gets an answer and skips the item.
						IndexResource indexResource = repository.getDataSource().createIndexResource(indexerResource);
						
						if (indexResource != null) {
							createDocument(document, indexResource, indexTime);

							if (isIndexingCategories) {		
								try {
									addCategory(document);
								}
								catch (Throwable t) {
									LOG.error("Error in adding category", t);
								}
							}

							// The temporary resource is deleted only after its fields have been
							// copied into the document.
							resource.deleteTemporaryResource();
						}
						else {
							document = NullEngineIndexDocument.getNullEngineIndexDocument();
						}
						
						LOG.debug("Done processing document: " + uri);
						
						processedDocuments.put(document);
					}
					catch (InterruptedException e) {
						LOG.debug("Interrupted document processing");
						break;
					} 
					catch (Throwable t) {
						LOG.error("Error in creating document", t);
						
						try {
							processedDocuments.put(NullEngineIndexDocument.getNullEngineIndexDocument());
						}
						catch (InterruptedException e) {
							LOG.error("Can't put documents");
						}
					}
				}
			}

		});
	}
	
	/**
	 * Daemon threads do not keep the JVM running if indexing is abandoned.
	 */
	private Thread createThread(Runnable runnable) {
		Thread t = new Thread(runnable);
		t.setPriority(Thread.MIN_PRIORITY);
		t.setDaemon(true);
		return t;
	}
	
	/**
	 * Stores the index start time as an untokenized, stored guid field.
	 * ResourceHandlerImpl.finalizeIndex removes documents whose guid differs from the current run.
	 */
	private static void addGuid(EngineIndexDocument document, long guid) { 
		ResourceField resourceField = new ResourceField("guid", Long.toString(guid),
				ResourceField.FieldIndex.UN_TOKENIZED, ResourceField.FieldStore.YES);
		
		document.addResourceField(resourceField);
	}
	
	/**
	 * Copies every resource field into the document, then stamps the guid. A null indexResource
	 * leaves the document untouched and without a guid.
	 */
	public static void createDocument(EngineIndexDocument document, IndexResource indexResource, long guid) {
		if(null == indexResource) {
			LOG.debug("IndexResource is null");
			return;
		}
		
		Collection<ResourceField> resourceFields = indexResource.getResourceFields();

		if (resourceFields != null) {
			for (ResourceField resourceField : resourceFields) {
				document.addResourceField(resourceField);
			}
		}
		
		addGuid(document, guid);
	}
	
	public int getCount() {
		return count;
	}

	/**
	 * Joins the category words with a comma before each one, so words "a" and "b" give ",a,b". Any
	 * exception is logged and no CATEGORIES field is added.
	 */
	private void addCategory(EngineIndexDocument document) {
    	String text = document.getValue(ResourceFieldContainer.BaseField.RESOURCE_TEXT.name());
    	String path = document.getValue(ResourceFieldContainer.BaseField.RESOURCE_URI.name());

    	StringBuilder builder = new StringBuilder();
    	
    	try {
    		LOG.debug("Getting categories for: " + path);
    	
    		List<DocumentCategory> docCategories = CategoryRetriever.getInstance().getComplexCategories(text, path, categorySize, CategorySet.KEML);
        	
    		for (DocumentCategory dc : docCategories) {
    			builder.append(",").append(dc.getWord());
    		}

    		LOG.debug("Done with builder: " + builder.toString());
    		
	    	document.addResourceField(new ResourceField(ResourceFieldContainer.BaseField.CATEGORIES.name(), builder.toString(), 
	    			ResourceField.FieldIndex.TOKENIZED, ResourceField.FieldStore.YES));
	    	
    	} catch (Exception e) {

    		LOG.error(e);
		}
	}
	
	/**
	 * Returns null when the inner thread answered with the null-document marker, meaning the item
	 * produced no document.
	 */
	private EngineIndexDocument createDocument(IndexerResource indexerResource) throws InterruptedException {
		processingRresources.put(indexerResource);
	
		EngineIndexDocument document = processedDocuments.take();

		if (document.isNullDocument()) {
			return null;
		}
		
		return document;
	}
	
	/**
	 * Writes modified documents with updateAll and new ones with addAll, adding each batch size to
	 * count and to the report's file count. A list is cleared only after its engine call succeeds,
	 * so on EngineException its documents stay buffered.
	 */
	private void flush() throws EngineException {
		int modCount = modifiedDocuments.size();
		
		if (modCount > 0) {
			indexEngine.updateAll(modifiedDocuments);
			modifiedDocuments.clear();
			count += modCount;
			reportHandler.incrementFileCount(modCount);
		}
		
		int newCount = newDocuments.size();
		
		if (newCount > 0) {
			indexEngine.addAll(newDocuments);
			newDocuments.clear();
		}
		
		if (newCount > 0) {
			count += newCount;
			
			reportHandler.incrementFileCount(newCount);
		}

		System.gc();
	}
	
	private boolean indexResource(IndexerResource indexerResource) throws InterruptedException {
    	// A NullIndexerResource is the stop marker: it sets DONE so run leaves its loop after this
    	// item.
    	if ((indexerResource instanceof NullIndexerResource)) {  
        	LOG.debug("Got message to stop: " + repository.getName());
        	handlerState = HandlerState.DONE;
        	return true;
    	}
    	
    	if (isCorrupted) {
    		LOG.error("The handler is corrupted, can't use it");
    		return false;
    	}
    	
    	EngineIndexDocument document = null;
    	Resource resource = indexerResource.getResource();
    	String uri = resource.getUri();
    	
    	LOG.debug("Indexing: " + resource);

    	try {
    		EngineIndexDocument newDocument = null;
        	EngineKey engineKey = new EngineKey(uri);
        	
			document = indexEngine.findDocumentByKey(engineKey);
    		
    		if (document != null) {
    			long lastModifiedTime = resource.getModifiedTime();
    			

    			// The resource counts as unchanged when the previous index started at or after its
    			// modification time. With lastIndexTime 1000 and a modified time of 900, the
    			// stored document is reused and only its guid is set to indexTime.
    			if (lastIndexTime >= lastModifiedTime) {
    				LOG.debug("Document hasn't change since last index: " + resource);
    				newDocument = document;
    				addGuid(newDocument, indexTime);
    			}
    			else {
	    			LOG.debug("Document has change since last index: " + resource);
	    			newDocument = createDocument(indexerResource);
    			}
    			
    			if (newDocument != null) {
					modifiedDocuments.add(newDocument);
    			}
    		}
    		else {
    			LOG.debug("Document is new: " + resource);
    			newDocument = createDocument(indexerResource);
    			
    			if (newDocument != null) {
    				newDocuments.add(newDocument);
    			}
    		}

    		// Only buffered documents count toward a flush. With ramSize 50, the 50th triggers
    		// flush and then a ramSleep pause; with ramSize 0 or less, every document is flushed
    		// at once.
    		if (newDocument != null) {
    			++nProcessed;

            	if (nProcessed >= ramSize) {
                	LOG.debug("Flush documents");
                	
                	flush();
                	nProcessed = 0;

                	LOG.debug("Done flushing, sleep: " + ramSleep);
                	
                	Thread.sleep(ramSleep);
            	}
            	
            	return true;
    		}
    	}
    	catch (EngineException e) {
    		LOG.error("Engine error, couldn't index: " + uri, e);
    	} 
    	catch (Throwable t) {    	    
    		LOG.error("Error with resource: " + uri, t);
    	}
    	
		LOG.debug("Resource not indexed: " + resource);
		
		return true;
	}
	
	/**
	 * Sleeps indexSleep, then throws InterruptedException when STOPPED so run leaves its loop.
	 * While PAUSED it waits on the thread object's monitor, which resume notifies.
	 */
	private void isRunning() throws InterruptedException {
		Thread.sleep(indexSleep);
		
		if (handlerState == HandlerState.STOPPED) {
			throw new InterruptedException("The indexer has stopped");
		}
		
		if (handlerState != HandlerState.PAUSED) {
			return;
		}
		
		synchronized (thread) {
			while (handlerState == HandlerState.PAUSED) {
				thread.wait();
			}
		}
	}
	
	protected synchronized void pause() {
		LOG.debug("Pausing lucene handler");
		
		// Only a RUNNING worker can be paused; calls in any other state are logged and ignored.
		if (handlerState != HandlerState.RUNNING) {
			LOG.debug("Trying to pause a Lucene handler when it's not running");
			return;
		}
		
		handlerState = HandlerState.PAUSED;
	}
	protected synchronized void resume() {
		LOG.debug("Resume lucene handler");
		
		if (handlerState != HandlerState.PAUSED) {
			LOG.debug("Trying to resume a Lucene handler when it's not paused");
			return;
		}
		
		handlerState = HandlerState.RUNNING;
		
		// Notifies under the same monitor isRunning waits on, so the paused loop wakes and sees
		// RUNNING.
		synchronized (thread) {
			thread.notifyAll();
		}
		
		LOG.debug("Lucene handler resumed");
	}
	
	public void run() {
	    try {
	        //add and update documents  		    		    		    	
	    	while (!isCorrupted && handlerState != HandlerState.STOPPED && handlerState != HandlerState.DONE) {
	    		// Checking before each take means pause, stop and throttling take effect between
	    		// items.
	    		isRunning();
	    		
	    		if (!indexResource(blockingQueue.take())) {
	    			LOG.error("Fatal error for resource handler");
	    		}
	    	}
	    }
	    catch (InterruptedException e){
			LOG.debug("Handler thread interrupted");
			
			// Restores the interrupt flag that catching InterruptedException cleared.
			Thread.currentThread().interrupt();
		} 

	    // Stops the inner thread, then flushes whatever is still buffered below ramSize.
	    innerThread.interrupt();

	    try {
	    	flush();
	    }
	    catch (EngineException e) {
	    	LOG.error("Couldn't flush from error in engine");
	    }
	    
	    LOG.debug("Handler done: " + repository.getName());
	    
	    // resourceHandler must have been set before start, since this callback is how
	    // ResourceHandlerImpl learns the worker has ended.
	    resourceHandler.finished();
	}
	
	public void setIndexTime(long indexTime) {
		this.indexTime  = indexTime;
	}
	
	public void setLastIndexTime(long lastIndexTime) {
		this.lastIndexTime = lastIndexTime;
	}

	public void setResourceHandler(ResourceHandlerImpl resourceHandler) {
		this.resourceHandler = resourceHandler;
	}
	
    protected synchronized void start() {
    	LOG.debug("Starting handler");
    	
    	// Starts only from NEW; any later call is logged and ignored, so a worker runs at most
    	// once.
    	if (handlerState == HandlerState.NEW && !thread.isAlive()) {
    		handlerState = HandlerState.RUNNING;
    		
			synchronized (thread) {
				thread.start();
				innerThread.start();
			}
			
    		LOG.debug("handler started");
    		
    		return;
    	}
    	
    	LOG.debug("Trying to start a handler when it's already been started");
    }
    
    protected HandlerState getState() {
    	return handlerState;
    }
    
    protected synchronized void stop() {
    	LOG.debug("Stopping handler for: " + repository.getName() + ", " + repository.getId());
    	
    	if (handlerState == HandlerState.STOPPED) {
    		LOG.debug("Trying to stop a handler when it's already been stopped");
    		return;
    	}
    	
    	if (handlerState == HandlerState.DONE) {
    		LOG.debug("Trying to stop a handler which is already done");
    		return;
    	}

    	// STOPPED is set before the interrupts so both loops see it when they wake. After join,
    	// run has already flushed and called finished; the flush below writes anything still
    	// buffered.
    	handlerState = HandlerState.STOPPED;
    	
    	synchronized (thread) {
    		innerThread.interrupt();
        	thread.interrupt();
			
			try {
				LOG.debug("Joing the thread before stopping the handler: " + repository.getId());
				
				thread.join();
			}
			catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
    	}  	
    	
    	LOG.debug("The handler has been stopped: " + repository.getId());
    	
	    try {
	    	flush();
	    }
	    catch (EngineException e) {
	    	LOG.error("Couldn't flush documents");
	    }	
    }
}
