/*
 * Records one row per crawl run in MV_CRAWLER_PROD.CRAWLER_JOB_STATS and reads those rows back as
 * CrawlerJobStat objects over an injected JDBC Connection. createJobStat and delete write from a
 * stat object, while findAll and findAllStatsByCrawlID run queries and pass each row to the shared
 * createJobObject mapper. Result sets are closed in finally blocks, and SQL failures are wrapped
 * in DAOException.
 */
package com.fendenor.webcrawler.dataservice.persistence.jdbc.dao;

import com.fendenor.webcrawler.common.model.CrawlerJobStat;
import com.fendenor.webcrawler.dataservice.persistence.dao.CrawlerJobStatDAO;
import com.fendenor.webcrawler.dataservice.persistence.exception.DAOException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.LinkedList;
import java.util.List;

/**
 * This class is the JDBC implementation of the CrawlerJobStat DAO interface.
 * 
 */
public class JdbcCrawlerJobStatDAO implements CrawlerJobStatDAO {

    /**
     * The connection is supplied by the caller and is never closed by this class, so it must stay
     * open while the DAO is in use.
     */
    private Connection connection = null;

    /**
     * Sets the external database connection object for use when a new
     * connection is desired.
     * 
     * @param connection for database access
     */
    public JdbcCrawlerJobStatDAO(final Connection connection) {
        this.connection = connection;
    }

// CRUD Related
    @Override
    public final boolean createJobStat(final CrawlerJobStat stat)
        throws DAOException {

        PreparedStatement pstmt = null;
        // STAT_ID is left out, so the database assigns it. The setters below bind values by
        // position in this column order.
        final String createJobSql =
                "INSERT INTO MV_CRAWLER_PROD.CRAWLER_JOB_STATS "
                + "(CRAWL_ID,USER_ID, LAST_RUN_DATE,START_TIME,END_TIME,"
                + "TOTAL_SIZE,TOTAL_FILES,RUN_TIME,STATUS_CODE) "
                + "VALUES (?,?,?,?,?,?,?,?,?)";

        try {
            pstmt = connection.prepareStatement(createJobSql);
            pstmt.setLong(1, stat.getCrawlId());
            pstmt.setLong(2, stat.getUserId());
            pstmt.setTimestamp(3, stat.getLastRunDate());
            pstmt.setTimestamp(4, stat.getStartTime());
            pstmt.setTimestamp(5, stat.getEndtime());
            pstmt.setDouble(6, stat.getTotalSize());
            pstmt.setLong(7, stat.getTotalDocuments());
            pstmt.setLong(8, stat.getRunTime());
            pstmt.setString(9, stat.getStatusCode());

            pstmt.execute();
            // True is returned whenever execute succeeds; a failure throws DAOException instead of
            // returning false.
            return true;

        } catch(final SQLException sqle) {
            sqle.printStackTrace();
            final String message = "Could not insert crawler job stats.";
            throw new DAOException(message, sqle);
        }
    }

    @Override
    public final boolean delete(final CrawlerJobStat stat) throws DAOException {

        PreparedStatement pstmt = null;
        // Only the stat's id is used. An id matching no row still returns true.
        final String deleteJobSql =
                "DELETE FROM MV_CRAWLER_PROD.CRAWLER_JOB_STATS WHERE STAT_ID = ? ";

        try {
            pstmt = connection.prepareStatement(deleteJobSql);
            pstmt.setLong(1, stat.getStatId());

            pstmt.execute();
            return true;

        } catch(final SQLException sqle) {
            final String message = "Unable to delete the given stat ID.";
            throw new DAOException(message, sqle);
        }
    }

    @Override
    public final List<CrawlerJobStat> findAll() throws DAOException {
        final List<CrawlerJobStat> jobStats = new LinkedList<CrawlerJobStat>();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        CrawlerJobStat jobStat = null;
        // Sorting by STAT_ID descending puts the most recently inserted stats first, as long as
        // ids grow on insert. An empty table gives an empty list.
        final String sql =
                "SELECT * FROM MV_CRAWLER_PROD.CRAWLER_JOB_STATS ORDER BY STAT_ID DESC";

        try {
            pstmt = connection.prepareStatement(sql);
            rs = pstmt.executeQuery();

            while(rs.next()) {
                jobStat = createJobObject(rs);
                jobStats.add(jobStat);
            }

        } catch(final SQLException sqle) {
            final String message = "Unable to find any state entries.";
            throw new DAOException(message, sqle);
        } finally {
            if(rs != null) {
                try {
                    rs.close();
                    rs = null;

                } catch(final SQLException sqle) {
                    final String message = "Unable to close the result set.";
                    throw new DAOException(message, sqle);
                }
            }
        }

        return jobStats;
    }

    /**
     * Reads the current row without moving the cursor. getLong and getTimestamp return 0 and null
     * respectively for SQL NULL. TOTAL_SIZE is read as a long and widened into the double field.
     */
    private CrawlerJobStat createJobObject(final ResultSet rs)
        throws DAOException {
        try {

            final long statId = rs.getLong("STAT_ID");
            final long crawlId = rs.getLong("CRAWL_ID");
            final Timestamp lastRunDate = rs.getTimestamp("LAST_RUN_DATE");
            final Timestamp startTime = rs.getTimestamp("START_TIME");
            final Timestamp endTime = rs.getTimestamp("END_TIME");
            final double totalSize = rs.getLong("TOTAL_SIZE");
            final long totalDocs = rs.getLong("TOTAL_FILES");
            final long runTime = rs.getLong("RUN_TIME");
            final long userId = rs.getLong("USER_ID");
            final String statusCode = rs.getString("STATUS_CODE");

            // The arguments must follow CrawlerJobStat's constructor parameter order, which here
            // is alphabetical by field name.
            return new CrawlerJobStat(crawlId, endTime, lastRunDate, runTime,
                    startTime, statId, statusCode, totalDocs, totalSize,
                    userId);

        } catch(final SQLException sqle) {
            final String message = "Unable to create the job object!";
            throw new DAOException(message, sqle);
        }
    }

    @Override
    public final List<CrawlerJobStat> findAllStatsByCrawlID(final Long id)
        throws DAOException {
        final List<CrawlerJobStat> jobStats = new LinkedList<CrawlerJobStat>();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        CrawlerJobStat jobStat = null;
        // The id is joined into the SQL text; for id 42 the query ends "WHERE CRAWL_ID=42 ORDER BY
        // END_TIME DESC LIMIT 0, 10". LIMIT 0, 10 means offset 0 and at most ten rows, so only the
        // ten latest runs by end time are returned.
        final String sql =
                "SELECT * "
                + "FROM MV_CRAWLER_PROD.CRAWLER_JOB_STATS "
                + "WHERE CRAWL_ID="
                + id
                + " "
                + "ORDER BY END_TIME DESC "
                + "LIMIT 0, 10";

        try {
            pstmt = connection.prepareStatement(sql);
            rs = pstmt.executeQuery();

            while(rs.next()) {
                jobStat = createJobObject(rs);
                jobStats.add(jobStat);
            }

        } catch(final SQLException sqle) {
            final String message =
                    "Unable to find any state entries with the ID " + id;
            throw new DAOException(message, sqle);
        } finally {
            // Closing in finally releases the result set even when mapping throws. A close failure
            // raises its own DAOException.
            if(rs != null) {
                try {
                    rs.close();
                    rs = null;

                } catch(final SQLException sqle) {
                    final String message = "Unable to close the result set.";
                    throw new DAOException(message, sqle);
                }
            }
        }

        return jobStats;
    }
}
