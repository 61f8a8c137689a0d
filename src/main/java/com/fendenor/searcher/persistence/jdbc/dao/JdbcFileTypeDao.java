/*
 * Maps FileType entities to rows of the FILE_TYPE table using prepared statements on the
 * connection held by the GenericDao base class. Each operation calls the inherited checkConnection
 * first, wraps any SQLException in a DaoException, and closes its statement and result set in a
 * finally block through the inherited close. Rows are turned into FileTypeImpl objects by
 * createFileType, which findAll and findById share. remove reads the row through findById before
 * deleting it, so the removed entity can be returned.
 */
package com.fendenor.searcher.persistence.jdbc.dao;

import com.fendenor.searcher.persistence.dao.GenericDao;
import com.fendenor.searcher.persistence.exceptions.DaoException;
import com.fendenor.searcher.search.dataservice.filetype.FileType;
import com.fendenor.searcher.search.dataservice.filetype.FileTypeImpl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Jdbc FileType dao
 */
public final class JdbcFileTypeDao extends GenericDao<FileType, Long> {

    private static final Logger LOG                    = Logger
                                                               .getLogger(JdbcFileTypeDao.class);
    /**
     * The table name is joined into each SQL string, while all values are passed as bound
     * parameters.
     */
    private static final String TABLE_NAME             = "FILE_TYPE";

    public JdbcFileTypeDao(Connection connection) {
        super(connection);
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public FileType add(FileType fileType) throws DaoException {
        checkConnection();
        final String name = fileType.getName();
        final String query = "insert into " + TABLE_NAME
                 + "(NAME, IS_DEFAULT, ICON_URI, DESCRIPTION) VALUES(?, ?, ?, ?);";
        String iconUri = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        FileType addedFileType = null;

        iconUri = fileType.getIconUri();
        final boolean isDefault = fileType.isDefault();
        final String description = fileType.getDescription();

        try {
            // RETURN_GENERATED_KEYS lets the database-assigned key be read back after the insert.
            statement = getConnection().prepareStatement(query,
                    Statement.RETURN_GENERATED_KEYS);
            statement.setString(1, name);
            statement.setBoolean(2, isDefault);
            statement.setString(3, iconUri);
            statement.setString(4, description);
            statement.execute();

            resultSet = statement.getGeneratedKeys();
            // Without a generated key the new row can't be identified, so the add fails with
            // DaoException instead of returning an entity with no id.
            if (resultSet == null || !resultSet.next()) {
                final String message = "Couldn't get key";
                LOG.error(message);
                throw new DaoException(message);
            }

            // Example: a key of 42 yields a new FileTypeImpl with id 42 and the input's other
            // values; the argument object is not given the id.
            long id = resultSet.getLong(1);
            addedFileType = new FileTypeImpl(id,
                    name,
                    isDefault,
                    iconUri,
                    description);

        } catch (SQLException e) {
            LOG.error(e);
            throw new DaoException("Couldn't add file type", e);
        } finally {
            close(resultSet, statement);
        }
        return addedFileType;
    }

    /**
     * Reads the current row by column name; on SQLException it logs and returns null rather than
     * throwing, so callers must handle null.
     */
    private FileType createFileType(ResultSet resultSet) {
        try {
            final long id = resultSet.getLong("FILE_TYPE_ID");
            final String name = resultSet.getString("NAME");
            final String iconUri = resultSet.getString("ICON_URI");
            final boolean isDefault = resultSet
                    .getBoolean("IS_DEFAULT");
            final String description = resultSet
                    .getString("DESCRIPTION");
            return new FileTypeImpl(id, name, isDefault, iconUri, description);
        } catch (SQLException e) {
            LOG.error(e);
        }
        return null;
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public List<FileType> findAll() throws DaoException {
        checkConnection();
        final String query = "select * from " + TABLE_NAME + ";";
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        List<FileType> fileTypes = new ArrayList<FileType>();
        FileType fileType = null;
        try {
            statement = getConnection().prepareStatement(query);
            resultSet = statement.executeQuery();
            // Rows that createFileType couldn't read are skipped; an empty table yields an empty
            // list, never null.
            if (resultSet != null) {
                while (resultSet.next()) {
                    fileType = createFileType(resultSet);
                    if (fileType != null) {
                        fileTypes.add(fileType);
                    }
                }
            }
        } catch (SQLException e) {
            LOG.error("Couldn't find all", e);
            throw new DaoException("Couldn't find all", e);
        } finally {
            close(resultSet, statement);
        }

        return fileTypes;
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public FileType findById(final Long id) throws DaoException {
        checkConnection();
        final String query = "select * from " + TABLE_NAME
                 + " where FILE_TYPE_ID = ?;";
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        FileType fileType = null;
        try {
            statement = getConnection().prepareStatement(query);
            statement.setLong(1, id);
            resultSet = statement.executeQuery();
            // Only the first row is read, and no match returns null.
            if (resultSet != null && resultSet.next()) {
                fileType = createFileType(resultSet);
            }
        } catch (SQLException e) {
            throw new DaoException("Couldn't find file type by id", e);
        } finally {
            close(resultSet, statement);
        }
        return fileType;
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public boolean isUsed(final Long id) throws DaoException {
        // Passes the filter reference table and its FILE_TYPE_ID column to the inherited isUsed.
        return isUsed(id, JdbcFileTypeFilterDao.REF_TABLE_NAME, "FILE_TYPE_ID");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public FileType remove(final Long id) throws DaoException {
        checkConnection();
        // trying to find file type to return.
        FileType fileType = findById(id);
        if (fileType == null) {
            LOG.error("No file type exists with id: " + id);
            throw new DaoException("No file type exists");
        }

        final String query = "delete from " + TABLE_NAME
                 + " where FILE_TYPE_ID = ?;";
        PreparedStatement statement = null;
        try {
            statement = getConnection().prepareStatement(query);
            statement.setLong(1, id);
            statement.execute();
        } catch (SQLException e) {
            throw new DaoException("Couldn't remove file type", e);
        } finally {
            // Null is passed for the result set because a delete produces none.
            close(null, statement);
        }

        return fileType;
    }

    @Override
    public FileType removeByExample(FileType entity) throws DaoException {
        // Only the example's id is used, and its other fields are ignored.
        return remove(entity.getId());
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public FileType update(final FileType fileType) throws DaoException {
        checkConnection();
        final String query = "update " + TABLE_NAME
                + " set NAME = ?, IS_DEFAULT = ?, ICON_URI = ?, DESCRIPTION = ? where FILE_TYPE_ID = ?;";
        PreparedStatement statement = null;
        try {
            statement = getConnection().prepareStatement(query);
            statement.setString(1, fileType.getName());
            statement.setBoolean(2, fileType.isDefault());
            statement.setString(3, fileType.getIconUri());
            statement.setString(4, fileType.getDescription());
            // The id selects the row to change; if no row has that id, nothing is updated and no
            // error is raised.
            statement.setLong(5, fileType.getId());
            statement.execute();
        } catch (SQLException e) {
            LOG.error(e);
            throw new DaoException("Couldn't update file type", e);
        } finally {
            close(null, statement);
        }

        // Returns the argument unchanged rather than rereading the stored row.
        return fileType;
    }

}
