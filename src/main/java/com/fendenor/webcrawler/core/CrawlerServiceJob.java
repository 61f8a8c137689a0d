/*
 * Runs one crawl job by id. It loads the job settings and skips jobs already marked running.
 * Otherwise it builds a Crawler, attaches any observers, and writes the seed URL into a fresh
 * queue directory. It then starts the first worker thread. Any exception is printed and not
 * rethrown.
 */
package com.fendenor.webcrawler.core;

import com.fendenor.webcrawler.serviceapi.WebCrawlerObserver;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * The crawler service job class.
 *
 *
 */
public class CrawlerServiceJob  {

	/**
	 * Stays null when the no-argument constructor is used, which is why runCrawlerJob checks it
	 * before attaching observers.
	 */
	private List<WebCrawlerObserver> observers;

		public CrawlerServiceJob() {

	}

		public CrawlerServiceJob(final List<WebCrawlerObserver> observers) {
		this.observers = observers;
	}
	
	/**
	 * Takes in a crawler job Id, and creates a crawler process, and runs it.
	 * 
	 * @param jobId
	 *            of type long.
	 */
	public final void runCrawlerJob(final long jobId) {

		try {
			
			 // CrawlerProperties also reports running when loading fails, so a failed load skips
			 // the crawl here.
			 CrawlerProperties settings =
	                 new CrawlerProperties(jobId);

			// if the job is not running
			 if (!(settings.isRunning())) {
				 
				Crawler spider = new Crawler(settings);
				
				 settings = null;
				 
				 //tie in the observers
				 if(observers!=null){
					 
					 for (int i=0;i<observers.size();i++){
							spider.addObserver(observers.get(i));
					 }
				 }
	 
				CrawlerUtils.writeLogEntry(spider.getSettings().getLogFileName(),
						"Web Crawler Job Starting at: " + new Date());

				
				CrawlerURL starturl = new CrawlerURL(spider.getSettings()
						.getSeedURL(), 1);

				starturl.setScannable(true);
				// The seed is downloadable only when its URL contains one of the job's download
				// tokens.
				starturl.setDownloadable((CrawlerUtils
								.stringContainsToken(spider.getSettings()
										.getSeedURL().toString(), spider
										.getSettings().getDownloadTokens())));
				
				spider.setStartTime(System.currentTimeMillis());
				spider.setStartDate(new Date());
				File queueDir = new File(
						spider.getSettings().getLocalpath()
								+ String.valueOf(File.separatorChar)
								+ "CrawlerJob_" + spider.getSettings().getJobID()
								+ "_URLqueue" + String.valueOf(File.separatorChar));
				
				spider.setQueueDir(queueDir);
				
				// The directory name depends only on the job id, so a queue left by an earlier run
				// of the same job is cleared first.
				if (queueDir.exists()) {
					CrawlerUtils.deleteDir(queueDir);
				}
				
				queueDir = null;
				
				String fileName = spider.getQueueDir().getAbsolutePath()
						+ String.valueOf(File.separatorChar)
						+ starturl.hashCode();
				
				CrawlerUtils.addToQueueDirectory(fileName, starturl);
				
				starturl = null;
				fileName = null;
				// No thread is started if the thread group already has maxThreads active.
				spider.startNewThread();
			}
		 
		} catch (Exception e) {
			e.printStackTrace();
		}
	 
		}
	
	
}
