package com.fendenor.parser.service.extract.bookmark;

import com.fendenor.parser.service.extract.bookmark.model.Bookmark;
import com.fendenor.parser.service.extract.bookmark.model.BookmarkFinder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

/**
 * Internet Explorer stores bookmarks under .url files.  
 * These .url files are stored under a directory.  This recursively
 * searches the directory and any sub-directories it finds for 
 * bookmarks.
 */
public class IEBookmarkFinder implements BookmarkFinder {
	
	private final String URL_TAG = "url";
	private final String IE_URL = URL_TAG + "=";
	private final String HTTP_TAG = "http";
	/**
	 * This list is filled by findURLFiles, read by findUrls, and reset on each findBookmarks call,
	 * so an instance serves one call at a time.
	 */
	private List<File> urlFiles;

	public List<Bookmark> findBookmarks(File file) throws IOException {

		List<Bookmark> bookmarks = new LinkedList<Bookmark>();
		urlFiles = new LinkedList<File>();
		findURLFiles(file);
		bookmarks = findUrls();

		return bookmarks;
	}

	private List<Bookmark> findUrls() throws IOException {

		List<Bookmark> bmList = new LinkedList<Bookmark>();
		for (File file : urlFiles) {
			BufferedReader reader = new BufferedReader(new FileReader(file));
			try {
				String line = "";
				while (reader.ready()) {
					line = reader.readLine();
					// The "url=" key is matched case-insensitively at the start of a line. The value
					// is used as is as both the URL and the title.
					if (line.toLowerCase().startsWith(IE_URL)) {
						String url = line.substring(IE_URL.length());
						if(url.toLowerCase().startsWith(HTTP_TAG)){
							Bookmark bm = new Bookmark(new URL(url), url , null);
							bmList.add(bm);
						}
					}
				}
			} finally {
				reader.close();
			}
		}

		return bmList;
	}

	private void findURLFiles(File file) {
		// The suffix test is ".url", and only regular files are collected.
		if (file.getAbsolutePath().toLowerCase().endsWith("." + URL_TAG) && file.isFile()) {
			urlFiles.add(file);
		}
		if (file.isDirectory()) {
			String[] subDir = file.list();
			// list() gives null when the directory cannot be read
			if (subDir == null) {
				return;
			}
			// Recursion depth follows directory nesting, and each child path is built from the
			// parent's absolute path.
			for (int i = 0; i < subDir.length; i++) {
				findURLFiles(new File(file.getAbsolutePath()
						+ File.separatorChar + subDir[i]));
			}
		}
	}
}
