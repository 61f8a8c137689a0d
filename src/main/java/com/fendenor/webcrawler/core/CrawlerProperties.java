package com.fendenor.webcrawler.core;

import com.fendenor.webcrawler.common.DataService;
import com.fendenor.webcrawler.common.DataServiceFactory;
import com.fendenor.webcrawler.common.model.CrawlerJob;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

/**
 * CrawlerProperties sets local variables used throughout the crawler process at
 * the beginning of the processive steps.
 *
 */
public class CrawlerProperties {

	private File localpath;
	private URL seedURL;
	private List<String> scanTokens;
	private List<String> downloadTokens;
	private int domainDepth;
	private int maxThreads;
	private int minimumFileSize;
	private int maximumFileSize;
	private int maxFilesToDownLoad;
	private Long maxSizeToDownLoad;
	private boolean downloadUnknownFileSize;
	private boolean traverseFolders;
	private int pauseMilliseconds;
	private boolean respectRobots;
	private String urlsCrawledTable;
	private String logFileName;

	private boolean isRunning;
	private long jobID;

	/**
	 * CrawlerProperties constructor for the crawler to set up the immediate necessary
	 * variables.
	 *
	 * @param crawlId
	 */
	public CrawlerProperties(final Long crawlId) {
		// The defaults below stay in place wherever setParameters throws before replacing them.
		// Its exception is printed and the job is then treated as running, so it is skipped.
		scanTokens = new ArrayList<String>();
		downloadTokens = new ArrayList<String>();

		localpath = null;
		domainDepth = 1;
		maxThreads = 10;
		// -1 is the default for both size limits.
		minimumFileSize = -1;
		maximumFileSize = -1;
		maxFilesToDownLoad = 5000;
		// 100 * 1024 * 1024 = 104857600 bytes.
		maxSizeToDownLoad = 100 * 1024 * 1024L;
		downloadUnknownFileSize = true;
		traverseFolders = true;
		respectRobots = false;
		urlsCrawledTable = null;
		logFileName = null;
		isRunning = false;
		jobID = 0;
		try {
			setParameters(crawlId);

		} catch (Exception e) {
			e.printStackTrace();
			isRunning = true; // do not run this crawl
		}

	}

	/**
	 * Loads the crawler job and assigns its values to the appropriate variables.
	 *
	 * @param id
	 */
	private void setParameters(final Long id) throws Exception {
		DataService service = DataServiceFactory
				.getFactory().createService();
		CrawlerJob currentJob = service.getJobByID(id);
		// Set before the running check, so a running job still gets a name. For id 42 the name is
		// "CRAWLED_URLS_42".
		this.urlsCrawledTable = "CRAWLED_URLS_" + id;

		try {
			// A job already marked running leaves every other field at its default, and
			// runCrawlerJob then skips it.
			this.isRunning = (currentJob.isRunning());
			if (!isRunning) {

				// Make sure its a valid url
				try {
					seedURL = new URL(currentJob.getHttpURL());

				} catch (MalformedURLException e) {
					// A malformed seed URL aborts the load. seedURL stays null, and later fields
					// keep their defaults.
					throw new Exception();
				}

				localpath = new File(currentJob.getOutputDir()
						+ File.separator);
				/* Make the right directories if they don't exist */
				if (!localpath.exists() || !localpath.isDirectory()) {
					localpath.mkdirs();
				}

				/* grab the current scan token settings */

				String tokenstring;
				tokenstring = currentJob.getScanTokens();
				// Tokens are split on whitespace only. An empty string gives an empty list.
				StringTokenizer scanTokenizer = new StringTokenizer(tokenstring);
				while (scanTokenizer.hasMoreElements()) {
					scanTokens.add(scanTokenizer.nextToken());
				}
				/* grab the current download token settings */

				tokenstring = currentJob.getDwnLoadToken();
				StringTokenizer downloadTokenizer = new StringTokenizer(
						tokenstring);
				while (downloadTokenizer.hasMoreElements()) {
					downloadTokens.add(downloadTokenizer.nextToken());
				}

				/* grab the current DomainDepth setting */

				domainDepth = currentJob.getDomainDepth();

				/* grab the current Maximum Threads setting */

				maxThreads = currentJob.getThreads();

				/* grab the current Minimum File Size setting */
				minimumFileSize = Integer.valueOf(currentJob.getFileMin()
						.toString());

				/* grab the current Maximum File Size setting */

				maximumFileSize = Integer.valueOf(currentJob.getFileMax()
						.toString());

				/* grab the current jobID setting */

				jobID = currentJob.getId();

				/* grab the current maxFilesToDownLoad setting */
				maxFilesToDownLoad = Integer.valueOf(currentJob
						.getDwnLoadCountMax().toString());

				/* grab the current maxSizeToDownLoad setting */
				maxSizeToDownLoad = Long.valueOf(currentJob.getDwnLoadSizeMax()
						.toString());

				/* grab the current downloadUnknownFileSize setting */

				downloadUnknownFileSize = currentJob.isDwnlUnknown();

				/* grab the current pauseMilliseconds setting */

				pauseMilliseconds = currentJob.getPause();

				/* grab the current respectRobots setting */

				respectRobots = currentJob.isRespectRobots();
				
				/* grab the current traverseFolders setting */

				traverseFolders = currentJob.isTraverseFolders();
				
				/* grab the current isRunning setting */

				isRunning = currentJob.isRunning();

				/* build the log file name */

				SimpleDateFormat formatter = new SimpleDateFormat(
						"MMMddyyyy_HHmmss");
				// The file name uses the seed URL authority (host and any port) plus the current
				// time to the second. Two runs of one job within the same second share a log.
				logFileName = localpath.getAbsolutePath() + "/logs/"
						+ seedURL.getAuthority() + "_crawl_"
						+ formatter.format(new Date()) + ".log";

				// The job is flagged running before its table is rebuilt. A second load of the
				// same id then sees it running and skips.
				service.setJobRunningStatus(id, true); // update the flag

				// Drop then create gives each run an empty table of crawled URLs.
				service.tempTableAction(id, "drop", this.urlsCrawledTable); // drop urls table

				service.tempTableAction(id, "create", this.urlsCrawledTable); // create urls table
			}
		} catch (SQLException sqle) {
			// Any SQL failure marks the job as running so that the crawl is not started.
			this.isRunning = true; // do not run this crawl
		}

	}

	/**
	 * @return the localpath
	 */
	public final File getLocalpath() {
		return localpath;
	}

	/**
	 * @return the seedURL
	 */
	public final URL getSeedURL() {
		return seedURL;
	}

	/**
	 * @return the scanTokens
	 */
	public final List<String> getScanTokens() {
		return scanTokens;
	}

	/**
	 * @return the downloadTokens
	 */
	public final List<String> getDownloadTokens() {
		return downloadTokens;
	}

	/**
	 * @return the domainDepth
	 */
	public final int getDomainDepth() {
		return domainDepth;
	}

	/**
	 * @return the maxThreads
	 */
	public final int getMaxThreads() {
		return maxThreads;
	}

	/**
	 * @return the minimumFileSize
	 */
	public final int getMinimumFileSize() {
		return minimumFileSize;
	}

	/**
	 * @return the maximumFileSize
	 */
	public final int getMaximumFileSize() {
		return maximumFileSize;
	}

	/**
	 * @return the downloadUnknownFileSize
	 */
	public final boolean isDownloadUnknownFileSize() {
		return downloadUnknownFileSize;
	}

	/**
	 * @return the traverseFolders
	 */
	public final boolean isTraverseFolders() {
		return traverseFolders;
	}

	/**
	 * @return the pauseMilliseconds
	 */
	public final int getPauseMilliseconds() {
		return pauseMilliseconds;
	}

	/**
	 * @return the respectRobots
	 */
	public final boolean isRespectRobots() {
		return respectRobots;
	}

	/**
	 * @return the urlsCrawledTable
	 */
	public final String getUrlsCrawledTable() {
		return urlsCrawledTable;
	}

	/**
	 * @return the logFileName.
	 */
	public final String getLogFileName() {
		return logFileName;
	}

	/**
	 * @return isRunning.
	 */
	public final boolean isRunning() {
		return isRunning;
	}

	/**
	 * @return jobID.
	 */
	public final long getJobID() {
		return jobID;
	}

	/**
	 * @return maxFilesToDownLoad
	 */
	public final int getMaxFilesToDownLoad() {
		return maxFilesToDownLoad;
	}

	/**
	 * @return maxSizeToDownLoad
	 */
	public final Long getMaxSizeToDownLoad() {
		return maxSizeToDownLoad;
	}

}
