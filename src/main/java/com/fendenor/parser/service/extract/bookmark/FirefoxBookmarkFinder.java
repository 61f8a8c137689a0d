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
 * Bookmarks are stored in Firefox in html format.  This finder reads
 * the bookmark entries of such an .html file and collects the
 * http links together with their titles.
 */
public class FirefoxBookmarkFinder implements BookmarkFinder{

	private final String FF_BM_TAG = "<DT>";
	private final String HREF_TAG = "<a href=\"";
	private final String HREF_END_TAG = "\">";
	private final String HREF_CLOSE_TAG = "</a>";
	private final String HTTP = "http";

	public List<Bookmark> findBookmarks(File file) throws IOException {

		List<Bookmark> bookmarks = new LinkedList<Bookmark>();
		BufferedReader reader = new BufferedReader(new FileReader(file));

		try {
			while (reader.ready()) {
				String line = reader.readLine();
				// The "<DT>" match is case-sensitive. Only the first link after it on a line is
				// considered.
				if (line.contains(FF_BM_TAG)) {
					String bookmark = line.substring(line.indexOf(FF_BM_TAG)
							+ FF_BM_TAG.length(), line.length());
					String[] temp = bookmark.toLowerCase().split(HREF_TAG);
					// split the file to one or more elements. If one element
					// exists the bookmark is invalid.
					// (i.e. there was no split, thus no embedded url)
					if (temp.length > 1) {
						String linkText = bookmark.substring(bookmark.toLowerCase()
								.indexOf(HREF_TAG) + HREF_TAG.length());
						String bookmarkLink = linkText.substring(0, linkText
								.indexOf('"'));

						// The title keeps its original case and is the text between the last "\">" and
						// the first "</a>". A line without "</a>" makes this throw
						// StringIndexOutOfBoundsException, which is not caught here.
						String titleText = bookmark.substring(bookmark
								.lastIndexOf(HREF_END_TAG)
								+ HREF_END_TAG.length(), bookmark.toLowerCase()
								.indexOf(HREF_CLOSE_TAG));
						// Only http and https links are kept.
						if(bookmarkLink.toLowerCase().startsWith(HTTP)){
							Bookmark bm = new Bookmark(
									new URL(bookmarkLink), titleText, null);
							bookmarks.add(bm);
						}
					
					}

				}
			}
		} finally {
			reader.close();
		}
		return bookmarks;
	}
}
