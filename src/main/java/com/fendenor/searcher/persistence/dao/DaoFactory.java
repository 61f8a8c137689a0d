package com.fendenor.searcher.persistence.dao;

import com.fendenor.searcher.repository.Repository;
import com.fendenor.searcher.search.dataservice.filetype.FileType;
import com.fendenor.searcher.search.dataservice.filter.filetype.FileTypeFilter;

/**
 * The DAO factory class that has methods to create the DAO objects, for
 * example getRepositoryDao().
 */
public interface DaoFactory {
    
    /**
     * DAO for file types, keyed by Long id.
     */
    public GenericDao<FileType, Long> getFileTypeDao();
    
    /**
     * DAO for file type filters, keyed by Long id.
     */
    public GenericDao<FileTypeFilter, Long> getFileTypeFilterDao();
    
    /**
     * @return the data access object for repositories
     */
    public GenericDao<Repository, Long> getRepositoryDao();
    
}
