package com.fendenor.webcrawler.core;

import com.fendenor.webcrawler.schedule.WebCrawlerScheduleManager;
import com.fendenor.webcrawler.serviceapi.WebCrawlerObserver;
import com.fendenor.webcrawler.serviceapi.WebCrawlerService;
import com.fendenor.webcrawler.serviceapi.exceptions.WebCrawlerServiceException;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * The crawler service implementation class.
 *
 *
 */
public class CrawlerServiceImpl implements WebCrawlerService {

	/**
	 * Shared logger for the crawler service; nothing in this class writes to it.
	 */
	public static final Logger LOG = Logger
			.getLogger(CrawlerServiceImpl.class);

	/**
	 * Loads the crawler job and launches it.
	 */
		@Override
		public final void launchCrawl(final Long crawlId) {
		// Runs in the caller's thread. It returns once the first crawler thread is started, not
		// when the crawl ends. A null crawlId fails on unboxing here, outside the job's own
		// exception handling.
		CrawlerServiceJob crawlJob = new CrawlerServiceJob();

		crawlJob.runCrawlerJob(crawlId);
		crawlJob = null;

	}

		/**
		 * @see com.fendenor.webcrawler.serviceapi.WebCrawlerService.launchCrawl
		 *      (java.lang.Long,
		 *      java.util.List<WebCrawlerObserver> observers)
		 */
		@Override
		public final void launchCrawl(final Long crawlId, final List<WebCrawlerObserver> observers) {

		// the observers are notified when the crawler completes the crawl job

		CrawlerServiceJob crawlJob = new CrawlerServiceJob(observers);
		// Observers are attached only if the job is not already running. They are called later
		// from Crawler.endProcess.
		crawlJob.runCrawlerJob(crawlId);
		crawlJob = null;

	}

		/**
		 * @see com.fendenor.webcrawler.serviceapi.WebCrawlerService.startScheduler
		 */
		@Override
		public final void startScheduler() throws WebCrawlerServiceException {
			try {
				// Any failure to get or start the scheduler is printed and rethrown to the
				// caller.
				WebCrawlerScheduleManager wc = WebCrawlerScheduleManager.getScheduler();
				wc.start();
			} catch (Exception e) {
				e.printStackTrace();
				throw new WebCrawlerServiceException("Scheduler could not be started", e);
			}
	}

}
