/*
 * Extends FilterAdder for a FileTypeFilter with a match limit and a check that takes a file type
 * directly.
 */
package com.fendenor.searcher.search.dataservice.filter.filetype;

import com.fendenor.searcher.search.dataservice.filetype.FileType;
import com.fendenor.searcher.search.dataservice.filter.FilterAdder;

public final class FileTypeFilterAdder extends FilterAdder {

    private final FileTypeFilter fileTypeFilter;
    private final long limit;

    private FileTypeFilterAdder() {
        this(null, 0l);
    }

    public FileTypeFilterAdder(FileTypeFilter fileTypeFilter, long limit) {
        super(fileTypeFilter);
        this.fileTypeFilter = fileTypeFilter;
        this.limit = limit;
    }

    public boolean hasExceededLimit() {
        // Example: with limit 5 this turns true at the fifth match; with limit 0 it is true from
        // the start.
        return (getnMatches() >= limit);
    }

    public boolean checkFileType(FileType fileType) {
        // Only matches are counted here, not attempts. As in checkResource, an inactive filter
        // still counts the match but returns false.
        if (fileTypeFilter.hasFileType(fileType)) {
            incrementMatches();
            return (isActive() ? true : false);
        }
        return false;
    }
    
    public static String getResourceField() {
        return FileTypeFilterImpl.getResourceField();
    }
}
