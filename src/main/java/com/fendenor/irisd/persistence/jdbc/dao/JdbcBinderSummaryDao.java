/*
 * Stores BinderSummary rows in the Binder_Summary table, each linked to a binder by BINDER_ID with
 * a name, comment and uri. Each operation checks the inherited connection, runs one parameterized
 * statement, maps rows through createBinderSummary and closes resources in finally, wrapping
 * SQLException in DaoException. Unlike the binder and document DAOs, findAll returns rows in the
 * order the database delivers them, with no sorting.
 */
package com.fendenor.irisd.persistence.jdbc.dao;

import com.fendenor.irisd.gui.search.binder.model.BinderSummary;
import com.fendenor.irisd.persistence.dao.DaoException;
import com.fendenor.irisd.persistence.dao.GenericDao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public final class JdbcBinderSummaryDao extends GenericDao<BinderSummary, Long>
{
    
    /**
     * Used only to trace which summary id remove is asked to delete.
     */
    private static final Logger LOG = Logger.getLogger(JdbcBinderSummaryDao.class);
    
    private static final String TABLE_NAME = "Binder_Summary";
    
    public JdbcBinderSummaryDao(Connection connection)
    {
        super(connection);
    }
    
    @Override
    public BinderSummary add(BinderSummary addedBinderSummary) throws DaoException
    {
        checkConnection();
                
        // Four placeholders for the columns in this order; BINDER_SUMMARY_ID is generated by the
        // database and read back through RETURN_GENERATED_KEYS.
        String sql = "insert into " + TABLE_NAME + "(BINDER_ID, NAME, COMMENT, URI) VALUES(?, ?, ?, ?);";
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        BinderSummary binderSummary = null;
        
        long binderId = addedBinderSummary.getBinderId();
        String name = addedBinderSummary.getName();
        String comment = addedBinderSummary.getComment();
        String uri = addedBinderSummary.getUri();
        
        try
        {
            preparedStatement = getConnection().prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
            preparedStatement.setLong(1, binderId);
            preparedStatement.setString(2, name);
            preparedStatement.setString(3, comment);
            preparedStatement.setString(4, uri);
            preparedStatement.execute();
            
            resultSet = preparedStatement.getGeneratedKeys();
            
            // The result is a new BinderSummary combining the generated key with the argument's
            // values; no key means DaoException, and finally still closes the statement and key
            // result set.
            if (resultSet != null && resultSet.next())
            {
                long id = resultSet.getLong(1);
                binderSummary = new BinderSummary(id, binderId, name, comment, uri);
            }
            else
            {
                throw new DaoException("Couldn't get key");
            }
            
        }
        catch (SQLException sqle)
        {
            throw new DaoException("Couldn't add binder summary", sqle);
        }
        finally
        {
            close(resultSet, preparedStatement);
        }
        
        return binderSummary;
        
    }
        
    @Override
    public List<BinderSummary> findAll() throws DaoException
    {
        checkConnection();
        
        // Returns the summaries of every binder in one list; an empty table yields an empty list,
        // not null.
        String sql = "select * from " + TABLE_NAME + ";";
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        List<BinderSummary> binderSummaries = new ArrayList<BinderSummary>();
        
        try
        {
            preparedStatement = getConnection().prepareStatement(sql);
            resultSet = preparedStatement.executeQuery();
            
            if (resultSet != null)
            {
                while (resultSet.next())
                {
                    BinderSummary binderSummary = createBinderSummary(resultSet);
                    binderSummaries.add(binderSummary);
                }
            }
            
        }
        catch (SQLException sqle)
        {
            throw new DaoException("Couldn't find all", sqle);
        }
        finally
        {
            close(resultSet, preparedStatement);
        }
        
        // Order is whatever the query returns, since the select has no order by and nothing sorts
        // the list.
        return binderSummaries;
        
    }
    
    @Override
    public BinderSummary findById(Long id) throws DaoException
    {
        checkConnection();
        
        String sql = "select * from " + TABLE_NAME + " where BINDER_SUMMARY_ID = ?;";
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        BinderSummary binderSummary = null;
        
        try
        {
            preparedStatement = getConnection().prepareStatement(sql);
            preparedStatement.setLong(1, id);
            resultSet = preparedStatement.executeQuery();
            
            // A missing id yields null; remove uses that to reject unknown ids.
            if (resultSet != null && resultSet.next())
            {
                binderSummary = createBinderSummary(resultSet);
            }
            
        }
        catch (SQLException sqle)
        {
            throw new DaoException("Couldn't find binder summary by id", sqle);
        }
        finally
        {
            close(resultSet, preparedStatement);
        }
        
        return binderSummary;
        
    }
    
    /**
     * Reads the current row by column name; the caller must have advanced the cursor with next().
     */
    private BinderSummary createBinderSummary(ResultSet resultSet) throws SQLException
    {
        
        long id = resultSet.getLong("BINDER_SUMMARY_ID");
        long binderId = resultSet.getLong("BINDER_ID");
        String name = resultSet.getString("NAME");
        String comment = resultSet.getString("COMMENT");
        String uri = resultSet.getString("URI");
        
        return new BinderSummary(id, binderId, name, comment, uri);
        
    }
    
    @Override
    public BinderSummary remove(Long id) throws DaoException
    {
        
        // Logged before the connection check, so the attempt is recorded even when the connection
        // is closed.
        LOG.debug("Remove binder summary: " + id);
        
        checkConnection();
        
        // Looked up before the delete so an unknown id fails with DaoException and the deleted
        // summary can be returned.
        BinderSummary binderSummary = findById(id);
        
        if (binderSummary == null)
        {
            throw new DaoException("No summary exists");
        }
        
        String sql = "delete from " + TABLE_NAME + " where BINDER_SUMMARY_ID = ?;";
        PreparedStatement preparedStatement = null;
        
        try
        {
            preparedStatement = getConnection().prepareStatement(sql);
            preparedStatement.setLong(1, id);
            preparedStatement.execute();
        }
        catch (SQLException sqle)
        {
            throw new DaoException("Couldn't remove summary", sqle);
        }
        finally
        {
            close(null, preparedStatement);
        }
        
        return binderSummary;
        
    }
    
    @Override
    public BinderSummary removeByExample(BinderSummary removedBinderSummary) throws DaoException
    {
        // Only the example's id is used to pick the row.
        return remove(removedBinderSummary.getId());
    }
    
    @Override
    public BinderSummary update(BinderSummary updatedBinderSummary) throws DaoException
    {
        checkConnection();
        
        // Rewrites every column from the argument, including BINDER_ID, so a summary can be moved
        // to another binder and any field left unset on the argument is written as it stands.
        String sql = "update " + TABLE_NAME + " set BINDER_ID = ?, NAME = ?, COMMENT = ?, URI = ?"
                + " where BINDER_SUMMARY_ID = ?;";
        PreparedStatement preparedStatement = null;
        
        try
        {
            preparedStatement = getConnection().prepareStatement(sql);
            preparedStatement.setLong(1, updatedBinderSummary.getBinderId());
            preparedStatement.setString(2, updatedBinderSummary.getName());
            preparedStatement.setString(3, updatedBinderSummary.getComment());
            preparedStatement.setString(4, updatedBinderSummary.getUri());
            preparedStatement.setLong(5, updatedBinderSummary.getId());
            // The updated row count is not checked, so an id with no row changes nothing and the
            // argument is still returned.
            preparedStatement.execute();
        }
        catch (SQLException sqle)
        {
            throw new DaoException("Couldn't update summary", sqle);
        }
        finally
        {
            close(null, preparedStatement);
        }
        
        return updatedBinderSummary;
        
    }
    
}
