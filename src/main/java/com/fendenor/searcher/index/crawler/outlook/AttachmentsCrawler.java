/*
 * Runs a background consumer that takes Outlook items off a queue filled by OutlookCrawler,
 * fetches each item's attachments through the crawler's OutlookManager and reports each attachment
 * to the crawler handler as a resource. Each instance starts its own daemon thread at the lowest
 * priority in the constructor, so constructing one is enough to begin consuming. The loop ends on
 * a NullOutlookContainerResource or on an InterruptedException, and then calls attachmentsDone so
 * the producer waiting on the active consumer count can go on.
 */
package com.fendenor.searcher.index.crawler.outlook;

import com.fendenor.searcher.datasource.outlook.OutlookException;
import com.fendenor.searcher.datasource.outlook.OutlookManager;
import com.fendenor.searcher.datasource.outlook.task.GetAttachmentsTask;
import com.fendenor.searcher.resource.outlook.OutlookAttachmentResource;
import com.garrelio.connector.com.ComponentObjectModelException;
import com.garrelio.connector.ms.outlook.attachment.AttachmentsCollection;
import com.garrelio.connector.ms.outlook.attachment.OutlookAttachment;
import com.garrelio.connector.ms.outlook.item.OutlookItem;

import java.util.concurrent.BlockingQueue;

import org.apache.log4j.Logger;

public final class AttachmentsCrawler implements Runnable {

	private static final Logger LOG = Logger
			.getLogger(AttachmentsCrawler.class);

	private final OutlookCrawler outlookCrawler;
	private final BlockingQueue<OutlookContainerResource> queue;

	public AttachmentsCrawler(OutlookCrawler outlookCrawler,
			BlockingQueue<OutlookContainerResource> queue) {

		this.outlookCrawler = outlookCrawler;
		this.queue = queue;

		// The thread starts before the constructor returns, so it may call back into
		// outlookCrawler right away.
		Thread thread = new Thread(this);
		thread.setDaemon(true);
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
	}
	
	/**
	 * Returns null when the manager raises OutlookException; crawlAttachments then treats the item
	 * as having no attachments.
	 */
	public AttachmentsCollection getAttachments(OutlookItem item) {
		
		OutlookManager manager = outlookCrawler.getManager();
		
		try {
			
			GetAttachmentsTask task = manager.getAttachments(item);
			return task.getAttachments();
			
		} catch (OutlookException e) {
			LOG.error("Error in getting attachments");
		}
		
		return null;
		
	}

	private void crawlAttachments(OutlookContainerResource containerResource) 
		throws InterruptedException {

		OutlookItem item = containerResource.getItem(); 
			
		if (item == null) {
			return;	
		}
		
		
		AttachmentsCollection attachments = getAttachments(item);
		
		if (attachments == null) {
			return;
		}
		
		try {
			
			for (int i = 0; i < attachments.size(); i++) {
			
				// Stay cancellable.
				outlookCrawler.checkState();
				
				OutlookAttachment attachment = attachments.getItem(i);
				
				LOG.debug("Creating attachment resource: " + containerResource);
				
				String uri = createUri(attachment, item, i);
					
				OutlookAttachmentResource resource = new OutlookAttachmentResource(attachment.getFileName(), 
						uri, item, attachment, i, containerResource.getHierarchy());

				// Attachments are reported with an empty hierarchy; the container's hierarchy is
				// passed inside the resource instead.
				outlookCrawler.getCrawlerHandler().crawlResourceFound(resource, "");
			}

		} catch (ComponentObjectModelException e) {
			LOG.error("Problem with outlook attachment",e);
		}
	}

	/**
	 * Builds the attachment uri from the item id, the file name and the
	 * index, replacing every non-word character with '0'.
	 * 
	 */
	private String createUri(OutlookAttachment attachment, OutlookItem item,
			int index) {

		String uri = item.getItemId() + attachment.getFileName() + index;
		
		// Example: item id 'A-1', file name 'x.pdf' and index 2 join to 'A-1x.pdf2', which becomes
		// 'A01x0pdf2'.
		uri = uri.replaceAll("[^\\d\\w]", "0");
		
		return uri;
	}

	public void run() {

		while (!Thread.currentThread().isInterrupted()) {

			try {

				// Checked before each take, so a stopped crawl ends this consumer without taking
				// further items.
				outlookCrawler.checkState();

				OutlookContainerResource r = queue.take();

				// The null object is the shutdown signal; OutlookCrawler puts one per consumer,
				// and each consumer leaves after taking one.
				if (r instanceof NullOutlookContainerResource) {
			
					LOG.debug("Got message to shutdown attachment crawler");
					break;
				}

				try {

					crawlAttachments(r);

				} catch (ComponentObjectModelException ex) {
					LOG.error("Problem with attachment crawl", ex);

				}

			} catch (InterruptedException e) {

				LOG.debug("Attachments interrupted");

				// Restores the interrupt flag that the exception cleared before leaving the loop.
				Thread.currentThread().interrupt();
				
				break;
			}
		}

		outlookCrawler.attachmentsDone();
	}

}
