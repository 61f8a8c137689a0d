/*
 * Persists crawler job definitions as rows of the MV_CRAWLER_PROD.CRAWLER_JOBS table over one JDBC
 * Connection supplied at construction, and runs per-job URL-tracking tables in the same schema.
 * Writes (createJob, modifyJob, delete, the status and date setters) turn a CrawlerJob or an id
 * into SQL, while the finders turn rows back into CrawlerJob objects through the shared
 * createJobObject mapper. modifyJob chains into findById, so it returns the row as stored rather
 * than the object passed in. tempTableAction creates or drops a per-job table, which setUrlVisited
 * fills and getUrlVisited queries; the table must exist before those two are called. Every
 * SQLException is wrapped in a DAOException, except in getUrlVisited.
 */
package com.fendenor.webcrawler.dataservice.persistence.jdbc.dao;

import com.fendenor.webcrawler.common.model.CrawlerJob;
import com.fendenor.webcrawler.dataservice.persistence.dao.CrawlerJobDAO;
import com.fendenor.webcrawler.dataservice.persistence.exception.DAOException;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

/**
 * Each method runs on the injected Connection; no method in this class closes it, so the caller
 * that supplied it decides when it closes.
 */
public class JdbcCrawlerJobDAO implements CrawlerJobDAO {
    private Connection connection = null;

    /**
     * Sets the external database connection object for use when a new
     * connection is desired.
     * 
     * @param connection for database access
     */
    public JdbcCrawlerJobDAO(final Connection connection) {
        this.connection = connection;
    }

// CRUD Related
    @Override
    public final boolean createJob(final CrawlerJob job) throws DAOException {


        PreparedStatement pstmt = null;
        // The placeholder indices set below follow this exact column order, so adding or moving a
        // column means renumbering every setter after it. CRAWL_ID is not listed, so the database
        // must assign the id.
        final String createJobSql = "INSERT INTO MV_CRAWLER_PROD.CRAWLER_JOBS "
                + "(DWNL_TOKENS,SCAN_TOKENS,FILE_MIN,FILE_MAX,DWNL_UNKNOWN,"
                + "THREADS,PAUSE,RESPECT_ROBOTS,TRAVERSE_FOLDERS,DOMAIN_DEPTH,"
                + "HTTP_URL,OUTPUT_DIR,RUNNING,CREATED_DATE, JOB_DESC, USER_ID, "
                + "DWNL_FILE_MAX, DWNL_SIZE_MAX, CRON_STRING, LAST_RUN_DATE) "
                + "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        
        try {
            pstmt = connection.prepareStatement(createJobSql);
            pstmt.setString(1, job.getDwnLoadToken());
            pstmt.setString(2, job.getScanTokens());
            pstmt.setLong(3, job.getFileMin());
            pstmt.setLong(4, job.getFileMax());
            pstmt.setBoolean(5, job.isDwnlUnknown());
            pstmt.setInt(6, job.getThreads());
            pstmt.setInt(7, job.getPause());
            pstmt.setBoolean(8, job.isRespectRobots());
            pstmt.setBoolean(9, job.isTraverseFolders());
            pstmt.setInt(10, job.getDomainDepth());
            pstmt.setString(11, job.getHttpURL());
            pstmt.setString(12, job.getOutputDir());
            pstmt.setBoolean(13, job.isRunning());
            pstmt.setDate(14, job.getCreatedDate());
            pstmt.setString(15, job.getJobDesc());
            pstmt.setLong(16, job.getUserId());
            // Index 17 is DWNL_FILE_MAX here, whereas modifyJob binds the same getter at index 5,
            // because the two statements list their columns in different orders.
            pstmt.setLong(17, job.getDwnLoadCountMax());
            pstmt.setLong(18, job.getDwnLoadSizeMax());
            pstmt.setString(19, job.getCronString());
            pstmt.setDate(20, job.getLastRunDate());

            pstmt.execute();
            // The result is true whenever execute does not throw; a failure surfaces as a
            // DAOException, so this method never returns false.
            return true;

        } catch(SQLException sqle) {
            final String message = "Unable to create the given job.";
            throw new DAOException(message, sqle);
        }
    }

    @Override
    public final boolean delete(final CrawlerJob job) throws DAOException {

        PreparedStatement pstmt = null;
        // Only the job's id is used. Deleting an id that matches no row still returns true,
        // because the affected-row count is not checked.
        final String deleteSql = "DELETE FROM MV_CRAWLER_PROD.CRAWLER_JOBS WHERE CRAWL_ID = ?";
        
        try {
            pstmt = connection.prepareStatement(deleteSql);
            pstmt.setLong(1, job.getId());
            pstmt.execute();
            return true;

        } catch(SQLException sqle) {
            final String message = "Unable to delete the given job ID.";
            throw new DAOException(message, sqle);
        }
    }

    @Override
    public final List<CrawlerJob> findAll() throws DAOException {
        final List<CrawlerJob> jobs = new LinkedList<CrawlerJob>();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        CrawlerJob job = null;
        // Rows come back sorted by description. An empty table yields an empty list, not null.
        final String sql = "SELECT * FROM MV_CRAWLER_PROD.CRAWLER_JOBS ORDER BY JOB_DESC";

        try {
            pstmt = connection.prepareStatement(sql);
            rs = pstmt.executeQuery();
            while(rs.next()) {
                job = createJobObject(rs);
                jobs.add(job);
            }

        } catch(SQLException sqle) {
            final String message = "Unable to find any jobs.";
            throw new DAOException(message, sqle);
        } finally {
            // The result set is closed in finally so it is released on both paths. A failure while
            // closing throws its own DAOException, which replaces any exception already thrown
            // from the try block.
            if(rs != null) {
                try {
                    rs.close();
                    rs = null;

                } catch(SQLException sqle) {
                    final String message = "Unable to close the result set.";
                    throw new DAOException(message, sqle);
                }
            }
        }
        return jobs;
    }

    /**
     * Maps the result set's current row and does not advance the cursor, so callers must call next
     * first. ResultSet.getLong returns 0 for SQL NULL, so the boxed Long values (fileMin, userId
     * and the others) hold 0 rather than null for empty columns. The constructor arguments are
     * passed in alphabetical field order and must line up with CrawlerJob's constructor
     * parameters.
     */
    private CrawlerJob createJobObject(final ResultSet rs) throws DAOException {
        try {
            final long id = rs.getLong("CRAWL_ID");
            final String dwnLoadToken = rs.getString("DWNL_TOKENS");
            final String scanTokens = rs.getString("SCAN_TOKENS");
            final Long fileMin = rs.getLong("FILE_MIN");
            final Long fileMax = rs.getLong("FILE_MAX");
            final Long dwnLoadCountMax = rs.getLong("DWNL_FILE_MAX");
            final Long dwnLoadSizeMax = rs.getLong("DWNL_SIZE_MAX");
            final boolean dwnlUnknown = rs.getBoolean("DWNL_UNKNOWN");
            final int threads = rs.getInt("THREADS");
            final int pause = rs.getInt("PAUSE");
            final boolean respectRobots = rs.getBoolean("RESPECT_ROBOTS");
            final boolean traverseFolders = rs.getBoolean("TRAVERSE_FOLDERS");
            final int domainDepth = rs.getInt("DOMAIN_DEPTH");
            final String httpURL = rs.getString("HTTP_URL");
            final String outputDir = rs.getString("OUTPUT_DIR");
            final boolean running = rs.getBoolean("RUNNING");
            final java.sql.Date createdDate = rs.getDate("CREATED_DATE");
            final String jobDesc = rs.getString("JOB_DESC");
            final Long userId = rs.getLong("USER_ID");
            final String cronString = rs.getString("CRON_STRING");
            final java.sql.Date lastRunDate = rs.getDate("LAST_RUN_DATE");


            return new CrawlerJob(createdDate, domainDepth, dwnLoadCountMax,
                    dwnLoadSizeMax, dwnLoadToken, dwnlUnknown, fileMax, fileMin,
                    httpURL, id, jobDesc, outputDir, pause, respectRobots,
                    running, scanTokens, threads, traverseFolders, userId, cronString, lastRunDate);

        } catch(SQLException sqle) {
            final String message = "Unable to create the job object!";
            throw new DAOException(message, sqle);
        }
    }

    @Override
    public final CrawlerJob modifyJob(final CrawlerJob job) throws DAOException {
        // create prepared statement
        // set values
        // execute
        final String modifyJobSql = "UPDATE MV_CRAWLER_PROD.CRAWLER_JOBS SET DWNL_TOKENS = ?, SCAN_TOKENS = ?, "
                + "FILE_MIN = ?, FILE_MAX = ?, DWNL_FILE_MAX = ?,  DWNL_SIZE_MAX = ?, DWNL_UNKNOWN = ?, THREADS = ?, "
                + "PAUSE = ?, RESPECT_ROBOTS = ?,TRAVERSE_FOLDERS = ?, DOMAIN_DEPTH = ?, HTTP_URL = ?, OUTPUT_DIR = ?, "
                + "RUNNING = ?, JOB_DESC = ?, USER_ID = ?, CRON_STRING = ?, LAST_RUN_DATE = ? WHERE CRAWL_ID = ?";

        PreparedStatement pstmt = null;

        try {
            pstmt = connection.prepareStatement(modifyJobSql);

            pstmt.setString(1, job.getDwnLoadToken());
            pstmt.setString(2, job.getScanTokens());
            pstmt.setLong(3, job.getFileMin());
            pstmt.setLong(4, job.getFileMax());
            pstmt.setLong(5, job.getDwnLoadCountMax());
            pstmt.setLong(6, job.getDwnLoadSizeMax());
            pstmt.setBoolean(7, job.isDwnlUnknown());
            pstmt.setInt(8, job.getThreads());
            pstmt.setInt(9, job.getPause());
            pstmt.setBoolean(10, job.isRespectRobots());
            pstmt.setBoolean(11, job.isTraverseFolders());
            pstmt.setInt(12, job.getDomainDepth());
            pstmt.setString(13, job.getHttpURL());
            pstmt.setString(14, job.getOutputDir());
            pstmt.setBoolean(15, job.isRunning());
            pstmt.setString(16, job.getJobDesc());
            pstmt.setInt(17, 0);
            pstmt.setString(18, job.getCronString());
            pstmt.setDate(19, null);

            pstmt.setLong(20, job.getId());

            pstmt.execute();
            pstmt.close();

            // The row is read back so the caller gets the stored state. If no row has this id,
            // nothing is updated and findById returns null.
            return this.findById(job.getId());

        } catch(SQLException sqle) {
            sqle.printStackTrace();
            // The message appends the statement's toString, so the text shown depends on the JDBC
            // driver.
            final String message = "Unable to change the job object! - " +
                    "SQL: " + pstmt;

            throw new DAOException(message, sqle);
        }
    }

// Finder methods!
    @Override
    public final CrawlerJob findById(final Long id) throws DAOException {
        CrawlerJob foundJob = null;
        PreparedStatement pstmt = null;
        final String findSql = "SELECT * FROM MV_CRAWLER_PROD.CRAWLER_JOBS WHERE CRAWL_ID = ?";
        ResultSet rs = null;

        try {
            pstmt = connection.prepareStatement(findSql);
            pstmt.setLong(1, id);

            rs = pstmt.executeQuery();
            // The loop keeps only the last row it sees. If no row matches, foundJob stays null,
            // and null is returned instead of an exception.
            while(rs.next()) {
                foundJob = createJobObject(rs);
            }

            pstmt.close();

        } catch(SQLException sqle) {
            final String message = sqle.getMessage();
            throw new DAOException(message, sqle);

        } finally {
            if(rs != null) {
                try {
                    rs.close();
                    rs = null;

                } catch(SQLException sqle) {
                    final String message = sqle.getMessage();
                    throw new DAOException(message, sqle);
                }
            }
        }

        return foundJob;
    }

    @Override
    public final void setJobRunningStatus(final Long id, final boolean runningStatus) 
        throws DAOException {
        // The values are written straight into the SQL text; for example, id 7 with status true
        // builds "UPDATE MV_CRAWLER_PROD.CRAWLER_JOBS SET RUNNING=true WHERE CRAWL_ID=7". A null
        // id becomes the text null, and then no row matches.
        final String sqlStmt = "UPDATE MV_CRAWLER_PROD.CRAWLER_JOBS SET RUNNING=" + runningStatus
                + " WHERE CRAWL_ID=" + id + "";

        Statement stmt = null;

        try {
            stmt = connection.createStatement();
            stmt.executeUpdate(sqlStmt);

        } catch(SQLException sqle) {
            final String message = sqle.getMessage();
            throw new DAOException(message, sqle);
        }
    }

    /**
     * Stamps LAST_RUN_DATE with the current day from the JVM clock. java.sql.Date renders that day
     * in the default time zone, and nothing is read from the job itself.
     */
    @Override
    public final void setLastRunDate(final Long id) throws DAOException {
        // java.sql.Date renders as yyyy-mm-dd, quoted as a date literal
        final String sqlStmt = "UPDATE MV_CRAWLER_PROD.CRAWLER_JOBS SET LAST_RUN_DATE='"
                + new Date(System.currentTimeMillis()) + "' WHERE CRAWL_ID=" + id + "";

        Statement stmt = null;

        try {
            stmt = connection.createStatement();
            stmt.executeUpdate(sqlStmt);

        } catch(SQLException sqle) {
            final String message = sqle.getMessage();
            throw new DAOException(message, sqle);
        }
    }

    @Override
    public final void tempTableAction(final Long jobId, final String tempAction, final String tempTableName) throws DAOException {
    	Statement stmt = null;

    	// Handle the database work
    	try {
    		stmt = connection.createStatement();	
    		// Only the text "drop", in any letter case, drops the table. Any other action value,
    		// including an empty one, falls through to the create branch, and a null action throws
    		// NullPointerException.
    		if( tempAction.equalsIgnoreCase("drop") ) {
    			final String urlSQL1 = "DROP TABLE IF EXISTS MV_CRAWLER_PROD."+tempTableName;
    			stmt.execute(urlSQL1);
    		} else {    		
    			// Each URL-tracking table has an auto-incremented URL_ID key and a non-null
    			// URL_HASH of up to 500 characters. setUrlVisited inserts into URL_HASH and
    			// getUrlVisited looks it up.
    			final String urlSQL2 = "CREATE CACHED TABLE MV_CRAWLER_PROD."+tempTableName+" "
    					+"(URL_ID BIGINT NOT NULL AUTO_INCREMENT,"
    					+"URL_HASH VARCHAR(500) NOT NULL, "
    					+"PRIMARY KEY (URL_ID))";
    			stmt.execute(urlSQL2);
    		}
    	} catch (final SQLException sqle) {
    		final String message = sqle.getMessage();
    		throw new DAOException(message, sqle);
    	}
    	// Clean up
    	stmt = null;
    }

    @Override
    public final boolean getJobRunningStatus(final Long id) throws DAOException {
        final String crawlSQL = "SELECT RUNNING FROM MV_CRAWLER_PROD.CRAWLER_JOBS where CRAWL_ID = " + id;

        // Other objects we will need
        Statement stmt = null;
        ResultSet rs = null;
        boolean isRunning = false;

        // Handle the database work
        try {
            stmt = connection.createStatement();
            rs = stmt.executeQuery(crawlSQL);

            // If no row has this id, isRunning keeps its initial false, so a missing job reads as
            // not running.
            if( rs.first()) {
                isRunning = rs.getBoolean("RUNNING");
            }

            if(rs != null) {
                rs.close();
                rs = null;
            }

            return isRunning;

        } catch(final SQLException sqle) {          
            final String message = sqle.getMessage();

            isRunning = false;
            throw new DAOException(message, sqle);
        }
    }

    @Override
    public final void setUrlVisited(final Long id, final boolean isVisited, final String tableName, final String urlHash) throws DAOException {
    	// The table name is joined into the SQL text and only the hash is bound as a parameter.
    	// Upper-casing the whole statement at prepare time also upper-cases the table name, so
    	// "job7_urls" is addressed as JOB7_URLS.
    	final String urlSQL = "INSERT INTO MV_CRAWLER_PROD."+tableName+" (URL_HASH) VALUES (?)";
    	PreparedStatement pstmt = null;
    	try {
    		pstmt = connection.prepareStatement(urlSQL.toUpperCase());
    		pstmt.setString(1, urlHash);
    		pstmt.execute();
    	} catch (final SQLException sqle) {
    		final String message = "setVisited method SQLException: " +
    				sqle.getMessage();
    		throw new DAOException(message, sqle);
    	} catch (final Exception e) {
    		final String message = "setVisited method General Exception: " +
    				e.getMessage();
    		throw new DAOException(message, e);      
    	}
    }

    @Override
    public final boolean getUrlVisited(final Long id, final String tableName, final String urlHash) throws DAOException {
    	boolean isParsed = false;
    	
    	// Any matching row makes the result true, so a hash inserted twice still reads as visited.
    	// The SELECT is not upper-cased, unlike the insert in setUrlVisited.
    	final String urlSQL = "SELECT URL_HASH FROM MV_CRAWLER_PROD."+tableName+" where URL_HASH = ?";
    	PreparedStatement stmt = null;
    	ResultSet rs = null;
    	try {
    		stmt = connection.prepareStatement(urlSQL);
    		stmt.setString(1, urlHash);
    		rs = stmt.executeQuery();
    		if(rs.first()) {
    			isParsed = true;
    		}

    		if(rs != null) {
    			rs.close();
    			rs = null;
    		}
    		return isParsed;

    	} catch(final SQLException sqle) {        
    		// Every exception here is printed and turned into false instead of a DAOException, so
    		// callers cannot tell a failed lookup from a URL that was never visited.
    		sqle.printStackTrace();
    		return false;
    	} catch (final Exception e) {
    		e.printStackTrace();
    		return false;
    	}
    }
}
