/*
 * Filter specialised to a set of file types. It exposes the types, tests whether one type belongs,
 * and reports an icon location, a default flag and whether it holds no types.
 */
package com.fendenor.searcher.search.dataservice.filter.filetype;

import com.fendenor.searcher.search.dataservice.filetype.FileType;
import com.fendenor.searcher.search.dataservice.filter.Filter;

import java.util.List;

public interface FileTypeFilter extends Filter {

    public List<FileType> getFileTypes();

    public String getIconUri();

    public boolean hasFileType(FileType fileType);

    public boolean isDefault();

    public boolean isEmpty();
}
