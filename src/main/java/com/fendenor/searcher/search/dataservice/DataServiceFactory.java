/*
 * Declares access to two factories: one for file type data services and one for file type filter
 * data services, the latter through getFilterDataServiceFactory.
 */
package com.fendenor.searcher.search.dataservice;

import com.fendenor.searcher.search.dataservice.filetype.FileTypeDataServiceFactory;
import com.fendenor.searcher.search.dataservice.filter.filetype.FileTypeFilterDataServiceFactory;

public interface DataServiceFactory {

    public FileTypeDataServiceFactory getFileTypeDataServiceFactory();

    public FileTypeFilterDataServiceFactory getFilterDataServiceFactory();
}
