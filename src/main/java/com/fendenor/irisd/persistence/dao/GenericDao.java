/*
 * Gives every entity DAO one JDBC connection fixed at construction plus shared helpers. Each
 * concrete operation calls checkConnection first and releases its statement and result set through
 * close in a finally block. The abstract methods define the create, read, update and delete
 * contract that subclasses fill in.
 */
package com.fendenor.irisd.persistence.dao;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;

public abstract class GenericDao<Type, ID extends Serializable>
{
    
    private static final Logger LOG = Logger.getLogger(GenericDao.class);
    
    /**
     * Shared by all operations of this DAO and never replaced, so once it is closed every later
     * call fails in checkConnection.
     */
    private final Connection connection;
    
    public GenericDao(Connection connection)
    {
        this.connection = connection;
    }
    
    /**
     * Treats a missing and a closed connection alike, and wraps a failure of isClosed itself, so
     * callers see DaoException rather than SQLException from this check.
     */
    protected final void checkConnection() throws DaoException
    {
        try
        {
            if (connection == null || connection.isClosed())
            {
                LOG.debug("The connection is null or closed");
                throw new DaoException("Connection closed or null");
            }
        }
        catch (SQLException sqle)
        {
            LOG.error(sqle);
            throw new DaoException("Connection corrupted", sqle);
        }
    }
    
    /**
     * Either argument may be null, and a close failure is only logged, so the statement is still
     * closed even when closing the result set fails.
     */
    protected final void close(ResultSet resultSet, PreparedStatement preparedStatement)
    {
        if (resultSet != null)
        {
            try
            {
                resultSet.close();
            }
            catch (SQLException sqle)
            {
                LOG.error(sqle);
            }
        }
        
        if (preparedStatement != null)
        {
            try
            {
                preparedStatement.close();
            }
            catch (SQLException sqle)
            {
                LOG.error(sqle);
            }
        }
    }
    
    public abstract Type add(Type addedType) throws DaoException;
    
    public abstract Type remove(ID id) throws DaoException;
    
    public abstract Type removeByExample(Type removedType) throws DaoException;
    
    public abstract Type update(Type updatedType) throws DaoException;
    
    public abstract Type findById(ID id) throws DaoException;
    
    public abstract List<Type> findAll() throws DaoException;
    
    public final Connection getConnection()
    {
        return connection;
    }
    
}
