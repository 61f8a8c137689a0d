package com.fendenor.webcrawler.core;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collection;
import java.util.Iterator;

import org.apache.commons.io.FileUtils;

/**
 * Most helpers are static synchronized on this class. Connecting, retrying, saving and logging
 * therefore run one worker at a time across the whole crawl.
 */
public class CrawlerUtils {

	/**
	 * Method: getValidConnection Desc: Tests if URL is valid, responds if it is
	 * IN: url OUTPUT: HttpURLConnection object if url is active, otherwise null
	 * value
	 */
	public static synchronized HttpURLConnection getValidConnection(URL url,
			String logFileName) {
		HttpURLConnection httpConnection = null;

		try {

			URLConnection urlConnection = url.openConnection();
			// The read timeout matches the connect timeout.
			urlConnection.setConnectTimeout(30000);
			urlConnection.setReadTimeout(urlConnection.getConnectTimeout());
			urlConnection.connect();


			if (urlConnection instanceof HttpURLConnection == false) {
				writeLogEntry(logFileName, "Not a valid HTTP connection object: " + url);
				return null;
			}

			httpConnection = (HttpURLConnection) urlConnection;

			// check response fields
			int respCode = httpConnection.getResponseCode();
			urlConnection = null;
			// HttpURLConnection follows same-protocol redirects by default, so 301 and 302 are
			// accepted for cases it does not follow.
			if (respCode == 200 || respCode == 301 || respCode == 302) {
				return httpConnection;
			}
			writeLogEntry(logFileName, "Invalid response code: " + respCode + " "	+ url);
			httpConnection.disconnect();
			httpConnection = null;
		} catch (IOException ioexception) {

			writeLogEntry(logFileName, "Cannot connect to " + url + ": "
					+ ioexception.getMessage());
			if (httpConnection != null) {
				httpConnection.disconnect();
				httpConnection = null;
			}
			return null;
		} catch (Exception e) {
			writeLogEntry(logFileName, "Generic Connection Exception: "	+ e.getMessage());
		}

		return null;

	}

	/**
	 * Method: getConnectionInputStream Desc: Populates and returns the
	 * inputstream object for reading from a connection.<br>
	 * Waits before attempting to make a new one over if not
	 * successful(3-attempts) <b>INPUT: connection object <b>OUTPUT: an
	 * inputstream (of null if it error 3 times)
	 */
	public static synchronized InputStream getConnectionInputStream(
			HttpURLConnection connection, String logFileName) {
		InputStream inputstream = null;

		int attempt = 0; // counter for attempts

		// could be something wrong with connection - try up to 3-times
		while (attempt < 3) {

			try {
				inputstream = connection.getInputStream();
				return inputstream; // don't loop again if getInputStream is
						            // successful
			} catch (IOException ioException) {
				writeLogEntry(logFileName, "Error opening connection try #" + attempt + ""	+ ioException.getMessage());

				// pause before next attempt
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return inputstream;
				}
			}

			attempt++; // increment count above is the case was IOException

		}

		return inputstream;
	}

	/**
	 * Method: urlToLocalFile Desc: Generates a file object corresponding to a
	 * URL on the local file system.<br>
	 * 
	 * <b> Converts their name/path to save on local filesystem with non-alphanumeric
	 * characters removed from the query and a .html file name added to html files INPUT:
	 * File(added to localpath), url, boolean (if append a .html file name), long
	 * jobID OUTPUT: a file object location on local file system
	 * 
	 */
	public static synchronized File urlToLocalFile(File basepath, URL url,
			boolean appendFileName, long jobID) {

		// get port (-1 if none)
		String strPort;
		if (url.getPort() != -1) {
			strPort = ":" + url.getPort();
		} else {
			strPort = "";
		}

		String urlQueryString= url.getQuery();
		if (urlQueryString != null) {  
			urlQueryString = urlQueryString.replaceAll("[^a-zA-Z0-9]", "");
		}else{
			urlQueryString ="";
		}
			
			String urlPath=	url.getPath();
			
			// The site folder is named after the URL's authority (host[:port]), the folder the
			// crawled site is indexed from and that a hit's web URL is rebuilt from.
			String localpathname = url.getHost()
				+ strPort  + urlPath	+ urlQueryString;

			// check for paths that exceed 150 length
		if (localpathname.length() > 150) {
			localpathname = url.getHost() + strPort
					+ "/over-length-content" + urlQueryString;
		}

		// Without a file name "example.com" becomes "example.com/index.html".
		// "example.com/docs/page" becomes a folder "page" holding "page.html".
		if (appendFileName) {// separator
			String tempFileName = "";
			if (localpathname.endsWith("/") != true) {
				// store file name
				if (localpathname.toString().lastIndexOf("/") != -1) {
					tempFileName = localpathname.toString().substring(
							localpathname.toString().lastIndexOf("/"),
							localpathname.toString().length());
				}
				localpathname += "/";
			} else {
				tempFileName = localpathname.toString().substring(0,localpathname.toString().length() - 1);
			}
			// test to see if file contained file name
			if (tempFileName.toString().lastIndexOf("/") == -1) {
				tempFileName = "index";
			} else {
				// strip out path
				tempFileName = tempFileName.toString().substring(
						tempFileName.toString().lastIndexOf("/"),
						tempFileName.toString().length());
			}
			localpathname += tempFileName + ".html";
		}

		String newPath = null;

		// clean out url encoded values
		if (localpathname.contains("%")) {
			newPath = replaceUrlEscapeSequences(localpathname);
		} else {
			newPath = localpathname;
		}

		// drop '.' and '..' segments so the file stays below the base path
		newPath = removeDotSegments(newPath);

		// create a file object
		return new File(basepath, newPath);
	}

	/**
	 * Method: saveToDisk Desc: Writes URL contents to file on disk, using
	 * urlToLocalFile
	 * 
	 * 
	 */
	public static synchronized void saveToDisk(InputStream inputstream, File outputfile, String logFileName) {

		FileOutputStream fileoutputstream = null;
		try {
			// make sure path exists
			outputfile.getParentFile().mkdirs();
			// Write downloaded contents to file
			fileoutputstream = new FileOutputStream(outputfile);
			// save to file
			byte buffer[] = new byte[Crawler.STREAM_BUFFER_SIZE];
			int bytesRead;
			// Copies until read returns -1. The streams are always closed; a partial file is removed.
			while ((bytesRead = inputstream.read(buffer)) >= 0) {
				fileoutputstream.write(buffer, 0, bytesRead);
			}

			// clean up close connections
			fileoutputstream.close();
			fileoutputstream = null;
			inputstream.close();
		} catch (FileNotFoundException fnfe) {
			writeLogEntry(logFileName, fnfe.toString());
		} catch (IOException ioexception) {
			writeLogEntry(logFileName, ioexception.toString());
		} finally {
			if (fileoutputstream != null) {
				try {
					fileoutputstream.close();
				} catch (IOException e) {
				}
				outputfile.delete();
			}
			try {
				inputstream.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Method: StringContainsToken Desc: Checks if test string ends in a string
	 * within tokens File extensions are allowed INPUT: testString, tokens (must be
	 * collection)
	 * 
	 */
	public static boolean stringContainsToken(String testString,
			Collection<String> tokens) {

		boolean result = false;
		for (Iterator<String> iterator = tokens.iterator(); iterator.hasNext();) {
			String token = iterator.next();
			// Suffix match: the token ".htm" does not match "page.html".
			if (testString.endsWith(token)) {
				result = true;
				token = null;
				break;
			}
		}

		return result;
	}
	
	
	public static synchronized void writeLogEntry(String logFileName, String logEntry) {
		try {
			// logFileName must contain '/'. The part before the last '/' is created as the log
			// directory.
			java.io.File crawlerLogFile = new java.io.File(logFileName.substring(0, logFileName.lastIndexOf("/")));
			if (!crawlerLogFile.exists()) {
				crawlerLogFile.mkdirs();
			}
			crawlerLogFile = null;
			BufferedWriter out;
			// Opened in append mode on every call. The class lock keeps lines from different
			// workers from interleaving.
			out = new BufferedWriter(new FileWriter(logFileName, true));
			out.write("[" + java.lang.Thread.currentThread().getName() + "] " + logEntry
							+ java.lang.System.getProperty("line.separator"));
			out.close();
			out = null;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Method: addToQueueDirectory Desc: A directory holding file templates(os
	 * independant) pending indexing
	 * 
	 * @param fileName
	 *            , url
	 * 
	 */
	public static synchronized void addToQueueDirectory(String fileName,
			CrawlerURL saveCrawlURL) {
		File queueFile = new File(fileName);
		// make sure path exists
		queueFile.getParentFile().mkdirs();
		queueFile = null;
		try {

			// An existing file with this name is overwritten.
			OutputStream os = new FileOutputStream(fileName);
			fileName = null;
			ObjectOutput oo = new ObjectOutputStream(os);

			oo.writeObject(saveCrawlURL);
			oo.close();
			os.close();

			oo = null;
			os = null;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Method: readFromQueueDirectory Desc: Returns the next crawlURL object
	 * stored in the queue directory and removes its file
	 * 
	 * @param queueDir
	 * @return the next queued url, or null if none could be read
	 * 
	 */
	public static synchronized CrawlerURL readFromQueueDirectory(File queueDir) {
		File readFile = null;
		InputStream is = null;
		try {

			// listFiles order is unspecified, so the queue is not first-in, first-out.
			File[] files = queueDir.listFiles();
			if (files.length == 0) {
				return null;
			}
			readFile = files[0];

			is = new FileInputStream(readFile);
			ObjectInput oi = new ObjectInputStream(is);
			Object newObj = oi.readObject();
			oi.close();
			oi = null;

			// The file is deleted under the class lock, so no other caller can read the same
			// entry. On a read failure the file is removed and null is returned.
			readFile.delete();
			readFile = null;
			is.close();
			is = null;
			System.gc();

			return (CrawlerURL) newObj;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}

		if (readFile != null) {
			readFile.delete();
		}
		return null;

	}

	/**
	 * Method: deleteDir Desc: Deletes a directory
	 * 
	 * @param dir
	 * 
	 */

	public static synchronized void deleteDir(File dir) {
		if (dir.isDirectory()) {
			try {
				FileUtils.deleteDirectory(dir);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	
	/**
	 * Method: replaceUrlEscapeSequences Desc: Removes url escape sequences
	 * (%XX) from a string
	 * 
	 * @param urlToFix
	 * @return String
	 * 
	 */

	private static String replaceUrlEscapeSequences(String urlToFix) {
		return urlToFix.replaceAll("[%]\\w\\w", "");
	}

	/**
	 * Method: removeDotSegments Desc: Removes '.' and '..' segments from a
	 * relative path
	 * 
	 * @param path
	 * @return String
	 * 
	 */

	private static String removeDotSegments(String path) {
		// The -1 limit keeps trailing empty segments, so a trailing '/' survives. "a/../b/./c"
		// becomes "a/b/c": dot segments are dropped, not resolved.
		String[] segments = path.split("[/\\\\]", -1);
		StringBuilder result = new StringBuilder();
		boolean first = true;
		for (String segment : segments) {
			if (segment.equals(".") || segment.equals("..")) {
				continue;
			}
			if (!first) {
				result.append('/');
			}
			result.append(segment);
			first = false;
		}
		return result.toString();
	}


}
