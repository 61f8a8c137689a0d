package com.fendenor.searcher.persistence.dao;

import com.fendenor.searcher.persistence.exceptions.DaoException;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Generic data access object class. All data access objects should extend this
 * 
 * @param <Type>
 * @param <ID>
 */
public abstract class GenericDao<Type, ID extends Serializable> {
    
    private static final Logger LOG = Logger.getLogger(GenericDao.class);
    
    /**
     * Shared by all operations of this DAO and never closed by this class.
     */
    private final Connection connection;
    
    public GenericDao(Connection connection) {
        this.connection = connection;
    }
    
    /**
     * Argument checks on operations that require a database connection
     * 
     * @throws DaoException
     */
    protected final void checkConnection() throws DaoException {
        // A null or closed connection throws DaoException. An SQLException from isClosed is
        // wrapped as a corrupted connection.
        try {
            if (connection == null || connection.isClosed()) {
                LOG.debug("The connection is null or closed");
                throw new DaoException("Connection closed or null");
            }
        } catch (SQLException e) {
            LOG.error(e);
            throw new DaoException("Connection corrupted", e);
        }
    }
    
    /**
     * SQL helper for closing the statement and result set.
     * 
     * @param resultSet
     *            The result set for a query
     * @param statement
     *            The statement for a query
     */
    protected final void close(final ResultSet resultSet,
            final PreparedStatement statement) {
        // Each close is attempted on its own, so a failure closing the result set still lets the
        // statement close.
        if (resultSet != null) {
            try {
                resultSet.close();
            } catch (SQLException e) {
                LOG.error(e);
            }
        }
        if (statement != null) {
            try {
                statement.close();
            } catch (SQLException e) {
                LOG.error(e);
            }
        }
    }
    
    /**
     * Retrieve and return all the instances of a given object from the database
     * 
     * @throws DaoException
     */
    public abstract List<Type> findAll() throws DaoException;
    
    /**
     * Retrieve an object that was previously persisted to the database using
     * the indicated id as primary key
     */
    public abstract Type findById(final ID id) throws DaoException;
    
    /**
     * @return the connection to the database
     */
    public final Connection getConnection() {
        return connection;
    }
    
    /**
     * Is this id being used by another data element?
     * 
     * @param id
     * @throws DaoException
     */
    public abstract boolean isUsed(final ID id) throws DaoException;
    
    /**
     * Does this generic check to see if a given table is
     * using a given id, such as in a foreign key.
     * 
     * @param id
     *            The id to look for
     * @param childTableName
     *            The table to look in
     * @param foreignColumn
     *            The column that is a foreign key
     * @return True if this id is being used
     * @throws DaoException
     *             If a db error occurs
     */
    protected final boolean isUsed(final ID id, final String childTableName,
            final String foreignColumn) throws DaoException {
        // Checked before the id type, so a missing connection throws even for non-Long ids.
        checkConnection();
        
        // Only Long ids are supported; other id types report unused without querying.
        if (!(id instanceof Long)) {
            return false;
        }
        
        // Table and column names are joined into the SQL text and only the id is bound. For
        // example, table "x" and column "y" give "select * from x where y = ?;".
        final String sql = "select * from " + childTableName + " where "
                + foreignColumn + " = ?;";
        
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            statement = getConnection().prepareStatement(sql);
            statement.setLong(1, (Long) id);
            resultSet = statement.executeQuery();
            // One matching row is enough to count the id as used; the remaining rows are not read.
            if (resultSet != null && resultSet.next()) {
                // The id is being used
                return true;
            }
            // The id isn't being used
            return false;
        } catch (SQLException e) {
            final String message = "Couldn't check if filter is being used";
            LOG.error(message, e);
            throw new DaoException(message, e);
        } finally {
            // Runs on the early returns too, so the result set and statement are always closed.
            close(resultSet, statement);
        }
    }
    
    /**
     * Remove the instance of the given object in the database with the given
     * id.
     */
    public abstract Type remove(final ID id) throws DaoException;
    
    /**
     * Remove the instance of the given object in the database with the same
     * id as the argument.
     * 
     * @param object
     */
    public abstract Type removeByExample(final Type object)
            throws DaoException;
    
    /**
     * Saves an object of the specified type to the database with the provided
     * attributes
     */
    public abstract Type update(final Type object) throws DaoException;
    
    /**
     * Add a new instance of this object to the database
     * @param object
     * @throws DaoException
     */
    public abstract Type add(final Type object) throws DaoException;
    
}
