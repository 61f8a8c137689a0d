/*
 * Lazily created single factory that owns one FileTypeService. The service is built from the file
 * type DAO of the JDBC DAO factory when this factory is first created, and the factory reports
 * itself as the FILE_TYPE kind.
 */
package com.fendenor.searcher.search.dataservice.filetype;

import com.fendenor.searcher.persistence.jdbc.dao.JdbcDaoFactory;
import com.fendenor.searcher.search.dataservice.generic.GenericDataServiceFactory;

public final class FileTypeDataServiceFactory extends GenericDataServiceFactory<FileType, Long> {

    private final FileTypeService fileTypeService = new FileTypeService(JdbcDaoFactory.getFactory().getFileTypeDao());
    private static FileTypeDataServiceFactory instance = null;

    private FileTypeDataServiceFactory() {
    }

    /**
     * synchronized so that concurrent first calls cannot create two factories, each with its own
     * service and DAO.
     */
    public static synchronized FileTypeDataServiceFactory getFactory() {
        if (instance == null) {
            instance = new FileTypeDataServiceFactory();
        }
        return instance;
    }

    @Override
    public FileTypeService getDataService() {
        return fileTypeService;
    }

    @Override
    public DataServiceType getDataServiceType() {
        return DataServiceType.FILE_TYPE;
    }
}
