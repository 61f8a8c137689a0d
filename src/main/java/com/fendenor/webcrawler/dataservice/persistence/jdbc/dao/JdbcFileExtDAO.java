/*
 * Reads the known file extensions from MV_CRAWLER_PROD.KNOWN_FILE_EXT into FileExt objects over an
 * injected JDBC Connection. The constructor logs driver metadata, findAll runs the query, and
 * createExtension maps each row; errors are logged through log4j before being wrapped in
 * DAOException.
 */
package com.fendenor.webcrawler.dataservice.persistence.jdbc.dao;

import com.fendenor.webcrawler.common.model.FileExt;
import com.fendenor.webcrawler.dataservice.persistence.dao.FileExtDAO;
import com.fendenor.webcrawler.dataservice.persistence.exception.DAOException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class JdbcFileExtDAO implements FileExtDAO {

    /**
     * The logger is shared by all instances and is used for the connection details and every error
     * path.
     */
    private static final Logger LOG = Logger.getLogger(JdbcFileExtDAO.class);

    private Connection connection = null;
    
    /**
     * Sets the external database connection object for use when a new
     * connection is desired.
     * 
     * @param connection for database access
     */
    public JdbcFileExtDAO(final Connection connection) {
        this.connection = connection;
        
        // Reading metadata can fail, but the exception is only logged, so construction still
        // succeeds with the connection stored.
        try {        
            LOG.info("Connection Driver: " + connection.getMetaData().getDriverName());
            LOG.info("              URL: " + connection.getMetaData().getURL() );
            LOG.info("         Catalog : " + connection.getCatalog() );
        } catch (SQLException e) {
            LOG.error("CANNOT CREATE JdbcFileExtDAO()");
        }
    }

    @Override
    public final List<FileExt> findAll() throws DAOException {
        final List<FileExt> extensions = new LinkedList<FileExt>();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        FileExt extension = null;
        // Extensions come back sorted by the EXT column; an empty table yields an empty list.
        final String sql = "SELECT * FROM MV_CRAWLER_PROD.KNOWN_FILE_EXT ORDER BY EXT";

        try {
            pstmt = connection.prepareStatement(sql);
            rs = pstmt.executeQuery();
            while(rs.next()) {
                extension = createExtension(rs);
                extensions.add(extension);
            }

        } catch(SQLException sqle) {
            final String message = "Unable to find any file extensions.";
            LOG.error(message);
            LOG.error(sqle.getMessage());
            throw new DAOException(message, sqle);
        } finally {
            // The result set is closed in finally on both paths. A close failure is logged and
            // rethrown, replacing any earlier exception.
            if(rs != null) {
                try {
                    rs.close();
                    rs = null;

                } catch(SQLException sqle) {
                    final String message = "Unable to close the result set.";
                    LOG.error(message);
                    LOG.error(sqle.getMessage());
                    throw new DAOException(message, sqle);
                }
            }
        }
        return extensions;
    }

    /**
     * Maps the current row's FILE_ID, EXT and DESCRIPTION columns, in that order, to the FileExt
     * constructor. A NULL FILE_ID reads as 0.
     */
    private FileExt createExtension(final ResultSet rs) throws DAOException {
        try {
            final long id = rs.getLong("FILE_ID");
            final String token = rs.getString("EXT");
            final String description = rs.getString("DESCRIPTION");

            return new FileExt(id, token, description);

        } catch(SQLException sqle) {
            final String message = "Unable to create the file extensions object!";
            LOG.error(message);
            LOG.error(sqle.getMessage());
            throw new DAOException(message, sqle);
        }
    }
}
