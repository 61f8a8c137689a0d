/*
 * Asks the job DAO whether a URL hash is marked visited in the named table for a job, and
 * isVisited reports the answer. The boolean defaults to false before executeCommand runs.
 * setVisited writes the same field, so calling it after execute replaces the DAO's answer. A DAO
 * failure is logged and rethrown as a CommandException.
 */
package com.fendenor.webcrawler.dataservice.command;

import com.fendenor.webcrawler.common.exceptions.CrawlerDataServiceException;
import com.fendenor.webcrawler.dataservice.command.exception.CommandException;
import com.fendenor.webcrawler.dataservice.persistence.exception.DAOException;
import com.fendenor.webcrawler.dataservice.persistence.jdbc.dao.JdbcCrawlerJobDAO;

import org.apache.log4j.Logger;

public class GetUrlVisitedCommand extends Command {
    /**
     *  Logging Framework 
     */
	private static final Logger LOG = Logger
			.getLogger(GetUrlVisitedCommand.class);

	/**
	 * Job ID.
	 */
	private Long jobId;
	
	/**
	 * Temporary table name.
	 */
	private String tempTableName;
	
	/**
	 * URL's hash.
	 */
	private String urlHash;
	
	/**
	 * Boolean of URL's visited status.
	 */
	private boolean isVisited;
	
	public GetUrlVisitedCommand(final Long id, final String tempTableName, final String urlHash) throws CrawlerDataServiceException {
		super();
		this.jobId = id;
		this.tempTableName = tempTableName;
		this.urlHash = urlHash;
	}

	/**
	 * {@inheritDoc}
	 */
    @Override
    protected final void execute() throws CommandException {
    	try {
    		JdbcCrawlerJobDAO dao = new JdbcCrawlerJobDAO(super.getConnection());
    		
    		// The job id, table name and hash are all passed through unchanged; this class
    		// validates none of them.
    		isVisited = dao.getUrlVisited(jobId, tempTableName, urlHash);
    	} catch (DAOException daoe) {
    		final String message = "Unable to find the URL.";

            LOG.error(message);
            LOG.error(daoe.getMessage());

            throw new CommandException(message, daoe);
    	}
    }
    
    public final boolean isVisited() {
    	return isVisited;
    }

	/**
	 * Overwrites the result field directly, whether or not execute has run.
	 */
	public final void setVisited(final boolean visitedBoolean) {
		this.isVisited = visitedBoolean;
	}
	

}
