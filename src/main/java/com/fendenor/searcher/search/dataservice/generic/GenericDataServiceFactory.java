/*
 * Abstract base for factories that each hand out one typed data service and report its kind
 * through DataServiceType. The two final getters let any subclass reach the file-type and filter
 * factories by delegating to their static getFactory methods.
 */
package com.fendenor.searcher.search.dataservice.generic;

import com.fendenor.searcher.search.dataservice.DataService;
import com.fendenor.searcher.search.dataservice.DataServiceFactory;
import com.fendenor.searcher.search.dataservice.filetype.FileTypeDataServiceFactory;
import com.fendenor.searcher.search.dataservice.filter.filetype.FileTypeFilterDataServiceFactory;

import java.io.Serializable;

public abstract class GenericDataServiceFactory<T, ID extends Serializable> implements
		DataServiceFactory {

	/**
	 * The kinds of data service a factory can report.
	 */
	public enum DataServiceType {
		FILE_TYPE, FILTER
	}

	/**
	 * Returns the specific data service
	 * 
	 * @return the data service
	 */
	public abstract DataService<T, ID> getDataService();

	public abstract DataServiceType getDataServiceType();

	public final FileTypeDataServiceFactory getFileTypeDataServiceFactory() {
		return FileTypeDataServiceFactory.getFactory();
	}

	public final FileTypeFilterDataServiceFactory getFilterDataServiceFactory() {
		return FileTypeFilterDataServiceFactory.getFactory();
	}

}
