/*
 * Lazily created single factory that owns one FileTypeFilterService. The service is built from the
 * JDBC file type filter DAO when this factory is first created, and the factory reports itself as
 * the FILTER kind.
 */
package com.fendenor.searcher.search.dataservice.filter.filetype;

import com.fendenor.searcher.persistence.jdbc.dao.JdbcDaoFactory;
import com.fendenor.searcher.search.dataservice.generic.GenericDataServiceFactory;

public final class FileTypeFilterDataServiceFactory extends GenericDataServiceFactory<FileTypeFilter, Long> {

    /**
     * Built once per factory instance, so every caller of getFactory shares this service and its
     * DAO.
     */
    private final FileTypeFilterService filterService = new FileTypeFilterService(JdbcDaoFactory.getFactory().getFileTypeFilterDao());
    private static FileTypeFilterDataServiceFactory instance = null;

    private FileTypeFilterDataServiceFactory() {
    }

    /**
     * synchronized so that concurrent first calls cannot create two factories, each with its own
     * service.
     */
    public static synchronized FileTypeFilterDataServiceFactory getFactory() {
        if (instance == null) {
            instance = new FileTypeFilterDataServiceFactory();
        }
        return instance;
    }

    @Override
    public FileTypeFilterService getDataService() {
        return filterService;
    }

    @Override
    public DataServiceType getDataServiceType() {
        return DataServiceType.FILTER;
    }
}
