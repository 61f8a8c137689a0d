/*
 * Provides one lazily created DAO factory whose single JDBC connection, taken from JdbcUtility at
 * construction, is shared by every DAO it hands out.
 */
package com.fendenor.searcher.persistence.jdbc.dao;

import com.fendenor.searcher.persistence.dao.DaoFactory;
import com.fendenor.searcher.persistence.dao.GenericDao;
import com.fendenor.searcher.repository.Repository;
import com.fendenor.searcher.search.dataservice.filetype.FileType;
import com.fendenor.searcher.search.dataservice.filter.filetype.FileTypeFilter;

import java.sql.Connection;

public final class JdbcDaoFactory implements DaoFactory {

    /**
     * Set on the first getFactory call and kept for the life of the class.
     */
    private static JdbcDaoFactory factory = null;
    
    private Connection connection = null;
    
    //not to be instantiated in other way.
    private JdbcDaoFactory(){
        connection = JdbcUtility.getConnection();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance and one connection.
     */
    public static synchronized JdbcDaoFactory getFactory() {
        if (factory == null) {
            factory = new JdbcDaoFactory();
            // Runs once, after factory is set, so a nested getFactory call on this thread during
            // loading gets this instance, since the lock is reentrant, rather than building
            // another.
            JdbcUtility.loadFilters();
        }
        return factory;
    }
    
    //returns JdbcFileTypeDao
    public GenericDao<FileType, Long> getFileTypeDao() {
        // Each call returns a new DAO, and all of them use the same connection.
        return new JdbcFileTypeDao(connection);
    }
    
    /**
     * Returns JdbcFileTypeFilterDao.
     */
    public GenericDao<FileTypeFilter, Long> getFileTypeFilterDao() {
        return new JdbcFileTypeFilterDao(connection);
    }
    
    /**
     * Returns JdbcRepositoryDao.
     */
    public GenericDao<Repository, Long> getRepositoryDao() {
        return new JdbcRepositoryDao(connection);
    }
}
