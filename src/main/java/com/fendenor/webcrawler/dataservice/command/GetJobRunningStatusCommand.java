/*
 * Reads the running flag of one job through the job DAO on the connection taken at construction,
 * and isRunning reports it afterwards. The primitive field defaults to false, so reading it before
 * executeCommand gives false rather than an error. A DAO failure is logged and rethrown as a
 * CommandException.
 */
package com.fendenor.webcrawler.dataservice.command;

import com.fendenor.webcrawler.common.exceptions.CrawlerDataServiceException;
import com.fendenor.webcrawler.dataservice.command.exception.CommandException;
import com.fendenor.webcrawler.dataservice.persistence.exception.DAOException;
import com.fendenor.webcrawler.dataservice.persistence.jdbc.dao.JdbcCrawlerJobDAO;

import org.apache.log4j.Logger;

public class GetJobRunningStatusCommand extends Command {
    /**
     *  Logging Framework 
     */
	private static final Logger LOG = Logger
			.getLogger(GetJobRunningStatusCommand.class);

	/**
	 * Job ID.
	 */
	private Long jobId;

	/**
	 * Boolean of job running status.
	 */
	private boolean isRunning;
	
	public GetJobRunningStatusCommand(final Long id) throws CrawlerDataServiceException {
		super();
		this.jobId = id;
	}

	/**
	 * {@inheritDoc}
	 */
    @Override
    protected final void execute() throws CommandException {
    	try {
    		JdbcCrawlerJobDAO dao = new JdbcCrawlerJobDAO(super.getConnection());
    		
    		// The id is a boxed Long passed straight to the DAO without a null check.
    		isRunning = dao.getJobRunningStatus(jobId);
    	} catch (DAOException daoe) {
    		final String message = "Unable to get running job status.";

            LOG.error(message);
            LOG.error(daoe.getMessage());

            throw new CommandException(message, daoe);
    	}
    }
    
    public final boolean isRunning() {
    	return isRunning;
    }
}
