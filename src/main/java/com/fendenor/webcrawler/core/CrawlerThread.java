package com.fendenor.webcrawler.core;

import au.id.jericho.lib.html.Element;
import au.id.jericho.lib.html.Source;

import com.fendenor.webcrawler.common.exceptions.CrawlerDataServiceException;
import com.fendenor.webcrawler.core.md5.MD5;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Worker that drains the crawl's shared queue directory one URL at a time. It registers itself in
 * spider.getThreads() while working, and the last worker to leave runs the job cleanup.
 */
public class CrawlerThread implements Runnable {

	private static final String DISALLOW = "Disallow:"; // part of robots.txt
	private boolean isComplete = false;

	private Crawler spider;
	private String startFolder = "";
	private String strRobotCommands;
	private String robotAuthority;

	public CrawlerThread(Crawler spider) {
		this.spider = spider;
	}

	@Override
	public final void run() {
		CrawlerUtils.writeLogEntry(spider.getSettings().getLogFileName(), Thread.currentThread().getName() + " start");
		spider.getThreads().add(this);
		if (spider.getQueueDir() != null) {
			// The loop stops when the queue directory is empty or when isCanceled() reports that
			// the job is no longer running. A database error also counts as canceled.
			while (spider.getQueueDir().listFiles().length > 0 && !isCanceled()) {
				CrawlerURL crawlerURL;
				// readFromQueueDirectory is static synchronized, and that is what keeps two
				// workers from taking the same queue file. This lock only guards this worker.
				synchronized (this) {
					crawlerURL = CrawlerUtils.readFromQueueDirectory(spider
							.getQueueDir());
				}
				// Throttle: every fetch waits getPauseMilliseconds() first, including the wait
				// before a null queue read.
				pauseThread();
				processURL(crawlerURL);

			}
		}
		// The worker must leave the list before the emptiness check below, so that the last one
		// out sees an empty list.
		boolean lastOut;
		synchronized (spider.getThreads()) {
			spider.getThreads().remove(this);
			lastOut = spider.getThreads().isEmpty();
		}
		CrawlerUtils.writeLogEntry(spider.getSettings().getLogFileName(), Thread.currentThread().getName() + " end");

		// Finishing job section - the last thread cleans up the job

		if (lastOut && !isComplete) {
			// Cleanup order: queue directory, then temp table, then job status. File.delete
			// removes a directory only when it is empty, so files left by a canceled job keep the
			// directory in place.
			synchronized (this) {
				CrawlerUtils.writeLogEntry(spider.getSettings().getLogFileName(),
				"All threads complete database tables being cleaned up now.");
				try {
					// remove the queue directory
					spider.getQueueDir().delete();

					// Drop temp urlsCrawledTable
					spider
							.getDataService()
							.tempTableAction(
									spider.getSettings().getJobID(), "drop",
									spider.getSettings().getUrlsCrawledTable());

					spider.getDataService().setJobRunningStatus(
							spider.getSettings().getJobID(), false);

				} catch (CrawlerDataServiceException e) {
					CrawlerUtils.writeLogEntry(spider.getSettings().getLogFileName(),"An error occured during cleanup: " + e.getMessage());
				}
				CrawlerUtils.writeLogEntry(spider.getSettings().getLogFileName(), "Tables cleaned ending thread.");
				// endProcess runs only when the crawl has not already been marked over.
				if (!spider.isCrawlOver()) {
					spider.endProcess();
				}
				// Keeps this instance from running the cleanup a second time.
				isComplete = true;
			}

		}

	}

	/**
	 * Method: processURL Desc: Tests URL connection and then parses
	 * Input:crawlerURL (encapulsates many variables about the URL)
	 * Output:none /
	 */
	private void processURL(CrawlerURL crawlerURL) {

		// URL SANITY - return if URL does not exist
		if (crawlerURL == null) {
			return;
		}

		// TEST URL - check for connection
		CrawlerUtils.writeLogEntry(spider.getSettings().getLogFileName(), "Connecting to "
				+ crawlerURL.getUrl());

		// Test to catch really deeply folder paths which typically signal a bad
		// link with many redirects
		if (stringCount("/", crawlerURL.getUrl().toString()) > 30) {
			return;
		}

		// ROBOTS.TXT - consulted only if the settings ask for it, before the URL is requested.
		// Null unless allowed and the response code was 200, 301 or 302.
		HttpURLConnection connection = spider.getSettings().isRespectRobots() != true
				|| robotSafe(crawlerURL.getUrl()) ? CrawlerUtils
				.getValidConnection(crawlerURL.getUrl(), spider.getSettings().getLogFileName()) : null;

		if (connection != null) {

			// getContentLength() is -1 when the server sends no length. isValidSize decides
			// whether that is acceptable.
			boolean validsize = isValidSize(connection.getContentLength());

			// test if file is html
			boolean ishtml = false;
			// This is a substring test, so "text/html; charset=..." also counts as html.
			if (connection.getContentType() != null) {
				if (connection.getContentType().indexOf("text/html") != -1) {
					ishtml = true;
				}
			}

			// the input stream of the content (stays null if nothing was read)
			InputStream inputstream = null;

			// For parsed pages the stream returned is the parsed page text re-encoded as UTF-8,
			// not the raw bytes of this connection.
			if (crawlerURL.isScannable() || ishtml) {
				// parses the links and returns an input stream of the page content
				inputstream = parseURLs(connection, crawlerURL, ishtml);
			} else {
				// check for size and check for downloadable extension or if the
				// content-type is html and settings have html as downloadble
				if (validsize
						&& (crawlerURL.isDownloadable() || (ishtml && spider.getSettings()
								.getDownloadTokens().toString().contains(".htm")))) {
					// Null after three failed attempts, in which case nothing is saved below.
					inputstream = CrawlerUtils.getConnectionInputStream(
							connection, spider.getSettings().getLogFileName());
				}
			}

			// check again if we should download the file
			if (validsize
					&& (crawlerURL.isDownloadable() || (ishtml && spider
							.getSettings().getDownloadTokens().toString()
							.contains(".htm")))) {

				// determine if we are going to append an '.html' file name to
				// the local path (html that is not a downloadable extension)
				boolean appendFilename = false;
				// HTML reached without a download extension gets a ".html" file name appended
				// locally.
				if (!crawlerURL.isDownloadable() && ishtml) {
					appendFilename = true;
				}

				// determine where to save locally...
				File outputfile = CrawlerUtils.urlToLocalFile(spider
						.getSettings().getLocalpath(), crawlerURL.getUrl(),
						appendFilename, spider.getSettings().getJobID());
				CrawlerUtils.writeLogEntry(spider.getSettings().getLogFileName(), "Downloading to "
						+ outputfile);
				// Counters change only when there is content to write. Once either limit is
				// reached the job status is set to not running, and workers stop at their next
				// loop check.
				if (inputstream != null) {
					updateTotalDocuments();
					// write file to disk
					CrawlerUtils.saveToDisk(inputstream, outputfile, spider.getSettings().getLogFileName());
					updateTotalSize(connection.getContentLength() != -1 ? connection.getContentLength()
							: (int) outputfile.length());
				}
			} else {
				try {
					// The content is not being saved, so the stream is closed here.
					if (inputstream != null) {
						inputstream.close();
						inputstream = null;
					}
				} catch (Exception e) {
					CrawlerUtils.writeLogEntry(spider.getSettings().getLogFileName(), "Exception in processURL: "
							+ e.getMessage());
				};
			}
			connection.disconnect();
			connection = null;
		} else {
	    CrawlerUtils.writeLogEntry(spider.getSettings().getLogFileName(), "Not a valid HTTP connection object: "
		    + crawlerURL.getUrl());
		}
	}

	/**
	 * Method: parseURLs Desc: Parses a file for hrefs then adds all found urls
	 * to queue directory/files INPUT: Connection, CrawlerURL, isHTML flag Output:
	 * returns an inputstream of the parsed content, null on failure
	 * 
	 */
	private InputStream parseURLs(HttpURLConnection connection,
			CrawlerURL crawlerURL, boolean isHTML) {
		InputStream inputstream = null;
		try {

			// Use Jericho library to parse html files

			Source source = new Source(new URL(crawlerURL.getUrl().toString()));
			if (source == null) {
				CrawlerUtils.writeLogEntry(spider.getSettings().getLogFileName(),
				"Unable to download " + connection.getURL());
			} else {
				// Parsing the whole document first lets the findAllElements calls below reuse one
				// parse.
				source.fullSequentialParse();

				// Initialize empty element list
				List<Element> linkElements = new ArrayList<Element>();

				// populate with various elements

				linkElements.addAll(source.findAllElements("a"));
				linkElements.addAll(source.findAllElements("img"));
				linkElements.addAll(source.findAllElements("link"));
				linkElements.addAll(source.findAllElements("script"));
				linkElements.addAll(source.findAllElements("iframe"));
				linkElements.addAll(source.findAllElements("frame"));

				// Loop through elements
				for (Iterator<Element> iterator = linkElements.iterator(); iterator
						.hasNext();) {
					Element linkElement = iterator.next();
					// src wins over href when an element has both.
					String elementPath = linkElement.getAttributeValue("src");
					if (elementPath == null) {
						elementPath = linkElement.getAttributeValue("href");
					}

					linkElement = null;
					URL linkurl = null;

					// Test MalformedURLException
					try {
						linkurl = new URL(elementPath);
					} catch (MalformedURLException e) {
						try {
							// A relative link is resolved against connection.getURL(), the address
							// actually connected to. Links that fail both ways are skipped.
							linkurl = new URL(connection.getURL(), elementPath);
						} catch (MalformedURLException e2) {
							continue;
						}
					}

					// CHECK FOR DOMAIN
					int linkdomaindepth = crawlerURL.getDomainDepth();
					// CHECK FOR DOMAIN (not whether domain is valid - just
					// whether it is same as core domain)
					if (linkurl.getAuthority() != null
							&& !linkurl.getAuthority().equals(
									crawlerURL.getUrl().getAuthority())) {
						// IF WE ARE ALLOWING OTHER DOMAINS
						if (crawlerURL.getDomainDepth() < spider.getSettings()
								.getDomainDepth()) {
							// start incrementing domain count here
							linkdomaindepth = linkdomaindepth + 1;
							CrawlerUtils.writeLogEntry(spider.getSettings()
									.getLogFileName(), "Entering new domain: " + linkurl.getAuthority());
						} else {
							continue;
						}
						// RESET STRING COMMANDS
						strRobotCommands = null;
					}

					// check/remove query string (if there) - storing only
					// reduces single urls
					String urlQueryString = linkurl.getQuery();
					if (urlQueryString != null) {
						urlQueryString = urlQueryString.replaceAll(
								"[^a-zA-Z0-9]", "");
					} else {
						urlQueryString = "";
					}

					// strip dups of folderSeparators from path
					String cleanPath = linkurl.getPath().replaceAll("[/\\\\]+", "/");
					// skip bookmark and mailto links
					if (cleanPath.contains("#")|| cleanPath.contains("mailto:")) {
						continue;
					}

					// generate MD5 hashvalue for lookup in db or filtering disk
					// lookups
					MD5 md5 = new MD5(linkurl.getAuthority() + cleanPath	+ urlQueryString);
					String hash = md5.asHex();

					// test for previous parse of database
					if (!isParsed(hash)) {
						// empty out md5 object before moving on to next
						md5 = null;

						// Rule for determining if we allow 'following folders'
						// (determines if we are on the same base path as the
						// seedURL)
						// Bassically this tests if the linked value contains
						// the same folder name as the first one in chain

						if (startFolder.equals("")) {
							if (spider.getSettings().getSeedURL().getPath()
									.endsWith("/")) {
								startFolder = spider.getSettings().getSeedURL().getPath()
										.substring(
												0,
												spider.getSettings().getSeedURL().getPath()
														.length() - 1);

								if (startFolder.lastIndexOf("/") > 6)
									startFolder = startFolder.substring(0,
											startFolder.lastIndexOf("/"));
							} else {
								// remove ending filename if present
								if (spider.getSettings().getSeedURL().getPath().lastIndexOf("/") > -1) {
									startFolder = spider.getSettings()
											.getSeedURL()
											.getPath()
											.substring(
													0,
													spider.getSettings()
															.getSeedURL()
															.getPath()
															.lastIndexOf("/"));
								} else {
									startFolder = spider.getSettings()
											.getSeedURL().getPath();
								}
							}
						}
						// If user turns off traverseFolders - only linkurls
						// with original path will be allowed
						if (!spider.getSettings().isTraverseFolders()
								&& !cleanPath.contains(startFolder)) {
							// user has set no traversal of folders, and cleaned
							// path does not contain start folder
							continue;
						}

						// Flag is true when the path has no file extension
						boolean appendFileExt = true;

						// check for extension
						String extension = "";
						// The extension starts at the last '.' in the final path segment, so
						// "/v1.2/page" has none.
						if (cleanPath.lastIndexOf(".") == -1
								|| cleanPath.lastIndexOf(".") < cleanPath.lastIndexOf("/")
								|| cleanPath.endsWith("/")) {
							extension = "";
						} else {
							// path has an extension
							appendFileExt = false;
							extension = cleanPath.substring(cleanPath
									.lastIndexOf("."));
						}

						CrawlerURL newCrawlURL = new CrawlerURL(linkurl,
								linkdomaindepth);
						newCrawlURL.setOriginalLink(elementPath);

						// test if file ext is scannable || downloadable
						newCrawlURL.setScannable(CrawlerUtils.stringContainsToken(extension, spider.getSettings().getScanTokens()));
						newCrawlURL.setDownloadable(CrawlerUtils.stringContainsToken(extension, spider.getSettings().getDownloadTokens()));

						// Links with no extension are always queued. Links with an extension are
						// queued only if it ends in a scan or download token.
						if (!newCrawlURL.isDownloadable()
								&& !newCrawlURL.isScannable()
								&& appendFileExt == false) {
							// URL has an extension that matches neither the
							// scan nor the download extensions
							// DO NOT SCAN OR INDEX
							continue;
						}

						// mark the link as visited in the database
						setVisited(hash);

						// The queue file is named after the hash, so queueing the same link twice
						// leaves one file.
						String fileName = spider.getQueueDir().getAbsolutePath()
								+ File.separatorChar + hash;
						CrawlerUtils.addToQueueDirectory(fileName, newCrawlURL);
						// Called once for every link that gets queued.
						spider.startNewThread();
					}

				}

				// return the page content as a stream
				inputstream = new ByteArrayInputStream(source.toString().getBytes("UTF-8"));

			}

		} catch (MalformedURLException e) {
			// Any failure returns null, and nothing is saved for this URL.
			CrawlerUtils.writeLogEntry(spider.getSettings().getLogFileName(), "Malformed URL: "
					+ connection.getURL());
		} catch (IOException e) {
			CrawlerUtils.writeLogEntry(spider.getSettings().getLogFileName(), "IOException: "
					+ connection.getURL());
		} catch (Exception e) {
			e.printStackTrace();
			CrawlerUtils.writeLogEntry(spider.getSettings().getLogFileName(),
					"General Exception: " + e.getMessage() + " "
							+ connection.getURL());
		}

		return inputstream;
	}

	/**
	 * Method: robotSafe Desc: Tests if a link is a valid path INPUT:
	 * url object - looks at robots.txt file to see if the requested url would
	 * be allowed Output: true if the url is allowed
	 * 
	 */
	private boolean robotSafe(URL url) {

		CrawlerUtils.writeLogEntry(spider.getSettings().getLogFileName(),
				" --- Checking URL against Robots.txt file: " + url.getAuthority() + " ---");

		// set the first time and again whenever the host changes
		if (strRobotCommands == null || robotAuthority == null
				|| !robotAuthority.equals(url.getAuthority())) {
			// bulid the URL
			String strRobot = url.getProtocol() + "://" + url.getAuthority() + "/robots.txt";
			URL urlRobot;
			try {
				urlRobot = new URL(strRobot);
			} catch (MalformedURLException e) {
				// something weird is happeneing, so don't trust it
				return false;
			}

			robotAuthority = url.getAuthority();

			// read robots.txt file at given url
			InputStream urlRobotStream = null;
			try {

				// open connection to robots.txt file url
				urlRobotStream = urlRobot.openStream();

				// Read in 1000-byte chunks, each decoded with the platform default charset.
				byte b[] = new byte[1000];
				int numRead = urlRobotStream.read(b);
				strRobotCommands = numRead == -1 ? "" : new String(b, 0, numRead);
				// read char stream and append to local string
				while (numRead != -1) {
					numRead = urlRobotStream.read(b);
					if (numRead != -1) {
						String newCommands = new String(b, 0, numRead);
						strRobotCommands += newCommands;
					}
				}

				urlRobotStream.close();

			} catch (IOException e) {
				CrawlerUtils.writeLogEntry(spider.getSettings().getLogFileName(),
						" --- No Robots.txt file found: " + url.getAuthority() + " ---");
				// This non-null marker stops further fetches. It contains no "Disallow:", so every
				// path passes.
				strRobotCommands = "none found";
				return true; // no robot issues
			} finally {
				if (urlRobotStream != null) {
					try {
						urlRobotStream.close();
					} catch (IOException e) {
						// stream already closed or unusable
					}
				}
			}
		
		}
		// start @ o and search by disallow
		int index = 0;
		// Every Disallow line applies, whatever User-agent group it is under.
		while ((index = strRobotCommands.indexOf(DISALLOW, index)) != -1) {
			index += DISALLOW.length();
			String strPath = strRobotCommands.substring(index);
			StringTokenizer st = new StringTokenizer(strPath);
			if (!st.hasMoreTokens()) {
				break;
			}
			// parse commands
			String strBadPath = st.nextToken();
			// Prefix match on path + query: "Disallow: /private" blocks "/private/x" and also
			// "/privateer".
			if (url.getFile().indexOf(strBadPath) == 0) {
				CrawlerUtils.writeLogEntry(spider.getSettings().getLogFileName(),
						" --- URL found in Robots.txt file: " + url.getAuthority() + " ---");
				return false;
			}
		}

		return true;
	}

	/**
	 * Method: isParsed Desc: Reads db to see if the MD5 hash of a url exists
	 * <b>Returns true if db contains link as visited<br>
	 * Returns false if db does not contain link<br>
	 * <b>INPUT: a hash value of the url path
	 */

	private boolean isParsed(String md5Hash) {
		boolean isUrlVisited = false;
		try {
			// On a database error this stays false, so the link counts as not visited.
			isUrlVisited = spider.getDataService().getUrlVisited(
					spider.getSettings().getJobID(),
					spider.getSettings().getUrlsCrawledTable(), md5Hash);

		} catch (CrawlerDataServiceException e) {
			e.printStackTrace();
			String message = "Error Checking For Visited URL: " + e.getMessage();
			CrawlerUtils.writeLogEntry(spider.getSettings().getLogFileName(), message);
		}

		return isUrlVisited;
	}

	/**
	 * Method: setVisited Desc: Sets the current url to true in the db to show
	 * that it has been VISITED In: a hash value of the url path
	 */

	private void setVisited(String md5Hash) {
		// Errors are only logged. The link can then be queued again later.
		try {
			spider.getDataService().setUrlVisited(
					spider.getSettings().getJobID(), true,
					spider.getSettings().getUrlsCrawledTable(), md5Hash);

		} catch (CrawlerDataServiceException e) {
			e.printStackTrace();
			String message = "Error Setting Visited URL: " + e.getMessage();
			CrawlerUtils.writeLogEntry(spider.getSettings().getLogFileName(), message);
		}
	}

	/**
	 * Method: isCanceled Desc:check db to see if user has canceled job
	 * 
	 * @return boolean (true=cancel thread)
	 */
	private boolean isCanceled() {
		boolean isCanceled;
		try {
			isCanceled = !spider.getDataService().getJobRunningStatus(
					spider.getSettings().getJobID());
		} catch (CrawlerDataServiceException e) {
			e.printStackTrace();
			String message = "Error Getting Canceled Status: " + e.getMessage();
			CrawlerUtils.writeLogEntry(spider.getSettings().getLogFileName(), message);
			// A failed status read stops the worker.
			isCanceled = true;
		}

		return isCanceled;
	}

	/**
	 * Method: isValidSize Desc:check url content length
	 * 
	 * @return valid file size (boolean)
	 */
	private boolean isValidSize(int linkurlSize) {
		// Size test
		return ((linkurlSize > -1) || (linkurlSize == -1 && spider
				.getSettings().isDownloadUnknownFileSize()))
				&& (linkurlSize >= spider.getSettings().getMinimumFileSize() || spider
						.getSettings().getMinimumFileSize() == -1)
				&& (linkurlSize <= spider.getSettings().getMaximumFileSize() || spider
						.getSettings().getMaximumFileSize() == -1);
	}

	/**
	 * Method: updateTotalSize Desc:increments total download size, or stops the
	 * job once the size limit is reached
	 * 
	 * @param size
	 */
	private synchronized void updateTotalSize(int size) {
		// The check comes before the add, so the total can pass the limit by the size of the last
		// file counted.
		synchronized (spider) {
			if (spider.getCrawlSize() >= spider.getSettings()
					.getMaxSizeToDownLoad()) {
				// set job running status to false
				try {
					spider.setStatusCode("FILE SIZE LIMIT REACHED");
					spider.getDataService().setJobRunningStatus(
							spider.getSettings().getJobID(), false);
				} catch (CrawlerDataServiceException e) {
					e.printStackTrace();
				}
			} else {
				spider.setCrawlSize(spider.getCrawlSize() + size);
			}
		}

	}

	/**
	 * Method: updateTotalDocuments Desc:increments total docs, or stops the job
	 * once the document limit is reached
	 */
	private synchronized void updateTotalDocuments() {

		synchronized (spider) {
			if (spider.getCrawlTotalDocs() >= spider.getSettings()
					.getMaxFilesToDownLoad()) {
				try {
					spider.setStatusCode("FILE NUMBER LIMIT REACHED");
					spider.getDataService().setJobRunningStatus(
							spider.getSettings().getJobID(), false);
				} catch (CrawlerDataServiceException e) {
					e.printStackTrace();
				}
			} else {
				spider.setCrawlTotalDocs(spider.getCrawlTotalDocs() + 1);
			}
		}

	}

	/**
	 * Method: pauseThread Desc: generic pauer for thread
	 * 
	 * 
	 */
	private void pauseThread() {
		try {
			// An interrupt is logged and the worker carries on.
			Thread.sleep(spider.getSettings().getPauseMilliseconds());
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Method: stringCount Desc: Counts the matches of a regular expression in
	 * a string
	 * 
	 * @param toMatch
	 *            the expression to look for
	 * @param toSearch
	 *            the string searched
	 * @return int (number of matches)
	 */
	private int stringCount(String toMatch, String toSearch) {
		// toMatch is a regular expression, so special characters must be escaped.
		Pattern p = Pattern.compile(toMatch);
		Matcher m = p.matcher(toSearch);
		int count = 0;
		while (m.find()) {
			count++;
		}
		return count;
	}

}
