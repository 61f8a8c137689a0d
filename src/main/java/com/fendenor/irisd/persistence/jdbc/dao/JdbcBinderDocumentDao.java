/*
 * Stores BinderDocument rows in the Binder_Document table, each tied to a binder through BINDER_ID
 * and carrying a name, comment, uri and real uri. Each operation checks the connection, runs one
 * parameterized statement, maps rows with createBinderDocument and closes resources in finally,
 * turning SQLException into DaoException. findAll returns the documents of all binders together,
 * sorted by name.
 */
package com.fendenor.irisd.persistence.jdbc.dao;

import com.fendenor.irisd.gui.search.binder.model.BinderDocument;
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

public final class JdbcBinderDocumentDao extends GenericDao<BinderDocument, Long>
{
    
    private static final String TABLE_NAME = "Binder_Document";
    
    public JdbcBinderDocumentDao(Connection connection)
    {
        super(connection);
    }
    
    @Override
    public BinderDocument add(BinderDocument addedBinderDocument) throws DaoException
    {
        checkConnection();
        
        // Five placeholders; the setter indexes below must keep this column order, and
        // BINDER_DOCUMENT_ID is left for the database to generate.
        String sql = "insert into " + TABLE_NAME + "(BINDER_ID, NAME, COMMENT, URI, REAL_URI) VALUES(?, ?, ?, ?, ?);";
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        BinderDocument binderDocument = null;
        
        // Read once so the same values go into both the insert and the returned object.
        long binderId = addedBinderDocument.getBinderId();
        String name = addedBinderDocument.getName();
        String comment = addedBinderDocument.getComment();
        String uri = addedBinderDocument.getUri();
        String realUri = addedBinderDocument.getRealUri();
        
        try
        {
            // RETURN_GENERATED_KEYS makes getGeneratedKeys below return the new
            // BINDER_DOCUMENT_ID.
            preparedStatement = getConnection().prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
            preparedStatement.setLong(1, binderId);
            preparedStatement.setString(2, name);
            preparedStatement.setString(3, comment);
            preparedStatement.setString(4, uri);
            preparedStatement.setString(5, realUri);
            preparedStatement.execute();
            
            resultSet = preparedStatement.getGeneratedKeys();
            
            // The returned document combines the generated key with the argument's values; without
            // a key the call fails with DaoException and the statement is still closed in finally.
            if (resultSet != null && resultSet.next())
            {
                long id = resultSet.getLong(1);
                binderDocument = new BinderDocument(id, binderId, name, comment, uri, realUri);
            }
            else
            {
                throw new DaoException("Couldn't get key");
            }
            
        }
        catch (SQLException sqle)
        {
            throw new DaoException("Couldn't add binder document", sqle);
        }
        finally
        {
            close(resultSet, preparedStatement);
        }
        
        return binderDocument;
        
    }
    
    /**
     * Maps the row under the cursor by column name, so the column order of select * does not
     * matter; the caller must already have called next().
     */
    private BinderDocument createBinderDocument(ResultSet resultSet) throws SQLException
    {
        
        long id = resultSet.getLong("BINDER_DOCUMENT_ID");
        long binderId = resultSet.getLong("BINDER_ID");
        String name = resultSet.getString("NAME");
        String comment = resultSet.getString("COMMENT");
        String uri = resultSet.getString("URI");
        String realUri = resultSet.getString("REAL_URI");
        
        return new BinderDocument(id, binderId, name, comment, uri, realUri);
        
    }
    
    @Override
    public List<BinderDocument> findAll() throws DaoException
    {
        checkConnection();
        
        // No filter by binder is applied, so documents of every binder come back together.
        String sql = "select * from " + TABLE_NAME + ";";
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        List<BinderDocument> binderDocuments = new ArrayList<BinderDocument>();
        
        try
        {
            preparedStatement = getConnection().prepareStatement(sql);
            resultSet = preparedStatement.executeQuery();
            
            if (resultSet != null)
            {
                while (resultSet.next())
                {
                    BinderDocument binderDocument = createBinderDocument(resultSet);
                    binderDocuments.add(binderDocument);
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
        
        // Name comparison ignoring case comes first, e.g. "alpha" before "Beta"; names differing
        // only in case fall back to case-sensitive order ("Doc" before "doc"), and exactly equal
        // names order by ascending id so duplicates keep a fixed order.
        Collections.sort(binderDocuments, new Comparator<BinderDocument>()
        {
            
            @Override
            public int compare(BinderDocument bd1, BinderDocument bd2)
            {
                
                String n1 = bd1.getName();
                String n2 = bd2.getName();
                
                if (!n1.equalsIgnoreCase(n2))
                {
                    return n1.compareToIgnoreCase(n2);
                }
                else if (n1.equals(n2))
                {
                    return Long.valueOf(bd1.getId()).compareTo(Long.valueOf(bd2.getId()));
                }
                else
                {
                    return n1.compareTo(n2);
                }
                
            }
            
        });
        
        return binderDocuments;
        
    }
    
    @Override
    public BinderDocument findById(Long id) throws DaoException
    {
        checkConnection();
        
        String sql = "select * from " + TABLE_NAME + " where BINDER_DOCUMENT_ID = ?;";
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        BinderDocument binderDocument = null;
        
        try
        {
            preparedStatement = getConnection().prepareStatement(sql);
            preparedStatement.setLong(1, id);
            resultSet = preparedStatement.executeQuery();
            
            // An id without a row yields null; remove relies on this to detect a missing document.
            if (resultSet != null && resultSet.next())
            {
                binderDocument = createBinderDocument(resultSet);
            }
            
        }
        catch (SQLException sqle)
        {
            throw new DaoException("Couldn't find binder document by id", sqle);
        }
        finally
        {
            close(resultSet, preparedStatement);
        }
        
        return binderDocument;
        
    }
    
    @Override
    public BinderDocument remove(Long id) throws DaoException
    {
        checkConnection();
        
        // Fetched before deleting so a missing id raises DaoException and the removed values can
        // be returned.
        BinderDocument binderDocument = findById(id);
        
        if (binderDocument == null)
        {
            throw new DaoException("No binder document exists");
        }
        
        String sql = "delete from " + TABLE_NAME + " where BINDER_DOCUMENT_ID = ?;";
        PreparedStatement preparedStatement = null;
        
        try
        {
            preparedStatement = getConnection().prepareStatement(sql);
            preparedStatement.setLong(1, id);
            preparedStatement.execute();
        }
        catch (SQLException sqle)
        {
            throw new DaoException("Couldn't remove binder document", sqle);
        }
        finally
        {
            close(null, preparedStatement);
        }
        
        return binderDocument;
        
    }
    
    @Override
    public BinderDocument removeByExample(BinderDocument removedBinderDocument) throws DaoException
    {
        // Deletes by the example's id alone; name, uri and the other fields are not compared.
        return remove(removedBinderDocument.getId());
    }
    
    @Override
    public BinderDocument update(BinderDocument updatedBinderDocument) throws DaoException
    {
        checkConnection();
        
        // Also rewrites BINDER_ID, so an update can move a document to another binder; every
        // column is set from the argument, so unchanged fields must still be filled in on it.
        String sql = "update " + TABLE_NAME + " set BINDER_ID = ?, NAME = ?, COMMENT = ?, URI = ?,"
                + " REAL_URI = ? where BINDER_DOCUMENT_ID = ?;";
        PreparedStatement preparedStatement = null;
        
        try
        {
            preparedStatement = getConnection().prepareStatement(sql);
            preparedStatement.setLong(1, updatedBinderDocument.getBinderId());
            preparedStatement.setString(2, updatedBinderDocument.getName());
            preparedStatement.setString(3, updatedBinderDocument.getComment());
            preparedStatement.setString(4, updatedBinderDocument.getUri());
            preparedStatement.setString(5, updatedBinderDocument.getRealUri());
            preparedStatement.setLong(6, updatedBinderDocument.getId());
            // The row count is not checked: an id with no row changes nothing and the argument is
            // returned as given.
            preparedStatement.execute();
        }
        catch (SQLException sqle)
        {
            throw new DaoException("Couldn't update binder", sqle);
        }
        finally
        {
            close(null, preparedStatement);
        }
        
        return updatedBinderDocument;
        
    }
    
}
