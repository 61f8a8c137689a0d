/*
 * Stores file type filters in two tables: FILE_TYPE_FILTER holds each filter's own fields, and
 * FILE_TYPE_FILTER_FILE_TYPE links a filter id to the ids of its file types. add and update write
 * the main row first and then rewrite the link rows through addFileTypes and updateFileTypes.
 * findAll and findById load every file type once into an id map, and createFilter builds each
 * filter from a row, resolving its links through getFileTypeIds. All statements run on the
 * connection held by the GenericDao base class, and add, findAll, findById, remove and update call
 * checkConnection before doing anything. The private helpers report failure by returning false or
 * null, and the public methods turn that into a DaoException.
 */
package com.fendenor.searcher.persistence.jdbc.dao;

import com.fendenor.searcher.persistence.dao.GenericDao;
import com.fendenor.searcher.persistence.exceptions.DaoException;
import com.fendenor.searcher.search.dataservice.filetype.FileType;
import com.fendenor.searcher.search.dataservice.filter.filetype.FileTypeFilter;
import com.fendenor.searcher.search.dataservice.filter.filetype.FileTypeFilterImpl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * A JDBC implementation of {@link GenericDao} when entity type is
 * {@link FileTypeFilter}.
 */
public final class JdbcFileTypeFilterDao extends
        GenericDao<FileTypeFilter, Long> {

    /** Logger. */
    private static final Logger LOG = Logger
            .getLogger(JdbcFileTypeFilterDao.class);
    
    /** Table name. */
    private static final String TABLE_NAME = "FILE_TYPE_FILTER";
    
    /** Table name for file types references. */
    public static final String REF_TABLE_NAME = "FILE_TYPE_FILTER_FILE_TYPE";
    
    /**
     * Constructs a {@link JdbcFileTypeFilterDao} object.
     * 
     * @param connection
     *            A connection object.
     */
    public JdbcFileTypeFilterDao(final Connection connection) {
        
        super(connection);
    }

    /**
     * {@inheritDoc}
     * 
     * @see GenericDao#add(Object)
     */
    @Override
    public FileTypeFilter add(final FileTypeFilter filter)
            throws DaoException {
        
        // Checked before the statement is prepared, so a missing connection fails here and not
        // inside the try block.
        checkConnection();
        
        // FILTER_ID is not in the column list; the new id is read back from the generated keys.
        String query = "insert into "
                + TABLE_NAME
                + "(NAME, ICON_URI, IS_DEFAULT, IS_ACTIVATED, DESCRIPTION) "
                + "values(?, ?, ?, ?, ?);";
        
        String name = filter.getName();
        String iconUri = filter.getIconUri();
        boolean isDefault = filter.isDefault();
        boolean isActivated = filter.isActivated();
        String description = filter.getDescription();
         
        PreparedStatement st = null;
        ResultSet rs = null;
        FileTypeFilter addedFilter = null;
        try {
            
            // RETURN_GENERATED_KEYS is needed so that getGeneratedKeys below returns the new
            // FILTER_ID.
            st = getConnection().prepareStatement(query, 
                    Statement.RETURN_GENERATED_KEYS);
            st.setString(1, name);
            st.setString(2, iconUri);
            st.setBoolean(3, isDefault);
            st.setBoolean(4, isActivated);
            st.setString(5, description);
            
            st.execute();
            rs = st.getGeneratedKeys();
            
            // If no key row comes back, addedFilter stays null, no link rows are written and add
            // returns null.
            if (rs != null && rs.next()) {
              
                // Column 1 of the generated keys is the new id. The method returns a new
                // FileTypeFilterImpl built from this id and the caller's fields, so callers must
                // use the return value to see the id.
                long id = rs.getLong(1);
                // Created filter
                addedFilter = new FileTypeFilterImpl(id, name, 
                        filter.getFileTypes(), isDefault, iconUri, isActivated, 
                        description);
                
                // Links are written only after the id is known, because every link row needs the
                // new FILTER_ID taken from addedFilter.
                if (!addFileTypes(addedFilter)) {
                    
                    LOG.error("Error in adding file types for " + filter);
                    // This DaoException is not a SQLException, so the catch below does not wrap
                    // it; it reaches the caller with its own message.
                    throw new DaoException(
                            "Couldn't add file types for filter");
                }
            } 
            
        } catch (SQLException sqle) {
            
            String message = "Couldn't add filter";
            LOG.error(message, sqle);
            throw new DaoException(message, sqle);
        } finally {
            
            // Close objects
            close(rs, st);
        }
        
        return addedFilter;
    }
    
    /**
     * Add a {@link FileTypeFilter} object file types association.
     * 
     * @param filter The filter to add.
     * @return True if succeeds, otherwise false.
     */
    private boolean addFileTypes(FileTypeFilter filter) {
        
        // A null list means the filter has no links, and this counts as success. This is also the
        // path that updateFileTypes depends on to leave a filter with no links.
        List<FileType> fileTypes = filter.getFileTypes();
        if (fileTypes == null) {
            return true;
        }
        
        // Insert to file_type_filter_file_type table 
        String query = "insert into " + REF_TABLE_NAME + 
                                "(FILTER_ID, FILE_TYPE_ID) VALUES(?, ?);";
        // The id is unboxed, so the filter must already have an id. Each file type's id is also
        // unboxed in the loop.
        long id = filter.getId().longValue();
        PreparedStatement st = null;
        
        try {
            
            st = getConnection().prepareStatement(query);
            
            // Adds one batch entry per file type, so a file type listed twice gives two insert
            // rows.
            for (FileType ft : fileTypes) {
                
                st.setLong(1, id);
                st.setLong(2, ft.getId().longValue());
                st.addBatch();
            }
            
            st.executeBatch();
            
        } catch (SQLException e) {
            
            // The SQLException is only logged; the caller sees false and raises its own
            // DaoException.
            LOG.error(e);
            return false;
        } finally {
            
            // Close resources
            close(null, st);
        }
        
        return true;
    }

    /**
     * Create a {@link Map} object from a list of file types.
     * 
     * @param fileTypes The source list.
     * @return A {@link Map} object.
     */
    private Map<Long, FileType> createFileTypeMap(List<FileType> fileTypes) {
        
        // Keyed by the boxed Long id, so the Long values from getFileTypeIds match by value. If
        // two file types share an id, the later one wins.
        Map<Long, FileType> fileTypesMap = new HashMap<Long, FileType>();
        for (FileType ft : fileTypes) {
            fileTypesMap.put(ft.getId(), ft);
        }
        
        return fileTypesMap;
    }

    /**
     * Create file type filter object from a {@link ResultSet}.
     * 
     * @param rs 
     *              The {@link ResultSet} which obtains the file type fields.
     * @param allFileTypes Map of all the available file types.
     * @return The file type filter object.
     */
    private FileTypeFilter createFilter(final ResultSet rs, 
            final Map<Long, FileType> allFileTypes) {
        
        try {
            
            // Columns are read by name from the select * row of the caller's query.
            long id = rs.getLong("FILTER_ID");
            String name = rs.getString("NAME");
            String iconUri = rs.getString("ICON_URI");
            boolean isDefault = rs.getBoolean("IS_DEFAULT");
            boolean isActivated = rs.getBoolean("IS_ACTIVATED");
            String description = rs.getString("DESCRIPTION");
            
            LOG.debug("Get the file types");
            // Runs one more query per filter row while the caller's result set is still open on
            // the same connection.
            List<Long> fileTypeIds = getFileTypeIds(id);
            if (fileTypeIds != null) {
                
                List<FileType> fileTypes = new ArrayList<FileType>();
                for (Long typeId : fileTypeIds) {
                    
                    // Link ids with no matching file type are logged and skipped. For example,
                    // links {1, 2, 5} with map keys {1, 2} give a filter whose types are [1, 2].
                    if (allFileTypes.containsKey(typeId)) {
                        
                        fileTypes.add(allFileTypes.get(typeId));
                    } else {
                        
                        LOG.error("Trying to add a file type that doesn't "
                                + "exist");
                    }
                }
                
                return new FileTypeFilterImpl(id, name, fileTypes, isDefault, 
                        iconUri, isActivated, description);
            } else {
                
                // A null id list means the link query failed, so no filter is built and null is
                // returned.
                LOG.error("Couldn't get file type associations");
            }
            
        } catch (SQLException e) {
            
            LOG.error(e);
        }
        
        // Returns null on an SQL error or when the association ids could not be read. Callers
        // treat that null as an error.
        return null;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.fendenor.searcher.persistence.dao.GenericDao#findAll()
     */
    @Override
    public List<FileTypeFilter> findAll() throws DaoException {
        
        checkConnection();
        
        String query = "select * from " + TABLE_NAME + ";";
        
        PreparedStatement st = null;
        ResultSet rs = null;
        List<FileTypeFilter> filters = new ArrayList<FileTypeFilter>(); 
        
        try {
            
            st = getConnection().prepareStatement(query);
            rs = st.executeQuery();
            if (rs != null) {
 
                // Get file types
                List<FileType> fileTypes = JdbcDaoFactory.getFactory().
                                                        getFileTypeDao().
                                                        findAll();
                // The file type map is built once per call and shared by every row, which avoids
                // one file type query per filter.
                Map<Long, FileType> fileTypesMap = createFileTypeMap(fileTypes);
                while (rs.next()) {
                    
                    // A row that fails to build fails the whole call.
                    FileTypeFilter filter = createFilter(rs, fileTypesMap);
                    if (filter != null) {
                        
                        filters.add(filter);
                    } else {
                        
                        // Thrown from inside the try, so it escapes the SQLException catch, and
                        // any filters built so far are discarded.
                        throw new DaoException("Couldn't build filter");
                    }
                }
            } 
            
        } catch (SQLException sqle) {
            
            String message = "Couldn't find all";
            LOG.error(message, sqle);
            throw new DaoException(message, sqle);
        } finally {
            
            // Close objects
            close(rs, st);
        }
        
        // Returns an empty list when the table has no rows.
        return filters;
    }

    /**
     * {@inheritDoc}
     * 
     * @see GenericDao#findById(Object)
     */
    @Override
    public FileTypeFilter findById(final Long id) 
            throws DaoException {

        checkConnection();
        
        String query = "select * from " + TABLE_NAME 
                + " where FILTER_ID = ?;";
        PreparedStatement st = null;
        ResultSet rs = null;
        FileTypeFilter filter = null;
        
        try {
   
            st = getConnection().prepareStatement(query);
            // The Long id is unboxed, so a null id throws NullPointerException before the query
            // runs.
            st.setLong(1, id);
            rs = st.executeQuery();
            // Only the first matching row is used. With no match, the file types are not loaded
            // and filter stays null.
            if (rs != null && rs.next()) {
              
                // Get file types
                List<FileType> fileTypes = JdbcDaoFactory.getFactory().
                                            getFileTypeDao().
                                            findAll();
                Map<Long, FileType> fileTypesMap = createFileTypeMap(fileTypes);
                
                // Add the filter
                filter = createFilter(rs, fileTypesMap);
                if (filter == null) {
                    
                    throw new DaoException("Couldn't build filter");
                }
                
            } 
            
        } catch (SQLException sqle) {
            
            String message = "Couldn't find filter";
            LOG.error(message, sqle);
            throw new DaoException(message, sqle);
        } finally {
            
            // Close resources
            close(rs, st);
        }
        
        // Null when no row matches.
        return filter;
    }

    /**
     * Get file types for a filter.
     * 
     * @param id Filter id.
     * @return A list of file type ids.
     */
    private List<Long> getFileTypeIds(final long id) {
        
        // Get filter's file type ids
        String query = "select (FILE_TYPE_ID) from " + REF_TABLE_NAME 
                + " where FILTER_ID = ?";
        PreparedStatement st = null;
        ResultSet rs = null;
        // Stays null only on failure; a filter with no links gets an empty list.
        List<Long> fileTypeIds = null;
        try {
            
            st = getConnection().prepareStatement(query);
            st.setLong(1, id);
            rs = st.executeQuery();
            if (rs != null) {
                
                fileTypeIds = new ArrayList<Long>();
                while (rs.next()) {
                    
                    fileTypeIds.add(rs.getLong("FILE_TYPE_ID"));
                }
            }
            
        } catch (SQLException e) {
            
            // Any SQLException makes the method return null, even if some ids were already read.
            LOG.error(e);
            // Any failure returns null, even if some ids were already read.
            return null;
        } finally {
            
            // Close resources
            close(rs, st);
        }
        
        return fileTypeIds;
    }
    
    /**
     * {@inheritDoc}
     * 
     * @see GenericDao#isUsed(Object)
     */
    @Override
    public boolean isUsed(final Long id) throws DaoException {
        
        // Delegates to the inherited isUsed, which checks FILTER_ID in the link table.
        return isUsed(id, REF_TABLE_NAME, "FILTER_ID");
    }
    
    /**
     * {@inheritDoc}
     * 
     * @see GenericDao#remove(Object)
     */
    @Override
    public FileTypeFilter remove(final Long id) 
            throws DaoException {
        
        checkConnection();
        
        // The filter is looked up first so that an unknown id is reported and the removed filter,
        // with its file types, can be returned.
        FileTypeFilter filter = findById(id);
        if (filter == null) {
            
            LOG.error("No filter exists with id: " + id);
            throw new DaoException("No filter exists");
        }

        // Deletes only the FILE_TYPE_FILTER row; this method issues no delete on the link table.
        String query = "delete from " + TABLE_NAME 
                + " where FILTER_ID = ?;";
        PreparedStatement st = null;
        
        try {
            
            st = getConnection().prepareStatement(query);
            st.setLong(1, id);
            st.execute();

        } catch (SQLException e) {
            
            String message = "Couldn't remove filter: " + id;
            LOG.error(message, e);
            throw new DaoException(message, e);
        } finally {
            
            close(null, st);
        }
       
        return filter;
    }
    
    /**
     * {@inheritDoc}
     * 
     * @see GenericDao#removeByExample(Object)
     */
    @Override
    public FileTypeFilter removeByExample(
            final FileTypeFilter object) throws DaoException {
        
        // Only the example's id is used; its other fields are ignored.
        return remove(object.getId());
    }

    /**
     * {@inheritDoc}
     * 
     * @see GenericDao#update(Object)
     */
    @Override
    public FileTypeFilter update(
            final FileTypeFilter filter) throws DaoException {
      
        checkConnection();
     
        // Parameter indexes follow this column order, which differs from the insert: IS_DEFAULT is
        // 2 and ICON_URI is 3.
        String query = "update " + TABLE_NAME + " set NAME = ?, IS_DEFAULT = ?,"
                + " ICON_URI = ?, IS_ACTIVATED = ?, DESCRIPTION = ?" 
                + " where FILTER_ID = ?;"; 
        
        PreparedStatement st = null;
        
        try {
            
            st = getConnection().prepareStatement(query);
            
            // Set statement parameters
            st.setString(1, filter.getName());
            st.setBoolean(2, filter.isDefault());
            st.setString(3, filter.getIconUri());
            st.setBoolean(4, filter.isActivated());
            st.setString(5, filter.getDescription());
            // getId is unboxed here, so a filter without an id throws NullPointerException.
            st.setLong(6, filter.getId());
               
            // The number of affected rows is not checked, so an id with no row still goes on to
            // rewrite its links.
            st.execute();
            
            // Insert to file_type_filter_file_type table
            if (!updateFileTypes(filter)) {
                
                String message = "Couldn't update file types";
                LOG.error("Couldn't update file types");
                throw new DaoException("Couldn't update file types");
            }
        } catch (SQLException e) {
            
            String message = "Couldn't update filter";
            LOG.error(message, e);
            throw new DaoException(message, e);
        } finally {
            
            // Close resources
            close(null, st);
        }
             
        // Returns the caller's own object; nothing is re-read from the database.
        return filter;
    }
    
    /**
     * Update a {@link FileTypeFilter} object file types association.
     * 
     * @param filter The filter to add.
     * @return True true if succeeds, otherwise false.
     */
    private boolean updateFileTypes(final FileTypeFilter filter) {
        
        // Deletes all old links before re-adding them. If getFileTypes() is null, the links are
        // deleted, none are added and the result is still true.
        String query = "delete from " + REF_TABLE_NAME 
                + " where FILTER_ID = ?;";
        
        PreparedStatement st = null;
        
        // Delete old file types
        try {
            
            st = getConnection().prepareStatement(query);
            st.setLong(1, filter.getId());
            st.execute();
            
            // Returned inside the try, so the finally block closes the delete statement after
            // addFileTypes has run with its own statement.
            return addFileTypes(filter);
        } catch (SQLException e) {
            
            LOG.error(e);
            return false;
        } finally {
            
            // Close resources
            close(null, st);
        }
    }
}
