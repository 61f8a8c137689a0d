package com.fendenor.webcrawler.core;

import com.fendenor.webcrawler.common.DataService;
import com.fendenor.webcrawler.common.DataServiceFactory;
import com.fendenor.webcrawler.common.exceptions.CrawlerDataServiceException;
import com.fendenor.webcrawler.common.exceptions.CrawlerDataServiceUnavailableException;
import com.fendenor.webcrawler.common.model.CrawlerJobStat;
import com.fendenor.webcrawler.serviceapi.WebCrawlerObserver;
import com.fendenor.webcrawler.serviceapi.WebCrawlerSubject;

import java.io.File;
import java.sql.Timestamp;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Main class that regulates the crawler threads, keeps the crawl statistics
 * and notifies the observers when the crawl is over.
 * 
 */

public class Crawler implements WebCrawlerSubject {

	/**
	 * Buffer size for streams.
	 */
	public static final int STREAM_BUFFER_SIZE = 1024;

	/**
	 * Epoch milliseconds set by the job runner. endProcess subtracts it from the current time.
	 */
	private long startTime;
	/**
	 * Must be set before endProcess, which formats it into the job stats.
	 */
	private Date startDate;
	private long crawlSize;
	private int crawlTotalDocs;
	/**
	 * startNewThread neither adds to nor reads this set. The thread limit is checked against
	 * threadGroup.
	 */
	private Set<CrawlerThread> threads;
	private ThreadGroup threadGroup;
	private CrawlerProperties settings;
	private DataService dataService;
	private boolean crawlOver;
	private File queueDir;
	private ArrayList<WebCrawlerObserver> observers = new ArrayList<WebCrawlerObserver>();
	/**
	 * Stored with the job stats and left as "COMPLETE" unless setStatusCode changes it.
	 */
	private String statusCode = "COMPLETE"; 
	
	/**
	 * Returns the data service.
	 * 
	 * @return dataService of CrawlerDataService type.
	 */
	public final DataService getDataService() {
		return dataService;
	}

	/**
	 * Crawler Constructor.
	 * 
	 * @param settings
	 *            of CrawlerProperties object.
	 * @throws Exception
	 *             - CrawlerDataServiceUnavailableException
	 */
	public Crawler(final CrawlerProperties settings)
			throws Exception {
		this.settings = settings;
		this.dataService = DataServiceFactory
				.getFactory().createService();
		this.threads = new HashSet<CrawlerThread>();
		this.threadGroup = new ThreadGroup("Crawler threads");
		this.crawlOver = false;

	}

	/**
	 * Starts a new thread if the maximum number of threads is not reached.
	 * 
	 */
	public final void startNewThread() {
		// The limit counts live threads in the group. At maxThreads the call does nothing and no
		// request is queued. Threads run at minimum priority.
		if (threadGroup.activeCount() < settings.getMaxThreads()) {
			CrawlerThread crawlerThread = new CrawlerThread(this);
			Thread thread = new Thread(threadGroup, crawlerThread);
			thread.setPriority(Thread.MIN_PRIORITY);
			thread.start();

		}

	}

	/**
	 * Catches the end of the process: logs the totals, stores the job stats
	 * and notifies the observers.
	 */
	public final void endProcess() {
		// Set before logging and storing stats, so isCrawlOver is true even if the steps below
		// fail.
		this.crawlOver = true;
		CrawlerUtils.writeLogEntry(getSettings().getLogFileName(),
				"******************* Crawl Completed: *******************");
		long crawlTime = System.currentTimeMillis() - getStartTime();
		String totalTime;
		// Under one second the value is shown in ms, otherwise in whole seconds. For example 850
		// gives "850ms" and 12345 gives "12secs".
		if ((crawlTime) < 1000) {
			totalTime = (crawlTime) + "ms";
		} else {
			totalTime = (crawlTime / 1000) + "secs";
		}
		CrawlerUtils.writeLogEntry(getSettings().getLogFileName(),
				"Total Crawl Time: " + totalTime);

		java.text.NumberFormat formatter;
		formatter = NumberFormat.getInstance();

		// Bytes to binary megabytes, so 2097152 bytes gives 2.0. The formatter groups digits by
		// the default locale.
		double mbSaved = crawlSize / 1048576d;

		CrawlerUtils.writeLogEntry(getSettings().getLogFileName(),
				"Total Size of Crawl: ~" + formatter.format(crawlSize)
						+ "bytes (" + formatter.format(mbSaved) + "Mb)");
		CrawlerUtils.writeLogEntry(getSettings().getLogFileName(),
				"Total Number of Files Downloaded: " + crawlTotalDocs);

		try {
			try {
				DataService service = DataServiceFactory
						.getFactory().createService();

				SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

				// Each date is formatted to whole seconds and parsed back by Timestamp.valueOf, so
				// the stored timestamps drop milliseconds.
				String lastRunDate = sdfTime.format(new Date());
				
				String dateStarted = sdfTime.format(this.startDate);
				
				String dateEnded = sdfTime.format(new Date());

				CrawlerJobStat jobStats = new CrawlerJobStat(getSettings()
						.getJobID(), Timestamp.valueOf(dateEnded), Timestamp
						.valueOf(lastRunDate), crawlTime, Timestamp
						.valueOf(dateStarted), Long.valueOf("1"), statusCode,
						Long.valueOf(this.crawlTotalDocs + ""), mbSaved, Long
								.valueOf("1"));

				// A failed insert is only logged. Observers are still notified.
				try {
					service.createJobStat(jobStats);
				} catch (CrawlerDataServiceException e) {
					CrawlerUtils.writeLogEntry(getSettings().getLogFileName(),
							"CrawlerDataServiceException could not create job stats.");
				}

				// Observers are notified only if the service was created and the stats were built.
				// An unavailable data service means no notification.
				this.notifyObservers();

			} catch (CrawlerDataServiceUnavailableException e) {
				CrawlerUtils.writeLogEntry(getSettings().getLogFileName(),
						"CrawlerDataServiceUnavailableException could not create job stats.");
			} catch (Exception e) {
				e.printStackTrace();
				CrawlerUtils.writeLogEntry(getSettings().getLogFileName(),
						"General Exception: " + e.getMessage());
			}
		} catch (NumberFormatException e) {
			CrawlerUtils.writeLogEntry(getSettings().getLogFileName(),
					"NumberFormatException: " + e);
		}

	}

	/**
	 * @return the startTime
	 */
	public final long getStartTime() {
		return startTime;
	}

	/**
	 * @return the startDate
	 */
	public final Date getStartDate() {
		return startDate;
	}

	/**
	 * @return the crawlSize
	 */
	public final long getCrawlSize() {
		return crawlSize;
	}

	/**
	 * @return the crawlTotalDocs
	 */
	public final int getCrawlTotalDocs() {
		return crawlTotalDocs;
	}

	/**
	 * @return the threads
	 */
	public final Set<CrawlerThread> getThreads() {
		return threads;
	}

	/**
	 * @return the threadGroup
	 */
	public final ThreadGroup getThreadGroup() {
		return threadGroup;
	}

	/**
	 * @return the settings
	 */
	public final CrawlerProperties getSettings() {
		return settings;
	}

	/**
	 * @param startTime
	 *            the startTime to set
	 */
	public final void setStartTime(final long startTime) {
		this.startTime = startTime;
	}

	/**
	 * @param startDate
	 *            the startDate to set
	 */
	public final void setStartDate(final Date startDate) {
		this.startDate = startDate;
	}

	/**
	 * @param crawlSize
	 *            the crawlSize to set
	 */
	public final void setCrawlSize(final long crawlSize) {
		this.crawlSize = crawlSize;
	}

	/**
	 * @param crawlTotalDocs
	 *            the crawlTotalDocs to set
	 */
	public final void setCrawlTotalDocs(final int crawlTotalDocs) {
		this.crawlTotalDocs = crawlTotalDocs;
	}

	/**
	 * @param threads
	 *            the threads to set
	 */
	public final void setThreads(final Set<CrawlerThread> threads) {
		this.threads = threads;
	}

	/**
	 * @param threadGroup
	 *            the threadGroup to set
	 */
	public final void setThreadGroup(final ThreadGroup threadGroup) {
		this.threadGroup = threadGroup;
	}

	/**
	 * @return the crawlOver
	 */
	public final boolean isCrawlOver() {
		return crawlOver;
	}

	/**
	 * @param crawlEnded
	 *            the crawlEnded to set
	 */
	public final void setCrawlEnded(final boolean crawlEnded) {
		this.crawlOver = crawlEnded;
	}

	@Override
	public void addObserver(WebCrawlerObserver o) {
		observers.add(o);
	}

	@Override
	public void notifyObservers() {
		// Observers are called in the order they were added, each with this job's ID.
		for (int i = 0; i < observers.size(); i++) {
			WebCrawlerObserver observer = observers.get(i);
			observer.update(settings.getJobID());
		}
	}

	@Override
	public void removeObserver(WebCrawlerObserver o) {
		observers.remove(o);
	}

	/**
	 * @return the queueDir
	 */
	public final File getQueueDir() {
		return queueDir;
	}

	/**
	 * @param queueDir the queueDir to set
	 */
	public final void setQueueDir(final File queueDir) {
		this.queueDir = queueDir;
	}

	/**
	 * @return the statusCode
	 */
	public final String getStatusCode() {
		return statusCode;
	}

	/**
	 * @param statusCode the statusCode to set
	 */
	public final void setStatusCode(final String statusCode) {
		this.statusCode = statusCode;
	}

}
