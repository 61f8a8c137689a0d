/*
 * Walks Outlook folders and their items for every path of the data source, reporting each folder
 * and item to the crawler handler and handing each reported item to a pool of AttachmentsCrawler
 * threads through a bounded queue. run starts the consumers, runs crawl, then sends one
 * NullOutlookContainerResource per consumer and waits on this object's monitor until
 * attachmentsDone has counted them all down. Folders are visited depth first, and items in a
 * folder from the last index to the first; in update mode a folder's item scan stops at the first
 * item older than the last index time. Completion or failure is reported only after the consumers
 * have exited.
 */
package com.fendenor.searcher.index.crawler.outlook;

import com.fendenor.searcher.common.SearcherConfigurator;
import com.fendenor.searcher.datasource.DataSourcePath;
import com.fendenor.searcher.datasource.outlook.OutlookException;
import com.fendenor.searcher.datasource.outlook.OutlookManager;
import com.fendenor.searcher.datasource.outlook.OutlookUtil;
import com.fendenor.searcher.datasource.outlook.task.GetFolderFromCollectionTask;
import com.fendenor.searcher.datasource.outlook.task.GetFolderTask;
import com.fendenor.searcher.datasource.outlook.task.GetFoldersFromFolderTask;
import com.fendenor.searcher.datasource.outlook.task.GetFoldersTask;
import com.fendenor.searcher.datasource.outlook.task.GetItemFromCollectionTask;
import com.fendenor.searcher.datasource.outlook.task.GetItemsFromFolderTask;
import com.fendenor.searcher.index.crawler.BaseCrawler;
import com.fendenor.searcher.resource.Resource;
import com.garrelio.connector.com.ComponentObjectModelException;
import com.garrelio.connector.ms.outlook.folder.FoldersCollection;
import com.garrelio.connector.ms.outlook.folder.OutlookFolder;
import com.garrelio.connector.ms.outlook.item.ItemsCollection;
import com.garrelio.connector.ms.outlook.item.OutlookItem;

import java.util.Date;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.apache.log4j.Logger;

/**
 * Thread that crawls the Outlook data repository.
 * 
 */
public final class OutlookCrawler extends BaseCrawler implements Runnable 
{

	private static final Logger LOG = Logger.getLogger(OutlookCrawler.class);

	private String splitter = null;

	/**
	 * Number of AttachmentsCrawler threads run starts, from the attachment-crawlers setting, 1 by
	 * default.
	 */
	private int nAttachmentCrawlers = 0;
	/**
	 * Capacity of the queue, from the attachment-size setting, 1000 by default; when the queue is
	 * full, put in crawlItems blocks until a consumer takes an item.
	 */
	private int attachmentSize = 0;

	private final BlockingQueue<OutlookContainerResource> queue;

	/**
	 * The number of resources found during this crawl.
	 */
	private long resourceCount = 0;
	
	private final OutlookManager manager;

	/**
	 * Consumers not yet finished: set in run, decremented in attachmentsDone under this object's
	 * lock, and read by run's wait loop.
	 */
	private volatile int activeAttachmentCrawlers = 0;
	
	@SuppressWarnings("unused")
	private OutlookCrawler() {
		this(null);
	}
	
	public OutlookCrawler(OutlookManager outlookManager) {

		super.setRunnable(this);

		attachmentSize = SearcherConfigurator.getInt("attachment-size", 1000);
		
		queue = new ArrayBlockingQueue<OutlookContainerResource>(
				attachmentSize);

		splitter = SearcherConfigurator.getHierarchySplitter();
		
		nAttachmentCrawlers = SearcherConfigurator.getInt("attachment-crawlers", 1);
		
		this.manager = outlookManager;
	}
	
	private void crawl() 
		throws InterruptedException, OutlookException {

		List<DataSourcePath> dataSourcePaths = getDataSource()
				.getDataSourcePaths();

		LOG.debug("Is updating: " + isUpdate());

		for (DataSourcePath dataSourcePath : dataSourcePaths) {

			checkState();
			
			String sourcePath = dataSourcePath.getSourcePath();

			// The special root uri means every top-level folder is crawled with an empty starting
			// hierarchy, instead of one folder being looked up by path.
			if (sourcePath.equals(OutlookUtil.getRootRootUri())) {
				
				// We have to crawl all the folders
				try {

					GetFoldersTask foldersTask = manager.getFolders();

					FoldersCollection folders = foldersTask.getFolders();

					if (folders != null) {
						
						int size = folders.size();

						for (int i = 0; i < size; i++) {
							
							GetFolderFromCollectionTask task = manager
									.getFolderFromCollection(folders, i);

							OutlookFolder folder = task.getFolder();

							if (folder != null) {
							
								crawlFolder(folder, "");
							}
						}

					} else {
						LOG.debug("The folders are null");
					}

				} catch (ComponentObjectModelException e) {
					// The exception leaves the loop, so a failure on one path also ends the crawl
					// of the remaining data source paths.
					throw new OutlookException("Error in crawling root folder", e);
				}
				
			} else {
			
				try {
					
					GetFolderTask folderTask = manager.getFolder(sourcePath);
					
					OutlookFolder folder = folderTask.getFolder();
					
					if (folder != null) {
						
						LOG.debug("Crawling folder: " + folder.getName());
						
						// A configured hierarchy root prefixes every folder below this path;
						// without one the hierarchy starts from an empty string.
						String hierarchy = dataSourcePath.getHierarchyRoot(); 
						
						if (hierarchy == null) {
							hierarchy = "";
						}
						
						crawlFolder(folder, hierarchy);
						
					} else {
						LOG.debug("Null outlook folder root: " + sourcePath);
					}
			
				} catch (ComponentObjectModelException e) {
					
					throw new OutlookException("Problem with crawling folder",e);
				}
			}
			
			
		}

	}
	
	private void crawlFolder(OutlookFolder folder, String hierarchy)
		throws InterruptedException, OutlookException {

		checkState();

		if (folder == null) {
			LOG.debug("Null folder");
			return;
		}

		Resource resource = getDataSource().createResource(folder);
		String name = folder.getName();
		
		if (resource == null) {

			LOG.debug("Null resource: " + name);
			return;
		}

		// An excluded folder is skipped together with its items and subfolders, since nothing
		// below it is visited.
		if (!getDataSource().isResourceIncluded(resource)) {

			LOG.debug("Skipping folder: " + name);
			return;
		}

		getCrawlerHandler().crawlResourceFound(resource, hierarchy);
		// Folders count toward resourceCount as well as items.
		resourceCount++;

		GetItemsFromFolderTask itemsTask = manager.getItems(folder);

		String folderHierarchy = null;

		// If the incoming hierarchy begins with the root uri, every occurrence of that uri is
		// removed before the name is appended. Example with a splitter of '/': hierarchy 'Mail'
		// and name 'Inbox' give 'Mail/Inbox'; an empty hierarchy gives '/Inbox'.
		if (!hierarchy.startsWith(OutlookUtil.getRootRootUri())) {
			folderHierarchy = hierarchy + splitter + name;

		} else {

			folderHierarchy = hierarchy.replace(
					OutlookUtil.getRootRootUri(), "")
					+ splitter + name;
		}

		LOG.debug("Crawling folder items: " + name);

		// All items first
		ItemsCollection items = itemsTask.getItems();

		if (items != null) {

			try {
				
				crawlItems(items, folderHierarchy);

			} catch (ComponentObjectModelException e) {
				throw new OutlookException("Problem crawling items", e);
			}

		} else {

			LOG.debug("Null items");
		}
		
	
		try {

			GetFoldersFromFolderTask foldersTask = manager
					.getFolders(folder);

			FoldersCollection folders = foldersTask.getFolders();

			if (folders == null) {
				
				LOG.debug("The folders are null: " + name);
				return;
			}

			int size = folders.size();

			// Each subfolder recurses with this folder's hierarchy, so recursion depth follows
			// folder nesting with no limit here.
			for (int i = 0; i < size; i++) {

				checkState();
				
				try  {
					
					GetFolderFromCollectionTask task = manager
							.getFolderFromCollection(folders, i);

					OutlookFolder f = task.getFolder();

					if (f != null) {

						crawlFolder(f, folderHierarchy);

					} else {

						LOG.debug("Null folder");
					}

				} catch (ComponentObjectModelException e) {
					
					throw new OutlookException("Problem crawling folder", e);
				}
			
			}// for

		} catch (InterruptedException e) {

			throw e;

		} catch (Throwable t) {

			// Any other failure, including an OutlookException raised inside the loop, is wrapped
			// once more before leaving.
			throw new OutlookException(t);
		}
	}
	
	private void crawlItems(ItemsCollection items, String hierarchy) 
		throws InterruptedException, OutlookException {

		if (items == null) {

			LOG.debug("The items are null: " + hierarchy);
			return;
		}

		// Read once per folder, so the mode and the cutoff stay fixed for the whole scan.
		boolean isUpdate = isUpdate();
		
		long lastIndexTime = getLastIndexTime();
		
		// Iterates from the highest index down to zero; the update cutoff below returns at the
		// first item older than lastIndexTime and skips every lower index.
		for (int i = items.size()-1; i >= 0; i--) {
		
			checkState();
			
			try {
			
				GetItemFromCollectionTask itemTask = manager.getItemFromCollection(
						items, i);

				OutlookItem item = itemTask.getItem();

				if (item != null) {
				
					if (isUpdate) {
						
						// Example: lastIndexTime 5000 and items at indexes 2, 1, 0 modified at
						// 7000, 4000, 9000: index 2 is crawled, the scan returns at index 1, and
						// index 0 is never read.
						Date lastModifiedDate = item.getLastModificationTime();
						
						/*
						 * Any subsequent items are OLDER than the last
						 * modification date, so we can just return here.
						 */
						if (lastModifiedDate.getTime() < lastIndexTime) {
							
							LOG.debug("Last modified date: " + lastModifiedDate +
									". At the end of the newly add: " + hierarchy);
						
							return;
						}
					}
					
					Resource resource = getDataSource().createResource(item);

					if (resource != null) {
	
						getCrawlerHandler().crawlResourceFound(resource, hierarchy);
	
						resourceCount++;
	
						// Hand the item over to the attachment crawlers
						try {
	
							// Each reported item is queued with the same hierarchy; put blocks
							// while the queue is full, which paces this crawl to the consumers.
							queue.put(new OutlookContainerResource(item, hierarchy));
	
						} catch (InterruptedException e) {
	
							LOG.debug(e);
	
							throw e;
						}
					}
				}
				
			} catch (Throwable t) {
				
				throw new OutlookException("Problem with outlook item", t);
			}
		
		}
		
	}
	
	
	/**
	 * Called by each AttachmentsCrawler as its run ends; once the count reaches zero, notifyAll
	 * wakes run's wait loop. Being synchronized keeps decrements from several threads from
	 * interleaving and gives notifyAll the monitor it needs.
	 */
	protected synchronized void attachmentsDone() {

		activeAttachmentCrawlers--;

		if (activeAttachmentCrawlers <= 0) {

			LOG.debug("All the attachment crawlers are done");

			notifyAll();
		}
	}

	public void run() {

		boolean isSuccessful = false;
		
		try {
			
			resourceCount = 0;
			
			// With no open manager, no consumers are started and the crawl is reported as failed
			// at once.
			if (manager.isOpen()) {

				LOG.debug("Is updating? " + isUpdate());
				
				// Each constructor starts its thread immediately; the threads block on take until
				// crawl queues items.
				for (int i = 0; i < nAttachmentCrawlers; i++) {
	
					new AttachmentsCrawler(this, queue);
				}
	
				activeAttachmentCrawlers = nAttachmentCrawlers;

				LOG.debug("Begin crawling outlook");
				
				try {
				
					// CRAWL outlook
					crawl();
					
					isSuccessful = true;
	
				} catch (ComponentObjectModelException e) {
					
					LOG.error("Error with crawling outlook.", e);
					
				} catch (OutlookException e) {
					
					LOG.error("Error with crawling", e);

				} catch (InterruptedException e) {

					// A stop still turns the consumers off below; the crawl counts as failed.
					LOG.debug("Outlook crawl stopped");
				}
	
				LOG.debug("Done with outlook crawl");
				
				// The kill messages and the wait hold the same monitor as attachmentsDone, so a
				// decrement cannot slip in between the count check and wait.
				synchronized (this) {

					// After a stop the queued items are dropped: consumers that leave through
					// checkState take nothing more, and the kill messages must still fit. The
					// stop's interrupt is cleared too, or put and wait would throw at once.
					if (getCrawlState() == CrawlState.STOPPED) {

						Thread.interrupted();
						queue.clear();
					}
		
					// One kill message per consumer; they queue behind any items still waiting, so
					// consumers that keep running finish those items first.
					for (int i = 0; i < nAttachmentCrawlers; i++) {
		
						LOG.debug("Sending message to turn off attachments crawler");
		
						// Send the crawlers the kill message
						queue.put(new NullOutlookContainerResource());
					}
		
					// Wait all the attachments are done
					while (activeAttachmentCrawlers > 0) {
						// The loop re-checks the count after each wakeup and waits again while any
						// consumer is still active.
						wait();
					}
				}
				
				// Completed only when crawl returned normally and every consumer has exited. A
				// stopped crawl is reported by stop itself, which holds the indexer's lock while
				// it waits for this thread.
				if (isSuccessful) {
					
					crawlerCompleted();
					
				} else if (getCrawlState() != CrawlState.STOPPED) {
					
					crawlerFailed();
				}

			} else {
				
				LOG.error("Outlook not started.");
				
				crawlerFailed();
			}
		
		} catch (InterruptedException e) {
	
			// Restores the interrupt flag; the crawl counts as failed, unless stop reports it.
			Thread.currentThread().interrupt();
		
			if (getCrawlState() != CrawlState.STOPPED) {

				crawlerFailed();
			}
		
		}
	}
	
	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder();

		sb.append("OutlookCrawler: ").append(super.getDataSource())
				.append("\n");
		sb.append("State: ").append(super.getCrawlState().name());

		return sb.toString();
	}

	public OutlookManager getManager() {
		return manager;
	}

}
