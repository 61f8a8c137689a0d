/*
 * Reads a file and returns its Bookmark list; read failures surface as IOException.
 */
package com.fendenor.parser.service.extract.bookmark.model;

import java.io.File;
import java.io.IOException;
import java.util.List;

public interface BookmarkFinder {
    List<Bookmark> findBookmarks(File file) throws IOException;
}
