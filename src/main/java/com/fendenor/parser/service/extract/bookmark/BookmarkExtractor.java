package com.fendenor.parser.service.extract.bookmark;

import com.fendenor.parser.service.exceptions.DirectoryUnavailableException;
import com.fendenor.parser.service.exceptions.ParserErrorException;
import com.fendenor.parser.service.extract.bookmark.model.Bookmark;
import com.fendenor.parser.service.extract.bookmark.model.BookmarkFinder;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

/**
 * A Service facade for dealing with Bookmarks.  This will work with 
 * Firefox and IE browsers to pull out the bookmarks listed in 
 * the browsers
 */
public class BookmarkExtractor {

	/**
	 * Get the URLs for the bookmarks
	 * @param file - The file or directory containing the bookmarks.
	 * @return A List of the bookmarks represented as Bookmark objects.
	 * @throws DirectoryUnavailableException 
	 * @throws ParserErrorException 
	 */
	public List<Bookmark> getBookmarks(File file) throws ParserErrorException, 
			DirectoryUnavailableException {
		
		// A missing path is rejected before any type check.
		if(!file.exists())
			throw new ParserErrorException("The file: " 
					+ file.getAbsolutePath() + " does not exist.");
		
		List<Bookmark> bookmarks = new LinkedList<Bookmark>();
		BookmarkFinder bf = null;
		try {
			// A file whose path ends in "html" (any case) goes to the Firefox finder, and any
			// directory goes to the IE finder. Everything else is rejected, including ".htm"
			// files.
			if(file.isFile() && file.getAbsolutePath().toLowerCase().endsWith("html")){
				bf = new FirefoxBookmarkFinder();
				bookmarks = bf.findBookmarks(file);
			} else if(file.isDirectory()){
				// An unreadable directory raises DirectoryUnavailableException rather than
				// ParserErrorException.
				if(!file.canRead())
					throw new DirectoryUnavailableException("The directory: " 
						+ file.getAbsolutePath() + " could not be read.");
				bf = new IEBookmarkFinder();
				bookmarks = bf.findBookmarks(file);
			} else {
				throw new ParserErrorException("The file: " 
						+ file.getAbsolutePath() + " is not a valid file or directory.");
			}
		} catch (IOException e) {
			// MalformedURLException is an IOException, so bad bookmark URLs are also wrapped here.
			throw new ParserErrorException(e.getMessage());
		}
		
		return bookmarks;
	}
}
