/*
 * Stores Binder rows (id, name, comment) in the Binder table over the connection inherited from
 * GenericDao. Each operation checks the connection, prepares a parameterized statement, maps rows
 * through createBinder and releases resources in finally, turning SQLException into DaoException.
 * remove and removeByExample read the row first so they can return what they delete, and findAll
 * sorts its result by name.
 */
package com.fendenor.irisd.persistence.jdbc.dao;

import com.fendenor.irisd.gui.search.binder.model.Binder;
import com.fendenor.irisd.persistence.dao.DaoException;
import com.fendenor.irisd.persistence.dao.GenericDao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.log4j.Logger;

public final class JdbcBinderDao extends GenericDao<Binder, Long>
{
    
    /**
     * Used only when an update fails, to record the cause before it is rethrown.
     */
    private static final Logger LOG = Logger.getLogger(JdbcBinderDao.class);
    
    private static final String TABLE_NAME = "Binder";
    
    public JdbcBinderDao(Connection connection)
    {
        super(connection);
    }
    
    /**
     * Returns a new Binder carrying the database-generated key rather than the argument, so
     * callers should keep the returned object.
     */
    @Override
    public Binder add(Binder addedBinder) throws DaoException
    {
        checkConnection();
        
        // Only NAME and COMMENT are supplied; BINDER_ID comes from the database and is read back
        // through RETURN_GENERATED_KEYS.
        String sql = "insert into " + TABLE_NAME + "(NAME, COMMENT) VALUES(?, ?);";
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        Binder binder = null;
        
        String name = addedBinder.getName();
        String comment = addedBinder.getComment();
        
        try
        {
            preparedStatement = getConnection().prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
            preparedStatement.setString(1, name);
            preparedStatement.setString(2, comment);
            preparedStatement.execute();
            
            resultSet = preparedStatement.getGeneratedKeys();
            
            // A missing generated key is reported as DaoException, and the finally block still
            // closes the statement and key result set.
            if (resultSet != null && resultSet.next())
            {
                long id = resultSet.getLong(1);
                binder = new Binder(id, name, comment);
            }
            else
            {
                throw new DaoException("Couldn't get key");
            }
            
        }
        catch (SQLException sqle)
        {
            throw new DaoException("Couldn't add file type", sqle);
        }
        finally
        {
            close(resultSet, preparedStatement);
        }
        
        return binder;
        
    }
    
    /**
     * Reads the row under the cursor by column name; callers must already have advanced it with
     * next().
     */
    private Binder createBinder(ResultSet resultSet) throws SQLException
    {
        
        long id = resultSet.getLong("BINDER_ID");
        String name = resultSet.getString("NAME");
        String comment = resultSet.getString("COMMENT");
        
        return new Binder(id, name, comment);
        
    }
    
    @Override
    public List<Binder> findAll() throws DaoException
    {
        checkConnection();
        
        // Loads every row in one query; an empty table gives an empty list, which the sort below
        // leaves unchanged.
        String sql = "select * from " + TABLE_NAME + ";";
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        List<Binder> binders = new ArrayList<Binder>();
        
        try
        {
            preparedStatement = getConnection().prepareStatement(sql);
            resultSet = preparedStatement.executeQuery();
            
            if (resultSet != null)
            {
                while (resultSet.next())
                {
                    Binder binder = createBinder(resultSet);
                    binders.add(binder);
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
        
        // Orders by name ignoring case; names equal only when case is ignored fall back to
        // case-sensitive order, so "ABC" precedes "abc" because 'A' (65) is below 'a' (97), and
        // identical names order by ascending id so duplicates keep a fixed order.
        Collections.sort(binders, new Comparator<Binder>()
        {
            
            @Override
            public int compare(Binder b1, Binder b2)
            {
                
                String n1 = b1.getName();
                String n2 = b2.getName();
                
                if (!n1.equalsIgnoreCase(n2))
                {
                    return n1.compareToIgnoreCase(n2);
                }
                else if (n1.equals(n2))
                {
                    return Long.valueOf(b1.getId()).compareTo(Long.valueOf(b2.getId()));
                }
                else
                {
                    return n1.compareTo(n2);
                }
                
            }
            
        });
        
        return binders;
        
    }
    
    @Override
    public Binder findById(Long id) throws DaoException
    {
        checkConnection();
        
        String sql = "select * from " + TABLE_NAME + " where BINDER_ID = ?;";
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        Binder binder = null;
        
        try
        {
            preparedStatement = getConnection().prepareStatement(sql);
            preparedStatement.setLong(1, id);
            resultSet = preparedStatement.executeQuery();
            
            // An id with no row yields null instead of an exception.
            if (resultSet != null && resultSet.next())
            {
                binder = createBinder(resultSet);
            }
            
        }
        catch (SQLException sqle)
        {
            throw new DaoException("Couldn't find binder by id", sqle);
        }
        finally
        {
            close(resultSet, preparedStatement);
        }
        
        return binder;
        
    }
    
    @Override
    public Binder remove(Long id) throws DaoException
    {
        checkConnection();
        
        // Looked up first so a missing id fails with DaoException and the deleted binder can be
        // returned to the caller.
        Binder binder = findById(id);
        
        if (binder == null)
        {
            throw new DaoException("No binder exists");
        }
        
        String sql = "delete from " + TABLE_NAME + " where BINDER_ID = ?;";
        PreparedStatement preparedStatement = null;
        
        try
        {
            preparedStatement = getConnection().prepareStatement(sql);
            preparedStatement.setLong(1, id);
            preparedStatement.execute();
        }
        catch (SQLException sqle)
        {
            throw new DaoException("Couldn't remove binder", sqle);
        }
        finally
        {
            close(null, preparedStatement);
        }
        
        return binder;
    }
    
    @Override
    public Binder removeByExample(Binder removedBinder) throws DaoException
    {
        // Only the example's id is used; its other fields are ignored.
        return remove(removedBinder.getId());
    }
    
    @Override
    public Binder update(Binder updatedBinder) throws DaoException
    {
        checkConnection();
        
        // Writes name and comment to the row with the argument's id; the execute result is not
        // checked, so an id with no row changes nothing and the argument is still returned
        // unchanged.
        String sql = "update " + TABLE_NAME + " set NAME = ?, COMMENT = ? where BINDER_ID = ?;";
        PreparedStatement preparedStatement = null;
        
        try
        {
            preparedStatement = getConnection().prepareStatement(sql);
            preparedStatement.setString(1, updatedBinder.getName());
            preparedStatement.setString(2, updatedBinder.getComment());
            preparedStatement.setLong(3, updatedBinder.getId());
            preparedStatement.execute();
        }
        catch (SQLException sqle)
        {
            LOG.error(sqle);
            throw new DaoException("Couldn't update binder", sqle);
        }
        finally
        {
            close(null, preparedStatement);
        }
        
        return updatedBinder;
        
    }
    
}
